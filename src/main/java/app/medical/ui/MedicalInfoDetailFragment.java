/*
 * Shows the details of one MedicalInfo passed in the fragment arguments, then looks up display
 * names for its doctor and getObraSocial codes. onViewCreated reads the entry, bindViews fills the
 * fixed fields and finally calls loadDoctors, whose asynchronous HTTP GET, on success, hands the
 * body to applyDoctorNames to fill the two remaining labels. The close button pops this fragment
 * off the parent back stack.
 */
package app.medical.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.DoctorEntry;
import com.renvatro.android.smartpanicsNG.domain.awcc.DoctorResponse;
import com.renvatro.android.smartpanicsNG.domain.awcc.MedicalInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.mireren.ui.AccountFragment;

import util.UrlParams;

import http.HttpGetRequest;
import http.ResponseListener;

public class MedicalInfoDetailFragment extends Fragment {

    final static String TAG = "c";
    TextView titleView;
    /**
     * Read from the arguments in onViewCreated before bindViews runs; bindViews and
     * applyDoctorNames both depend on it being set.
     */
    MedicalInfo member;
    TextView doctorView;
    TextView obraSocialView;


    private void bindViews(final View view) {
        final TextView accountName = (TextView) view.findViewById(R.id.labelAccount);
        accountName.setText(getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME));

        ImageView closeBtn = (ImageView) view.findViewById(R.id.btnCerrar);
        closeBtn.setOnClickListener(view1 -> {
            onCloseClicked(view1);
        });

        titleView = (TextView) view.findViewById(R.id.text_title);
        titleView.setText(member.getProtegido());


        ((TextView) view.findViewById(R.id.textViewAsociado)).setText(String.valueOf(member.getAsociado()));
        ((TextView) view.findViewById(R.id.textViewGenero)).setText(getString(member.getGenero() == 1 ? R.string.male : R.string.female));
        ((TextView) view.findViewById(R.id.textViewDiscapacitado)).setText(yesNoText(member.getDiscapacitado()));
        ((TextView) view.findViewById(R.id.textViewAmbulancia)).setText(yesNoText(member.getAmbulancia()));
        ((TextView) view.findViewById(R.id.textViewViveSolo)).setText(yesNoText(member.getViveSolo()));
        TextView tvFecha = (TextView) view.findViewById(R.id.textViewFechaNac);
        // Formatting in GMT rather than the device zone keeps the shown day from shifting with the
        // device's offset.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",  Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Without a date the label keeps whatever text the layout gives it.
        if (member.getFecha()!=null) {
            tvFecha.setText(formatter.format(member.getFecha()));
        }
        ((TextView) view.findViewById(R.id.textViewEdad)).setText(String.valueOf(member.getEdad()));
        ((TextView) view.findViewById(R.id.textViewObservations)).setText(member.getObservaciones());
        // Both labels are captured before loadDoctors starts, so the response handler has its
        // targets.
        doctorView = ((TextView) view.findViewById(R.id.textViewMedico));
        obraSocialView = ((TextView) view.findViewById(R.id.textViewObraSocial));

        loadDoctors();
    }


    /**
     * Maps 1 to yes and 2 to no; 0 and every other value show the unknown-status string.
     */
    private String yesNoText(int value) {
        switch (value) {
            case 0:
                return getString(R.string.connection_status_unknown);
            case 1:
                return getString(R.string.yes);
            case 2:
                return getString(R.string.no);
            default:
                return getString(R.string.connection_status_unknown);
        }
    }


    private void onCloseClicked(View view1) {
        // Returns to the entry below this one on the parent back stack, which is where the list
        // fragment puts it when opening the detail view.
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        member = getArguments().getParcelable(AccountFragment.KEY_INFO);

        bindViews(view);
    }

    /**
     * Requests only page 1 with limit 25, so only those entries are searched for names. The
     * request runs asynchronously; on failure nothing is shown and both labels keep their layout
     * text.
     */
    public void loadDoctors() {

        final String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/Rest/t_medicos/" + "?page=1&start=0&limit=25";
        url += UrlParams.build(false);

        final String sessionKey = RenvaTroApplication.getSession().getToken();
        final HttpGetRequest httpGetRequest = new HttpGetRequest(url, sessionKey, new ResponseListener() {

            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    applyDoctorNames(result);
                }
            }
        });

        httpGetRequest.execute();
    }

    /**
     * For each row, tipo 0 is compared with the member's doctor code and tipo above 0 with the
     * getObraSocial code; a negative tipo matches neither. Each match overwrites its label, so the
     * last matching row wins. Any exception while parsing or matching stops the loop and is only
     * printed.
     */
    void applyDoctorNames(final String result) {
        try {

            DoctorResponse response = new Gson().fromJson(result, DoctorResponse.class);
            for (DoctorEntry rowsItem : response.getRows()) {
                if ((rowsItem.getTipo() == 0) && (rowsItem.getCodigo().equals(member.getDoctor())))  {
                    doctorView.setText(rowsItem.getNombre());
                } else if ((rowsItem.getTipo() > 0) && (rowsItem.getCodigo().equals(member.getObraSocial())))  {
                    obraSocialView.setText(rowsItem.getNombre());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.account_infomedica_detail_fragment, container, false);
    }
}
