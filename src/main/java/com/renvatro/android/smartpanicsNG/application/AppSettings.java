/*
 * Reads every setting afresh from the stored login reply on each call, so a new login or a logout
 * shows at once, with no cache kept here. config() picks the account's own config over the
 * dealer's, and three converters turn raw fields into usable values: text gives "" for null,
 * number gives 0 for null or non-numeric text, and color gives 0 for a missing or unreadable
 * colour. Every getter returns those same defaults when there is no config at all, so callers get
 * a string, an int or an empty list, and only getNotificationConfig can return null.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.smartpanics.android.safealert.R;

import java.util.Collections;
import java.util.List;

import app.config2.Config;
import app.config2.LoginResponse;
import app.config2.MainFunction;

/**
 * What the server configured for this user at login (alarm codes, button names and colours,
 * enabled functions), read from the stored login reply: the SmartPanic account's own config
 * first, else the dealer's. Before any login every value is empty.
 */
public class AppSettings {

    /**
     * Returns null before any login or when the reply carries neither config; an account whose
     * config is null falls back to the dealer's config, not to the defaults.
     */
    private static Config config() {
        LoginResponse response = RenvaTroApplication.getLoginResponse();
        if (response == null) return null;
        if (response.getSmartPanic() != null && response.getSmartPanic().getConfig() != null) {
            return response.getSmartPanic().getConfig();
        }
        return response.getConfig();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Trims before parsing, so " 2 " reads as 2; null, "", "abc" or a number beyond the int range
     * all give 0.
     */
    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A leading # goes to Color.parseColor, so "#FF0000" gives opaque red; any other text is read
     * as a decimal ARGB number, e.g. "4294901760" parses as a long and the int cast keeps its low
     * 32 bits, -65536, the same red. NumberFormatException is an IllegalArgumentException, so both
     * parsers' failures end in 0. That 0 is also fully transparent black, so an unset colour and a
     * transparent one look the same to callers.
     */
    private static int color(String value) {
        if (value == null || value.isEmpty()) return 0;
        try {
            return value.startsWith("#") ? Color.parseColor(value) : (int) Long.parseLong(value.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * RenvaTroApplication.getAlarmCode and getCancelAlarmCode choose among these pairs by alarm
     * name; a field missing from the config gives "" rather than null.
     */
    public String getSosAlarmCode() { Config c = config(); return c == null ? "" : text(c.getCIDESOS()); }
    public String getSosCancelAlarmCode() { Config c = config(); return c == null ? "" : text(c.getCIDRSOS()); }
    public String getFireAlarmCode() { Config c = config(); return c == null ? "" : text(c.getCIDEFIRE()); }
    public String getFireCancelAlarmCode() { Config c = config(); return c == null ? "" : text(c.getCIDRFIRE()); }
    public String getAssistanceAlarmCode() { Config c = config(); return c == null ? "" : text(c.getCIDEASSIST()); }
    public String getAssistanceCancelAlarmCode() { Config c = config(); return c == null ? "" : text(c.getCIDRASSIST()); }
    public String getTestAlarmCode() { Config c = config(); return c == null ? "" : text(c.getCIDTST()); }
    /** Code of the position reports the tracking sends. */
    public String getTrackingCode() { Config c = config(); return c == null ? "" : text(c.getCIDREAD()); }
    /** Codes of the delayed ("on my way") alarm: timer started, cancelled, fired at once, minutes set, photo sent. */
    public String getDelayedTimerStart() { Config c = config(); return c == null ? "" : text(c.getCIDESOSDEMORADO()); }
    public String getDelayedTimerCancel() { Config c = config(); return c == null ? "" : text(c.getCIDRSOSDEMORADO()); }
    public String getDelayedFireNow() { Config c = config(); return c == null ? "" : text(c.getCIDESOSDEMORADONOW()); }
    public String getDelayedSetMin() { Config c = config(); return c == null ? "" : text(c.getCIDESOSDEMORADOMIN()); }
    public String getDelayedImage() { Config c = config(); return c == null ? "" : text(c.getCIDESOSDEMORADOI()); }

    /** Custom names of the alarm buttons; "" keeps the app's own name. */
    public String getSosName() { Config c = config(); return c == null ? "" : text(c.getBtnHomePanicoNombre()); }
    public String getFireName() { Config c = config(); return c == null ? "" : text(c.getBTNFIRE()); }
    public String getAssistanceName() { Config c = config(); return c == null ? "" : text(c.getBTNASSIST()); }
    public String getOnMyWayName() { Config c = config(); return c == null ? "" : text(c.getBtnHomeEnCaminoNombre()); }
    public String getIAmHereName() { Config c = config(); return c == null ? "" : text(c.getBtnHomeEstoyAquiNombre()); }
    public String getExtrasName() { Config c = config(); return c == null ? "" : text(c.getBtnExtrasNombre()); }

    /** Home buttons: 1 shown and usable, 2 shown greyed out, 0 hidden. */
    public int getSosStatus() { Config c = config(); return c == null ? 0 : number(c.getBtnHomePanico()); }
    public int getFireStatus() { Config c = config(); return c == null ? 0 : number(c.getBtnHomeFuego()); }
    public int getAssistanceStatus() { Config c = config(); return c == null ? 0 : number(c.getBtnHomeAsistencia()); }
    public int getOnMyWayStatus() { Config c = config(); return c == null ? 0 : number(c.getBtnHomeEnCamino()); }
    public int getIAmHereStatus() { Config c = config(); return c == null ? 0 : number(c.getBtnEstoyAqui()); }

    /**
     * 0 when unset or unreadable; see color for the two accepted formats.
     */
    public int getSosColor() { Config c = config(); return c == null ? 0 : color(c.getBtnHomePanicoColor()); }
    public int getFireColor() { Config c = config(); return c == null ? 0 : color(c.getBtnHomeFuegoColor()); }
    public int getAssistanceColor() { Config c = config(); return c == null ? 0 : color(c.getBtnHomeAsistenciaColor()); }
    public int getOnMyWayColor() { Config c = config(); return c == null ? 0 : color(c.getBtnHomeEnCaminoColor()); }
    public int getIAmHereColor() { Config c = config(); return c == null ? 0 : color(c.getBtnHomeEstoyAquiColor()); }

    public String getGoogleKey() { Config c = config(); return c == null ? "" : text(c.getGoogleKey()); }
    public String getReaderIp() { Config c = config(); return c == null ? "" : text(c.getReaderIp()); }
    public String getReaderPort() { Config c = config(); return c == null ? "" : text(c.getReaderPort()); }
    /** The licence key (LicenseVersion) the login config carries; "" when none. */
    public String getLicenseKey() { Config c = config(); return c == null ? "" : text(c.getLicenseVersion()); }
    /** The dealer's agreement text (the login config's AGREEMENT) that the licence panel shows; "" when none. */
    public String getTermsData() { Config c = config(); return c == null ? "" : text(c.getAGREEMENT()); }
    /** The colour of the screens' title bars. */
    public int getAccentColor() { return ContextCompat.getColor(RenvaTroApplication.getInstance(), R.color.flavored_app); }
    /**
     * Taken from the app's own resources, not from the login config, so it is the same whatever
     * the server sends.
     */
    public String getDefaultTitle() { return RenvaTroApplication.getInstance().getString(R.string.app_name); }
    /** GPS-off reports: sent while the login config has a notification config and a level other than 0. */
    public Object getNotificationConfig() { Config c = config(); return c == null ? null : c.getNotificationConfig(); }
    /**
     * Falls back to the string "0" rather than "", so no login and no level both land on the
     * level-0 case and send no reports.
     */
    public String getNotificationLevel() { Config c = config(); return c == null || c.getNotificationLevel() == null ? "0" : c.getNotificationLevel(); }

    /**
     * Rows come as the config holds them; RenvaTroApplication.getEndpoints turns the Map rows into
     * ServerEndpoint objects and skips the rest.
     */
    public List<Object> getRemoteDesktopUrls() { Config c = config(); return c == null || c.getRemoteDesktopURLs() == null ? Collections.emptyList() : c.getRemoteDesktopURLs(); }

    /** The dealer's e-mail (suggestions, reader reports). */
    public String getMailTo() { Config c = config(); return c == null ? "" : text(c.getEmail()); }
    /** The monitoring centre's phone. */
    public String getAlarmCallNumber() { Config c = config(); return c == null ? "" : text(c.getTELCRA()); }

    /** Mode of the panic, fire and assistance alarms (0 and 2: not offered for a button). */
    public int getPanicMode() { Config c = config(); return c == null ? 0 : number(c.getBtnHomePanico()); }
    /**
     * These three read the same fields as getSosStatus, getFireStatus and getAssistanceStatus, so
     * a mode and its status are always the same number.
     */
    public int getFireMode() { Config c = config(); return c == null ? 0 : number(c.getBtnHomeFuego()); }
    public int getAssistanceMode() { Config c = config(); return c == null ? 0 : number(c.getBtnHomeAsistencia()); }
    /**
     * Category of each home alarm for alarm.Alarm, the dealer's "Actividad" of the button (1 panic call, 2 coded,
     * 3 simple, 4 timed; 0: by its type). The button's "Tipo" (from 0, -1 unset) is the page a timed one opens.
     */
    public int getPanicAlarmOption() { Config c = config(); return c == null ? 0 : number(c.getBtnHomePanicoActividad()); }
    public int getFireAlarmOption() { Config c = config(); return c == null ? 0 : number(c.getBtnHomeFuegoActividad()); }
    public int getAssistanceAlarmOption() { Config c = config(); return c == null ? 0 : number(c.getBtnHomeAsistenciaActividad()); }
    /**
     * These two buttons have no Actividad field read here, so they always return 0, the by-type
     * case.
     */
    public int getOnTheGoAlarmOption() { return 0; }
    public int getHereIAmAlarmOption() { return 0; }

    /** Panic-button kind: 0 none, 1 Flic, 2 V.ALRT, 3 Garnet, 4 PrideRen. */
    public int getButtonType() { Config c = config(); return c == null ? 0 : number(c.getFuncBtnBluetooth()); }
    /**
     * Read from the effective config, which may be the dealer's; getIsManager below reads only the
     * account's own.
     */
    public int getGroupFlag() { Config c = config(); return c == null ? 0 : number(c.getGroupEnabled()); }
    /** Whether this user manages the group: groupEnabled of the user's own (SmartPanic) config, as the member settings set it. */
    public int getIsManager() {
        // Skips config() on purpose of its rule: a dealer config alone never makes the user a
        // manager, and no account config gives 0.
        LoginResponse r = RenvaTroApplication.getLoginResponse();
        return r == null || r.getSmartPanic() == null || r.getSmartPanic().getConfig() == null ? 0 : number(r.getSmartPanic().getConfig().getGroupEnabled());
    }
    /** Whether the "suggest" option is shown. */
    public int getSecondaryFlag() { Config c = config(); return c == null ? 0 : number(c.getBtnSugerir()); }
    /**
     * These two are returned exactly as Config gives them, with no parsing; only a missing config
     * gives 0.
     */
    public int getConnectionFlag() { Config c = config(); return c == null ? 0 : c.getBtnConfigConexion(); }
    public int getAlarmFlag() { Config c = config(); return c == null ? 0 : c.getBtnConfigMisAlarmas(); }
    public int getAudioRecordingEnabled() { Config c = config(); return c == null ? 0 : number(c.getEnvioAudioAuto()); }

    /** How alarm audio is recorded: 0, with the device microphone (the one way the app has). */
    public int getAudioRecordingMode() { return 0; }

    /** The points of the user's geofence polygon (the config's "geocercaCoords" JSON array); empty when none. */
    public List<Object> getGeocercaCoords() {
        // Parsed with Gson on every call into plain objects, so each point keeps the JSON shape
        // the server sent, with objects as Maps, arrays as Lists and numbers as Double. A JSON
        // null or malformed text gives the immutable Collections.emptyList, so callers must not
        // add to an empty result.
        Config c = config();
        if (c == null || c.getGeocercaCoords() == null) return Collections.emptyList();
        try {
            List<Object> points = new com.google.gson.Gson().fromJson(c.getGeocercaCoords(),
                    new com.google.gson.reflect.TypeToken<List<Object>>() { }.getType());
            return points == null ? Collections.emptyList() : points;
        } catch (com.google.gson.JsonParseException e) {
            return Collections.emptyList();
        }
    }

    /** The main functions configured for the home screen (the first one drives the extra button). */
    public List<MainFunction> getAlarmOptions() {
        // Empty and immutable when there is no config or no list of functions.
        Config c = config();
        return c == null || c.getFuncionesPrincipales() == null ? Collections.<MainFunction>emptyList() : c.getFuncionesPrincipales();
    }
}
