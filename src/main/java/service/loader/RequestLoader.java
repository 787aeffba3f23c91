/*
 * Sends a login through LoginApi. The LoginBody given to setRequest is serialized with Gson into a
 * JSON string when the call is built.
 */
package service.loader;

import app.config2.LoginResponse;

import api.LoginApi;
import api.ServiceFactory;

import com.google.gson.Gson;

import app.login.LoginBody;

import request.ApiRequest;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class RequestLoader extends ApiRequest<LoginResponse> {

    private LoginApi service;
    private LoginBody request;

    public RequestLoader(Scheduler executorThread, Scheduler uiThread, String baseUrl, String apiKey) {
        super(executorThread, uiThread);
        // The service is created only when both baseUrl and apiKey are non-null. Otherwise it
        // stays null.
        if (baseUrl != null && apiKey != null){
            service = ServiceFactory.getCustomLoginApi(baseUrl, apiKey);
        }
    }

    @Override
    protected Observable<LoginResponse> createCall() {
        Gson gson = new Gson();
        String jsonResponse = gson.toJson(request);
        return service.login(jsonResponse);
    }

    public void setRequest(LoginBody request) {
        this.request = request;
    }
}
