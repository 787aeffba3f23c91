/*
 * Holds the selection as a sorted set of row positions rather than of states, so getSelectedStates
 * returns ascending indexes into the states list. A user toggle updates that set and then runs
 * onChange. Rows read the set only when bound, so a call to setSelected from outside shows on
 * screen only after those rows are bound again.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.android.smartpanicsNG.domain.awcc.MobileState;
import com.smartpanics.android.safealert.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** One check row per vehicle state; the checked rows are the selected state indexes. */
public class StateFilterAdapter extends RecyclerView.Adapter<StateFilterAdapter.Holder> {
    private final Activity activity;
    private final List<MobileState> states;
    private final Runnable onChange;
    /**
     * A TreeSet keeps indexes unique and ascending: selecting 2, then 0, then 2 again gives [0,
     * 2].
     */
    private final TreeSet<Integer> selected = new TreeSet<>();

    public StateFilterAdapter(Activity activity, List<MobileState> states, Runnable onChange) {
        this.activity = activity;
        this.states = states;
        this.onChange = onChange;
    }

    public void setSelected(int index, boolean isSelected) {
        if (isSelected) {
            selected.add(index);
        } else {
            // Removing an index that is not selected does nothing.
            selected.remove(index);
        }
    }

    public List<Integer> getSelectedStates() {
        // Returns a copy, so the caller's list does not change with later toggles.
        return new ArrayList<>(selected);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_movil_filtro, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final int index = position;
        // Cleared first so that setChecked on a recycled row does not run the listener bound for
        // the previous position.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(states.get(position).getName());
        holder.check.setChecked(selected.contains(position));
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            setSelected(index, checked);
            onChange.run();
        });
    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.itemFiltro);
        }
    }
}
