package com.renvatro.android.smartpanicsNG.features.home

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.graphics.Color
import android.location.LocationListener
import android.location.LocationManager
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.AccountItem
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import app.ui.AccountsFragment
import alarm.Alarm
import alarm.AlarmFragment
import base.BaseActivity
import common.ConfigChangeEvent
import common.HomePagerAdapter
import controllers.HomeController
import app.ui.binding.HomeBinding
import dialogs.ConfirmDialog
import helpers.AlarmEventListener
import helpers.ConfirmHelper
import helpers.UrlParams
import http.HttpPutStringRequest
import http.ResponseListener
import service.loader.GeofenceSync
import service.loader.LoadListener
import loaders.MailsLoader
import service.loader.SecurityModulesLoader
import network.RequestMode
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import text.fromHtml
import tracking.TrackingSettings
import ui.ViewUtils

class HomeActivity :
    BaseActivity(),
    LocationListener,
    AlarmEventListener,
    AlarmFragment.AlarmInteractionListener,
    LoadListener {

    private lateinit var tvName: TextView
    private lateinit var tvTel: TextView
    private lateinit var layoutFirst: LinearLayout
    private lateinit var bottomLayout: LinearLayout
    private lateinit var btnUpdatePos: CardView
    private lateinit var btnHideMode: SwitchCompat
    private lateinit var licenseText: TextView
    private lateinit var rlTerms: RelativeLayout

    private var deviceState: HttpPutStringRequest? = null
    private lateinit var binding: HomeBinding
    private lateinit var buttonNavView: ImageView
    private lateinit var mSlidingTabLayout: TabLayout
    private lateinit var pagerAdapter: HomePagerAdapter
    private lateinit var viewPager: CustomSwipeViewPager
    private lateinit var tvTitle: TextView
    private lateinit var ivTracking: ImageView
    private lateinit var ivTrackingDistance: ImageView
    private lateinit var bluetoothIcon: ImageView
    private lateinit var ivThirdAction: ImageView
    private lateinit var notifCenterLayout: LinearLayout
    private lateinit var additionalLayout: LinearLayout
    private lateinit var layoutSixth: LinearLayout
    private lateinit var commandsLayout: LinearLayout
    private lateinit var configLayout: LinearLayout
    private lateinit var tvStatus: TextView
    private lateinit var additionalIcon: ImageView
    private lateinit var serviceText: TextView
    private lateinit var commandsText: TextView
    private lateinit var llMenuH: LinearLayout
    private lateinit var flFunciones: FrameLayout
    private lateinit var closeButton: ImageView
    private lateinit var ivImage: ImageView
    private lateinit var layoutTrackingOptions: LinearLayout
    private lateinit var btnCancel: CardView
    private lateinit var btnOk: CardView
    lateinit var vpAdsBanner: ViewPager2

    private var locationManager: LocationManager? = null
    private var firstReceiver: BroadcastReceiver? = null
    private var secondReceiver: BroadcastReceiver? = null
    private var thirdReceiver: BroadcastReceiver? = null
    private var homeController: HomeController? = null
    private var currentIndex = 0
    private var isStarted = false
    private var isReady = false
    private var counterT = 0
    private var viewsBound = false

    companion object {
        private val TAG = "@-" + HomeActivity::class.java.simpleName

        private var isBound = false
    }

    private var currentItem: AccountItem? = null
    private var pendingCancelCode: String? = null

    override fun bindViews() {
        ivThirdAction = this.binding.imgNotifCenter
        mSlidingTabLayout = binding.slidingTabs
        buttonNavView = binding.buttonNavView
        tvTitle = binding.tvTitle
        ivTracking = binding.ivTracking
        ivTrackingDistance = binding.ivTrackingDistance
        bluetoothIcon = binding.ivBluetooth
        notifCenterLayout = binding.llNotifCenter
        additionalLayout = binding.llAditionalMenuItems
        layoutSixth = binding.llServicioTecnico
        commandsLayout = binding.llComandos
        configLayout = binding.llConfig
        tvStatus = binding.tvAditionalMainFunction
        additionalIcon = binding.ivAdditionalMainFunction

        serviceText = binding.tvServicioTecnico
        commandsText = binding.tvComandos
        llMenuH = binding.llMenuH
        flFunciones = binding.flFunciones
        closeButton = binding.btnCerrar
        ivImage = binding.ivImage
        tvName = binding.tvName
        tvTel = binding.tvTel
        viewPager = binding.pager
        layoutFirst = binding.llTrackOptHide
        layoutTrackingOptions = binding.layoutTrackingOptions
        btnUpdatePos = binding.btnUpdatePos
        btnHideMode = binding.btnHideMode
        licenseText = binding.tvLicense
        rlTerms = binding.rlTerms
        btnCancel = binding.btnCancel
        btnOk = binding.btnOk
        bottomLayout = binding.llProgress
        this.vpAdsBanner = binding.vpAdsBanners

        // Set only after every view reference is assigned, so code that checks it can rely on the
        // lateinit fields being initialized.
        viewsBound = true

        tvName.text = RenvaTroApplication.getUser().getName()
        tvTel.text = RenvaTroApplication.getUser().getPhone()

        val customValue = getString(R.string.id_custom)

        // Only the values "0" and "1" configure the nav button; any other custom value leaves it
        // without a click listener.
        if (customValue == "0") {
            buttonNavView.setOnClickListener { view ->
                onMenuClick(
                    view
                )
            }
        } else if (customValue == "1") {
            // In the custom layout the tabs are hidden and the nav button opens tracking instead
            // of the menu.
            ViewUtils.hide(mSlidingTabLayout)

            val footer = binding.footerCustom
            ViewUtils.show(footer)
            footer.setBackgroundColor(Color.WHITE)

            buttonNavView.setPadding(25, 25, 25, 25)
            buttonNavView.setOnClickListener { view -> onTrackingClick(view) }

            // Keep the functions area above the custom footer
            val layoutParams = flFunciones.layoutParams as RelativeLayout.LayoutParams
            // The rule is added to the existing params and then reassigned, since changing the
            // params object alone does not make the view lay out again.
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.footer_custom)
            flFunciones.layoutParams = layoutParams
        }

        ivImage.setOnClickListener { view -> onHelpClick(view) }
    }

    override fun onAssistanceRequested() {
        if (RenvaTroApplication.getUser().getAssistanceAccount() != null) {

            // Confirmation is asked only when the stored preference is exactly the string "true"
            // and the confirmation mode is 1; any other value, including null, sends straight to
            // showAlarmConfirmation.
            if (RenvaTroApplication.getPreferences().getConfirmAlarms() != null && RenvaTroApplication.getPreferences().getConfirmAlarms() == "true" && RenvaTroApplication.getInstance().getConfirmationMode()==1) {

                // Ask for confirmation first when the security settings require it
                if (SeguridadFragment.requiresConfirmation(this)) {

                    ConfirmHelper.show(this, object : ConfirmHelper.Callback {
                        override fun onCancel() {
                        }

                        override fun onConfirm() {
                            showAlarmConfirmation("ASSISTANCE")
                        }
                    })

                } else {
                    showAlarmConfirmation("ASSISTANCE")
                }

            } else {
                showAlarmConfirmation("ASSISTANCE")
            }

        } else {

            Toast.makeText(this, resources.getString(R.string.login_error), Toast.LENGTH_LONG).show()

        }

    }

    fun loadModule(typeModule: Int) {

        // Type 1 loads security modules, 2 mails and 3 geofences, matching the step numbers
        // reported back through onStep; any other value does nothing.
        when (typeModule) {
            1 -> {

                SecurityModulesLoader().load(this)
                Log.d(TAG, "Loading Modules")

            }

            3 -> {

                GeofenceSync().load(this)
                Log.d(TAG, "Loading Geofences")

            }

            2 -> {
                MailsLoader().load(this)
                Log.d(TAG, "Loading Mails")
            }
        }

    }

    override fun onFireRequested() {
        if (RenvaTroApplication.getUser().getFireAccount() != null) {

            if (RenvaTroApplication.getPreferences().getConfirmAlarms() != null && RenvaTroApplication.getPreferences().getConfirmAlarms() == "true" && RenvaTroApplication.getInstance().getConfirmationMode()==1  ) {

                if (SeguridadFragment.requiresConfirmation(this)) {

                    ConfirmHelper.show(this, object : ConfirmHelper.Callback {
                        override fun onCancel() {
                        }

                        override fun onConfirm() {
                            showAlarmConfirmation("FIRE")
                        }
                    })

                } else {
                    showAlarmConfirmation("FIRE")
                }

            } else {
                showAlarmConfirmation("FIRE")
            }

        } else {

            Toast.makeText(this, resources.getString(R.string.login_error), Toast.LENGTH_LONG).show()
        }

    }

    override fun onSosRequested() {

        if (RenvaTroApplication.getUser().getSosAccount() != null)  {

            if (RenvaTroApplication.getPreferences().getConfirmAlarms() != null && RenvaTroApplication.getPreferences().getConfirmAlarms() == "true" && RenvaTroApplication.getInstance().getConfirmationMode()==1 ) {
                if (SeguridadFragment.requiresConfirmation(this)) {

                    ConfirmHelper.show(this, object : ConfirmHelper.Callback {
                        override fun onCancel() {
                        }
                        override fun onConfirm() {
                            showAlarmConfirmation("SOS")
                        }
                    })
                } else {
                    showAlarmConfirmation("SOS")
                }
            }
            else{
                showAlarmConfirmation("SOS")
            }

        }
        else{
            Toast.makeText(this,resources.getString(R.string.login_error),Toast.LENGTH_LONG).show()
        }
    }

    override fun onOnTheWayRequested() {


        // On-the-way is gated on the SOS account, not a separate account, so a user without an SOS
        // account gets the login error here too.
        if (RenvaTroApplication.getUser().getSosAccount() != null) {

            if (RenvaTroApplication.getPreferences().getConfirmAlarms() != null && RenvaTroApplication.getPreferences().getConfirmAlarms() == "true" && RenvaTroApplication.getInstance().getConfirmationMode()==1  ) {
                if (SeguridadFragment.requiresConfirmation(this)) {

                    ConfirmHelper.show(this, object : ConfirmHelper.Callback {
                        override fun onCancel() {
                        }
                        override fun onConfirm() {
                            // Inside the anonymous callback, this refers to the callback object,
                            // so the activity must be named explicitly as this@HomeActivity.
                            dialog = ConfirmDialog(this@HomeActivity, null)
                            dialog?.show()
                        }
                    })
                } else {
                    dialog = ConfirmDialog(this, null)
                    dialog!!.show()
                }
            }
            else{
                dialog = ConfirmDialog(this, null)
                dialog!!.show()
            }
        }
        else{
            Toast.makeText(this,resources.getString(R.string.login_error),Toast.LENGTH_LONG).show()
        }
    }

    var dialog: Dialog? = null

    fun initTrackingUi() {
        counterT = TrackingSettings.getDistance()
        alarmCounter = TrackingSettings.getTrackingType()
        alarmActive = TrackingSettings.isActive()
        this.updateHideModeIcon()

        // Tracking type 2 is the only one that shows the tracking and distance icons; the distance
        // picks the icon by threshold, e.g. 400 gets the first, 1200 the second, 2000 the third.
        // The boundaries are inclusive, so exactly 500 still takes the first icon.
        if (this.alarmCounter == 2) {
            val resourceId = when {
                this.counterT <= 500 -> 2131231127
                this.counterT <= 1500 -> 2131231129
                else -> 2131231128
            }

            ivTrackingDistance.setImageResource(resourceId)
            ViewUtils.show(ivTracking)
            ViewUtils.show(ivTrackingDistance)

            // The long-click handler is attached only in tracking type 2; in other types the icons
            // are hidden, and a listener set by an earlier call stays in place.
            ivTracking.setOnLongClickListener { view -> onTrackingLongClick(view) }
        } else {
            ViewUtils.hide(ivTracking)
            ViewUtils.hide(ivTrackingDistance)
        }

        layoutTrackingOptions.setOnClickListener { view ->
            onTrackingOptionsHide(view)
        }
        llMenuH.setOnClickListener { view -> onMenuHideClick2(view) }
        btnHideMode.setOnClickListener { view ->
            onTrackingToggleClick(view)
        }
        btnUpdatePos.setOnClickListener { view ->
            this.onTrackingOptionsClick(view) }

    }

    override fun reloadContent() {
        refreshContent()
    }

    private var alarmActive: Boolean = false
    /**
     * Each load step records its own completion flag before advancing; an unknown step number sets
     * no flag but still advances navigation.
     */
    override fun onStep(step: Int) {
        when (step) {
            1 -> RenvaTroApplication.getPreferences().setModulesLoaded(true)
            2 -> RenvaTroApplication.getPreferences().setMailsLoaded(true)
            3 -> RenvaTroApplication.getPreferences().setGeofencesLoaded(true)
        }
        advanceNavigationStep()
    }

    private var alarmCounter = 0
    fun handleIntent(intent: Intent) {
        // Intents without extras carry no alarm request and are ignored.
        if (intent.extras == null) return
        var noCountdown = false
        val alarmToSend = intent.extras!!.getString("alarm_to_send")
        if (alarmToSend != null) {
            // An alarm is dispatched only when none is already in progress, except "ON MY WAY",
            // which goes through even while another alarm runs. The in-progress flag is set before
            // dispatch, so a second intent arriving meanwhile is dropped.
            if (!RenvaTroApplication.getInstance().isAlarmInProgress() || alarmToSend == "ON MY WAY") {
                RenvaTroApplication.getInstance().setAlarmInProgress(true)
                // no_countdown defaults to false when the key is absent, so a countdown runs
                // unless the sender asks otherwise.
                if (intent.extras!!.containsKey("no_countdown")) {
                    noCountdown = intent.extras!!.getBoolean("no_countdown")
                }
                dispatchQuickAction(alarmToSend, noCountdown)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheckConfigurationChangeEvent(event: ConfigChangeEvent?) {
    }

    override fun onSimpleAlarm(alarmaModel: Alarm) {
        val intent = Intent(this, AlertaComposeActivity::class.java)
        intent.putExtra("EXTRA_NAME", alarmaModel.getName())
        intent.putExtra("EXTRA_ICON", alarmaModel.getIcon())
        intent.putExtra("EXTRA_TYPE_ICON", 200)
        intent.putExtra("EXTRA_ALERT_CODE", alarmaModel.getAlertCode())
        intent.putExtra("EXTRA_COLOR", alarmaModel.getColor())
        intent.putExtra("EXTRA_TITLE", this.title)
        intent.putExtra("EXTRA_ICON_RESOURCE", alarmaModel.getIconResource())
        startActivity(intent)
    }

    override fun onTimedAlarm(type: Int) {
        Log.d(TAG, "switchToActivity: ")
        val afterIcon = when (type) {
            0 -> 2131231275
            1 -> 2131231309
            2 -> 2131231297
            3 -> 2131231251
            4 -> 2131231266
            5 -> 2131231275
            else -> -1
        }

        // Type 5 maps to the same icon as type 0 but is excluded here, so it never changes the
        // pager page; unknown types map to -1 and leave the page unchanged.
        if (afterIcon != -1 && type != 5) {
            viewPager.setCurrentItem(pagerAdapter.getPageIndex(afterIcon))
        }

        // Type 5 opens the commands screen instead of switching pages
        if (type == 5) {
            // For type 5 the accounts fragment is shown over the functions area and the title is
            // set to the commands label instead.
            HomeActivity.showFragment(
                this.supportFragmentManager,
                AccountsFragment()
            )
            showFunctions()
            tvTitle.text = getString(R.string.my_command).fromHtml
        }
    }

    fun uploadPicture() {

        val portTcp = RenvaTroApplication.getServerConfig().getPort().toString()
        val urlPort = RenvaTroApplication.getServerConfig().getUrl()
        // The account key is read with !!, so currentItem must be set before uploading or this
        // throws.
        val address =
            "$urlPort:$portTcp/Rest/Usuario/${this.currentItem!!.getUsuIdKey()}"

        val addressToPut: String = address + UrlParams.buildQuery(true)

        RenvaTroApplication.getUser().getToken()

        // The pending value is written into the item before the JSON body is built, so the request
        // carries it.
        this.currentItem!!.setUsucImagen(this.pendingCancelCode)

        val deviceTrackingData = this.currentItem!!.getJsonLinkImageWithUser()
        val listener = object : ResponseListener {
            override fun onResponse(success: Boolean, response: String) {

                // On failure the displayed image is cleared so the screen does not show a picture
                // the server never stored.
                val message = if (success) R.string.ok_uploading_picture else {
                    ivImage.setImageBitmap(null)
                    R.string.error_uploading_picture
                }
                Toast.makeText(
                    this@HomeActivity,
                    message,
                    Toast.LENGTH_SHORT
                ).show()

            }
        }

        // The request is kept in a field rather than a local variable, so the activity holds a
        // reference to the last upload.
        this.deviceState = HttpPutStringRequest(
            addressToPut, "application/json", deviceTrackingData, listener,
            RequestMode.HYBRID
        )
        this.deviceState!!.execute()
    }

}
