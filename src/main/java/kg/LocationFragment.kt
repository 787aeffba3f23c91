/*
 * The fragment owns one map, a list of points and the current filter. refreshMap builds the query
 * from the filter, and HttpGetRequest hands the JSON to showPositions, which fills the points and
 * labels. drawPositions then puts the points on the map. Map readiness and the response can arrive
 * in either order, because onMapReady and showPositions both call drawPositions. A holder that
 * places this screen in a scroll view must supply a ParentScrollListener before the map is touched
 * or expanded.
 */
package kg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.ui.binding.LocationBinding
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.PositionItem
import com.renvatro.android.smartpanicsNG.features.tgroup.location.FiltroUbicacionActivity
import com.smartpanics.android.safealert.R
import http.HttpGetRequest
import http.ResponseListener
import ig.ParentScrollListener
import org.json.JSONObject
import util.UrlParams
import xg.RequestMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A group member's positions on a map: the rest/search/p_posicionesSP rows of the member's IMEI (argument "IMEI"),
 * latest first, as many as the filter's limit and between its dates when it has them. The filter button opens
 * FiltroUbicacionActivity, whose result becomes the filter.
 */
class LocationFragment : Fragment(), OnMapReadyCallback {
    private var binding: LocationBinding? = null
    private var map: GoogleMap? = null
    private var parentScrollListener: ParentScrollListener? = null
    private val positions = ArrayList<LatLng>()
    /**
     * Defaults to 1, so until a filter is set only the latest position is requested.
     */
    private var limit = 1
    /**
     * -1 means no bound; the date range is sent only when both ends are set.
     */
    private var dateFrom = -1L
    private var dateTo = -1L
    /**
     * Kept apart from the view so that onCreateView can restore the filter name after the view is
     * recreated.
     */
    private var filterName = ""
    private var mapExpanded = false
    /**
     * The layout's map height, read on each view creation before any expanding; collapseMap
     * restores it.
     */
    private var collapsedHeight = 0

    /**
     * Registered as a property initialiser, while the fragment is constructed, as the Activity
     * Result API requires. A cancelled or empty result leaves the filter unchanged.
     */
    private val filterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            // Missing extras fall back to the same defaults as the fields: latest position only,
            // no dates.
            setFilter(
                data.getIntExtra("FILTER_LIMIT", 1), data.getLongExtra("FILTER_DATE_FROM", -1L),
                data.getLongExtra("FILTER_DATE_TO", -1L), data.getStringExtra("FILTER_NAME") ?: ""
            )
            refreshMap()
        }
    }

    fun setParentScrollListener(listener: ParentScrollListener) {
        parentScrollListener = listener
    }

    fun setFilter(limit: Int, dateFrom: Long, dateTo: Long, name: String) {
        this.limit = limit
        this.dateFrom = dateFrom
        this.dateTo = dateTo
        filterName = name
        // Before the view exists only the fields change, and filterName carries the text over to
        // onCreateView.
        binding?.fragUbiTxtFilter?.text = name
    }

    fun clearMap() {
        positions.clear()
        map?.clear()
    }

    /** Back to the map's height in the layout. */
    fun collapseMap() {
        binding?.cvContentMap?.let {
            it.layoutParams.height = collapsedHeight
            it.requestLayout()
        }
    }

    fun setMapExpanded(expanded: Boolean) {
        mapExpanded = expanded
    }

    /** The map takes the screen's height; the holder hides its position info to make room. */
    private fun expandMap() {
        binding?.cvContentMap?.let {
            it.layoutParams.height = resources.displayMetrics.heightPixels
            it.requestLayout()
        }
        parentScrollListener?.hidePositionInfo()
    }

    fun refreshMap() {
        val imei = arguments?.getString("IMEI") ?: ""
        var url = RenvaTroApplication.getServerConfig().host + ":" + RenvaTroApplication.getServerConfig().port +
            "/rest/search/p_posicionesSP?start=0&limit=" + limit +
            "&filter=" + Uri.encode("[{\"property\":\"sp_cIMEI\",\"value\":\"$imei\"}]")
        // Dates are formatted in the device time zone with Locale.US, so digits and separators
        // stay ASCII whatever the phone's language.
        if (dateFrom != -1L && dateTo != -1L) {
            val format = SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US)
            url += "&FechaDesde=" + Uri.encode(format.format(Date(dateFrom))) +
                "&FechaHasta=" + Uri.encode(format.format(Date(dateTo)))
        }
        // UrlParams.build(false) adds its parameters last, after the optional dates.
        url += UrlParams.build(false)
        binding?.pbActualizandoUbicacion?.visibility = View.VISIBLE
        HttpGetRequest(url, object : ResponseListener {
            override fun onResult(success: Boolean, result: String) {
                // A failed request is handled as an empty answer: the points are cleared and the
                // no-locations label shows.
                showPositions(if (success) result else null)
            }
        }, RequestMode.HYBRID).execute()
    }

    private fun showPositions(response: String?) {
        positions.clear()
        var lastDate = ""
        if (response != null) {
            // A missing rows array gives zero iterations.
            val rows = JSONObject(response).optJSONArray("rows")
            for (i in 0 until (rows?.length() ?: 0)) {
                val item = PositionItem()
                item.parseJson(rows!!.getJSONObject(i))
                positions.add(LatLng(item.latitud.toDouble(), item.longitud.toDouble()))
                // The first row is the latest, so its fechaHora is what the date label shows.
                if (i == 0) lastDate = rows.getJSONObject(0).optString("fechaHora")
            }
        }
        // Runs after parsing, so if the view is gone the points are still updated but nothing on
        // screen is touched.
        val b = binding ?: return
        b.pbActualizandoUbicacion.visibility = View.GONE
        b.labelNoLocations.visibility = if (positions.isEmpty()) View.VISIBLE else View.GONE
        b.tvDatePos.text = lastDate
        drawPositions()
    }

    private fun drawPositions() {
        // Does nothing until the map is ready; onMapReady draws the points later.
        val map = map ?: return
        map.clear()
        for (position in positions) map.addMarker(MarkerOptions().position(position))
        // A single point gets a marker but no line; two or more are joined in row order, latest
        // first.
        if (positions.size > 1) map.addPolyline(PolylineOptions().addAll(positions))
        // Centres the camera on the latest point at zoom 15.
        if (positions.isNotEmpty()) map.moveCamera(CameraUpdateFactory.newLatLngZoom(positions[0], 15f))
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        drawPositions()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = LocationBinding.inflate(inflater, container, false)
        binding = b
        collapsedHeight = b.cvContentMap.layoutParams.height
        b.fragUbiTxtFilter.text = filterName
        val mapFragment = SupportMapFragment.newInstance()
        // The map lives in a child fragment inside rlContentMap, and getMapAsync calls onMapReady
        // on this fragment once the map is ready.
        childFragmentManager.beginTransaction().replace(R.id.rlContentMap, mapFragment).commit()
        mapFragment.getMapAsync(this)
        // Touches on the map move the map, not the scroll view that holds this screen.
        b.imagetrans.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> parentScrollListener?.blockParentTouch()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parentScrollListener?.allowParentTouch()
            }
            // Returning false leaves the event unconsumed, so it still reaches the views beneath
            // imagetrans.
            false
        }
        b.iconExpand.setOnClickListener {
            // mapExpanded is read before it is flipped, so each tap alternates between expanding
            // and collapsing.
            if (mapExpanded) collapseMap() else expandMap()
            setMapExpanded(!mapExpanded)
        }
        b.ivFilter.setOnClickListener { filterLauncher.launch(Intent(requireContext(), FiltroUbicacionActivity::class.java)) }
        b.ivActualizarUbicacion.setOnClickListener { refreshMap() }
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads once per view creation, with whatever filter is set at that time.
        refreshMap()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With both cleared, late responses and redraws after the view is gone return early in
        // showPositions and drawPositions.
        binding = null
        map = null
    }
}
