/*
 * Wraps one command received as JSON, whose Config field is itself a JSON string. getComandoConfig
 * decodes that string with Gson into a CommandConfig, and getAlarma reads its "alarma" key with
 * org.json. Both parse afresh on every call.
 */
package com.renvatro.android.smartpanicsNG.domain.model.commands;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class Command {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Id")
    @Expose
    private long id;
    @SerializedName("cComando")
    @Expose
    private String cComando;
    @SerializedName("Tipo")
    @Expose
    private Integer tipo;
    @SerializedName("Config")
    @Expose
    private String config;

    private CommandConfig comandoConfig;

    public CommandConfig getComandoConfig() {

        Gson gson = new Gson();
        try {
            // Gson returns null for a null or empty config instead of throwing, so this method can
            // return null. Malformed JSON goes to the catch.
            comandoConfig = gson.fromJson(config, new TypeToken<CommandConfig>() {}.getType());
        } catch (Exception ignored) {
            // A default CommandConfig has modem -1 and a null generico.
            comandoConfig = new CommandConfig();
        }

        return comandoConfig;
    }

    public String getAlarma() {

        // Stays empty when config is null, malformed or has no "alarma" key.
        String result = "";

        try {
            JSONObject jsonObject = new JSONObject(config);
            result = jsonObject.getString("alarma");
        } catch (Exception ignored) {}

        return result;
    }

    public String getCComando() {
        return cComando;
    }

    public String getConfig() {
        return config;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setCComando(String cComando) {
        this.cComando = cComando;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

}
