package ce;

import ld.ApiRequest;

import org.json.JSONObject;

import zc.ApiParams;

import api.GeoFenceAccountApi;
import api.ServiceFactory;

import zh.ApiCall;
import zh.Scheduler;

/**
 * Wraps one account-API call returning a JSON object. setRequest must be called before the request
 * runs, since execute passes the stored params as they are.
 */
public class JsonRequest extends ApiRequest<JSONObject> {
    private ApiParams request;
    private GeoFenceAccountApi client;

    public JsonRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        this.client = ServiceFactory.createGeoFenceAccountApi();
    }

    @Override
    protected ApiCall<JSONObject> execute() {
        return client.fetch(request);
    }

    public void setRequest(ApiParams request) {
        this.request = request;
    }
}
