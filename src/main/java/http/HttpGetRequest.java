/*
 * Issues a GET through the file API that ServiceFactory returns for the chosen RequestMode, and
 * hands the outcome to a ResponseListener. execute builds and enqueues a fresh Retrofit call and
 * keeps it in call so that cancel can stop it. The shared callback maps a 200 to the body
 * serialized back to JSON text and every other outcome to a message.
 */
package http;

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

/**
 * GET request through the shared file API; the three-argument constructor's extra is the token
 * sent as the Oauth_Token query parameter.
 */
public class HttpGetRequest extends BaseRequest {

    final String tag = "HttpGetRequest";

    ResponseListener listener;
    String url;
    Call<JsonElement> call = null;
    /**
     * HYBRID unless the second constructor supplies a mode; that constructor leaves extra null.
     */
    RequestMode policy = RequestMode.HYBRID;
    private String extra;

    public HttpGetRequest(String url, String extra, ResponseListener listener) {
        this.listener = listener;
        this.url = url;
        this.extra = extra;
    }

    public HttpGetRequest(String url, ResponseListener listener, RequestMode policy) {
        this.listener = listener;
        this.url = url;
        this.policy = policy;
    }
    private Call<JsonElement> buildCall(){

        String file = null;
        try {
            // Falls back to the unmodified url when appendToken throws MalformedURLException or
            // returns null.
            file = TokenStore.appendToken(url, "Oauth_Token", extra);

        } catch (MalformedURLException e) {
            file = url;
            e.printStackTrace();
        }
        if(file==null) file=url;
        Call<JsonElement> call= ServiceFactory.getFileApi(policy).getFile(file);
        return call;
    }

    Callback<JsonElement> callback = new Callback<JsonElement>() {
        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
            // Exactly 200 is success; a 204 or any other code goes to the listener as false with
            // the HTTP reason phrase.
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
                // EOFException counts as success and is reported as "OK"; all other failures give
                // false and "Error", with the exception text only logged.
                if (t instanceof EOFException) {
                    ok = true;
                    msg = "OK";
                }
                listener.onResult(ok, msg);
            }
        }
    };

    /**
     * Cancels only the most recent call and does nothing before execute. A cancelled call reaches
     * onFailure, so the listener then gets false and "Error".
     */
    public void cancel(){
        if(call!=null){
            call.cancel();
        }
    }
    public void execute() {
        call = buildCall();
        call.enqueue(callback);
    }


}
