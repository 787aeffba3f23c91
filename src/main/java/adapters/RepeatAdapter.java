/*
 * Shows each RepeatOption in the spinner_item layout. ArrayAdapter labels a row with the option's
 * toString, so that method supplies the text.
 */
package adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.renvatro.android.smartpanicsNG.domain.RepeatOption;
import com.smartpanics.android.safealert.R;

import java.util.List;

/** The repeat choices of the alarm sound, one label per row. */
public class RepeatAdapter extends ArrayAdapter<RepeatOption> {
    public RepeatAdapter(Activity activity, List<RepeatOption> options) {
        super(activity, R.layout.spinner_item, options);
    }
}
