/*
 * Keeps usage-statistics events both in an SQLite "events" table and in an in-memory map keyed by
 * row id, and uploads them as JSON batches. start2 must run first: it sets the database and
 * handler, reloads stored rows into the map and starts a background thread that flushes every
 * eight hours. enqueue writes each event to the table and the map, and calls uploadEvents once the
 * map holds 100 entries. uploadEvents moves a snapshot out of the map and hands it to
 * UploadRequest on the handler. The upload result decides whether the snapshot's rows are deleted
 * or returned to the map for a later try, with the map capped at 10,000 entries.
 */
package app.selvavia.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import app.util.Timestamp;

/**
 * The map is guarded by this instance's lock in uploadEvents, flushIfPending, enqueue and the
 * upload callback helpers; start2 fills it without taking the lock.
 */
class EventQueue {
    static final Logging.Logger LOG = Logging.Logger.forClass(EventQueue.class);

    /**
     * Runs both the batch preparation and the UploadRequest; it is set by start2 and is null
     * before then.
     */
    Handler handler;
    /**
     * Events awaiting upload, keyed by the SQLite row id returned on insert, which is also the key
     * used to delete that row later.
     */
    private final Map<Integer, Event> events;
    /**
     * Set in start2; enqueue and the upload callbacks need it.
     */
    private StatsDatabaseHelper database;
    /**
     * Cap on the in-memory map: enqueue stores nothing new, and a failed upload stops returning
     * events, once the map holds this many.
     */
    private final int maxQueueSize = 10000;
    /**
     * enqueue calls uploadEvents whenever the map holds at least this many events, so while an
     * upload is throttled every further enqueue tries again.
     */
    private final int flushThreshold = 100;
    /**
     * When the last upload started; null means none has started yet, or a value found to lie in
     * the future was discarded.
     */
    private Timestamp lastUploadTime;

    /**
     * Leaves database and handler null, so start2 must be called before enqueue or any upload.
     */
    EventQueue() {
        events = new HashMap<>();
        lastUploadTime = null;
    }

    /**
     * Receives one UploadResult code when an upload ends; uploadEvents creates one callback per
     * batch.
     */
    abstract static class UploadCallback {

        /**
         * Plain int codes, not an enum; onResult switches on these values.
         */
        static final class UploadResult {
            public final static int CONNECTION_ERROR = 1;
            public final static int FAILED = 2;
            public final static int BAD_REQUEST = 3;
            public final static int UNAUTHORIZED = 4;
            public final static int SUCCESS = 5;

            /**
             * Every code in declaration order, 1 through 5.
             */
            private final static int[] CODES = {
                    CONNECTION_ERROR,
                    FAILED,
                    BAD_REQUEST,
                    UNAUTHORIZED,
                    SUCCESS
            };

            /**
             * Returns a copy so callers cannot change CODES.
             */
            public static int[] values() {
                return CODES.clone();
            }
        }

        abstract void onResult(int result);
    }

    /**
     * Runs under the instance lock and takes a snapshot of the map before clearing it, so events
     * enqueued during the upload land in the emptied map and are not part of this batch. From then
     * on the snapshot belongs to the posted Runnable and its callback. When throttled, the method
     * returns before taking the snapshot, so the events stay in the map and the next enqueue or
     * flush tries again.
     */
    private synchronized void uploadEvents() {
        // Skip if the last upload is too recent; forget it if it lies in the future
        if (lastUploadTime != null && lastUploadTime.isAfter(Timestamp.now().minus(1))) {
            // Clearing the value still returns here, so the upload happens on the following call.
            if (lastUploadTime.isAfter(Timestamp.now()))
                lastUploadTime = null;
            return;
        } else
            lastUploadTime = Timestamp.now();

        // Copy before clear: this snapshot is the batch that the callback later deletes or returns
        // to the map.
        final Map<Integer, Event> snapshot = new HashMap<>(this.events);
        this.events.clear();

        // JSON building and the request run on the handler thread, outside the lock.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // The callback closes over snapshot; each branch either deletes the batch's rows
                // or gives the batch another chance.
                UploadCallback callback = new UploadCallback() {
                    @Override
                    final void onResult(int result) {
                        // Accepted uploads and requests rejected as bad or unauthorized all delete
                        // the rows, so those batches are not retried; connection errors and other
                        // failures keep them. Any other code takes no action.
                        switch (result) {
                            case UploadCallback.UploadResult.SUCCESS:
                                deleteEvents();
                                break;
                            case UploadCallback.UploadResult.CONNECTION_ERROR:
                            case UploadCallback.UploadResult.FAILED:
                                cacheOrDeleteOverflow();
                                break;
                            case UploadCallback.UploadResult.BAD_REQUEST:
                            case UploadCallback.UploadResult.UNAUTHORIZED:
                                deleteEvents();
                                break;
                        }
                    }

                    // Deletes each snapshot row by id under the instance lock; an SQLiteException
                    // ends the loop silently and leaves the remaining rows in the table, where
                    // start2 loads them again at the next start.
                    private void deleteEvents() {
                        synchronized (EventQueue.this) {
                            try {
                                SQLiteDatabase db = database.getWritableDatabase();
                                for (int id : snapshot.keySet())
                                    db.delete("events", "id = ?", new String[]{((Integer) id).toString()});
                            } catch (SQLiteException ignored) {
                            }
                        }
                    }

                    // Returns snapshot events to the map until it holds maxQueueSize entries, and
                    // deletes the rest from the table for good. Example: with 9,950 events in the
                    // map and a 100-event snapshot with distinct ids, 50 go back to the map and 50
                    // rows are deleted.
                    private void cacheOrDeleteOverflow() {
                        synchronized (EventQueue.this) {
                            Map<Integer, Event> deleteFromDatabase = new HashMap<>();
                            for (Map.Entry<Integer, Event> entry : snapshot.entrySet()) {
                                // The size is checked before each put, so the map does not grow
                                // past maxQueueSize here.
                                if (EventQueue.this.events.size() < maxQueueSize)
                                    EventQueue.this.events.put(entry.getKey(), entry.getValue());
                                else
                                    deleteFromDatabase.put(entry.getKey(), entry.getValue());
                            }
                            try {
                                SQLiteDatabase db = database.getWritableDatabase();
                                for (int id : deleteFromDatabase.keySet())
                                    db.delete("events", "id = ?", new String[]{((Integer) id).toString()});
                            } catch (SQLiteException ignored) {
                            }
                        }
                    }
                };

                // The same target is built for every batch.
                String url = new Uri.Builder()
                        .scheme("https")
                        .encodedAuthority("statistics.example:443")
                        .path("api/v1/statistics")
                        .build().toString();

                // Each event is serialized by its own toJson; the array follows HashMap iteration
                // order, not the order in which events were enqueued.
                JsonArray data = new JsonArray();
                for (Event event : snapshot.values())
                    data.add(event.toJson());

                // The pretty-printed copy only goes to the log; the request body below uses the
                // compact data.toString().
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                LOG.log("PoicButtonUploadQueue", gson.toJson(data));

                try {
                    // UTF-8 is a standard charset, so the catch below is not expected to run, but
                    // if it does it reports FAILED and the batch is kept.
                    StringEntity body = new StringEntity(data.toString(), "UTF-8");
                    body.setContentType("application/json");
                    // Posting UploadRequest as a separate message on the same handler makes the
                    // network call run after this Runnable has finished.
                    handler.post(new UploadRequest(EventQueue.this, url, body, callback));
                } catch (UnsupportedEncodingException ignore) {
                    callback.onResult(UploadCallback.UploadResult.FAILED);
                }
            }
        });
    }

    /**
     * Called by the periodic thread; uploads only when something is queued, and the throttle in
     * uploadEvents still applies.
     */
    final synchronized void flushIfPending() {
        if (this.events.size() > 0)
            uploadEvents();
    }

    /**
     * Must be called once, before enqueue. Loads every stored row back into the map under its row
     * id, so events never confirmed as uploaded survive a restart, then starts the flush thread.
     * Rows that fail to parse are left out of the map but stay in the table.
     */
    final void start2(Context context, Handler handler) {
        // Eight hours is 8 * 3,600,000 = 28,800,000 ms, which fits in an int.
        final int MILLISECONDS_PER_HOUR = 60 * 60 * 1000;

        this.database = new StatsDatabaseHelper(context);
        this.handler = handler;

        try {
            // An SQLiteException while opening or querying abandons the whole load, leaving the
            // map to be filled only by enqueue.
            SQLiteDatabase db = database.getReadableDatabase();
            Cursor cursor = db.query("events", new String[]{"id", "json"}, null, null, null, null, null);
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
            // never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Each row is parsed inside its own try, so one malformed or unknown row does not
                // stop the rest; on any exception that row is left out of the map.
                try {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    JsonParser parser = new JsonParser();
                    JsonObject root = parser.parse(json).getAsJsonObject();
                    JsonObject meta = root.getAsJsonObject("meta");
                    // Only meta.version 5 is understood; any other version throws and the row is
                    // skipped.
                    int version = meta.get("version").getAsInt();
                    switch (version) {
                        case 5:
                            Event event = null;
                            // valueOf throws for a name not in Event.EventType, which also skips
                            // the row.
                            Event.EventType type = Event.EventType.valueOf(root.get("event_type").getAsString());
                            long timestamp = root.get("created_at").getAsLong();
                            String uuid = root.get("uuid").getAsString();
                            JsonObject platform = root.getAsJsonObject("platform");
                            // DeviceInfo is built from platform.vendor, platform.os,
                            // platform.model and platform.manufacturer, in that order.
                            String os = platform.get("vendor").getAsString();
                            String os_version = platform.get("os").getAsString();
                            String model = platform.get("model").getAsString();
                            String manufacturer = platform.get("manufacturer").getAsString();
                            Event.DeviceInfo deviceInfo = new Event.DeviceInfo(os, os_version, model, manufacturer);
                            // Every listed type shares the lib block read below; any other type
                            // throws.
                            switch (type) {
                                case POIC_LIB_START:
                                case POIC_BUTTON_CLICK:
                                case POIC_BUTTON_DISCOVERED:
                                case POIC_BUTTON_CONNECTED:
                                case POIC_BUTTON_READY:
                                case POIC_BUTTON_DISCONNECTED:
                                case POIC_BUTTON_CONNECTION_FAILED:
                                case POIC_BOOT_COUNTER_UPDATED:
                                case POIC_SOFTWARE_UPDATE_INITIATED:
                                case POIC_SOFTWARE_UPDATE_COMPLETED:
                                case POIC_SOFTWARE_UPDATE_FAILED:
                                case POIC_BATTERY_LOG_SAMPLE:
                                case POIC_BUTTON_CRASH_EVENT: {
                                    if (version != 5)
                                        throw new IllegalArgumentException("Unsupported poic event version");

                                    // lib.lib_version is required for every listed type; if it is
                                    // absent, the call throws and the row is skipped.
                                    String lib_version = root.getAsJsonObject("lib").get("lib_version").getAsString();
                                    DeviceEvent.LibInfo libInfo = new DeviceEvent.LibInfo(lib_version);

                                    switch (type) {
                                        case POIC_LIB_START:
                                            JsonObject libStartRoot = root.getAsJsonObject("data");
                                            LibStartEvent.LibStartData libStartData = new LibStartEvent.LibStartData();
                                            event = new LibStartEvent(deviceInfo, libInfo, libStartData, new Timestamp(timestamp), uuid);
                                            break;
                                        case POIC_BUTTON_CLICK:
                                            JsonObject buttonClickRoot = root.getAsJsonObject("data");
                                            String clickType = buttonClickRoot.get("type").getAsString();
                                            String clickDeviceId = buttonClickRoot.get("device_id").getAsString();
                                            // revision may be JSON null, which becomes a null
                                            // Integer; if the key is absent, Gson's get returns
                                            // null and isJsonNull throws, which skips the row.
                                            Integer clickRevision = buttonClickRoot.get("revision").isJsonNull() ? null : buttonClickRoot.get("revision").getAsInt();
                                            ButtonClickEvent.ButtonClickPayload buttonClickData = new ButtonClickEvent.ButtonClickPayload(clickType, clickDeviceId, clickRevision);
                                            event = new ButtonClickEvent(deviceInfo, libInfo, buttonClickData, new Timestamp(timestamp), uuid);
                                            break;
                                        case POIC_BUTTON_DISCOVERED:
                                            JsonObject buttonDiscoveredRoot = root.getAsJsonObject("data");
                                            String discoveredDeviceId = buttonDiscoveredRoot.get("device_id").getAsString();
                                            Integer discoveredRevision = buttonDiscoveredRoot.get("revision").isJsonNull() ? null : buttonDiscoveredRoot.get("revision").getAsInt();
                                            Integer discoveredRssi = buttonDiscoveredRoot.get("rssi").isJsonNull() ? null : buttonDiscoveredRoot.get("rssi").getAsInt();
                                            // private_mode must be present and boolean, unlike
                                            // revision and rssi, which accept JSON null.
                                            Boolean discoveredPrivateMode = buttonDiscoveredRoot.get("private_mode").getAsBoolean();
                                            PoicButtonDiscoveredEvent.DiscoveredPayload buttonDiscoveredData = new PoicButtonDiscoveredEvent.DiscoveredPayload(discoveredDeviceId, discoveredRevision, discoveredRssi, discoveredPrivateMode);
                                            event = new PoicButtonDiscoveredEvent(deviceInfo, libInfo, buttonDiscoveredData, new Timestamp(timestamp), uuid);
                                            break;
                                        case POIC_BUTTON_CONNECTED:
                                            JsonObject buttonConnectedRoot = root.getAsJsonObject("data");
                                            String connectedDeviceId = buttonConnectedRoot.get("device_id").getAsString();
                                            Integer connectedRevision = buttonConnectedRoot.get("revision").isJsonNull() ? null : buttonConnectedRoot.get("revision").getAsInt();
                                            ButtonConnectedEvent.ButtonConnectedPayload buttonConnectedData = new ButtonConnectedEvent.ButtonConnectedPayload(connectedDeviceId, connectedRevision);
                                            event = new ButtonConnectedEvent(deviceInfo, libInfo, buttonConnectedData, new Timestamp(timestamp), uuid);
                                            break;
                                        case POIC_BUTTON_READY:
                                            JsonObject buttonReadyRoot = root.getAsJsonObject("data");
                                            String readyDeviceId = buttonReadyRoot.get("device_id").getAsString();
                                            Integer readyRevision = buttonReadyRoot.get("revision").isJsonNull() ? null : buttonReadyRoot.get("revision").getAsInt();
                                            PoicButtonReadyEvent.ReadyPayload buttonReadyData = new PoicButtonReadyEvent.ReadyPayload(readyDeviceId, readyRevision);
                                            event = new PoicButtonReadyEvent(deviceInfo, libInfo, buttonReadyData, new Timestamp(timestamp), uuid);
                                            break;
                                        case POIC_BUTTON_DISCONNECTED:
                                            JsonObject buttonDisconnectedRoot = root.getAsJsonObject("data");
                                            String disconnectedDeviceId = buttonDisconnectedRoot.get("device_id").getAsString();
                                            Integer disconnectedRevision = buttonDisconnectedRoot.get("revision").isJsonNull() ? null : buttonDisconnectedRoot.get("revision").getAsInt();
                                            // status has no null handling, so a null or missing
                                            // status skips the row.
                                            Integer disconnectedStatus = buttonDisconnectedRoot.get("status").getAsInt();
                                            PoicButtonDisconnectedEvent.DisconnectedPayload buttonDisconnectedData = new PoicButtonDisconnectedEvent.DisconnectedPayload(disconnectedDeviceId, disconnectedRevision, disconnectedStatus);
                                            event = new PoicButtonDisconnectedEvent(deviceInfo, libInfo, buttonDisconnectedData, new Timestamp(timestamp), uuid);
                                            break;
                                        case POIC_BUTTON_CONNECTION_FAILED:
                                            JsonObject buttonConnectionFailedRoot = root.getAsJsonObject("data");
                                            String connectionFailedId = buttonConnectionFailedRoot.get("device_id").getAsString();
                                            Integer connectionFailedRevision = buttonConnectionFailedRoot.get("revision").isJsonNull() ? null : buttonConnectionFailedRoot.get("revision").getAsInt();
                                            Integer connectionFailedStatus = buttonConnectionFailedRoot.get("status").getAsInt();
                                            ButtonConnectionFailedEvent.ButtonConnectionFailedData buttonConnectionFailedData = new ButtonConnectionFailedEvent.ButtonConnectionFailedData(connectionFailedId, connectionFailedRevision, connectionFailedStatus);
                                            event = new ButtonConnectionFailedEvent(deviceInfo, libInfo, buttonConnectionFailedData, new Timestamp(timestamp), uuid);
                                            break;
                                        case POIC_BOOT_COUNTER_UPDATED:
                                            JsonObject bootCountRoot = root.getAsJsonObject("data");
                                            String packetDeviceId = bootCountRoot.get("device_id").getAsString();
                                            Integer packetRevision = bootCountRoot.get("revision").isJsonNull() ? null : bootCountRoot.get("revision").getAsInt();
                                            Integer counterOld = bootCountRoot.get("old_value").getAsInt();
                                            Integer counterNew = bootCountRoot.get("new_value").getAsInt();
                                            BootCounterUpdatedEvent.BootCounterUpdatedPayload packetData = new BootCounterUpdatedEvent.BootCounterUpdatedPayload(packetDeviceId, packetRevision, counterOld, counterNew);
                                            event = new BootCounterUpdatedEvent(deviceInfo, libInfo, packetData, new Timestamp(timestamp), uuid);
                                            break;
                                        case POIC_SOFTWARE_UPDATE_INITIATED:
                                            JsonObject updateInitiatedRoot = root.getAsJsonObject("data");
                                            String initiatedDeviceId = updateInitiatedRoot.get("device_id").getAsString();
                                            // Update events carry versions instead of a revision,
                                            // and every one of these fields is required.
                                            Integer initiatedCurrentVersion = updateInitiatedRoot.get("current_version").getAsInt();
                                            Integer initiatedUpdateVersion = updateInitiatedRoot.get("update_version").getAsInt();
                                            PoicSoftwareUpdateInitiatedEvent.UpdateInitiatedPayload updateInitiatedData = new PoicSoftwareUpdateInitiatedEvent.UpdateInitiatedPayload(initiatedDeviceId, initiatedCurrentVersion, initiatedUpdateVersion);
                                            event = new PoicSoftwareUpdateInitiatedEvent(deviceInfo, libInfo, updateInitiatedData, new Timestamp(timestamp), uuid);
                                            break;
                                        case POIC_SOFTWARE_UPDATE_COMPLETED:
                                            JsonObject updateCompletedRoot = root.getAsJsonObject("data");
                                            String completedDeviceId = updateCompletedRoot.get("device_id").getAsString();
                                            Integer completedOldVersion = updateCompletedRoot.get("old_version").getAsInt();
                                            Integer completedNewVersion = updateCompletedRoot.get("new_version").getAsInt();
                                            PoicSoftwareUpdateCompletedEvent.UpdateCompletedPayload updateCompletedData = new PoicSoftwareUpdateCompletedEvent.UpdateCompletedPayload(completedDeviceId, completedOldVersion, completedNewVersion);
                                            event = new PoicSoftwareUpdateCompletedEvent(deviceInfo, libInfo, updateCompletedData, new Timestamp(timestamp), uuid);
                                            break;
                                        case POIC_SOFTWARE_UPDATE_FAILED:
                                            JsonObject updateFailedRoot = root.getAsJsonObject("data");
                                            String failedDeviceId = updateFailedRoot.get("device_id").getAsString();
                                            Integer failedOldVersion = updateFailedRoot.get("old_version").getAsInt();
                                            Integer failedNewVersion = updateFailedRoot.get("new_version").getAsInt();
                                            Integer failedUpdateStatus = updateFailedRoot.get("status").getAsInt();
                                            PoicSoftwareUpdateFailedEvent.UpdateFailedPayload updateFailedData = new PoicSoftwareUpdateFailedEvent.UpdateFailedPayload(failedDeviceId, failedOldVersion, failedNewVersion, failedUpdateStatus);
                                            event = new PoicSoftwareUpdateFailedEvent(deviceInfo, libInfo, updateFailedData, new Timestamp(timestamp), uuid);
                                            break;
                                        case POIC_BATTERY_LOG_SAMPLE:
                                            JsonObject batteryLogSampleRoot = root.getAsJsonObject("data");
                                            // Parsing of battery samples is left to the payload's
                                            // fromJsonObject.
                                            BatteryLogSampleEvent.BatteryLogSamplePayload batteryLogSampleData = BatteryLogSampleEvent.BatteryLogSamplePayload.fromJsonObject(batteryLogSampleRoot);
                                            event = new BatteryLogSampleEvent(deviceInfo, libInfo, batteryLogSampleData, new Timestamp(timestamp), uuid);
                                            break;
                                        case POIC_BUTTON_CRASH_EVENT:
                                            JsonObject crashEventRoot = root.getAsJsonObject("data");
                                            String crashEventDeviceId = crashEventRoot.get("device_id").getAsString();
                                            Integer crashEventRevision = crashEventRoot.get("revision").isJsonNull() ? null : crashEventRoot.get("revision").getAsInt();
                                            // dump is required as a string.
                                            String crashEventDump = crashEventRoot.get("dump").getAsString();
                                            ButtonCrashEvent.ButtonCrashData crashEventData = new ButtonCrashEvent.ButtonCrashData(crashEventDeviceId, crashEventRevision, crashEventDump);
                                            event = new ButtonCrashEvent(deviceInfo, libInfo, crashEventData, new Timestamp(timestamp), uuid);
                                            break;
                                        default:
                                            throw new IllegalArgumentException("Invalid poic event type");
                                    }
                                    break;
                                }
                                default:
                                    throw new IllegalArgumentException("Invalid event type: " + type);
                            }
                            // Keyed by the row id, so a later upload deletes exactly this row.
                            this.events.put(id, event);
                            break;
                        default:
                            throw new IllegalArgumentException("Unsupported event version: " + version);
                    }
                } catch (Exception ignored) {
                }
                // Advancing outside the inner try keeps the loop moving past rows that threw.
                cursor.moveToNext();
            }
            // A failure while closing is ignored; events already loaded stay in the map.
            try {
                cursor.close();
            } catch (SQLiteException ignored) {
            }
        } catch (SQLiteException ignored) {
        }

        // Flush pending events every eight hours
        Runnable periodicUpload = new Runnable() {
            public void run() {
                // The thread never exits: exceptions from sleep or flushIfPending are swallowed
                // and the loop continues. The first flush comes eight hours after start2, not
                // right away.
                while (true) {
                    try {
                        Thread.sleep(MILLISECONDS_PER_HOUR * 8);
                        flushIfPending();
                    } catch (Exception ignored) {
                    }
                }
            }
        };
        // A plain thread rather than the handler, so the long sleep does not block the handler.
        new Thread(periodicUpload).start();
    }

    /**
     * Writes the event's JSON to the table and keeps the event in the map under the returned row
     * id; returns true only when both steps happen. At maxQueueSize nothing is stored and false is
     * returned. Either way, a map of 100 or more events triggers an upload attempt.
     */
    final synchronized boolean enqueue(Event event) {
        boolean success = false;
        if (events.size() < maxQueueSize) {
            try {
                SQLiteDatabase db = database.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("json", event.toJson().toString());
                // insert returns the new row's id as a long, narrowed to int for the map key.
                int id = (int) db.insert("events", null, values);
                events.put(id, event);
                success = true;
            } catch (SQLiteException ignored) {
            }
        }
        if (events.size() >= flushThreshold)
            uploadEvents();
        return success;
    }
}
