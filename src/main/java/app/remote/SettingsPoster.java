/*
 * Posts a LoginBodyBase: createCall turns the payload given to setPayload into JSON with Gson and
 * hands the string to the API client's login call, which yields a LoginResponse stream.
 */
package app.remote;

import com.google.gson.Gson;

import request.ApiRequest;

import app.config2.LoginResponse;
import app.login.LoginBodyBase;

import api.ServiceFactory;
import api.SmartPanicApi;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class SettingsPoster extends ApiRequest<LoginResponse> {

    private final SmartPanicApi client;
    private LoginBodyBase payload;

    public SettingsPoster(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        client = ServiceFactory.getAdminSmartPanicApi();
    }

    @Override
    protected Observable<LoginResponse> createCall() {
        // The payload is read only when the call is built, so set it first.
        String jsonString = new Gson().toJson(payload);
        return client.login(jsonString);
    }


    public void setPayload(LoginBodyBase payload) {
        this.payload = payload;
    }

}
