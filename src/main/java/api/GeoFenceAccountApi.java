package api;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import app.geofence.GeoFenceAccount;

public interface GeoFenceAccountApi {
    @POST("Rest/GeoFenseCuenta/")
    zh.e_2<JSONObject> createGeoFenceAccount(@Body GeoFenceAccount params);
}
