/*
 * Maps the stored button setting to the app's alarm action on each call; matching is exact, and
 * any other value, null included, gives null.
 */
package button

import device.DeviceInfo
import helpers.ButtonAction

/**
 * The alarm the paired Bluetooth button is set to send (the server's srb_action: SOS, FIRE or
 * ASSISTANCE); null when the button has none.
 */
object ButtonConfig {
    @JvmStatic
    fun getAction(): ButtonAction? = when (DeviceInfo.getBtButtonAction()) {
        "SOS" -> ButtonAction.PANIC
        "ASSISTANCE" -> ButtonAction.MEDICAL
        "FIRE" -> ButtonAction.FIRE
        else -> null
    }
}
