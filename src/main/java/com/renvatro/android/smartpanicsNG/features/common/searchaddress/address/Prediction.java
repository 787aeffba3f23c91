/*
 * Gson-mapped single suggestion, read by the address search.
 */
package com.renvatro.android.smartpanicsNG.features.common.searchaddress.address;

import com.google.gson.annotations.SerializedName;

/**
 * One address suggestion of a place autocomplete search: the text shown and the id of the place.
 */
public class Prediction {
    private String description;
    /**
     * Gson fills placeId from the JSON key place_id; description maps under its own field name.
     */
    @SerializedName("place_id")
    private String placeId;

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }
}
