package service.loader;

import api.ServiceFactory;
import api.VehicleApi;

import java.util.HashMap;

import usecase.ApiRequest;

import util.UserModel;

import zh.e_2;
import zh.h_2;

/**
 * The service is created in the constructor and looked up again if it is null when building.
 */
public class ParamsLoader extends ApiRequest<Object> {

    private VehicleApi service;
    private HashMap<String, String> params;

    public ParamsLoader(h_2 executorThread, h_2 uiThread) {
        super(executorThread, uiThread);
        service = ServiceFactory.getVehicleApi();
    }

    @Override
    protected e_2<Object> buildRequest() {
        if(service==null)
            service = ServiceFactory.getVehicleApi();
        // The current time is passed with each search, so each call sends a different value.
        return service.searchVehicles(UserModel.from(params), System.currentTimeMillis());
    }

}
