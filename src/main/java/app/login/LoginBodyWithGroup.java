/*
 * Login body that adds account and group ids, sent as CuentaId and GrupoId, to the LoginBody
 * fields. Its toString lists every field except dealer, in its own order.
 */
package app.login;

import com.google.gson.annotations.SerializedName;

public class LoginBodyWithGroup extends LoginBody {
    @SerializedName("CuentaId")
    private String cuentaId;
    @SerializedName("GrupoId")
    private String grupoId;

    public LoginBodyWithGroup(String user, String pass, String account, String group) {
        super(user, pass);
        // This private setCredentials does not override LoginBody's private one, because each
        // class calls its own; it stores the account and group after super has set nombre and
        // telefono.
        setCredentials(account, group);
    }

    private void setCredentials(String cuentaId, String grupoId) {
        this.cuentaId = cuentaId;
        this.grupoId = grupoId;
    }

    @Override
    public String toString() {
        // Inherited values come through the public getters because the parent fields are private;
        // cuentaId and grupoId are read directly.
        return "LoginBody{" +
                "nombre = '" +
                getNombre() +
                '\'' +
                ",tipo = '" +
                getTipo() +
                '\'' +
                ",version = '" +
                getVersion() +
                '\'' +
                ",telefono = '" +
                getTelefono() +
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
                ",cuentaId = '" +
                cuentaId +
                '\'' +
                ",grupoId = '" +
                grupoId +
                '\'' +
                '}';
    }
}
