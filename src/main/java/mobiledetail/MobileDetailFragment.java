/*
 * The vehicle travels as Gson JSON in the fragment arguments: newInstance writes it with movilArgs
 * and onCreateView reads it back with movilOf. MobilePositionsFragment uses both helpers too. The
 * view is one text block plus a close button that defers to the parent fragment.
 */
package mobiledetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.renvatro.android.smartpanicsNG.domain.awcc.Movil;
import com.smartpanics.android.safealert.R;

import app.remotecommands.CommandListener;

/** A vehicle's details: name, speed, heading and last fix. */
public class MobileDetailFragment extends Fragment {
    static final String KEY_MOVIL = "movil";

    public static MobileDetailFragment newInstance(Movil movil) {
        MobileDetailFragment f = new MobileDetailFragment();
        f.setArguments(movilArgs(movil));
        return f;
    }

    static Bundle movilArgs(Movil movil) {
        Bundle args = new Bundle();
        // Stored as a JSON string, so the arguments Bundle, which the fragment manager restores on
        // recreation, carries the whole object.
        args.putString(KEY_MOVIL, new Gson().toJson(movil));
        return args;
    }

    static Movil movilOf(Fragment f) {
        // requireArguments throws when the fragment has no arguments, as when it was created
        // without newInstance.
        return new Gson().fromJson(f.requireArguments().getString(KEY_MOVIL), Movil.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.movil_info_fragment, container, false);
        Movil movil = movilOf(this);
        ((TextView) view.findViewById(R.id.tvMovilInfo)).setText(movil.getNombre() + "\n"
                + getString(R.string.speed) + ": " + movil.getVelocidad() + " km/h\n"
                + movil.getRumbo() + "°\n"
                + getString(R.string.last_location_android) + ": " + movil.getRawFechaHora());
        view.findViewById(R.id.btnCerrar).setOnClickListener(v -> {
            // Closing is left to the parent. Without a CommandListener parent the button does
            // nothing.
            if (getParentFragment() instanceof CommandListener) ((CommandListener) getParentFragment()).onCloseBtnClicked();
        });
        return view;
    }
}
