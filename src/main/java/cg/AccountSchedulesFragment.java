/*
 * Shows an account's weekly and alternative schedules, each drawn by a ScheduleView inside its own
 * container. onViewCreated reads the account id, name and title from the arguments, wires close,
 * retry and swipe-to-refresh, and starts loading. Loading is a chain: the weekly schedule is
 * fetched first and, only if that request succeeds, the alternative one follows. Each response is
 * parsed by Gson, alternative entries are converted to Schedule, and the matching container's view
 * is replaced.
 */
package cg;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AlternativeSchedule;
import com.renvatro.android.smartpanicsNG.domain.awcc.Schedule;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.mireren.ui.AccountFragment;

import util.UrlParams;

import app.alert.ui.ScheduleView;

import http.HttpGetRequest;
import http.ResponseListener;

public class AccountSchedulesFragment extends Fragment {

    private static final String TAG = "b";

    private RelativeLayout scheduleLayout;
    private RelativeLayout alternativeScheduleLayout;
    private RelativeLayout errorLayout;
    private RelativeLayout loadingLayout;

    String accountId;
    ScheduleView scheduleView;
    ScheduleView alternativeScheduleView;
    /**
     * Type codes passed to loadSchedules and parseSchedules; 0 selects the Horario resource and
     * starts the chain, and any other value selects HorarioAlternativo.
     */
    private final int scheduleType = 0;
    private final int alternativeScheduleType = 1;

    private SwipeRefreshLayout swipeContainer;
    private AppCompatButton retryButton;

    public AccountSchedulesFragment() {
    }

    /**
     * Static accessors that the anonymous listeners and the posted Runnable use to reach this
     * instance's views.
     */
    static RelativeLayout getLoadingLayout(AccountSchedulesFragment fragment) {
        return fragment.loadingLayout;
    }

    static SwipeRefreshLayout getSwipeContainer(AccountSchedulesFragment fragment) {
        return fragment.swipeContainer;
    }

    /**
     * Closes the screen by popping the parent manager's back stack.
     */
    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Removing the old views first means a refresh replaces the weekly schedule instead of
     * stacking a second ScheduleView; showAlternativeSchedules does the same for its own
     * container.
     */
    private void showSchedules(List<Schedule> schedules) {
        scheduleLayout.removeAllViews();
        scheduleView = new ScheduleView(getContext(), schedules);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        scheduleView.setLayoutParams(layoutParams);
        scheduleLayout.addView(scheduleView);
        scheduleLayout.invalidate();
        scheduleView.invalidate();
    }

    private void showAlternativeSchedules(List<Schedule> schedules) {
        alternativeScheduleLayout.removeAllViews();
        alternativeScheduleView = new ScheduleView(getContext(), schedules);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        alternativeScheduleView.setLayoutParams(layoutParams);
        alternativeScheduleLayout.addView(alternativeScheduleView);
        alternativeScheduleLayout.invalidate();
        alternativeScheduleView.invalidate();
    }

    @Override
    public void onSaveInstanceState(@Nullable Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The account id read here goes into the path of every schedule request.
        if (getArguments() != null) {
            accountId = getArguments().getString(AccountFragment.KEY_ACCOUNT_ID);
        }
        TextView labelAccount = view.findViewById(R.id.labelAccount);
        String accountName = getArguments().getString(AccountFragment.KEY_ACCOUNT_NAME);
        labelAccount.setText(accountName);

        TextView titleView = view.findViewById(R.id.text_title);
        String title = getArguments().getString(AccountFragment.KEY_TITLE);
        titleView.setText(title);

        ImageView closeButton = view.findViewById(R.id.btnCerrar);
        closeButton.setOnClickListener(this::onCloseClicked);

        scheduleLayout = view.findViewById(R.id.layout_horario);
        alternativeScheduleLayout = view.findViewById(R.id.layout_horario_alternativo);

        swipeContainer = view.findViewById(R.id.swipeContainer);
        errorLayout = view.findViewById(R.id.layoutReintentar);
        retryButton = view.findViewById(R.id.buttonReintentar);
        // Retry and pull-to-refresh both restart from the weekly schedule (type 0), so both
        // containers are reloaded in order.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSchedules(0);
            }
        });
        loadingLayout = view.findViewById(R.id.loading);
        // The loading overlay starts hidden, and each finished request hides it again if it
        // exists.
        loadingLayout.setVisibility(View.GONE);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSchedules(0);
            }
        });
        swipeContainer.setColorSchemeResources(
                R.color.darkGrayRenvaTro,
                R.color.grayRenvaTro,
                R.color.darkGrayRenvaTro,
                R.color.black
        );
        // Starts the weekly request; the alternative request follows from its success handler.
        loadSchedules(scheduleType);
        TextView weeklyLabel = view.findViewById(R.id.textview_weekly);
        weeklyLabel.setTextColor(Color.parseColor(getString(R.string.text_color)));
        TextView alternativeLabel = view.findViewById(R.id.textview_alternatives);
        alternativeLabel.setTextColor(Color.parseColor(getString(R.string.text_color)));
    }

    /**
     * Builds host:port/Rest/Cuenta/<account id>/<resource>?page=1&start=0&limit=25 plus
     * UrlParams.build(false) and sends it with the session token; for example account 42 with type
     * 0 gives host:port/Rest/Cuenta/42/Horario?page=1&start=0&limit=25 followed by the extra
     * parameters.
     */
    public void loadSchedules(int requestScheduleType) {
        errorLayout.setVisibility(View.GONE);
        // Posting defers turning on the refresh spinner until the view's message queue runs the
        // Runnable, instead of setting it during this call.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                getSwipeContainer(AccountSchedulesFragment.this).setRefreshing(true);
            }
        });
        String resource = requestScheduleType == scheduleType ? "Horario" : "HorarioAlternativo";
        String strPort = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String uri = RenvaTroApplication.getServerConfig().getHost() + ":" + strPort;
        String scheduleUrl = uri + "/Rest/Cuenta/" + accountId + "/" + resource + "?page=1&start=0&limit=25";
        scheduleUrl += UrlParams.build(false);
        String credentials = RenvaTroApplication.getSession().getToken();
        HttpGetRequest request = new HttpGetRequest(scheduleUrl, credentials,
                new ResponseListener() {
                    @Override
                    public void onResult(boolean success, String responseContent) {
                        // A response that arrives after the fragment has left its activity is
                        // dropped, so the views and context of a detached fragment are not
                        // touched.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getLoadingLayout(AccountSchedulesFragment.this) != null) {
                            getLoadingLayout(AccountSchedulesFragment.this).setVisibility(View.GONE);
                        }
                        if (success) {
                            // On success the spinner stops before parsing; the alternative request
                            // then posts it on again, so it shows through both requests.
                            getSwipeContainer(AccountSchedulesFragment.this).setRefreshing(false);
                            parseSchedules(responseContent, requestScheduleType);
                            // Only the weekly result triggers another load, which limits the chain
                            // to two requests and keeps the alternative result from looping.
                            if (requestScheduleType == scheduleType) {
                                loadSchedules(alternativeScheduleType);
                            }
                        } else {
                            // A failure shows a connection error and ends the chain, so the
                            // alternative schedule is not requested after a weekly failure.
                            Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                            getSwipeContainer(AccountSchedulesFragment.this).setRefreshing(false);
                        }
                    }
                });
        request.execute();
    }

    /**
     * The scheduleType parameter shadows the field, which is why the weekly code is read as
     * this.scheduleType.
     */
    void parseSchedules(String responseContent, int scheduleType) {
        try {
            if (scheduleType == this.scheduleType) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<Schedule>>() {
                }.getType();
                List<Schedule> schedules = gson.fromJson(responseContent, listType);
                showSchedules(schedules);
            } else {
                Gson gson = new Gson();
                // Alternative responses use a different model, so each AlternativeSchedule is
                // converted to Schedule and both containers can use ScheduleView.
                Type listType = new TypeToken<ArrayList<AlternativeSchedule>>() {
                }.getType();
                List<AlternativeSchedule> schedules = gson.fromJson(responseContent, listType);
                List<Schedule> convertedSchedules = new ArrayList<>();
                for (AlternativeSchedule schedule: schedules) {
                    convertedSchedules.add(new Schedule(schedule));
                }
                showAlternativeSchedules(convertedSchedules);
            }
        } catch (Exception e) {
            // Because the exception is caught here, a weekly parse failure shows the same toast as
            // a failed request, yet loadSchedules still goes on to request the alternative
            // schedule.
            Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.fragment_account_schedules, container, false);
    }
}
