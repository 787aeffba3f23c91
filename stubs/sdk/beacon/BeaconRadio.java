// Stand-in for the Bluetooth radio that the Garnet and PrideRen (K-Beacon) button libraries drive; neither
// library is served. There is no radio here: a test or run hands it what a radio would report, a beacon the
// scan sees (seen) or a press of a button (pressed), and it passes that on to the button service listening.
package beacon;

public final class BeaconRadio {

    /** What the radio reports to the button service. */
    public interface Listener {
        void onBeaconSeen(String name);

        void onButtonPressed(String name);
    }

    private static Listener listener;

    private BeaconRadio() {
    }

    public static synchronized void listen(Listener l) {
        listener = l;
    }

    public static synchronized void stop(Listener l) {
        if (listener == l) listener = null;
    }

    /** A beacon comes in range of the scan. */
    public static void seen(String name) {
        Listener l = current();
        if (l != null) l.onBeaconSeen(name);
    }

    /** The button with this name is pressed. */
    public static void pressed(String name) {
        Listener l = current();
        if (l != null) l.onButtonPressed(name);
    }

    private static synchronized Listener current() {
        return listener;
    }
}
