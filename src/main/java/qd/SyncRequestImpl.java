/*
 * Implements every remote-button call against one REST path. Look-ups are GETs with a JSON filter,
 * removal is a DELETE by server id, and registration is a JSON POST. All requests build their URL
 * with base() and use reply() to turn the HTTP listener's ok flag into onResult or onError.
 * UrlParams.build is added to every URL, with true for the writes and false for the reads.
 */
package qd;

import android.net.Uri;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import org.json.JSONException;
import org.json.JSONObject;

import api.ServerApi;
import http.HttpDeleteRequest;
import http.HttpGetRequest;
import http.HttpPostStringRequest;
import http.ResponseListener;
import taskcallbacks.TaskCallback;
import util.DeviceUtils;
import util.UrlParams;

/**
 * Client of the remote-button resource rest/p_SpRemoteBtn: rows {Id, srb_action, srb_button_uuid,
 * srb_spimei}, searched with the server's filter query.
 */
public class SyncRequestImpl implements SyncRequest, AssociationService, ServerApi {
    private static final String PATH = "/rest/p_SpRemoteBtn/";

    private static String base(String host, int port) {
        return host + ":" + port + PATH;
    }

    /** The pairing look-ups get the host only; the port is the configured server's. */
    private static String base(String host) {
        // A configured port that is not a number makes parseInt throw before any request is sent.
        return base(host, Integer.parseInt(RenvaTroApplication.getServerConfig().getPort()));
    }

    private static String filter(String property, String value, int companyId) {
        // For property srb_spimei, value abc and company 5 the filter is
        // [{"property":"srb_spimei","value":"abc"},{"property":"srb_iidempresa","value":5}], then
        // percent-encoded. JSONObject.quote escapes quotes in the value so the JSON stays well
        // formed.
        return "?filter=" + Uri.encode("[{\"property\":\"" + property + "\",\"value\":" + JSONObject.quote(value)
                + "},{\"property\":\"srb_iidempresa\",\"value\":" + companyId + "}]") + UrlParams.build(false);
    }

    private static ResponseListener reply(TaskCallback callback) {
        return (ok, data) -> {
            if (ok) callback.onResult(data);
            else callback.onError();
        };
    }

    @Override
    public void fetchByDevice(TaskCallback callback, String host, int companyId, String deviceId, String token) {
        new HttpGetRequest(base(host) + filter("srb_spimei", deviceId, companyId), token, reply(callback)).execute();
    }

    @Override
    public void searchByButtonUuid(TaskCallback callback, String host, int companyId, String buttonUuid, String token) {
        new HttpGetRequest(base(host) + filter("srb_button_uuid", buttonUuid, companyId), token, reply(callback)).execute();
    }

    @Override
    public void getRemoteButton(TaskCallback callback, String host, int port, String deviceId, String token) {
        // Unlike fetchByDevice, this filters by device only, not by company, and takes its port as
        // an argument.
        String query = "?filter=" + Uri.encode("[{\"property\":\"srb_spimei\",\"value\":" + JSONObject.quote(deviceId) + "}]");
        new HttpGetRequest(base(host, port) + query + UrlParams.build(false), token, reply(callback)).execute();
    }

    @Override
    public void deleteRemoteButton(TaskCallback callback, String host, int port, String token, String serverId) {
        new HttpDeleteRequest(base(host, port) + serverId + UrlParams.build(true), token, (ok, data) -> {
            // Success reports Boolean.TRUE, not the reply body.
            if (ok) callback.onResult(Boolean.TRUE);
            else callback.onError();
        }).execute();
    }

    @Override
    public void registerAction(TaskCallback callback, String host, int port, int accountId, String action, String buttonKey, String signature, String token) {
        // The row's srb_spimei is this phone's own id from DeviceUtils.
        post(callback, host, port, accountId, action, buttonKey, DeviceUtils.getDeviceId(RenvaTroApplication.getInstance()), signature, token);
    }

    @Override
    public void registerDeviceAction(TaskCallback callback, String host, int port, String deviceName, int accountId, String action, String deviceId, String signature, String token) {
        // The device name goes into srb_button_uuid and the given device id into srb_spimei.
        post(callback, host, port, accountId, action, deviceName, deviceId, signature, token);
    }

    private static void post(TaskCallback callback, String host, int port, int accountId, String action, String buttonUuid, String deviceId, String signature, String token) {
        JSONObject body = new JSONObject();
        try {
            body.put("srb_iidcuenta", accountId).put("srb_action", action).put("srb_button_uuid", buttonUuid)
                    .put("srb_spimei", deviceId).put("srb_signature", signature);
        } catch (JSONException e) {
            // If the body cannot be built, the callback gets onError and no request is made.
            callback.onError();
            return;
        }
        new HttpPostStringRequest(base(host, port) + UrlParams.build(true), "application/json", body.toString(), token, reply(callback)).execute();
    }
}
