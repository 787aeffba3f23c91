/*
 * Shows the members of the session's group on a Google map, with an info card for the member whose
 * marker is tapped. Once the map is ready, loadGroupMap fetches the group's tracking accounts and
 * turns each row into a MapItem in memberItems. drawMarkers then creates one Picasso Target per
 * item in markerTargets, and loadImages starts photo downloads five at a time; each finished or
 * failed download adds a marker and may start the next batch. checkMarkersAdded moves the camera
 * once markers and memberItems have the same size. Tapping another member's marker computes the
 * distance from the device's fused last location or, failing that, from the last position the
 * server holds for this device's IMEI. viewActive, toggled in onStart and onStop, stops marker
 * work while the fragment is not visible.
 */
package app.groupmap

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import state.AppState
import util.DeviceUtils
import com.renvatro.android.smartpanicsNG.domain.AccountItem
import com.renvatro.android.smartpanicsNG.domain.MapItem
import com.renvatro.android.smartpanicsNG.domain.PositionItem
import com.renvatro.android.smartpanicsNG.domain.model.CuentaSeguimiento
import com.renvatro.android.smartpanicsNG.domain.model.SeguimientoResult
import com.renvatro.android.smartpanicsNG.features.tgroup.ConfigureGroupFragment
import com.renvatro.android.smartpanicsNG.features.tgroup.GroupMemberActivity
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import app.picasso.PicassoDownloader
import com.google.maps.android.SphericalUtil
import http.HttpGetRequest
import http.ResponseListener
import image.BitmapScaler
import imaging.PhotoUrls
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import service.loader.ParamsLoader
import mainthread.MainThreadScheduler
import map.VehicleIconFactory
import network.HttpClientHolder
import util.CircleTransform
import util.UrlParams
import org.json.JSONObject
import xg.RequestMode
import scheduler.IoScheduler

/**
 * Serves as its own map-ready callback, registered in bindViews, and as the marker-click listener,
 * registered in onMapReady.
 */
class GroupMapFragment :
    Fragment(),
    OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener {
    /**
     * Holds the last group-map request built by loadGroupMap.
     */
    private var currentRequest: HttpGetRequest? = null
    /**
     * Markers actually placed on the map, in download-completion order rather than memberItems
     * order; comparing its size with memberItems decides when the camera is moved.
     */
    private var markers = ArrayList<Marker>()
    /**
     * Number of marker targets whose callback has run since the last clearMap; it paces the
     * download batches.
     */
    private var loadedCount = 0
    /**
     * Start index of the latest batch passed to loadImages; it grows by 5 per batch and is reset
     * in clearMap.
     */
    private var batchSize = 0
    /**
     * Replaced with a new list on every successful loadGroupMap response.
     */
    private var memberItems: MutableList<MapItem> = ArrayList()
    /**
     * Targets are appended in memberItems order, so loadImages can pair memberItems[i] with
     * markerTargets[i]. The list also keeps the targets strongly reachable, because Picasso holds
     * targets only weakly.
     */
    private var markerTargets = ArrayList<Target>()
    private lateinit var repository: ParamsLoader
    private var mapFragment: SupportMapFragment? = null
    private var googleMap: GoogleMap? = null
    /**
     * Device position from the fused client or from the server fallback; null until one of them
     * answers.
     */
    private var currentLocation: LatLng? = null
    /**
     * Overwritten with each item's position inside the drawMarkers loop, so afterwards it holds
     * the last item's position; checkMarkersAdded relies on it when the group has a single item.
     */
    private var itemLatLng: LatLng? = null
    /**
     * Position of the member whose card is open; used for the distance text and by the location
     * button.
     */
    private var selectedLatLng: LatLng? = null
    /**
     * Set when a member other than this device is tapped, so the asynchronous location callbacks
     * know they should update the distance label.
     */
    private var shouldTrackLocation = false
    private var selectedItem: MapItem? = null
    /**
     * False between onStop and onStart; the marker callbacks and loadImages check it before
     * touching the map.
     */
    private var viewActive = true
    /**
     * Built lazily by loadPicassoImage on the shared HTTP client and shut down in onDestroy.
     */
    private var markerPicasso: Picasso? = null

    // Vistas principales
    private lateinit var retryLayout: RelativeLayout
    private lateinit var contentMapCard: CardView
    private lateinit var listCard: CardView
    private lateinit var refreshCard: CardView
    private lateinit var retryButton: AppCompatButton
    private lateinit var loadingLayout: RelativeLayout

    // Tarjeta de información con detalles del miembro
    private lateinit var notPositionText: TextView
    private lateinit var nameText: TextView
    private lateinit var phoneText: TextView
    private lateinit var distanceText: TextView
    private lateinit var dateText: TextView
    private lateinit var infoCard: CardView

    // Botones e imágenes interactivas
    private lateinit var closeImage: ImageView
    private lateinit var refreshImage: ImageView
    private lateinit var photoImage: ImageView
    private lateinit var adminImage: ImageView
    private lateinit var profileLayout: LinearLayout
    private lateinit var locationLayout: LinearLayout
    private var configMemberButton: AppCompatButton? = null

    /**
     * Inflates and binds the layout; bindViews also requests the map, so onMapReady runs later.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?,
    ): View? {
        Log.d(TAG, "onCreate")
        // Starts the location lookup early, so currentLocation may already be set when onMapReady
        // centres the camera.
        requestCurrentLocation()
        repository = ParamsLoader(IoScheduler.get(), MainThreadScheduler.get())
        val view = inflater.inflate(R.layout.group_map_fragment, container, false)
        bindViews(view)
        // The activity's pager must exist; the permission dialog is offered only when a page other
        // than the first is showing.
        val pager = requireActivity().findViewById<CustomSwipeViewPager>(R.id.pager)!!
        if (pager.currentItem != 0) {
            showLocationPermissionDialog()
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shutting down the lazily built Picasso frees its resources; nulling it lets a later
        // loadPicassoImage build a new one.
        markerPicasso?.shutdown()
        markerPicasso = null
        System.gc()
    }

    /**
     * Reads selectedItem, so it may run only after a marker was tapped; the item's type and photo
     * URL are stored beside the device under the keys the member screen reads.
     */
    private fun newGroupMemberFragment(device: AccountItem?): Fragment {// Crea el fragment del miembro del grupo.
        val fragment: Fragment =
            GroupMemberActivity()
        val arguments = Bundle()
        arguments.putParcelable("DEVICE_OBJECT", device)
        arguments.putInt("TYPE_OBJECT", selectedItem!!.type)
        arguments.putString("URL", PhotoUrls.photoUrl(selectedItem!!))
        fragment.arguments = arguments
        return fragment
    }

    /**
     * Cancels each stored target through the Picasso instance returned by Picasso.with for the
     * current context; called from onStop and when a marker callback finds the view inactive.
     */
    fun cancelMarkerLoads() {
        for (target in markerTargets) {
            Picasso.with(context).cancelRequest(target)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        //cargar mapa del grupo.
        retryButton.setOnClickListener { loadGroupMap() }
        // The config button is bound as optional but is required here.
        configMemberButton!!.setOnClickListener {
            startActivity(Intent(
                activity,
                ConfigureGroupFragment::class.java
            ))
        }
        // The profile area of the info card depends on selectedItem, which onMarkerClick sets
        // before it shows the card.
        profileLayout.setOnClickListener {

            //obteniendo item del miembro
            val item = selectedItem!!
            // Only type 3 items, the tracking accounts, open a profile; taps on other types do
            // nothing.
            if (item.type == 3) {
                val cuentaSeguimiento = item.cuentasegumiento
                //validando que el miembro tiene registrado un IMEI.
                if (cuentaSeguimiento.imei.isEmpty()) {
                    return@setOnClickListener
                }
                //si el miembro seleccionado no es el mismo usuario, se crea el perfil del miembro seleccionado.
                if (!cuentaSeguimiento.isMapMe) {
                    // Copies the tracking account into an AccountItem for the member screen; for
                    // the device's own account, fetchGroupMembers fetches the server copy instead.
                    val member = AccountItem()
                    member.imei = cuentaSeguimiento.imei
                    member.cuentaId = cuentaSeguimiento.cuentaId
                    member.nombre = cuentaSeguimiento.nombre
                    member.id = cuentaSeguimiento.id
                    member.usucNombre = cuentaSeguimiento.nombre
                    member.pushToken = cuentaSeguimiento.pushToken
                    member.usuiId = cuentaSeguimiento.usuiId
                    member.usuiIdCuenta = cuentaSeguimiento.usuiIdCuenta
                    member.groupEnabled = cuentaSeguimiento.groupEnabled
                    member.habilitarMultimedia = cuentaSeguimiento.habilitarMultimedia
                    member.envioAudioAuto = cuentaSeguimiento.envioAudioAuto
                    member.envioVideoAuto = cuentaSeguimiento.envioVideoAuto
                    member.telefono = cuentaSeguimiento.telefono
                    GroupFragment.showFragment(parentFragmentManager, newGroupMemberFragment(member))
                } else {
                    // Llamar al servicio para obtener el resumen del miembro.
                    fetchGroupMembers()
                }
            }
        }

        closeImage.setOnClickListener { infoCard.visibility = View.GONE }
        listCard.setOnClickListener { GroupFragment.showFragment(parentFragmentManager, GroupListFragment()) }
        // While a reload runs, the card is disabled and greyed out; the success path of
        // loadGroupMap enables it again and restores the black tint.
        refreshCard.setOnClickListener {
            if (googleMap == null) return@setOnClickListener
            refreshCard.isEnabled = false
            refreshImage.setImageTintList(ColorStateList.valueOf(Color.GRAY))
            //limpiando el mapa.
            infoCard.visibility = View.GONE
            // Removes every marker from the map; clearMap empties the local lists later, when the
            // markers are redrawn.
            googleMap!!.clear()
            loadGroupMap()
        }
    }

    /**
     * Metodo para obtener datos del miembro del grupo y mostrarlos en el frame del miembro.
     */
    fun fetchGroupMembers() {
        // Requests up to 1000 accounts that match the session's group and account ids; the filter
        // JSON is URL-encoded, and UrlParams.build(false) is appended. The listener takes the
        // first row that parses and whose IMEI equals this device's id. It hides the parent
        // GroupFragment's button bar and replaces the map with that member's screen. With no
        // match, a failed request or a parse error, nothing visible changes.
        val url = RenvaTroApplication.getServerConfig().port.toString()
        var URL =
            RenvaTroApplication.getServerConfig().host + ":" +
            url + "/rest/search/smartpaniccuenta"
        URL += "?limit=1000&filter=" +
               Uri.encode("[{\"property\":\"GrupoId\",\"value\":" +
                          RenvaTroApplication.getSession().groupId +
                          "},{\"property\":\"CuentaId\",\"value\":" +
                          RenvaTroApplication.getSession().accountId +
                          "}]"
        )
        URL += UrlParams.build(false)
        val request =
            HttpGetRequest(URL, object : ResponseListener {
                override fun onResult(
                    success: Boolean,
                    result: String,
                ) {
                    // A response that arrives after the fragment was detached is dropped.
                    if (activity == null) {
                        return
                    }
                    if (success) {
                        try {
                            val response = JSONObject(result)
                            val rows = response.getJSONArray("rows")
                            for (i in 0 until rows.length()) {
                                val member = AccountItem()
                                if (member.parseJson(rows.getJSONObject(i)) &&
                                    member.imei ==
                                    DeviceUtils.getDeviceId(RenvaTroApplication.getInstance()) // filtrando el miembro por su IMEI
                                ) {
                                    // Treats the parent as a GroupFragment; the button bar is
                                    // hidden only if the parent's view contains it.
                                    val parent = parentFragment as GroupFragment?
                                    val buttonsLayout = parent!!.requireView().findViewById<View>(R.id.llButtons)
                                    if (buttonsLayout != null) {
                                        buttonsLayout.visibility = View.INVISIBLE
                                    }
                                    // reemplazar el mapa por el frame del miembro.
                                    GroupFragment.showFragment(
                                        parentFragmentManager,
                                        newGroupMemberFragment(member),
                                    )
                                    // Stops at the first matching row.
                                    return
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            },
            RequestMode.HYBRID
        )
        request.execute()
    }

    /**
     * Marker tags hold the MapItem set in addMarker. The method always returns true, which tells
     * the map the click was handled, so the map's default marker behaviour is not applied. When
     * the tag or its tracking account is null, only selectedItem changes.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        val item = marker.tag as MapItem?
        selectedItem = item
        val cuentaSeguimiento = item?.cuentasegumiento
        if (cuentaSeguimiento != null) {
            // si ya esta abierto el info card
            if (infoCard.isShown) {
                // si del mismo miembro cierre el card
                if (nameText.getText().toString() == cuentaSeguimiento.nombre) {
                    // Tapping the member whose name is already in the open card closes the card
                    // instead of refilling it.
                    infoCard.visibility = View.GONE
                    return true
                }
            }
            val nombre = cuentaSeguimiento.nombre
            // Any "<>" sequence is removed from the shown name; a null name or phone shows as
            // empty text.
            nameText.text = if (nombre != null) nombre.replace("<>", "") else ""
            val phone = cuentaSeguimiento.telefono
            phoneText.text = phone ?: ""
            // fechaHora is formatted from its toString text; a value that cannot be parsed shows
            // "Sin datos".
            dateText.text = formatDate(cuentaSeguimiento.fechaHora.toString())

            //obteniendo foto del miembro.
            val url = PhotoUrls.photoUrl(selectedItem!!)
            if (context != null) {
                // The photo bypasses the network and memory caches, so a changed picture appears
                // at once; if the load fails, a grey default profile icon is shown.
                Picasso.with(context)
                    .load(url)
                    .error(loadTintedDrawable(R.drawable.ic_default_profile, Color.GRAY))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(photoImage)
            }
            // Obteniendo si el miembro es administrador.
            val groupEnabled: Int =
                if (selectedItem!!.cuentasegumiento.groupEnabled != 1) R.drawable.ic_group_disabled else R.drawable.ic_estrella
            // A groupEnabled of 1 shows the star icon; any other value shows the disabled-group
            // icon, tinted black.
            adminImage.setImageDrawable(loadTintedDrawable(groupEnabled, Color.BLACK))
            // Obteniendo posicion del miembro.
            val position: LatLng =
                try {
                    // Uses the account's latitude and longitude; if either fails to parse, the
                    // marker's own position is used instead.
                    LatLng(
                        cuentaSeguimiento.latitud.toDouble(),
                        cuentaSeguimiento.longitud.toDouble()
                    )
                } catch (e: Exception) {
                    LatLng(
                        marker.position.latitude,
                        marker.position.longitude
                    )
                }
            selectedLatLng = position
            // Si el miembro es diferente al usuario.
            if (!cuentaSeguimiento.imei!!.contentEquals(
                    DeviceUtils.getDeviceId(RenvaTroApplication.getInstance())
                )
            ) {
                // For another member, requestCurrentLocation's callback fills in the distance
                // later; for this device no distance is shown.
                shouldTrackLocation = true
                requestCurrentLocation()
            } else {
                distanceText.visibility = View.INVISIBLE
            }
            infoCard.visibility = View.VISIBLE
        }
        return true
    }

    /**
     * Stores the map, centres it on currentLocation at zoom 10 when that is known, limits zoom to
     * the range 2 to 19, then loads the group. The locationLayout listener is set here because it
     * needs the map.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        if (currentLocation != null) {
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    currentLocation!!,
                    10f
                )
            )
        }
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        googleMap.setMaxZoomPreference(19f)
        googleMap.setMinZoomPreference(2f)
        googleMap.setOnMarkerClickListener(this)
        loadGroupMap()
        // Recentres on the selected member at zoom 10; does nothing before a marker has been
        // tapped.
        locationLayout.setOnClickListener {
            if (selectedLatLng != null) {
                this.googleMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        selectedLatLng!!,
                        10f
                    )
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        viewActive = true
    }

    override fun onStop() {
        super.onStop()
        viewActive = false
        // Pending downloads are cancelled; otherwise their callbacks could still try to add
        // markers while the fragment is stopped.
        cancelMarkerLoads()
        System.gc()
    }

    /**
     * Obtiene la ubicacion del dispositivo.
     */
    private fun requestCurrentLocation() {
        //si los permisos de localización no han sido otorgados, no se obtiene ubicación.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Either location permission is enough to get here. The fused client's cached last
        // location is stored, and the distance label is updated when a member is selected. A null
        // location falls back to requestDeviceLocation, but only when a member is selected.
        val fusedClient = LocationServices.getFusedLocationProviderClient(requireContext())
        fusedClient.lastLocation.addOnSuccessListener { location: Location? ->
            if (location != null) {
                currentLocation = LatLng(location.latitude, location.longitude)
                if (shouldTrackLocation) {
                    updateDistanceLabel()
                }
            } else if (shouldTrackLocation) {
                requestDeviceLocation()
            }
        }
    }

    /**
     * Si la ubicacion es nula, se usa el servicio posicionesSP que devuelve la última ubicacion registrada.
     */
    private fun requestDeviceLocation() {
        // Asks the server for a single position row filtered by this device's IMEI, which is
        // quoted as a string in the filter JSON. The result is used only if the request succeeded
        // and the fragment is still added.
        val url = RenvaTroApplication.getServerConfig().port.toString()
        var URL =
            RenvaTroApplication.getServerConfig().host + ":" +
            url + "/rest/search/p_posicionesSP"
        URL += "?start=0&limit=1&filter=" +
               Uri.encode("[{\"property\":\"sp_cIMEI\",\"value\":\"" +
                          DeviceUtils.getDeviceId(RenvaTroApplication.getInstance()) +
                          "\"}]"
        )
        URL += UrlParams.build(false)
        Log.i("UBICACION", URL)
        val request =
            HttpGetRequest(URL, object : ResponseListener {
                override fun onResult(
                    success: Boolean,
                    result: String,
                ) {
                    if (success && isAdded) {
                        parseLocationResponse(result)
                        // parseLocationResponse already updates the label after a successful
                        // parse; this call repeats the update whenever currentLocation is set,
                        // including a value kept from earlier.
                        if (currentLocation != null) updateDistanceLabel()
                    }
                }
            },
            RequestMode.HYBRID
        )
        request.execute()
    }

    /**
     * Metodo para obtener la ubicacion del dispositivo obtenida a través svc posicionesSP.
     *
     * @param location respuesta del servicio posicionesSP.
     */
    private fun parseLocationResponse(location: String) {
        // Reads only the first row; an empty rows array or coordinates that do not parse throw,
        // are logged, and leave currentLocation unchanged.
        try {
            val response = JSONObject(location)
            val rows = response.getJSONArray("rows")
            val item = PositionItem()
            item.parseJson(rows.getJSONObject(0))
            currentLocation = LatLng(item.latitud.toDouble(), item.longitud.toDouble())
            updateDistanceLabel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Muestra la distancia desde la posicion del usuario hasta el miembro seleccionado.
     */
    private fun updateDistanceLabel() {
        // Needs both currentLocation and selectedLatLng. Callers reach this only while
        // shouldTrackLocation is set, which onMarkerClick does after it sets selectedLatLng.
        val distance = buildDistanceText()
        distanceText.text = distance
        distanceText.visibility = View.VISIBLE
    }

    /**
     * Calcula la distancia entre ambas posiciones.
     *
     * @return texto con la distancia.
     */
    private fun buildDistanceText(): String {
        // computeDistanceBetween returns metres, and dividing by 1000 makes distanceM a value in
        // kilometres. At 1 km or more the kilometres are rounded to a whole number: 2600 m gives
        // 2.6, shown as 3 km. Below that the metres are rounded: 450 m gives 0.45, shown as 450
        // with the metres label. The to_distance string is placed before both.
        val distance = SphericalUtil.computeDistanceBetween(currentLocation, selectedLatLng)

        val distanceM = distance / 1000.0
        val arrivalLabel = requireContext().getString(R.string.to_distance)
        val mtsLabel = requireContext().getString(R.string.mts)
        val kmLabel = requireContext().getString(R.string.km)
        return if (distanceM >= 1.0) {
            val nearest = Math.round(distanceM).toInt()
            arrivalLabel + " " + nearest + " " + kmLabel
        } else {
            val meters = Math.round(distanceM * 1000.0).toInt()
            arrivalLabel + " " + meters + " " + mtsLabel
        }
    }

    /**
     * Dialogo que avisa que para usar la opcion "Estoy en camino" se necesitan los permisos de ubicacion.
     */
    private fun showLocationPermissionDialog() {
        // Skips the dialog when either permission is already granted. Otherwise a non-cancelable
        // dialog explains why location is needed. On accept it requests both permissions with
        // request code 300; because the request is made on the activity, the activity receives the
        // answer.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val builder =
            AlertDialog.Builder(
                requireContext()
            )
        builder.setMessage(R.string.activate_on_my_way_tracking_alert)
        builder.setCancelable(false)
            .setPositiveButton(
                R.string.accept,
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // Si el fragment ya no está añadido, no se piden los permisos.
                    if (!isAdded) return@OnClickListener
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ),
                        300,
                    )
                })
        builder.create().show()
    }

    /**
     * Obtiene el estado de la ubicacion del dispositivo.
     *
     * @return true si la ubicacion esta encendida, de lo contrario falsa.
     */
    private val isLocationEnabled: Boolean
        get() {
            // True when either the GPS or the network provider is on; checked before markers are
            // drawn and before the device's own fix is used.
            val locationManager =
                RenvaTroApplication.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                   locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }

    /**
     * Hace zoom en el mapa hasta ver todos los miembros.
     */
    private fun zoomToFitMarkers() {
        // Builds bounds around every placed marker. LatLngBounds.Builder.build throws when nothing
        // was included, but checkMarkersAdded calls this only after at least one marker exists.
        val boundsBuilder = LatLngBounds.Builder()
        for (marker in markers) {
            boundsBuilder.include(marker.position)
        }
        val bounds = boundsBuilder.build()
        val padding = 300
        // The same 300 is the bounds padding in pixels and, in the animateCamera call below, the
        // animation duration in milliseconds.
        val update = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        val mapView = googleMap ?: return
        // Si solo hay un marcador, al terminar la animacion se aleja un poco la camara
        // para no estar tan cerca.
        val callback: GoogleMap.CancelableCallback? =
            if (markers.size == 1) {
                object : GoogleMap.CancelableCallback {
                    override fun onCancel() { }

                    override fun onFinish() {
                        val zoomOut = CameraUpdateFactory.zoomBy(-3f)
                        googleMap?.moveCamera(zoomOut)
                    }
                }
            } else {
                null
            }
        mapView.animateCamera(update, padding, callback)
    }

    /**
     * Guarda el usuario del miembro solo si es el usuario activo.
     *
     * @param member cuenta de seguimiento a revisar si es el usuario activo.
     */
    private fun saveOwnUsuiId(member: CuentaSeguimiento) {
        // The session's user id is updated only from the row whose IMEI equals this device's id;
        // other rows leave it unchanged.
        if (member.imei!!.contentEquals(DeviceUtils.getDeviceId(RenvaTroApplication.getInstance()))
        ) {
            RenvaTroApplication.getSession().usuiId = member.usuiId
        }
    }

    private fun loadTintedDrawable(
        resourceId: Int,
        color: Int,
    ): Drawable? {
        // mutate gives the wrapped drawable its own state, so the tint does not change other uses
        // of the same resource.
        var drawable = ContextCompat.getDrawable(requireContext(), resourceId)
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(drawable.mutate(), color)
        }
        return drawable
    }

    private fun addMarker(
        markerOptions: MarkerOptions,
        item: MapItem,
    ) {
        // The MapItem is stored as the marker tag so that onMarkerClick can read it back.
        val marker = googleMap!!.addMarker(markerOptions)
        marker!!.tag = item
        markers.add(marker)
    }

    private fun loadMarkerIcon(
        item: MapItem,
        position: LatLng,
        label: String,
    ) {
        // Builds a Target whose callbacks place the marker; nothing downloads until loadImages
        // hands the target to loadPicassoImage. Both callbacks use the same anchor and heading,
        // with rumbo taken as 0 when absent. A failed download draws a label icon from the name; a
        // loaded one draws the photo scaled to 120 by 120.
        val options = MarkerOptions().position(position)
        var marker: Target? = null
        marker =
            object : Target {
                override fun onBitmapFailed(errorDrawable: Drawable?) {
                    Log.d(
                        TAG,
                        "onBitmapFailed mIsViewActive: $viewActive"
                    )
                    // While the view is inactive no marker is added; pending loads are cancelled
                    // and the counter is reset.
                    if (viewActive) {
                        context?.let { ctx ->
                            val angle = item.cuentasegumiento?.rumbo ?: 0L
                            options.icon(BitmapDescriptorFactory.fromBitmap(
                                VehicleIconFactory.create(ctx, null, label, angle)
                            ))
                            options.anchor(0.5f, 0.8f)
                        }
                        // If the context is null, the options carry no icon and the marker uses
                        // the map's default one.
                        addMarker(options, item)
                        checkMarkersAdded()
                        synchronized(this) {
                            loadedCount++
                        }
                        // Paces the batches. The first batch covers indices 0 to 4; when its
                        // fourth result arrives, loadedCount is 4, so batchSize becomes 5 and
                        // indices 5 to 9 start loading. At a count of 9 the batch from index 10
                        // starts, and so on, while the last download of the current batch may
                        // still be pending.
                        if (loadedCount % 5 == 4) {
                            batchSize += 5
                            loadImages(batchSize)
                        }
                    } else {
                        cancelMarkerLoads()
                        loadedCount = 0
                    }
                }

                override fun onBitmapLoaded(
                    bitmap: Bitmap,
                    from: Picasso.LoadedFrom,
                ) {
                    // A loaded bitmap is used only while the view is active and has a context;
                    // otherwise the loads are cancelled and the counter is reset.
                    if (viewActive && context != null) {
                        val resized = BitmapScaler.scale(bitmap, 120, 120)
                        context?.let { ctx ->
                            val angle = item.cuentasegumiento?.rumbo ?: 0L
                            options.icon(BitmapDescriptorFactory.fromBitmap(
                                VehicleIconFactory.create(ctx, resized, null, angle)
                            ))
                            options.anchor(0.5f, 0.8f)
                        }
                        addMarker(options, item)
                        checkMarkersAdded()
                        synchronized(this) {
                            loadedCount++
                        }
                        if (loadedCount % 5 == 4) {
                            batchSize += 5
                            loadImages(batchSize)
                        }
                    } else {
                        cancelMarkerLoads()
                        loadedCount = 0
                    }
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) { // no op
                }
            }
        // Appended in the same order as memberItems, so loadImages can use the same index for both
        // lists.
        markerTargets.add(marker)
    }

    private fun checkMarkersAdded() {
        Log.d(TAG, "checkMarkersAdded")
        // Acts only once every item has a marker: a single item is centred at zoom 15 on
        // itemLatLng, and several items are fitted by zoomToFitMarkers.
        if (markers.size == memberItems.size) {
            if (memberItems.size != 1) {
                zoomToFitMarkers()
            } else {
                googleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(itemLatLng!!, 15f))
            }
        }
    }

    /**
     * Elimina los marcadores y las referencias que tenemos a los mismos en el mapa.
     */
    private fun clearMap() {
        // Resets everything a drawing pass builds, so a redraw starts from index 0 with empty
        // lists; it must run before new targets are created.
        markers.clear()
        googleMap!!.clear()
        markerTargets.clear()
        loadedCount = 0
        batchSize = 0
        itemLatLng = null
    }

    /**
     * While the view is inactive, this only cancels pending loads. Otherwise it clears the map,
     * then works out a position and label for each item and creates its target. The first batch of
     * downloads starts only after every target has been created.
     */
    private fun drawMarkers() {
        if (viewActive) {
            clearMap()
            for (i in memberItems.indices) {
                val itemType = memberItems[i].type
                var lat = 0.0
                var lng = 0.0
                val label: String
                if (itemType == 3) {
                    val member = memberItems[i].cuentasegumiento
                    // For this device's own account, with location enabled and a location
                    // permission, the passive provider's last known fix replaces the server
                    // coordinates; if that fix is null, the position stays at 0,0.
                    if (member.imei.contentEquals(DeviceUtils.getDeviceId(RenvaTroApplication.getInstance())) &&
                        isLocationEnabled &&
                        (
                         context == null ||
                         ContextCompat.checkSelfPermission(
                             requireContext(),
                             Manifest.permission.ACCESS_FINE_LOCATION
                         ) == PackageManager.PERMISSION_GRANTED ||
                         ContextCompat.checkSelfPermission(
                             requireContext(),
                             Manifest.permission.ACCESS_COARSE_LOCATION
                         ) == PackageManager.PERMISSION_GRANTED
                        )
                    ) {
                        val locationManager =
                            RenvaTroApplication.getInstance()
                                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        val location: Location? =
                            locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                        if (location != null) {
                            lng = location.longitude
                            lat = location.latitude
                        }
                    } else {
                        // Other members use the server coordinates; text that is not a number
                        // throws out of drawMarkers.
                        lat = member.latitud.toDouble()
                        lng = member.longitud.toDouble()
                    }
                    label = member.nombre
                } else {
                    // Every type other than 3 is read as a pet; empty coordinates become 0.0.
                    val pet = memberItems[i].pet
                    lat = if (pet.latitud.isEmpty()) 0.0 else pet.latitud.toDouble()
                    lng = if (pet.longitud.isEmpty()) 0.0 else pet.longitud.toDouble()
                    label = pet.nombre
                }
                itemLatLng = LatLng(lat, lng)
                // A target is created only while a context is attached.
                if (context != null) {
                    loadMarkerIcon(memberItems[i], itemLatLng!!, label)
                }
            }
            // Starts the first batch of five.
            if (memberItems.size != 0) {
                loadImages(0)
            }
        } else {
            cancelMarkerLoads()
        }
    }

    /**
     * Obten el icono para un marcador de una mascota/dispositivo.
     */
    private fun loadPicassoImage(
        target: Target,
        url: String,
    ) {
        // Nothing loads without a context. A single Picasso instance is built on first use with a
        // downloader on the shared HTTP client. Images are neither read from nor kept in the
        // memory cache, and are cropped to a circle before they reach the target.
        context?.let { ctx ->
            val picasso = markerPicasso ?: run {
                val builder = Picasso.Builder(ctx)
                builder.downloader(PicassoDownloader(HttpClientHolder.client()))
                builder.build().also { markerPicasso = it }
            }
            picasso.load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(CircleTransform())
                .into(target)
            Log.d(TAG, "loading image: $url")
        }
    }

    /**
     * Carga la imagen del marcador.
     *
     * @param startIndex número indicando desde cual imagen se debe cargar.
     */
    fun loadImages(startIndex: Int) {
        // Loads from startIndex up to and including the next index that ends a group of five (4,
        // 9, 14 and so on). So loadImages(0) covers indices 0 to 4, and loadImages(5) covers 5 to
        // 9. Does nothing while the view is inactive.
        Log.d(TAG, "getImages: $startIndex")
        if (viewActive) {
            for (i in startIndex until memberItems.size) {
                val url = PhotoUrls.photoUrl(memberItems[i])
                loadPicassoImage(markerTargets[i], url)
                if (i % 5 == 4) {
                    break
                }
            }
        }
    }

    fun formatDate(fechaOriginal: String): String {
        // Parses text shaped like Date.toString output, with a literal GMT before the zone offset
        // and US day and month names. It rewrites the text as day/month/year hours:minutes. The
        // output formatter has no zone set, so it uses the device's default zone. Any failure
        // returns "Sin datos".
        try {
            val inputFormat: DateFormat =
                SimpleDateFormat(
                    "EEE MMM dd HH:mm:ss 'GMT'Z yyyy",
                    Locale.US
                )
            inputFormat.setTimeZone(TimeZone.getTimeZone("GMT-03:00"))
            val date: Date = inputFormat.parse(fechaOriginal)
            val outputFormat: DateFormat =
                SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
            return outputFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            return "Sin datos"
        }
    }

    /**
     * Obtencion del mapa con los miembros del grupo desde el servicio.
     */
    fun loadGroupMap() {
        // Shows the loading view and hides the retry view before sending; the filter selects the
        // session's group and account ids.
        retryLayout.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE
        val url = RenvaTroApplication.getServerConfig().port.toString()
        var URL =
            RenvaTroApplication.getServerConfig().host + ":" +
            url + "/rest/search/spcuentaseguimiento"
        URL += "?filter=" +
               Uri.encode("[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication.getSession()
                   .groupId + "},{\"property\":\"CuentaId\",\"value\":" + RenvaTroApplication.getSession()
                   .accountId + "}]")
        URL += UrlParams.build(false)
        Log.i("GRUPO", "MAPA $URL")
        // The sync mark is set when the request is sent, before any answer arrives.
        AppState.markSynced()
        currentRequest =
            HttpGetRequest(URL, object : ResponseListener {
                override fun onResult(
                    success: Boolean,
                    result: String,
                ) {
                    // A detached fragment drops the response without touching any view.
                    if (activity == null) {
                        return
                    }
                    if (success) {
                        try {
                            val response = Gson().fromJson(
                                result,
                                SeguimientoResult::class.java
                            )
                            // The member list is rebuilt from scratch. parseConfig runs on each
                            // row before the row is wrapped, and the row whose IMEI belongs to
                            // this device also sets the session's user id.
                            memberItems = ArrayList()
                            for (cuentaseguimiento in response.getRows()) {
                                cuentaseguimiento.parseConfig()
                                val mapItem = MapItem(cuentaseguimiento)
                                memberItems.add(mapItem)

                                // guardando el usuario id propio.
                                saveOwnUsuiId(cuentaseguimiento)
                            }
                            // Markers are drawn only while the fragment is added, both location
                            // permissions are granted and a provider is enabled. Otherwise the
                            // list is kept, the map is not redrawn and the no-position text keeps
                            // its current visibility.
                            if (isAdded &&
                                ContextCompat.checkSelfPermission(
                                    requireContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(
                                    requireContext(),
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                ) == PackageManager.PERMISSION_GRANTED &&
                                isLocationEnabled != false
                            ) {
                                notPositionText.visibility = View.GONE
                                drawMarkers()
                            }
                            // Enables the refresh card again after its click handler disabled it.
                            refreshCard.isEnabled = true
                            refreshImage.imageTintList = ColorStateList.valueOf(Color.BLACK)
                            retryLayout.visibility = View.GONE
                            contentMapCard.visibility = View.VISIBLE
                            loadingLayout.visibility = View.GONE
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            // A parse error is handled like a failed request: the retry view
                            // replaces the map card.
                            retryLayout.visibility = View.VISIBLE
                            contentMapCard.visibility = View.GONE
                            loadingLayout.visibility = View.GONE
                        }
                    } else {
                        retryLayout.visibility = View.VISIBLE
                        contentMapCard.visibility = View.GONE
                        loadingLayout.visibility = View.GONE
                    }
                }
            },
            RequestMode.HYBRID
        )
        currentRequest!!.execute()
    }

    fun bindViews(view: View) {
        // Every view except the config button is required through !!, so a missing id throws here.
        closeImage = view.findViewById<ImageView>(R.id.ivCerrar)!!
        refreshImage = view.findViewById<ImageView>(R.id.ivRefresh)!!
        photoImage = view.findViewById<ImageView>(R.id.ivImage)!!
        adminImage = view.findViewById<ImageView>(R.id.ivAdmin)!!
        profileLayout = view.findViewById<LinearLayout>(R.id.llPerfil)!!
        locationLayout = view.findViewById<LinearLayout>(R.id.llUbi)!!
        notPositionText = view.findViewById<TextView>(R.id.tvNotPos)!!
        nameText = view.findViewById<TextView>(R.id.tvNombre)!!
        phoneText = view.findViewById<TextView>(R.id.tvPhone)!!
        distanceText = view.findViewById<TextView>(R.id.tvDistance)!!
        dateText = view.findViewById<TextView>(R.id.tvFecha)!!
        infoCard = view.findViewById<CardView>(R.id.cvInfo)!!
        contentMapCard = view.findViewById<CardView>(R.id.cvContentMap)!!
        refreshCard = view.findViewById<CardView>(R.id.cvRefresh)!!
        listCard = view.findViewById<CardView>(R.id.cvVerLista)!!
        retryLayout = view.findViewById<RelativeLayout>(R.id.view_retry)!!
        retryButton = view.findViewById<AppCompatButton>(R.id.btn_retry)!!
        loadingLayout = view.findViewById<RelativeLayout>(R.id.view_loading)!!
        configMemberButton = view.findViewById<AppCompatButton>(R.id.fra_group_map_btn_config_member)
        // The map child fragment must be present in the layout; getMapAsync later calls onMapReady
        // on this fragment.
        mapFragment =
            childFragmentManager.findFragmentById(R.id.groupMap) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        private val TAG: String = GroupMapFragment::class.java.simpleName
    }
}
