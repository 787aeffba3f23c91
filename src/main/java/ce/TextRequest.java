package ce;

import request.ApiRequest;


import api.GeoFenceApi;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * Wraps one text API call. setToken should be called before the request runs, because execute
 * sends whatever token is stored, including null.
 */
public class TextRequest extends ApiRequest<String> {
    private String token;
    private GeoFenceApi client;

    public TextRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        this.client = ServiceFactory.getGeoFenceApi();
    }

    @Override
    protected Observable<String> createCall() {
        // The first argument is always 1000 for every call made through this class; only the token
        // and the shared query parameters vary.
        return client.searchGeoFences(1000L, token, String.valueOf(System.currentTimeMillis()));
    }

    public void setToken(String token) {
        this.token = token;
    }
}
