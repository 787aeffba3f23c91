/*
 * Fetches any URL and yields the raw response. HTTP error statuses arrive as emitted values rather
 * than as stream errors, so callers check the status themselves.
 */
package api;

import io.reactivex.Observable;
import retrofit2.Response;

import retrofit2.http.Url;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

public interface DynamicUrlApi {
    @GET
    Observable<Response<ResponseBody>> fetchUrl(@Url String url);
}
