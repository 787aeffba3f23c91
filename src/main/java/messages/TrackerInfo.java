/*
 * Gson payload for tracker log rows. Serialized with excludeFieldsWithoutExposeAnnotation, it
 * writes only the three @Expose fields as latitude, longitude and accuracy keys.
 */
package messages;

import com.google.gson.annotations.Expose;

/** A tracking fix as written to the alarm log (rows named "TRACKER"). */
public class TrackerInfo {
    @Expose private double latitude;
    @Expose private double longitude;
    @Expose private float accuracy;

    public TrackerInfo(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
