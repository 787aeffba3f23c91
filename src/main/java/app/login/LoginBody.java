/*
 * Login request body for Gson that adds Telefono and Nombre to the device fields of LoginBodyBase;
 * both are set once in the constructor. toString reports the base fields through their getters,
 * followed by these two.
 */
package app.login;

import com.google.gson.annotations.SerializedName;

public class LoginBody extends LoginBodyBase {


    @SerializedName("Telefono")
    private String telefono;

    @SerializedName("Nombre")
    private String nombre;


    public LoginBody(String user, String pass) {
        super();
        // super() fills the device fields first; the credentials are stored afterwards.
        setCredentials(user, pass);
    }

    /**
     * Reads base values through getters because LoginBodyBase keeps its fields private.
     */
    private String describeFields() {
        return "tipo = '" +
                getTipo() +
                '\'' +
                ",version = '" +
                getVersion() +
                '\'' +
                ",modelo = '" +
                getModelo() +
                '\'' +
                ",marca = '" +
                getMarca() +
                '\'' +
                ",configVersion = '" +
                getConfigVersion() +
                '\'' +
                ",imei = '" +
                getImei() +
                '\'' +
                ",pushToken = '" +
                getPushToken() +
                '\'' +
                ",appType = '" +
                getAppType() +
                '\'' +
                ",appVersion = '" +
                getAppVersion() +
                '\'' +
                ",telefono = '" +
                this.telefono +
                '\'' +
                ",nombre = '" +
                this.nombre +
                '\'';
    }

    /**
     * The second argument goes to telefono (sent as "Telefono") and the first to nombre (sent as
     * "Nombre").
     */
    private void setCredentials(String user, String pass) {
        this.telefono = pass;
        this.nombre = user;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    @Override
    public String toString() {
        return "LoginBody{" + describeFields() + "}";
    }
}
