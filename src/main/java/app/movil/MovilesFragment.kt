/*
 * Shows the signed-in account's vehicles on a Google map, with filters by state and by individual
 * vehicle, and an options card that opens detail, event, geofence, command, position and sharing
 * screens for the tapped vehicle. Control flows from onMapReady to initViews, which checks the
 * session and then calls fetchTrackingParameters to load the GPS and alarm time thresholds before
 * fetchMoviles loads the vehicles, falling back to fetchMovilesFallback on failure. Each vehicle's
 * state is computed from those thresholds, and drawMoviles then filters the vehicles into
 * mListFiltrados, draws accuracy circles and markers, fits the camera and rebuilds the vehicle
 * filter list. Tapping a marker sets markerSel, and every option handler reads the vehicle at that
 * index of mListFiltrados, so a marker must have been tapped since the last redraw before those
 * handlers run.
 */
package app.movil

import adapters.MobileFilterAdapter
import adapters.StateFilterAdapter
import alarmlog.AlarmLogger
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mireren.ui.AccountFragment
import app.event.EventsFragment
import app.remotecommands.AccountSelectListener
import app.remotecommands.CommandListener
import app.remotecommands.HistoryListener
import app.remotecommands.RemoteCommandsFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileState
import com.renvatro.android.smartpanicsNG.domain.awcc.Movil
import com.renvatro.android.smartpanicsNG.domain.awcc.MovilesResponse
import com.renvatro.android.smartpanicsNG.domain.model.ParameterResponse
import com.renvatro.android.smartpanicsNG.domain.model.ParameterRow
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import com.renvatro.android.smartpanicsNG.features.tvehicles.ParkingModeAdapter
import commands.ui.SentCommandsFragment
import geofence.GeofenceFragment
import http.HttpGetRequest
import http.ResponseListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import map.vehicle.VehicleMarkerView
import org.osmdroid.views.overlay.FolderOverlay
import mobiledetail.MobileDetailFragment
import mobiledetail.MobilePositionsFragment
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import filters.MobileFilter
import awcc.AwccSession
import util.UrlParams
import utils.SatelliteTileSource
import th.ViewUtils
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Locale

class MovilesFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener, CommandListener, HistoryListener, AccountSelectListener, OnStreetViewPanoramaReadyCallback {
    /**
     * Index into mListFiltrados of the vehicle whose marker was last selected; every option, share
     * and history handler reads mListFiltrados[markerSel], so the value is only meaningful for the
     * list as it stood when the marker was tapped.
     */
    private var markerSel = 0
    /**
     * GPS time threshold read from the server parameter "tiempogps"; it stays 0 until
     * fetchTrackingParameters succeeds or when the value is not an integer, and it is passed to
     * calculateState and to every marker icon.
     */
    private var gpsTime = 0
    /**
     * Alarm lifetime read from the server parameter "tg_tiempovidaalarma", with the same 0 default
     * and the same uses as gpsTime.
     */
    private var alarmTime = 0
    /**
     * Tracks which Google map type onMapTypeClick last applied, so each tap switches to the other
     * type.
     */
    private var satelliteMode = false
    private val satelliteTiles: ITileSource = TileSourceFactory.USGS_SAT
    private val mapnikTiles: ITileSource = TileSourceFactory.MAPNIK
    /**
     * Child map fragment looked up in onViewCreated; it is null if the layout has no fragment with
     * that id, and in that case onMapReady never runs and nothing else is initialised.
     */
    private var mapFragment: SupportMapFragment? = null
    private var googleMap: GoogleMap? = null
    private lateinit var tvName: TextView
    private lateinit var cvInfo: CardView
    private lateinit var cvConf: CardView
    private lateinit var tvSpeed: TextView
    private lateinit var tvPosition: TextView
    private lateinit var cvConfView: CardView
    private lateinit var cvContentMap: CardView
    private lateinit var tvTitle: TextView
    private lateinit var btnCloseConf: ImageView
    private lateinit var llInfo: LinearLayout
    private lateinit var llEvents: LinearLayout
    private lateinit var llGeofence: LinearLayout
    private lateinit var llCommands: LinearLayout
    private lateinit var llPositions: LinearLayout
    private lateinit var flMoviles: FrameLayout
    private lateinit var btnShare: ImageView
    private lateinit var btnCloseInfo: ImageView
    private lateinit var ivStreetView: ImageView
    private lateinit var cardLayoutFrame: RelativeLayout
    private lateinit var llCommandSent: LinearLayout
    /**
     * Assigned in onMapReady, so it cannot be read before the map is ready.
     */
    private lateinit var mStreetView: SupportStreetViewPanoramaFragment
    /**
     * Assigned asynchronously in onStreetViewPanoramaReady; onStreetViewToggle checks
     * isInitialized before using it.
     */
    private lateinit var panorama: StreetViewPanorama
    private lateinit var btnCerrarStreetView: ImageView
    private var adapter: StateFilterAdapter? = null
    /**
     * Vehicle filter adapter; setting it to null is the signal that makes updateMovilesList build
     * a new adapter on the next redraw.
     */
    private var movilesAdapter: MobileFilterAdapter? = null
    private var parkingAdapter: ParkingModeAdapter? = null
    /**
     * Markers currently on the map, in drawing order, each tagged with its Movil; it is cleared
     * and refilled on every drawMoviles call and is what camera fitting and icon refreshes
     * iterate.
     */
    private val markerList: MutableList<Marker> = ArrayList()
    /**
     * Vehicles as parsed from the last successful server response, sorted by name.
     */
    private var mListMoviles: MutableList<Movil> = ArrayList()
    /**
     * One MobileFilter wrapper per fetched vehicle, holding the per-vehicle mode; only entries
     * with mode 0 are drawn.
     */
    private var mListMovilesSeleccionados: MutableList<MobileFilter> = ArrayList()
    /**
     * Copies of the wrappers taken when refresh is tapped, so updateMovilesList can carry each
     * vehicle's mode over to the freshly fetched list by matching movilId.
     */
    private var selectedBackup: MutableList<MobileFilter> = ArrayList()
    /**
     * The four state filters built in initViews; their positions in this list are what
     * selectedStates refers to.
     */
    private var mListEstados: List<MobileState> = ArrayList()
    /**
     * Positions in mListEstados of the states the user wants visible; drawMoviles maps each to its
     * state code, so each value must be a valid index into mListEstados.
     */
    private var selectedStates: List<Int> = ArrayList()
    private var clusterManager: FolderOverlay? = null
    /**
     * Marker currently shown as selected, or null; drawMoviles resets it because the old marker
     * objects are removed by the map clear.
     */
    private var selectedMarker: Marker? = null
    /**
     * Vehicles that passed the state and mode filters in the last drawMoviles call; markerSel
     * indexes this list.
     */
    private var mListFiltrados: MutableList<Movil> = ArrayList()
    private lateinit var mRetryView: RelativeLayout
    private lateinit var mBtnRetry: AppCompatButton
    private lateinit var mBtnRefresh: AppCompatButton
    private lateinit var mBtnMapType: AppCompatButton
    private lateinit var mLoadingView: RelativeLayout
    private lateinit var mLayDisabledModule: View
    private lateinit var mLayMain: RelativeLayout
    private lateinit var llFilter: LinearLayout
    private lateinit var llFilterList: LinearLayout
    private lateinit var llFilterMoviles: LinearLayout
    private lateinit var ivFilter: ImageView
    private lateinit var ivFilterMoviles: ImageView
    private lateinit var ivCloseFiltro: ImageView
    private lateinit var ivCloseFilterMoviles: ImageView
    private lateinit var listStatusMoviles: RecyclerView
    private lateinit var listMoviles: RecyclerView
    private lateinit var listMovilesParking: RecyclerView
    private var handler: Handler? = null
    /**
     * Set by the refresh button so the next updateMovilesList restores filter modes from
     * selectedBackup and forces a redraw once the new adapter is set.
     */
    private var refreshPending = false

    /**
     * Asks the home activity to refresh its view and clears the paused flag that onPause sets.
     */
    override fun onResume() {
        super.onResume()
        HomeActivity.refreshView()

        if (paused) {
            paused = false
        }
    }

    /**
     * Removes any pending refreshRunnable so a posted refresh cannot run after the fragment stops.
     */
    override fun onStop() {
        super.onStop()

        if (handler != null) {
            handler!!.removeCallbacks(refreshRunnable)
        }
    }

    /**
     * Removes any pending refreshRunnable and marks the fragment as paused until the next
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        if (handler != null) {
            handler!!.removeCallbacks(refreshRunnable)
        }
        paused = true
    }

    /**
     * Looks up the child map and starts loading it asynchronously, then binds every view; each
     * lookup is forced with !!, so the layout must contain all of these ids or the fragment fails
     * here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map callback arrives later; listeners are wired only in initViews, which runs from
        // onMapReady.
        mapFragment = childFragmentManager.findFragmentById(R.id.movilMap) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        // Views setup
        mLayDisabledModule = view.findViewById(R.id.fra_mov_lay_moduledisabled)!!
        mLayMain = view.findViewById(R.id.fra_mov_lay_main)!!

        btnCloseInfo = view.findViewById(R.id.btnCerrarInfo)!!
        ivStreetView = view.findViewById(R.id.ivStreetView)!!
        btnCerrarStreetView = view.findViewById(R.id.btnCerrarStreetView)!!

        // Retry Layout
        mRetryView = view.findViewById(R.id.view_retry)!!
        mBtnRetry = view.findViewById(R.id.btn_retry)!!
        mBtnRefresh = view.findViewById(R.id.fra_mov_btn_refresh)!!
        mBtnMapType = view.findViewById(R.id.fra_mov_btn_maptype)!!
        mLoadingView = view.findViewById(R.id.view_loading)!!

        llFilter = view.findViewById(R.id.llFiltro)!!
        llFilterList = view.findViewById(R.id.llFiltroLista)!!
        llFilterMoviles = view.findViewById(R.id.llFiltroMoviles)!!
        ivFilter = view.findViewById(R.id.ivFiltro)!!
        ivFilterMoviles = view.findViewById(R.id.ivFiltroMoviles)!!
        ivCloseFiltro = view.findViewById(R.id.ivCerrarFiltro)!!
        ivCloseFilterMoviles = view.findViewById(R.id.ivCerrarFiltroMoviles)!!
        listStatusMoviles = view.findViewById(R.id.listStatusMoviles)!!
        listMoviles = view.findViewById(R.id.listMoviles)!!
        listMovilesParking = view.findViewById(R.id.listMovilesParking)!!

        cvInfo = view.findViewById(R.id.cvInfo)!!
        cvConf = view.findViewById(R.id.cvConf)!!
        tvName = view.findViewById(R.id.tvNombre)!!
        tvSpeed = view.findViewById(R.id.tvVelocidad)!!
        tvPosition = view.findViewById(R.id.tvPosicion)!!
        cvConfView = view.findViewById(R.id.cvConfView)!!
        cvContentMap = view.findViewById(R.id.cvContentMap)!!
        tvTitle = view.findViewById(R.id.tvTitle)!!
        btnCloseConf = view.findViewById(R.id.btnCerrarConf)!!
        llInfo = view.findViewById(R.id.llInfo)!!
        llEvents = view.findViewById(R.id.llEventos)!!
        llGeofence = view.findViewById(R.id.llGeocerca)!!
        llCommands = view.findViewById(R.id.llComandos)!!
        llPositions = view.findViewById(R.id.llPosiciones)!!
        flMoviles = view.findViewById(R.id.flMoviles)!!
        btnShare = view.findViewById(R.id.btnCompartir)!!
        cardLayoutFrame = view.findViewById(R.id.cardLayoutFrame)!!
        llCommandSent = view.findViewById(R.id.llComandoEnviado)!!
    }

    /*
  Init the view
   */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registers the osmdroid satellite tile source with the tile factory each time the view is
        // created, then inflates the fragment layout without attaching it to the container.
        Log.d(logTag, "onCreate")
        TileSourceFactory.addTileSource(satelliteOverlay)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.moviles_fragments, container, false)
    }

    /**
     * Only a result for request code 2002 triggers a vehicle reload; every other request code is
     * passed to the superclass and otherwise ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2002) {
            fetchMoviles()
        }
    }

    /**
     * Runs once the Google map is available: disables the map view through ViewUtils and turns off
     * all gestures, caps zoom at 19 and routes marker taps to this fragment.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mapFragment?.view?.let { ViewUtils.disable(it) }
        this.googleMap = googleMap
        this.googleMap?.uiSettings?.setAllGesturesEnabled(false)
        this.googleMap?.setMaxZoomPreference(19f)
        this.googleMap?.setOnMarkerClickListener(this)

        // Everything that depends on the map, including the session check and the first data load,
        // starts only after this point.
        initViews()

        // Set StreetView
        mStreetView = (childFragmentManager.findFragmentById(R.id.streetviewpanorama) as SupportStreetViewPanoramaFragment?)!!
        // The Street View fragment is forced with !!, so the layout must contain it; the panorama
        // itself arrives later in onStreetViewPanoramaReady.
        mStreetView.getStreetViewPanoramaAsync(this)

        // OnClickListener
        ivStreetView.setOnClickListener { view: View -> onStreetViewToggle(view) }
    }

    /**
     * Stores the panorama so onStreetViewToggle can move it to the selected marker.
     */
    override fun onStreetViewPanoramaReady(streetViewPanorama: StreetViewPanorama) {
        Log.d("PANORAMA", "Panorama READY")

        panorama = streetViewPanorama
    }

    /**
     * Replaces the card and child fragment area with a confirmation view, then after 2000 ms
     * returns to the options card.
     */
    override fun onCommandSent() {
        ViewUtils.hide(cardLayoutFrame)
        ViewUtils.hide(flMoviles)
        ViewUtils.show(llCommandSent)
        // Launched in the fragment's lifecycleScope, so the delayed switch back is cancelled if
        // the fragment is destroyed first.
        lifecycleScope.launch {
            delay(2000)
            ViewUtils.hide(llCommandSent)
            ViewUtils.show(cvConfView)
        }
    }

    /**
     * Closes the command card and the child fragment area and shows the options card again.
     */
    override fun onCloseBtnClicked() {
        ViewUtils.hide(cardLayoutFrame)
        ViewUtils.hide(flMoviles)
        ViewUtils.show(cvConfView)
    }

    /**
     * Toggles the info card for the tapped vehicle: tapping the vehicle whose card is already open
     * closes it and restores the normal icon, and tapping any other vehicle fills the card, marks
     * its icon as selected and records markerSel.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        // Every marker added in drawMoviles carries its Movil as the tag; a marker without one
        // would throw here.
        val movil = marker.tag as Movil
        // The open vehicle is recognised by comparing the displayed name, so two vehicles with the
        // same nombre count as the same one here.
        if (cvInfo.isShown && tvName.text.toString() == movil.nombre) {
            cvInfo.visibility = View.GONE
            context?.let { marker.setIcon(BitmapDescriptorFactory.fromBitmap(VehicleMarkerView.IconFactory.createMobileIcon(it, movil, gpsTime, alarmTime, false, movil.rumbo))) }
            selectedMarker = null
        } else {
            // Builds the parking list for this vehicle before the card is shown.
            showParkingList(movil.nombre, movil.id)
            tvName.text = movil.nombre
            tvTitle.text = movil.nombre
            tvSpeed.text = requireContext().getString(R.string.speed) + ": " + movil.velocidad + " km/h"
            // Formats the last report time with the pattern day/month/year hours:minutes in the US
            // locale.
            val dt = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(movil.rawFechaHora)
            tvPosition.text = requireContext().getString(R.string.last_location_android) + ": $dt"
            cvInfo.visibility = View.VISIBLE

            context?.let { marker.setIcon(BitmapDescriptorFactory.fromBitmap(VehicleMarkerView.IconFactory.createMobileIcon(it, movil, gpsTime, alarmTime, true, movil.rumbo))) }
            // Looks up the tagged object itself, which drawMoviles also placed in mListFiltrados,
            // so the index matches as long as no redraw happened in between.
            markerSel = mListFiltrados.indexOf(movil)
            selectedMarker = marker
            // Resets every other marker to the unselected icon so only one vehicle appears
            // selected.
            refreshMarkerIcons()
            selectedMarker?.showInfoWindow()
        }
        // Returning false lets the map run its default marker behaviour, which centres on the
        // marker and opens its info window.
        return false
    }

    /**
     * Opens the sent-commands list for the selected vehicle's account inside the card container.
     */
    override fun onHistoryClicked() {
        val args = Bundle()
        // Account id and name come from the vehicle at markerSel, the same source the other option
        // handlers use.
        args.putString(AccountFragment.KEY_ACCOUNT_ID, mListFiltrados[markerSel].cuentaId.toString())
        args.putString(AccountFragment.KEY_ACCOUNT_NAME, mListFiltrados[markerSel].nombre)
        val fragment = SentCommandsFragment().apply {
            arguments = args
        }
        val fragmentManager = childFragmentManager
        showInCard(fragmentManager, fragment)
        fragment.setUiListener(this)
    }

    /**
     * Shows the disabled-module layout when the session has no user id or no token; otherwise it
     * loads vehicles, wires all click listeners, seeds the four state filters with all states
     * selected and starts the tracking parameter request.
     */
    private fun initViews() {
        val userId = RenvaTroApplication.getSession().awccUserId
        val awccToken = RenvaTroApplication.getSession().token

        // A user id of 0 or a null or empty token counts as not signed in, and no request is made.
        if (userId == 0 || (awccToken == null || awccToken == "")) {
            mLayDisabledModule.visibility = View.VISIBLE
            mBtnRetry.visibility = View.GONE
            mLayMain.visibility = View.GONE
        } else {
            // This first load runs before the thresholds are fetched; fetchTrackingParameters then
            // loads vehicles again, so states are recomputed once gpsTime and alarmTime are known.
            fetchMoviles()

            mLayDisabledModule.visibility = View.GONE
            mBtnRetry.setOnClickListener { v: View -> onRetryClick(v) }
            mBtnRefresh.setOnClickListener { v: View -> onRefreshClick(v) }
            mBtnMapType.setOnClickListener { v: View -> onMapTypeClick(v) }

            ivFilter.setOnClickListener { v: View -> onFilterClick(v) }
            ivCloseFiltro.setOnClickListener { v: View -> onCloseFilterClick(v) }
            ivFilterMoviles.setOnClickListener { v: View -> onFilterMovilesClick(v) }
            ivCloseFilterMoviles.setOnClickListener { v: View -> onCloseFilterMovilesClick(v) }

            cvConf.setOnClickListener { v: View -> onConfClick(v) }
            btnCloseConf.setOnClickListener { v: View -> onCloseConfClick(v) }
            llInfo.setOnClickListener { v: View -> onInfoClick(v) }
            llEvents.setOnClickListener { v: View -> onEventsClick(v) }
            llGeofence.setOnClickListener { v: View -> onGeofenceClick(v) }
            llCommands.setOnClickListener { v: View -> onCommandsClick(v) }
            llPositions.setOnClickListener { v: View -> onPositionsClick(v) }
            btnShare.setOnClickListener { v: View -> onShareClick(v) }
            btnCloseInfo.setOnClickListener { v: View -> onCloseInfoClick(v) }
            btnCerrarStreetView.setOnClickListener { v: View -> onCloseStreetViewClick(v) }

            mLoadingView.visibility = View.GONE

            // The position of each state in this list is used as the filter index, and the second
            // argument is the state code compared against each vehicle's state in drawMoviles;
            // here position and code are equal, 0 to 3.
            mListEstados = mutableListOf(MobileState(getString(R.string.state_moving), 0),
                    MobileState(getString(R.string.state_stopped), 1),
                    MobileState(getString(R.string.state_old), 2),
                    MobileState(getString(R.string.state_alarm), 3))

            // Selecting all four indices means every state is visible until the user changes the
            // filter.
            selectedStates = mutableListOf(0, 1, 2, 3)

            Log.d(logTag, "Obteniendo móviles")
            initStatusList()
            // On success this request ends by calling fetchMoviles, which applies the loaded
            // thresholds to each vehicle.
            fetchTrackingParameters()
        }
    }

    /**
     * Retrying restarts from the parameter request, so thresholds and vehicles are both reloaded.
     */
    private fun onRetryClick(v: View?) {
        fetchTrackingParameters()
    }

    /**
     * Hides the info card, remembers the current filter entries and reloads vehicles;
     * updateMovilesList later copies each remembered mode onto the matching new entry.
     */
    private fun onRefreshClick(v: View?) {
        cvInfo.visibility = View.GONE
        refreshPending = true
        // Entries are appended to selectedBackup; the list is not cleared here.
        mListMovilesSeleccionados.forEach {
            selectedBackup.add(it)
        }
        fetchMoviles()
    }

    /**
     * Switches the Google map between the normal and satellite types.
     */
    private fun onMapTypeClick(v: View?) {
        if (satelliteMode) {
            googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
            satelliteMode = false
        } else {
            googleMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
            satelliteMode = true
        }
    }

    /**
     * Swaps the filter buttons row for the state filter list; the close handler below reverses it.
     */
    private fun onFilterClick(v: View?) {
        llFilter.visibility = View.GONE
        llFilterList.visibility = View.VISIBLE
    }

    private fun onCloseFilterClick(v: View?) {
        llFilterList.visibility = View.GONE
        llFilter.visibility = View.VISIBLE
    }

    /**
     * Swaps the filter buttons row for the per-vehicle filter list.
     */
    private fun onFilterMovilesClick(v: View?) {
        llFilter.visibility = View.GONE
        llFilterMoviles.visibility = View.VISIBLE
    }

    private fun onCloseFilterMovilesClick(v: View?) {
        llFilterMoviles.visibility = View.GONE
        llFilter.visibility = View.VISIBLE
    }

    /**
     * Hides the main layout and shows the options card for the selected vehicle.
     */
    private fun onConfClick(v: View?) {
        mLayMain.visibility = View.GONE
        cvConfView.visibility = View.VISIBLE
    }

    private fun onCloseConfClick(v: View?) {
        cvConfView.visibility = View.GONE
        mLayMain.visibility = View.VISIBLE
    }

    /**
     * Opens the detail screen for the vehicle at markerSel in the child fragment area and hides
     * the options card.
     */
    private fun onInfoClick(v: View?) {
        showChildFragment(childFragmentManager, MobileDetailFragment.newInstance(mListFiltrados[markerSel]))
        cvConfView.visibility = View.GONE
        flMoviles.visibility = View.VISIBLE
    }

    /**
     * Opens the events screen for the selected vehicle's account id.
     */
    private fun onEventsClick(v: View?) {
        val movil = mListFiltrados[markerSel]
        showChildFragment(childFragmentManager, EventsFragment.newInstance(movil.cuentaId.toString()))
        cvConfView.visibility = View.GONE
        flMoviles.visibility = View.VISIBLE
    }

    /**
     * Opens the geofence screen for the selected vehicle, passing false as its second argument.
     */
    private fun onGeofenceClick(v: View?) {
        showChildFragment(childFragmentManager, GeofenceFragment.newInstance(mListFiltrados[markerSel], false))
        cvConfView.visibility = View.GONE
        flMoviles.visibility = View.VISIBLE
    }

    /**
     * Opens the remote commands screen in the card container and registers this fragment for both
     * of its listener callbacks, which drive onCommandSent, onCloseBtnClicked and
     * onHistoryClicked.
     */
    private fun onCommandsClick(v: View?) {
        val commandsFragment = RemoteCommandsFragment.newInstance(mListFiltrados[markerSel].cuentaId.toString(), mListFiltrados[markerSel].nombre, true)
        commandsFragment.setUiListener(this)
        commandsFragment.setUiListenerSecond(this)
        val fragmentManager = childFragmentManager
        showInCard(fragmentManager, commandsFragment)
    }

    /**
     * Opens the positions screen for the selected vehicle in the child fragment area.
     */
    private fun onPositionsClick(v: View?) {
        showChildFragment(childFragmentManager, MobilePositionsFragment.newInstance(mListFiltrados[markerSel]))
        cvConfView.visibility = View.GONE
        flMoviles.visibility = View.VISIBLE
    }

    /**
     * Builds a map link and a navigation link from the selected vehicle's stored coordinate
     * strings and offers them through the system share chooser; for latitud -33.45 and longitud
     * -70.66 each query parameter becomes -33.45,-70.66.
     */
    private fun onShareClick(v: View?) {
        val gUrl = "https://www.google.com/maps?q=" + mListFiltrados[markerSel].latitud + "," + mListFiltrados[markerSel].longitud
        val wUrl = "https://waze.com/ul?q=" + mListFiltrados[markerSel].latitud + "," + mListFiltrados[markerSel].longitud + "&navigate=yes"
        val share = Intent()
        share.action = Intent.ACTION_SEND
        // trimIndent drops the shared leading indentation and the blank first and last lines,
        // leaving two lines of text.
        share.putExtra(Intent.EXTRA_TEXT, """
     Google Maps: $gUrl
     Waze: $wUrl
     """.trimIndent())
        share.type = "text/plain"
        // A null chooser title leaves the title to the system.
        startActivity(Intent.createChooser(share, null))
    }

    /**
     * Reuses the marker toggle: since the card is open for this marker, onMarkerClick closes it
     * and restores the normal icon; with no selected marker nothing happens.
     */
    private fun onCloseInfoClick(v: View?) {
        selectedMarker?.let { onMarkerClick(it) }
    }

    /**
     * Hides the Street View panel and restores the toggle icon.
     */
    private fun onCloseStreetViewClick(v: View?) {
        ivStreetView.setImageResource(R.drawable.ic_ver_street)
        cvContentMap.visibility = View.GONE
    }

    /**
     * Linear scan of the filter entries by movilId; called once per fetched vehicle, so a refresh
     * costs time proportional to the square of the vehicle count.
     */
    private fun isSelectedMovil(id: String): Boolean {
        for (m in mListMovilesSeleccionados) {
            if (id == m.movil.movilId) return true
        }
        return false
    }

    /**
     * Linear scan of the fetched vehicles by movilId.
     */
    private fun isInMovilesList(id: String): Boolean {
        for (m in mListMoviles) {
            if (id == m.movilId) return true
        }
        return false
    }

    /**
     * Set in onPause and cleared in onResume.
     */
    private var paused = false

    /**
     * Held in a field so the same instance can be passed to removeCallbacks in onPause and onStop.
     */
    private val refreshRunnable = Runnable { onRefreshTick() }

    /**
     * When run while attached to an activity, reloads vehicles on the UI thread; it then drops the
     * handler reference in either case.
     */
    private fun onRefreshTick() {
        if (activity != null) {
            Log.d(logTag, "Refreshing mobiles")

            requireActivity().runOnUiThread {
                fetchMoviles()
            }
        }
        handler = null
    }

    /**
     * Registered with the osmdroid tile factory in onCreateView.
     */
    private val satelliteOverlay: OnlineTileSourceBase = SatelliteTileSource()

    /**
     * Does nothing when no marker was drawn; one marker gets a fixed-zoom move, and two or more
     * get an animated fit to their bounds.
     */
    private fun fitCameraToMarkers() {
        if (markerList.isEmpty()) {
            return
        }
        // A single point has zero-size bounds, so it is handled with a fixed zoom instead.
        if (markerList.size > 1) {
            zoomToBounds()
        } else {
            moveCameraTo(markerList[0].position)
        }
    }

    private fun moveCameraTo(latLng: LatLng) {
        // Zoom level 15 is applied instantly, without animation.
        val update = CameraUpdateFactory.newLatLngZoom(latLng, 15f)
        googleMap?.moveCamera(update)
    }

    /**
     * Builds bounds covering every drawn marker and animates the camera to fit them with 300
     * pixels of padding over 300 ms.
     */
    private fun zoomToBounds() {
        val locateBuilder = LatLngBounds.Builder()
        for (m in markerList) {
            locateBuilder.include(m.position)
        }
        val bounds = locateBuilder.build()
        val update = CameraUpdateFactory.newLatLngBounds(bounds, 300)
        googleMap?.animateCamera(update, 300, null)
    }

    /**
     * Shows or hides the Street View panel; showing it moves the panorama to the selected marker's
     * position.
     */
    private fun onStreetViewToggle(v: View?) {
        if (cvContentMap.visibility == View.VISIBLE) {
            ivStreetView.setImageResource(R.drawable.ic_ver_street)
            cvContentMap.visibility = View.GONE
        } else {
            // This needs a selected marker and a ready panorama. If the toggle is tapped before
            // either exists, it does nothing.
            val marker = selectedMarker ?: return
            if (!::panorama.isInitialized) return
            ivStreetView.setImageResource(R.drawable.ic_viendo_street)
            // The panorama is repositioned only when the panel is opened, so it keeps the old
            // position if another marker is selected while the panel is already visible.
            panorama.setPosition(LatLng(marker.position.latitude, marker.position.longitude))
            cvContentMap.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the unselected icon on every marker except selectedMarker, building each icon from the
     * marker's tagged vehicle and the current thresholds.
     */
    private fun refreshMarkerIcons() {
        for (m in markerList) {
            if (m != selectedMarker) {
                // Icons need a context, so when the fragment is detached each marker is skipped.
                val context = context ?: continue
                val movil = m.tag as Movil
                val factory = VehicleMarkerView.IconFactory
                m.setIcon(BitmapDescriptorFactory.fromBitmap(factory.createMobileIcon(context, movil, gpsTime, alarmTime, false, movil.rumbo)))
            }
        }
    }

    /**
     * Rebuilds the per-vehicle filter list from a copy of the current entries; after a manual
     * refresh it first copies each backed-up mode onto the entry with the same movilId.
     */
    private fun updateMovilesList() {
        val listType2 = object : TypeToken<List<MobileFilter>>() {}.type
        // The Gson round trip makes an independent copy, so the adapter edits movCopy and the live
        // list changes only when onListRefreshed copies it back.
        val movCopy: List<MobileFilter> = Gson().fromJson(Gson().toJson(mListMovilesSeleccionados), listType2)
        // For example, if a vehicle had mode 1 before refresh, the new entry for the same movilId
        // gets mode 1 again, so it stays hidden in the next draw.
        if (refreshPending) {
            val movCpyBackup: List<MobileFilter> = Gson().fromJson(Gson().toJson(selectedBackup), listType2)
            movCopy.forEach { mov ->
                movCpyBackup.forEach { backup ->
                    if (mov.movil.movilId.equals(backup.movil.movilId)) {
                        mov.mode = backup.mode
                    }
                }
            }
            // The restored modes are copied back into the live list before it is redrawn below.
            mListMovilesSeleccionados = Gson().fromJson<List<MobileFilter>>(Gson().toJson(movCopy), listType2).toMutableList()
            // Forces a new adapter in the next step so the list shows the restored modes.
            movilesAdapter = null
        }
        // When an adapter already exists, the visible filter list is left as it is.
        if (movilesAdapter == null) {
            listMoviles.layoutManager = LinearLayoutManager(requireContext())
            // The callback receives the edited copy through the closure; each adapter is bound to
            // the copy made in this call.
            movilesAdapter = MobileFilterAdapter(requireActivity(), movCopy) {
                onListRefreshed(movCopy, listType2)
            }
            listMoviles.adapter = movilesAdapter
            // The flag is cleared before drawMoviles, whose own updateMovilesList call then sees
            // an existing adapter and no pending refresh, so the redraw does not repeat.
            if (refreshPending) {
                refreshPending = false
                drawMoviles(true)
            }
        }
    }

    /**
     * Copies the adapter's edited entries into the live list, redraws with camera fitting and
     * closes the info card because the selected marker no longer exists after the redraw.
     */
    private fun onListRefreshed(movCopy: List<MobileFilter>, listType2: Type) {
        mListMovilesSeleccionados = Gson().fromJson<List<MobileFilter>>(Gson().toJson(movCopy), listType2).toMutableList()
        drawMoviles(true)
        if (cvInfo.isShown) cvInfo.visibility = View.GONE
    }

    /**
     * Fills the parking list with copies of the filter entries whose vehicle name and id both
     * match the tapped vehicle; the adapter works on these copies, and changes reach the live list
     * only through onParkingChecked.
     */
    private fun showParkingList(name: String, id: String) {
        listMovilesParking.layoutManager = LinearLayoutManager(requireContext())
        val selMovilListType = object : TypeToken<List<MobileFilter>>() {}.type
        // Copy made through a Gson round trip, as in updateMovilesList.
        val movCopy: List<MobileFilter> = Gson().fromJson(Gson().toJson(mListMovilesSeleccionados), selMovilListType)
        val filtered: ArrayList<MobileFilter> = arrayListOf()
        for (i in movCopy.indices) {
            if (movCopy[i].movil.nombre == name && movCopy[i].movil.id == id) filtered.add(movCopy[i])
        }
        // The callback's boolean is passed straight to onParkingChecked.
        parkingAdapter = ParkingModeAdapter(requireActivity(), filtered) {
            onParkingChecked(it)
        }
        listMovilesParking.adapter = parkingAdapter
    }

    /**
     * When park is true, flips parkingLot on the first live filter entry whose vehicle name equals
     * the vehicle at markerSel; a false value changes nothing.
     */
    private fun onParkingChecked(park: Boolean) {
        if (park) {
            for (i in mListMovilesSeleccionados.indices) {
                // Matching is by name only, and the loop stops at the first match.
                if (mListMovilesSeleccionados[i].movil.nombre == mListFiltrados[markerSel].nombre) {
                    mListMovilesSeleccionados[i].movil.parkingLot = !mListMovilesSeleccionados[i].movil.parkingLot
                    break
                }
            }
        }
    }

    /**
     * Creates the state filter list from copies of mListEstados and selectedStates, then marks
     * each selected state in the adapter before attaching it.
     */
    private fun initStatusList() {
        listStatusMoviles.layoutManager = LinearLayoutManager(requireContext())
        val statCopyListType = object : TypeToken<List<MobileState>>() {}.type
        // The adapter receives a copy, so its changes reach this fragment only through
        // onStatusSelectionChanged.
        val statCopy: List<MobileState> = Gson().fromJson(Gson().toJson(mListEstados), statCopyListType)
        val selStatCpyListType = object : TypeToken<List<Int>>() {}.type
        val selStatCpy: List<Int> = Gson().fromJson(Gson().toJson(selectedStates), selStatCpyListType)
        // Every selection change in the list triggers onStatusSelectionChanged.
        adapter = StateFilterAdapter(requireActivity(), statCopy) {
            onStatusSelectionChanged()
        }
        selStatCpy.forEach {
            adapter!!.setSelected(it, true)
        }

        listStatusMoviles.adapter = adapter
    }

    /**
     * Takes the adapter's current selection, redraws with camera fitting and closes the info card
     * since markers are rebuilt.
     */
    private fun onStatusSelectionChanged() {
        selectedStates = adapter!!.selectedStates
        drawMoviles(true)
        if (cvInfo.isShown) cvInfo.visibility = View.GONE
    }

    /**
     * Loads vehicles from the search endpoint without a server-side filter and drops those whose
     * tipnTipo is "3" on the client, then rebuilds the filter entries and redraws; unlike
     * fetchMoviles, a failure here shows the retry view instead of trying again.
     */
    fun fetchMovilesFallback() {
        mRetryView.visibility = View.GONE
        mLoadingView.visibility = View.VISIBLE
        mLayMain.visibility = View.VISIBLE
        val port = RenvaTroApplication.serverConfig.port.toString()
        // The address is built from the configured host and port with the path
        // Rest/search/vehicle.
        var url = RenvaTroApplication.serverConfig.host + ':' + port + '/' + "Rest" + '/' + "search" + '/' + "vehicle"
        // The extra parameters are built with true here, while the two other requests pass false.
        url += UrlParams.build(true)
        val token = RenvaTroApplication.getSession().token
        AlarmLogger().logEscaped("Mis moviles /Rest/search/vehicle: $url")
        Log.d(logTag, "Moviles fallback call")
        HttpGetRequest(url, token, object : ResponseListener {
            override fun onResult(success: Boolean, response: String) {
                if (activity == null) return
                AlarmLogger().logEscaped("Mis moviles Old /Rest/search/vehicle: $response")
                if (success) {
                    try {
                        Log.d(logTag, "response /Rest/Search/vehicle : $response")
                        // Uses the same response model as fetchMoviles, so both endpoints must
                        // return rows in that shape.
                        val rows = Gson().fromJson(response, MovilesResponse::class.java).rows
                        movilesAdapter = null
                        mListMoviles = ArrayList()
                        for (movil in rows) {
                            Log.d(logTag, "movil tipo N:" + movil.tipnTipo)
                            // Gives the same result as the server-side NOTININT filter on value 3
                            // used by fetchMoviles.
                            if (movil.tipnTipo != "3") {
                                mListMoviles.add(movil)
                            }
                        }
                        // String compareTo is case-sensitive, so for example "Zeta" sorts before
                        // "alfa".
                        mListMoviles.sortWith(Comparator { o1, o2 -> o1.nombre.compareTo(o2.nombre) })
                        if (mListMovilesSeleccionados == null) {
                            mListMovilesSeleccionados = ArrayList()
                        } else {
                            mListMovilesSeleccionados.clear()
                        }
                        // The filter list was just cleared, so each kept vehicle gets a fresh
                        // entry with default mode; its state is computed from the current
                        // thresholds in the same pass.
                        for (i in mListMoviles.indices) {
                            val movilId = mListMoviles[i].movilId
                            if (!isSelectedMovil(movilId)) {
                                mListMovilesSeleccionados.add(MobileFilter(mListMoviles[i]))
                            }
                            mListMoviles[i].calculateState(gpsTime, alarmTime)
                        }
                        for (i in mListMovilesSeleccionados.indices) {
                            val movilId = mListMovilesSeleccionados[i].movil.movilId
                            if (!isInMovilesList(movilId)) {
                                mListMovilesSeleccionados.removeAt(i)
                            }
                        }
                        mRetryView.visibility = View.GONE
                        mLayMain.visibility = View.VISIBLE
                        mLoadingView.visibility = View.GONE
                        // A malformed coordinate in drawMoviles throws inside this try, so it ends
                        // in the retry view like a parse failure.
                        drawMoviles(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mRetryView.visibility = View.VISIBLE
                        mLayMain.visibility = View.GONE
                        mLoadingView.visibility = View.GONE
                    }
                } else {
                    mRetryView.visibility = View.VISIBLE
                    mLayMain.visibility = View.GONE
                    mLoadingView.visibility = View.GONE
                }
            }
        }).execute()
    }

    /**
     * Draws a translucent red circle whose radius is the accuracy in metres; it returns null while
     * the map is not ready.
     */
    private fun drawAccuracyCircle(latLng: LatLng, accuracy: Long): Circle? {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Alpha 50 out of 255 keeps the circle mostly transparent, and the same colour is used for
        // the outline and the fill.
        paint.color = Color.argb(50, 255, 50, 50)
        val options = CircleOptions().center(latLng).radius(accuracy.toDouble()).strokeColor(paint.color).strokeWidth(paint.strokeWidth).fillColor(paint.color)

        return googleMap?.addCircle(options)
    }

    private fun addMovilMarker(latLng: LatLng, icon: Bitmap): Marker? {
        // The anchor at 0.5, 0.9 places the point of the icon near its bottom centre on the
        // coordinate.
        val options = MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(icon)).anchor(0.5f, 0.9f)

        return googleMap?.addMarker(options)
    }

    /**
     * Clears the map, keeps only vehicles whose state is selected and whose filter mode is 0,
     * draws an accuracy circle and a tagged marker for each one with coordinates, optionally fits
     * the camera, and refreshes the per-vehicle filter list.
     */
    private fun drawMoviles(updateCamera: Boolean) {
        Log.d(logTag, "Dibujando móviles")

        // Clearing removes every marker and circle, so markerList, mListFiltrados and
        // selectedMarker are reset to match.
        googleMap?.clear()

        markerList.clear()
        mListFiltrados.clear()

        // For example, selectedStates [0, 3] with the list from initViews gives codes [0, 3], so a
        // vehicle with state 1 is left out.
        val states = ArrayList<Int>()
        for (estado in selectedStates) {
            states.add(mListEstados[estado].state)
        }

        // A vehicle passes only if its state is selected and its filter entry has mode 0;
        // mListFiltrados keeps this order, which markerSel relies on.
        for (ms in mListMovilesSeleccionados) {
            if (states.contains(ms.movil.state) && ms.mode == 0) {
                mListFiltrados.add(ms.movil)
            }
        }

        selectedMarker = null

        // First pass draws the accuracy circles; vehicles with a blank latitude or longitude are
        // skipped.
        for (i in mListFiltrados.indices) {
            if (mListFiltrados[i].latitud.trim() == "" || mListFiltrados[i].longitud.trim() == "") {
                continue
            }

            // A non-blank value that is not a number throws NumberFormatException, which stops the
            // redraw.
            val coordinate = LatLng(java.lang.Double.parseDouble(mListFiltrados[i].latitud), java.lang.Double.parseDouble(mListFiltrados[i].longitud))

            // A missing or non-numeric accuracy gives a radius of 0.
            val accuracy: Long = try {
                mListFiltrados[i].accuracy.toLong()
            } catch (e: Exception) {
                0
            }

            drawAccuracyCircle(coordinate, accuracy)
        }

        clusterManager = FolderOverlay()

        // Second pass adds the markers with the same blank-coordinate skip, so every drawn vehicle
        // has both a circle and a marker.
        for (i in mListFiltrados.indices) {
            val movil = mListFiltrados[i]

            if (mListFiltrados[i].latitud.trim() == "" || movil.longitud.trim() == "") {
                continue
            }

            val coordinate = LatLng(java.lang.Double.parseDouble(movil.latitud), java.lang.Double.parseDouble(movil.longitud))
            // When the fragment is detached no markers are added, and markerList stays empty.
            context?.let {
                val marker = addMovilMarker(coordinate, VehicleMarkerView.IconFactory.createMobileIcon(it, mListFiltrados[i], gpsTime, alarmTime, false, movil.rumbo))
                marker?.let {
                    // The tag is what onMarkerClick and refreshMarkerIcons read back as the Movil.
                    it.tag = movil
                    markerList.add(it)
                    it.showInfoWindow()
                }
            }
        }

        // This runs whether or not updateCamera is true; the parameter is not read here.
        fitCameraToMarkers()

        mapFragment?.view?.let { ViewUtils.show(it) }

        // Must run after markerList and mListFiltrados are rebuilt; it may call drawMoviles again,
        // but only once, as noted in updateMovilesList.
        updateMovilesList()
    }

    /**
     * Replaces the content of the flMoviles container without adding a back stack entry; a null
     * fragment throws.
     */
    fun showChildFragment(fragmentManager: FragmentManager, fragment: Fragment?) {
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.flMoviles, fragment!!).commit()
    }

    /**
     * Hides the child area and options card, shows the card frame and places the fragment in its
     * frameCard container; a null fragment throws.
     */
    fun showInCard(fragmentManager: FragmentManager, fragment: Fragment?) {
        ViewUtils.hide(flMoviles)
        ViewUtils.hide(cvConfView)
        ViewUtils.show(cardLayoutFrame)
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.frameCard, fragment!!).commit()
    }

    /**
     * Shared by every instance; the tag is the class's simple name.
     */
    companion object {
        private val logTag: String = MovilesFragment::class.java.simpleName

        /**
         * Like showChildFragment but adds the transaction to the back stack, so Back returns to
         * the previous content of flMoviles.
         */
        @JvmStatic
        fun showFragment(fragmentManager: FragmentManager, fragment: Fragment?) {
            val ft = fragmentManager.beginTransaction()
            ft.replace(R.id.flMoviles, fragment!!).addToBackStack(null).commit()
        }
    }

    /**
     * Requests the two tracking parameters, stores them in gpsTime and alarmTime and then loads
     * vehicles; any failure shows the retry view and leaves the thresholds unchanged.
     */
    fun fetchTrackingParameters() {
        mRetryView.visibility = View.GONE
        mLoadingView.visibility = View.VISIBLE
        mLayMain.visibility = View.VISIBLE
        val port = RenvaTroApplication.serverConfig.port.toString()
        // The filter is a JSON array asking for codes IN "tiempogps,tg_tiempovidaalarma",
        // URL-encoded with Uri.encode so its quotes and brackets survive in the query.
        var url = RenvaTroApplication.serverConfig.host + ":" + port + '/' + "rest" + '/' + "search" + '/' + "t_parametros?filter=" + Uri.encode("[{\"property\":\"par_ccodigo:IN\"," + "\"value\":\"tiempogps,tg_tiempovidaalarma\"}]")
        url += UrlParams.build(false)
        val token = RenvaTroApplication.getSession().token
        HttpGetRequest(url, token, object : ResponseListener {
            override fun onResult(success: Boolean, response: String) {
                // A response that arrives after the fragment has left its activity is dropped
                // without touching views.
                if (activity == null) return
                AlarmLogger().logEscaped("Mis moviles /rest/search/t_parametros: $response")
                if (success) {
                    try {
                        val parList = Gson().fromJson(response, ParameterResponse::class.java)
                        for (parameter: ParameterRow in parList.rows) {
                            // Codes are compared after trimming and ignoring case, so " TIEMPOGPS"
                            // also matches.
                            if (parameter.codigo.trim().equals("tiempogps", true)) {
                                // A value that is not an integer becomes 0 instead of aborting the
                                // loop.
                                gpsTime = try {
                                    parameter.iValor.toInt()
                                } catch (e: NumberFormatException) {
                                    0
                                }
                            }

                            if (parameter.codigo.trim().equals("tg_tiempovidaalarma", true)) {
                                alarmTime = try {
                                    parameter.iValor.toInt()
                                } catch (e: NumberFormatException) {
                                    0
                                }
                            }
                        }
                        // Vehicles are loaded only after both thresholds are set, since
                        // calculateState depends on them.
                        fetchMoviles()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mRetryView.visibility = View.VISIBLE
                        mLayMain.visibility = View.GONE
                        mLoadingView.visibility = View.GONE
                    }
                } else {
                    mRetryView.visibility = View.VISIBLE
                    mLayMain.visibility = View.GONE
                    mLoadingView.visibility = View.GONE
                }
            }
        }).execute()
    }

    /**
     * Main vehicle load: requests vehicles with the server-side type filter, sorts them by name,
     * rebuilds the filter entries, computes each state and redraws; a failed request switches to
     * fetchMovilesFallback.
     */
    fun fetchMoviles() {
        mRetryView.visibility = View.GONE
        mLoadingView.visibility = View.VISIBLE
        val port = RenvaTroApplication.serverConfig.port.toString()
        // The filter JSON here is appended without encoding, unlike the parameter request.
        var url = RenvaTroApplication.serverConfig.host + ':' + port + '/' + "Rest" + '/' + "search" + '/' + "vehicle" + "?filter=[{\"property\":\"tip_nTipo:NOTININT\",\"value\":\"3\"}]"
        url += UrlParams.build(false)
        val token = RenvaTroApplication.getSession().token
        AlarmLogger().logEscaped("Mis moviles /Rest/search/vehicle: $url")
        Log.d(logTag, "Moviles new filtered call")
        HttpGetRequest(url, token, object : ResponseListener {
            override fun onResult(success: Boolean, response: String) {
                // A response arriving after detach is ignored so no view is touched.
                if (activity == null) return
                AlarmLogger().logEscaped("Mis moviles /Rest/search/vehicle: $response")
                if (success) {
                    try {
                        Log.d(logTag, "response /Rest/Search/vehicle : $response")
                        val resultMovil = Gson().fromJson(response, MovilesResponse::class.java)
                        // The parsed rows replace the vehicle list, and the adapter is dropped so
                        // updateMovilesList rebuilds the filter list.
                        mListMoviles = resultMovil.rows
                        movilesAdapter = null
                        // Same case-sensitive name ordering as the fallback, so both paths give
                        // the same order.
                        mListMoviles.sortWith(Comparator { o1, o2 -> o1.nombre.compareTo(o2.nombre) })
                        // After clearing, each fetched vehicle gets a new entry with default mode;
                        // modes from before a manual refresh come back later from selectedBackup.
                        mListMovilesSeleccionados.clear()
                        for (i in mListMoviles.indices) {
                            val movilId = mListMoviles[i].movilId
                            if (!isSelectedMovil(movilId)) {
                                mListMovilesSeleccionados.add(MobileFilter(mListMoviles[i]))
                            }
                            // The state is computed in place from gpsTime and alarmTime, which are
                            // 0 until the parameter request succeeds.
                            mListMoviles[i].calculateState(gpsTime, alarmTime)
                        }
                        for (i in mListMovilesSeleccionados.indices) {
                            val movilId = mListMovilesSeleccionados[i].movil.movilId
                            if (!isInMovilesList(movilId)) {
                                mListMovilesSeleccionados.removeAt(i)
                            }
                        }
                        mRetryView.visibility = View.GONE
                        mLayMain.visibility = View.VISIBLE
                        mLoadingView.visibility = View.GONE
                        // Runs inside the try, so an error while drawing also shows the retry
                        // view.
                        drawMoviles(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mRetryView.visibility = View.VISIBLE
                        mLayMain.visibility = View.GONE
                        mLoadingView.visibility = View.GONE
                    }
                } else {
                    // On a failed request the unfiltered endpoint is tried once, and it handles
                    // its own errors.
                    fetchMovilesFallback()
                }
            }
        }).execute()
    }
}
