/*
 * Shows a list of call records in a RecyclerView, one row per record. onCreateViewHolder inflates
 * a row layout, and CallViewHolder looks up its three labels once. onBindViewHolder then fills
 * those labels from the record at the given position: it formats the date with the shared
 * dateFormat and joins the phone number and operator into one line. The list passed to the
 * constructor is kept as is, and its size sets the row count.
 */
package app.calls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.CallRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CallListAdapter extends RecyclerView.Adapter<CallListAdapter.CallViewHolder> {

    /**
     * The pattern combines 24-hour H with an AM/PM marker, so a time of 14:05:09 prints as
     * 14:05:09 PM rather than 2:05:09 PM.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("d/M/yyyy H:mm:ss a", Locale.US);

    List<CallRecord> calls;
    Context context;

    public CallListAdapter(Context context, List<CallRecord> calls) {
        this.calls = calls;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return calls.size();
    }

    @Override
    public void onBindViewHolder(final CallViewHolder holder, final int position) {

        CallRecord call = calls.get(position);

        holder.name.setText(call.getDestino());

        if (call.getFecha() != null) {
            holder.dateTime.setText(dateFormat.format(call.getFecha()));
        }
        holder.info.setText(String.format("%s %s", call.getTelefono(), call.getOperador()));
    }

    @Override
    public CallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_llamada_cuenta, parent, false);
        return new CallViewHolder(view);
    }

    public static class CallViewHolder extends RecyclerView.ViewHolder {

        TextView dateTime;
        TextView name;
        TextView info;

        public CallViewHolder(View itemView) {
            super(itemView);
            dateTime = (TextView) itemView.findViewById(R.id.labelDateTime);
            name = (TextView) itemView.findViewById(R.id.labelName);
            info = (TextView) itemView.findViewById(R.id.labelInfo);
        }
    }
}
