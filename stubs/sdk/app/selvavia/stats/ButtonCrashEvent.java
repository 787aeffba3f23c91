// Stand-in for the button-crash event of the first Flic button library (no registry serves it), on
// the pattern of PoicButtonDisconnectedEvent; the keys are those EventQueue reads back.
package app.selvavia.stats;

import com.google.gson.JsonObject;

import app.util.Timestamp;

final class ButtonCrashEvent extends DeviceEvent {
    ButtonCrashEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, ButtonCrashData data, Timestamp ts, String uuid) {
        super(Event.EventType.POIC_BUTTON_CRASH_EVENT, di, libi, data, ts, uuid);
    }

    static final class ButtonCrashData extends Event.EventBody {
        final String deviceId;
        final Integer revision;
        final String dump;

        ButtonCrashData(String deviceId, Integer revision, String dump) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.dump = dump;
        }

        @Override final JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("device_id", deviceId);
            obj.addProperty("revision", revision);
            obj.addProperty("dump", dump);
            return obj;
        }
    }
}
