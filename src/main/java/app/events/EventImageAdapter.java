/*
 * Turns a list of AwccEvent into rows that show "code - description", the event date and a colour
 * strip. Row views are recycled, and each keeps its ViewHolder in its tag.
 */
package app.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccEvent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EventImageAdapter extends ArrayAdapter<AwccEvent> {
    /**
     * The same list object the constructor hands to ArrayAdapter; getItem and getCount read it
     * directly.
     */
    List<AwccEvent> events;
    Context context;
    /**
     * Built once per adapter: day first, 24-hour clock, with Locale.US digits.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

    public EventImageAdapter(Context context, List<AwccEvent> events) {
        super(context, R.layout.item_imagen_evento_cuenta, events);
        this.events = events;
        this.context = context;
    }

    @Override
    public AwccEvent getItem(int position) {
        return events.get(position);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_imagen_evento_cuenta, null);
            holder = new ViewHolder();
            holder.labelDate = convertView.findViewById(R.id.labelFecha);
            holder.labelName = convertView.findViewById(R.id.labelName);
            holder.colorView = convertView.findViewById(R.id.layoutColor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AwccEvent event = events.get(position);
        String eventName = String.format("%s - %s", event.getCodigo(), event.getDescripcion());
        holder.labelName.setText(eventName);
        // A null date sets an empty label, so a recycled row does not keep the previous event's
        // date.
        if (event.getFecha() != null)
            holder.labelDate.setText(dateFormat.format(event.getFecha()));
        else
            holder.labelDate.setText("");

        // The hex round trip gives back the same int for 0..0x7FFFFFFF. For example, 0x00FF00
        // (65280) minus 16777216 is -16711936, which as ARGB is 0xFF00FF00, opaque green. A
        // negative colour gives eight hex digits above 0x7FFFFFFF, and parseInt throws
        // NumberFormatException.
        String color = Integer.toHexString(event.getBackgroundColor());
        // Subtracting 0x1000000 wraps the RGB value into an opaque ARGB color
        holder.colorView.setBackgroundColor(Integer.parseInt(color, 16) - 16777216);
        return convertView;
    }

    static class ViewHolder {
        TextView labelName;
        TextView labelDate;
        View colorView;
    }
}
