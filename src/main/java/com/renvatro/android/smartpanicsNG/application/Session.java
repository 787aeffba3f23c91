/*
 * Stores what the login reply gave this device, plus the ids found later for this user, in the
 * shared preferences it is given. save() runs at login and writes the token, account, group and
 * AWCC user id. The user id and usui id are set on their own once they are found by IMEI. The
 * unread count and the survey enrolment are kept as separate keys. getToken() falls back to "", so
 * callers treat an empty token as having no session.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.content.SharedPreferences;

/**
 * The logged-in session: what the login reply gave this device (session key, account, group,
 * AWCC user), kept in the application's preferences. No session key means no one is logged in.
 */
public class Session {
    private final SharedPreferences prefs;

    Session(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** The session token (the login reply's AWCC user token) sent with requests; "" when there is no stored session. */
    public String getToken() {
        // Never returns null, so an empty string is the sign that no session is stored.
        return prefs.getString("session_token", "");
    }

    public String getAccountId() {
        return prefs.getString("session_account_id", null);
    }

    public String getGroupId() {
        return prefs.getString("session_group_id", null);
    }

    /** This user's SmartPanic Id (inbox, chat, surveys, log-off), found among the account's SmartPanic users by the device IMEI. */
    public String getUserId() {
        return prefs.getString("session_user_id", null);
    }

    public void setUserId(String userId) {
        prefs.edit().putString("session_user_id", userId).apply();
    }

    /** This user's AWCC user id within the group (usu_iid: likes, the user's picture), found in the group list by the device IMEI. */
    public String getUsuiId() {
        return prefs.getString("session_usui_id", null);
    }

    public void setUsuiId(String usuiId) {
        prefs.edit().putString("session_usui_id", usuiId).apply();
    }

    /** How many inbox messages are still unread (status empty), as the last inbox load found. */
    public void setUnreadCount(int count) {
        // Overwritten on each inbox load; clear() does not remove it.
        prefs.edit().putInt("session_unread_count", count).apply();
    }

    /** The user's survey enrolments the last survey check found, null before any. */
    public app.survey.EnrollResponse getEnrollResponse() {
        // Gson.fromJson returns null for a null string, so this gives null until saveEnrollment()
        // has run once. Gson is created new on each call and keeps no state between calls.
        return new com.google.gson.Gson().fromJson(prefs.getString("session_enrollment", null), app.survey.EnrollResponse.class);
    }

    public void saveEnrollment(app.survey.EnrollResponse response) {
        // The whole response is stored as one JSON string and read back as the same class.
        prefs.edit().putString("session_enrollment", new com.google.gson.Gson().toJson(response)).apply();
    }

    public int getAwccUserId() {
        // Returns 0 when no session is stored, since 0 is the default read here.
        return prefs.getInt("session_awcc_user_id", 0);
    }

    /**
     * Only the four values from the login reply are written here, in one apply(). The user id and
     * usui id come later through their own setters.
     */
    void save(String token, String accountId, String groupId, int awccUserId) {
        prefs.edit().putString("session_token", token).putString("session_account_id", accountId)
                .putString("session_group_id", groupId).putInt("session_awcc_user_id", awccUserId).apply();
    }

    /**
     * Removes the six session keys, so getToken() returns "" afterwards. The unread count and the
     * stored enrolment stay in preferences.
     */
    public void clear() {
        prefs.edit().remove("session_token").remove("session_account_id").remove("session_group_id")
                .remove("session_user_id").remove("session_usui_id").remove("session_awcc_user_id").apply();
    }
}
