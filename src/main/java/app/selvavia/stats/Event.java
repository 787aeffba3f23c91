/*
 * Base for analytics events: each carries a type, device details, a body that serializes itself to
 * JSON, a timestamp and a string id. Subclasses supply toJson. The short constructor stamps the
 * current time and a random UUID, while the long one takes both from the caller, so an event can
 * be rebuilt with the values it had before.
 */
package app.selvavia.stats;

import com.google.gson.JsonObject;

import java.util.UUID;

import app.util.Timestamp;

abstract class Event {
    final DeviceInfo deviceInfo;
    final EventType type;
    final EventBody body;
    final Timestamp clock;
    final String eventId;

    abstract JsonObject toJson();

    Event(EventType type, DeviceInfo devInfo, EventBody body) {
        // A fresh random UUID string on every call, so two events built at the same moment still
        // get distinct ids.
        this(type, devInfo, body, Timestamp.now(), UUID.randomUUID().toString());
    }

    /**
     * Stores all values as given with no checks, so null arguments are kept as null.
     */
    Event(EventType t, DeviceInfo devInfo, EventBody body, Timestamp clock, String eventId) {
        this.type = t;
        this.deviceInfo = devInfo;
        this.body = body;
        this.clock = clock;
        this.eventId = eventId;
    }

    /**
     * Names one kind of event; each of the shown event classes passes one fixed constant to its
     * constructor.
     */
    enum EventType {
        ACTION_ERROR,
        ACTION_EXECUTED,
        ACTION_LOAD_ERROR,
        APP_START,
        SHOW_RATING_DIALOGUE,
        RATING_DIALOGUE_ACTION,
        BUTTON_CLICK,
        BUTTON_DISCOVERED,
        BUTTON_CONNECTED,
        BUTTON_READY,
        BUTTON_DISCONNECTED,
        BUTTON_CONNECTION_FAILED,
        BUTTON_LOAD_ERROR,
        FLIC_EXCEPTION,
        BOOT_COUNTER_UPDATED,
        PLUGIN_ERROR,
        PLUGIN_LOAD_ERROR,
        PROVIDER_ACTIVATED,
        PROVIDER_AUTHORIZED,
        PROVIDER_DISABLED,
        PROVIDER_ENABLED,
        PROVIDER_ERROR,
        PROVIDER_INACTIVATED,
        PROVIDER_LOAD_ERROR,
        PROVIDER_UNAUTHORIZED,
        USER_LOGIN,
        USER_LOGIN_ERROR,
        USER_LOGIN_FACEBOOK,
        USER_LOGIN_FACEBOOK_ERROR,
        USER_LOGOUT,
        USER_LOGOUT_ERROR,
        USER_RESET_PASSWORD,
        USER_RESET_PASSWORD_ERROR,
        USER_SIGNUP,
        USER_SIGNUP_ERROR,
        IOS_LOCATION_DIALOGUE_ALLOW,
        IOS_LOCATION_MANAGER_CHANGE_AUTHORIZATION_STATUS,
        VIRTUAL_BUTTON_CREATED,
        SHOW_BUTTON_GRABBER,
        BUTTON_GRABBED,
        SOFTWARE_UPDATE_INITIATED,
        SOFTWARE_UPDATE_COMPLETED,
        BATTERY_LOG_SAMPLE,
        POIC_LIB_START,
        POIC_BUTTON_CLICK,
        POIC_BUTTON_DISCOVERED,
        POIC_BUTTON_CONNECTED,
        POIC_BUTTON_READY,
        POIC_BUTTON_DISCONNECTED,
        POIC_BUTTON_CONNECTION_FAILED,
        POIC_BOOT_COUNTER_UPDATED,
        POIC_SOFTWARE_UPDATE_INITIATED,
        POIC_SOFTWARE_UPDATE_COMPLETED,
        POIC_SOFTWARE_UPDATE_FAILED,
        POIC_BATTERY_LOG_SAMPLE,
        POIC_BUTTON_CRASH_EVENT
    }

    /**
     * Immutable holder for the device and app identification strings shared by events.
     */
    static final class DeviceInfo {
        final String deviceId;
        final String deviceName;
        final String appVersion;
        final String osVersion;

        DeviceInfo(String deviceId, String deviceName, String appVersion, String osVersion) {
            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.appVersion = appVersion;
            this.osVersion = osVersion;
        }
    }

    /**
     * Payload part of an event; each subclass turns its own fields into a JSON object.
     */
    abstract static class EventBody {
        abstract JsonObject toJson();
    }
}
