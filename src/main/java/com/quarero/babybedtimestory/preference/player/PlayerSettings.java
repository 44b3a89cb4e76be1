/*
 * Static access to the player's SharedPreferences file. The last program and last radio are stored
 * as Gson JSON and the last play type as an int, and getLastPlayRecord turns these into the record
 * the player plays. init from App must run first, because every other method goes through
 * sPreferences.
 */
package com.quarero.babybedtimestory.preference.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quarero.babybedtimestory.api.resp.program.OverProgram;
import com.quarero.babybedtimestory.api.resp.radio.RadioInfo;
import com.quarero.babybedtimestory.player.LastPlayRecord;

/**
 * What the player plays, kept in the app's SharedPreferences. The radio screens store the radio
 * and its playback count and interval under the same keys.
 */
public class PlayerSettings {
    public static final String NAME = "player";
    public static final String LAST_PLAY_TYPE = "last_play_type";
    public static final String LAST_PROGRAM = "last_program";
    public static final String LAST_RADIO = "last_radio";
    public static final String RADIO_PLAYBACK_INDEX = "radio_playback_index";
    public static final String RADIO_PLAYBACK_COUNT = "radio_playback_count";
    public static final String RADIO_PLAYBACK_INTERVAL = "radio_playback_interval";
    private static SharedPreferences sPreferences;
    private static final Gson GSON = new Gson();

    public static void init (Context context) {
        sPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getLastPlayType () {
        // Defaults to 0, nothing played, when no type has been saved yet.
        return sPreferences.getInt(LAST_PLAY_TYPE, 0);
    }

    public static void saveLastPlayProgram (OverProgram program) {
        // Program and type 2 go into one edit, so this method never saves one without the other.
        // apply writes to disk in the background.
        sPreferences.edit().putString(LAST_PROGRAM, GSON.toJson(program)).putInt(LAST_PLAY_TYPE, 2).apply();
    }

    public static OverProgram getLastProgramInfo () {
        // With no program saved, the string is null and Gson returns null.
        return GSON.fromJson(sPreferences.getString(LAST_PROGRAM, null), OverProgram.class);
    }

    public static RadioInfo getLastRadioInfo () {
        return GSON.fromJson(sPreferences.getString(LAST_RADIO, null), RadioInfo.class);
    }

    public static LastPlayRecord getLastPlayRecord () {
        LastPlayRecord record = new LastPlayRecord();
        record.setType(getLastPlayType());
        // Only an album program fills id and audioUrl. For radio or nothing, the record carries
        // just its type.
        if (record.getType() == 2) {
            OverProgram program = getLastProgramInfo();
            record.setId(program.getProgram_id());
            record.setAudioUrl(program.getProgram_url());
        }
        return record;
    }

    public static void setRadioPlaybackIndex (int index) {
        sPreferences.edit().putInt(RADIO_PLAYBACK_INDEX, index).apply();
    }

    public static int getRadioPlaybackIndex () {
        // The index, count and interval each default to 0 when nothing has been stored under them.
        return sPreferences.getInt(RADIO_PLAYBACK_INDEX, 0);
    }

    public static int getRadioPlaybackCount () {
        return sPreferences.getInt(RADIO_PLAYBACK_COUNT, 0);
    }

    public static int getRadioPlaybackInterval () {
        return sPreferences.getInt(RADIO_PLAYBACK_INTERVAL, 0);
    }
}
