package ad.banner;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Gson-bound banner pair; equality compares url and image with null-aware checks.
 */
public final class AdBannerDto {
    @SerializedName("url")
    private String url;
    @SerializedName("image")
    private String image;

    public final String getImage() {
        return this.image;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdBannerDto)) {
            return false;
        }
        AdBannerDto adBannerDto = (AdBannerDto) obj;
        return Intrinsics.areEqual(this.url, adBannerDto.url) && Intrinsics.areEqual(this.image, adBannerDto.image);
    }

    @Override
    public int hashCode() {
        // Unlike equals, this dereferences both fields, so a null url or image throws here.
        return (this.url.hashCode() * 31) + this.image.hashCode();
    }

    @Override
    public String toString() {
        return "RenvatroAdBannerDto(url=" + this.url + ", image=" + this.image + ')';
    }
}
