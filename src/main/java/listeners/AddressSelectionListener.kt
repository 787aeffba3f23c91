/*
 * Single-method callback through which an address search hands its chosen android.location.Address
 * back to the caller.
 */
package listeners

import android.location.Address

/** Told the place the user picked from the address search. */
interface AddressSelectionListener {
    fun onPlaceSelected(place: Address)
}
