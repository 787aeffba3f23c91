/*
 * Callbacks of a single-position request. LocationProvider calls onLocationReady once its update
 * requests are placed, and onLocationUpdate at most once with the result.
 */
package location;

/**
 * Told the result of {@link LocationProvider#requestLocation}: the position as longitude, latitude,
 * accuracy (m), the method that gave it ("GPS", "NET", or "OFF" with zeros when no fix could be had),
 * bearing and speed.
 */
public interface LocationListener2 {
    default void onLocationReady() {
    }

    void onLocationUpdate(LocationProvider provider, Double longitude, Double latitude, float accuracy,
                          String method, float bearing, float speed);
}
