/*
 * Logs in by sending the credentials JSON as a query parameter and parses the reply into a
 * LoginResponse.
 */
package api;

import io.reactivex.Observable;
import app.config2.LoginResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LoginApi {
    @GET("/rest/smartpanic/login")
    Observable<LoginResponse> login(@Query("json") String payload);

}
