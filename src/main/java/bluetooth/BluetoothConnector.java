/*
 * A lazily created singleton that holds the application context, so it outlives any activity.
 * start() fetches the Bluetooth adapter and caches it. connect opens a GATT connection and keeps
 * it by address until disconnect closes it. connect and disconnect are synchronized on the
 * instance, so the map is never changed by two threads at once.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/** Bluetooth LE link to the V.ALRT button: one GATT connection per button address. */
public final class BluetoothConnector {
    private static BluetoothConnector instance;
    private final Context context;
    private final Map<String, BluetoothGatt> connections = new HashMap<>();
    private BluetoothAdapter adapter;

    private BluetoothConnector(Context context) {
        // Keeping the application context avoids holding an activity alive through the singleton.
        this.context = context.getApplicationContext();
    }

    public static synchronized BluetoothConnector getInstance(Context context) {
        if (instance == null) instance = new BluetoothConnector(context);
        return instance;
    }

    public boolean isSupported() {
        // Needs both the LE feature and an adapter; calling start() here also caches the adapter.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && start() != null;
    }

    /** Gets the adapter; null when the phone has no Bluetooth. */
    public BluetoothAdapter start() {
        if (adapter == null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // A missing manager leaves adapter null, so the lookup is tried again on the next
            // call.
            adapter = manager == null ? null : manager.getAdapter();
        }
        return adapter;
    }

    public synchronized boolean connect(String address) {
        if (start() == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) return false;
        // A known address returns true without opening a second connection.
        if (connections.containsKey(address)) return true;
        // autoConnect true lets the system connect whenever the device comes in range, instead of
        // failing at once.
        BluetoothGatt gatt = adapter.getRemoteDevice(address).connectGatt(context, true, new BluetoothGattCallback() {
        });
        if (gatt == null) return false;
        connections.put(address, gatt);
        return true;
    }

    public synchronized void disconnect(String address) {
        BluetoothGatt gatt = connections.remove(address);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }
}
