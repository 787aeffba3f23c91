/*
 * Event for a button that reached the ready state, whose body holds only its id and revision.
 */
package app.selvavia.stats;

import com.google.gson.JsonObject;

import app.util.Timestamp;

final class PoicButtonReadyEvent extends DeviceEvent {
    PoicButtonReadyEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, ReadyPayload payload) {
        super(Event.EventType.POIC_BUTTON_READY, di, libi, payload);
    }

    /**
     * Variant taking an explicit timestamp and id string, handed to DeviceEvent unchanged.
     */
    PoicButtonReadyEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, ReadyPayload payload, Timestamp ts, String str) {
        super(Event.EventType.POIC_BUTTON_READY, di, libi, payload, ts, str);
    }

    static final class ReadyPayload extends Event.EventBody {
        final String deviceId;
        final Integer revision;

        ReadyPayload(String deviceId, Integer revision) {
            this.deviceId = deviceId;
            this.revision = revision;
        }

        /**
         * Produces two keys, device_id and revision; a null revision is written as JSON null, not
         * omitted.
         */
        @Override final JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("device_id", this.deviceId);
            obj.addProperty("revision", this.revision);
            return obj;
        }
    }
}
