/*
 * Wraps a boot-counter change as a DeviceEvent of type POIC_BOOT_COUNTER_UPDATED, with a payload
 * of device id, revision and the old and new counter values. The payload's toJson writes these
 * under snake_case keys. The longer constructor also forwards clock data and a
 * microseconds-since-boot string.
 */
package app.selvavia.stats;

import com.google.gson.JsonObject;

import app.util.Timestamp;

final class BootCounterUpdatedEvent extends DeviceEvent {
    BootCounterUpdatedEvent(Event.DeviceInfo deviceInfo, DeviceEvent.LibInfo libInfo, BootCounterUpdatedPayload payload) {
        super(Event.EventType.POIC_BOOT_COUNTER_UPDATED, deviceInfo, libInfo, payload);
    }

    BootCounterUpdatedEvent(Event.DeviceInfo deviceInfo, DeviceEvent.LibInfo libInfo, BootCounterUpdatedPayload payload, Timestamp clockInfo, String microsecondsSinceBoot) {
        super(Event.EventType.POIC_BOOT_COUNTER_UPDATED, deviceInfo, libInfo, payload, clockInfo, microsecondsSinceBoot);
    }

    final static class BootCounterUpdatedPayload extends Event.EventBody {
        final String deviceId;
        final Integer revision;
        final Integer oldValue;
        final Integer newValue;

        BootCounterUpdatedPayload(String deviceId, Integer revision, Integer oldValue, Integer newValue) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        /**
         * Any of the four fields may be null; Gson's addProperty then stores a JSON null for that
         * key rather than dropping it.
         */
        final JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("device_id", deviceId);
            json.addProperty("revision", revision);
            json.addProperty("old_value", oldValue);
            json.addProperty("new_value", newValue);
            return json;
        }
    }
}
