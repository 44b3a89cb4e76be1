/*
 * Immutable value for one program. Gson fills it from JSON by field name, so the snake_case fields
 * must keep the server's key names, and ProgramCacheHelper builds it from its table in constructor
 * order.
 */
package com.quarero.babybedtimestory.api.resp.program;

/**
 * A program of an album, as the server sends it.
 */
public class OverProgram {
    /**
     * Key shared with the program_cache and download tables and copied into LastPlayRecord's id.
     */
    private String program_id;
    private String program_name;
    private String program_describe;
    private String program_logo;
    private String album_id;
    /**
     * The audio address that AndroidPlayer hands to MediaPlayer through LastPlayRecord.
     */
    private String program_url;

    public OverProgram (String program_id, String program_name, String program_describe, String program_logo, String album_id, String program_url) {
        this.program_id = program_id;
        this.program_name = program_name;
        this.program_describe = program_describe;
        this.program_logo = program_logo;
        this.album_id = album_id;
        this.program_url = program_url;
    }

    public String getProgram_id () {
        return program_id;
    }

    public String getProgram_name () {
        return program_name;
    }

    public String getProgram_describe () {
        return program_describe;
    }

    public String getProgram_logo () {
        return program_logo;
    }

    public String getAlbum_id () {
        return album_id;
    }

    public String getProgram_url () {
        return program_url;
    }
}
