/*
 * Both calls take the server host and port and a token. They answer through the given TaskCallback
 * instead of returning a value.
 */
package api;

import taskcallbacks.TaskCallback;

/** The server record of this phone's paired button (rest/p_SpRemoteBtn): read it, or delete it. */
public interface ServerApi {
    void getRemoteButton(TaskCallback callback, String host, int port, String deviceId, String token);

    /** Answers onResult(Boolean) whether the record was deleted. */
    void deleteRemoteButton(TaskCallback callback, String host, int port, String token, String serverId);
}
