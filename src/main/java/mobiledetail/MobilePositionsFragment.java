package mobiledetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvatro.android.smartpanicsNG.domain.awcc.Movil;
import com.smartpanics.android.safealert.R;

/** A vehicle's known position: coordinates, accuracy and the time of the fix. */
public class MobilePositionsFragment extends Fragment {

    public static MobilePositionsFragment newInstance(Movil movil) {
        MobilePositionsFragment f = new MobilePositionsFragment();
        f.setArguments(MobileDetailFragment.movilArgs(movil));
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.movil_info_fragment, container, false);
        Movil movil = MobileDetailFragment.movilOf(this);
        ((TextView) view.findViewById(R.id.tvMovilInfo)).setText(movil.getNombre() + "\n"
                + movil.getLatitud() + ", " + movil.getLongitud() + " (" + movil.getAccuracy() + " m)\n"
                + getString(R.string.last_location_android) + ": " + movil.getRawFechaHora());
        return view;
    }
}
