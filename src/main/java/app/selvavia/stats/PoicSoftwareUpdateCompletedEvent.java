/*
 * Event for a finished firmware update, with the button id and the versions before and after as
 * its body.
 */
package app.selvavia.stats;

import com.google.gson.JsonObject;

import app.util.Timestamp;

final class PoicSoftwareUpdateCompletedEvent extends DeviceEvent {
    PoicSoftwareUpdateCompletedEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, UpdateCompletedPayload payload) {
        super(Event.EventType.POIC_SOFTWARE_UPDATE_COMPLETED, di, libi, payload);
    }

    /**
     * Variant taking an explicit timestamp and id string, handed to DeviceEvent unchanged.
     */
    PoicSoftwareUpdateCompletedEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, UpdateCompletedPayload payload, Timestamp ts, String str) {
        super(Event.EventType.POIC_SOFTWARE_UPDATE_COMPLETED, di, libi, payload, ts, str);
    }

    /**
     * Immutable payload; all fields are set once in the constructor.
     */
    static final class UpdateCompletedPayload extends Event.EventBody {
        final String deviceId;
        final Integer oldVersion;
        final Integer newVersion;

        UpdateCompletedPayload(String deviceId, Integer oldVersion, Integer newVersion) {
            this.deviceId = deviceId;
            this.oldVersion = oldVersion;
            this.newVersion = newVersion;
        }

        /**
         * Both versions are written as given, with no check that new differs from old; nulls
         * become JSON null.
         */
        @Override final JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("device_id", this.deviceId);
            obj.addProperty("old_version", this.oldVersion);
            obj.addProperty("new_version", this.newVersion);
            return obj;
        }
    }
}
