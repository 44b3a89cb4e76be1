/*
 * Read-only radio fields that Gson fills by field name, so no constructor or setters are needed.
 * PlayerSettings.getLastRadioInfo returns it, and PlayActivity shows its radio_name.
 */
package com.quarero.babybedtimestory.api.resp.radio;

/**
 * A live radio, as the server sends it.
 */
public class RadioInfo {
    private String radio_id;
    private String radio_name;
    private String image_url;
    private String program_name;

    public String getRadio_id () {
        return radio_id;
    }

    public String getRadio_name () {
        return radio_name;
    }

    public String getImage_url () {
        return image_url;
    }

    public String getProgram_name () {
        return program_name;
    }
}
