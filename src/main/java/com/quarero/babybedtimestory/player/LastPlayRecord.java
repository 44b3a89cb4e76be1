/*
 * Small Parcelable record of type, id and audio url that can cross a process boundary.
 * PlayerSettings builds it from the saved program, and AndroidPlayer plays from it.
 */
package com.quarero.babybedtimestory.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What was played last: type 0 nothing, 1 live radio, 2 album program. Sent to the service
 * through IPlayerAidl.
 */
public class LastPlayRecord implements Parcelable {
    public static final Creator<LastPlayRecord> CREATOR = new Creator<LastPlayRecord>() {
        @Override
        public LastPlayRecord createFromParcel (Parcel in) {
            LastPlayRecord record = new LastPlayRecord();
            // Reads in the same order writeToParcel writes (type, id, audioUrl). Changing one
            // order without the other mixes up the fields.
            record.type = in.readInt();
            record.id = in.readString();
            record.audioUrl = in.readString();
            return record;
        }

        @Override
        public LastPlayRecord[] newArray (int size) {
            return new LastPlayRecord[size];
        }
    };
    /**
     * getLastPlayRecord fills id and audioUrl only for type 2, so for other types they stay null.
     */
    private int type;
    private String id;
    private String audioUrl;

    public int getType () {
        return type;
    }

    public void setType (int type) {
        this.type = type;
    }

    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    public String getAudioUrl () {
        return audioUrl;
    }

    public void setAudioUrl (String audioUrl) {
        this.audioUrl = audioUrl;
    }

    @Override
    public int describeContents () {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeString(audioUrl);
    }
}
