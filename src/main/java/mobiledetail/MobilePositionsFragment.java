/*
 * onCreateView starts two independent async steps, the map's getMapAsync and the HTTP position
 * query, and either may finish first. Both paths end in drawPositions, which redraws from the
 * shared positions and dates lists once map is set, so whichever arrives last draws the full
 * route. The two lists are filled in step, oldest first, and every seek bar index is checked
 * against them before use. onDestroyView nulls binding and map, so a late response or callback
 * leaves the dead view alone.
 */
package mobiledetail;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.PositionItem;
import com.renvatro.android.smartpanicsNG.domain.awcc.Movil;
import com.smartpanics.android.safealert.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.remotecommands.CommandListener;
import app.ui.binding.MovilesDetalleMapaFragmentsBinding;
import http.HttpGetRequest;
import util.UrlParams;
import xg.RequestMode;

/**
 * A vehicle's route: its tracker's positions (the rest/search/p_posicionesSP rows of its IMEI, latest first, as the
 * group member screens read them) as markers joined by a line on the map; the seek bar steps through them from the
 * oldest to the latest, which is shown first.
 */
public class MobilePositionsFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Number of rows requested per query. Older positions beyond this are not fetched.
     */
    private static final int LIMIT = 100;
    private MovilesDetalleMapaFragmentsBinding binding;
    private GoogleMap map;
    /**
     * positions and dates always have the same length, and index i of each describes the same row.
     */
    private final List<LatLng> positions = new ArrayList<>();
    private final List<String> dates = new ArrayList<>();

    public static MobilePositionsFragment newInstance(Movil movil) {
        MobilePositionsFragment f = new MobilePositionsFragment();
        f.setArguments(MobileDetailFragment.movilArgs(movil));
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MovilesDetalleMapaFragmentsBinding.inflate(inflater, container, false);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The map is hosted as a child fragment in the cvMapa container, so it lives and dies with
        // this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.cvMapa, mapFragment).commit();
        mapFragment.getMapAsync(this);
        binding.seekBarPosition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires when showPositions sets the progress, not only when the user drags.
                showPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        binding.btnCerrar.setOnClickListener(v -> {
            if (getParentFragment() instanceof CommandListener) ((CommandListener) getParentFragment()).onCloseBtnClicked();
        });
        loadPositions(MobileDetailFragment.movilOf(this));
        return binding.getRoot();
    }

    private void loadPositions(Movil movil) {
        binding.loading.setVisibility(View.VISIBLE);
        // The filter is a JSON array matched on sp_cIMEI and URL-encoded as one query value. The
        // host value must already carry any scheme, since only the port and path are appended.
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort()
                + "/rest/search/p_posicionesSP?start=0&limit=" + LIMIT
                + "&filter=" + Uri.encode("[{\"property\":\"sp_cIMEI\",\"value\":\"" + movil.getImei() + "\"}]")
                + UrlParams.build(false);
        // On failure the result becomes null, which showPositions treats as an empty row list.
        new HttpGetRequest(url, (success, result) -> showPositions(success ? result : null), RequestMode.HYBRID).execute();
    }

    private void showPositions(String response) {
        // The response may land after onDestroyView. With binding gone, nothing is touched.
        if (binding == null) return;
        positions.clear();
        dates.clear();
        try {
            // A missing "rows" key gives null, and the loop then starts at -1 and runs no
            // iterations.
            JSONArray rows = response == null ? new JSONArray() : new JSONObject(response).optJSONArray("rows");
            // Rows come latest first, so walking backwards stores them oldest first: rows [C,B,A]
            // become positions [A,B,C].
            for (int i = rows == null ? -1 : rows.length() - 1; i >= 0; i--) {
                PositionItem item = new PositionItem();
                item.parseJson(rows.getJSONObject(i));
                // A bad coordinate throws before either list grows, so the lists stay in step and
                // keep the rows parsed before it.
                positions.add(new LatLng(Double.parseDouble(item.getLatitud()), Double.parseDouble(item.getLongitud())));
                dates.add(rows.getJSONObject(i).optString("fechaHora"));
            }
        } catch (JSONException | NumberFormatException e) {
            // A parse error stops the loop, but the positions already read are still shown.
            e.printStackTrace();
        }
        binding.loading.setVisibility(View.GONE);
        binding.tvFechas.setText(getString(R.string.positions) + ": " + positions.size());
        if (!positions.isEmpty()) {
            binding.buttonDateFrom.setText(dates.get(0));
            binding.buttonDateTo.setText(dates.get(dates.size() - 1));
            // The seek bar ranges over 0..size-1 (3 positions give max 2) and starts on the latest
            // position.
            binding.seekBarPosition.setMax(positions.size() - 1);
            binding.seekBarPosition.setProgress(positions.size() - 1);
            // Called directly as well, because when the progress is already at that value
            // setProgress fires no change. This happens, for example, with a single position and
            // progress 0.
            showPosition(positions.size() - 1);
        }
        drawPositions();
    }

    private void showPosition(int index) {
        if (binding == null || index < 0 || index >= positions.size()) return;
        // Shown 1-based: the last of 3 positions reads "3/3" followed by its date.
        binding.positionIndicatorText.setText((index + 1) + "/" + positions.size() + "  " + dates.get(index));
        if (map != null) map.moveCamera(CameraUpdateFactory.newLatLngZoom(positions.get(index), 15f));
    }

    private void drawPositions() {
        if (map == null) return;
        // Clearing first keeps a second drawPositions call, whether data or map arrives last, from
        // doubling the markers.
        map.clear();
        for (int i = 0; i < positions.size(); i++) map.addMarker(new MarkerOptions().position(positions.get(i)).title(dates.get(i)));
        // A line needs two points, so a single position shows only its marker.
        if (positions.size() > 1) map.addPolyline(new PolylineOptions().addAll(positions));
        // With no positions the index is -1, and showPosition returns without moving the camera.
        showPosition(positions.size() - 1);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        drawPositions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        // The map is dropped with the view, and onMapReady sets it again for a new view.
        map = null;
    }
}
