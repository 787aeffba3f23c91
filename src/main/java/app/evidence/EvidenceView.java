/*
 * Callbacks the evidence presenter uses to drive a screen: section visibility, loading and error
 * state, map location with radius, and address text.
 */
package app.evidence;

import com.google.android.gms.maps.model.LatLng;

public interface EvidenceView {
    void applyVisibility();

    void setLocation(LatLng latLng, long radius);

    void setVideosVisible(boolean b);

    void setPhotosVisible(boolean b);

    void setAudiosVisible(boolean b);

    void setLoading(boolean b);

    void showError(boolean b);

    void setAddress(String ad);

    void setContentVisible(boolean b);
}
