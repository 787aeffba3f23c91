package http;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;

import java.io.EOFException;
import java.net.MalformedURLException;

import ql.b_2;
import ql.d_2;
import ql.s_2;

import vg.TokenStore;

import api.ServiceFactory;

import xg.RequestMode;

/**
 * DELETE request through the shared file API; the outcome reaches the listener asynchronously.
 */
public class HttpDeleteRequest extends BaseRequest {

    final String tag = "HttpDeleteRequest";

    ResponseListener listener;

    String url;

    b_2<Object> call = null;

    /**
     * HYBRID is used unless the three-argument constructor sets another mode.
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

    private b_2<Object> buildCall(){

        String file = null;
        try {
            file = TokenStore.appendToken(url, "Oauth_Token");

        } catch (MalformedURLException e) {
            // If the token cannot be appended, the bare URL is sent instead.
            file = url;
            e.printStackTrace();
        }
        if(file==null) file=url;
        b_2<Object> call= ServiceFactory.getFileApi(policy).delete(file);
        return call;
    }

    d_2 callback= new d_2() {
        @Override
        public void a(b_2 call, s_2 response) {
            // Only status 200 counts as success; the body is serialised back to JSON for the
            // listener.
            if (response.b() == 200) {
                String result = new Gson().toJson(response.a());
                Log.d(tag, "Respuesta servidor " + result);
                if (listener != null) {
                    listener.onResult(true, result);
                }
            }else{
                // envio el error
                Log.i(tag, "httpGetRequest error " + response.f());
                if(listener!= null) {
                    listener.onResult(false,response.f());
                }

            }
        }

        @Override
        public void b(b_2 call, Throwable t) {
            Log.i(tag, "httpGetRequest error " + t.getMessage());
            // envio el error
            if (listener != null) {
                boolean ok = false;
                String msg = "Error";
                // An EOFException means the body ended with nothing to parse, and is reported as
                // success with "OK".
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
        call = buildCall();
        // Rebuilds the call on every execute, so one instance may be run again; the previous call
        // is replaced.
        call.P(callback);
    }


}
