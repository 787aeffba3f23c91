/*
 * Sends one InboxMessage to MessageApi.updateMessage, keyed by that message's own id, and exposes
 * the JSON reply as the Observable built in createCall.
 */
package app.medical.data;

import com.google.gson.JsonObject;

import request.ApiRequest;

import api.MessageApi;
import api.ServiceFactory;

import app.message.InboxMessage;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class MedicalRecordSubmitter extends ApiRequest<JsonObject> {

    /**
     * setRecord must run before createCall, which dereferences this field and throws
     * NullPointerException while it is null.
     */
    private InboxMessage record;

    public void setRecord(InboxMessage record) {
        this.record = record;
    }

    private MessageApi api = ServiceFactory.getMessageApi();

    public MedicalRecordSubmitter(Scheduler andObserveScheduler, Scheduler andSubscribeScheduler) {
        super(andObserveScheduler, andSubscribeScheduler);
    }

    @Override
    protected Observable<JsonObject> createCall() {
        return api.updateMessage(record.getId(), record, System.currentTimeMillis());
    }


}
