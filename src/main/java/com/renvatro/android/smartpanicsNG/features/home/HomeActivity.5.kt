package com.renvatro.android.smartpanicsNG.features.home

import android.app.Dialog
import android.content.Intent
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import dialogs.CancelAlarmDialog
import dialogs.ConfirmDialog
import base.BaseActivity
import bluetooth.BluetoothConnector
import common.AlarmEventListener
import common.BatteryOptimizationHelper
import common.UrlParams
import app.config2.MainFunction
import app.medical.data.RelatedPersonsLoader
import network.HandlerUrl
import network.MessageQueue
import notification.NotificationState
import onmyway.OnMyWayDialog
import schedulers.IoScheduler
import threads.BkBgIoScheduler
import settings.TrackingSettings
import strings.HtmlUtils
import app.ui.binding.HomeBinding
import views.ViewUtils
import alarm.AlarmFragment
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.ApplicationHelper
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.AccountItem
import com.renvatro.android.smartpanicsNG.domain.AlarmItem
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.EventosEstoyAquiFragment
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import com.renvatro.android.smartpanicsNG.service.impl.RenvaTroMessagingService
import chat.ChatFragment
import surveys.SurveysFragment
import inbox.InboxFragment
import service.loader.LoadListener
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Home screen: owns the main pager, the functions panel, the tracking options and the start-up of
 * background services. The companion holds it only weakly so a static lookup never keeps a
 * destroyed activity alive.
 */
class HomeActivity : BaseActivity(), LocationListener, AlarmEventListener,
    AlarmFragment.AlarmInteractionListener, LoadListener {

    private lateinit var binding: HomeBinding
    private lateinit var viewPager: CustomSwipeViewPager
    private lateinit var titleView: TextView
    private lateinit var flFunciones: FrameLayout
    private lateinit var llMenuH: LinearLayout
    private lateinit var llTrackOptHide: LinearLayout
    private lateinit var layoutTrackingOptions: LinearLayout

    private var locationManager: LocationManager? = null
    private var currentDialog: Dialog? = null
    private var dialog: Dialog? = null
    private var navigationDrawer: CancelAlarmDialog? = null
    private var alarmTracker: RelatedPersonsLoader? = null
    private var currentItem: AccountItem? = null
    private var messageManager: NotificationState? = null
    private var items: List<AlarmItem> = emptyList()

    private var hideMode = false
    private var bluetoothFlag = false
    private var userLearnedDrawer = false
    private var refreshPending = false
    private var servicesStarted = false
    private var additionalFunctionFlag = false
    private var alarmHandlerId: Long = 0
    private lateinit var bluetoothLeHelper: BluetoothConnector

    companion object {
        private var instanceRef: WeakReference<HomeActivity>? = null
        private val TAG: String = "@-" + HomeActivity::class.java.getSimpleName()

        fun setInstance(instance: WeakReference<HomeActivity>?) {
            instanceRef = instance
        }

        fun getInstance(): HomeActivity? {
            // Returns null both when no instance was ever set and when the referenced activity has
            // already been collected, so every caller must handle null.
            return if (instanceRef == null) null else instanceRef!!.get()
        }
    }

    // Resolves the configured display name of a main function, falling back to the localized label.
    private fun findFunctionName(action: String): String {
        // Each branch compares the action against the upper-cased localized label, so the caller
        // must pass the label upper-cased with the default locale; an unmatched action returns the
        // empty string.
        var name = ""
        if (getString(R.string.my_alarms).uppercase(Locale.getDefault()) == action) {
            try {
                // Lookup relies on MainFunction equality by code; if the code is absent, indexOf
                // gives -1 and the indexing throws, which this broad catch absorbs before falling
                // back to the localized label.
                val mainFunction = MainFunction("FuncMisAlarmas")
                name = RenvaTroApplication.getLoginResponse().config.functions[
                    RenvaTroApplication.getLoginResponse().config.functions.indexOf(mainFunction)
                ].nombre
                // An empty configured name is not returned, so the branch falls through to the
                // localized label.
                if (name.isNotEmpty()) return name
            } catch (e: Exception) {
                Log.w("AlarmasFragment", "No tiene funciones principales, no puedo setear el nombre.")
            }
            name = HtmlUtils.camelCase(getString(R.string.my_alarms))
        } else if (getString(R.string.utilities).uppercase(Locale.getDefault()) == action) {
            // While an alarm is being sent, the utilities entry shows the extras name instead of
            // the localized label.
            if (RenvaTroApplication.getAppInstance().isAlarmSending) {
                name = RenvaTroApplication.getAppInstance().extrasNombre
            } else {
                name = HtmlUtils.camelCase(getString(R.string.utilities))
            }
        } else if (getString(R.string.my_vehicles).uppercase(Locale.getDefault()) == action) {
            try {
                // Only NullPointerException is caught here, so a missing function code (indexOf
                // returns -1) raises an index error that escapes this method, unlike the alarms
                // branch above.
                val mainFunction = MainFunction("FuncMisMoviles")
                name = RenvaTroApplication.getLoginResponse().config.functions[
                    RenvaTroApplication.getLoginResponse().config.functions.indexOf(mainFunction)
                ].nombre
                if (name.isNotEmpty()) return name
            } catch (e: NullPointerException) {
                Log.w("MovilesFragment", "No tiene funciones principales, no puedo setear el nombre.")
            }
            name = HtmlUtils.camelCase(getString(R.string.my_vehicles))
        } else if (getString(R.string.groups).uppercase(Locale.getDefault()) == action) {
            try {
                val mainFunction = MainFunction("FuncMiGrupo")
                name = RenvaTroApplication.getLoginResponse().config.functions[
                    RenvaTroApplication.getLoginResponse().config.functions.indexOf(mainFunction)
                ].nombre
                if (name.isNotEmpty()) return name
            } catch (e: NullPointerException) {
                Log.w("GrupoFragment", "No tiene funciones principales, no puedo setear el nombre.")
            }
            // This fallback uses the my_group label, while the match above is on the groups label.
            name = HtmlUtils.camelCase(getString(R.string.my_group))
        } else if (getString(R.string.accounts).uppercase(Locale.getDefault()) == action) {
            try {
                val mainFunction = MainFunction("FuncMisCuentas")
                name = RenvaTroApplication.getLoginResponse().config.functions[
                    RenvaTroApplication.getLoginResponse().config.functions.indexOf(mainFunction)
                ].nombre
                if (name.isNotEmpty()) return name
            } catch (e: NullPointerException) {
                Log.w("CuentasFragment", "No tiene funciones principales, no puedo setear el nombre.")
            }
            name = HtmlUtils.camelCase(getString(R.string.accounts))
        } else if (getString(R.string.videos_android).uppercase(Locale.getDefault()) == action) {
            try {
                val mainFunction = MainFunction("FuncMisCamaras")
                name = RenvaTroApplication.getLoginResponse().config.functions[
                    RenvaTroApplication.getLoginResponse().config.functions.indexOf(mainFunction)
                ].nombre
                if (name.isNotEmpty()) return name
            } catch (e: NullPointerException) {
                Log.w("CamarasFragment", "No tiene funciones principales, no puedo setear el nombre.")
            }
            name = HtmlUtils.camelCase(getString(R.string.videos_android))
        } else if (getString(R.string.my_Environment).uppercase(Locale.getDefault()) == action) {
            try {
                val mainFunction = MainFunction("FuncMiEntorno")
                name = RenvaTroApplication.getLoginResponse().config.functions[
                    RenvaTroApplication.getLoginResponse().config.functions.indexOf(mainFunction)
                ].nombre
                if (name.isNotEmpty()) return name
            } catch (e: NullPointerException) {
                Log.w("MiEntornoFragment", "No tiene funciones principales, no puedo setear el nombre.")
            }
            name = HtmlUtils.camelCase(getString(R.string.my_Environment))
        }
        return name
    }

    private fun onMenuCloseClick(view: View) {
        llMenuH.visibility = View.GONE
    }

    private fun onHideModeClick(view: View) {
        // The toggled flag is persisted straight away so the hide mode survives beyond this
        // screen.
        hideMode = !hideMode
        TrackingSettings.setHideMode(hideMode)
        ViewUtils.hideView(layoutTrackingOptions)
        updateHideModeIcon()
    }

    private fun onTrackingOptionClick(view: View) {
        scheduleLocationSync()
        ViewUtils.hideView(layoutTrackingOptions)
    }

    private fun onTrackingLongClick(view: View): Boolean {
        RenvaTroApplication.getInstance().toggleTrackingMode()
        // Mode 0 is the state where hide mode is forced off and a location sync is scheduled at
        // once; any other mode shows the hide and tracking option controls instead.
        if (RenvaTroApplication.getAppInstance().trackingMode == 0) {
            ViewUtils.hideView(llTrackOptHide)
            TrackingSettings.setHideMode(false)
            scheduleLocationSync()
        } else {
            ViewUtils.showView(llTrackOptHide)
            ViewUtils.showView(layoutTrackingOptions)
        }
        return true
    }

    private fun onTrackingOptionsDismissClick(view: View) {
        ViewUtils.hideView(layoutTrackingOptions)
    }

    private fun showFunctions() {
        ViewUtils.hideView(viewPager)
        ViewUtils.showView(flFunciones)
    }

    /**
     * Sets servicesStarted so the start-up work can be told apart from later resumes. The
     * messaging service registration needs the fragment manager, so this must run after the
     * activity has one.
     */
    private fun initServices() {
        bluetoothFlag = true
        servicesStarted = true
        RenvaTroApplication.getInstance().setHomeActivity(this)
        alarmTracker = RelatedPersonsLoader(
            IoScheduler.getInstance(),
            BkBgIoScheduler.getInstance()
        )
        // The returned id is kept so the scheduled alarm handler request can be referred to later.
        alarmHandlerId = MessageQueue.getInstance().schedule(
            HandlerUrl("/handler/SmartPanicsAlarmHandler" + UrlParams.getSuffix(true))
        )
        messageManager = NotificationState()
        RenvaTroMessagingService.register(supportFragmentManager)
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Defaults to false, so a fresh install is treated as a user who has not yet seen the
        // drawer.
        userLearnedDrawer = prefs.getBoolean("navigation_drawer_learned", false)
        ApplicationHelper.initialize()
    }

    private fun handlePushAction() {
        try {
            // Only the four listed push actions open a fragment; any other value, or a missing
            // extra, leaves the screen unchanged.
            if (intent.extras == null || !intent.hasExtra("push_action")) return
            val action = intent.getStringExtra("push_action") ?: return
            val fragment = when (action) {
                "SURVEY" -> SurveysFragment()
                "START_CHAT" -> ChatFragment()
                "INBOX_MESSAGE" -> InboxFragment()
                "EVENT_IM_HERE" -> EventosEstoyAquiFragment()
                else -> return
            }
            showFragmentWithTitle(fragment)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun dispatchQuickAction(action: String, batteryOptimized: Boolean) {
        when (action) {
            "SOS" -> {
                // When the app is battery optimized, SOS and On My Way go through the alarm
                // activity instead of the in-place request or dialog.
                if (batteryOptimized) startAlarmActivity("SOS")
                else onSosRequested()
            }
            "ON MY WAY" -> {
                // An empty string is passed as the argument when the On My Way alarm starts from
                // the battery-optimized path.
                if (batteryOptimized) startOnMyWayAlarm("")
                else {
                    dialog = OnMyWayDialog(this, null)
                    dialog!!.show()
                }
            }
            "FIRE" -> onFireRequested()
            "ASSISTANCE" -> onAssistanceRequested()
        }
    }

    private fun updateBanner() {
        // The signature is a fixed literal, so the wesafe check gives the same result on every
        // call.
        val signature = "signatureSafeAlert".lowercase(Locale.ROOT)
        if (signature.contains("wesafe") &&
            RenvaTroApplication.getAppInstance().bannerMode == "BANNER"
        ) {
            if (items!!.isEmpty()) loadBanners()
            else ViewUtils.showView(adsBannerPager)
        }
    }

    private fun initBluetooth() {
        bluetoothLeHelper = BluetoothConnector.getInstance(this)
        bluetoothLeHelper.start()
    }

    private fun isGpsEnabled(): Boolean {
        val manager = RenvaTroApplication.getInstance().getSystemService(LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun shouldShowBatteryDialog(): Boolean {
        // additionalFunctionFlag is set once the user declines or cancels the battery dialog,
        // which stops it from being shown again in this activity instance.
        return BatteryOptimizationHelper.isBatteryOptimized(this) && !additionalFunctionFlag
    }

    private fun needsBatteryOptimizationPrompt(): Boolean {
        // The prompt is only needed on Android 11 (API 30) and newer, and only while the app is
        // not exempt from battery optimizations.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                !BatteryOptimizationHelper.isIgnoringBatteryOptimizations(this))
    }

    private fun showBatteryDialog() {
        val dialog = ConfirmDialog.show(
            this, null,
            resources.getString(R.string.permissions_battery),
            true,
            resources.getString(R.string.accept)
        ) { result ->
            if (result != null && result as Boolean) BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(this@HomeActivity)
            else additionalFunctionFlag = true
        }
        dialog.setOnCancelListener { additionalFunctionFlag = true }
        dialog!!.show()
        // Kept so the dialog can be dismissed together with the activity.
        this.currentDialog = dialog
    }

    private fun capturePhoto() {
        var photoFile: File? = null
        val intentCamara = Intent("android.media.action.IMAGE_CAPTURE")
        // Without a camera app to handle the intent, nothing happens and no message is shown.
        if (intentCamara.resolveActivity(packageManager) != null) {
            try {
                photoFile = createImageFile()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            if (photoFile != null) {
                // The file is exposed through the FileProvider authority, so that authority string
                // must match the one the provider is declared under.
                intentCamara.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                        this, "com.smartpanics.android.safealert.provider", photoFile
                    )
                )
                // Request code 1235 identifies the photo capture result when the activity result
                // comes back.
                startActivityForResult(intentCamara, 1235)
            } else Toast.makeText(
                this,
                getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT
            ).show()
        }
    }

    interface BooleanCallback {
        fun onResult(value: Boolean)
    }
}
