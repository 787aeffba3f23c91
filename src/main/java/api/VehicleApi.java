/*
 * Searches vehicles by filter and leaves the reply to Gson as an untyped Object.
 */
package api;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VehicleApi {
    @GET("/Rest/search/vehicle")
    Observable<Object> searchVehicles(@Query("filter") String filter, @Query("_dc") long timestamp);
}
