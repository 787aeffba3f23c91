// Stand-in for io.flic.flic2libandroid.Flic2Manager of the Flic 2 library (flic2lib-android, served
// only from a repository this workplace cannot reach). There is no radio here: the manager keeps
// the paired buttons; a scan only records its callback until it is stopped.
package io.flic.flic2libandroid;

import java.util.ArrayList;
import java.util.List;

public class Flic2Manager {
    private static Flic2Manager instance;
    final List<Flic2Button> buttons = new ArrayList<>();
    Flic2ScanCallback scanCallback;

    public static synchronized Flic2Manager getInstance() {
        // Made on first call here; the Flic 2 library makes it in initAndGetInstance, from a
        // context.
        if (instance == null) instance = new Flic2Manager();
        return instance;
    }

    public List<Flic2Button> getButtons() {
        synchronized (buttons) {
            return new ArrayList<>(buttons);
        }
    }

    public void forgetButton(Flic2Button button) {
        synchronized (buttons) {
            buttons.remove(button);
        }
    }

    public void startScan(Flic2ScanCallback callback) {
        scanCallback = callback;
    }

    public void stopScan() {
        scanCallback = null;
    }
}
