/*
 * Holds a device id and a parking flag that callers set before sending the device back. parkingLot
 * has no getter, so it is only ever written.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/** A device of rest/dispositivomovil, read and written back with its parking mode. */
public class MobileDevice {
    private String id;
    private boolean parkingLot;

    public String getId() {
        return id;
    }

    public void setParkingLot(boolean parkingLot) {
        this.parkingLot = parkingLot;
    }
}
