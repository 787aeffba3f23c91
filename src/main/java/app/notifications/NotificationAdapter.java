/*
 * Merges two notification lists into one ListView with a header row before each section. For E
 * first-section rows and S second-section rows the positions are header 0, rows 1 to E, a
 * separator header at E + 1 and rows from E + 2 on, so the count is E + S + 2; getItem,
 * getItemViewType and getView all compute indices from that layout. Each setter replaces its list
 * and refreshes the view, and only setEmailItems moves separatorPosition. Rows reuse views per
 * type through holder objects stored as view tags.
 */
package app.notifications;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.EmailNotification;
import com.renvatro.android.smartpanicsNG.domain.awcc.SmsNotification;
import com.renvatro.android.smartpanicsNG.domain.awcc.Notification2;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends ArrayAdapter<Notification2> {

    Context context;
    /**
     * Position of the second header: first list size + 1, or 1 while that list is null.
     */
    int separatorPosition = 1;

    List<EmailNotification> emailItems;
    List<SmsNotification> smsItems;

    /**
     * Day/month/year with a 12-hour clock and AM/PM marker in US locale; one instance shared by
     * all rows.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.US);

    public NotificationAdapter(Context context, List<Notification2> resources) {
        super(context, R.layout.item_notificacion_cuenta, resources);
        this.context = context;
    }

    /**
     * Example with 3 first-section and 2 second-section rows: positions 0 and 4 give null, 1 to 3
     * give first-list entries 0 to 2, and 5 gives second-list entry 5 - 2 - 3 = 0. A null or empty
     * first list makes every position give null, second-section rows included.
     */
    @Override
    public Notification2 getItem(int i) {
        Notification2 item = null;

        if (emailItems == null) return null;
        if (emailItems.size() == 0) return null;

        // positions 0 and emailItems.size() + 1 are section headers
        if (i > 0 && i <= emailItems.size()) {
            item = emailItems.get(i - 1);
        } else if (smsItems != null && i > emailItems.size() + 1) {
            item = smsItems.get(i - 2 - emailItems.size());
        }

        return item;
    }

    public void setSmsItems(List<SmsNotification> items) {
        this.smsItems = items;
        notifyDataSetChanged();
    }

    public void setEmailItems(List<EmailNotification> items) {
        this.emailItems = items;
        if (items != null) {
            this.separatorPosition = items.size() + 1;
        } else  {
            this.separatorPosition = 1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both header rows are always counted, so with both lists null the list still shows two
        // headers.
        int count = 2;
        if (emailItems != null) {
            count += emailItems.size();
        }
        if (smsItems != null) {
            count += smsItems.size();
        }
        return count;
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an id names a different row after the data changes.
        return i;
    }

    @Override
    public int getItemViewType(int position) {

        // 0 is a header, 1 a first-section row, 2 a second-section row; each value must stay below
        // getViewTypeCount, which returns 3.
        if (position == 0 || position == separatorPosition) return 0;

        if (emailItems != null && position < (emailItems.size() + 1)) return 1;

        if (smsItems != null && position > separatorPosition) return 2;

        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        HeaderHolder headerHolder = null;
        ItemHolder itemHolder = null;

        // ListView hands back only a recycled view of the same type, so the tag cast in the else
        // branch matches the layout inflated here.
        if (view == null) {

            if (getItemViewType(position) == 0) {

                LayoutInflater inflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflator.inflate(R.layout.item_evento_header, null);

                headerHolder = new HeaderHolder();
                headerHolder.label = (TextView) view.findViewById(R.id.labelGroup);
                view.setTag(headerHolder);

            } else {
                LayoutInflater inflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflator.inflate(R.layout.item_notificacion_cuenta, null);

                itemHolder = new ItemHolder();
                itemHolder.description = (TextView) view.findViewById(R.id.labelDescription);
                itemHolder.status = (TextView) view.findViewById(R.id.labelEstado);
                itemHolder.dateTime = (TextView) view.findViewById(R.id.labelDateTime);
                view.setTag(itemHolder);
            }

        } else {
            if (getItemViewType(position) == 0) {
                headerHolder = (HeaderHolder) view.getTag();
            } else {
                itemHolder = (ItemHolder) view.getTag();
            }
        }

        if (getItemViewType(position) == 1) {
            EmailNotification notification = emailItems.get(position - 1);
            itemHolder.description.setText(context.getString(R.string.destination) + ": " + notification.getDestino());

            // Status and date are set even when blank, since a recycled row would otherwise keep
            // the previous row's text.
            String state = "";
            if (notification.getEstado().equals("0")) {
                state = context.getString(R.string.pending);
            }
            itemHolder.status.setText(state);

            if (notification.getFecha() != null) {
                itemHolder.dateTime.setText(dateFormat.format(notification.getFecha()));
            } else {
                itemHolder.dateTime.setText("");
            }

        } else if (getItemViewType(position) == 2) {

            // Example: with 3 first-section rows, position 5 maps to second-list index 5 - 2 - 3 =
            // 0.
            int itemPos = position - 2;
            if (emailItems != null) {
               itemPos -= emailItems.size();
            }

            SmsNotification notification = smsItems.get(itemPos);
            itemHolder.description.setText(context.getString(R.string.destination) + ": " + notification.getDestino());

            String state = "";
            if (notification.getEstado().equals("C")) {
                state = context.getString(R.string.complete_android);
            }
            itemHolder.status.setText(state);

            if (notification.getFecha() != null) {
                itemHolder.dateTime.setText(dateFormat.format(notification.getFecha()));
            } else {
                itemHolder.dateTime.setText("");
            }

        } else {

            if (headerHolder != null) {

                // Position 0 is the top header; any other header position is the separator, and
                // each gets its own resource string.
                if (position == 0) {
                    headerHolder.label.setText(context.getString(R.string.awcc_sms_android));
                } else {
                    headerHolder.label.setText(context.getString(R.string.email_android));
                }

                // The colour comes from a string resource read by Color.parseColor, so that
                // resource must hold a form the method accepts, such as #RRGGBB.
                headerHolder.label.setTextColor(Color.parseColor(context.getString(R.string.text_color)));
            }
        }
        return view;
    }

    static class HeaderHolder {
        TextView label;
    }

    static class ItemHolder {
        TextView description;
        TextView status;
        TextView dateTime;
    }
}
