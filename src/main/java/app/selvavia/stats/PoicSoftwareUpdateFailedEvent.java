/*
 * Event for a firmware update that did not complete, carrying the button id, old and new versions
 * and a status code.
 */
package app.selvavia.stats;

import com.google.gson.JsonObject;

import app.util.Timestamp;

final class PoicSoftwareUpdateFailedEvent extends DeviceEvent {
    PoicSoftwareUpdateFailedEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, UpdateFailedPayload payload) {
        super(Event.EventType.POIC_SOFTWARE_UPDATE_FAILED, di, libi, payload);
    }

    /**
     * Variant taking an explicit timestamp and id string, handed to DeviceEvent unchanged.
     */
    PoicSoftwareUpdateFailedEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, UpdateFailedPayload payload, Timestamp ts, String str) {
        super(Event.EventType.POIC_SOFTWARE_UPDATE_FAILED, di, libi, payload, ts, str);
    }

    static final class UpdateFailedPayload extends Event.EventBody {
        final String deviceId;
        final Integer oldVersion;
        final Integer newVersion;
        /**
         * Boxed so it may be null; toJson then writes status as JSON null.
         */
        final Integer status;

        UpdateFailedPayload(String deviceId, Integer oldVersion, Integer newVersion, Integer status) {
            this.deviceId = deviceId;
            this.oldVersion = oldVersion;
            this.newVersion = newVersion;
            this.status = status;
        }

        /**
         * Shares the device_id, old_version and new_version keys with the completed event's body
         * and adds status.
         */
        @Override final JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("device_id", this.deviceId);
            obj.addProperty("old_version", this.oldVersion);
            obj.addProperty("new_version", this.newVersion);
            obj.addProperty("status", this.status);
            return obj;
        }
    }
}
