/*
 * Posts a LoginBodyWithGroup: createCall serializes the payload given to setPayload into a JSON
 * string with Gson and sends it through the API client's login call, which returns a LoginResponse
 * stream.
 */
package app.remote;

import com.google.gson.Gson;

import request.ApiRequest;

import app.config2.LoginResponse;
import app.login.LoginBodyWithGroup;

import api.ServiceFactory;
import api.SmartPanicApi;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class ProfilePoster extends ApiRequest<LoginResponse> {

    private final SmartPanicApi client;
    private LoginBodyWithGroup payload;

    public ProfilePoster(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
        client = ServiceFactory.getAdminSmartPanicApi();
    }

    @Override
    protected Observable<LoginResponse> createCall() {
        // The payload is read when the call is built, so it must be set beforehand.
        String jsonString = new Gson().toJson(payload);
        return client.login(jsonString);
    }


    public void setPayload(LoginBodyWithGroup payload) {
        this.payload = payload;
    }

}
