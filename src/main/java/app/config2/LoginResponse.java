/*
 * Wraps a Gson-parsed login reply that has a status, a top-level Config and a SmartPanic account
 * that can carry its own Config. Each Config value is exposed through a getter that prefers the
 * account's Config over the top-level one. String getters return the account value when it is
 * non-null, else the top-level value, else null. Numeric getters pass the chosen string to
 * UrlParams.parseInt with 1 as the second argument, and the Tipo getters treat -1 in the account's
 * Config as the signal to fall back.
 */
package app.config2;

import com.google.gson.annotations.SerializedName;

import util.UrlParams;

public class LoginResponse {

    /**
     * Raw STATUS value; it has a getter but no setter, so it is only ever set by deserialization.
     */
    @SerializedName("STATUS")
    private String status;

    @SerializedName("Config")
    private Config config;

    /**
     * May be null; every derived getter below checks both this field and its Config before reading
     * from it.
     */
    @SerializedName("SmartPanic")
    private SmartPanicAccount smartPanic;

    @Override
    public String toString() {
        // Shows config and smartPanic through their own toString, so their output nests inside
        // this one.
        return
                "LoginResponse{" +
                        "STATUS = '" + status + '\'' +
                        ",config = '" + config + '\'' +
                        ",smartPanic = '" + smartPanic + "'" +
                        "}";
    }

    /**
     * The fallback is taken only when the SmartPanic value is null, not when it is empty. The
     * chosen string, possibly null, is converted by UrlParams.parseInt with 1 as its second argument.
     */
    public int getIpValue() {
        String ipValue = null;

        // The account's Config is read up to three times here; if neither source has the value,
        // ipValue stays null and parseInt receives null.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnEstoyAqui() != null) {
            ipValue = smartPanic.getConfig().getBtnEstoyAqui();
        } else if (config != null && config.getBtnEstoyAqui() != null) {
            ipValue = config.getBtnEstoyAqui();
        }

        return UrlParams.parseInt(ipValue, 1);
    }

    /**
     * Follows the same precedence as getIpValue: the SmartPanic config first, then Config, and the
     * result goes through UrlParams.parseInt(…, 1).
     */
    public int getDealerValue() {
        String dealerValue = null;

        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeAsistencia() != null) {
            dealerValue = smartPanic.getConfig().getBtnHomeAsistencia();
        } else if (config != null && config.getBtnHomeAsistencia() != null) {
            dealerValue = config.getBtnHomeAsistencia();
        }

        return UrlParams.parseInt(dealerValue, 1);
    }


    public String getNombre() {
        // An empty string in the account's Config is returned as is; only null moves the lookup on
        // to the top-level Config.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getCIDEASSIST() != null) {
            return smartPanic.getConfig().getCIDEASSIST();
        }
        if (config != null && config.getCIDEASSIST() != null) {
            return config.getCIDEASSIST();
        }
        return null;
    }

    public String getProviderName() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeAsistenciaUrl() != null) {
            return smartPanic.getConfig().getBtnHomeAsistenciaUrl();
        }
        if (config != null && config.getBtnHomeAsistenciaUrl() != null) {
            return config.getBtnHomeAsistenciaUrl();
        }
        return null;
    }

    public int getId() {
        // Here -1, not null, sends the lookup to the top-level Config, whose value is returned
        // unchecked even if it is also -1; 0 comes back only when config is null. Example: account
        // Tipo -1 and top-level Tipo 4 give 4; account Tipo -1 and no config give 0.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeAsistenciaTipo() != -1) {
            return smartPanic.getConfig().getBtnHomeAsistenciaTipo();
        }
        if (config != null) {
            return config.getBtnHomeAsistenciaTipo();
        }
        return 0;
    }

    public String getPaisCode() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeAsistenciaTelefono() != null) {
            return smartPanic.getConfig().getBtnHomeAsistenciaTelefono();
        }
        if (config != null && config.getBtnHomeAsistenciaTelefono() != null) {
            return config.getBtnHomeAsistenciaTelefono();
        }
        return null;
    }

    public int getPortValue() {
        String portValue = null;

        // Reads BtnHomeEnCamino with the same account-first order; a value missing from both
        // sources reaches parseInt as null.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeEnCamino() != null) {
            portValue = smartPanic.getConfig().getBtnHomeEnCamino();
        } else if (config != null && config.getBtnHomeEnCamino() != null) {
            portValue = config.getBtnHomeEnCamino();
        }

        return UrlParams.parseInt(portValue, 1);
    }

    public int getIdValue() {
        String idValue = null;

        // Same pattern for BtnHomeFuego: an account value of "12" wins over a top-level "5", and
        // the result is UrlParams.parseInt("12", 1).
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeFuego() != null) {
            idValue = smartPanic.getConfig().getBtnHomeFuego();
        } else if (config != null && config.getBtnHomeFuego() != null) {
            idValue = config.getBtnHomeFuego();
        }

        return UrlParams.parseInt(idValue, 1);
    }

    public String getIpAddress() {
        // Returns CIDEFIRE from the first Config that has a non-null one, else null.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getCIDEFIRE() != null) {
            return smartPanic.getConfig().getCIDEFIRE();
        }
        if (config != null && config.getCIDEFIRE() != null) {
            return config.getCIDEFIRE();
        }
        return null;
    }

    public String getDealerName() {
        // BtnHomeFuegoUrl, account first; callers get null when neither Config sets it.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeFuegoUrl() != null) {
            return smartPanic.getConfig().getBtnHomeFuegoUrl();
        }
        if (config != null && config.getBtnHomeFuegoUrl() != null) {
            return config.getBtnHomeFuegoUrl();
        }
        return null;
    }


    public int getIdPaisValue() {
        // Same -1 rule as getId, applied to BtnHomeFuegoTipo.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeFuegoTipo() != -1) {
            return smartPanic.getConfig().getBtnHomeFuegoTipo();
        }
        if (config != null) {
            return config.getBtnHomeFuegoTipo();
        }
        return 0;
    }

    public String getPaisName() {
        // BtnHomeFuegoTelefono, account first, null when neither Config sets it.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeFuegoTelefono() != null) {
            return smartPanic.getConfig().getBtnHomeFuegoTelefono();
        }
        if (config != null && config.getBtnHomeFuegoTelefono() != null) {
            return config.getBtnHomeFuegoTelefono();
        }
        return null;
    }


    public int getPortNumber() {
        String portValue = null;

        // Reads BtnHomePanico; as in getPortValue, an empty account string is kept and parsed
        // rather than replaced by the top-level value.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomePanico() != null) {
            portValue = smartPanic.getConfig().getBtnHomePanico();
        } else if (config != null && config.getBtnHomePanico() != null) {
            portValue = config.getBtnHomePanico();
        }

        return UrlParams.parseInt(portValue, 1);
    }


    public String getPaisNombre() {
        // CIDESOS, account first, null when it is absent from both.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getCIDESOS() != null) {
            return smartPanic.getConfig().getCIDESOS();
        }
        if (config != null && config.getCIDESOS() != null) {
            return config.getCIDESOS();
        }
        return null;
    }

    public String getProveedorName() {
        // BtnHomePanicoUrl, using the same precedence.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomePanicoUrl() != null) {
            return smartPanic.getConfig().getBtnHomePanicoUrl();
        }
        if (config != null && config.getBtnHomePanicoUrl() != null) {
            return config.getBtnHomePanicoUrl();
        }
        return null;
    }

    public int getPaisIdValue() {
        // Same -1 rule as getId, for BtnHomePanicoTipo.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomePanicoTipo() != -1) {
            return smartPanic.getConfig().getBtnHomePanicoTipo();
        }
        if (config != null) {
            return config.getBtnHomePanicoTipo();
        }
        return 0;
    }


    public String getIpPublic() {
        // BtnHomePanicoTelefono, using the same precedence.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomePanicoTelefono() != null) {
            return smartPanic.getConfig().getBtnHomePanicoTelefono();
        }
        if (config != null && config.getBtnHomePanicoTelefono() != null) {
            return config.getBtnHomePanicoTelefono();
        }
        return null;
    }

    public String getNombreAlt() {
        // This getter and the two color getters after it apply the same precedence to the
        // Asistencia, Fuego and Panico colors, returning null when neither Config has one.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeAsistenciaColor() != null) {
            return smartPanic.getConfig().getBtnHomeAsistenciaColor();
        }
        if (config != null && config.getBtnHomeAsistenciaColor() != null) {
            return config.getBtnHomeAsistenciaColor();
        }
        return null;
    }

    public String getDealerAlt() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeFuegoColor() != null) {
            return smartPanic.getConfig().getBtnHomeFuegoColor();
        }
        if (config != null && config.getBtnHomeFuegoColor() != null) {
            return config.getBtnHomeFuegoColor();
        }
        return null;
    }

    public String getProveedorAlt() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomePanicoColor() != null) {
            return smartPanic.getConfig().getBtnHomePanicoColor();
        }
        if (config != null && config.getBtnHomePanicoColor() != null) {
            return config.getBtnHomePanicoColor();
        }
        return null;
    }

    /**
     * Gives direct access to the top-level Config, bypassing the account-first precedence that the
     * derived getters apply.
     */
    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Returns the account itself; its Config is the first source the derived getters consult.
     */
    public SmartPanicAccount getSmartPanic() {
        return smartPanic;
    }

    public void setSmartPanic(SmartPanicAccount smartPanic) {
        this.smartPanic = smartPanic;
    }

    public String getStatus() {
        return status;
    }


}
