package service.loader;

import com.google.gson.Gson;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.ConfigItem;
import com.renvatro.android.smartpanicsNG.domain.model.ConfigResponse;

import http.HttpGetRequest;
import http.ResponseListener;

import state.AppState;

import util.Constants;
import util.UrlParams;

/**
 * Servicio que se encarga de comunicarse con el backend para obtener
 * un valor de configuracion y guardarlo en el estado de la aplicacion.
 *
 */
public class GeofenceRequestTask {

    private HttpGetRequest request;
    private LoadListener listener;

    /**
     * Realiza una llamada al servicio remoto para obtener el valor de configuracion.
     *
     * @param listener el listener de la operación
     */
    public void start(final LoadListener listener) {
        // Step 2 is reported only after a successful parse; a parse failure reports an error
        // instead.
        this.listener = listener;
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String service = Constants.SETTINGS_PATH + UrlParams.build(false);
        String address = RenvaTroApplication.getServerConfig().getHost();

        String url = address + ":" + port + service;
        String token = RenvaTroApplication.getSession().getToken();

        // Unlike the other loaders, this request carries the user token and does not set a request
        // mode.
        request = new HttpGetRequest(url, token, new ResponseListener() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    try {
                        Gson gson = new Gson();
                        ConfigResponse result = gson.fromJson(response, ConfigResponse.class);
                        // Only the first row is used; an empty rows list throws and falls into the
                        // catch.
                        ConfigItem item = result.getRows().get(0);
                        AppState.setConfigValue(item.getValor());
                        if (GeofenceRequestTask.this.listener != null){
                            GeofenceRequestTask.this.listener.onStep(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (GeofenceRequestTask.this.listener != null){
                            GeofenceRequestTask.this.listener.onError();
                        }
                    }
                } else {
                    if (GeofenceRequestTask.this.listener != null){
                        GeofenceRequestTask.this.listener.onError();
                    }
                }
            }
        });

        request.execute();
    }

    public void cancel(){
        if (request != null){
            request.cancel();
        }
    }
}
