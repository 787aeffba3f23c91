/*
 * Holds a device's open chat sessions from one search reply, returned by getRows as the concrete
 * ArrayList.
 */
package com.renvatro.android.smartpanicsNG.domain.model.chat;

import java.util.ArrayList;

/**
 * The open chats of a device (rest/search/getSmartpanicChats).
 */
public class ChatListResponse {
    private ArrayList<ChatSession> rows;

    public ArrayList<ChatSession> getRows() {
        return rows;
    }
}
