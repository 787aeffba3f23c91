/*
 * Hands out Retrofit service implementations, pairing each interface with the RetrofitClient role
 * that signs its calls. Command and user smart-panic calls use the session token; history, report
 * and admin smart-panic calls use the admin client. Messages, geofences, surveys, vehicles and
 * banners use the hybrid client, and providers use the directory client. Some getters cache the
 * service in a static field while others create a new one each call, and clearCache plus
 * RetrofitClient.reset are both needed for cached services to pick up rebuilt clients.
 */
package api;

import xg.RequestMode;

import retrofit2.Retrofit;

public class ServiceFactory {

    private static CommandApi commandApi;
    private static HistoryApi historyApi;

    private static MessageApi messageApi;
    private static SmartPanicApi smartPanicApi;
    private static DynamicUrlApi dynamicUrlApi;
    private static GeoFenceApi geoFenceApi;
    private static GeoFenceAccountApi geoFenceAccountApi;
    private static ProviderApi providerApi;
    private static VehicleApi vehicleApi;
    private static SurveyApi surveyApi;
    private static ReportApi reportApi;
    private static BannerApi bannerApi;

    /**
     * Not cached: a new ReportApi is created on every call, from the admin Retrofit instance that
     * is itself cached until reset.
     */
    public static ReportApi getReportApi() {
        reportApi = RetrofitClient.adminRetrofit().create(ReportApi.class);
        return reportApi;
    }

    public static CommandApi getCommandApi() {
        // Cached after the first call, so a later RetrofitClient.reset does not reach this copy
        // until clearCache runs.
        if (commandApi == null) {
            commandApi = RetrofitClient.userRetrofit().create(CommandApi.class);
        }
        return commandApi;
    }

    public static DynamicUrlApi getDynamicUrlApi() {
        if (dynamicUrlApi == null) {
            dynamicUrlApi = RetrofitClient.defaultRetrofit().create(DynamicUrlApi.class);
        }
        return dynamicUrlApi;
    }


    public static HistoryApi getHistoryApi() {
        if (historyApi == null) {
            historyApi = RetrofitClient.adminRetrofit().create(HistoryApi.class);
        }
        return historyApi;
    }

    /**
     * Not cached. The mode picks the client, and so the credential the file calls carry; a mode
     * outside ADMIN, USER and HYBRID throws IllegalStateException.
     */
    public static FileApi getFileApi(RequestMode mode) {
        Retrofit retrofit;
        switch (mode) {
            case ADMIN:
                retrofit = RetrofitClient.adminRetrofit();
                break;
            case USER:
                retrofit = RetrofitClient.userRetrofit();
                break;
            case HYBRID:
                retrofit = RetrofitClient.hybridRetrofit();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + mode);
        }
        return retrofit.create(FileApi.class);
    }

    /**
     * The admin and user getters share the smartPanicApi field and overwrite it on every call, so
     * it holds whichever one was asked for last; the returned value is always newly created.
     */
    public static SmartPanicApi getAdminSmartPanicApi() {
        smartPanicApi = RetrofitClient.adminRetrofit().create(SmartPanicApi.class);
        return smartPanicApi;
    }

    /**
     * Recreated from the hybrid client on every call.
     */
    public static MessageApi getMessageApi() {
        messageApi = RetrofitClient.hybridRetrofit().create(MessageApi.class);
        return messageApi;
    }

    public static GeoFenceApi getGeoFenceApi() {
        if (geoFenceApi == null) {
            geoFenceApi = RetrofitClient.hybridRetrofit().create(GeoFenceApi.class);
        }
        return geoFenceApi;
    }

    public static GeoFenceAccountApi getGeoFenceAccountApi() {
        if (geoFenceAccountApi == null) {
            geoFenceAccountApi = RetrofitClient.hybridRetrofit().create(GeoFenceAccountApi.class);
        }
        return geoFenceAccountApi;
    }

    public static SurveyApi getSurveyApi() {
        if (surveyApi == null) {
            surveyApi = RetrofitClient.hybridRetrofit().create(SurveyApi.class);
        }
        return surveyApi;
    }

    /**
     * Built on testRetrofit, so the provider responses also pass through its logging interceptor
     * into the alarm log.
     */
    public static ProviderApi getProviderApi() {
        if (providerApi == null) {
            providerApi = RetrofitClient.testRetrofit().create(ProviderApi.class);
        }
        return providerApi;
    }

    public static VehicleApi getVehicleApi() {
        if (vehicleApi == null) {
            vehicleApi = RetrofitClient.hybridRetrofit().create(VehicleApi.class);
        }
        return vehicleApi;
    }

    /**
     * Never cached: customRetrofit rebuilds its client for the given ip and port on each call.
     */
    public static LoginApi getCustomLoginApi(String ip, String port) {
        return RetrofitClient.customRetrofit(ip, port).create(LoginApi.class);
    }

    public static SmartPanicApi getUserSmartPanicApi() {
        smartPanicApi = RetrofitClient.userRetrofit().create(SmartPanicApi.class);
        return smartPanicApi;
    }

    public static BannerApi getBannerApi() {
        if (bannerApi == null) {
            bannerApi = RetrofitClient.hybridRetrofit().create(BannerApi.class);
        }
        return bannerApi;
    }

    /**
     * Limpia la caché de los servicios API
     */
    public static void clearCache() {
        // Only the service fields are cleared; the Retrofit instances behind them stay until
        // RetrofitClient.reset runs.
        commandApi = null;
        reportApi = null;
        historyApi = null;
        messageApi = null;
        smartPanicApi = null;
        surveyApi = null;
        dynamicUrlApi = null;
        vehicleApi = null;
        geoFenceApi = null;
        geoFenceAccountApi = null;
        providerApi = null;
        bannerApi = null;

    }
}
