/*
 * Shows one group member's details (name, phone, picture and an embedded location map) and opens
 * the edit, events, controls and geofence screens through GroupFragment.showFragment.
 * onViewCreated reads the arguments, copies the member's fields, then bindViews looks up the
 * views, fills them, loads the picture and wires the buttons. onResume puts a new LocationFragment
 * tagged "ubicacionFragment" into flContent, and toggleDetailPanel later finds it by that tag. The
 * fragment is handed to the map as its ParentScrollListener, so the map can stop the outer
 * ScrollView from taking its touch events.
 */
package com.renvatro.android.smartpanicsNG.features.tgroup

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.domain.AccountItem
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import ig.ParentScrollListener
import geofence.GeofenceFragment
import kg.LocationFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.device.DeviceSettingsFragment
import app.alert.TrackingConfigFragment
import app.event.EventsFragment
import th.ViewUtils
import app.groupmap.GroupFragment

class GroupMemberActivity : Fragment(), ParentScrollListener {
    /**
     * Picture URL read from the "URL" argument; it is also passed to the events and edit screens.
     */
    private var url: String = ""

    /**
     * User params
     */
    private var userName: String = ""
    /**
     * Filled from device in onViewCreated only when objectType is not 1; otherwise it stays empty.
     */
    private var accountId: String = ""
    private var userCode: String = ""

    /**
     * Device params
     */
    private var objectType = 0
    /**
     * Sent to TrackingConfigFragment under userIdExtraKey; it is empty for objectType 1.
     */
    private var deviceId: String = ""
    private var imei: String = ""
    private var name: String = ""
    private var pushToken: String = ""
    /**
     * Assigned in bindViews; reading any lateinit view before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nameLabel: TextView
    private lateinit var phoneLabel: TextView
    private lateinit var groupImage: ImageView
    private lateinit var adminImage: ImageView
    /**
     * Member read from the "DEVICE_OBJECT" argument; the labels, error image and child screens all
     * read it through null-safe calls.
     */
    private var device: AccountItem? = null
    private lateinit var closeButton: ImageView
    private lateinit var contentFrame: FrameLayout
    private lateinit var editButton: LinearLayout
    private lateinit var eventsButton: LinearLayout
    private lateinit var controlsButton: LinearLayout
    private lateinit var geofenceButton: LinearLayout
    private lateinit var phoneLayout: LinearLayout
    private lateinit var scrollParent: ScrollView

    /**
     * Runs at the end of bindViews, after every button it uses has been assigned.
     */
    private fun setButtonListeners() {
        closeButton.setOnClickListener { v -> toggleDetailPanel(v) }
        editButton.setOnClickListener { v -> onEditClick(v) }
        eventsButton.setOnClickListener { v -> onEventsClick(v) }
        controlsButton.setOnClickListener { v -> onControlsClick(v) }
        geofenceButton.setOnClickListener { v -> onGeofenceClick(v) }
    }

    /**
     * When the content panel is hidden, shows it again and resets the map to its collapsed
     * last-position view; when the panel is already showing, pops the parent back stack, which
     * closes this screen.
     */
    private fun toggleDetailPanel(view: View) {
        if (!contentLayout?.isShown!!) {
            contentLayout!!.visibility = View.VISIBLE
            phoneLayout.visibility = View.VISIBLE
            groupImage.visibility = View.VISIBLE
            // The tag matches the one onResume uses; if that transaction has not been committed
            // yet, the lookup returns null and every map call below is skipped.
            val fragment = childFragmentManager.findFragmentByTag("ubicacionFragment") as LocationFragment?
            fragment?.setFilter(1, -1L, -1L, getString(R.string.last_location_android))
            fragment?.clearMap()
            fragment?.collapseMap()
            fragment?.setMapExpanded(false)
            fragment?.refreshMap()
            val btn = fragment?.view?.findViewById<View>(R.id.iconExpand)
            btn?.visibility = View.VISIBLE
            fragment?.view?.findViewById<View>(R.id.cvLastDate)?.visibility = View.GONE
            fragment?.view?.findViewById<View>(R.id.fra_mov_lay_bar_filter)?.visibility = View.GONE
            fragment?.view?.findViewById<RadioGroup>(R.id.rgFiltro)?.check(R.id.rbUltimaPos)
        } else {
            // The parent fragment manager owns the back stack this screen was added to.
            parentFragmentManager.popBackStack()
        }
    }

    // Drawable shown when the member picture can't be loaded
    private val errorImageRes: Int
        get() = if (device?.groupEnabled == 1) {
            2131231295
        } else {
            2131231296
        }

    override fun onResume() {
        super.onResume()
        // Each resume starts again at the top of the scroll view.
        scrollParent.smoothScrollTo(0, 0)
        // A new map fragment is built and replaces the previous one on every resume, so it always
        // gets the current arguments.
        val locationFragment = createLocationFragment()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.flContent, locationFragment, "ubicacionFragment")
            .commit()
        // Runs in lifecycleScope, so the delayed relayout is cancelled if the fragment is
        // destroyed before the second passes.
        lifecycleScope.launch {
            delay(1000)
            scrollParent.requestLayout()
        }
    }

    /**
     * Disables scroll to prevent the listeners from interrupting the map view motion events.
     */
    override fun blockParentTouch() {
        scrollParent.requestDisallowInterceptTouchEvent(true)
    }

    /**
     * Lets the parent scroll view intercept touch events again.
     */
    override fun allowParentTouch() {
        scrollParent.requestDisallowInterceptTouchEvent(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // Defaults to 2 when the key is missing, which takes the branch that copies the member
            // fields.
            objectType = it.getInt("TYPE_OBJECT", 2)
            device = it.getParcelable<AccountItem>("DEVICE_OBJECT")!!
            url = it.getString("URL")!!
        }

        if (objectType != 1) {
            device?.let {
                imei = it.imei ?: ""
                userName = it.nombre
                accountId = it.cuentaId
                // The member's events carry its usuiId (members opened from the map have no usuiCodigo).
                userCode = it.usuiId ?: userCode
                deviceId = it.id
                name = it.nombre
                pushToken = it.pushToken
            }
        }

        bindViews(view)
    }

    /**
     * Must run before onResume, which scrolls scrollParent. contentLayout and positionLayout are
     * nullable and are looked up without the non-null assertion used for the other views.
     */
    @SuppressLint("HandlerLeak")
    protected fun bindViews(view: View) {
        nameLabel = view.findViewById<TextView>(R.id.labelName)!!
        phoneLabel = view.findViewById<TextView>(R.id.labelPhone)!!
        groupImage = view.findViewById<ImageView>(R.id.ivGroup)!!
        adminImage = view.findViewById<ImageView>(R.id.ivAdmin)!!
        closeButton = view.findViewById<ImageView>(R.id.btnCerrar)!!
        contentFrame = view.findViewById<FrameLayout>(R.id.flContent)!!
        editButton = view.findViewById<LinearLayout>(R.id.btnEditar)!!
        eventsButton = view.findViewById<LinearLayout>(R.id.btnEventos)!!
        controlsButton = view.findViewById<LinearLayout>(R.id.btnControles)!!
        geofenceButton = view.findViewById<LinearLayout>(R.id.btnGeocerca)!!
        phoneLayout = view.findViewById<LinearLayout>(R.id.llTelefonoMiembro)!!
        contentLayout = view.findViewById<LinearLayout>(R.id.llContenido)
        positionLayout = view.findViewById<LinearLayout>(R.id.llPositionInfo)
        scrollParent = view.findViewById<ScrollView>(R.id.svParent)!!

        // Strips every "<>" sequence from the name before it is shown.
        nameLabel.text = device?.nombre?.replace("<>", "")
        phoneLabel.text = device?.telefono

        // Also true when device is null. Otherwise the image set in the layout stays.
        if (device?.groupEnabled != 1) {
            // Drawable for members without group admin rights
            adminImage.setImageResource(2131231233)
        }

        // Both caches are bypassed, so the picture is downloaded again on every bind; a failed
        // load shows errorImageRes.
        Picasso.with(requireContext()).load(url)
            .error(errorImageRes)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .into(groupImage)

        setButtonListeners()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.group_member_activity, container, false)
    }

    private fun onEditClick(view: View) {
        GroupFragment.showFragment(parentFragmentManager, createEditFragment())
    }

    private fun onEventsClick(view: View) {
        GroupFragment.showFragment(parentFragmentManager, createEventsFragment())
    }

    private fun onControlsClick(view: View) {
        GroupFragment.showFragment(parentFragmentManager, createControlsFragment())
    }

    private fun onGeofenceClick(view: View) {
        GroupFragment.showFragment(parentFragmentManager, createGeofenceFragment())
    }

    /**
     * The member's display name goes under "ID_USUARIO". The admin flag falls back to 0 when
     * device is null.
     */
    private fun createEventsFragment(): Fragment {
        val fragment = EventsFragment()
        val params = Bundle().apply {
            putString("ID_CUENTA", accountId)
            putString("ID_USUARIO", userName)
            putString("REC_IUSUARIO", userCode)
            putString(EventsFragment.NAME_KEY, device?.nombre)
            putString(EventsFragment.PHONE_KEY, device?.telefono)
            putInt(EventsFragment.ADMIN_KEY, device?.groupEnabled ?: 0)
            putString(EventsFragment.URL_KEY, url)
        }

        fragment.arguments = params
        return fragment
    }

    private fun createGeofenceFragment(): Fragment {
        return GeofenceFragment.newInstance(device)
    }

    private fun createEditFragment(): Fragment {
        return DeviceSettingsFragment.newInstance(device, url)
    }

    /**
     * deviceId, imei and pushToken are all empty strings when objectType is 1.
     */
    private fun createControlsFragment(): Fragment {
        val fragment = TrackingConfigFragment()
        val params = Bundle()
        params.putString(TrackingConfigFragment.userIdExtraKey, deviceId)
        params.putString("IMEI", imei)
        params.putString("PUSH_TOKEN", pushToken)

        fragment.arguments = params
        return fragment
    }

    /**
     * Hands this fragment to the map as its scroll listener, so the map can call blockParentTouch
     * and allowParentTouch.
     */
    private fun createLocationFragment(): Fragment {
        val fragment = LocationFragment()
        val params = Bundle()
        params.putInt("TYPE_OBJECT", objectType)
        params.putParcelable("SMARTPANIC_OBJECT", device)
        params.putString("IMEI", imei)
        params.putString("PUSH_TOKEN", pushToken)
        fragment.arguments = params
        fragment.setParentScrollListener(this)
        return fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The parent's llButtons are made visible again only if the content panel was showing when
        // the view was torn down.
        if (contentLayout?.isShown == true) {
            // Requires the parent fragment to be a GroupFragment, because this cast throws
            // otherwise.
            val activity = parentFragment as GroupFragment
            val llButtons = activity.view?.findViewById<View>(R.id.llButtons)
            llButtons?.visibility = View.VISIBLE
        }
    }

    companion object

    /**
     * Assigned in bindViews; hidePositionInfo does nothing while it is null.
     */
    private var positionLayout: LinearLayout? = null
    override fun hidePositionInfo() {
        positionLayout?.let { ViewUtils.hide(it) }
    }

    /**
     * Read by toggleDetailPanel and onDestroyView; it is set only after bindViews has run.
     */
    private var contentLayout: LinearLayout? = null
}
