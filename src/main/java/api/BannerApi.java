package api;

import java.util.List;

import ad.banner.AdBannerDto;

import retrofit2.http.GET;

public interface BannerApi {
    @GET("/Gallery/WeSafe/Banners/config.json")
    zh.e_2<List<AdBannerDto>> getBanners();
}
