/*
 * Runs the vehicle search through VehicleApi. It passes a UserModel built from params and the
 * current time in milliseconds, so each call sends a new timestamp.
 */
package service.loader;

import api.ServiceFactory;
import api.VehicleApi;

import java.util.HashMap;

import request.ApiRequest;

import util.UserModel;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class ParamsLoader extends ApiRequest<Object> {

    private VehicleApi service;
    private HashMap<String, String> params;

    public ParamsLoader(Scheduler executorThread, Scheduler uiThread) {
        super(executorThread, uiThread);
        service = ServiceFactory.getVehicleApi();
    }

    @Override
    protected Observable<Object> createCall() {
        // The API is requested again if the constructor got null from ServiceFactory.
        if(service==null)
            service = ServiceFactory.getVehicleApi();
        return service.searchVehicles(UserModel.from(params), System.currentTimeMillis());
    }

}
