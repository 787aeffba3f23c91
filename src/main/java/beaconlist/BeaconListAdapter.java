/*
 * A RecyclerView adapter that only grows: addBeacon appends one beacon and notifies a single
 * insertion, and onBindViewHolder sets the row's name and click listener. The list is never
 * cleared or reordered here, so a position always maps to the same beacon.
 */
package beaconlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.ItemBluetoothButtonBinding;
import kotlin.jvm.functions.Function1;
import util.clock.PrideRen;

/** The beacons found so far, one row each with its name; a tap hands the beacon to onClick. */
public class BeaconListAdapter extends RecyclerView.Adapter<BeaconListAdapter.Holder> {
    private final List<PrideRen> beacons = new ArrayList<>();
    private final Context context;
    /**
     * Function1 lets a Kotlin lambda be passed in; its return value is ignored.
     */
    private final Function1<PrideRen, ?> onClick;

    public BeaconListAdapter(Context context, Function1<PrideRen, ?> onClick) {
        this.context = context;
        this.onClick = onClick;
    }

    /** A beacon already listed under the same name is not added again. */
    public void addBeacon(PrideRen beacon) {
        // A linear scan by name, so each add costs one pass over the list.
        for (PrideRen known : beacons) if (known.getName().equals(beacon.getName())) return;
        beacons.add(beacon);
        // The new item is last, so its index is size minus one; the third beacon is notified at 2.
        notifyItemInserted(beacons.size() - 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(ItemBluetoothButtonBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PrideRen beacon = beacons.get(position);
        holder.binding.labelName.setText(beacon.getName());
        // The listener captures this row's beacon and is replaced whenever the holder is rebound.
        holder.binding.getRoot().setOnClickListener(v -> onClick.invoke(beacon));
    }

    @Override
    public int getItemCount() {
        return beacons.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ItemBluetoothButtonBinding binding;

        Holder(ItemBluetoothButtonBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
