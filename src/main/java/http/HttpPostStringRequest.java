/*
 * Posts a string body with a caller-given content type through the file API for the chosen
 * RequestMode and reports the result to a ResponseListener. execute adds the token from extra to
 * the url, wraps the body in an OkHttp RequestBody whose media type has its parameters removed,
 * enqueues the call and keeps it for cancel. The callback treats any 2xx as success and passes the
 * JSON-serialized body. Otherwise it passes the error body's text.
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

public class HttpPostStringRequest extends BaseRequest {

    final String tag = "HttpPostStringRequest";

    private final String method = "POST";

    ResponseListener listener;

    String contentType;

    String body;

    String url;
    Call<JsonElement> call;

    RequestMode policy = RequestMode.HYBRID;

    private String extra;

    public HttpPostStringRequest(String url, String contentType, String body, String extra, ResponseListener listener) {
        this.listener = listener;
        this.contentType = contentType;
        this.body = body;
        this.url = url;
        this.extra = extra;

    }

    public HttpPostStringRequest(String url, String contentType, String body, ResponseListener listener, RequestMode policy) {
        this.listener = listener;
        this.contentType = contentType;
        this.body = body;
        this.url = url;
        this.policy = policy;

    }

    /**
     * Keeps the part before the first semicolon, so "application/json; charset=utf-8" becomes
     * "application/json". A type without parameters comes back unchanged, and HttpPutStringRequest
     * reuses this method.
     */
    public static String stripParameters(String contentType) {
        String tipo[];
        tipo = contentType.split(";");
        return tipo[0];

    }

    Callback<JsonElement> callback = new Callback<JsonElement>() {
        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
            Gson gson = new Gson();
            Log.d(tag, "Post execute " + response.code());
            // Unlike the GET, DELETE and PUT requests, any 2xx status counts as success here.
            if (response.isSuccessful()) {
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
                    error = response.errorBody().string();
                } catch (IOException e) {
                    error = response.errorBody().toString();
                }
                Log.i(tag, "Error " + error);
                if (listener != null) {
                    // On an unsuccessful status the listener gets the text of response.errorBody(), not
                    // the body.
                    listener.onResult(false, error);
                }

            }
        }

        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
            Log.i(tag, t.getMessage() == null ? "Ocurrió un error" : t.getMessage());
            // envio el error
            if (listener != null) {
                boolean ok = false;
                // A failure whose message contains "End of input" is reported as success, still
                // carrying that message as the data string.
                if (t.getMessage() != null && t.getMessage().contains("End of input"))
                    ok = true;


                // When the throwable has no message, a fixed Spanish fallback text is sent
                // instead.
                listener.onResult(ok, t.getMessage() == null ? "Ocurrió un error" : t.getMessage());
            }
        }
    };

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
        // Only the bare media type reaches MediaType.parse. With no charset parameter, OkHttp
        // encodes the string body as UTF-8.
        RequestBody bodyStr = RequestBody.create(MediaType.parse(stripParameters(contentType)), body);
         call= ServiceFactory.getFileApi(policy).postBody(file,bodyStr);
        call.enqueue(callback);


    }


}
