package http;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;

import java.net.MalformedURLException;

import ql.b_2;
import ql.d_2;
import ql.s_2;

import vg.TokenStore;

import yj.b0_2;
import yj.v_2;

import api.ServiceFactory;

import xg.RequestMode;

/**
 * POST of a string body with the given content type; the outcome reaches the listener
 * asynchronously.
 */
public class HttpPostStringRequest extends BaseRequest {

    final String tag = "HttpPostStringRequest";

    private final String method = "POST";

    ResponseListener listener;

    String contentType;

    String body;

    String url;
    b_2<Object> call;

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
     * Keeps only the media type, e.g. "application/json; charset=utf-8" gives "application/json".
     * A null contentType throws.
     */
    public static String stripParameters(String contentType) {
        String tipo[];
        tipo = contentType.split(";");
        return tipo[0];

    }

    d_2 callback = new d_2() {
        @Override
        public void a(b_2 call, s_2 response) {
            Gson gson = new Gson();
            Log.d(tag, "Post execute " + response.b());
            if (response.b() == 200) {
                Log.d(tag, "Respuesta servidor " + response);
                String result = gson.toJson(response.a());
                Log.d(tag, "Post execute " + result);
                if (listener != null) {
                    listener.onResult(true, result);
                }
            } else {
                // envio el error
                Log.i(tag, "Error " + response.d().toString());
                if (listener != null) {
                    // On a non-200 status the listener gets the string form of response.d(), not
                    // the body.
                    listener.onResult(false, response.d().toString());
                }

            }
        }

        @Override
        public void b(b_2 call, Throwable t) {
            // The error message may be null, so a fixed text is logged and passed on instead.
            Log.i(tag, t.getMessage() == null ? "Ocurrió un error" : t.getMessage());
            // envio el error
            if (listener != null) {
                boolean ok = false;
                // A parse error containing "End of input" means the server answered with an empty
                // body, treated as success.
                if (t.getMessage() != null && t.getMessage().contains("End of input"))
                    ok = true;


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
        // Unlike GET and DELETE, a null result from appendToken is not replaced by the bare URL.
        String file = null;
        try {
            file = TokenStore.appendToken(url, "Oauth_Token");

        } catch (MalformedURLException e) {
            file = url;
            e.printStackTrace();
        }
        b0_2 bodyStr = b0_2.d(v_2.d(stripParameters(contentType)), body);
         call= ServiceFactory.getFileApi(policy).post(file,bodyStr);
        call.P(callback);


    }


}
