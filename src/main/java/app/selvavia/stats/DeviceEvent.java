/*
 * Extends an event with a library version and builds the JSON sent for it. The output has
 * event_type, created_at and uuid, plus a meta block fixed at version 5, then platform and lib
 * blocks, and the body's own JSON under data. The two constructors differ only in whether the
 * clock and uuid are passed in or left to Event.
 */
package app.selvavia.stats;

import com.google.gson.JsonObject;
import app.util.Timestamp;

class DeviceEvent extends Event {

    static final class LibInfo {
        final String libVersion;

        LibInfo(final String libVersion) {
            this.libVersion = libVersion;
        }
    }

    final LibInfo lib;

    DeviceEvent(final EventType eventType, final DeviceInfo deviceInfo, final LibInfo lib,
            final EventBody body) {
        super(eventType, deviceInfo, body);
        this.lib = lib;
    }

    /**
     * Hands an explicit clock and uuid to Event instead of letting Event supply them.
     */
    DeviceEvent(final EventType eventType, final DeviceInfo deviceInfo, final LibInfo lib,
            final EventBody body, final Timestamp clock, final String uuid) {
        super(eventType, deviceInfo, body, clock, uuid);
        this.lib = lib;
    }

    @Override
    final JsonObject toJson() {
        final JsonObject result = new JsonObject();
        result.addProperty("event_type", type.toString());
        result.addProperty("created_at", clock.getTimeMillis());
        result.addProperty("uuid", eventId);

        final JsonObject meta = new JsonObject();
        meta.addProperty("version", 5);
        result.add("meta", meta);

        final DeviceInfo deviceInfo = this.deviceInfo;
        // Fields are paired as follows: vendor from deviceId, os from deviceName, model from
        // appVersion, and manufacturer from osVersion.
        final JsonObject platform = new JsonObject();
        platform.addProperty("vendor", deviceInfo.deviceId);
        platform.addProperty("os", deviceInfo.deviceName);
        platform.addProperty("model", deviceInfo.appVersion);
        platform.addProperty("manufacturer", deviceInfo.osVersion);
        result.add("platform", platform);

        final LibInfo lib = this.lib;
        final JsonObject libinfo = new JsonObject();
        libinfo.addProperty("lib_version", lib.libVersion);
        result.add("lib", libinfo);

        // The body serializes itself, so the shape of data depends on the concrete EventBody.
        result.add("data", body.toJson());
        return result;
    }

}
