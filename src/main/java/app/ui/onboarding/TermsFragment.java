/*
 * Shows the license agreement on a screen with a close button. onViewCreated sets the title,
 * builds an AlertPoster on the IO and main-thread schedulers and calls requestTerms, which posts a
 * login for the server config's user and password only when the session has an account id. A
 * successful response with a non-null getSmartPanic puts the config's AGREEMENT into termsText and
 * only then starts fetchTerms; an error or a missing getSmartPanic shows a toast instead.
 */
package app.ui.onboarding;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import alarmlog.AlarmLogger;
import callback.ResultCallback;
import callback.ResultCallback2;
import app.login.LoginBody;
import mainthread.MainThreadScheduler;
import app.config2.LoginResponse;
import app.remote.AlertPoster;
import scheduler.IoScheduler;
import terms.TermsService;
import util.HtmlUtils;

/**
 * Shows the license agreement. One login request supplies the account's terms text, and a second
 * fetch from TermsService fills the RenvaTroTerms view.
 */
public class TermsFragment extends Fragment {
    static final String TAG = "r0";
    /**
     * Assigned in onViewCreated before requestTerms is called; requestTerms relies on it being
     * non-null.
     */
    private AlertPoster termsPresenter;

    private TextView renvaTroTerms;
    private TextView termsText;

    /**
     * A null result leaves RenvaTroTerms unchanged. onError ignores the failure, so a failed
     * fetch shows no message and keeps whatever text the view already had.
     */
    private void fetchTerms() {
        TermsService termsService = new TermsService();
        termsService.fetch(new ResultCallback2<String>() {
            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onSuccess(String str) {
                if (str != null) {
                    renvaTroTerms.setText(str);
                }
            }
        });
    }

    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ((ImageView) view.findViewById(R.id.btnCerrar)).setOnClickListener(v -> onCloseClicked(v));

        this.renvaTroTerms = (TextView) view.findViewById(R.id.RenvaTroTerms);
        this.termsText = (TextView) view.findViewById(R.id.terms);

        this.termsPresenter = new AlertPoster(IoScheduler.get(), MainThreadScheduler.get());

        tvTitle.setText(HtmlUtils.fromHtml(getString(R.string.license_agreement)));

        requestTerms();
    }

    /**
     * With no account id in the session nothing is sent, and both text views keep their layout
     * text.
     */
    protected void requestTerms() {
        if (RenvaTroApplication.getSession().getAccountId() != null) {
            ResultCallback<LoginResponse> termsCallback = new ResultCallback<LoginResponse>() {

                @Override
                public void onError(Throwable th) {
                    // A failed request shows the login_error toast; the views are left unchanged
                    // and fetchTerms is not called.
                    Toast.makeText(TermsFragment.this.requireContext(), TermsFragment.this.getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSuccess(LoginResponse baseResponse) {
                    // Only a non-null getSmartPanic counts as an account; the agreement from
                    // getConfig is logged and shown, then fetchTerms starts the second request.
                    if (baseResponse.getSmartPanic() != null) {
                        new AlarmLogger().insertLog("Terms DL : " + baseResponse.getConfig().getAGREEMENT());
                        termsText.setText(baseResponse.getConfig().getAGREEMENT());
                        fetchTerms();
                    } else {
                        // Without it, the no_account string is both written to the alarm log and
                        // shown as a long toast.
                        new AlarmLogger().insertLog(TermsFragment.this.getResources().getString(R.string.no_account));
                        Toast.makeText(TermsFragment.this.requireContext(), TermsFragment.this.getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();
                    }
                }
            };
            new AlarmLogger().insertLog("Terms Login: Name : " + RenvaTroApplication.getServerConfig().getUser() + " | Phone : " + RenvaTroApplication.getServerConfig().getPassword());
            this.termsPresenter.setPayload(new LoginBody(RenvaTroApplication.getServerConfig().getUser(), RenvaTroApplication.getServerConfig().getPassword()));
            this.termsPresenter.execute(termsCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_terms_conditions, container, false);
    }
}
