/*
 * Builds the request that fetches one history record for the session's account and returns the
 * first entry of the response's rows array as an EventRecord, decoded with Gson. The record id is
 * set first; createCall then supplies the Observable to the ApiRequest base type, which receives
 * the two schedulers.
 */
package app.medical.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import io.reactivex.functions.Function;

import com.renvatro.android.smartpanicsNG.domain.awcc.EventRecord;

import request.ApiRequest;

import api.HistoryApi;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class MedicalInfoLoader extends ApiRequest<EventRecord> {

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    private String recordId;

    private HistoryApi api = ServiceFactory.getHistoryApi();

    public MedicalInfoLoader(Scheduler andObserveScheduler, Scheduler andSubscribeScheduler) {
        super(andObserveScheduler, andSubscribeScheduler);
    }

    @Override
    protected Observable<EventRecord> createCall() {
        // parseInt throws NumberFormatException unless the stored account id is a plain integer
        // string, e.g. "1024" becomes 1024.
        int vendor = Integer.parseInt(RenvaTroApplication.getSession().getAccountId());

        return api.searchHistoryReportByRec(vendor, recordId, System.currentTimeMillis())
                .map(new Function<JsonObject, EventRecord>() {
                    public EventRecord apply(JsonObject jsonObject) {
                        JsonArray jsonArray = jsonObject.getAsJsonArray("rows");

                        // Only rows[0] is decoded; any later rows are ignored.
                        EventRecord eventsList = new Gson().fromJson(jsonArray.get(0),
                                new TypeToken<EventRecord>() {}.getType());

                        return eventsList;
                    }
                });
    }
}
