/*
 * Holds one process-wide, mutable list of chat sessions in a static field.
 */
package app.chat;

import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatSession;

import java.util.ArrayList;

public class MessageStore {
    public static ArrayList<ChatSession> messages = new ArrayList<>();
}
