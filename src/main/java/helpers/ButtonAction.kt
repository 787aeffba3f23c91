package helpers

/** The alarms a Bluetooth button press can raise. */
enum class ButtonAction { PANIC, MEDICAL, FIRE }
