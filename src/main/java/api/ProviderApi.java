/*
 * Looks up the service providers for a country and application, and the application record with
 * its countries. Both methods return Calls rather than Observables.
 */
package api;

import java.util.List;

import app.config.ServerConfig;
import app.appcountry.AppWithCountries;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProviderApi {
    @GET("spservices/proveedores/search/findByPaisIdAndAppId")
    Call<List<ServerConfig>> findProvidersByCountryAndApp(@Query("idPais") String countryId, @Query("idAplicacion") String appId);

    @GET("spservices/aplicaciones/search/findById")
    Call<AppWithCountries> findApplicationById(@Query("idAplicacion") String appId);
}
