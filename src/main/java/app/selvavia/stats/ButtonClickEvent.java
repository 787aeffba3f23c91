/*
 * Wraps a button click as a DeviceEvent of type POIC_BUTTON_CLICK. Its payload carries a click
 * type string, the device id and the revision, and toJson renders them as a flat JSON object; the
 * longer constructor adds clock data.
 */
package app.selvavia.stats;

import com.google.gson.JsonObject;

import app.util.Timestamp;

final class ButtonClickEvent extends DeviceEvent {
    ButtonClickEvent(Event.DeviceInfo deviceInfo, DeviceEvent.LibInfo libInfo, ButtonClickPayload payload) {
        super(Event.EventType.POIC_BUTTON_CLICK, deviceInfo, libInfo, payload);
    }

    ButtonClickEvent(Event.DeviceInfo deviceInfo, DeviceEvent.LibInfo libInfo, ButtonClickPayload payload, Timestamp clockInfo, String microsecondsSinceBoot) {
        super(Event.EventType.POIC_BUTTON_CLICK, deviceInfo, libInfo, payload, clockInfo, microsecondsSinceBoot);
    }

    final static class ButtonClickPayload extends Event.EventBody {
        final String type;
        final String deviceId;
        final Integer revision;

        ButtonClickPayload(String type, String deviceId, Integer revision) {
            this.type = type;
            this.deviceId = deviceId;
            this.revision = revision;
        }

        /**
         * A null field becomes a JSON null under its key instead of being omitted.
         */
        final JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("type", type);
            json.addProperty("device_id", deviceId);
            json.addProperty("revision", revision);
            return json;
        }
    }
}
