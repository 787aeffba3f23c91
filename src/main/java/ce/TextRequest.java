package ce;

import ld.ApiRequest;

import rh.UrlParams;

import api.GeoFenceApi;
import api.ServiceFactory;

import zh.ApiCall;
import zh.Scheduler;

/**
 * Wraps one text API call. setToken should be called before the request runs, because execute
 * sends whatever token is stored, including null.
 */
public class TextRequest extends ApiRequest<String> {
    private String token;
    private GeoFenceApi client;

    public TextRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        this.client = ServiceFactory.createGeoFenceApi();
    }

    @Override
    protected ApiCall<String> execute() {
        // The first argument is always 1000 for every call made through this class; only the token
        // and the shared query parameters vary.
        return client.fetch(1000L, token, UrlParams.getQueryParams());
    }

    public void setToken(String token) {
        this.token = token;
    }
}
