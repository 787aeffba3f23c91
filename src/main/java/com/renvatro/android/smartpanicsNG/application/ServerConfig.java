/*
 * Holds the server address, port and login name and password in the shared preferences it is
 * given, so they survive restarts. Each setter commits its own edit. save() writes all four values
 * in one edit and clear() removes them in one edit. The company id is only read here, and clear()
 * never removes it.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.content.SharedPreferences;

/**
 * The server the app talks to and the credentials it logs in with (the name and phone typed at the
 * connection step). Kept in the application's preferences, so it survives restarts.
 */
public class ServerConfig {
    /**
     * The store handed in by the package that builds this object; every read and write goes
     * through it.
     */
    private final SharedPreferences prefs;

    ServerConfig(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Base address with its scheme, e.g. "http://127.0.0.1"; null until a server is set. */
    public String getHost() {
        // Returns null when no server is stored, so callers must check for null before building a
        // request address.
        return prefs.getString("server_host", null);
    }

    public void setHost(String host) {
        prefs.edit().putString("server_host", host).apply();
    }

    /**
     * The port is kept as text, so it is not checked as a number here; it is null until set.
     */
    public String getPort() {
        return prefs.getString("server_port", null);
    }

    public void setPort(String port) {
        prefs.edit().putString("server_port", port).apply();
    }

    /** Id of the company (dealer) the paired buttons are registered under; "0" until one is stored. */
    public String getCompanyId() {
        // When nothing is stored this returns "0", not null, so callers always get a value they
        // can put in a request.
        return prefs.getString("server_company_id", "0");
    }

    public String getUser() {
        return prefs.getString("server_user", null);
    }

    public String getPassword() {
        return prefs.getString("server_password", null);
    }

    /**
     * All four keys go into one editor and one apply(), so readers never see the new user together
     * with the old host. apply() updates the in-memory values at once and writes to disk later.
     */
    void save(String user, String password, String host, String port) {
        prefs.edit().putString("server_user", user).putString("server_password", password)
                .putString("server_host", host).putString("server_port", port).apply();
    }

    /**
     * Removes only these four keys; the company id stays.
     */
    void clear() {
        prefs.edit().remove("server_user").remove("server_password").remove("server_host").remove("server_port").apply();
    }
}
