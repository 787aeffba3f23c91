/*
 * A signal only: onAlarmEvent carries no data.
 */
package rh;

/** Told when the application has finished loading what a login brought (the dealer's images). */
public interface AlarmEventListener {
    void onAlarmEvent();
}
