// Stand-in for the manager of the first Flic button library (its FlicManager), which the library's
// classes in src/main/java/app/selvavia/stats call but the first commit does not hold. No registry
// serves that library. There is no Bluetooth radio here: the stand-in keeps the known buttons and the scanner, and writes packets to the log.
package app.selvavia.stats;

import android.os.Handler;
import android.os.Looper;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one lazily built instance for the process, made from the application instance, holding the
 * paired buttons in a list guarded by its own monitor; getButtons hands out copies of it.
 * Forgetting or disconnecting a button calls that button's dispatcher at once. sendPacket puts the
 * opcode and the encoded body in a 20-byte array and logs them as hex through the bleLogger.
 * Timing and status values live only on the button object.
 */
public final class ButtonController {
    static final LogFactory.Logger LOG = LogFactory.Logger.getLogger(ButtonController.class);
    private static ButtonController instance;

    final android.content.Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Handler delayHandler = handler;
    String appId;
    String appSecret;
    final Services services;
    final Threads threads = new Threads();
    final ConnectionQueue connectionQueue = new ConnectionQueue();
    private final List<FlicButton> buttons = new ArrayList<>();
    private final ButtonScanner scanner = new ButtonScanner(this);

    private ButtonController(android.content.Context context) {
        this.context = context;
        this.services = new Services(context);
    }

    public static synchronized ButtonController getInstance() {
        if (instance == null) instance = new ButtonController(RenvaTroApplication.getInstance());
        return instance;
    }

    public List<FlicButton> getButtons() {
        synchronized (buttons) {
            return new ArrayList<>(buttons);
        }
    }

    /** Adds a button the scanner has paired, and returns it. */
    FlicButton add(BleManager.NativeButton nativeButton) {
        FlicButton button = new FlicButton(this, nativeButton);
        synchronized (buttons) {
            buttons.add(button);
        }
        return button;
    }

    public void forget(FlicButton button) {
        synchronized (buttons) {
            buttons.remove(button);
        }
        button.forgotten = true;
        button.dispatcher.onRemoved(button, 0);
    }

    public void disconnectAll() {
        for (FlicButton button : getButtons()) {
            button.connectRequested = false;
            button.dispatcher.onDisconnected(button);
        }
    }

    public ButtonScanner getScanner() {
        return scanner;
    }

    public void stopScan() {
        scanner.stopScan();
    }

    void publish(Event event) {
        LOG.info(event.toJson().toString());
    }

    void setHeld(FlicButton button, int held, boolean queued) {
        button.dispatcher.onHeldChanged(button, queued, held, false, false);
    }

    static Event.DeviceInfo deviceInfo() {
        return new Event.DeviceInfo(android.os.Build.MANUFACTURER, android.os.Build.VERSION.RELEASE, android.os.Build.MODEL, android.os.Build.MANUFACTURER);
    }

    static DeviceEvent.LibInfo libInfo() {
        return new DeviceEvent.LibInfo("stand-in");
    }

    static void sendPacket(FlicButton button, Packet packet) {
        byte[] data = new byte[20];
        data[0] = (byte) packet.opcode;
        int length = packet.encode(data, 1);
        button.manager.services.bleLogger.logHex(button.getAddress(), "w", java.util.Arrays.copyOf(data, length));
    }

    static void sendChunk(FlicButton button, RawPacket packet, boolean noResponse, ProgressNotifier notifier) {
        sendPacket(button, packet);
        if (notifier != null) button.manager.handler.post(notifier);
    }

    static void notifyModeChanged(FlicButton button, int mode) {
        button.dispatcher.onModeChanged(button, mode, false);
    }

    static void notifyTimeout(FlicButton button, int value) {
        button.manager.services.bleLogger.log(button.getAddress(), "timeout " + value, null);
    }

    static int getStatus(FlicButton button) {
        return button.lastStatus;
    }

    static void applyTiming(FlicButton button, boolean save, int minMs, int maxMs, int timeoutSeconds, int latency) {
        button.timings = new short[]{(short) minMs, (short) maxMs, (short) timeoutSeconds, (short) latency};
    }

    final class ConnectTask {
        final FlicButton button;
        final ButtonController controller = ButtonController.this;
        final BleManager.NativeButton info;
        byte[] key1 = new byte[16];
        byte[] key2 = new byte[16];
        byte[] serialBytes = new byte[0];

        ConnectTask(FlicButton button) {
            this.button = button;
            this.info = button.nativeButton;
        }
    }

    static final class Services {
        final BleLogger bleLogger;

        Services(android.content.Context context) {
            final Handler logHandler = new Handler(Looper.getMainLooper());
            bleLogger = new BleLogger(context, logHandler::postDelayed);
        }
    }

    static final class Threads {
        final Handler handler = new Handler(Looper.getMainLooper());
    }

    static final class ConnectionQueue {
        private final List<FlicButton> queue = new ArrayList<>();

        synchronized void enqueue(FlicButton button) {
            if (!queue.contains(button)) queue.add(button);
        }
    }
}
