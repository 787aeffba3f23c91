/*
 * Holds the device and app fields shared by login request bodies, which Gson serializes under the
 * names given in SerializedName. The constructor fills every field through initDevice, using the
 * device build info, the application's device id, the stored push token and DealerUtils. Every
 * field has a getter except dealer, which only reaches the JSON.
 */
package app.login;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import dealer.DealerUtils;
import util.DeviceUtils;

public class LoginBodyBase {
    @SerializedName("Tipo")
    private String tipo;
    @SerializedName("Version")
    private String version;
    @SerializedName("Modelo")
    private String modelo;
    @SerializedName("Marca")
    private String marca;
    @SerializedName("ConfigVersion")
    private int configVersion;
    @SerializedName("Imei")
    private String imei;
    @SerializedName("pushToken")
    private String pushToken;
    @SerializedName("AppType")
    private int appType;
    @SerializedName("AppVersion")
    private String appVersion;
    @SerializedName("Dealer")
    private String dealer;

    public LoginBodyBase() {
        initDevice();
    }

    /**
     * Called from the constructor, so an override in a subclass runs before that subclass's own
     * field initialisers and constructor body.
     */
    protected void initDevice() {
        this.imei = DeviceUtils.getDeviceId(RenvaTroApplication.getInstance());
        this.modelo = Build.MODEL;
        this.marca = Build.MANUFACTURER;
        this.version = Build.VERSION.RELEASE;
        this.tipo = "ANDROID";
        // configVersion and appVersion are fixed values sent with every login.
        this.configVersion = 3;
        this.pushToken = RenvaTroApplication.getPreferences().getPushToken();
        this.appVersion = "25.02.05";
        dealer = DealerUtils.getDealer();
        // Parsing the literal "1" always yields 1.
        appType = Integer.parseInt("1");
    }

    /**
     * Leaves out dealer; only this class's toString uses it.
     */
    private String describeDevice() {
        return "tipo = '" +
                this.tipo +
                '\'' +
                ",version = '" +
                this.version +
                '\'' +
                ",modelo = '" +
                this.modelo +
                '\'' +
                ",marca = '" +
                this.marca +
                '\'' +
                ",configVersion = '" +
                this.configVersion +
                '\'' +
                ",imei = '" +
                this.imei +
                '\'' +
                ",pushToken = '" +
                this.pushToken +
                '\'' +
                ",appType = '" +
                this.appType +
                '\'' +
                ",appVersion = '" +
                this.appVersion +
                '\'';
    }


    public String getTipo() {
        return tipo;
    }

    public String getVersion() {
        return version;
    }

    public String getModelo() {
        return modelo;
    }

    public String getMarca() {
        return marca;
    }

    public int getConfigVersion() {
        return configVersion;
    }

    public String getImei() {
        return imei;
    }

    public String getPushToken() {
        return pushToken;
    }

    public int getAppType() {
        return appType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String toString() {
        // Subclasses replace this with their own output, which also begins with "LoginBody{".
        return "LoginBody{" + describeDevice() + "}";
    }

}
