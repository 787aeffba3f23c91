/*
 * Asks the server which security modules are available and records them in AwccSession as 0/1
 * flags for AWCC, Video and TrackGuard. With an empty session token no request is made and step 1
 * is reported at once. Otherwise step 1 follows a successful parse, and onError follows a failed
 * request or a parse error. The request is kept so cancel can stop it.
 */
package service.loader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.SecurityModule;

import http.HttpGetRequest;
import http.ResponseListener;

import java.lang.reflect.Type;
import java.util.List;

import xg.RequestMode;

import awcc.AwccSession;

import util.UrlParams;

public class SecurityModulesLoader {

    private HttpGetRequest request;
    private LoadListener listener;

    /**
     * Realiza una llamada al servicio remoto para obtener los modulos de awcc.
     * @param listener a listener
     */
    public void start(final LoadListener listener) {
        this.listener = listener;

        // Skipping the request here still counts as completing step 1, and the AwccSession flags
        // are left as they were.
        if (RenvaTroApplication.getSession().getToken().equals("")) {
            if (this.listener != null){
                this.listener.onStep(1);
            }
        } else {
            String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
            String service = "/Rest/Security/Modules" + UrlParams.build(true);
            String address = RenvaTroApplication.getServerConfig().getHost();

            String url = address + ":" + port + service;

            request = new HttpGetRequest(url, new ResponseListener() {
                @Override
                public void onResult(boolean success, String response) {
                    if (success) {
                        try {
                            Gson gson = new Gson();
                            Type moduleType = new TypeToken<List<SecurityModule>>(){}.getType();
                            List<SecurityModule> modules = gson.fromJson(response,
                                    moduleType);

                            // All three flags are reset before the loop, so a module missing from
                            // the response ends up disabled instead of keeping an earlier value.
                            AwccSession.setAwccEnabled(0);
                            AwccSession.setVideoEnabled(0);
                            AwccSession.setTrackGuardEnabled(0);

                            // A flag turns on when any module with its key is available, and a
                            // duplicate or a later unavailable entry never turns it off again.
                            // Example: AWCC available and Video unavailable gives AWCC 1, Video 0
                            // and TrackGuard 0.
                            for (SecurityModule module : modules) {
                                if (module.getKeyReference().equals("AWCC") && module.getAvailable()) {
                                    AwccSession.setAwccEnabled(1);
                                }
                                if (module.getKeyReference().equals("Video") && module.getAvailable()) {
                                    AwccSession.setVideoEnabled(1);
                                }
                                // TrackGuard is enabled by either the "TrackGuard" or the
                                // "TrackGuardMonitoreo" key, because && binds tighter than ||.
                                if (module.getKeyReference().equals("TrackGuard") && module.getAvailable() ||
                                        module.getKeyReference().equals("TrackGuardMonitoreo") && module.getAvailable()) {
                                    AwccSession.setTrackGuardEnabled(1);
                                }
                            }

                            if (SecurityModulesLoader.this.listener != null){
                                SecurityModulesLoader.this.listener.onStep(1);
                            }
                        } catch (Exception e) {
                            // Any exception, such as a null list or a null key reference, leaves
                            // all three flags disabled before onError is called.
                            AwccSession.setAwccEnabled(0);
                            AwccSession.setVideoEnabled(0);
                            AwccSession.setTrackGuardEnabled(0);
                            e.printStackTrace();
                            if (SecurityModulesLoader.this.listener != null) {
                                SecurityModulesLoader.this.listener.onError();
                            }
                        }

                    } else {
                        if (SecurityModulesLoader.this.listener != null) {
                            SecurityModulesLoader.this.listener.onError();
                        }
                    }
                }
            }, RequestMode.HYBRID);
            request.execute();
        }
    }

    public void cancel(){
        if (request != null){
            request.cancel();
        }
    }
}
