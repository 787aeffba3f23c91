package geofence;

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

import model.Geofence;

/** The geofences the app holds (name, centre, radius), under the vehicle's name. */
public class GeofenceFragment extends Fragment {

    public static GeofenceFragment newInstance(Movil movil, Boolean editable) {
        GeofenceFragment f = new GeofenceFragment();
        Bundle args = new Bundle();
        args.putString("movil", new Gson().toJson(movil));
        args.putBoolean("editable", editable);
        f.setArguments(args);
        return f;
    }

    /** A group member's geofences, under the member's name (its fields of the same names are read as a Movil). */
    public static GeofenceFragment newInstance(AccountItem member) {
        return newInstance(new Gson().fromJson(new Gson().toJson(member), Movil.class), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.movil_info_fragment, container, false);
        Movil movil = new Gson().fromJson(requireArguments().getString("movil"), Movil.class);
        StringBuilder text = new StringBuilder(movil.getNombre());
        for (Geofence g : RenvaTroApplication.getInstance().getGeocercas()) {
            text.append('\n').append(g.getNombre()).append(": ").append(g.getLatitud()).append(", ")
                    .append(g.getLongitud()).append(" (").append(g.getRadio()).append(" m)");
        }
        ((TextView) view.findViewById(R.id.tvMovilInfo)).setText(text);
        return view;
    }
}
