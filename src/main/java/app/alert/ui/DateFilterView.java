/*
 * A filter option that holds a start and an end date-time, picked through SlideDateTimePicker
 * dialogs opened from the two labels. Each label's click handler sets pickingEnd just before its
 * picker opens, which tells the single listener which end the chosen value belongs to. The
 * listener then moves the other end if the range became inverted and shows the choice as text.
 * Callers read the range as epoch milliseconds, and the date row is visible only while the option
 * is selected.
 */
package app.alert.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import base.BaseActivity;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;

public class DateFilterView extends FilterOptionView {

    Context context;
    RelativeLayout dateLayout;
    TextView dateFromView;
    TextView dateToView;

    private Date fromDate;
    private Date toDate;
    /**
     * These stay -1 until the user picks that end, so -1 from a getter means no choice was made.
     * The Date fields instead start with defaults from bindViews.
     */
    long fromMillis = -1;
    long toMillis = -1;

    boolean pickingEnd = false;


    public DateFilterView(Context context, String title, int filterId){
        super(context, title, filterId, R.layout.filter_option_date);

        this.context = context;
        bindViews();
    }

    private SlideDateTimeListener dateSetListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {
            // pass; nothing to do here
        }

        @Override
        public void onDateTimeSet(Date date) {
            // When a start is picked and the current end is earlier, the end moves to one day
            // after the new start. For example, an end on day 10 at noon and a new start on day 15
            // at 09:00 give an end on day 16 at 09:00.
            if(!pickingEnd) {
                fromDate = date;
                fromMillis = date.getTime();
                if (toDate.before(fromDate)) {
                    // ensure valid date range
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(fromDate);
                    cal.add(Calendar.DATE, 1);
                    toDate = cal.getTime();
                }
                dateFromView.setText(formatMillis(date.getTime()));
            }
            else {
                toDate = date;
                toMillis = date.getTime();
                // When an end is picked before the start, the start becomes one day before the new
                // end, and fromMillis follows it.
                if(toDate.before(fromDate)) {
                    // ensure valid date range
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(toDate);
                    cal.add(Calendar.DATE, -1);
                    fromDate = cal.getTime();
                    fromMillis = fromDate.getTime();
                };
                dateToView.setText(formatMillis(toDate.getTime()));
            }
        }

    };


    /**
     * Formats as day/month/year with 24-hour time, using a fixed Locale.US rather than the device
     * locale.
     */
    private String formatMillis(long time) {
        java.text.DateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        Calendar calNew = Calendar.getInstance();
        calNew.setTimeInMillis(time);
        Date dptFormatDate = calNew.getTime();
        return dateFormatter.format(dptFormatDate);
    }

    /**
     * Defaults the range to the last month up to now, before any view is bound.
     */
    private void bindViews() {
        toDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        fromDate = calendar.getTime();

        dateLayout = this.findViewById(R.id.date_layout);
        dateFromView = this.findViewById(R.id.date_from);
        dateToView = this.findViewById(R.id.date_to);

        dateFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the builder reads it, so the ternary picks fromDate. The max date of
                // toDate keeps the start from passing the end.
                pickingEnd = false;
                SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(((BaseActivity)context).getSupportFragmentManager())
                        .setListener(dateSetListener)
                        .setInitialDate(pickingEnd ? toDate : fromDate);
                Calendar currentDate = Calendar.getInstance();
                currentDate.setTimeInMillis(System.currentTimeMillis() - (10 * 1000));
                builder.setMaxDate(toDate);
                builder.build().show();
            }
        });

        dateToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickingEnd = true;
                SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(((BaseActivity)context).getSupportFragmentManager())
                      .setListener(dateSetListener)
                      .setInitialDate(pickingEnd ? toDate : fromDate);
                // The end can be neither before the start nor after the current time.
                builder.setMinDate(fromDate);
                builder.setMaxDate(new Date());
                builder.build().show();
            }
        });

    }

    public long getDateFrom() {
        return fromMillis;
    }

    public long getDateTo() {
        return toMillis;
    }


    /**
     * super updates the check icon; this override adds the date row's visibility.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        dateLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

}
