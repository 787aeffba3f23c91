/*
 * Gson-mapped autocomplete response; predictions stays null when the JSON has no predictions
 * field.
 */
package com.renvatro.android.smartpanicsNG.features.common.searchaddress.address;

import java.util.List;

/**
 * The answer of a place autocomplete search: the address suggestions.
 */
public class AutocompleteResult {
    private List<Prediction> predictions;

    public List<Prediction> getPredictions() {
        return predictions;
    }
}
