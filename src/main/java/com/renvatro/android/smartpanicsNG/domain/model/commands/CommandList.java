/*
 * Holds an account's panel row as Gson reads it: the config text, the receiver id and the sender.
 * The command list is not part of the JSON. It is transient so Gson skips it, and it stays null
 * until setComandoList fills it.
 */
package com.renvatro.android.smartpanicsNG.domain.model.commands;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An account's panel row (rest/panel/): its receiver, its SMS sender, and the command config the
 * loader expands into the list of commands.
 */
public class CommandList {

    @SerializedName("pan_cconfig")
    private String panCconfig;
    /**
     * Boxed, so a row without a receiver leaves it null rather than 0.
     */
    @SerializedName("pan_ireceptor")
    private Integer panIreceptor;
    @SerializedName("pan_csender")
    private String panCsender;

    private transient List<Command> comandoList;

    public String getPanCconfig() {
        return panCconfig;
    }

    public Integer getPanIreceptor() {
        return panIreceptor;
    }

    public String getPanCsender() {
        return panCsender;
    }

    public List<Command> getComandoList() {
        return comandoList;
    }

    public void setComandoList(List<Command> comandoList) {
        this.comandoList = comandoList;
    }
}
