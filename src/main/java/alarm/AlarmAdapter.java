/*
 * Binds each alarm to a touch listener that runs the press, hold and release sequence through a
 * main-thread handler. Each row's height comes from the value given to setLayoutHeight. That
 * setter triggers no redraw, so it has to be called before rows are bound; with no height set,
 * rows keep their layout height. setAlarms stores the list by reference and redraws.
 */
package alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.safealert.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of the "My alarms" grid. Touching a button reports onPress; holding it for ACTIVATE_MS
 * reports onActivate; lifting the finger reports onRelease. Rows share the grid's height (up to three
 * alarms one per row, more in three rows).
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {
    /**
     * Lifting or cancelling before 1500 ms removes the pending call, so onActivate never runs for
     * a short tap, while onPress and onRelease still do.
     */
    static final long ACTIVATE_MS = 1500;

    public interface AlarmClickListener {
        void onPress(Alarm alarm);

        void onActivate(Alarm alarm);

        void onRelease(Alarm alarm);
    }

    private final Context context;
    private final AlarmClickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Alarm> alarms = new ArrayList<>();
    private int itemSpan = 1;
    private int layoutHeight;

    public AlarmAdapter(Context context, AlarmClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItemSpan(int itemSpan) {
        this.itemSpan = itemSpan;
    }

    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
        notifyDataSetChanged();
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlarmViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alarm, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        Alarm alarm = alarms.get(position);
        holder.name.setText(alarm.getName());
        holder.icon.setImageResource(alarm.getIcon());
        // The row count is the number of alarms, up to three. With a height of 900 and two alarms
        // each row is 450; with five alarms each row is 300.
        int rows = alarms.size() <= 3 ? alarms.size() : 3;
        // Skipped when the height is unknown or there are no alarms, which also avoids dividing by
        // zero.
        if (layoutHeight > 0 && rows > 0) {
            holder.itemView.getLayoutParams().height = layoutHeight / rows;
        }
        // A new Runnable is made on each bind, so removeCallbacks on release removes exactly the
        // activation posted by the matching press.
        Runnable activate = () -> listener.onActivate(alarm);
        holder.itemView.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onPress(alarm);
                    handler.postDelayed(activate, ACTIVATE_MS);
                    // Returning true for every event claims the whole gesture. UP and CANCEL
                    // therefore reach this listener, and no click handling on the row runs.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(activate);
                    listener.onRelease(alarm);
                    return true;
                default:
                    return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    static class AlarmViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AlarmViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.alarmIcon);
            name = itemView.findViewById(R.id.alarmName);
        }
    }
}
