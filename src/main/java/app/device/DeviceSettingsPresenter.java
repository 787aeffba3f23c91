/*
 * Holds one device's record and turns the settings screen's requests into server calls, reporting
 * back through an attached DeviceSettingsView. loadView fills the view from the device; when the
 * stored JSON lacks a Config entry, loadRow fetches the full record. saveSettings edits a copy of
 * the record's JSON and hands it to sendConfig, which PUTs it. Depending on the preference mask
 * bits, the response handler then commits or rolls back the admin flag and the audio/video values.
 * Response handlers check the view for null, since detachView may have run before a reply arrives.
 */
package app.device;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.AccountItem;

import org.json.JSONException;
import org.json.JSONObject;

import http.HttpGetRequest;
import http.HttpPutStringRequest;
import http.ResponseListener;

import util.UrlParams;

import xg.RequestMode;

import api.RetrofitClient;
import okhttp3.OkHttpClient;

public class DeviceSettingsPresenter {
    AccountItem device;
    private DeviceSettingsView view;
    private int pendingAudio;
    private int pendingVideo;
    private String url;

    /**
     * Mode passed back after a failed audio/video save; the fragment hides the spinner for 2.
     */
    private final int defaultMode = 2;
    /**
     * The last audio/video values the server accepted, used to restore the view when a save fails;
     * both start at 0.
     */
    private int savedVideo = 0, savedAudio = 0;

    public DeviceSettingsPresenter(AccountItem device, String url) {
        this.device = device;
        this.url = url;
    }

    private void sendConfig(int preferenceFlag, JSONObject obj) {

        view.setLoading(true);
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String baseUrl = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/Rest/SmartPanic/" + device.getId();
        String withParams = baseUrl + UrlParams.build(true);
        ((OkHttpClient) RetrofitClient.hybridRetrofit().callFactory()).dispatcher().cancelAll();
        new HttpPutStringRequest(withParams, "application/json", obj.toString(), new ResponseListener() {

            @Override
            public void onResult(boolean result, String response) {
                if (view != null) {
                    view.setLoading(false);
                }
                if (result) {
                    // On success, bit 1 records the device as admin locally and locks the switch
                    // on, and bit 2 commits the pending audio/video values as saved.
                    if ((preferenceFlag & 0x01) > 0) {
                        device.setGroupEnabled(1);
                        if (view != null) {
                            view.appendMessage(R.string.admin_set_ok_android);
                            view.setAdmin(true);
                        }
                    }
                    if ((preferenceFlag & 0x02) > 0) {
                        savedAudio = pendingAudio;
                        savedVideo = pendingVideo;
                    }
                } else {
                    // On failure, bit 1 unchecks the switch, and bit 2 restores the view to the
                    // last saved values with mode 2.
                    if ((preferenceFlag & 0x01) > 0 && view != null) {
                        view.appendMessage(R.string.set_as_admin_error);
                        view.setAdmin(false);
                    }
                    if ((preferenceFlag & 0x02) > 0) {
                        if (view != null) {
                            view.appendMessage(R.string.edit_config_info_error);
                            view.setAudioVideoOptions(defaultMode, savedVideo, savedAudio);
                        }
                        pendingVideo = pendingAudio = savedAudio;
                    }
                }
                // All messages from one response appear together once both bits are handled.
                if (view != null) {
                    view.showPendingMessage();
                }
            }
        }, RequestMode.HYBRID).execute();
    }

    private void applyMultimediaSettings() {
        view.setAudioVideoOptions(device.getHabilitarMultimedia(), device.getEnvioVideoAuto(), device.getEnvioAudioAuto());
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isGroupEnabled() {
        return device.getGroupEnabled() == 1;
    }

    public AccountItem getDevice() {
        return device;
    }

    public void loadView() {
        view.showDeviceInfo(device.getNombre(), device.getTelefono(), device.getGroupEnabled(), url);
        view.setAdmin(device.getGroupEnabled() == 1);
        applyMultimediaSettings();
        // A plain substring test on the raw JSON decides whether the record already carries its
        // Config.
        if (!device.getJson().contains("\"Config\"")) loadRow();
    }

    /** A member built from the group map's fields comes without its row: the row, with the Config a save sends back, is fetched. */
    private void loadRow() {
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort()
                + "/Rest/SmartPanic/" + device.getId() + UrlParams.build(true);
        new HttpGetRequest(url, (success, response) -> {
            try {
                // The view is refreshed only when the reply parses into the device and a view is
                // still attached. A JSON error is logged and leaves the screen as it was loaded.
                if (success && device.parseJson(new JSONObject(response)) && view != null) {
                    view.setAdmin(device.getGroupEnabled() == 1);
                    applyMultimediaSettings();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, RequestMode.HYBRID).execute();
    }

    public void saveSettings(int pendingVideo, int pendingAudio, int preferenceMask) {
        try {
            // getString throws JSONException when Config is missing, and the catch turns that into
            // error messages for the requested bits. A blank Config starts from a new object.
            JSONObject obj = new JSONObject(device.getJson());
            JSONObject config;
            if (obj.getString("Config").trim().equals("")) {
                config = new JSONObject();
            } else {
                config = new JSONObject(obj.getString("Config"));
            }
            // Name is blanked and __type dropped before the record is sent back.
            obj.put("Name", "");
            obj.remove("__type");
            if ((preferenceMask & 1) > 0) {
                config.put("groupEnabled", "1");
                config.put("groupMax", "0");
            }
            if ((preferenceMask & 2) > 0) {
                config.put("envioAudioAuto", pendingAudio);
                config.put("envioVideoAuto", pendingVideo);
            }
            // Config is stored back as a string holding JSON, the same form it was read in.
            obj.put("Config", config.toString());
            // The pending values are kept so that sendConfig's handler can commit them as saved on
            // success.
            this.pendingVideo = pendingVideo;
            this.pendingAudio = pendingAudio;

            sendConfig(preferenceMask, obj);

        } catch (JSONException e) {
            e.printStackTrace();
            if (view != null) {
                if ((preferenceMask & 1) > 0) {
                    view.appendMessage(R.string.set_as_admin_error);
                }
                if ((preferenceMask & 2) > 0) {
                    view.appendMessage(R.string.edit_config_info_error);
                }
                view.showPendingMessage();
            }
        }
    }

    public void attachView(DeviceSettingsView view) {
        this.view = view;
    }
}
