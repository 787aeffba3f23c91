/*
 * Builds the call that passes the stored token and the current epoch milliseconds to the geofence
 * service's deleteGeoFence.
 */
package request.timed;

import request.ApiRequest;

import api.GeoFenceApi;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class TokenTimeRequest extends ApiRequest<String> {

    private GeoFenceApi service;
    private String token;

    public TokenTimeRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        service = ServiceFactory.getGeoFenceApi();
    }

    /**
     * Without an earlier setToken the token passed is null; the time is read when the call is
     * created.
     */
    @Override
    protected Observable<String> createCall() {
        return service.deleteGeoFence(token, System.currentTimeMillis());
    }

    public void setToken(String token) {
        this.token = token;
    }

}
