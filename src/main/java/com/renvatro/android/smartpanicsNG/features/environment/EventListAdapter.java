/*
 * RecyclerView adapter over alarm events. onBindViewHolder builds the server image URL and lets
 * loadAlarmIcon choose between a bundled icon and that image. It also strips the description
 * prefix and measures the great-circle distance from the point fixed at construction. The list is
 * held by reference, and a tap reports the position the row has when it is tapped.
 */
package com.renvatro.android.smartpanicsNG.features.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventRecord;
import com.smartpanics.android.safealert.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The environment's event list: each event's alarm icon, description, date, distance from the given
 * point and like count. A tap hands the event's index in the list to the listener.
 */
public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {

    /** Description keywords that have their own icon. */
    public static final String KEYWORD_INSECURITY = "Inseguridad";
    /**
     * Lower-case keywords, compared against the lower-cased description.
     */
    public static final String KEYWORD_ACCIDENT = "accidente";
    public static final String KEYWORD_FIRE = "incendio";
    public static final String KEYWORD_LOST_PET = "mascota perdida";
    public static final String KEYWORD_LOST_OBJECT = "objeto perdido";
    public static final String KEYWORD_COMMUNITY_HELP = "ayuda comunitaria";

    public interface OnEventClick {
        void onEventClick(int position);
    }

    private final Context context;
    private final ArrayList<EventRecord> events;
    /**
     * Reference point for every row's distance, fixed for the adapter's life.
     */
    private final double latitude, longitude;
    private final OnEventClick listener;

    public EventListAdapter(Context context, ArrayList<EventRecord> events, double latitude, double longitude, OnEventClick listener) {
        this.context = context;
        this.events = events;
        this.latitude = latitude;
        this.longitude = longitude;
        this.listener = listener;
    }

    /**
     * Shows the fixed icon of a known keyword (insecurity matched as written, the others on the
     * lower-case description), or else the alarm's image from the server.
     */
    public static void loadAlarmIcon(Context context, String description, ImageView icon, CardView background, String imageUrl) {
        int drawableRes;
        // Checks run in order and the first hit wins. "Incendio tras accidente" lower-cases to
        // contain accidente, which is tested before incendio, so it gets the accident icon.
        // "inseguridad" written in lower case misses the first check and falls through to the
        // server image.
        if (description.contains(KEYWORD_INSECURITY)) {
            drawableRes = R.drawable.icon_event_map_inseguridad;
        } else if (description.toLowerCase().contains(KEYWORD_ACCIDENT)) {
            drawableRes = R.drawable.icon_event_map_accidente;
        } else if (description.toLowerCase().contains(KEYWORD_FIRE)) {
            drawableRes = R.drawable.icon_event_map_incendio;
        } else if (description.toLowerCase().contains(KEYWORD_LOST_PET)) {
            drawableRes = R.drawable.icon_event_map_mascota_perdida;
        } else if (description.toLowerCase().contains(KEYWORD_LOST_OBJECT)) {
            drawableRes = R.drawable.icon_event_map_objeto_perdido;
        } else if (description.toLowerCase().contains(KEYWORD_COMMUNITY_HELP)) {
            drawableRes = R.drawable.icon_event_map_ayuda_comunitaria;
        } else {
            // Only this branch loads the server image; the return skips the bundled-icon path.
            Picasso.with(context).load(imageUrl).into(icon);
            return;
        }
        // Cancels any Picasso load still pending on this recycled ImageView, which would otherwise
        // land later and replace the bundled icon.
        Picasso.with(context).cancelRequest(icon);
        icon.setImageResource(drawableRes);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_environment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EventRecord event = events.get(position);
        // The image URL is host, colon, port, then /handler/getImage?u=/images/codala/ followed by
        // the event's alarm code and .png.
        String imageUrl = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort() + "/handler/getImage?u=/images/codala/" + event.getRecAlarma() + ".png";
        loadAlarmIcon(context, event.getCodDescripcion(), holder.icon, holder.iconBackground, imageUrl);
        // Removes every occurrence of the SMARTPANICS: prefix, not only a leading one.
        holder.alarm.setText(event.getCodDescripcion().replace("SMARTPANICS: ", ""));
        holder.date.setText(event.getRecFechaHora());
        // Distance in kilometres. The event's coordinates are strings and must parse as doubles,
        // or NumberFormatException is thrown.
        double distance = SphericalUtil.computeDistanceBetween(new LatLng(latitude, longitude),
                new LatLng(Double.parseDouble(event.getGpsLatitud()), Double.parseDouble(event.getGpsLongitud()))) / 1000;
        // One kilometre or more shows whole kilometres, and less shows whole metres. 2.6 km gives
        // 3 with the km string; 0.4237 km gives 424 with the mts string.
        holder.distance.setText(distance >= 1
                ? Math.round(distance) + " " + context.getString(R.string.km)
                : Math.round(distance * 1000) + " " + context.getString(R.string.mts));
        holder.countLike.setText(event.getCountLike());
        // The like count must be an integer string; zero or less hides the label.
        holder.countLike.setVisibility(Integer.parseInt(event.getCountLike()) > 0 ? View.VISIBLE : View.GONE);
        // The position is read at tap time, so moves after binding are followed. A row that has
        // already been removed reports RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(v -> listener.onEventClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CardView iconBackground;
        final ImageView icon;
        final TextView alarm, date, distance, countLike;

        ViewHolder(View view) {
            super(view);
            iconBackground = view.findViewById(R.id.cvBackgroundIconAlarm);
            icon = view.findViewById(R.id.ivIconAlarm);
            alarm = view.findViewById(R.id.tvAlarm);
            date = view.findViewById(R.id.tvDate);
            distance = view.findViewById(R.id.tvDistanceEvent);
            countLike = view.findViewById(R.id.tvCountLike);
        }
    }
}
