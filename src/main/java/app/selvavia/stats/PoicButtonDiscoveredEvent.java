/*
 * Event for a button seen during discovery; its body carries id, revision, signal strength and
 * private-mode state.
 */
package app.selvavia.stats;

import com.google.gson.JsonObject;

import app.util.Timestamp;

final class PoicButtonDiscoveredEvent extends DeviceEvent {
    PoicButtonDiscoveredEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, DiscoveredPayload payload) {
        super(Event.EventType.POIC_BUTTON_DISCOVERED, di, libi, payload);
    }

    /**
     * Variant taking an explicit timestamp and id string, handed to DeviceEvent unchanged.
     */
    PoicButtonDiscoveredEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, DiscoveredPayload payload, Timestamp ts, String str) {
        super(Event.EventType.POIC_BUTTON_DISCOVERED, di, libi, payload, ts, str);
    }

    static final class DiscoveredPayload extends Event.EventBody {
        final String deviceId;
        final Integer revision;
        /**
         * Kept as a boxed Integer, so an unknown reading can stay null and is written as JSON
         * null.
         */
        final Integer rssi;
        final Boolean privateMode;

        DiscoveredPayload(String deviceId, Integer revision, Integer rssi, Boolean privateMode) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.rssi = rssi;
            this.privateMode = privateMode;
        }

        /**
         * Keys are snake_case, e.g. privateMode becomes private_mode; null values are emitted as
         * JSON null.
         */
        @Override final JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("device_id", this.deviceId);
            obj.addProperty("revision", this.revision);
            obj.addProperty("rssi", this.rssi);
            obj.addProperty("private_mode", this.privateMode);
            return obj;
        }
    }
}
