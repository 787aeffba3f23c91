package app.medical.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import functions.Mapper;

import event.EventInfo;

import request.ApiRequest;

import api.HistoryApi;
import api.ServiceFactory;

import reactive.ApiCall;
import reactive.Scheduler;

public class MedicalInfoLoader extends ApiRequest<EventInfo> {

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    private String recordId;

    private HistoryApi api = ServiceFactory.getHistoryApi();

    public MedicalInfoLoader(Scheduler andObserveScheduler, Scheduler andSubscribeScheduler) {
        super(andObserveScheduler, andSubscribeScheduler);
    }

    @Override
    protected ApiCall<EventInfo> buildCall() {
        // The account id must be a decimal integer string; anything else throws
        // NumberFormatException here, before any request is built.
        int vendor = Integer.parseInt(RenvaTroApplication.getAccountData().getAccountId());

        // The current time in milliseconds is passed with every request, so each call carries a
        // different value.
        return api.searchHistoryReportByRec(vendor, recordId, System.currentTimeMillis())
                .map(new Mapper<JsonObject, EventInfo>() {
                    public EventInfo apply(JsonObject jsonObject) {
                        JsonArray jsonArray = jsonObject.getAsJsonArray("rows");

                        // Only the first row is read; an empty "rows" array throws
                        // IndexOutOfBoundsException and a missing one gives a null array.
                        EventInfo eventsList = new Gson().fromJson(jsonArray.get(0),
                                new TypeToken<EventInfo>() {}.getType());

                        return eventsList;
                    }
                });
    }
}
