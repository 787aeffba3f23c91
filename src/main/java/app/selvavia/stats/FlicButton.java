/*
 * Represents one paired button, built on a native BLE handle and its controller. Listeners
 * register in a synchronized list, and the dispatcher field fans each event out to a snapshot of
 * them, on the controller's handler when it has one. Mode requests are counted per mode from 0 to
 * 4. refreshMode makes the highest mode with an outstanding request current and otherwise falls
 * back to defaultMode. Public operations first check that the button has not been forgotten and
 * throw if it has.
 */
package app.selvavia.stats;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;

public class FlicButton {
    /**
     * Guarded by its own monitor; each dispatch copies it while holding that lock.
     */
    final ArrayList<FlicButtonListener> listeners = new ArrayList<FlicButtonListener>();
    /**
     * Single entry point for events: each method forwards its arguments unchanged to every
     * registered listener.
     */
    volatile FlicButtonListener dispatcher = new FlicButtonListener() {
        private void dispatchToListeners(final ListenerDispatch event) {
            Handler handler = manager.handler;

            // With a handler, delivery is posted and runs later on the handler's thread, so the
            // caller returns before listeners see the event; without one, listeners run on the
            // calling thread.
            if (handler != null) {
                handler.post(new Runnable() {
                    public final void run() {
                        ArrayList<FlicButtonListener> listenersCopy;

                        synchronized (listeners) {
                            // The snapshot lets listeners add or remove listeners during delivery
                            // without a ConcurrentModificationException, and keeps the lock
                            // released while listener code runs.
                            listenersCopy = new ArrayList<FlicButtonListener>(listeners);
                        }

                        for (FlicButtonListener listener : listenersCopy) {
                            event.dispatch(listener);
                        }
                    }
                });
            } else {
                ArrayList<FlicButtonListener> listenersCopy;

                synchronized (listeners) {
                    listenersCopy = new ArrayList<FlicButtonListener>(listeners);
                }

                for (FlicButtonListener listener : listenersCopy) {
                    event.dispatch(listener);
                }
            }
        }

        // Arguments are final so the anonymous ListenerDispatch can still read them when the
        // handler runs it later.
        public final void onConnected(final FlicButton button) {
            dispatchToListeners(new ListenerDispatch() {
                final void dispatch(FlicButtonListener listener) {
                    listener.onConnected(button);
                }
            });
        }

        public final void onDisconnected(final FlicButton button) {
            dispatchToListeners(new ListenerDispatch() {
                final void dispatch(FlicButtonListener listener) {
                    listener.onDisconnected(button);
                }
            });
        }

        public final void onRssiChanged(final FlicButton button, final int rssi, final int timestamp) {
            dispatchToListeners(new ListenerDispatch() {
                final void dispatch(FlicButtonListener listener) {
                    listener.onRssiChanged(button, rssi, timestamp);
                }
            });
        }

        public final void onReady(final FlicButton button, final boolean isConnected, final int i, final boolean z, final boolean z2) {
            dispatchToListeners(new ListenerDispatch() {
                final void dispatch(FlicButtonListener listener) {
                    listener.onReady(button, isConnected, i, z, z2);
                }
            });
        }

        public final void onAdvertised(final FlicButton button, final int rssi) {
            dispatchToListeners(new ListenerDispatch() {
                final void dispatch(FlicButtonListener listener) {
                    listener.onAdvertised(button, rssi);
                }
            });
        }

        public final void onButtonUp(final FlicButton button, final int i, final int i2) {
            dispatchToListeners(new ListenerDispatch() {
                final void dispatch(FlicButtonListener listener) {
                    listener.onButtonUp(button, i, i2);
                }
            });
        }

        public final void onButtonDown(final FlicButton button, final boolean queued, final int i, final boolean z, final boolean z2, final boolean z3) {
            dispatchToListeners(new ListenerDispatch() {
                final void dispatch(FlicButtonListener listener) {
                    listener.onButtonDown(button, queued, i, z, z2, z3);
                }
            });
        }

        public final void onRemoved(final FlicButton button, final int removeReason) {
            dispatchToListeners(new ListenerDispatch() {
                final void dispatch(FlicButtonListener listener) {
                    listener.onRemoved(button, removeReason);
                }
            });
        }

        public final void onConfigured(final FlicButton button, final boolean queued, final int i, final boolean z, final boolean z2) {
            dispatchToListeners(new ListenerDispatch() {
                final void dispatch(FlicButtonListener listener) {
                    listener.onConfigured(button, queued, i, z, z2);
                }
            });
        }

        public final void onHeldChanged(final FlicButton button, final boolean queued, final int i, final boolean z, final boolean z2) {
            dispatchToListeners(new ListenerDispatch() {
                final void dispatch(FlicButtonListener listener) {
                    listener.onHeldChanged(button, queued, i, z, z2);
                }
            });
        }

        public final void onModeChanged(final FlicButton button, final int mode, final boolean queued) {
            dispatchToListeners(new ListenerDispatch() {
                final void dispatch(FlicButtonListener listener) {
                    listener.onModeChanged(button, mode, queued);
                }
            });
        }
    };
    ButtonController manager;
    BleManager.NativeButton nativeButton;
    String uuid;
    String serialNumber;
    String model;
    byte[] secret;
    byte[] nonce;
    byte[] challenge;
    byte[] response;
    int timeout;
    /**
     * Passed to ButtonController.notifyTimeout by RefreshCheck when no sync has happened for three
     * hours.
     */
    int lastValue;
    int lastStatus;
    long lastEventTime;
    /**
     * Millisecond time that RefreshCheck.finish compares against a three-hour window.
     */
    long lastSync;
    /**
     * Set to the current time when a firmware check reports status 1; RefreshCheck skips a new
     * check within six hours of it.
     */
    long lastRefreshTime;
    /**
     * Count of outstanding requests per mode, indexed 0 to 4; acquireRequest and releaseRequest
     * change a count, and refreshMode derives currentMode from the counts.
     */
    int[] outstandingRequests = new int[5];
    int currentMode;
    /**
     * Mode that refreshMode uses when all five counts are zero.
     */
    int defaultMode;
    /**
     * When false, RefreshCheck and FirmwareCheckCallback end the refresh cycle without
     * rescheduling.
     */
    boolean active;
    String firmwareName;
    String deviceName;
    int retryCount;
    int maxRetries = 100;
    boolean connectRequested;
    boolean forgetRequested;
    boolean connectInProgress;
    int lastRssi;
    boolean ready;
    int cooldown;
    boolean forgotten;
    int previousRequestedMode;
    Intent intent;
    BluetoothGattCharacteristic writeCharacteristic;
    BluetoothGattCharacteristic readCharacteristic;
    BluetoothGattCharacteristic notifyCharacteristic;
    BluetoothGattDescriptor notifyDescriptor;
    short[] timings;
    int idleTiming;
    /**
     * getName returns savedName only while this flag is true.
     */
    boolean hasSavedName;
    String savedName;
    boolean isNew;
    volatile int requestedMode;
    /**
     * WeakCallback returned by the unlock request that UnlockRunnable sends.
     */
    WeakCallback callback;
    PacketState packetState;
    String lastAddress;
    String lastName;
    /**
     * Serial cached by the constructor and getSerialNumber, so the native handle is asked again
     * only while the cached value is null.
     */
    String cachedSerial;
    /**
     * Pending DeferredRun of the refresh cycle; RefreshCheck.run clears it when it starts.
     */
    Runnable refreshCheckTask;
    int packetCount;
    boolean connecting;
    boolean pairing;
    /**
     * Level read from the start of the firmware image when an upload begins.
     */
    int pendingLevel;
    int pendingStatus;
    boolean checkingRefresh;
    /**
     * Set to a RetryAction while a firmware upload is running; FirmwareCheckCallback refuses a
     * second upload while this is non-null.
     */
    Action pendingAction;
    boolean wasCleanDisconnect;
    long lastConnectTime;
    boolean disconnectRequested;

    public static int MODE_NONE = 0;
    public static int MODE_SINGLE = 1;
    public static int MODE_MULTI = 2;

    private final static LogFactory.Logger LOG = LogFactory.Logger.getLogger(FlicButton.class);

    private FlicButton() {}

    public String getAddress() {
        return nativeButton.getAddress();
    }

    /**
     * Asks the native handle only when no serial is cached, and caches whatever it returns.
     */
    public String getSerialNumber() {
        if (cachedSerial != null) {
            return cachedSerial;
        }

        cachedSerial = nativeButton.getSerialNumber();
        return cachedSerial;
    }

    /**
     * Returns null unless the serial has at least four characters and starts with F in either
     * case.
     */
    public Integer getRevision() {
        String serial = getSerialNumber();

        if (serial == null || serial.length() < 4) {
            return null;
        }

        char prefix = serial.charAt(0);

        if ('F' != prefix && 'f' != prefix) {
            return null;
        }

        // Characters 1 to 3 after the 'F' prefix hold the revision as decimal digits.
        int revision = ((int) serial.charAt(1) - '0') * 100 + ((int) serial.charAt(2) - '0') * 10 + ((int) serial.charAt(3) - '0');
        // For a serial starting F123 the result is 1*100 + 2*10 + 3 = 123.
        return revision;
    }

    interface Action {
        void execute();
    }

    public String getName() {
        if (!hasSavedName) {
            return null;
        }

        return savedName;
    }

    /**
     * Scans from mode 4 down and picks the first nonzero count, so counts [0, 2, 0, 1, 0] make the
     * mode 3. Listeners are notified only when the chosen mode differs from currentMode.
     */
    final void refreshMode() {
        for (int i = 4; i >= 0; i--) {
            if (outstandingRequests[i] != 0) {
                if (i != currentMode) {
                    currentMode = i;
                    ButtonController.notifyModeChanged(this, i);
                }

                return;
            }
        }

        // Reached only when all counts are zero.
        if (defaultMode != currentMode) {
            currentMode = defaultMode;
            ButtonController.notifyModeChanged(this, defaultMode);
        }
    }

    final void setHeld(int held, boolean held2) {
        manager.setHeld(this, held, held2);
    }

    /**
     * Throws for a mode outside 0 to 4 or for a forgotten button; otherwise it increments that
     * mode's count under the button's lock and recomputes the current mode.
     */
    public void acquireRequest(int mode) {
        if (mode < 0 || mode > 4) {
            throw new IllegalArgumentException("flicButtonMode is out of range: " + mode);
        }

        checkNotForgotten();

        synchronized (this) {
            outstandingRequests[mode]++;
        }
        refreshMode();
    }

    public void addListener(FlicButtonListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Logs the attempt, queues the button unless isNew is set, and installs a fresh ConnectTask as
     * the native callback before calling connect, so the task is in place before the connection
     * starts.
     */
    public void connect() {
        checkNotForgotten();
        ButtonController controller = manager;

        synchronized (this) {
            controller.services.bleLogger.log(getAddress(), "c", null);

            if (!isNew) {
                controller.connectionQueue.enqueue(this);
            }

            connectRequested = true;
            ButtonController.ConnectTask task = controller.new ConnectTask(this);
            nativeButton.setCallback(task);
            nativeButton.connect();
            connectInProgress = true;
        }
    }

    public int getStatus() {
        return ButtonController.getStatus(this);
    }

    /**
     * Hands the button to the controller; once forgotten is true, every public call guarded by
     * checkNotForgotten throws.
     */
    public void forget() {
        checkNotForgotten();
        manager.forget(this);
    }

    public void removeListener(FlicButtonListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Mirrors acquireRequest, except that a count already at zero throws IllegalArgumentException
     * instead of going negative.
     */
    public void releaseRequest(int mode) {
        if (mode < 0 || mode > 4) {
            throw new IllegalArgumentException("flicButtonMode is out of range: " + mode);
        }

        checkNotForgotten();

        if (outstandingRequests[mode] == 0) {
            throw new IllegalArgumentException("no outstanding requests for this button mode: " + mode);
        }

        synchronized (this) {
            outstandingRequests[mode]--;
        }
        refreshMode();
    }

    /**
     * Guard used by the public operations; it throws a RuntimeException while forgotten is true.
     */
    final void checkNotForgotten() {
        if (forgotten) {
            throw new RuntimeException("This button has been forgotten");
        }
    }

    /**
     * Passes the four values to ButtonController.applyTiming with true as the second argument.
     */
    public void setTiming(int timeMinimumMs, int timeMaximumMs, int timeoutSeconds, int timeoutLatencyTolerance) {
        checkNotForgotten();
        ButtonController.applyTiming(this, true, timeMinimumMs, timeMaximumMs, timeoutSeconds, timeoutLatencyTolerance);
    }

    @Override
    public String toString() {
        // A forgotten button is printed without touching the native handle.
        if (forgotten) {
            return "FlicButton{forgotten}";
        } else {
            return "FlicButton{" + nativeButton.getAddress() + ", " + getSerialNumber() + "}";
        }
    }

    final static class PacketState {
        byte[] data;
        int total;
        int sequence;
        long startedAt;
        int retries;
    }

    /**
     * The address serves as uuid, and the serial is cached at once.
     */
    FlicButton(ButtonController manager, BleManager.NativeButton nativeButton) {
        this.manager = manager;
        this.nativeButton = nativeButton;
        this.uuid = nativeButton.getAddress();
        this.cachedSerial = nativeButton.getSerialNumber();
    }

    /**
     * One event with its arguments bound, which dispatchToListeners applies to each listener in
     * turn.
     */
    abstract static class ListenerDispatch {
        abstract void dispatch(FlicButtonListener listener);
    }
}
