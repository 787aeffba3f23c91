/*
 * Builds the call that passes the current epoch milliseconds and the stored ApiParams client to
 * the geofence service's createGeoFence.
 */
package request.timed;

import request.ApiRequest;

import app.geofence.ApiParams;

import api.GeoFenceApi;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class ClientTimeRequest extends ApiRequest<String> {

    private GeoFenceApi service;
    private ApiParams client;

    public ClientTimeRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        service = ServiceFactory.getGeoFenceApi();
    }

    /**
     * The timestamp is read when the call is created; client is whatever setClient stored last, or
     * null if setClient never ran.
     */
    @Override
    protected Observable<String> createCall() {
        return service.createGeoFence(System.currentTimeMillis(), client);
    }

    public void setClient(ApiParams client) {
        this.client = client;
    }

}
