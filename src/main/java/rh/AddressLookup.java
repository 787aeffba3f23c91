/*
 * Starts one AddressResolver call for the stored position and passes on its answer unless cancel()
 * came first. Cancelling does not stop the resolver; it only drops the answer.
 */
package rh;

import app.util.AddressCallback;

import util.AddressResolver;

/**
 * One more address lookup of a position (latitude, longitude as text), for when a first one had no result;
 * the address reaches the callback unless cancel() came first.
 */
public final class AddressLookup {
    private final AddressCallback callback;
    private final String latitude;
    private final String longitude;
    /**
     * Volatile so that a cancel() made on one thread is seen by the resolver's callback on
     * another.
     */
    private volatile boolean cancelled;

    public AddressLookup(AddressCallback callback, String latitude, String longitude) {
        this.callback = callback;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void start() {
        AddressResolver.resolve(latitude, longitude, address -> {
            if (!cancelled) callback.onAddressReceived(address);
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
