package api;

import app.config2.LoginResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LoginApi {
    @GET("/rest/smartpanic/login")
    zh.e_2<LoginResponse> login(@Query("json") String payload);

}
