// Stand-in for the GATT wrapper of the first Flic button library (no registry serves it). A
// NativeButton is only its address and serial; connecting and writing reach no device.
package app.selvavia.stats;

import android.bluetooth.BluetoothGattDescriptor;

final class BleManager {
    static class NativeButton {
        private final String address;
        private final String serialNumber;
        private ButtonController.ConnectTask callback;

        NativeButton(String address, String serialNumber) {
            this.address = address;
            this.serialNumber = serialNumber;
        }

        String getAddress() {
            return address;
        }

        String getSerialNumber() {
            return serialNumber;
        }

        void setCallback(ButtonController.ConnectTask callback) {
            this.callback = callback;
        }

        void connect() {
        }

        void writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
        }
    }
}
