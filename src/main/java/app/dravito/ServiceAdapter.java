/*
 * Shows service items, but every row comes from filteredItems, the subset of allItems whose state
 * code is enabled in the filters. applyFilter rebuilds that subset and the comma-joined label of
 * enabled names, and is run once by the constructor. getCount, getItem and getView all read
 * filteredItems, so the list passed to the superclass does not decide what is shown. getView fills
 * each row with a header of id and state name, the description, and the start and end dates.
 */
package app.dravito;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.ServiceItem;
import com.renvatro.android.smartpanicsNG.domain.awcc.StateFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServiceAdapter extends ArrayAdapter<ServiceItem> {

    List<ServiceItem> allItems;
    List<ServiceItem> filteredItems = new ArrayList<>();
    Context context;

    /**
     * 12-hour clock with an AM/PM marker; Locale.US fixes the marker text.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US);

    String filterNames;

    public ServiceAdapter(Context context, List<ServiceItem> objects, List<StateFilter> filterStates) {
        super(context, R.layout.item_servicio_tecnico_cuenta, objects);
        // allItems keeps the full, unfiltered list so the filter can be reapplied with other
        // states.
        this.allItems = objects;
        this.context = context;
        this.applyFilter(filterStates);
    }


    public void applyFilter(List<StateFilter> filterStates) {
        List<String> filterNamesList = new ArrayList<>();
        List<String> filterStateList = new ArrayList<>();
        for(StateFilter state:filterStates){
            // Only a flag of exactly 1 counts as enabled; any other value is off.
            if(state.getEnabled() == 1) {
                filterStateList.add(state.getState());
                filterNamesList.add(state.getName());
            }
        }

        filteredItems = new ArrayList<>();
        for(ServiceItem item: allItems) {
            // The comparison is exact on the untrimmed code, while getView trims it. Example: with
            // "1", "2", "3" and "6" enabled, items with codes "1", "4" and "6" leave the first and
            // third.
            if(filterStateList.contains(item.getEstado())) {
                filteredItems.add(item);
            }
        }

        // Gives the empty string when no filter is enabled, and the list is then empty too.
        filterNames = TextUtils.join(", ", filterNamesList);

        this.notifyDataSetChanged();
    }

    public String getFilterNames() {
        return this.filterNames;
    }

    @Override
    public ServiceItem getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position within the filtered list.
        return position;
    }

    static class ServiceViewHolder {
        TextView headerLabel;
        TextView descriptionLabel;
        TextView startDateLabel;
        TextView endDateLabel;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder;
        // A new row is inflated only when there is no view to reuse; reused rows bring their
        // holder back through the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_servicio_tecnico_cuenta, null);
            holder = new ServiceViewHolder();

            holder.headerLabel = convertView.findViewById(R.id.labelHeader);
            holder.descriptionLabel = convertView.findViewById(R.id.labelDescription);
            holder.startDateLabel = convertView.findViewById(R.id.labelFechaAlta);
            holder.endDateLabel = convertView.findViewById(R.id.labelFechaFin);

            convertView.setTag(holder);

        } else {
            holder = (ServiceViewHolder) convertView.getTag();
        }

        ServiceItem item = filteredItems.get(position);

        // The state codes "1" to "6" match those built in DraviToFragment. Here the code
        // is trimmed first. Any other code leaves status empty, so the header reads "#<id> - ".
        String status = "";
        if (item.getEstado().trim().equals("1")) {
            status = context.getString(R.string.pending);
        } else if (item.getEstado().trim().equals("2")) {
            status = context.getString(R.string.assigned);
        } else if (item.getEstado().trim().equals("3")) {
            status = context.getString(R.string.in_execution);
        } else if (item.getEstado().trim().equals("4")) {
            status = context.getString(R.string.finished);
        } else if (item.getEstado().trim().equals("5")) {
            status = context.getString(R.string.cancelled);
        } else if (item.getEstado().trim().equals("6")) {
            status = context.getString(R.string.on_my_way_android);
        }



        // With no matching state name the header ends in " - ", for example "#17 - ".
        holder.headerLabel.setText("#" + item.getId() + " - " + status);
        holder.descriptionLabel.setText(String.valueOf(item.getDescripcion().trim()));

        if (item.getFechaAlta() != null) {
            holder.startDateLabel.setText(dateFormat.format(item.getFechaAlta()));
        } else {
            // Cleared on the else branch so a reused row does not keep the previous item's start
            // date.
            holder.startDateLabel.setText("");
        }


        // End dates in the year 1900 are not shown
        holder.endDateLabel.setText("");
        // The label was cleared just before, so a reused row never keeps an earlier end date when
        // this item has none or a 1900 one.
        if (item.getFechaFinalizacion() != null) {
            String endServDate = dateFormat.format(item.getFechaFinalizacion());
            if (!endServDate.contains("1900")) {
                holder.endDateLabel.setText(endServDate);
            }
        }




        return convertView;
    }

}
