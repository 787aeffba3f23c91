/*
 * Wraps one JSON API call that creates a geofence account. The constructor takes the client from
 * ServiceFactory and setRequest stores the account. createCall sends whatever account is stored,
 * null included, so setRequest should be called before the request runs.
 */
package ce;

import request.ApiRequest;

import org.json.JSONObject;

import app.geofence.GeoFenceAccount;

import api.GeoFenceAccountApi;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class JsonRequest extends ApiRequest<JSONObject> {
    private GeoFenceAccount request;
    private GeoFenceAccountApi client;

    public JsonRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        this.client = ServiceFactory.getGeoFenceAccountApi();
    }

    @Override
    protected Observable<JSONObject> createCall() {
        return client.createGeoFenceAccount(request);
    }

    public void setRequest(GeoFenceAccount request) {
        this.request = request;
    }
}
