/*
 * Runs a chain of asynchronous steps in a fixed order: login, then optionally account buttons and
 * icon tabs, then geofence sync, then the security modules load. Each step starts the next from
 * inside its own callback, so only one step runs at a time and order is set by the callbacks.
 * Login, geofence and module failures are logged through AlarmLogger and end the run with
 * listener.onError. Failures in the account and profile loads are swallowed and the chain
 * continues. listener.onSuccess is reached only after the modules step reports a step.
 */
package com.renvatro.android.smartpanicsNG.features.settings.test;

import app.config2.LoginResponse;
import app.config3.ContactSettings;
import app.config3.ServerSettings;
import app.login.LoginBody;
import app.remote.AlertPoster;
import app.remote.ButtonsLoader;
import app.remote.IconTabsLoader;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import alarmlog.AlarmLogger;

import scheduler.IoScheduler;

import callback.ResultCallback;

import mainthread.MainThreadScheduler;

import service.loader.GeofenceSync;
import service.loader.LoadListener;
import service.loader.SecurityModulesLoader;

import rh.AlarmEventListener;

public class StepTestRunner {
    /**
     * Set by start and read by the later steps to report the final outcome, so start must run
     * before any of the private steps.
     */
    private StepListener listener;

    private AlertPoster loginTask;
    private ButtonsLoader accountTask;
    private IconTabsLoader profileTask;
    private GeofenceSync geofenceTask;
    private SecurityModulesLoader modulesTask;

    /**
     * Loads ButtonsLoader data for the folder accountId and stores it in preferences. Both success
     * and error move on to fetchProfile, so this step can never end the run.
     */
    private void fetchAccount(String accountId) {
        accountTask = new ButtonsLoader(
                IoScheduler.get(),
                MainThreadScheduler.get());
        accountTask.setFolder(accountId);
        accountTask.execute(new ResultCallback<ServerSettings>() {
            @Override
            public void onSuccess(ServerSettings result) {
                RenvaTroApplication.getPreferences().setButtons(result);
                // Continuar aunque falle configuraciones secundarias
                fetchProfile(accountId);
            }

            @Override
            public void onError(Throwable t) {
                // Continuar aunque falle
                fetchProfile(accountId);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Loads IconTabsLoader data for the same folder and stores it in preferences. Either outcome
     * continues to checkGeofences.
     */
    private void fetchProfile(String accountId) {
        profileTask = new IconTabsLoader(
                IoScheduler.get(),
                MainThreadScheduler.get());
        profileTask.setFolder(accountId);
        profileTask.execute(new ResultCallback<ContactSettings>() {
            @Override
            public void onSuccess(ContactSettings result) {
                RenvaTroApplication.getPreferences().setIconTabs(result);
                checkGeofences();
            }

            @Override
            public void onError(Throwable t) {
                checkGeofences();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void checkGeofences() {
        geofenceTask = new GeofenceSync();
        // Any onStep call starts checkModules, whatever p holds. An error logs a line and ends the
        // run through the listener.
        geofenceTask.start(new LoadListener() {
            @Override
            public void onStep(int p) {
                checkModules();
            }

            @Override
            public void onError() {
                new AlarmLogger().insertLog("Test step geofences: error");
                listener.onError();
            }
        });
    }

    private void checkModules() {
        modulesTask = new SecurityModulesLoader();
        // This onStep is the only place that reports success to the listener.
        modulesTask.start(new LoadListener() {
            @Override
            public void onStep(int p) {
                listener.onSuccess();
            }

            @Override
            public void onError() {
                new AlarmLogger().insertLog("Test step modules: error");
                listener.onError();
            }
        });
    }

    /**
     * Entry point. It stores the listener, then posts loginBody through AlertPoster. Every run
     * replaces the task fields with new instances.
     */
    public void start(StepListener stepListener, LoginBody loginBody) {
        this.listener = stepListener;

        loginTask = new AlertPoster(IoScheduler.get(), MainThreadScheduler.get());
        loginTask.setPayload(loginBody);
        loginTask.execute(new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                // The login result is applied before the account id is read from the session
                // below. downloadImages gets an empty listener, so the chain never waits for
                // images.
                RenvaTroApplication.getInstance().applyLoginResponse(result, false);
                RenvaTroApplication.getInstance().downloadImages(new AlarmEventListener() {
                    @Override
                    public void onAlarmEvent() {
                    }
                });
                RenvaTroApplication.getInstance().updateTrackingState();
                RenvaTroApplication.getInstance().updatePowerButtonService();

                String accountId = RenvaTroApplication.getSession().getAccountId();
                // A null or empty account id skips both account steps and goes straight from login
                // to checkGeofences.
                if (accountId != null && !accountId.equals("")) {
                    fetchAccount(accountId);
                } else {
                    checkGeofences();
                }
            }

            @Override
            public void onError(Throwable t) {
                // A login failure is logged and ends the run; no later step is attempted.
                new AlarmLogger().insertLog("Test step login: error");
                listener.onError();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Outcome of a run: onSuccess after the modules step, onError after a login, geofence or
     * modules failure.
     */
    public interface StepListener {
        void onSuccess();

        void onError();
    }
}
