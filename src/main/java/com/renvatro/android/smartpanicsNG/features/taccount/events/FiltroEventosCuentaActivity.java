/*
 * Shows two single-choice groups of account event filters, one for event type and one for a count
 * or date window, and returns the chosen pair to the calling activity. onCreate inflates the
 * layout, then setupViews builds the option views and wires the filter button. Each group has its
 * own click listener, which tracks that group's choice in selectedTypeOption or
 * selectedDateOption. When both are chosen, the button calls setFilterResult, which turns the two
 * filter ids into intent extras and a display name, sets RESULT_OK and finishes. An invalid date
 * range shows a toast instead and keeps the screen open.
 */
package com.renvatro.android.smartpanicsNG.features.taccount.events;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.smartpanics.android.safealert.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import base.BaseActivity;

import app.alert.ui.DateFilterView;
import app.alert.ui.FilterOptionView;

public class FiltroEventosCuentaActivity extends BaseActivity {

    static final String EVENTS_LOG_TAG = "FiltroEventosCuentaActivity";

    LinearLayout typeLayout, dateLayout;
    AppCompatButton filterButton;

    List<FilterOptionView> typeOptions, dateOptions;
    FilterOptionView selectedTypeOption, selectedDateOption;

    /**
     * Type filter ids. setFilterResult switches on the literal numbers 1 to 6, so a value changed
     * here must also change its case label there, or the option falls through and leaves the
     * defaults.
     */
    private final int filterIdAll = 1;
    private final int filterIdEmergency = 2;
    private final int filterIdNonEmergency = 3;
    private final int filterIdTypeCodeFour = 4;
    private final int filterIdTypeCodeFive = 5;
    private final int filterIdTypeCodesCombined = 6;

    /**
     * Date filter ids are numbered 10, 7, 8, 9 rather than in display order, and setFilterResult
     * matches these literal values. Id 9 alone marks the option built as a DateFilterView, which
     * case 9 casts to.
     */
    private final int filterIdLast20Events = 10;
    private final int filterIdLast100Events = 7;
    private final int filterIdMonthToToday = 8;
    private final int filterIdBetweenDates = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before setupBaseViews and setupViews, because setupViews looks
        // up views by id in this layout and would get null without it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtro_eventos_cuenta);

        Log.d(EVENTS_LOG_TAG, "onCreate");

        setupBaseViews();

        setupViews();
    }

    /**
     * Maps the chosen type and date options to extras for the caller, with -1 marking each numeric
     * value the choice leaves unset. For example, emergency plus the last 100 events gives
     * FILTER_ALERT 1, FILTER_LIMIT 100 and both dates -1.
     */
    private void setFilterResult(FilterOptionView type, FilterOptionView date) {
        String typeFilter = "";
        int typeLogicOperator = -1;

        // Ids 2 and 3 set only the alert flag (1 for emergency, 0 for non-emergency). Ids 4 to 6
        // set only a comma-separated list of type codes. Id 1, or any unmatched id, keeps the
        // alert flag at -1 and leaves the type list unset.
        switch (type.getFilterId()) {
            case 1:
                break;
            case 2:
                typeLogicOperator = 1;
                break;
            case 3:
                typeLogicOperator = 0;
                break;
            case 4:
                typeFilter = "1";
                break;
            case 5:
                typeFilter = "2";
                break;
            case 6:
                typeFilter = "1,2";
                break;
        }

        int dateLimit = -1;
        long dateFrom = -1, dateTo = -1;

        switch (date.getFilterId()){
            case 7: //LAST 100 EVENTS
                dateLimit = 100;
                break;
            // The range runs from the first day of the current month at 00:00:00 to now. At 14:30
            // on the 15th, for instance, the start moves back to midnight on the 1st, while the
            // end stays at 14:30 on the 15th.
            case 8: { //FROM THE BEGINNING OF THE MONTH TO TODAY
                Calendar calendar = Calendar.getInstance();
                dateTo = calendar.getTimeInMillis();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                dateFrom = calendar.getTimeInMillis();
                break;
            }
            case 9: { //SPECIFIC RANGE
                DateFilterView dateFilterView = (DateFilterView) date;

                dateFrom = dateFilterView.getDateFrom();
                dateTo = dateFilterView.getDateTo();

                // Rejects a range with either end unset, an end before the start, or an end later
                // than the current time. The early return skips setResult and finish, so the user
                // can correct the dates.
                if (dateFrom == -1 || dateTo == -1 || dateTo < dateFrom || dateTo > new Date().getTime()) {
                    Toast.makeText(this, R.string.range_invalid_android, Toast.LENGTH_LONG).show();
                    return;
                }

                break;
            }
            case 10:
                dateLimit = 20;
                break;
        }

        Intent result = new Intent();
        String filterName;

        // A custom range is named from its two timestamps, formatted as two-digit day and month
        // with a four-digit year and joined by " - ", after the type title and a comma. Every
        // other choice joins the two option titles with a comma.
        if(date.getFilterId() == 9){
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            String strFrom = dateFormat.format(new Date(dateFrom));
            String strTo = dateFormat.format(new Date(dateTo));
            String dateName = strFrom + " - " + strTo;

            filterName = type.getTitle() + ", " + dateName;
        } else {
            filterName = type.getTitle() + ", " + date.getTitle();
        }

        result.putExtra("FILTER_NAME", filterName);

        result.putExtra("FILTER_ALERT", typeLogicOperator);
        result.putExtra("FILTER_LIMIT", dateLimit);
        result.putExtra("FILTER_TYPE", typeFilter);
        result.putExtra("FILTER_DATE_FROM", dateFrom);
        result.putExtra("FILTER_DATE_TO", dateTo);

        // RESULT_OK and the extras go back to the activity that started this one, and finish
        // closes the screen.
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    protected void setupViews() {
        typeLayout = (LinearLayout) findViewById(R.id.layout_type);
        dateLayout = (LinearLayout) findViewById(R.id.layout_date);

        filterButton = (AppCompatButton) findViewById(R.id.button_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both groups need a choice. Otherwise a toast asks the user to complete the
                // filter and nothing is returned.
                if (selectedTypeOption != null && selectedDateOption != null) {
                    setFilterResult(selectedTypeOption, selectedDateOption);
                } else {
                    Toast.makeText(FiltroEventosCuentaActivity.this, R.string.filter_incomplete_android, Toast.LENGTH_LONG).show();
                }
            }
        });

        typeOptions = new ArrayList<>();
        dateOptions = new ArrayList<>();

        // Keeps at most one type option selected: the previous one is deselected before the tapped
        // one is marked, and tapping the already selected option changes nothing. The date
        // listener below follows the same rule for its own group.
        View.OnClickListener typeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterOptionView tag = (FilterOptionView) v;

                if (selectedTypeOption != tag) {
                    if (selectedTypeOption != null)
                        selectedTypeOption.setSelected(false);

                    selectedTypeOption = tag;
                    selectedTypeOption.setSelected(true);
                }
            }
        };

        View.OnClickListener dateClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterOptionView tag = (FilterOptionView) v;

                if (selectedDateOption != tag) {
                    if (selectedDateOption != null)
                        selectedDateOption.setSelected(false);

                    selectedDateOption = tag;
                    selectedDateOption.setSelected(true);
                }
            }
        };

        FilterOptionView type;

        type = new FilterOptionView(this, getString(R.string.all), filterIdAll);
        typeOptions.add(type);
        typeLayout.addView(type);

        type = new FilterOptionView(this, getString(R.string.emergency), filterIdEmergency);
        typeOptions.add(type);
        typeLayout.addView(type);

        type = new FilterOptionView(this, getString(R.string.non_emergency), filterIdNonEmergency);
        typeOptions.add(type);
        typeLayout.addView(type);

        //date
        FilterOptionView date;

        date = new FilterOptionView(this, getString(R.string.events_20_android), filterIdLast20Events);
        dateOptions.add(date);
        dateLayout.addView(date);

        date = new FilterOptionView(this, getString(R.string.events_100), filterIdLast100Events);
        dateOptions.add(date);
        dateLayout.addView(date);

        date = new FilterOptionView(this, getString(R.string.month_up_today), filterIdMonthToToday);
        dateOptions.add(date);
        dateLayout.addView(date);

        // The range option is a DateFilterView, the subtype that setFilterResult casts id 9 to in
        // order to read its from and to timestamps.
        date = new DateFilterView(this, getString(R.string.between_dates), filterIdBetweenDates);
        dateOptions.add(date);
        dateLayout.addView(date);

        // Listeners are attached once every option exists. Each group's listener updates only its
        // own selection field.
        for (FilterOptionView fov : typeOptions) {
            fov.setOnClickListener(typeClick);
        }

        for (FilterOptionView fov : dateOptions) {
            fov.setOnClickListener(dateClick);
        }
        //color para textos del filtro
        TextView textView5 = (TextView) findViewById(R.id.textView5);
        // Color.parseColor throws IllegalArgumentException if the text_color string resource is
        // not a valid color, and the same string colors each label and the separator.
        textView5.setTextColor(Color.parseColor(getString(R.string.text_color)));
        TextView textViewEventType = (TextView) findViewById(R.id.textViewEventType);
        textViewEventType.setTextColor(Color.parseColor(getString(R.string.text_color)));
        TextView textViewEvent = (TextView) findViewById(R.id.textViewEvent);
        textViewEvent.setTextColor(Color.parseColor(getString(R.string.text_color)));
        final View separator = (View) findViewById(R.id.view_separador);
        separator.setBackgroundColor(Color.parseColor(getString(R.string.text_color)));
    }
}
