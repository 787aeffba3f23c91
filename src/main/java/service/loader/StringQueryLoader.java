/*
 * Fetches whatever URL is held in query through DynamicUrlApi and returns the raw Retrofit
 * Response with its body.
 */
package service.loader;

import api.DynamicUrlApi;
import api.ServiceFactory;

import retrofit2.Response;

import request.ApiRequest;

import okhttp3.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class StringQueryLoader extends ApiRequest<Response<ResponseBody>> {

    private final DynamicUrlApi remoteService;
    private String query;

    public StringQueryLoader(Scheduler executorThread, Scheduler uiThread) {
        super(executorThread, uiThread);
        remoteService = ServiceFactory.getDynamicUrlApi();
    }

    @Override
    protected Observable<Response<ResponseBody>> createCall() {
        return remoteService.fetchUrl(query);
    }

    /**
     * The query is read only when the call is built, so it must be set before the request runs.
     */
    public void setQuery(String query) {
        this.query = query;
    }

}
