package api;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VehicleApi {
    @GET("/Rest/search/vehicle")
    zh.e_2<Object> searchVehicles(@Query("filter") String filter, @Query("_dc") long timestamp);
}
