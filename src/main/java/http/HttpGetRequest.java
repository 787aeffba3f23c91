package http;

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
 * GET request through the shared file API; the three-argument constructor ignores extra.
 */
public class HttpGetRequest extends BaseRequest {

    final String tag = "HttpGetRequest";

    ResponseListener listener;
    String url;
    b_2<Object> call = null;
    RequestMode policy = RequestMode.HYBRID;

    public HttpGetRequest(String url, String extra, ResponseListener listener) {
        this.listener = listener;
        this.url = url;
    }

    public HttpGetRequest(String url, ResponseListener listener, RequestMode policy) {
        this.listener = listener;
        this.url = url;
        this.policy = policy;
    }
    private b_2<Object> buildCall(){

        String file = null;
        try {
            // Falls back to the bare URL when the token cannot be appended or when null is
            // returned.
            file = TokenStore.appendToken(url, "Oauth_Token");

        } catch (MalformedURLException e) {
            file = url;
            e.printStackTrace();
        }
        if(file==null) file=url;
        b_2<Object> call= ServiceFactory.getFileApi(policy).get(file);
        return call;
    }

    d_2 callback= new d_2() {
        @Override
        public void a(b_2 call, s_2 response) {
            // Any status other than 200 reports failure with the response's message text.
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
                // An empty body fails parsing with EOFException; this is reported as success with
                // "OK".
                if (t instanceof EOFException) {
                    ok = true;
                    msg = "OK";
                }
                listener.onResult(ok, msg);
            }
        }
    };

    /**
     * Cancels only the last built call; before execute there is nothing to cancel.
     */
    public void cancel(){
        if(call!=null){
            call.cancel();
        }
    }
    public void execute() {
        call = buildCall();
        call.P(callback);
    }


}
