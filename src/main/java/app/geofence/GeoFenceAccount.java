package app.geofence;

/**
 * The body of the geofence-to-account link request (GeoFenceAccountApi).
 */
public class GeoFenceAccount {
}
