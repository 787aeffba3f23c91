/*
 * Defines the two writes of a button's alarm action. registerAction fills in this phone's id
 * itself. registerDeviceAction takes a device id and a device name, which SyncRequestImpl stores
 * as the button.
 */
package qd;

import taskcallbacks.TaskCallback;

/**
 * Stores on the server which alarm a paired button raises (rest/p_SpRemoteBtn): the row carries the
 * button (srb_button_uuid) and this phone's id (srb_spimei); the reply is {"Id":...}.
 */
public interface AssociationService {
    void registerAction(TaskCallback callback, String host, int port, int accountId, String action, String buttonKey, String signature, String token);

    void registerDeviceAction(TaskCallback callback, String host, int port, String deviceName, int accountId, String action, String deviceId, String signature, String token);
}
