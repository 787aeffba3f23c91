/*
 * Event recording that a button disconnected, with the button's id, revision and a status code as
 * its JSON body.
 */
package app.selvavia.stats;

import com.google.gson.JsonObject;

import app.util.Timestamp;

final class PoicButtonDisconnectedEvent extends DeviceEvent {
    PoicButtonDisconnectedEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, DisconnectedPayload payload) {
        super(Event.EventType.POIC_BUTTON_DISCONNECTED, di, libi, payload);
    }

    /**
     * Variant taking an explicit timestamp and id string, handed to DeviceEvent unchanged.
     */
    PoicButtonDisconnectedEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, DisconnectedPayload payload, Timestamp ts, String str) {
        super(Event.EventType.POIC_BUTTON_DISCONNECTED, di, libi, payload, ts, str);
    }

    static final class DisconnectedPayload extends Event.EventBody {
        final String deviceId;
        final Integer revision;
        final Integer status;

        DisconnectedPayload(String deviceId, Integer revision, Integer status) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.status = status;
        }

        /**
         * Null Integer fields become JSON null entries rather than being left out, since Gson's
         * addProperty writes JsonNull for null values.
         */
        @Override final JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("device_id", this.deviceId);
            obj.addProperty("revision", this.revision);
            obj.addProperty("status", this.status);
            return obj;
        }
    }
}
