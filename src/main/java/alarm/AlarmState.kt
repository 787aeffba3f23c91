/*
 * A process-wide holder of one alarm name. It starts as null, and each call to select replaces it.
 */
package alarm

/**
 * The name of the alarm last chosen to be sent ("SOS", "FIRE" ...), which the alarm map and the
 * widget look up its codes by.
 */
object AlarmState {
    private var current: String? = null

    @JvmStatic
    fun select(name: String) {
        current = name
    }

    @JvmStatic
    fun currentAlarm(): String? = current
}
