// Stand-in for io.flic.flic2libandroid.Flic2Button of the Flic 2 library (not served here): a paired
// button's identity and its listeners.
package io.flic.flic2libandroid;

import java.util.ArrayList;
import java.util.List;

public class Flic2Button {
    private final String bdAddr;
    private final String serialNumber;
    final List<Flic2ButtonListener> listeners = new ArrayList<>();

    Flic2Button(String bdAddr, String serialNumber) {
        this.bdAddr = bdAddr;
        this.serialNumber = serialNumber;
    }

    public String getBdAddr() {
        return bdAddr;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getUuid() {
        return bdAddr;
    }

    /**
     * Empty here; in the Flic 2 library this starts connecting to the button.
     */
    public void connect() {
    }

    public void addListener(Flic2ButtonListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Flic2ButtonListener listener) {
        listeners.remove(listener);
    }
}
