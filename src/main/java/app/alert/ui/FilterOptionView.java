/*
 * A selectable row showing a title and a check icon, used as a base for filter options. A subclass
 * may pass its own layout, but that layout must still contain the title and check-icon ids that
 * bindTitle looks up.
 */
package app.alert.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;

public class FilterOptionView extends RelativeLayout {

    /**
     * Identifies the option to callers; it can be changed after construction.
     */
    int filterId;
    String title;
    boolean selected;

    TextView titleView;
    ImageView checkIcon;

    public FilterOptionView(Context context, String title, int filterId) {
        super(context);
        this.filterId = filterId;

        View.inflate(getContext(), R.layout.filter_option, this);

        bindTitle(title);
    }

    public FilterOptionView(Context context, String title, int filterId, int layout) {
        super(context);
        this.filterId = filterId;

        View.inflate(getContext(), layout, this);

        bindTitle(title);
    }

    private void bindTitle(String title) {
        this.title = title;
        this.titleView = findViewById(R.id.frag_ubi_txt_filter);
        this.checkIcon = findViewById(R.id.checked_icon);
        this.titleView.setText(title);
    }

    public int getFilterId() {
        return filterId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Selection lives in the field: isSelected and setSelected do not call View's versions, so
     * showing or hiding the check icon is the only visual change.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        this.checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

}
