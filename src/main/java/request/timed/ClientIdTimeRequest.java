package request.timed;

import api.ApiRequest;

import entity.Client;

import api.GeoFenceApi;
import api.ServiceFactory;

import zh.e_2;
import zh.h_2;

public class ClientIdTimeRequest extends ApiRequest<String> {

    private GeoFenceApi service;
    private Client client;

    public ClientIdTimeRequest(h_2 subscribeScheduler, h_2 observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        service = ServiceFactory.getGeoFenceApi();
    }

    @Override
    protected e_2<String> createObservable() {
        // Needs setClient first: client.getId() throws on a null client; the time is taken when
        // the observable is built.
        return service.updateGeoFence(client.getId(), System.currentTimeMillis(), client);
    }

    public void setClient(Client client) {
        this.client = client;
    }

}
