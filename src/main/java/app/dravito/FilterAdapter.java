/*
 * Lists the state filters as checkable rows and records which positions are checked in a set. The
 * owner seeds the set with setItemSelected before attaching the adapter, a tap toggles one
 * position, and getSelectedPositions returns the checked positions in ascending order. The items
 * themselves are never changed here.
 */
package app.dravito;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.StateFilter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    List<StateFilter> items;
    Context context;

    /**
     * Holds row positions, not items; adding the same position twice keeps one entry.
     */
    Set<Integer> selectedPositions = new HashSet<>();

    public FilterAdapter(Context context, List<StateFilter> items) {
        this.items = items;
        this.context = context;
    }

    private void onItemClick(int position, FilterViewHolder holder, View v) {
        // The set and the button are flipped together; setItemSelected also rebinds every row, so
        // the button then shows the set's state.
        setItemSelected(position, !selectedPositions.contains(position));
        holder.radioButton.setChecked(!holder.radioButton.isChecked());
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, final int i) {
        // The adapter position read at bind time is captured by the click listener below.
        int position = holder.getAdapterPosition();
        StateFilter item = items.get(position);

        holder.radioButton.setText(item.getName());
        holder.radioButton.setChecked(selectedPositions.contains(i));

        holder.radioButton.setOnClickListener(v -> {
            onItemClick(position, holder,v);
        });
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movil_estado, viewGroup, false);
        return new FilterViewHolder(view);
    }

    public void setItemSelected(int index, boolean selected) {

        if(selected) {
            selectedPositions.add(index);
        } else {
            selectedPositions.remove(index);
        }
        // Rebinds every row so each button's check follows the set.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public List<Integer> getSelectedPositions() {
        // A HashSet has no set order, so the positions are copied out and sorted: {5, 0, 2}
        // becomes [0, 2, 5]. The list is fixed-size because it comes from Arrays.asList.
        List newArray = Arrays.asList(selectedPositions.toArray(new Integer[selectedPositions.size()]));
        Collections.sort(newArray);
        return newArray;
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {

        AppCompatRadioButton radioButton;


        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            radioButton =  itemView.findViewById(R.id.itemStatus);
        }
    }
}
