/*
 * Fetches the banner list as JSON from a root-absolute path, which ignores any base URL path.
 */
package api;

import io.reactivex.Observable;
import java.util.List;

import ad.banner.AdBannerDto;

import retrofit2.http.GET;

public interface BannerApi {
    @GET("/Gallery/WeSafe/Banners/config.json")
    Observable<List<AdBannerDto>> getBanners();
}
