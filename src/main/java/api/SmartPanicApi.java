/*
 * Logs in, lists smart-panic accounts by filter, and lists the files stored under a smart-panic
 * number, 50 per page.
 */
package api;

import io.reactivex.Observable;
import com.google.gson.JsonObject;

import app.config2.LoginResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface SmartPanicApi {
    /**
     * A relative path, unlike LoginApi's root-absolute one, so any base URL path is kept.
     */
    @GET("rest/smartpanic/login")
    @Headers("Content-Type:application/json; charset=ISO8859-1")
    Observable<LoginResponse> login(@Query("json") String credentialsJson);

    /**
     * Returns a Call rather than an Observable, so the caller executes or enqueues it.
     */
    @GET("/rest/search/smartpaniccuenta")
    Call<JsonObject> searchSmartPanicAccounts(@Query("filter") String filter, @Query("_dc") long timestamp);

    @GET("/Rest/Search/SmartPanicsUI?Type=File&page=1&start=0&limit=50")
    Observable<JsonObject> getSmartPanicFiles(
            @Query("Path") String smartPanicNumber,
            @Query("_dc") long timestamp
    );
}
