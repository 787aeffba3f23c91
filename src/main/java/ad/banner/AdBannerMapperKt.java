/*
 * Maps a banner DTO to a domain AlarmItem, passing url first and image second; a null DTO is
 * rejected with an exception.
 */
package ad.banner;

import com.renvatro.android.smartpanicsNG.domain.AlarmItem;

import kotlin.jvm.internal.Intrinsics;

public final class AdBannerMapperKt {
    public static final AlarmItem toDomain(AdBannerDto adBannerDto) {
        Intrinsics.checkNotNullParameter(adBannerDto, "<this>");
        return new AlarmItem(adBannerDto.getUrl(), adBannerDto.getImage());
    }
}
