/*
 * Shows MedicalInfo entries as list rows, with getAsociado in the number label and getProtegido in
 * the name label, reusing row views through the ViewHolder pattern.
 */
package app.medical.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.MedicalInfo;

import java.util.List;

public class MedicalAccountAdapter extends ArrayAdapter<MedicalInfo> {

    Context context;
    /**
     * Held by reference; getItem, getCount and getView all index this list, so its size and order
     * decide the rows.
     */
    List<MedicalInfo> items;

    public MedicalAccountAdapter(final Context context, final List<MedicalInfo> items) {
        super(context, R.layout.item_info_medica_cuenta, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public MedicalInfo getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Only a new row is inflated and searched with findViewById; a recycled row already
        // carries its ViewHolder as its tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_info_medica_cuenta, null);
            holder = new ViewHolder();

            holder.numberView = (TextView) view
                    .findViewById(R.id.labelNumber);
            holder.nameView = (TextView) view
                    .findViewById(R.id.labelName);

            // The tag is what lets the else branch skip the lookups when this row view comes back
            // for reuse.
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Bind the data efficiently with the holder.
        MedicalInfo displayable = items.get(pos);
        holder.numberView.setText(String.valueOf(displayable.getAsociado()));
        holder.nameView.setText(displayable.getProtegido());


        return view;
    }


    /**
     * View holder for the views we need access to.
     */
    static class ViewHolder {
        TextView numberView;
        TextView nameView;
    }
}
