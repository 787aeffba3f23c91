/*
 * Sends a DELETE through the file API that ServiceFactory returns for the chosen RequestMode, and
 * reports the outcome to a ResponseListener as a flag and a string. execute builds the call,
 * adding the extra value as the Oauth_Token parameter, then enqueues it. Retrofit then runs the
 * shared callback, which maps a 200 to the body serialized back to JSON text and every other
 * outcome to a message.
 */
package http;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;

import java.io.EOFException;
import java.net.MalformedURLException;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vg.TokenStore;

import api.ServiceFactory;

import xg.RequestMode;

public class HttpDeleteRequest extends BaseRequest {

    final String tag = "HttpDeleteRequest";

    ResponseListener listener;

    String url;

    Call<JsonElement> call = null;

    /**
     * HYBRID unless the second constructor supplies a mode; that constructor leaves extra null,
     * while the first leaves the mode at this default.
     */
    RequestMode policy = RequestMode.HYBRID;

    private String extra;

    public HttpDeleteRequest(String url, String extra, ResponseListener listener) {
        this.listener = listener;
        this.url = url;
        this.extra = extra;
    }

    public HttpDeleteRequest(String url, ResponseListener listener, RequestMode policy) {
        this.listener = listener;
        this.url = url;
        this.policy = policy;
    }

    private Call<JsonElement> buildCall(){

        String file = null;
        try {
            // If appendToken throws MalformedURLException or returns null, the unmodified url is
            // sent instead.
            file = TokenStore.appendToken(url, "Oauth_Token", extra);

        } catch (MalformedURLException e) {
            file = url;
            e.printStackTrace();
        }
        if(file==null) file=url;
        Call<JsonElement> call= ServiceFactory.getFileApi(policy).deleteFile(file);
        return call;
    }

    Callback<JsonElement> callback = new Callback<JsonElement>() {
        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
            // Only exactly 200 counts as success, so a 204 or any other code reaches the listener
            // as false with the HTTP reason phrase.
            if (response.code() == 200) {
                String result = new Gson().toJson(response.body());
                Log.d(tag, "Respuesta servidor " + result);
                if (listener != null) {
                    listener.onResult(true, result);
                }
            }else{
                // envio el error
                Log.i(tag, "httpGetRequest error " + response.message());
                if(listener!= null) {
                    listener.onResult(false,response.message());
                }

            }
        }

        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
            Log.i(tag, "httpGetRequest error " + t.getMessage());
            // envio el error
            if (listener != null) {
                boolean ok = false;
                String msg = "Error";
                // A failure caused by EOFException is reported as success with "OK"; every other
                // failure is reported as false with "Error", and its text is only logged.
                if (t instanceof EOFException) {
                    ok = true;
                    msg = "OK";
                }
                listener.onResult(ok, msg);
            }
        }
    };

    @SuppressLint("NewApi")
    public void execute() {
        // Each execute replaces the stored call with a fresh one, because a Retrofit call can be
        // enqueued only once.
        call = buildCall();
        call.enqueue(callback);
    }


}
