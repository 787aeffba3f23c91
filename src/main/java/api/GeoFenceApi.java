/*
 * Creates, updates and deletes geofences by id on one resource path, and searches them per dealer.
 * All results come back as raw strings.
 */
package api;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.geofence.ApiParams;

public interface GeoFenceApi {

    @PUT("Rest/GeoFense/{id}")
    Observable<String> updateGeoFence(
            @Path("id") String id,
            @Query("_dc") long timestamp,
            @Body ApiParams apiParams
    );

    /**
     * The limit and filter go into the query. Unlike the other calls, _dc is taken as a String
     * here.
     */
    @GET("rest/search/TGGeoFenseByDealer")
    Observable<String> searchGeoFences(
            @Query("limit") long limit,
            @Query("filter") String filter,
            @Query("_dc") String timestamp
    );

    @DELETE("Rest/GeoFense/{id}")
    Observable<String> deleteGeoFence(
            @Path("id") String id,
            @Query("_dc") long timestamp
    );

    /**
     * The geofence data is sent as the JSON body, and _dc is the only query value.
     */
    @POST("Rest/GeoFense/")
    Observable<String> createGeoFence(
            @Query("_dc") long timestamp,
            @Body ApiParams apiParams
    );

}
