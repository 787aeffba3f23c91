/*
 * Turns a map of filters into a survey search call. createCall makes each entry one object with a
 * property key and a value key, serializes the list with Gson, and passes it to the survey API
 * together with the current time in milliseconds.
 */
package app.survey;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ServiceFactory;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import request.ApiRequest;

/**
 * Finds the user's survey enrolments, filtered by the given property/value pairs.
 */
public class EnrollRequest extends ApiRequest<EnrollResponse> {
    /**
     * Starts empty, so without setParams the filter sent is an empty JSON array.
     */
    private HashMap<String, String> params = new HashMap<>();

    public EnrollRequest(Scheduler subscribeOn, Scheduler observeOn) {
        super(subscribeOn, observeOn);
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    protected Observable<EnrollResponse> createCall() {
        // For params {a=1, b=2} the filter holds two objects, property a with value 1 and property
        // b with value 2, in HashMap iteration order.
        List<Map<String, String>> filter = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Map<String, String> property = new HashMap<>();
            property.put("property", entry.getKey());
            property.put("value", entry.getValue());
            filter.add(property);
        }
        return ServiceFactory.getSurveyApi().searchSurveys(new Gson().toJson(filter), System.currentTimeMillis());
    }
}
