package request.timed;

import api.ApiRequest;

import api.GeoFenceApi;
import api.ServiceFactory;

import zh.e_2;
import zh.h_2;

public class TokenTimeRequest extends ApiRequest<String> {

    private GeoFenceApi service;
    private String token;

    public TokenTimeRequest(h_2 subscribeScheduler, h_2 observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        service = ServiceFactory.getGeoFenceApi();
    }

    @Override
    protected e_2<String> createObservable() {
        // The token is read when the observable is built, so setToken must come first; a null
        // token is passed through.
        return service.deleteGeoFence(token, System.currentTimeMillis());
    }

    public void setToken(String token) {
        this.token = token;
    }

}
