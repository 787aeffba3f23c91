/*
 * Wraps the same SharedPreferences file the application uses, so its keys share one namespace with
 * the application's own keys. Every getter reads storage directly and every write uses apply,
 * which updates the in-memory values at once and writes to disk later, so a get right after a save
 * already sees the new value. The package-private constructor and save methods leave creating it
 * and writing the grouped settings to classes in this package.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renvatro.android.smartpanicsNG.domain.JsonResponseHandler;

import app.config3.ContactSettings;
import app.config3.ServerSettings;

/**
 * The user's settings of the app (alarm behaviour, sound, security options, layout), kept in the
 * application's preferences; written through the application's save* methods.
 */
public class Preferences {
    private final SharedPreferences prefs;

    Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Reloads the settings from storage. Each getter reads the preferences as they are stored now,
     * so nothing is kept that needs it.
     */
    public void load() {
    }

    /**
     * Defaults until the first save: sound on (1), a 5000 ms countdown, and every other int switch
     * off (0).
     */
    public int getSoundEnabled() {
        return prefs.getInt("sound_enabled", 1);
    }

    /** Countdown before an alarm is sent (ms). */
    public int getTimer() {
        return prefs.getInt("timer", 5000);
    }

    public int getRunInBackground() {
        return prefs.getInt("run_in_background", 0);
    }

    /**
     * RenvaTroApplication.updatePowerButtonService treats only 1 as on; any other value stops the
     * service.
     */
    public int getSosOnPowerButton() {
        return prefs.getInt("sos_on_power_button", 0);
    }

    public int getRepeatDelay() {
        return prefs.getInt("repeat_delay", 0);
    }

    public String getFirstReport() {
        return prefs.getString("first_report", null);
    }

    /**
     * Writes the six alarm settings through one editor so they are applied together; a null
     * firstReport removes that key, so getFirstReport returns null again.
     */
    void saveAlarmSettings(String firstReport, int timer, int background, int sound, int powerButton, int repeatDelay) {
        prefs.edit().putString("first_report", firstReport).putInt("timer", timer).putInt("run_in_background", background)
                .putInt("sound_enabled", sound).putInt("sos_on_power_button", powerButton).putInt("repeat_delay", repeatDelay).apply();
    }

    /**
     * Stored as Gson JSON; null when never saved, and a config saved as null reads back as null
     * too, because Gson wrote it as the JSON text null.
     */
    public JsonResponseHandler getDelayedAlarmConfig() {
        String json = prefs.getString("delayed_alarm", null);
        return json == null ? null : new Gson().fromJson(json, JsonResponseHandler.class);
    }

    void saveDelayedAlarmConfig(JsonResponseHandler config) {
        prefs.edit().putString("delayed_alarm", new Gson().toJson(config)).apply();
    }

    /** Whether alarms are also sent by SMS (1) or not (0). */
    public int getSmsBackup() {
        return prefs.getInt("sms_backup", 0);
    }

    public void setSmsBackup(int smsBackup) {
        prefs.edit().putInt("sms_backup", smsBackup).apply();
    }

    /** "true" when the user protects the app with the device's biometric/PIN lock. */
    public String getBiometricScan() {
        return prefs.getString("config_1", null);
    }

    public String getSecondConfigValue() {
        return prefs.getString("config_2", null);
    }

    public String getThirdConfigValue() {
        return prefs.getString("config_3", null);
    }

    public String getFourthConfigValue() {
        return prefs.getString("config_4", null);
    }

    public String getFifthConfigValue() {
        return prefs.getString("config_5", null);
    }

    public String getSixthConfigValue() {
        return prefs.getString("config_6", null);
    }

    /**
     * Writes the values in order to config_1, config_2 and so on; with fewer than six values the
     * later keys keep what they had, and a null value removes its key.
     */
    void saveConfiguration(String... values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < values.length; i++) editor.putString("config_" + (i + 1), values[i]);
        editor.apply();
    }

    /** The Firebase token of this device, sent with the login. */
    public String getPushToken() {
        return prefs.getString("push_token", null);
    }

    public void setPushToken(String token) {
        prefs.edit().putString("push_token", token).apply();
    }

    /** The images of the home buttons last loaded from the server (empty before any). */
    public ServerSettings getButtons() {
        String json = prefs.getString("buttons", null);
        // Only a missing key gives a fresh empty ServerSettings; anything saved, even a JSON null
        // from setButtons(null), comes back as Gson parses it.
        return json == null ? new ServerSettings() : new Gson().fromJson(json, ServerSettings.class);
    }

    public void setButtons(ServerSettings buttons) {
        prefs.edit().putString("buttons", new Gson().toJson(buttons)).apply();
    }

    /** The icons of the home tabs last loaded from the server (empty before any). */
    public ContactSettings getIconTabs() {
        String json = prefs.getString("icon_tabs", null);
        return json == null ? new ContactSettings() : new Gson().fromJson(json, ContactSettings.class);
    }

    public void setIconTabs(ContactSettings iconTabs) {
        prefs.edit().putString("icon_tabs", new Gson().toJson(iconTabs)).apply();
    }

    /**
     * 0 until setAlarmLayoutHeight stores a height.
     */
    public int getAlarmLayoutHeight() {
        return prefs.getInt("alarm_layout_height", 0);
    }

    public void setAlarmLayoutHeight(int height) {
        prefs.edit().putInt("alarm_layout_height", height).apply();
    }
}
