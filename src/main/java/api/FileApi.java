/*
 * Makes generic file and body calls whose full target comes from @Url at call time; a relative
 * value resolves against the client's base URL. Each method returns a Call that is executed or
 * enqueued, and the reply is parsed as a JsonElement.
 */
package api;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface FileApi {
    @Multipart
    @POST()
    Call<JsonElement> uploadFile(@Url String url, @Part MultipartBody.Part file);

    @POST()
    Call<JsonElement> postBody(@Url String url, @Body RequestBody body);

    @GET()
    Call<JsonElement> getFile(@Url String url);

    @DELETE()
    Call<JsonElement> deleteFile(@Url String url);

    @PUT()
    Call<JsonElement> putBody(@Url String url, @Body RequestBody body);
}
