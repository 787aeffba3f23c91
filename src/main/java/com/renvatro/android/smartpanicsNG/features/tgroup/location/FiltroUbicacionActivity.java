/*
 * Shows one single-choice list of location filters and returns the choice to the calling activity.
 * The choices cover the last location, the last 30 locations, several recent time windows and a
 * custom date range. onCreate inflates the layout, then setupViews builds the options, and their
 * shared click listener tracks the current choice in selectedOption. The filter button passes that
 * choice to setFilterResult. It computes a result limit and start and end timestamps, builds a
 * display name and finishes with RESULT_OK. An invalid custom range shows a toast instead and
 * keeps the screen open.
 */
package com.renvatro.android.smartpanicsNG.features.tgroup.location;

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

public class FiltroUbicacionActivity extends BaseActivity {

    static final String LOCATION_LOG_TAG = "FiltroUbicacionActivity";

    LinearLayout typeLayout;

    AppCompatButton filterButton;

    List<FilterOptionView> options;
    FilterOptionView selectedOption;

    /**
     * Filter ids that setFilterResult matches by literal number. Id 7 is the option built as a
     * DateFilterView and cast back to that type there.
     */
    private final int filterIdLastLocation = 1;
    private final int filterIdLast30Locations = 2;
    private final int filterIdLast10Minutes = 3;
    private final int filterIdLastHour = 4;
    private final int filterIdLast10Hours = 5;
    private final int filterIdLastDay = 6;
    private final int filterIdBetweenDates = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filtro_ubicacion);

        Log.d(LOCATION_LOG_TAG, "onCreate");

        setupBaseViews();

        setupViews();
    }

    /**
     * The limit defaults to 100 and both dates to -1, meaning unset. Ids 1 and 2 change only the
     * limit, to 1 and 30. The time windows and the range keep the limit at 100 and set both dates.
     */
    private void setFilterResult(FilterOptionView option) {
        long dateFrom = -1, dateTo = -1;
        int limit = 100;

        switch (option.getFilterId()) {
            case 1:
                limit = 1;
                break;
            case 2:
                limit = 30;
                break;
            // Each time window ends at the current time and starts by subtracting from the same
            // calendar. At 14:30, the ten-minute window starts at 14:20, the one-hour window at
            // 13:30, the ten-hour window at 04:30 and the one-day window at 14:30 the day before.
            case 3: {
                Calendar calendar = Calendar.getInstance();
                dateTo = calendar.getTimeInMillis();
                calendar.add(Calendar.MINUTE, -10);

                dateFrom = calendar.getTimeInMillis();
                break;
            }
            case 4: {
                Calendar calendar = Calendar.getInstance();
                dateTo = calendar.getTimeInMillis();
                calendar.add(Calendar.HOUR_OF_DAY, -1);

                dateFrom = calendar.getTimeInMillis();
                break;
            }
            case 5: {
                Calendar calendar = Calendar.getInstance();
                dateTo = calendar.getTimeInMillis();
                calendar.add(Calendar.HOUR_OF_DAY, -10);

                dateFrom = calendar.getTimeInMillis();
                break;
            }
            case 6: {
                Calendar calendar = Calendar.getInstance();
                dateTo = calendar.getTimeInMillis();
                calendar.add(Calendar.DAY_OF_MONTH, -1);

                dateFrom = calendar.getTimeInMillis();
                break;
            }
            case 7: {
                DateFilterView dateFilterView = (DateFilterView) option;

                dateFrom = dateFilterView.getDateFrom();
                // Today's day, month and year are read before the same calendar is reset to the
                // picked end, because the comparison below needs both.
                Calendar calendar = Calendar.getInstance();
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                int mMonth = calendar.get(Calendar.MONTH);
                int mYear = calendar.get(Calendar.YEAR);
                // An end on a different day gets 23:59 as its hour and minute, so a past end day
                // covers nearly all of that day. Its seconds are kept as picked. An end on today
                // keeps its picked time unchanged.
                calendar.setTime(new Date(dateFilterView.getDateTo()));
                //checar que sea el mismo día o al final del dia, si  no tiene datos de ese día

                if (calendar.get(Calendar.DAY_OF_MONTH) != mDay
                        || calendar.get(Calendar.MONTH) != mMonth
                        || calendar.get(Calendar.YEAR) != mYear){
                    //la fecha es diferente
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    Log.i("DATE", "Es diferente dia");
                }
                else{
                    //mismo día
                    Log.i("DATE", "Es el mismo dia");
                }

                dateTo = calendar.getTime().getTime();

                // The check runs on the adjusted end, so an end on a later day, now moved to
                // 23:59, is still rejected as later than the current time. The early return leaves
                // the screen open without a result.
                if (dateFrom == -1 || dateTo == -1 || dateTo < dateFrom || dateTo > new Date().getTime()) {
                    Toast.makeText(this, R.string.range_invalid_android, Toast.LENGTH_LONG).show();
                    return;
                }

                break;
            }
        }

        Intent result = new Intent();
        String filterName;

        // Only the range puts timestamps in its name, formatted with hours and minutes as
        // day-month-year HH:mm and joined by " - ". Every other option uses its title alone.
        if (option.getFilterId() == 7) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);

            String strFrom = dateFormat.format(new Date(dateFrom));
            String strTo = dateFormat.format(new Date(dateTo));
            String dateName = strFrom + " - " + strTo;

            filterName = option.getTitle() + ", " + dateName;
        } else {
            filterName = option.getTitle();
        }

        result.putExtra("FILTER_NAME", filterName);

        result.putExtra("FILTER_LIMIT", limit);
        result.putExtra("FILTER_DATE_FROM", dateFrom);
        result.putExtra("FILTER_DATE_TO", dateTo);

        // The caller receives only the name, FILTER_LIMIT, FILTER_DATE_FROM and FILTER_DATE_TO;
        // this screen sends no type or alert extras.
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    protected void setupViews() {
        typeLayout = (LinearLayout) findViewById(R.id.layout_type);

        filterButton = (AppCompatButton) findViewById(R.id.button_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selection, a toast asks the user to choose a filter and no result is
                // sent.
                if (selectedOption != null) {
                    setFilterResult(selectedOption);
                } else {
                    Toast.makeText(FiltroUbicacionActivity.this, R.string.select_filter, Toast.LENGTH_LONG).show();
                }
            }
        });

        options = new ArrayList<>();

        View.OnClickListener optionClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterOptionView tag = (FilterOptionView) v;

                // Single selection: the old option is deselected before the tapped one is marked,
                // and tapping the selected option again changes nothing.
                if (selectedOption != tag) {
                    if (selectedOption != null)
                        selectedOption.setSelected(false);

                    selectedOption = tag;
                    selectedOption.setSelected(true);
                }
            }
        };

        FilterOptionView fov;

        fov = new FilterOptionView(this, getString(R.string.last_location_android), filterIdLastLocation);
        options.add(fov);
        typeLayout.addView(fov);

        fov = new FilterOptionView(this, getString(R.string.last_30_locations_android), filterIdLast30Locations);
        options.add(fov);
        typeLayout.addView(fov);

        fov = new FilterOptionView(this, getString(R.string.last_10_minutes_android), filterIdLast10Minutes);
        options.add(fov);
        typeLayout.addView(fov);

        fov = new FilterOptionView(this, getString(R.string.last_hour_android), filterIdLastHour);
        options.add(fov);
        typeLayout.addView(fov);

        fov = new FilterOptionView(this, getString(R.string.last_10_hours_android), filterIdLast10Hours);
        options.add(fov);
        typeLayout.addView(fov);

        fov = new FilterOptionView(this, getString(R.string.last_day_android), filterIdLastDay);
        options.add(fov);
        typeLayout.addView(fov);

        // The range option must be the DateFilterView, because setFilterResult casts the id 7
        // option to that type to read its timestamps.
        fov = new DateFilterView(this, getString(R.string.between_dates), filterIdBetweenDates);
        options.add(fov);
        typeLayout.addView(fov);

        for (FilterOptionView option : options) {
            option.setOnClickListener(optionClick);
        }
//titulo
        TextView textView5 = (TextView) findViewById(R.id.textView5);
        // Color.parseColor throws IllegalArgumentException if the text_color string resource is
        // not a valid color. That string colors both the title and the separator.
        textView5.setTextColor(Color.parseColor(getString(R.string.text_color)));
        final View separator = (View) findViewById(R.id.view_separador_title);
        separator.setBackgroundColor(Color.parseColor(getString(R.string.text_color)));

    }
}
