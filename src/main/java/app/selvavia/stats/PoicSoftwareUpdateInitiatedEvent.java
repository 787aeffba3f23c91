/*
 * Event for a firmware update that has started, carrying the button id, the version it runs and
 * the version being installed.
 */
package app.selvavia.stats;

import com.google.gson.JsonObject;

import app.util.Timestamp;

final class PoicSoftwareUpdateInitiatedEvent extends DeviceEvent {
    PoicSoftwareUpdateInitiatedEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, UpdateInitiatedPayload payload) {
        super(Event.EventType.POIC_SOFTWARE_UPDATE_INITIATED, di, libi, payload);
    }

    /**
     * Variant taking an explicit timestamp and id string, handed to DeviceEvent unchanged.
     */
    PoicSoftwareUpdateInitiatedEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, UpdateInitiatedPayload payload, Timestamp ts, String str) {
        super(Event.EventType.POIC_SOFTWARE_UPDATE_INITIATED, di, libi, payload, ts, str);
    }

    static final class UpdateInitiatedPayload extends Event.EventBody {
        final String deviceId;
        /**
         * Boxed Integers allow either version to be unknown (null).
         */
        final Integer currentVersion;
        final Integer updateVersion;

        UpdateInitiatedPayload(String deviceId, Integer currentVersion, Integer updateVersion) {
            this.deviceId = deviceId;
            this.currentVersion = currentVersion;
            this.updateVersion = updateVersion;
        }

        /**
         * Uses current_version and update_version keys, unlike the old_version and new_version
         * names of the completed and failed bodies.
         */
        @Override final JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("device_id", this.deviceId);
            obj.addProperty("current_version", this.currentVersion);
            obj.addProperty("update_version", this.updateVersion);
            return obj;
        }
    }
}
