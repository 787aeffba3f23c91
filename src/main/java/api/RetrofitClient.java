/*
 * Builds and caches the Retrofit instances the API interfaces run on, each tied to an OkHttp
 * client whose interceptors choose the credential sent. The hybrid, user and admin getters read
 * host and port from the server config and turn them into a base URL with buildBaseUrl. On first
 * success they fill the shared clientBuilder in two steps: configureClient sets the timeouts, then
 * the role's configure method adds logging, signing and request logging before buildRetrofit
 * freezes it. A base URL containing "null" is reported instead, and the getter returns null so the
 * next call tries again.
 */
package api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import alarmlog.AlarmLogger;

import app.network.RequestSigner;
import state.AppState;
import util.StorageHelper;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;
    private static Retrofit customRetrofit;
    private static Retrofit retrofitDefault;
    /**
     * buildRetrofit reads this builder at the moment it runs. configureClient, defaultRetrofit and
     * customRetrofit each replace it before interceptors are added, so it always holds the setup
     * of whichever getter ran last.
     */
    private static OkHttpClient.Builder clientBuilder;

    /**
     * BODY level logs headers and full bodies. Because it is first in each chain, it sees the
     * request before the signing interceptors add the Authorization and signature headers.
     */
    private static final HttpLoggingInterceptor loggingInterceptor =
            new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Used only by testRetrofit: it reads the whole response body, stores it in the alarm log
     * under a label taken from the URL, and returns a rebuilt body. The "aplicaciones" test runs
     * first. A provider lookup whose query holds idAplicacion=7 has no lowercase "aplicaciones",
     * but its path holds "proveedores", so it is logged as "Get Proveedores". URLs that match
     * neither are not logged but still get the rebuilt body.
     */
    private static final Interceptor providerLogInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            // Intercepta la respuesta y registra el cuerpo
            String json = response.body().string();
            if (request.url().toString().contains("aplicaciones")) {
                new AlarmLogger().insertLogWithJson("Get Paises", json);
            } else if (request.url().toString().contains("proveedores")) {
                new AlarmLogger().insertLogWithJson("Get Proveedores", json);
            }

            // Reconstruye la respuesta original y la devuelve
            ResponseBody modifiedBody = ResponseBody.create(response.body().contentType(), json);
            // string() consumed the original body, so the response goes back with a new body
            // holding the same text and content type; without this the caller would have nothing
            // left to read.
            return response.newBuilder().body(modifiedBody).build();

        }
    };
    /**
     * Reads the session token on every request rather than once, so a token from a new login
     * applies without rebuilding the client. It is used by the user and custom clients.
     */
    private static final Interceptor tokenInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            String token = RenvaTroApplication.getSession().getToken();
            Request signedRequest = withToken(originalRequest, token);
            return chain.proceed(signedRequest);
        }
    };

    /**
     * Admin clients send StorageHelper.defaultHost as the Authorization value, whatever the
     * session holds.
     */
    private static final Interceptor defaultTokenInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request signedRequest = withToken(originalRequest, StorageHelper.defaultHost);
            return chain.proceed(signedRequest);
        }
    };

    /**
     * Hybrid clients send AppState.getServerHost() as the Authorization value, and fall back to
     * StorageHelper.defaultHost when it is the empty string.
     */
    private static final Interceptor sessionInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            String token = AppState.getServerHost();
            Request signedRequest = withToken(originalRequest, token.isEmpty() ? StorageHelper.defaultHost : token);
            return chain.proceed(signedRequest);
        }
    };

    /**
     * Holds one cached instance per role until reset. Null means the instance is not built yet or
     * the last base URL was rejected.
     */
    private static Retrofit hybridRetrofit = null;
    private static Retrofit userRetrofit = null;
    private static Retrofit adminRetrofit = null;

    /**
     * The three signing interceptors all go through this single entry point.
     */
    static Request withToken(Request originalRequest, String token) {
        return signRequest(originalRequest, token);
    }

    /**
     * Builds the hybrid instance lazily. String.valueOf turns a null host or port into the text
     * "null", which the check below rejects: a null host with port 8080 gives a base URL
     * containing "null:8080", so an error is reported and null is returned.
     */
    public static Retrofit hybridRetrofit() {
        if (hybridRetrofit == null) {
            String ip = String.valueOf(RenvaTroApplication.getServerConfig().getHost());
            String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());

            if (ip.isEmpty()) {
                ip = RenvaTroApplication.getServerConfig().getHost();
                port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
            }
            String baseUrl = buildBaseUrl(ip, port);

            Log.d("@-retrofitclient", "baseUrl: " + baseUrl);
            if (!baseUrl.contains("null")) {
                // configureClient must come first, because it replaces clientBuilder and
                // configureHybridClient only adds to whatever builder is current.
                configureClient();
                configureHybridClient();
                hybridRetrofit = buildRetrofit(baseUrl);
            } else {
                showUrlError(baseUrl);
            }
        }

        return hybridRetrofit;
    }

    /**
     * Same flow as hybridRetrofit, but the client signs each request with the session token
     * through tokenInterceptor.
     */
    public static Retrofit userRetrofit() {
        if (userRetrofit == null) {
            String ip = String.valueOf(RenvaTroApplication.getServerConfig().getHost());
            String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());

            if (ip.isEmpty()) {
                ip = RenvaTroApplication.getServerConfig().getHost();
                port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
            }
            String baseUrl = buildBaseUrl(ip, port);

            Log.d("@-retrofitclient", "baseUrl: " + baseUrl);
            if (!baseUrl.contains("null")) {
                configureClient();
                configureUserClient();
                userRetrofit = buildRetrofit(baseUrl);
            } else {
                showUrlError(baseUrl);
            }
        }
        return userRetrofit;
    }

    /**
     * Starts from a bare OkHttpClient.Builder, without configureClient's timeouts or protocol
     * limit: only body logging, and no Authorization or signature headers. On a rejected URL the
     * toast is shown directly on the calling thread, unlike showUrlError, which posts it to the
     * main looper.
     */
    public static Retrofit defaultRetrofit() {
        if (retrofitDefault == null) {
            clientBuilder = new OkHttpClient.Builder();
            String baseUrl = buildBaseUrl(String.valueOf(RenvaTroApplication.getServerConfig().getHost()),
                    String.valueOf(RenvaTroApplication.getServerConfig().getPort()));

            Log.d("@-retrofitclient", "baseUrl: " + baseUrl);
            if (!baseUrl.contains("null")) {
                clientBuilder.addInterceptor(loggingInterceptor);
                retrofitDefault = buildRetrofit(baseUrl);
            } else {
                FirebaseCrashlytics.getInstance().log("ERROR URL: " + baseUrl);
                new AlarmLogger().insertLog("ERROR URL: " + baseUrl);
                Toast.makeText(RenvaTroApplication.getInstance(), "2131952017 url: " + baseUrl, Toast.LENGTH_SHORT).show();
            }
        }
        return retrofitDefault;
    }

    /**
     * The provider directory (ProviderApi) is at the "directory_url" setting of the app's
     * preferences, http://service.example/ when unset.
     */
    public static Retrofit testRetrofit() {
        // Builds a new instance on every call and leaves clientBuilder untouched; the client gets
        // only the two logging interceptors and OkHttp's default timeouts. ServiceFactory caches
        // the service made from it, so a changed directory_url applies only after clearCache.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        String baseUrl = RenvaTroApplication.getInstance().getSharedPreferences(RenvaTroApplication.PREFS, Context.MODE_PRIVATE)
                .getString("directory_url", "http://service.example/");
        Log.d("@-retrofitclient", "baseUrl: " + baseUrl);
        builder.addInterceptor(loggingInterceptor);
        builder.addInterceptor(providerLogInterceptor);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build()).build();
    }

    /**
     * Same flow as hybridRetrofit, but the client signs with defaultTokenInterceptor, independent
     * of the session.
     */
    public static Retrofit adminRetrofit() {
        if (adminRetrofit == null) {
            String ip = String.valueOf(RenvaTroApplication.getServerConfig().getHost());
            String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());

            if (ip.isEmpty()) {
                ip = RenvaTroApplication.getServerConfig().getHost();
                port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
            }
            String baseUrl = buildBaseUrl(ip, port);

            Log.d("@-retrofitclient", "baseUrl: " + baseUrl);
            if (!baseUrl.contains("null")) {
                configureClient();
                configureAdminClient();
                adminRetrofit = buildRetrofit(baseUrl);
            } else {
                showUrlError(baseUrl);
            }
        }
        return adminRetrofit;
    }

    /**
     * Añade el token de autorización y las cabeceras de firma a la solicitud.
     */
    private static Request signRequest(Request request, String apiToken) {
        String uri = request.url().toString();
        String method = request.method();
        // Generar los valores de firma para la solicitud
        RequestSigner requestSigner = new RequestSigner(apiToken, method, uri);

        // Añadir el token y las cabeceras de firma
        Request signedRequest = request.newBuilder().header("Authorization", apiToken).build();
        // The signature headers are set in their own try block. If RequestSigner throws, the
        // request still goes out with the Authorization header alone and the exception is only
        // printed.
        try {
            signedRequest = signedRequest.newBuilder()
                    .header("_t", requestSigner.getTimestamp())
                    .header("_n", requestSigner.getNonce())
                    .header("_h", requestSigner.getHash())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registrar la solicitud firmada sin exponer el token
        HttpUrl url = signedRequest.url();
        String logger = "url: " + signedRequest.url().toString() + "\n";
        logger += "token: ***\n";
        logger += "method: " + signedRequest.method() + "\n";
        // Authorization is matched case-insensitively and masked in the log. Every other header,
        // including the _t, _n and _h values, is written in full.
        for (String name : signedRequest.headers().names()) {
            logger += name + ":" + ("Authorization".equalsIgnoreCase(name) ? "***" : signedRequest.headers().get(name)) + "\n";
        }
        Log.d("@-retrofitclient", logger);
        signedRequest = signedRequest.newBuilder().url(url).build();
        return signedRequest;
    }


    /**
     * Interceptor que registra información sobre todas las solicitudes salientes
     * y las respuestas entrantes.
     */
    private static final Interceptor requestLogInterceptor = new Interceptor() {
        /**
         * Intercepta la solicitud saliente y la respuesta entrante para registrar el método HTTP,
         * la URL, el cuerpo de la solicitud y el cuerpo de la respuesta.
         *
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            // This interceptor is added after the signing interceptor in each chain, so what it
            // records is the signed request and its response.
            Request request = chain.request();
            String requestUrl = request.url().toString();
            String requestMethod = request.method();

            // Obtener el cuerpo de la solicitud
            String requestBodyString = null;
            // The body is copied into a Buffer and read as UTF-8 without being sent. Bodies that
            // are not text, such as a multipart upload, are logged as decoded bytes.
            if (request.body() != null) {
                Buffer requestBuffer = new Buffer();
                request.body().writeTo(requestBuffer);
                requestBodyString = requestBuffer.readUtf8();
            }

            // Realizar la solicitud
            Response response = chain.proceed(request);
            // response.request() is the request actually sent, so after a redirect the logged URL
            // is the final one.
            String responseUrls = response.request().url().toString();

            // Obtener el cuerpo de la respuesta
            ResponseBody responseBody = response.body();
            String responseBodyString = "";
            // When there is no response body, the log shows an empty string after the last
            // separator.
            if (responseBody != null) {
                MediaType contentType = response.body().contentType();
                responseBodyString = response.body().string();
                Log.d("OkHttp", responseBodyString);
                // Crear una nueva instancia de ResponseBody con el contenido ya leído
                ResponseBody newResponseBody = ResponseBody.create(contentType, responseBodyString);
                // string() consumed the body, so a new one with the same text and content type
                // replaces it and leaves Retrofit something to convert.
                response = response.newBuilder().body(newResponseBody).build();
            }

            String logger = requestMethod + " | " + responseUrls + ((requestBodyString != null) ? " | " + requestBodyString : "") + " | " + responseBodyString;
            Log.d("@-retrofitclient", logger);
            // Every exchange is also stored through AlarmLogger in the form method | url | request
            // body | response body. The request-body part is left out when there is none, as in
            // "GET | <url> | {...}".
            new AlarmLogger().insertLog(logger);

            return response;
        }
    };


    /**
     * Crea una nueva instancia de Retrofit con la URL base especificada.
     *
     * @param baseUrl la URL base para las llamadas de la API
     * @return una nueva instancia de Retrofit
     */
    private static Retrofit buildRetrofit(String baseUrl) {
        // Uses whatever clientBuilder holds at this moment, so the caller must configure it first.
        // Scalars is registered before Gson, so services declared to return String get the raw
        // body text, while JsonObject and model types go to Gson.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                // callbacks on the main thread, as Retrofit does on Android (a JVM host would use OkHttp's threads)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build()).build();
    }

    /**
     * Instancia un objeto de tipo Retrofit para la IP y el puerto indicados,
     * usando el token de usuario actual.
     *
     * @return Retrofit
     */
    public static Retrofit customRetrofit(String ip, String port) {
        // Always rebuilds: the previous instance and clientBuilder are discarded. The new client
        // gets body logging and the session token but none of configureClient's timeouts.
        customRetrofit = null;
        clientBuilder = new OkHttpClient.Builder();

        // Unlike buildBaseUrl, no scheme is added here, so ip must already carry one: an ip with
        // its scheme and port "8443" gives ip + ":8443/".
        String baseUrl = ip + ":" + port + "/";

        Log.d("@-retrofitclient", "baseUrl: " + baseUrl);
        // Verificación:
        //    1.  los últimos caracteres de la dirección no contengan ":" (puerto ya incluido)
        //    2.  la URL no contenga null
        if (!ip.substring(ip.length() - 6).contains(":") && !baseUrl.contains("null")) {
            clientBuilder.addInterceptor(loggingInterceptor);
            clientBuilder.addInterceptor(tokenInterceptor);
            customRetrofit = buildRetrofit(baseUrl);
        }

        return customRetrofit;
    }

    /**
     * Restablece a null las instancias de Retrofit.
     */
    public static void reset() {
        // Only the Retrofit instances are cleared; services cached in ServiceFactory keep using
        // the old ones until its clearCache runs. clientBuilder stays as it is, but every getter
        // replaces it before building.
        retrofit = null;
        hybridRetrofit = null;
        userRetrofit = null;
        customRetrofit = null;
        retrofitDefault = null;
        adminRetrofit = null;
    }

    /**
     * Reports a rejected base URL to Crashlytics and the alarm log, then posts a toast with the
     * URL to the main looper, so it can be called from any thread.
     */
    private static void showUrlError(String baseUrl) {
        FirebaseCrashlytics.getInstance().log("ERROR URL: " + baseUrl);
        new AlarmLogger().insertLog("ERROR URL: " + baseUrl);
        if (Looper.myLooper() == null) {
            Looper.prepare(); // Para evitar excepción
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RenvaTroApplication.getInstance(), "2131952017 url: " + baseUrl, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts a fresh builder, dropping every interceptor added before. It sets a 20 s connect
     * timeout, 30 s write and read timeouts, and HTTP/1.1 only.
     */
    public static void configureClient() {
        clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .protocols(Util.immutableList(Protocol.HTTP_1_1));
    }

    /**
     * Order matters: loggingInterceptor sees the unsigned request, sessionInterceptor signs it,
     * and requestLogInterceptor records the signed exchange. Calling this twice on one builder
     * adds each interceptor twice.
     */
    public static void configureHybridClient() {
        clientBuilder
                .addInterceptor(loggingInterceptor)
                .addInterceptor(sessionInterceptor)
                .addInterceptor(requestLogInterceptor);
    }


    /**
     * Same chain as configureHybridClient, with defaultTokenInterceptor as the signer.
     */
    public static void configureAdminClient() {
        clientBuilder.addInterceptor(loggingInterceptor)
                .addInterceptor(defaultTokenInterceptor)
                .addInterceptor(requestLogInterceptor);

    }

    /**
     * Same chain, with tokenInterceptor as the signer so requests carry the session token.
     */
    public static void configureUserClient() {
        clientBuilder.addInterceptor(loggingInterceptor)
                .addInterceptor(tokenInterceptor)
                .addInterceptor(requestLogInterceptor);

    }

    private static String buildBaseUrl(String ip, String port) {
        String baseUrl;
        if (ip.contains("http")) {
            baseUrl = ip + ":" + port + "/";
        } else if (port.contentEquals("443")) {
            baseUrl = "https://" + ip;
        } else {
            baseUrl = "http://" + ip + ":" + port + "/";
        }
        return baseUrl;
    }

}
