/*
 * Loads the messages addressed to the current user and records how many are unread. When the
 * session has no user id, it first searches the records filtered by the session's group and
 * account, picks the one whose IMEI equals this device's id and caches that id in the session
 * before searching messages. Both paths end in requestRelatedPersons, which also writes the unread
 * count into the session.
 */
package app.medical.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import io.reactivex.functions.Function;

import java.util.List;

import request.ApiRequest;

import util.DeviceUtils;

import api.MessageApi;
import api.ServiceFactory;

import app.message.InboxMessage;
import app.message.UserIdResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;

public class RelatedPersonsLoader extends ApiRequest<List<InboxMessage>> {


    private MessageApi api = ServiceFactory.getMessageApi();

    public RelatedPersonsLoader(Scheduler andObserveScheduler, Scheduler andSubscribeScheduler) {
        super(andObserveScheduler, andSubscribeScheduler);
    }

    @Override
    protected Observable<List<InboxMessage>> createCall() {

        String userId = RenvaTroApplication.getSession().getUserId();

        // A null or empty stored id falls through to the IMEI lookup below.
        if (userId != null && !userId.equals("")) {
            return requestRelatedPersons(userId);
        }
        // Group and account ids are spliced in unquoted, so the filter is well-formed JSON only
        // while both print as numbers, e.g. "value":12.
        String filter = "[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication.getSession().getGroupId() + "},{\"property\":\"CuentaId\",\"value\":" + RenvaTroApplication.getSession().getAccountId() + "}]";

        return api.searchSmartPanics(filter, System.currentTimeMillis())
                .flatMap(new Function<JsonObject, ObservableSource<List<InboxMessage>>>() { //encontrar usuario por IMEI

                    public ObservableSource<List<InboxMessage>> apply(JsonObject response) {

                        JsonArray jsonArray = response.getAsJsonArray("rows");
                        List<UserIdResponse> smartPanicsResponse = new Gson().fromJson(jsonArray,
                                new TypeToken<List<UserIdResponse>>() {}.getType());

                        String imei = DeviceUtils.getDeviceId(RenvaTroApplication.getInstance());
                        // Stays empty when no entry matches the device IMEI; the session is then
                        // left as it was and the message search runs with an empty ToId.
                        String userId = "";
                        for (UserIdResponse userIdResponse : smartPanicsResponse) {
                            if (userIdResponse.getImei().equals(imei)) {
                                userId = userIdResponse.getId();
                                // Storing the id lets the next createCall take the direct path
                                // above; because of the break, the first matching entry wins.
                                RenvaTroApplication.getSession().setUserId(userId);
                                break;
                            }
                        }
                        return requestRelatedPersons(userId);
                    }
                });
    }

    /**
     * Builds a JSON array of property/value filters on ToTypeId, ToId and the Status:NOT property,
     * then maps the reply's rows array to InboxMessage objects.
     */
    private Observable<List<InboxMessage>> requestRelatedPersons(String userId) {
        String filter = "[" +
                "{\"property\":\"" + "ToTypeId" + "\",\"value\":\"" + "3067" + "\"}," +
                "{" +
                "\"property\":\"" + "ToId" + "\",\"value\":\"" + userId + "\"" +
                "}," +
                " {" +
                "\"property\":\"" + "Status" + ":NOT" + "\",\"value\":\"" + "2" + "\"" +
                "}" +
                "]";

        return api.searchMessages(filter, System.currentTimeMillis())
                .map(new Function<JsonObject, List<InboxMessage>>() {
                    public List<InboxMessage> apply(JsonObject jsonObject) {
                        JsonArray jsonArray = jsonObject.getAsJsonArray("rows");

                        final List<InboxMessage> messages = new Gson().fromJson(jsonArray,
                                new TypeToken<List<InboxMessage>>() {}.getType());

                        // A message counts as unread when its status is the empty string, e.g.
                        // statuses "", "1", "" give 2.
                        int unreadCount = 0;
                        for (InboxMessage inboxMessage : messages) {
                            if (inboxMessage.getStatus().equals("")) {
                                unreadCount++;
                            }
                        }

                        RenvaTroApplication.getInstance();
                        RenvaTroApplication.getSession().setUnreadCount(unreadCount);

                        return messages;
                    }
                });
    }
}
