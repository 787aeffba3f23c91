/*
 * Binds each MobileFilter to a checkbox whose state mirrors the filter's mode. Toggles are written
 * back into the same filter objects the caller passed, so the caller sees each change in its own
 * list. onChange runs after every user toggle so the caller can redraw.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.safealert.R;

import java.util.List;

import filters.MobileFilter;

/** One check row per vehicle: checked shows it on the map (mode 0), unchecked hides it (mode 4). */
public class MobileFilterAdapter extends RecyclerView.Adapter<MobileFilterAdapter.Holder> {
    private final Activity activity;
    private final List<MobileFilter> filters;
    private final Runnable onChange;

    public MobileFilterAdapter(Activity activity, List<MobileFilter> filters, Runnable onChange) {
        this.activity = activity;
        this.filters = filters;
        this.onChange = onChange;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_movil_filtro, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MobileFilter filter = filters.get(position);
        // The listener is cleared before setChecked because a recycled row still holds the
        // previous filter's listener. Without this, setChecked would fire it, change that other
        // filter's mode and call onChange.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(filter.getMovil().getNombre());
        // Any mode other than 0 shows as unchecked. Ticking the row again sets 0, not the earlier
        // mode.
        holder.check.setChecked(filter.getMode() == 0);
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            filter.setMode(checked ? 0 : 4);
            onChange.run();
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.itemFiltro);
        }
    }
}
