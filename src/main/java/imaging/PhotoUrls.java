/*
 * Uses the item's account when present and otherwise its cuentasegumiento, so the item must carry
 * one of the two. Both paths hand the ids to SessionIdentity.identify, so the URL has the same
 * shape either way.
 */
package imaging;

import com.renvatro.android.smartpanicsNG.domain.MapItem;

import image.SessionIdentity;

/** The server photo of a map item's user, named "<usuiIdCuenta>_<usuiId>.jpg" as the profile photo upload names it. */
public final class PhotoUrls {
    public static String photoUrl(MapItem item) {
        if (item.getAccount() != null) {
            return SessionIdentity.identify(item.getAccount().getUsuiIdCuenta(), item.getAccount().getUsuiId());
        }
        return SessionIdentity.identify(item.getCuentasegumiento().getUsuiIdCuenta(), item.getCuentasegumiento().getUsuiId());
    }
}
