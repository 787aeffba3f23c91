/*
 * Reads seven home-menu settings from the login configuration in the constructor and keeps them as
 * a snapshot. Every numeric setting goes through state(), so a missing or malformed value becomes
 * 0 (hidden). A missing login or configuration leaves every state at 0 and the text at "".
 * needsRestart() builds a fresh snapshot and compares its numeric states with this one.
 */
package oe;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.config2.Config;
import app.config2.LoginResponse;

/**
 * Which home menu sections the login's configuration turns on: each value is the section's state
 * (0 hidden, 1 enabled, 2 shown but disabled), read when the object is made.
 */
public class NotificationState {
    private final int messageCount;
    private final int surveyCount;
    private final int chatCount;
    private final int hereIAmCount;
    private final String hereIAmText;
    private final int serviceState;
    private final int commandsState;

    public NotificationState() {
        LoginResponse login = RenvaTroApplication.getLoginResponse();
        Config config = login == null ? null : login.getConfig();
        messageCount = config == null ? 0 : state(config.getBtnMisMensajes());
        surveyCount = config == null ? 0 : state(config.getBtnEncuestas());
        chatCount = config == null ? 0 : state(config.getBtnChat());
        hereIAmCount = config == null ? 0 : state(config.getBtnEstoyAqui());
        hereIAmText = config == null || config.getBtnHomeEstoyAquiNombre() == null ? "" : config.getBtnHomeEstoyAquiNombre();
        serviceState = config == null ? 0 : state(config.getBtnRequestService());
        commandsState = config == null ? 0 : state(config.getFuncMisComandos());
    }

    /**
     * Parses the trimmed text, so " 2 " gives 2. A null value fails inside trim() and "abc" fails
     * in parseInt; both are caught and give 0, the hidden state.
     */
    private static int state(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public int getMessageCount() { return messageCount; }

    public int getSurveyCount() { return surveyCount; }

    public int getChatCount() { return chatCount; }

    public int getHereIAmCount() { return hereIAmCount; }

    public String getHereIAmText() { return hereIAmText; }

    public int getServiceState() { return serviceState; }

    public int getCommandsState() { return commandsState; }

    /**
     * True when the configuration now turns on other sections than it did when this was made, so
     * the screen must be built again.
     */
    public boolean needsRestart() {
        // The fresh instance reads whatever login response the application holds now, so the
        // comparison is between that and the one seen at construction.
        NotificationState now = new NotificationState();
        return now.messageCount != messageCount || now.surveyCount != surveyCount || now.chatCount != chatCount
                || now.hereIAmCount != hereIAmCount || now.serviceState != serviceState
                || now.commandsState != commandsState;
    }
}
