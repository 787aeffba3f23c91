/*
 * Binds one parking-mode switch per MobileFilter and saves each change to the server. A click on a
 * switch opens a ConfirmDialog: declining puts the switch back, and confirming starts
 * sendParkingMode. That method sets the flag on the filter's device at once, GETs the full device
 * record from the host and port in the server config, then sets the flag on the parsed copy.
 * onPatchMobileDevice PUTs that copy back as JSON. The listener hears false if the GET or its
 * handling fails, and the PUT's success flag otherwise. The filters list is the caller's own, so
 * flag changes show there too.
 */
package com.renvatro.android.smartpanicsNG.features.tvehicles;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDevice;

import java.util.List;

import app.alert.ui.ConfirmDialog;

import http.HttpGetRequest;
import http.HttpPutStringRequest;

import filters.MobileFilter;

import util.UrlParams;

import api.RetrofitClient;

import xg.RequestMode;

public class ParkingModeAdapter extends RecyclerView.Adapter<ParkingModeAdapter.ParkingModeViewHolder> {
    /**
     * Holds only the most recently inflated row; each holder keeps its own view.
     */
    View itemView;
    Context context;
    List<MobileFilter> filters;
    OnParkingModeChangeListener listener;
    Gson gson = new Gson();
    /**
     * Overwritten by each sendParkingMode call, so it keeps only the latest GET.
     */
    HttpGetRequest parkingRequest;

    public ParkingModeAdapter(Context ctx, List<MobileFilter> filter, OnParkingModeChangeListener li){
        filters = filter;
        context = ctx;
        listener = li;
    }

    public interface OnParkingModeChangeListener {
        void onParkingModeChanged(boolean active);
    }

    public static class ParkingModeViewHolder extends RecyclerView.ViewHolder{
        SwitchCompat parkingSwitch;

        public ParkingModeViewHolder(View v){
            super(v);
            parkingSwitch = v.findViewById(R.id.switchParkingMode);
        }

    }

    @Override
    public ParkingModeAdapter.ParkingModeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_control_parking, viewGroup, false);
        return new ParkingModeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ParkingModeViewHolder holder, int position) {
        // Reads the holder's current position instead of the passed one. This can be
        // RecyclerView.NO_POSITION (-1) while a row is being removed, and filters.get would reject
        // that value.
        position = holder.getAdapterPosition();
        final MobileFilter mobileFilter = filters.get(position);
        holder.parkingSwitch.setChecked(mobileFilter.getMovil().getParkingLot());
        // The filter is captured on each bind, so a recycled holder's listener is replaced and
        // points at its new row's filter.
        holder.parkingSwitch.setOnClickListener(v -> onToggleClicked(holder, mobileFilter, v));
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    private void onToggleClicked(ParkingModeViewHolder holder, MobileFilter mobileFilter, View view) {
        // SwitchCompat has already flipped its checked state when the click listener runs.
        // isChecked is therefore the state the user asked for, not the old one.
        if (holder.parkingSwitch.isChecked()) {
            new ConfirmDialog(context, null, context.getString(R.string.activate_parking_mode), true,
                    null, result -> handleActivateResult(mobileFilter, holder, result)).show();
        } else {
            new ConfirmDialog(context, null, context.getString(R.string.deactivate_parking_mode), true,
                    null, result -> handleDeactivateResult(mobileFilter, holder, result)).show();
        }
    }

    private void handleActivateResult(MobileFilter mobileFilter, ParkingModeViewHolder holder, Object result) {
        // The dialog passes a Boolean as an Object, where false means the user declined.
        if ((Boolean) result) {
            sendParkingMode(true, mobileFilter);
        } else {
            // Declining undoes the flip the click already made; no flag or server state has been
            // touched yet.
            holder.parkingSwitch.setChecked(false);
        }
    }

    private void handleDeactivateResult(MobileFilter mobileFilter, ParkingModeViewHolder holder, Object result) {
        if ((Boolean) result) {
            sendParkingMode(false, mobileFilter);
        } else {
            // Mirror of the activate case: the switch goes back on.
            holder.parkingSwitch.setChecked(true);
        }
    }

    private void sendParkingMode(Boolean enabled, MobileFilter mobileFilter) {
        String sport = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + sport + "/rest/dispositivomovil/";

        // The flag is set before the request so a redraw shows the new state at once; the failure
        // path below undoes it.
        mobileFilter.getMovil().setParkingLot(enabled);

        // The GET addresses the device by getMovilId, while the PUT later uses getId from the
        // fetched record.
        String url1 = url + mobileFilter.getMovil().getMovilId();
        // The query string from UrlParams goes after the ID, so the final URL is base, then ID,
        // then that string.
        String extraParameters = UrlParams.build(true);

        url1 = url1 + extraParameters;

        // The Retrofit clients are rebuilt before each request, so it goes to the current server.
        RetrofitClient.reset();
        // Fetch the current device, then send it back with the new parking mode
        parkingRequest = new HttpGetRequest(url1,
                (boolean success, String result) -> {
                    if (success) {
                        try {
                            // Any exception while parsing or while starting onPatchMobileDevice
                            // falls through to the revert below. The early return is reached only
                            // once the PUT has been started.
                            MobileDevice mobileDevice = gson.fromJson(result, MobileDevice.class);
                            // The flag goes on the freshly fetched record, so the PUT sends back
                            // the other fields as they were fetched.
                            mobileDevice.setParkingLot(enabled);
                            onPatchMobileDevice(mobileDevice);
                            return;
                        } catch (NullPointerException ignored) {
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Nothing went to the server: the flag and its switch go back, and the listener hears it
                    mobileFilter.getMovil().setParkingLot(!enabled);
                    // A full refresh rebinds every switch from the restored flags, even if the row
                    // that started the request has since been recycled.
                    notifyDataSetChanged();
                    listener.onParkingModeChanged(false);
                }, RequestMode.HYBRID);
        parkingRequest.execute();
    }

    /**
     * Runs inside the GET callback, so one PUT follows each successful GET.
     */
    private void onPatchMobileDevice(MobileDevice mobileDevice) {
        String sport = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + sport + "/rest/dispositivomovil/";

        String url1 = url + mobileDevice.getId();
        String extraParameters = UrlParams.build(true);

        url1 = url1 + extraParameters;

        RetrofitClient.reset();
        // The body is the whole device serialised by the adapter's shared Gson instance, sent with
        // an application/json content type.
        HttpPutStringRequest putResquest = new HttpPutStringRequest(url1, "application/json", gson.toJson(mobileDevice),
                (success, result) -> {
                    Log.d("resultPut", result.toString());
                    // Forwards the PUT's success flag to the listener.
                    listener.onParkingModeChanged(success);
                }, RequestMode.HYBRID);
        putResquest.execute();
    }
}
