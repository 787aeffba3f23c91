/*
 * Shows a parking-mode switch for each selected mobile filter. The device and filter lists arrive
 * as JSON strings in the launching intent's "DEVICES" and "SELECTED_FILTERS" extras and are parsed
 * with Gson in onCreate. setupRecyclerView then hands the filters to a ParkingModeAdapter, which
 * makes all the server calls itself.
 */
package com.renvatro.android.smartpanicsNG.features.tvehicles;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDevice;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDeviceSummary;

import java.lang.reflect.Type;
import java.util.List;

import base.BaseActivity;

import filters.MobileFilter;

public class ControlParkingModeActivity extends BaseActivity {
    static final String TAG = FiltroMovilesCuentaActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.control_parking_mode_activity);
        Log.d(TAG, "onCreate");

        setupBaseViews();

        Type listType = new TypeToken<List<MobileDeviceSummary>>() {
        }.getType();
        // A missing extra gives null from Gson rather than an empty list.
        devices = new Gson().fromJson(getIntent().getStringExtra("DEVICES"), listType);

        Type listTypes = new TypeToken<List<MobileFilter>>(){}.getType();
        // The adapter keeps this same list, so parking flags it changes are changed on these
        // filter objects. The list must be non-null by the time setupRecyclerView runs, because
        // the adapter's getItemCount reads its size.
        selectedFilters = new Gson().fromJson(getIntent().getStringExtra("SELECTED_FILTERS"), listTypes);

        setupRecyclerView();
    }

    RecyclerView recyclerView;
    List<MobileFilter> selectedFilters;
    List<MobileDevice> devices;
    ParkingModeAdapter adapter;

    protected void setupRecyclerView(){
        recyclerView = findViewById(R.id.listMoviles);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter calls this listener with false when the device fetch fails and with the
        // save's success flag after a save.
        adapter = new ParkingModeAdapter(this, selectedFilters, new ParkingModeAdapter.OnParkingModeChangeListener() {
            @Override
            public void onParkingModeChanged(boolean active) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

}
