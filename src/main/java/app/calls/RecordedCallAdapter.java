/*
 * Shows recorded audio calls in a RecyclerView and reports row clicks by position. Each row shows
 * the duration through a string resource, the date, the alarm and description text, and a title
 * strip colored from the record's background color. onCreateViewHolder gives each holder a small
 * listener that forwards to the adapter's listener, so clicks are ignored while that listener is
 * null. The holder handles the row view's click itself and passes on its current adapter position.
 */
package app.calls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.RecordedCall;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RecordedCallAdapter extends RecyclerView.Adapter<RecordedCallAdapter.RecordedCallViewHolder> {

    SimpleDateFormat dateFormat = new SimpleDateFormat("d/M/yyyy H:mm:ss a", Locale.US);

    private int selectedPosition = RecyclerView.NO_POSITION;

    List<RecordedCall> recordings;
    Context context;
    protected OnItemClickListener listener;

    public RecordedCallAdapter(Context context, List<RecordedCall> recordings, OnItemClickListener listener) {
        this.recordings = recordings;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return recordings.size();
    }

    @Override
    public void onBindViewHolder(final RecordedCallViewHolder holder, final int position) {

        RecordedCall recordedCall = recordings.get(position);

        // The duration value fills a placeholder in the duration string resource through
        // getString's format arguments.
        holder.duration.setText(context.getString(R.string.duration, recordedCall.getDuracion()));

        if (recordedCall.getFecha() != null) {
            holder.dateTime.setText(dateFormat.format(recordedCall.getFecha()));
        }
        holder.name.setText(String.format("%s %s", recordedCall.getAlarma(), recordedCall.getDescripcion()));

        // Subtracting 0x01000000 from an RGB value yields the same color with full alpha
        int bgColor = Integer.parseInt (Integer.toHexString(recordedCall.getBackgroundColor()),16);
        // The hex round trip on the line above returns the stored value unchanged for non-negative
        // colors, so for example 0x336699 becomes 0xFF336699.
        holder.titleLayout.setBackgroundColor(bgColor - 0x01000000);

        String archivoURL = recordedCall.getArchivoURL();
    }

    @Override
    public RecordedCallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_llamada_grabada_cuenta, parent, false);
        // The forwarding listener reads the adapter's listener field at click time, so it uses
        // whatever listener the adapter holds when the row is clicked.
        return new RecordedCallViewHolder(view, new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (listener != null) {
                    listener.onItemClick(pos);
                }
            }
        });
    }

    public static class RecordedCallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView dateTime;
        TextView name;
        TextView duration;
        RelativeLayout titleLayout;
        OnItemClickListener listener;

        public RecordedCallViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            dateTime = (TextView) itemView.findViewById(R.id.labelDateTime);
            name = (TextView) itemView.findViewById(R.id.labelName);
            duration = (TextView) itemView.findViewById(R.id.labelDuration);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.layoutTitle);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives the row's position at click time, which can differ from
                // the position it was bound at after items move.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
