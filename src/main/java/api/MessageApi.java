/*
 * Searches smart panics and inbox messages by filter, and updates one message by id with its full
 * body.
 */
package api;

import io.reactivex.Observable;
import com.google.gson.JsonObject;

import app.message.InboxMessage;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MessageApi {
    /**
     * The limit of 1000 is fixed in the path; filter and _dc are appended after it.
     */
    @GET("rest/smartpanic/?limit=1000")
    Observable<JsonObject> searchSmartPanics(@Query("filter") String filter, @Query("_dc") long timestamp);

    @GET("rest/search/message")
    Observable<JsonObject> searchMessages(@Query("filter") String filter, @Query("_dc") long timestamp);

    /**
     * The id goes into the path and the InboxMessage is sent as the JSON body.
     */
    @PUT("rest/message/{id}")
    Observable<JsonObject> updateMessage(@Path("id") String messageId,
                                      @Body InboxMessage message,
                                      @Query("_dc") long timestamp);
}
