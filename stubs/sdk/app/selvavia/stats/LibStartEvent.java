// Stand-in for the library-start event of the first Flic button library (no registry serves it),
// on the pattern of the events beside it in src/main/java/app/selvavia/stats: it carries no data.
package app.selvavia.stats;

import com.google.gson.JsonObject;

import app.util.Timestamp;

final class LibStartEvent extends DeviceEvent {
    LibStartEvent(Event.DeviceInfo di, DeviceEvent.LibInfo libi, LibStartData data, Timestamp ts, String uuid) {
        super(Event.EventType.POIC_LIB_START, di, libi, data, ts, uuid);
    }

    static final class LibStartData extends Event.EventBody {
        @Override final JsonObject toJson() {
            return new JsonObject();
        }
    }
}
