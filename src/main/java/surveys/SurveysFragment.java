/*
 * Loads the user's unanswered surveys when the view is created and shows their names, or an
 * empty-state card. The request subscribes on the io scheduler and answers on the main thread.
 * onDestroyView disposes it, so a late answer never reaches views that are gone.
 */
package surveys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.safealert.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.survey.EnrollRequest;
import app.survey.EnrollResponse;
import callback.ResultCallback;
import mainthread.MainThreadScheduler;
import scheduler.IoScheduler;

/**
 * The surveys the user is enrolled in and has not answered yet (enrolment state 0).
 */
public class SurveysFragment extends Fragment {

    private EnrollRequest request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_surveys, container, false);
        // The back button pops this fragment off the parent's back stack.
        view.findViewById(R.id.btnVolver).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        ListView list = view.findViewById(R.id.list);
        View empty = view.findViewById(R.id.cvNoSurveys);
        HashMap<String, String> params = new HashMap<>();
        params.put("enr_eprcuser", RenvaTroApplication.getSession().getUserId());
        params.put("enr_estado", "0");
        request = new EnrollRequest(IoScheduler.get(), MainThreadScheduler.get());
        request.setParams(params);
        request.execute(new ResultCallback<EnrollResponse>() {
            @Override
            public void onSuccess(EnrollResponse response) {
                List<String> names = new ArrayList<>();
                // Null rows are treated as an empty list, which shows the empty card.
                if (response.getRows() != null) {
                    for (EnrollResponse.Enrollment row : response.getRows()) {
                        names.add(row.getName());
                    }
                }
                // Each answer replaces the adapter with a new one built from the names.
                list.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.spinner_item, names));
                empty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // On failure no adapter is set, and the no-surveys card is shown.
                empty.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // request is non-null here because onCreateView always creates it before returning the
        // view.
        request.dispose();
    }
}
