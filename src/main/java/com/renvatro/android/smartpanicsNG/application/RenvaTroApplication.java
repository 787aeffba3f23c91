/*
 * Android builds this object before any other component, and onCreate fills the static handles
 * (instance, serverConfig, session, preferences) that the other classes reach through static
 * getters, so none of them may be used before it runs. It also keeps alarm flags in memory, which
 * are lost with the process, tracks the resumed activity, sets up WorkManager with the tracking
 * worker's factory and runs the unique "tracking" work. Settings, the login reply and the
 * geofences go to one preferences file, while the geofence retry flag lives in a separate "CONFIG"
 * file.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.renvatro.android.smartpanicsNG.domain.Language;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import app.config2.LoginResponse;
import app.config2.ServerEndpoint;
import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.renvatro.android.smartpanicsNG.service.workers.WorkerTrackingLocation;

import dh.RequestIdGenerator;
import location.ConnectivityChecker;
import tracking.TrackingSettings;
import model.Geofence;
import rh.AlarmEventListener;
import com.renvatro.android.smartpanicsNG.domain.JsonResponseHandler;
import app.config2.SmartPanicAccount;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * The application: holds the process-wide instance that the rest of the code reaches statically,
 * and the stores the app saves and reads back (server, session, preferences, language), all in
 * the SharedPreferences file {@link #PREFS}.
 */
public class RenvaTroApplication extends Application {
    public static final String PREFS = "renvatro_app";

    /**
     * Set in onCreate and null before it, so static helpers such as getLoginResponse and
     * retryGeofencePermission need onCreate to have run.
     */
    public static RenvaTroApplication instance;
    public static ServerConfig serverConfig;
    private static Session session;
    private static Preferences preferences;
    /**
     * Created with the class rather than in onCreate, since it keeps no state of its own and reads
     * the login reply on each call.
     */
    private static final AppSettings appSettings = new AppSettings();

    /** Shake sensitivity used by the shake listener (16 low, 10 medium, 4 high). */
    public static int shakeThreshold = 10;
    /**
     * Filled in onCreate; sensor stays null when there is no sensor service or no accelerometer.
     */
    public static SensorManager sensorManager;
    public static Sensor sensor;
    /** The shake detector: a shake stronger than shakeThreshold (in m/s2 above gravity) raises an SOS. */
    public static SensorEventListener powerButtonDetector = new SensorEventListener() {
        private long lastShake;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Magnitude of the acceleration vector minus gravity: a phone at rest reads about 9.81
            // m/s2 and gives about 0, while a jolt of 25 m/s2 gives about 15.2, above the medium
            // threshold of 10.
            float x = event.values[0], y = event.values[1], z = event.values[2];
            double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
            long now = SystemClock.elapsedRealtime();
            // At most one SOS per three seconds; lastShake starts at 0 and elapsedRealtime counts
            // from boot, so the first strong shake normally fires at once.
            if (acceleration > shakeThreshold && now - lastShake > 3000) {
                lastShake = now;
                // Uses the same explicit broadcast as the power-button trigger, with the
                // application as context, since no activity needs to be open.
                PowerButtonService.sendSos(instance);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /** The activity in front, null while the app is in the background. */
    public Activity currentActivity;
    /** When the licence/terms panel was last passed (ms). */
    public long delayedTimestamp;
    /** How the home screen shows ads ("BANNER" = the banner pager); nothing sets it yet. */
    public String bannerMode;

    /**
     * Opened in onCreate and handed to ServerConfig, Session and Preferences, which all write into
     * this one file.
     */
    private SharedPreferences prefs;
    private int packetId;
    private final RequestIdGenerator requestIdGenerator = new RequestIdGenerator();
    /**
     * These alarm flags live only in memory, so a new process starts with all three false.
     */
    private boolean alarmInProgress;
    private boolean panicActive;
    private boolean alarmPending;
    private Activity homeActivity;
    private boolean eventsProcessed;
    private BitmapDrawable primaryImage;
    private BitmapDrawable headerImage;
    private Bitmap mapBitmap;
    /** A pending message id the inbox opens once it is shown. */
    private String sessionKey;
    /**
     * Cache of the stored reply; onCreate resets it, so a new Application object reads storage
     * again.
     */
    private static LoginResponse loginResponse;

    public static RenvaTroApplication getInstance() {
        return instance;
    }

    public static ServerConfig getServerConfig() {
        return serverConfig;
    }

    public static Session getSession() {
        return session;
    }

    public static Preferences getPreferences() {
        return preferences;
    }

    public static AppSettings getAppSettings() {
        return appSettings;
    }

    /** The code the server gets for an alarm by its name ("SOS", "FIRE", "ASSISTANCE", "ON MY WAY" ...). */
    public static String getAlarmCode(String alarm) {
        // Any name other than "FIRE" or "ASSISTANCE", null included, gets the SOS code; calling
        // equals on the constant keeps a null name from throwing.
        if ("FIRE".equals(alarm)) return appSettings.getFireAlarmCode();
        if ("ASSISTANCE".equals(alarm)) return appSettings.getAssistanceAlarmCode();
        return appSettings.getSosAlarmCode();
    }

    /** The code that cancels that alarm. */
    public static String getCancelAlarmCode(String alarm) {
        if ("FIRE".equals(alarm)) return appSettings.getFireCancelAlarmCode();
        if ("ASSISTANCE".equals(alarm)) return appSettings.getAssistanceCancelAlarmCode();
        return appSettings.getSosCancelAlarmCode();
    }

    /** On each return to the front: geofences waiting for setup (CONFIG CONFIGURE_GEOFENCE) are registered again once location is allowed. */
    public static void retryGeofencePermission() {
        SharedPreferences config = instance.getSharedPreferences("CONFIG", MODE_PRIVATE);
        // The flag stays set while location is not allowed, so each later return to the front
        // tries again; it is cleared only after the geofences have been handed to
        // GeofenceNotifier.
        if (config.getBoolean("CONFIGURE_GEOFENCE", false) && androidx.core.content.ContextCompat.checkSelfPermission(instance,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            new geofence.GeofenceNotifier(instance).updateGeofences(instance.getGeocercas());
            config.edit().putBoolean("CONFIGURE_GEOFENCE", false).apply();
        }
    }

    /** The last login reply the app applied (stored, so it is there after a restart); null before any login. */
    public static LoginResponse getLoginResponse() {
        // Loaded lazily from storage; with nothing stored it stays null, and storage is read again
        // on the next call.
        if (loginResponse == null) {
            String json = instance.prefs.getString("login_response", null);
            if (json != null) loginResponse = new Gson().fromJson(json, LoginResponse.class);
        }
        return loginResponse;
    }

    /** The "Utilities" shortcuts: the login config's remoteDesktopURLs rows (name, label, host, port). */
    public ArrayList<ServerEndpoint> getEndpoints() {
        ArrayList<ServerEndpoint> endpoints = new ArrayList<>();
        for (Object row : getAppSettings().getRemoteDesktopUrls()) {
            // Rows that are not Maps are skipped. A Gson-read row holds numbers as Double, so a
            // port stored as 3389 arrives as 3389.0 and intValue gives 3389; a missing or
            // non-numeric port gives 0, and missing text fields give "".
            if (!(row instanceof Map)) continue;
            Map<?, ?> map = (Map<?, ?>) row;
            Object port = map.get("port");
            endpoints.add(new ServerEndpoint(Objects.toString(map.get("name"), ""), Objects.toString(map.get("label"), ""),
                    Objects.toString(map.get("host"), ""), port instanceof Number ? ((Number) port).intValue() : 0));
        }
        return endpoints;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first because workManagerConfiguration below reads it; prefs must be
        // open before getLanguage and setLanguage run.
        instance = this;
        loginResponse = null;
        prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        serverConfig = new ServerConfig(prefs);
        session = new Session(prefs);
        preferences = new Preferences(prefs);
        // The camera groups' store is built on the application context once, before any screen reads it.
        app.video.VideoGroupStorage.getInstance(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { currentActivity = a; }
            // Clears only when the paused activity is still the current one, so a pause arriving
            // after another activity resumed does not wipe that activity.
            public void onActivityPaused(Activity a) { if (currentActivity == a) currentActivity = null; }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        // Saves the language again on every start; on the first run this stores the device
        // language, so later starts keep it even if the device language changes.
        setLanguage(getLanguage());
        try {
            WorkManager.initialize(this, workManagerConfiguration());
        } catch (IllegalStateException alreadyInitialized) {
            // a second Application object in the same process (tests) finds it set up: it takes it over,
            // so the work runs with this Application
            androidx.work.Configuration configuration = workManagerConfiguration();
            androidx.work.impl.WorkManagerImpl.setDelegate(new androidx.work.impl.WorkManagerImpl(this, configuration,
                    new androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        }
    }

    /** The saved app language; the device language when none was chosen. */
    public Language getLanguage() {
        String code = prefs.getString("language_code", null);
        if (code == null) {
            return new Language(Locale.getDefault().getDisplayLanguage(), Locale.getDefault().getLanguage());
        }
        // A code saved without a name shows the code itself as the name.
        return new Language(prefs.getString("language_name", code), code);
    }

    /** Saves the language and applies it to the app's resources. */
    public void setLanguage(Language language) {
        if (language == null) return;
        prefs.edit().putString("language_code", language.getCode()).putString("language_name", language.getName()).apply();
        // A code like "es-ar" becomes language es with region AR, "en" gives a locale with no
        // region, and any parts after the second are ignored.
        String[] parts = language.getCode().split("-");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1].toUpperCase(Locale.ROOT)) : new Locale(parts[0]);
        // Sets both the JVM default locale and the resources' locale, so strings and Locale-based
        // formatting both follow the choice.
        Locale.setDefault(locale);
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /** Saves the server and the credentials the app logs in with. */
    public void saveServerConfig(String user, String password, String host, String port) {
        serverConfig.save(user, password, host, port);
    }

    /**
     * Takes a login reply as the app's state: keeps it, opens the session it carries and keeps the
     * name and phone it was made with as the login credentials.
     */
    public void applyLoginResponse(LoginResponse response, boolean restored) {
        // Keeps the reply in memory and in storage first, so getLoginResponse and AppSettings see
        // it at once; response must not be null, as it is dereferenced just below.
        loginResponse = response;
        prefs.edit().putString("login_response", new Gson().toJson(response)).apply();
        SmartPanicAccount account = response.getSmartPanic();
        if (account != null) {
            session.save(account.getAwccUserToken(), String.valueOf(account.getIdCuenta()), account.getGrupoId(),
                    account.getAwccUserId());
            // Replaces the saved user and password with the account's name and phone while keeping
            // host and port; without a SmartPanic account neither the session nor the credentials
            // change.
            serverConfig.save(account.getNombre(), account.getTelefono(), serverConfig.getHost(), serverConfig.getPort());
        }
    }

    /** Logs out: forgets the login reply and the session; the server setting stays. */
    public void clearApplicationData() {
        // The credentials that applyLoginResponse wrote stay in serverConfig along with host and
        // port.
        loginResponse = null;
        prefs.edit().remove("login_response").apply();
        session.clear();
    }

    public void resetServerConfig() {
        serverConfig.clear();
    }

    /** Next id of a packet sent to the server; kept across starts. */
    public int nextPacketId() {
        // Reads and bumps the stored counter on each call, so the first id ever is 1 and 41 is
        // followed by 42; apply makes the new value visible to the next call at once.
        packetId = prefs.getInt("packet_id", 0) + 1;
        prefs.edit().putInt("packet_id", packetId).apply();
        return packetId;
    }

    /** Sends the texts that stand in for messages the server could not take. */
    public RequestIdGenerator getRequestIdGenerator() {
        return requestIdGenerator;
    }

    public void saveAlarmSettings(String firstReport, int timer, int background, int sound, int powerButton, int repeatDelay) {
        preferences.saveAlarmSettings(firstReport, timer, background, sound, powerButton, repeatDelay);
    }

    public void saveDelayedAlarmConfig(JsonResponseHandler config) {
        preferences.saveDelayedAlarmConfig(config);
    }

    /** Saves the security options (the first is whether the biometric/PIN lock is on). */
    public void saveConfiguration(String biometricScan, String second, String third, String fourth, String fifth, String sixth) {
        preferences.saveConfiguration(biometricScan, second, third, fourth, fifth, sixth);
    }

    /** Saves where the biometric/PIN lock is asked (1 = asked): app start, alarm start, alarm cancel, settings. */
    public void saveSecurityCounters(int appStarts, int alarmStarts, int alarmRestoration, int configurationState) {
        // Each getter below defaults to 0, meaning not asked, until this is first saved.
        prefs.edit().putInt("lock_app_starts", appStarts).putInt("lock_alarm_starts", alarmStarts)
                .putInt("lock_alarm_restoration", alarmRestoration).putInt("lock_configuration", configurationState).apply();
    }

    public int getAppStarts() {
        return prefs.getInt("lock_app_starts", 0);
    }

    public void setAppStarts(int appStarts) {
        prefs.edit().putInt("lock_app_starts", appStarts).apply();
    }

    public int getAlarmStarts() {
        return prefs.getInt("lock_alarm_starts", 0);
    }

    public int getAlarmRestoration() {
        return prefs.getInt("lock_alarm_restoration", 0);
    }

    public int getConfigurationState() {
        return prefs.getInt("lock_configuration", 0);
    }

    public boolean isAlarmInProgress() {
        return alarmInProgress;
    }

    public void setAlarmInProgress(boolean alarmInProgress) {
        this.alarmInProgress = alarmInProgress;
    }

    public boolean isPanicActive() {
        return panicActive;
    }

    public void setPanicActive(boolean panicActive) {
        this.panicActive = panicActive;
    }

    /** Set while the button test screen is open. */
    public void setAlarmPending(boolean alarmPending) {
        this.alarmPending = alarmPending;
    }

    public boolean isAlarmPending() {
        return alarmPending;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public boolean isBluetoothActive() {
        // False both when the device has no Bluetooth adapter and when Bluetooth is off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void startPowerButtonService() {
        startService(new Intent(this, PowerButtonService.class));
    }

    public void stopPowerButtonService() {
        stopService(new Intent(this, PowerButtonService.class));
    }

    /** Runs the power-button service only while "SOS on the power button" is on. */
    public void updatePowerButtonService() {
        // Any value but 1, the default 0 included, stops the service; stopping a service that is
        // not running does nothing.
        if (preferences.getSosOnPowerButton() == 1) startPowerButtonService();
        else stopPowerButtonService();
    }

    /** Starts a panic-button service with the given action ("START_SCAN"). */
    public void startButtonService(Class<?> serviceClass, String action) {
        startService(new Intent(this, serviceClass).setAction(action));
    }

    /** The geofences this device watches, as last loaded from the server (kept across starts). */
    public ArrayList<Geofence> getGeocercas() {
        String json = prefs.getString("geofences", null);
        // A missing key and a stored JSON null both give a new empty ArrayList, so callers always
        // get a list they can change.
        ArrayList<Geofence> list = json == null ? null
                : new Gson().fromJson(json, new com.google.gson.reflect.TypeToken<ArrayList<Geofence>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void setGeocercas(ArrayList<Geofence> geofences) {
        prefs.edit().putString("geofences", new Gson().toJson(geofences)).apply();
    }

    /** Replaces the stored geofence with this id by the given one (its last crossing updated). */
    public void updateGeofenceLastReceived(String id, Geofence geofence) {
        // Every entry with a matching id is replaced; an unknown or null id leaves the list as it
        // was with nothing added, and the list is written back either way.
        ArrayList<Geofence> list = getGeocercas();
        for (int i = 0; i < list.size(); i++) {
            if (id != null && id.equals(list.get(i).getId())) list.set(i, geofence);
        }
        setGeocercas(list);
    }

    /** The WorkManager setup: the tracking worker gets its location source; the work runs in the app's own process. */
    private static androidx.work.Configuration workManagerConfiguration() {
        // Needs instance to be set, as onCreate ensures; returning null for any other worker class
        // lets WorkManager build that worker its default way.
        return new androidx.work.Configuration.Builder().setDefaultProcessName(instance.getPackageName()).setWorkerFactory(new WorkerFactory() {
            @Override
            public ListenableWorker createWorker(@NonNull Context context, @NonNull String workerClassName, @NonNull WorkerParameters params) {
                if (WorkerTrackingLocation.class.getName().equals(workerClassName)) {
                    // WorkerTrackingLocation takes a ConnectivityChecker that the default factory
                    // could not supply, so it is built here.
                    return new WorkerTrackingLocation(context, params, new ConnectivityChecker(context));
                }
                return null;
            }
        }).build();
    }

    /** Starts position tracking; replace says whether a tracking already running starts over. */
    public void startTrackingService(boolean replace) {
        // All tracking work shares the unique name "tracking": REPLACE cancels whatever runs under
        // it and starts again, while KEEP leaves a queued or running request alone and drops this
        // one.
        WorkManager.getInstance(this).enqueueUniqueWork("tracking",
                replace ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.from(WorkerTrackingLocation.class));
    }

    /** The device's sign of life: the tracking worker's periodic position reports, the first after delay ms. */
    public void scheduleHeartBeat(long delay) {
        // Uses the same name with KEEP, so while tracking is queued or running this request is
        // dropped; with nothing queued, a delay of 60000 runs the worker after one minute.
        WorkManager.getInstance(this).enqueueUniqueWork("tracking", ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(WorkerTrackingLocation.class).setInitialDelay(delay, TimeUnit.MILLISECONDS).build());
    }

    /** Tracks the position while the login's configuration has tracking on, and stops otherwise. */
    public void updateTrackingState() {
        // Cancelling the unique name also removes a scheduled heartbeat, since both share it.
        if (TrackingSettings.isTrackingEnabled()) startTrackingService(false);
        else WorkManager.getInstance(this).cancelUniqueWork("tracking");
    }

    /** The home screen while it is open. */
    public void setHomeActivity(Activity activity) {
        this.homeActivity = activity;
    }

    public Activity getHomeActivity() {
        return homeActivity;
    }

    /** False while a widget alarm waits for the home screen to process it. */
    public void setEventsProcessed(boolean processed) {
        this.eventsProcessed = processed;
    }

    /** 0 tracking with hide mode forced off, 1 tracking options shown; switched by a long press. */
    public int getTrackingMode() {
        return prefs.getInt("tracking_mode", 0);
    }

    public void toggleTrackingMode() {
        // Any stored value other than 0, not only 1, switches back to 0.
        prefs.edit().putInt("tracking_mode", getTrackingMode() == 0 ? 1 : 0).apply();
    }

    /** The last position the device knows (any provider); null when none or not permitted. */
    public Location lastLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Picks the fix with the latest time across the enabled providers; a missing
            // permission throws SecurityException, which ends in null rather than a partial
            // result.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * Loads the dealer's pictures the login configuration names ("images": the wallpaper, header and
     * logo file names, comma separated, kept in the server's gallery), then tells the listener.
     */
    public void downloadImages(AlarmEventListener listener) {
        LoginResponse response = getLoginResponse();
        // The pictures come from the dealer config only, not from the account config that
        // AppSettings prefers.
        String images = response == null || response.getConfig() == null ? null : response.getConfig().getImages();
        Handler main = new Handler(Looper.getMainLooper());
        // The listener is always called on the main thread: here at once when there is nothing to
        // load or no host is set, otherwise after the downloads.
        if (images == null || images.trim().isEmpty() || serverConfig.getHost() == null) {
            main.post(listener::onAlarmEvent);
            return;
        }
        // Each URL is the host, a colon, the port, "/gallery/" and the trimmed file name.
        String base = serverConfig.getHost() + ":" + serverConfig.getPort() + "/gallery/";
        String[] names = images.split(",");
        new Thread(() -> {
            Bitmap[] loaded = new Bitmap[3];
            // Only the first three names are used. A missing name, a failed download (a malformed
            // URL is an IOException too) or undecodable data leaves that slot null while the
            // others still load.
            for (int i = 0; i < names.length && i < 3; i++) {
                try (java.io.InputStream in = new java.net.URL(base + names[i].trim()).openStream()) {
                    loaded[i] = BitmapFactory.decodeStream(in);
                } catch (java.io.IOException e) {
                    loaded[i] = null;
                }
            }
            // All three fields are replaced together on the main thread, nulls included, so
            // "bg.png,top.png" leaves mapBitmap null and a picture that failed this time no longer
            // shows the earlier one.
            main.post(() -> {
                primaryImage = loaded[0] == null ? null : new BitmapDrawable(getResources(), loaded[0]);
                headerImage = loaded[1] == null ? null : new BitmapDrawable(getResources(), loaded[1]);
                mapBitmap = loaded[2];
                listener.onAlarmEvent();
            });
        }).start();
    }

    /** The dealer's wallpaper, null until loaded. */
    public BitmapDrawable getPrimaryImage() {
        return primaryImage;
    }

    /**
     * The dealer's header picture, null until loaded or when its download failed.
     */
    public BitmapDrawable getHeaderImage() {
        return headerImage;
    }

    /** The dealer's logo, null until loaded. */
    public Bitmap getMapBitmap() {
        return mapBitmap;
    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) return true;
        }
        return false;
    }
}
