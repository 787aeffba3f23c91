/*
 * Gson reads and writes id under the "id" key. There is no setter, so the value comes only from
 * deserializing.
 */
package app.geofence;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a geofence create/update request (GeoFenceApi); its id names the geofence.
 */
public class ApiParams {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
