package ce;

import request.ApiRequest;

import util.UrlParams;

import api.GeoFenceApi;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * Wraps one text API call, the dealer's geofence search (rest/search/TGGeoFenseByDealer). setToken
 * should be called before the request runs, because execute sends whatever token is stored (as the
 * search's filter), including null.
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
        // The first argument (the row limit) is always 1000 for every call made through this class;
        // only the token (the filter) and the shared query parameter (_dc) vary.
        return client.searchGeoFences(1000L, token, UrlParams.getQueryParams());
    }

    public void setToken(String token) {
        this.token = token;
    }
}
