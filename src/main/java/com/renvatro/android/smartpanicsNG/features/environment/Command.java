/*
 * RecyclerView adapter over a caller-owned list of group members. onCreateViewHolder inflates a
 * row, and onBindViewHolder fills in the name and a photo fetched from the server gallery. A tap
 * on a row reports that member's coordinates through OnMemberClick.
 */
package com.renvatro.android.smartpanicsNG.features.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.GroupMember;
import com.smartpanics.android.safealert.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import util.CircleTransform;

/** The environment's group list: each member's photo and name; a tap hands the member's position to the listener. */
public class Command extends RecyclerView.Adapter<Command.ViewHolder> {

    /**
     * Receives the tapped member's latitude and longitude exactly as GroupMember returns them.
     */
    public interface OnMemberClick {
        void onMemberClick(Double latitude, Double longitude);
    }

    private final Context context;
    private final ArrayList<GroupMember> members;
    private final OnMemberClick listener;

    public Command(Context context, ArrayList<GroupMember> members, OnMemberClick listener) {
        this.context = context;
        // Held by reference and not copied, so the caller's later changes show after the usual
        // notify calls.
        this.members = members;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_environment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupMember member = members.get(position);
        holder.name.setText(member.getUser());
        // The photo URL is host, colon, port, /gallery/ and the member's image name. A failed load
        // shows the profile drawable, and the loaded image passes through CircleTransform.
        Picasso.with(context)
                .load(RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort() + "/gallery/" + member.getImgName())
                .error(R.drawable.profile)
                .transform(new CircleTransform())
                .into(holder.photo);
        // Set again on every bind, so a recycled row always reports the member it currently shows.
        holder.itemView.setOnClickListener(v -> listener.onMemberClick(member.getLatitud(), member.getLongitud()));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Looks up the photo and name views once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.ivImage);
            name = view.findViewById(R.id.tvNombre);
        }
    }
}
