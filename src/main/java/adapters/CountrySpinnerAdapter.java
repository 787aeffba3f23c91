/*
 * Turns the country list into the plain name strings that ArrayAdapter shows, so spinner position
 * n matches element n of the list given.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import app.appcountry.AppCountry;

/**
 * The country spinner of the provider step: one row per country, showing its pais name (row 0 is
 * the "select a country" prompt row made by AppCountry.getFirstRow).
 */
public class CountrySpinnerAdapter extends ArrayAdapter<String> {
    public CountrySpinnerAdapter(Context context, int layout, List<AppCountry> countries) {
        super(context, layout, names(countries));
    }

    private static List<String> names(List<AppCountry> countries) {
        List<String> names = new ArrayList<>();
        for (AppCountry country : countries) {
            // Every country needs a pais, or this throws a NullPointerException.
            names.add(country.getPais().getNombre());
        }
        return names;
    }
}
