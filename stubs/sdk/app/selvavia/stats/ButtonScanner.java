// Stand-in for the scan wizard of the first Flic button library (no registry serves it). No radio
// here: a scan only records its listener until it is stopped; nothing is ever found.
package app.selvavia.stats;

public final class ButtonScanner {
    final ButtonController controller;
    ScanListener listener;

    ButtonScanner(ButtonController controller) {
        this.controller = controller;
    }

    public void startScan(ScanListener listener) {
        this.listener = listener;
    }

    void stopScan() {
        listener = null;
    }

    public interface ScanListener {
        void onDiscovered(ButtonScanner scanner, String address, int rssi, boolean isPrivate, int size);

        void onConnected(ButtonScanner scanner, String address);

        void onCompleted(ButtonScanner scanner, FlicButton button);

        void onRemoved(ButtonScanner scanner, int reason);
    }
}
