/*
 * Both look-ups are limited to one company and answer through the TaskCallback, with a result or
 * onError.
 */
package qd;

import taskcallbacks.TaskCallback;

/** Server look-ups of the remote-button records (rest/p_SpRemoteBtn) made while pairing a button. */
public interface SyncRequest {
    void fetchByDevice(TaskCallback callback, String host, int companyId, String deviceId, String token);

    void searchByButtonUuid(TaskCallback callback, String host, int companyId, String buttonUuid, String token);
}
