/*
 * Holds the server connection data (server, domain, user, password, token) and tells whether it
 * differs from the copy kept in the application's preferences. hasChanged fetches that copy again
 * on every call.
 */
package app.config3;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public class ServerSettings {

    private String server = "";
    private String domain = "";
    private String password = "";
    private String token = "";
    private String user = "";

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    // Compares against the settings currently stored by the application
    public boolean hasChanged() {
        // The stored copy comes from getButtons().
        ServerSettings otherSS = RenvaTroApplication.getPreferences().getButtons();
        // The || chain stops at the first field that differs; for example, a changed user returns
        // true without reading the others. A null field in this object throws
        // NullPointerException, while a null on the stored side counts as a change.
        boolean changed = !user.equals(otherSS.getUser()) || !server.equals(otherSS.getServer()) || !domain.equals(otherSS.getDomain()) || !password.equals(otherSS.getPassword()) || !token.equals(otherSS.getToken());
        return changed;
    }
}
