// Stand-in for io.flic.flic2libandroid.Flic2ScanCallback of the Flic 2 library (not served here).
package io.flic.flic2libandroid;

public interface Flic2ScanCallback {
    int RESULT_SUCCESS = 0;

    void onDiscoveredAlreadyPairedButton(Flic2Button button);

    void onDiscovered(String bdAddr);

    void onConnected();

    void onComplete(int result, int subCode, Flic2Button button);
}
