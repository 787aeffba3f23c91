package service.loader;

import api.DynamicUrlApi;
import api.ServiceFactory;

import ql.s_2;

import usecase.ApiRequest;

import yj.d0_2;

import zh.e_2;
import zh.h_2;

/**
 * The query must be set through setQuery before the request is built; otherwise fetchUrl receives
 * null.
 */
public class StringQueryLoader extends ApiRequest<s_2<d0_2>> {

    private final DynamicUrlApi remoteService;
    private String query;

    public StringQueryLoader(h_2 executorThread, h_2 uiThread) {
        super(executorThread, uiThread);
        remoteService = ServiceFactory.getDynamicUrlApi();
    }

    @Override
    protected e_2<s_2<d0_2>> buildRequest() {
        return remoteService.fetchUrl(query);
    }

    public void setQuery(String query) {
        this.query = query;
    }

}
