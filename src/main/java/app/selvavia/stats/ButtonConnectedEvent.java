/*
 * Wraps a button connection as a DeviceEvent of type POIC_BUTTON_CONNECTED. Its payload holds only
 * the device id and the revision, and toJson writes both; the longer constructor forwards clock
 * data.
 */
package app.selvavia.stats;

import com.google.gson.JsonObject;

import app.util.Timestamp;

final class ButtonConnectedEvent extends DeviceEvent {
    ButtonConnectedEvent(Event.DeviceInfo deviceInfo, DeviceEvent.LibInfo libInfo, ButtonConnectedPayload payload) {
        super(Event.EventType.POIC_BUTTON_CONNECTED, deviceInfo, libInfo, payload);
    }

    ButtonConnectedEvent(Event.DeviceInfo deviceInfo, DeviceEvent.LibInfo libInfo, ButtonConnectedPayload payload, Timestamp clockInfo, String microsecondsSinceBoot) {
        super(Event.EventType.POIC_BUTTON_CONNECTED, deviceInfo, libInfo, payload, clockInfo, microsecondsSinceBoot);
    }

    final static class ButtonConnectedPayload extends Event.EventBody {
        final String deviceId;
        final Integer revision;

        ButtonConnectedPayload(String deviceId, Integer revision) {
            this.deviceId = deviceId;
            this.revision = revision;
        }

        /**
         * Uses the same device_id and revision keys as the other device event payloads, and a null
         * value is written as JSON null.
         */
        final JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("device_id", deviceId);
            json.addProperty("revision", revision);
            return json;
        }
    }
}
