/*
 * Shows the account's mobile devices as a filter list and returns the edited filters to the
 * caller. onCreate reads the "DEVICES" and "SELECTED_FILTERS" extras as JSON, and setupViews then
 * wires the list and three buttons. The all and none buttons rewrite the mode of filters in
 * selectedFilters in place and ask the adapter to redraw. Accept serialises that same list back
 * under "SELECTED_FILTERS" with RESULT_OK, so the caller sees those edits. In the shown code,
 * devices is used only for its size.
 */
package com.renvatro.android.smartpanicsNG.features.tvehicles;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDeviceSummary;

import java.lang.reflect.Type;
import java.util.List;

import base.BaseActivity;

import adapters.MobileFilterAdapter;

import filters.MobileFilter;

public class FiltroMovilesCuentaActivity extends BaseActivity {
    static final String TAG = FiltroMovilesCuentaActivity.class.getSimpleName();

    RecyclerView recyclerView;
    AppCompatButton acceptButton, allButton, noneButton;

    List<MobileDeviceSummary> devices;
    List<MobileFilter> selectedFilters;
    MobileFilterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filtro_moviles_cuenta);
        Log.d(TAG, "onCreate");

        setupBaseViews();

        /** Receive param to fill listview */
        Type listType = new TypeToken<List<MobileDeviceSummary>>() {
        }.getType();
        devices = new Gson().fromJson(getIntent().getStringExtra("DEVICES"), listType);

        Type listTypes = new TypeToken<List<MobileFilter>>(){}.getType();
        // These MobileFilter objects are mutated directly by the buttons, so both extras must be
        // present: Gson returns null for a missing string.
        selectedFilters = new Gson().fromJson(getIntent().getStringExtra("SELECTED_FILTERS"), listTypes);

        setupViews();
    }

    protected void setupViews() {
        recyclerView = findViewById(R.id.listMoviles);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        allButton = findViewById(R.id.buttonAll);
        noneButton = findViewById(R.id.buttonNone);

        acceptButton = findViewById(R.id.buttonAccept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    Intent intent = new Intent();
                    // The list sent back is the one the all and none buttons edited, so their mode
                    // changes reach the caller.
                    intent.putExtra("SELECTED_FILTERS", new Gson().toJson(selectedFilters));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This loop indexes selectedFilters by device position, so that list must hold at
                // least devices.size() entries or get(i) throws IndexOutOfBoundsException. With 3
                // devices, filters 0, 1 and 2 get mode 0 and any later filters are left as they
                // are.
                for (int i=0; i<devices.size(); i++) {
                    selectedFilters.get(i).setMode(0);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < devices.size(); i++) {
                    // Same walk as the all button, but mode 4 is set on each of the first
                    // devices.size() filters.
                    selectedFilters.get(i).setMode(4);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
