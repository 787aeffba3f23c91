/*
 * Holds the options that Gson decodes from a command's Config JSON.
 */
package com.renvatro.android.smartpanicsNG.domain.model.commands;

import com.google.gson.annotations.SerializedName;

public class CommandConfig {

    @SerializedName("Generico")
    private String generico;
    /**
     * The -1 initializer survives when the JSON has no "_modem" key, because Gson builds the
     * object through its no-arg constructor.
     */
    @SerializedName("_modem")
    private int modem = -1;

    public String getGenerico() {
        return generico;
    }

    public int getModem() {
        return modem;
    }

    public void setGenerico(String generico) {
        this.generico = generico;
    }

    public void setModem(int modem) {
        this.modem = modem;
    }

    @Override
    public String toString() {
        // Quotes both values, the int included, under the label ComandoConfig.
        return "ComandoConfig{" +
                "generico = '" + generico + '\'' +
                ",_modem = '" + modem + '\'' +
                "}";
    }
}
