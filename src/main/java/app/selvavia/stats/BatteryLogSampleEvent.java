/*
 * Describes a battery-log sample as a DeviceEvent of type POIC_BATTERY_LOG_SAMPLE. Its payload
 * holds a device id, an optional revision, an array of log readings and a start index.
 * fromJsonObject reads the payload from a Gson JsonObject, and toJson writes it back under the
 * same four keys, so the two round-trip. The longer constructor also passes clock data and a
 * microseconds-since-boot string on to DeviceEvent.
 */
package app.selvavia.stats;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.Timestamp;

final class BatteryLogSampleEvent extends DeviceEvent {
    BatteryLogSampleEvent(Event.DeviceInfo deviceInfo, DeviceEvent.LibInfo libInfo, BatteryLogSamplePayload payload) {
        super(Event.EventType.POIC_BATTERY_LOG_SAMPLE, deviceInfo, libInfo, payload);
    }

    BatteryLogSampleEvent(Event.DeviceInfo deviceInfo, DeviceEvent.LibInfo libInfo, BatteryLogSamplePayload payload, Timestamp clockInfo, String microsecondsSinceBoot) {
        super(Event.EventType.POIC_BATTERY_LOG_SAMPLE, deviceInfo, libInfo, payload, clockInfo, microsecondsSinceBoot);
    }

    final static class BatteryLogSamplePayload extends Event.EventBody {
        final String deviceId;
        final Integer revision;
        final Integer[] batteryLog;
        final Integer startIndex;

        BatteryLogSamplePayload(String deviceId, Integer revision, Integer[] batteryLog, Integer startIndex) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.batteryLog = batteryLog;
            this.startIndex = startIndex;
        }

        /**
         * Every key except revision must be present, because json.get returns null for a missing
         * key and the chained call then throws; an empty battery_log array gives a zero-length
         * log.
         */
        static BatteryLogSamplePayload fromJsonObject(JsonObject json) {
            JsonArray jsonArray = json.getAsJsonArray("battery_log");
            Integer[] batteryLog = new Integer[jsonArray.size()];

            for (int i = 0; i < jsonArray.size(); i++) {
                batteryLog[i] = jsonArray.get(i).getAsInt();
            }

            // A JSON null revision becomes a Java null, which matches what toJson writes for a
            // null revision.
            BatteryLogSamplePayload payload = new BatteryLogSamplePayload(
                    json.get("device_id").getAsString(),
                    json.get("revision").isJsonNull() ? null : json.get("revision").getAsInt(),
                    batteryLog,
                    json.get("start_index").getAsInt()
            );
            return payload;
        }

        final JsonObject toJson() {
            JsonArray array = new JsonArray();
            for (Integer value : batteryLog) {
                array.add(value);
            }

            JsonObject json = new JsonObject();
            json.addProperty("device_id", deviceId);
            json.addProperty("revision", revision);
            json.add("battery_log", array);
            json.addProperty("start_index", startIndex);
            return json;
        }
    }
}
