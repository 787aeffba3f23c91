/*
 * Shows the detail of one alarm event: title, date, an optional HTML message, a map with the
 * event's position and circle, and buttons that open its audio, video and photo evidence.
 * onCreateView inflates the layout, and onViewCreated then reads the EXTRA_ arguments, builds an
 * EvidenceDataSource and EvidencePresenter for the event, binds the views, attaches itself as the
 * EvidenceView and starts loading. The map is requested asynchronously during binding, and only
 * onMapReady, after storing googleMap, asks the presenter for the location, so every drawing path
 * through setLocation depends on that order. A bitmap fetched from the chatKey path later replaces
 * the default marker icon.
 */
package com.renvatro.android.smartpanicsNG.features.alarmiamhere.iamheredetail

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia.MultimediaListActivity
import com.renvatro.android.smartpanicsNG.features.common.audioplayer.AudioPlayerActivity
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import datasource.EvidenceDataSource
import app.picasso.PicassoDownloader
import com.renvatro.android.smartpanicsNG.domain.awcc.EventRecord
import app.evidence.EvidencePresenter
import app.evidence.EvidenceView
import extensions.hide
import extensions.show
import map.VehicleIconFactory
import network.HttpClientHolder
import util.CircleTransform
import image.BitmapScaler
import image.SessionIdentity

class IamHereDetailFragment : Fragment(), EvidenceView, OnMapReadyCallback {

    private val TAG: String = IamHereDetailFragment::class.java.simpleName

    /**
     * Starting zoom only; moveCamera overwrites it from the radius before every camera move.
     */
    private var zoomLevel = 14.6f

    private var userName: String = ""
    private var chatKey: String? = null
    /**
     * The marker currently on the map, kept so a bitmap that arrives after drawing can swap its
     * icon in place.
     */
    private var marker: Marker? = null
    /**
     * Composed marker icon cached after the first successful load; while it is set, drawMarker
     * reuses it and skips both the default icon and the network fetch.
     */
    private var markerBitmap:Bitmap?=null

    private lateinit var presenter:EvidencePresenter

    private lateinit var mainLayout: RelativeLayout
    private lateinit var progressLayout: RelativeLayout
    private lateinit var retryLayout: RelativeLayout
    private lateinit var retryButton: AppCompatButton
    private lateinit var messageView: WebView
    private lateinit var locationText: TextView
    private lateinit var videoButton: ImageButton
    private lateinit var multimediaLayout: LinearLayout
    private lateinit var audioButton: ImageButton
    private lateinit var imageButton: ImageButton
    private lateinit var mapFragment: SupportMapFragment
    private lateinit var googleMap: GoogleMap
    private lateinit var btnClose: ImageView

    private lateinit var message: String
    private lateinit var date: String
    private lateinit var title: String
    private lateinit var iconCard: CardView
    private lateinit var iconImage: ImageView
    private var hasMessage = false

    private lateinit var dateLabel: TextView
    private lateinit var titleLabel: TextView

    /**
     * Held in a field rather than passed inline, because Picasso keeps only a weak reference to a
     * Target and an unreferenced one could be collected before the load finishes.
     */
    private val picassoTarget = object : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }

        override fun onBitmapFailed(errorDrawable: Drawable?) {

        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            // Resources and context are only usable while the fragment is attached; a result
            // arriving after detach is dropped.
            if (isAdded) {
                // Scales a 105 px size from a 480 dpi baseline with integer division: 480 dpi
                // gives 105, 320 dpi gives 70, and 240 dpi gives 52.
                val size: Int = (105 * resources.displayMetrics.densityDpi / 480)
                val resized = BitmapScaler.scale(bitmap, size, size)
                context?.let { ctx ->
                    markerBitmap = VehicleIconFactory.create(ctx, resized,null)
                    // The icon is cached before this point, so even when no marker exists yet the
                    // next drawMarker call picks it up.
                    val mk = marker?:return
                    if(mk.isVisible==true){
                        try{
                            mk.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap!!))
                        }catch (ex:Exception){}
                    }
                }

            }
        }
    }

    /**
     * Radius is in metres. The fill and the stroke share a red with alpha 50 of 255, and a new
     * Paint has a stroke width of 0, so the outline drawn has width 0.
     */
    private fun drawCircle(location: LatLng, radius: Long) {
        val circlePaint = Paint()
        circlePaint.setAntiAlias(true)
        circlePaint.color = Color.argb(50, 255, 50, 50)
        val ce = CircleOptions()
            .center(location)
            .radius(radius.toDouble())
            .strokeColor(circlePaint.color)
            .strokeWidth(circlePaint.strokeWidth)
            .fillColor(circlePaint.color)

        googleMap.addCircle(ce)
    }

    private fun drawMarker(location: LatLng) {
        val ctx = context ?: return
        // clear() removes every marker and circle on the map, which is why setLocation must call
        // this before drawCircle or the new circle would be wiped.
        googleMap.clear()
        if(markerBitmap!=null){
            val mk = markerBitmap!!
            val markerOptions = MarkerOptions()
                .position(location)
                .icon(BitmapDescriptorFactory.fromBitmap(mk))
                .anchor(0.5f, 1f)
            marker = googleMap.addMarker(markerOptions)
        }else {
            // va a cargar como imagen por defecto
            val mk = VehicleIconFactory.create(
                ctx, null,
                stripFirstWord(
                    arguments?.getParcelable<EventRecord>("EXTRA_EVENTO")!!.usuarioCnombre
                )
            )
            val markerOptions = MarkerOptions()
                .position(location)
                .icon(BitmapDescriptorFactory.fromBitmap(mk))
                .anchor(0.5f, 1f)
            marker = googleMap.addMarker(markerOptions)
            // The fetch runs only when chatKey has been assigned; its result arrives later in
            // picassoTarget.
            chatKey?.let { loadMarkerImage(it) }
        }
    }

    private fun bindViews(root: View) {
        // Must run first: setClickListeners below attaches listeners to the buttons that this
        // assigns.
        loadingLayoutInit(root)

        mapFragment = childFragmentManager.findFragmentById(R.id.mapImHereDetail) as SupportMapFragment
        mapFragment.getMapAsync(this)

        messageView = root.findViewById(R.id.act_event_estaqui_web_msg)!!
        dateLabel = root.findViewById(R.id.labelDate)!!
        titleLabel = root.findViewById(R.id.labelTitle)!!
        locationText = root.findViewById(R.id.tvUbicacion)!!
        btnClose = root.findViewById(R.id.btnCerrar)!!
        iconCard = root.findViewById(R.id.cvIcon)!!
        iconImage = root.findViewById(R.id.ivIcon)!!
        multimediaLayout = root.findViewById(R.id.lay_multi)!!

        messageView.setBackgroundColor(Color.TRANSPARENT)
        // hasMessage, date and title are read here, so onViewCreated has to set them before
        // calling bindViews.
        messageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        if (hasMessage) {
            messageView.visibility = View.VISIBLE
            loadMessageHtml()
        }

        dateLabel.text = date
        titleLabel.text = title

        setClickListeners()

        val bnd = this.arguments
        // Notification launches override the icon card colour and icon; without the flag the
        // layout's defaults stay.
        if (bnd != null && bnd.getBoolean("IS_NOTIF_ESTOY_AQUI", false)) {
            iconCard.setCardBackgroundColor(Color.parseColor("#FA934A"))
            iconImage.setImageResource(R.drawable.ic_estoy_aqui_center)
        }

    }

    private fun loadingLayoutInit(root:View) {
        progressLayout = root.findViewById(R.id.view_loading)!!
        retryLayout = root.findViewById(R.id.view_retry)!!
        retryButton = root.findViewById(R.id.btn_retry)!!
        mainLayout = root.findViewById(R.id.lay_main)!!
        audioButton = root.findViewById(R.id.btn_audio)!!
        videoButton = root.findViewById(R.id.btn_video)!!
        imageButton = root.findViewById(R.id.btn_img)!!
    }

    private fun loadMarkerImage(nick: String) {
        val context = requireContext()
        val picasso = Picasso.Builder(context)
        picasso.downloader(PicassoDownloader(HttpClientHolder.client()))
        // Builds a new Picasso instance on each call, with a downloader over the shared HTTP
        // client; NO_CACHE and NO_STORE skip reading and writing the memory cache, so each call
        // fetches again.
        picasso.build().load(nick)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .transform(CircleTransform())
            .into(picassoTarget)
    }

    /**
     * Drops everything up to and including the first space: "Ana Maria Ruiz" gives "Maria Ruiz",
     * and a text with no space, such as an email, comes back unchanged.
     */
    private fun stripFirstWord(nameOrEmail: String): String {
        val space = nameOrEmail.indexOf(' ')
        return if (space == -1) {
            nameOrEmail
        } else nameOrEmail.substring(space + 1)
    }

    private fun moveCamera(location: LatLng, radius: Long) {
        // A radius of 50 gives zoom 15, while 51 or more gives 14.6, a slightly wider view for
        // larger circles.
        zoomLevel = if (radius < 51) {
            15f
        } else {
            14.6f
        }
        val cu = CameraUpdateFactory.newLatLngZoom(
            LatLng(location.latitude + 0.0007, location.longitude),
            zoomLevel
        )
        googleMap.moveCamera(cu)
    }

    private fun tintButton(button: ImageButton, enabled: Boolean) {
        // requireContext throws when the fragment is detached, so late presenter callbacks return
        // here instead.
        if (isAdded == false) return
        val color = ContextCompat.getColor(
            if (enabled) requireContext()
            else requireContext(), if (enabled) R.color.white
            else R.color.grayDisable
        )
        // MULTIPLY with white leaves the drawable's colours unchanged, while the gray darkens it
        // to mark the button as disabled.
        button.drawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    private fun setClickListeners() {
        retryButton.setOnClickListener { view: View -> onRetryClick(view) }
        audioButton.setOnClickListener { view: View -> onAudioClick(view) }
        videoButton.setOnClickListener { view: View -> onVideoClick(view) }
        imageButton.setOnClickListener { view: View -> onImageClick(view) }
        btnClose.setOnClickListener { view: View -> onCloseClick(view) }
        // Runs on every bind, whatever the host activity is, unlike the guarded call in
        // onViewCreated.
        HomeActivity.refreshView()
    }

    private fun onRetryClick(view: View) {
        // Hides the retry panel before asking the presenter to load again.
        showError(false)
        presenter.reload()
    }

    private fun onAudioClick(view: View) {
        val intent: Intent
        // Exactly one audio opens the player directly on that URL; zero or several open the list
        // with the full collection and the audio type label.
        if (presenter.getAudios().size == 1) {
            intent = Intent(requireContext(), AudioPlayerActivity::class.java)
            intent.putExtra(AudioPlayerActivity.EXTRA_FILE_URL, presenter.getAudios()[0] as String?)
        } else {
            intent = Intent(requireContext(), MultimediaListActivity::class.java)
            intent.putExtra("EXTRA_MULTI_URL", presenter.getAudios())
            intent.putExtra("EXTRA_MULTI_TYPE", getString(R.string.multi_audio))
        }

        startActivity(intent)
    }

    private fun onVideoClick(view: View) {
        val intent: Intent
        // With one video, only that URL string is sent under EXTRA_MULTI_URL and no type is
        // passed; otherwise the whole list and the video label go to the list screen.
        if (presenter.getVideos().size == 1) {
            intent = Intent(requireContext(), MultimediaListActivity::class.java)
            intent.putExtra("EXTRA_MULTI_URL", presenter.getVideos()[0] as String?)
        } else {
            intent = Intent(requireContext(), MultimediaListActivity::class.java)
            intent.putExtra("EXTRA_MULTI_URL", presenter.getVideos())
            intent.putExtra("EXTRA_MULTI_TYPE", getString(R.string.multi_video))
        }

        startActivity(intent)
    }

    private fun onImageClick(view: View) {
        val intent: Intent
        // Same split as for videos: one photo passes its URL string alone, any other count passes
        // the list and the image label.
        if (presenter.getPhotos().size == 1) {
            intent = Intent(requireContext(), MultimediaListActivity::class.java)
            intent.putExtra("EXTRA_MULTI_URL", presenter.getPhotos()[0] as String?)
        } else {
            intent = Intent(requireContext(), MultimediaListActivity::class.java)
            intent.putExtra("EXTRA_MULTI_URL", presenter.getPhotos())
            intent.putExtra("EXTRA_MULTI_TYPE", getString(R.string.multi_img))
        }

        startActivity(intent)
    }

    private fun onCloseClick(view: View) {
        parentFragmentManager.popBackStack()
    }

    private fun loadMessageHtml() {
        val webForm =
            "<html><head><style>body {padding: 0; margin: 0; color: white;}</style></head><body>%s</body></html>"
        // The message is inserted as markup, so any tags in it are rendered. White text with zero
        // margin suits the transparent background set in bindViews.
        val formatedHtmlMessage = String.format(webForm, message)
        messageView.loadDataWithBaseURL(
            null,
            formatedHtmlMessage,
            "text/html",
            "UTF-8", null
        )
    }

    override fun applyVisibility() {
        // Only ever shows the multimedia row; no path in this class hides it again.
        multimediaLayout.visibility = View.VISIBLE
    }

    override fun setAddress(address: String) {
    }

    override fun setVideosVisible(visible: Boolean) {
        // An empty category disables its button and tints it gray rather than hiding it.
        videoButton.isEnabled = visible
        tintButton(videoButton, visible)
    }

    override fun setLocation(location: LatLng?, radius: Long) {
        // Without a location, or without a map view to show, the map is hidden
        location?.let {
            // Order matters: drawMarker clears the map, so it must run before drawCircle.
            // googleMap must already be set, which holds when this is reached through onMapReady.
            drawMarker(it)
            drawCircle(it, radius)
            moveCamera(it, radius)
            mapFragment.view?.show()
        } ?: run {
            mapFragment.view?.hide()
            locationText.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d(TAG, "onCreate")

        val localEvent = arguments?.getParcelable<EventRecord>("EXTRA_EVENTO")

        if (activity is HomeActivity) {
            HomeActivity.refreshView()
        }

        message = arguments?.getString("EXTRA_MESSAGE").orEmpty()
        date = arguments?.getString("EXTRA_DATE").orEmpty()
        title = arguments?.getString("EXTRA_TITLE").orEmpty()

        hasMessage = message.isNotEmpty()
        // The event argument has to carry a non-null recIid; it identifies the evidence this data
        // source reads.
        val localDataSource = EvidenceDataSource(
            scheduler.IoScheduler.get(), mainthread.MainThreadScheduler.get(),
            localEvent?.recIid!!
        )
        // Created before bindViews, because bindViews requests the map and onMapReady calls into
        // this presenter.
        presenter = EvidencePresenter(localDataSource,localEvent)

        bindViews(view)
        presenter.attachView(this)
        presenter.load()

        userName =  RenvaTroApplication.getLoginResponse().smartPanic.nombre
        // Assigned after load has started; a marker drawn before this point gets only the default
        // icon and no image fetch.
        chatKey =  SessionIdentity.identify(localEvent.cueIId, localEvent.recIusuario)
    }

    override fun setPhotosVisible(visible: Boolean) {
        imageButton.isEnabled = visible
        tintButton(imageButton, visible)
    }

    override fun setAudiosVisible(visible: Boolean) {
        audioButton.isEnabled = visible
        tintButton(audioButton, visible)
    }

    override fun setLoading(visible: Boolean) {
        progressLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showError(visible: Boolean) {
        retryLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_eventos_estoy_aqui_detalle, container, false)
        return root
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // The map stays hidden until setLocation receives a location and shows it.
        googleMap.uiSettings.isMapToolbarEnabled = false
        mapFragment.view?.hide()
        presenter.showLocation()
    }

    override fun setContentVisible(visible: Boolean) {
        mainLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object

}
