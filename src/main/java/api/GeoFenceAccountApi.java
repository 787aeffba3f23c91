/*
 * Posts a new geofence account as a JSON body to a path relative to the base URL.
 */
package api;

import io.reactivex.Observable;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import app.geofence.GeoFenceAccount;

public interface GeoFenceAccountApi {
    @POST("Rest/GeoFenseCuenta/")
    Observable<JSONObject> createGeoFenceAccount(@Body GeoFenceAccount params);
}
