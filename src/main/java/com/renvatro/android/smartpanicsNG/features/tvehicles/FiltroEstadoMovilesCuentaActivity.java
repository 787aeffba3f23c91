/*
 * Lets the user pick which mobile states to filter on and returns that choice to the caller.
 * onCreate parses the "STATES" list and the preselected integer states in "SELECTED_FILTERS" from
 * intent JSON. setupRecyclerView then marks the preselected states on a StateFilterAdapter.
 * Pressing accept serialises the adapter's current selection back to JSON under the same
 * "SELECTED_FILTERS" key and finishes with RESULT_OK, so the caller reads the reply with the key
 * it sent.
 */
package com.renvatro.android.smartpanicsNG.features.tvehicles;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileState;

import java.lang.reflect.Type;
import java.util.List;

import base.BaseActivity;

import adapters.StateFilterAdapter;

public class FiltroEstadoMovilesCuentaActivity extends BaseActivity {
    static final String TAG = FiltroEstadoMovilesCuentaActivity.class.getSimpleName();

    RecyclerView recyclerView;
    List<MobileState> states;
    List<Integer> selectedFilters;
    StateFilterAdapter adapter;
    AppCompatButton acceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filtro_estado_moviles_cuenta);
        Log.d(TAG, "onCreate");

        setupBaseViews();

        Type listType = new TypeToken<List<MobileState>>() {
        }.getType();
        states = new Gson().fromJson(getIntent().getStringExtra("STATES"), listType);

        Type filtersType = new TypeToken<List<Integer>>(){}.getType();
        // Both extras must be present, because Gson returns null for a missing string and the
        // preselection loop iterates this list.
        selectedFilters = new Gson().fromJson(getIntent().getStringExtra("SELECTED_FILTERS"), filtersType);

        setupRecyclerView();
    }

    protected void setupRecyclerView() {
        recyclerView = findViewById(R.id.listMoviles);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // The click callback is empty, so the selection is only read back when accept is pressed.
        adapter = new StateFilterAdapter(this, states, () -> { });
        // Preselection runs after the adapter exists and before it is attached, so the first draw
        // already shows these states as selected.
        for (Integer state: selectedFilters){
            adapter.setSelected(state, true);
        }
        recyclerView.setAdapter(adapter);

        acceptButton = findViewById(R.id.buttonAccept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    Intent intent = new Intent();
                    // What goes back is whatever getSelectedStates reports at click time, not the
                    // list received in onCreate.
                    intent.putExtra("SELECTED_FILTERS", new Gson().toJson(adapter.getSelectedStates()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        TextView title = findViewById(R.id.textViewTitle);
        // The title and its separator take the colour held in a string resource. Color.parseColor
        // throws IllegalArgumentException if that string is not a colour such as "#RRGGBB".
        title.setTextColor(Color.parseColor(getString(R.string.text_color)));

        View separator = findViewById(R.id.view_separador_title);
        separator.setBackgroundColor(Color.parseColor(getString(R.string.text_color)));
    }
}
