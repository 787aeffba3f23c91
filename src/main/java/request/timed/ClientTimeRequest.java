package request.timed;

import api.ApiRequest;

import entity.Client;

import api.GeoFenceApi;
import api.ServiceFactory;

import zh.e_2;
import zh.h_2;

/**
 * Sends the client to the geofence create call, stamped with the current time in milliseconds.
 */
public class ClientTimeRequest extends ApiRequest<String> {

    private GeoFenceApi service;
    private Client client;

    public ClientTimeRequest(h_2 subscribeScheduler, h_2 observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        service = ServiceFactory.getGeoFenceApi();
    }

    @Override
    protected e_2<String> createObservable() {
        // setClient must be called before subscribing; the client is read only when the observable
        // is built.
        return service.createGeoFence(System.currentTimeMillis(), client);
    }

    public void setClient(Client client) {
        this.client = client;
    }

}
