/*
 * Shows the stored server connection settings and lets the user test them by logging in again with
 * the stored user and password. bindViews fills the labels and wires the test and close buttons,
 * and connectToServer posts a LoginBody through AlertPoster and handles the reply. A reply with an
 * account is applied, the geofence and security-module loaders are started, and the fragment pops
 * itself off the back stack. A reply without one clears the session and application data and shows
 * a dialog that sends a broadcast. Both callbacks return early once the fragment is no longer
 * added.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import alarmlog.AlarmLogger;
import scheduler.IoScheduler;
import base.BaseActivity;
import callback.ResultCallback;
import service.loader.GeofenceRequestTask;
import service.loader.GeofenceSync;
import service.loader.SecurityModulesLoader;
import mainthread.MainThreadScheduler;
import app.remote.AlertPoster;
import app.login.LoginBody;
import app.config2.LoginResponse;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public class ServerFragment extends Fragment {

    static final String logTag = "ServerFragment";

    // ── Views ─────────────────────────────────────────────────────────────

    private TextView ipLabel;
    private TextView portLabel;
    private TextView nameLabel;
    private TextView phoneLabel;
    private RelativeLayout loadingView;

    // ── Lifecycle ─────────────────────────────────────────────────────────

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");
        View view = inflater.inflate(
                R.layout.connection_server_configure_fragment, container, false);
        bindViews(view);
        return view;
    }

    // ── Views binding ─────────────────────────────────────────────────────

    protected void bindViews(View view) {
        ipLabel    = view.findViewById(R.id.labelIp);
        portLabel  = view.findViewById(R.id.labelPuerto);
        nameLabel  = view.findViewById(R.id.labelName);
        phoneLabel = view.findViewById(R.id.labelTelefono);
        loadingView = view.findViewById(R.id.view_loading);

        ImageView closeBtn = view.findViewById(R.id.btnCerrar);

        // Populate with stored server data
        if (RenvaTroApplication.getServerConfig().getHost() != null) {
            // Labels are filled only when a host is stored; otherwise they keep their layout text.
            // The phone label shows the config's password value, which is the same value
            // connectToServer sends as the second LoginBody field.
            ipLabel.setText("IP: " + RenvaTroApplication.getServerConfig().getHost());
            portLabel.setText(getString(R.string.port_ios)
                    + ": " + RenvaTroApplication.getServerConfig().getPort());
            nameLabel.setText(getString(R.string.name_android)
                    + ": " + RenvaTroApplication.getServerConfig().getUser());
            phoneLabel.setText(getString(R.string.phone_number_ios)
                    + ": " + RenvaTroApplication.getServerConfig().getPassword());
        }

        ((CardView) view.findViewById(R.id.buttonTest))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runConnectionTest(ServerFragment.this);
                    }
                });

        closeBtn.setOnClickListener(this::onCloseClicked);
    }

    // ── Connection test ───────────────────────────────────────────────────

    private void connectToServer() {
        // The overlay is shown first and hidden by either callback, but only when isShown()
        // reports it visible.
        showLoading();
        final ResultCallback callback = new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse loginResponse) {
                // A reply that arrives after the screen was closed is dropped.
                if (!isAdded()) return;
                if (loadingView.isShown()) {
                    hideLoadingFromAnon(ServerFragment.this);
                }
                String msg;
                // No SmartPanic object is treated as no account. The session and application data
                // are cleared before the dialog appears, so they are gone even if the dialog
                // cannot be shown.
                if (loginResponse.getSmartPanic() == null) {
                    AlarmLogger logger = new AlarmLogger();
                    logger.insertLog(getResources().getString(R.string.no_account));
                    Toast.makeText(requireContext(),
                            getResources().getString(R.string.no_account),
                            Toast.LENGTH_LONG).show();
                    ((BaseActivity) getActivity()).clearSession();
                    RenvaTroApplication.getInstance().clearApplicationData();

                    AlertDialog.Builder alertDialogBuilder =
                            new AlertDialog.Builder(requireContext());
                    alertDialogBuilder.setMessage(R.string.nak_message);
                    // The dialog cannot be dismissed by back or by an outside touch. Only the
                    // accept button closes it, and that button sends the NAK broadcast from the
                    // hosting activity.
                    alertDialogBuilder.setCancelable(false)
                            .setPositiveButton(
                                    R.string.accept,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            Intent mIntent = new Intent(
                                                    "com.smartpanics.android.safealert.NAK_BROADCAST");
                                            requireActivity().sendBroadcast(mIntent);
                                        }
                                    });
                    // Creating or showing the dialog can fail, for example once the host window is
                    // gone. The exception is only printed, and the cleared state is kept.
                    try {
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With an account, the response is applied, tracking is updated and three
                    // loaders are started, followed by the success toast and popping this fragment
                    // off the back stack.
                    RenvaTroApplication.getInstance().applyLoginResponse(loginResponse, false);
                    RenvaTroApplication.getInstance().updateTrackingState();
                    new GeofenceRequestTask().start(null);
                    new SecurityModulesLoader().start(null);
                    new GeofenceSync().start(null);
                    msg = getResources().getString(R.string.login_ok);
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show();
                    getParentFragmentManager().popBackStack();
                }
            }

            @Override
            public void onError(final Throwable e) {
                // Same guard as in onSuccess. With the fragment detached, requireContext() would
                // throw, so the reply is dropped before any toast.
                if (!isAdded()) return;
                if (loadingView.isShown()) {
                    hideLoadingFromAnon(ServerFragment.this);
                }
                AlarmLogger logger = new AlarmLogger();
                logger.insertLog("Unable to connect to the server, contact your provider.");
                Toast.makeText(requireContext(),
                        getResources().getString(R.string.login_error),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() { }
        };

        final AlertPoster poster = new AlertPoster(IoScheduler.get(), MainThreadScheduler.get());
        // Credentials come from the stored server config, not from any on-screen field, so the
        // test checks exactly what is saved.
        final LoginBody loginBody = new LoginBody(
                RenvaTroApplication.getServerConfig().getUser(),
                RenvaTroApplication.getServerConfig().getPassword());
        poster.setPayload(loginBody);
        poster.execute(callback);
    }

    private void showLoading() { loadingView.setVisibility(View.VISIBLE); }
    private void hideLoading() { loadingView.setVisibility(View.GONE); }

    // ── Button handlers ───────────────────────────────────────────────────

    private void onCloseClicked(View v) {
        // Closing pops the fragment back stack, the same exit as a successful test.
        getParentFragmentManager().popBackStack();
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private static void hideLoadingFromAnon(ServerFragment f)      { f.hideLoading(); }
    /**
     * These static helpers let the anonymous classes call the private instance methods through an
     * explicit fragment reference.
     */
    private static void runConnectionTest(ServerFragment f)        { f.connectToServer(); }
}
