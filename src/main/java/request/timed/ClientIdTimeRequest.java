/*
 * Builds the call that sends an ApiParams client to the geofence service's updateGeoFence,
 * together with the client's id and the current epoch milliseconds.
 */
package request.timed;

import request.ApiRequest;

import app.geofence.ApiParams;

import api.GeoFenceApi;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class ClientIdTimeRequest extends ApiRequest<String> {

    private GeoFenceApi service;
    private ApiParams client;

    public ClientIdTimeRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        service = ServiceFactory.getGeoFenceApi();
    }

    /**
     * setClient must run first, because a null client makes client.getId() throw a
     * NullPointerException; the time is read each time the call is created.
     */
    @Override
    protected Observable<String> createCall() {
        return service.updateGeoFence(client.getId(), System.currentTimeMillis(), client);
    }

    public void setClient(ApiParams client) {
        this.client = client;
    }

}
