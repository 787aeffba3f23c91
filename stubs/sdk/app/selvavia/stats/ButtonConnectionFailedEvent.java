// Stand-in for the connection-failed event of the first Flic button library (no registry serves
// it), on the pattern of PoicButtonDisconnectedEvent; the keys are those EventQueue reads back.
package app.selvavia.stats;

import com.google.gson.JsonObject;

import app.util.Timestamp;

final class ButtonConnectionFailedEvent extends DeviceEvent {
    ButtonConnectionFailedEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, ButtonConnectionFailedData data, Timestamp ts, String uuid) {
        super(Event.EventType.POIC_BUTTON_CONNECTION_FAILED, di, libi, data, ts, uuid);
    }

    static final class ButtonConnectionFailedData extends Event.EventBody {
        final String deviceId;
        final Integer revision;
        final Integer status;

        ButtonConnectionFailedData(String deviceId, Integer revision, Integer status) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.status = status;
        }

        @Override final JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("device_id", deviceId);
            obj.addProperty("revision", revision);
            obj.addProperty("status", status);
            return obj;
        }
    }
}
