/*
 * Loads the account's row once the view exists and keeps the whole row, so saving sends it back
 * with only its Config text changed. The three settings live in Config as a JSON object stored as
 * text. Save does nothing until a load has succeeded. Both requests may answer after the fragment
 * has left its activity, so each callback checks isAdded before touching the views.
 */
package app.alert;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.safealert.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import http.HttpGetRequest;
import http.HttpPutStringRequest;
import util.UrlParams;
import xg.RequestMode;

/**
 * An account's tracking settings (on/off, distance in metres, time in minutes): read from its row of
 * rest/search/smartpaniccuenta and saved back, in the row's Config text, with PUT Rest/SmartPanic/{id} as the
 * device settings are. Tracking state 0 is unavailable (the switch is off and disabled), 1 off, 2 on.
 */
public class TrackingConfigFragment extends Fragment {
    public static final String KEY_ACCOUNT_ID = "ACCOUNT_ID";
    public static final String userIdExtraKey = KEY_ACCOUNT_ID;

    private Switch trackingSwitch;
    private EditText distanceText;
    private EditText timeText;
    /**
     * The account's full server row. It is null until a load succeeds and is set back to null when
     * a load fails to parse; save depends on it.
     */
    private JSONObject row;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tracking_config, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trackingSwitch = view.findViewById(R.id.swTracking);
        distanceText = view.findViewById(R.id.etDistance);
        timeText = view.findViewById(R.id.etTime);
        view.findViewById(R.id.btnCerrar).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        view.findViewById(R.id.btnSave).setOnClickListener(v -> save());
        // The id goes in unquoted, so the filter compares Id as a number. Uri.encode then escapes
        // the brackets, braces and quotes for the query string.
        String filter = Uri.encode("[{\"property\":\"Id\",\"value\":" + requireArguments().getString(KEY_ACCOUNT_ID) + "}]");
        new HttpGetRequest(address() + "/rest/search/smartpaniccuenta?filter=" + filter + UrlParams.build(false), (success, response) -> {
            try {
                JSONArray rows = new JSONObject(response).getJSONArray("rows");
                if (!success || rows.length() == 0 || !isAdded()) return;
                row = rows.getJSONObject(0);
                JSONObject config = new JSONObject(row.optString("Config", "{}"));
                // A trackingEnabled of 0, or a missing key, which optInt reads as 0, disables the
                // switch; only 2 ticks it.
                trackingSwitch.setEnabled(config.optInt("trackingEnabled") != 0);
                trackingSwitch.setChecked(config.optInt("trackingEnabled") == 2);
                distanceText.setText(String.valueOf(config.optInt("trackingDistance")));
                timeText.setText(String.valueOf(config.optInt("trackingTime")));
            } catch (JSONException e) {
                row = null;
            }
        }, RequestMode.HYBRID).execute();
    }

    private void save() {
        if (row == null) return;
        try {
            JSONObject config = new JSONObject(row.optString("Config", "{}"));
            // A disabled switch leaves trackingEnabled untouched, so an unavailable account stays
            // at 0 instead of being set to off.
            if (trackingSwitch.isEnabled()) config.put("trackingEnabled", trackingSwitch.isChecked() ? 2 : 1);
            // Prefixing "0" turns an empty field into 0 and leaves digits unchanged: "15" becomes
            // "015", which parses as 15. A value such as "-5" becomes "0-5", fails to parse and
            // shows the error toast.
            config.put("trackingDistance", Integer.parseInt("0" + distanceText.getText().toString().trim()));
            config.put("trackingTime", Integer.parseInt("0" + timeText.getText().toString().trim()));
            // Config is written back as text, in the same form it was read.
            row.put("Config", config.toString());
        } catch (JSONException | NumberFormatException e) {
            Toast.makeText(requireContext(), R.string.tracking_save_error, Toast.LENGTH_SHORT).show();
            return;
        }
        new HttpPutStringRequest(address() + "/Rest/SmartPanic/" + row.optString("Id") + UrlParams.build(true), "application/json", row.toString(), (success, response) -> {
            if (isAdded()) Toast.makeText(requireContext(), success ? R.string.tracking_saved : R.string.tracking_save_error, Toast.LENGTH_SHORT).show();
        }, RequestMode.HYBRID).execute();
    }

    private static String address() {
        return RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort();
    }
}
