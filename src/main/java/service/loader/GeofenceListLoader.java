package service.loader;

import api.BannerApi;
import api.ServiceFactory;

import ad.banner.AdBannerDto;

import java.util.List;

import usecase.ApiRequest;

import zh.e_2;
import zh.h_2;

/**
 * The API is looked up lazily on the first buildRequest and reused afterwards.
 */
public final class GeofenceListLoader extends ApiRequest<List<? extends AdBannerDto>> {

    private BannerApi geofenceApi;
    public GeofenceListLoader(h_2 executorThread, h_2 uiThread) {
        super(executorThread, uiThread);
    }

    @Override
    protected e_2<List<? extends AdBannerDto>> buildRequest() {
        if (this.geofenceApi== null) {
            this.geofenceApi = ServiceFactory.getBannerApi();
        }

        BannerApi api = this.geofenceApi;
        // conversion sin chequeo: la API devuelve la lista con el tipo exacto
        return (e_2) api.getBanners();
    }

}
