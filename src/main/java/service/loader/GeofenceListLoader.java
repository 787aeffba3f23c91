/*
 * Builds the reactive call that fetches the list of banner DTOs through BannerApi. The ApiRequest
 * base class runs it on the executor and UI schedulers it is given.
 */
package service.loader;

import api.BannerApi;
import api.ServiceFactory;

import ad.banner.AdBannerDto;

import java.util.List;

import request.ApiRequest;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public final class GeofenceListLoader extends ApiRequest<List<? extends AdBannerDto>> {

    private BannerApi geofenceApi;
    public GeofenceListLoader(Scheduler executorThread, Scheduler uiThread) {
        super(executorThread, uiThread);
    }

    @Override
    protected Observable<List<? extends AdBannerDto>> createCall() {
        // The API is taken from ServiceFactory on the first call and reused on later calls.
        if (this.geofenceApi== null) {
            this.geofenceApi = ServiceFactory.getBannerApi();
        }

        BannerApi api = this.geofenceApi;
        // conversion sin chequeo: la API devuelve la lista con el tipo exacto
        return (Observable) api.getBanners();
    }

}
