/*
 * Binds a list of Zone objects to rows inflated from item_zona_cuenta, showing a type label and
 * the zone's description with its code in parentheses. Rows are recycled through a ViewHolder kept
 * in each view's tag. Count, items and rows all come from the list passed to the constructor,
 * which is also the list given to ArrayAdapter.
 */
package app.zone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.Zone;

import java.util.List;

public class ZoneAccountAdapter extends ArrayAdapter<Zone> {

    List<Zone> items;
    Context context;

    public ZoneAccountAdapter(Context context, List<Zone> objects) {
        super(context, R.layout.item_zona_cuenta, objects);
        this.items = objects;
        this.context = context;
    }

    @Override
    public Zone getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZoneAccountAdapter.ViewHolder holder;
        // Only a newly inflated row looks up its TextViews; a recycled row reuses the holder in
        // its tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_zona_cuenta, null);

            holder = new ZoneAccountAdapter.ViewHolder();

            holder.typeLabel = (TextView) convertView.findViewById(R.id.labelType);
            holder.nameLabel = (TextView) convertView.findViewById(R.id.labelName);
            convertView.setTag(holder);
        } else {
            holder = (ZoneAccountAdapter.ViewHolder) convertView.getTag();
        }

        Zone item = items.get(position);

        String typeText = "";
        // The type label stays empty unless the trimmed list value is exactly "001".
        if(item.getLista().trim().equals("001"))
            typeText = context.getString(R.string.general);

        holder.typeLabel.setText(typeText);
        holder.nameLabel.setText(item.getDescripcion().trim() + " (" + item.getCodigo().trim() + ")");

        return convertView;
    }

    static class ViewHolder {
        TextView typeLabel;
        TextView nameLabel;
    }
}
