package app.config2;

import com.google.gson.annotations.SerializedName;

import rh.UrlParams;

/**
 * Login reply. Most getters prefer the value inside the SmartPanic account's config and fall back
 * to the top-level Config, returning null, 0 or a parsed default when neither has one.
 */
public class LoginResponse {

    @SerializedName("STATUS")
    private String status;

    @SerializedName("Config")
    private Config config;

    @SerializedName("SmartPanic")
    private SmartPanicAccount smartPanic;

    @Override
    public String toString() {
        return
                "LoginResponse{" +
                        "STATUS = '" + status + '\'' +
                        ",config = '" + config + '\'' +
                        ",smartPanic = '" + smartPanic + "'" +
                        "}";
    }

    /**
     * The fallback is taken only when the SmartPanic value is null, not when it is empty. The
     * chosen string, possibly null, is converted by UrlParams.d with 1 as its second argument.
     */
    public int getIpValue() {
        String ipValue = null;

        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getIpValue() != null) {
            ipValue = smartPanic.getConfig().getIpValue();
        } else if (config != null && config.getIpValue() != null) {
            ipValue = config.getIpValue();
        }

        return UrlParams.d(ipValue, 1);
    }

    /**
     * Follows the same precedence as getIpValue: the SmartPanic config first, then Config, and the
     * result goes through UrlParams.d(…, 1).
     */
    public int getDealerValue() {
        String dealerValue = null;

        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getDealerValue() != null) {
            dealerValue = smartPanic.getConfig().getDealerValue();
        } else if (config != null && config.getDealerValue() != null) {
            dealerValue = config.getDealerValue();
        }

        return UrlParams.d(dealerValue, 1);
    }


    public String getNombre() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getNombre() != null) {
            return smartPanic.getConfig().getNombre();
        }
        if (config != null && config.getNombre() != null) {
            return config.getNombre();
        }
        return null;
    }

    public String getProviderName() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getProviderName() != null) {
            return smartPanic.getConfig().getProviderName();
        }
        if (config != null && config.getProviderName() != null) {
            return config.getProviderName();
        }
        return null;
    }

    /**
     * -1 in the SmartPanic config means "unset" and falls through to Config. With no config at all
     * the result is 0. A SmartPanic value of 0 is returned as is.
     */
    public int getId() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getId() != -1) {
            return smartPanic.getConfig().getId();
        }
        if (config != null) {
            return config.getId();
        }
        return 0;
    }

    public String getPaisCode() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getPaisCode() != null) {
            return smartPanic.getConfig().getPaisCode();
        }
        if (config != null && config.getPaisCode() != null) {
            return config.getPaisCode();
        }
        return null;
    }

    /**
     * The port string is resolved the same way as the ip value before it is converted to int.
     */
    public int getPortValue() {
        String portValue = null;

        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getPortValue() != null) {
            portValue = smartPanic.getConfig().getPortValue();
        } else if (config != null && config.getPortValue() != null) {
            portValue = config.getPortValue();
        }

        return UrlParams.d(portValue, 1);
    }

    public int getIdValue() {
        String idValue = null;

        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getIdValue() != null) {
            idValue = smartPanic.getConfig().getIdValue();
        } else if (config != null && config.getIdValue() != null) {
            idValue = config.getIdValue();
        }

        return UrlParams.d(idValue, 1);
    }

    public String getIpAddress() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getIpAddress() != null) {
            return smartPanic.getConfig().getIpAddress();
        }
        if (config != null && config.getIpAddress() != null) {
            return config.getIpAddress();
        }
        return null;
    }

    public String getDealerName() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getDealerName() != null) {
            return smartPanic.getConfig().getDealerName();
        }
        if (config != null && config.getDealerName() != null) {
            return config.getDealerName();
        }
        return null;
    }


    /**
     * -1 in the SmartPanic config is treated as unset, and Config's value is used, even if that
     * value is -1 itself. 0 is returned only when config is null.
     */
    public int getIdPaisValue() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getIdPaisValue() != -1) {
            return smartPanic.getConfig().getIdPaisValue();
        }
        if (config != null) {
            return config.getIdPaisValue();
        }
        return 0;
    }

    public String getPaisName() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getPaisName() != null) {
            return smartPanic.getConfig().getPaisName();
        }
        if (config != null && config.getPaisName() != null) {
            return config.getPaisName();
        }
        return null;
    }


    /**
     * Uses getPortNumber rather than getPortValue, but resolves and converts the value exactly as
     * getPortValue does.
     */
    public int getPortNumber() {
        String portValue = null;

        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getPortNumber() != null) {
            portValue = smartPanic.getConfig().getPortNumber();
        } else if (config != null && config.getPortNumber() != null) {
            portValue = config.getPortNumber();
        }

        return UrlParams.d(portValue, 1);
    }


    public String getPaisNombre() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getPaisNombre() != null) {
            return smartPanic.getConfig().getPaisNombre();
        }
        if (config != null && config.getPaisNombre() != null) {
            return config.getPaisNombre();
        }
        return null;
    }

    public String getProveedorName() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getProveedorName() != null) {
            return smartPanic.getConfig().getProveedorName();
        }
        if (config != null && config.getProveedorName() != null) {
            return config.getProveedorName();
        }
        return null;
    }

    /**
     * Same -1 sentinel rule as getIdPaisValue, applied to getPaisIdValue.
     */
    public int getPaisIdValue() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getPaisIdValue() != -1) {
            return smartPanic.getConfig().getPaisIdValue();
        }
        if (config != null) {
            return config.getPaisIdValue();
        }
        return 0;
    }


    public String getIpPublic() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getIpPublic() != null) {
            return smartPanic.getConfig().getIpPublic();
        }
        if (config != null && config.getIpPublic() != null) {
            return config.getIpPublic();
        }
        return null;
    }

    public String getNombreAlt() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getNombreAlt() != null) {
            return smartPanic.getConfig().getNombreAlt();
        }
        if (config != null && config.getNombreAlt() != null) {
            return config.getNombreAlt();
        }
        return null;
    }

    public String getDealerAlt() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getDealerAlt() != null) {
            return smartPanic.getConfig().getDealerAlt();
        }
        if (config != null && config.getDealerAlt() != null) {
            return config.getDealerAlt();
        }
        return null;
    }

    public String getProveedorAlt() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getProveedorAlt() != null) {
            return smartPanic.getConfig().getProveedorAlt();
        }
        if (config != null && config.getProveedorAlt() != null) {
            return config.getProveedorAlt();
        }
        return null;
    }

    /**
     * Returns the top-level Config only. The SmartPanic config is not merged into it.
     */
    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public SmartPanicAccount getSmartPanic() {
        return smartPanic;
    }

    public void setSmartPanic(SmartPanicAccount smartPanic) {
        this.smartPanic = smartPanic;
    }

    /**
     * Status is read-only and is set only through deserialization.
     */
    public String getStatus() {
        return status;
    }


}
