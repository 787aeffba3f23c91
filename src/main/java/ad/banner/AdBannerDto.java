/*
 * Holds a banner's url and image as read from the JSON keys url and image, with value equality
 * over both fields; the getters expose them read-only.
 */
package ad.banner;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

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
        // Intrinsics.areEqual compares null-safely, so two DTOs with the same null field still
        // count as equal.
        return Intrinsics.areEqual(this.url, adBannerDto.url) && Intrinsics.areEqual(this.image, adBannerDto.image);
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0, and url is weighted by 31 before image is added, which keeps
        // hashCode consistent with equals.
        return ((this.url != null ? this.url.hashCode() : 0) * 31) + (this.image != null ? this.image.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "RenvatroAdBannerDto(url=" + this.url + ", image=" + this.image + ')';
    }
}
