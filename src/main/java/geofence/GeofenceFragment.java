/*
 * newInstance packs the target into the arguments as Movil JSON, and onCreateView unpacks it and
 * shows its name. It then asks rest/smarttrackgeofense for up to 1000 geofences filtered by the
 * device's IMEI. The name text is then rewritten with one line per geofence below it. The close
 * button defers to a CommandListener parent when there is one.
 */
package geofence;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.AccountItem;
import com.renvatro.android.smartpanicsNG.domain.awcc.Movil;
import com.smartpanics.android.safealert.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.remotecommands.CommandListener;
import http.HttpGetRequest;
import model.Geofence;
import util.UrlParams;
import xg.RequestMode;

/** A device's geofences on the server (name, centre, radius), under the vehicle's or the member's name. */
public class GeofenceFragment extends Fragment {

    public static GeofenceFragment newInstance(Movil movil, Boolean editable) {
        GeofenceFragment f = new GeofenceFragment();
        Bundle args = new Bundle();
        // The Movil is stored as Gson JSON, so onCreateView works on a fresh copy read back from
        // it.
        args.putString("movil", new Gson().toJson(movil));
        args.putBoolean("editable", editable);
        f.setArguments(args);
        return f;
    }

    /** A group member's geofences, under the member's name (its fields of the same names are read as a Movil). */
    public static GeofenceFragment newInstance(AccountItem member) {
        // Member fields with no counterpart in Movil are dropped, and Movil fields with no
        // counterpart keep their defaults.
        return newInstance(new Gson().fromJson(new Gson().toJson(member), Movil.class), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.movil_info_fragment, container, false);
        Movil movil = new Gson().fromJson(requireArguments().getString("movil"), Movil.class);
        TextView info = view.findViewById(R.id.tvMovilInfo);
        info.setText(movil.getNombre());
        view.findViewById(R.id.btnCerrar).setOnClickListener(v -> {
            if (getParentFragment() instanceof CommandListener) ((CommandListener) getParentFragment()).onCloseBtnClicked();
            else getParentFragmentManager().popBackStack(); // a group member's: opened on the back stack
        });
        // The device's own geofences, asked for by its IMEI as GeofenceSync asks for this phone's.
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort()
                + "/rest/smarttrackgeofense/?limit=1000&filter=" + Uri.encode("[{\"property\":\"Imei\",\"value\":\"" + movil.getImei() + "\"}]")
                + UrlParams.build(false);
        new HttpGetRequest(url, (success, response) -> {
            // A failed request leaves only the name on screen; if the view is already gone, the
            // fragment has closed and nothing is written.
            if (!success || getView() == null) return;
            StringBuilder text = new StringBuilder(movil.getNombre());
            try {
                JSONArray rows = new JSONObject(response).getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    Geofence g = new Geofence();
                    // Rows that parseJson rejects are skipped, so there can be fewer lines than
                    // rows.
                    if (!g.parseJson(rows.getJSONObject(i))) continue;
                    // Each line reads name: latitude, longitude (radius m); for example, a 200 m
                    // fence named Home gives "Home: <lat>, <lon> (200 m)".
                    text.append('\n').append(g.getNombre()).append(": ").append(g.getLatitud()).append(", ")
                            .append(g.getLongitud()).append(" (").append(g.getRadio()).append(" m)");
                }
            } catch (JSONException e) {
                // On a JSON error the lines appended before it are kept, and the text is still
                // shown.
                e.printStackTrace();
            }
            info.setText(text);
        }, RequestMode.HYBRID).execute();
        return view;
    }
}
