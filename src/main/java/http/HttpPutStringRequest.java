/*
 * Sends a PUT with a string body and caller-given content type through the file API for the chosen
 * RequestMode, passing the outcome to a ResponseListener. execute adds the token from extra to the
 * url and builds the body with HttpPostStringRequest.stripParameters. It then enqueues the call
 * and keeps it so cancel can stop it. Only status 200 counts as success, and error text falls back
 * to the reason phrase.
 */
package http;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.MalformedURLException;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vg.TokenStore;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import api.ServiceFactory;

import xg.RequestMode;

public class HttpPutStringRequest extends BaseRequest {


    final String tag = "HttpPutStringRequest";

    private final String method = "PUT";

    ResponseListener listener;

    String contentType;

    String body;

    String url;

    Call<JsonElement> call;
    /**
     * HYBRID unless the constructor taking a mode is used, which leaves extra null.
     */
    RequestMode policy = RequestMode.HYBRID;

    private String extra;

    public HttpPutStringRequest(String url, String contentType, String body, String extra, ResponseListener listener) {
        this.listener = listener;
        this.contentType = contentType;
        this.body = body;
        this.url = url;
        this.extra = extra;

    }

    public HttpPutStringRequest(String url, String contentType, String body, ResponseListener listener,RequestMode mPolicy) {
        this.listener = listener;
        this.contentType = contentType;
        this.body = body;
        this.url = url;
        this.policy = mPolicy;
    }

    Callback<JsonElement> callback = new Callback<JsonElement>() {
        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
            Gson gson = new Gson();
            Log.d(tag, "Post execute " + response.code());
            // Exactly 200 is success here, so a 201 or 204 goes to the error branch.
            if (response.code() == 200) {
                Log.d(tag, "Respuesta servidor " + response);
                String result = gson.toJson(response.body());
                Log.d(tag, "Post execute " + result);
                if (listener != null) {
                    listener.onResult(true, result);
                }
            } else {
                // envio el error
                String error;
                try {
                    // Uses the HTTP reason phrase when there is no error body or reading it
                    // throws.
                    error = response.errorBody() != null ? response.errorBody().string() : response.message();
                } catch (IOException e) {
                    error = response.message();
                }
                Log.i(tag, "Error " + error);
                if (listener != null) {
                    listener.onResult(false, error);
                }

            }
        }

        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
            // Every transport failure, including a cancel, reaches the listener as false with the
            // exception message, or a fixed Spanish fallback when there is none.
            Log.i(tag, t.getMessage() == null ? "Ocurrió un error" : t.getMessage());
            // envio el error
            if (listener != null) {
                listener.onResult(false, t.getMessage() == null ? "Ocurrió un error" : t.getMessage());
            }
        }
    };

    /**
     * Does nothing until execute has stored a call.
     */
    public void cancel(){
        if(call!= null) {
            call.cancel();
        }
    }

    @SuppressLint("NewApi")
    public void execute() {
        String file = null;
        try {
            // On MalformedURLException the unmodified url is used.
            file = TokenStore.appendToken(url, "Oauth_Token", extra);

        } catch (MalformedURLException e) {
            file = url;
            e.printStackTrace();
        }
        RequestBody bodyStr = RequestBody.create(MediaType.parse(HttpPostStringRequest.stripParameters(contentType)), body);
        call= ServiceFactory.getFileApi(policy).putBody(file,bodyStr);
        call.enqueue(callback);
    }

}
