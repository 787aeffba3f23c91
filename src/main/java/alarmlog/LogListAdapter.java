/*
 * Adapts a list of LogEntry rows to a ListView of item_log views, showing each row's date, time
 * and text, plus an alarm icon and an optional map button. getView reuses recycled views through a
 * ViewHolder kept in the view's tag, reformats the stored day and hour into dd/MM/yyyy and
 * HH:mm:ss, and picks the icon from the prefix of the entry's name. When an entry carries JSON, it
 * is parsed as TrackerInfo or as AlarmMessage, and the map button opens a MapDialog at the parsed
 * position. The rows themselves are disabled, so only the map button reacts to taps.
 */
package alarmlog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.alert.ui.MapDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import dh.AlarmMessage;
import messages.TrackerInfo;
import model.LogEntry;

public class LogListAdapter extends BaseAdapter {

    List<LogEntry> items;
    Context context;

    public LogListAdapter(Context c, List<LogEntry> items) {
        this.items = items;
        this.context = c;
    }

    /**
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        return items != null ? items.size() : 0;
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items move in the list.
        return position;
    }

    /**
     * @see android.widget.ListAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list gives no row clicks or selection; the map icon keeps
        // its own listener.
        return false;
    }

    /**
     * @see android.widget.ListAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when there is none to recycle; its child views are looked up
        // once and cached in the ViewHolder tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_log, null);
            holder = new ViewHolder();
            holder.labelDay = (TextView) convertView.findViewById(R.id.labelDay);
            holder.labelHour = (TextView) convertView.findViewById(R.id.labelHour);
            holder.labelAction = (TextView) convertView.findViewById(R.id.labelAction);
            holder.alarmIcon = (ImageView) convertView.findViewById(R.id.alarmIcon);
            holder.mapIcon = (ImageView) convertView.findViewById(R.id.mapIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The day (yyyyMMdd) and hour (HHmmss) are joined back into the 14-character form they
            // were split from when stored.
            String tag = items.get(position).getDay() + items.get(position).getHour();
            DateFormat dest = new SimpleDateFormat("yyyyMMddHHmmss");
            DateFormat dayFmt = new SimpleDateFormat("dd/MM/yyyy");
            DateFormat hourFmt = new SimpleDateFormat("HH:mm:ss");
            try {
                Date date = dest.parse(tag);
                holder.labelDay.setText(dayFmt.format(date));
                holder.labelHour.setText(hourFmt.format(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An entry with an empty action shows its name instead.
            if (items.get(position).getAction().equals("")) {
                holder.labelAction.setText(items.get(position).getName());
            } else {
                holder.labelAction.setText(items.get(position).getAction());
            }
            final String name = items.get(position).getName();
            if (!name.equals("")) {
                holder.alarmIcon.setVisibility(View.VISIBLE);
                // Prefixes are tested in order, and the first match sets the icon: FIRE, the
                // settings' IAmHereName, ASSISTANCE or the settings' AssistanceName, ON MY WAY,
                // then SOS. Null or empty configured names are skipped, and no match hides the
                // icon.
                if (name.startsWith("FIRE"))
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(2131231022));
                else if (RenvaTroApplication.getAppSettings().getIAmHereName() != null && !RenvaTroApplication.getAppSettings().getIAmHereName().equals("") && name.startsWith(RenvaTroApplication.getAppSettings().getIAmHereName()))
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(2131230825));
                else if (name.startsWith("ASSISTANCE") || (RenvaTroApplication.getAppSettings().getAssistanceName() != null && !RenvaTroApplication.getAppSettings().getAssistanceName().equals("") && name.startsWith(RenvaTroApplication.getAppSettings().getAssistanceName())))
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(2131230831));
                else if (name.startsWith("ON MY WAY"))
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(2131231457));
                else if (name.startsWith("SOS"))
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(2131231456));
                else
                    holder.alarmIcon.setVisibility(View.GONE);
            } else
                holder.alarmIcon.setVisibility(View.GONE);
            // Without JSON there is no position, so the map icon is hidden and its listener
            // cleared, which also resets a recycled view.
            if (items.get(position).getJson() != null && !items.get(position).getJson().equals("")) {
                // Entries whose name starts with TRACKER carry TrackerInfo JSON; Gson reads only
                // the fields marked @Expose.
                if (name.startsWith("TRACKER")) {
                    final TrackerInfo trackerInfo = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(items.get(position).getJson(), TrackerInfo.class);
                    holder.mapIcon.setVisibility(View.VISIBLE);
                    // The listener captures this row's parsed data, so each bind replaces whatever
                    // listener a recycled view had.
                    holder.mapIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new MapDialog(context, trackerInfo.getLatitude(), trackerInfo.getLongitude(), trackerInfo.getAccuracy()).show();
                        }
                    });
                } else {
                    // Any other entry is read as an AlarmMessage, whose position fields are
                    // strings that are turned into numbers only when the icon is tapped.
                    final AlarmMessage alarmMessage = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(items.get(position).getJson(), AlarmMessage.class);
                    // This early return first hides the map icon and clears any old listener.
                    if (alarmMessage.getGpsStatus().equals("OFF")) {
                        holder.mapIcon.setVisibility(View.GONE);
                        holder.mapIcon.setOnClickListener(null);
                        return convertView;
                    }
                    holder.mapIcon.setVisibility(View.VISIBLE);
                    holder.mapIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new MapDialog(context, Double.parseDouble(alarmMessage.getLatitude()),
                                    Double.parseDouble(alarmMessage.getLongitude()),
                                    Float.parseFloat(alarmMessage.getAccuracy())).show();
                        }
                    });
                }
            } else {
                holder.mapIcon.setVisibility(View.GONE);
                holder.mapIcon.setOnClickListener(null);
            }
        } catch (Exception e) {
        }
        // Any exception while binding, such as malformed JSON or a null field, is dropped, and the
        // view is returned filled as far as binding got.
        return convertView;
    }

    /**
     * Caches the five child views of one row, so findViewById runs only when that row is inflated.
     */
    static class ViewHolder {
        TextView labelDay;
        TextView labelHour;
        TextView labelAction;
        ImageView alarmIcon;
        ImageView mapIcon;

        ViewHolder() {

        }
    }

}
