/*
 * One-method callback; whatever resolves the position calls it with the text found.
 */
package app.util;

/**
 * Receives the street address found for a position.
 */
public interface AddressCallback {
    void onAddressReceived(String address);
}
