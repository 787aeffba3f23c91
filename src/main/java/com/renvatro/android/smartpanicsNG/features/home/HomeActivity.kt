package com.renvatro.android.smartpanicsNG.features.home

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.AccountItem
import com.renvatro.android.smartpanicsNG.domain.BannerItem
import com.renvatro.android.smartpanicsNG.domain.MainFunction
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity
import com.renvatro.android.smartpanicsNG.features.btbutton.BtButtonHomeFragment
import com.renvatro.android.smartpanicsNG.features.btbutton.BtButtonListFragment
import com.renvatro.android.smartpanicsNG.features.btbutton.ConfigurationActivity
import com.renvatro.android.smartpanicsNG.features.btbutton.service.PriderenButtonService
import com.renvatro.android.smartpanicsNG.features.connection.ServerFragment
import com.renvatro.android.smartpanicsNG.features.requestservice.RequestServiceFragment
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment
import com.renvatro.android.smartpanicsNG.features.settings.SuggestClientFragment
import com.renvatro.android.smartpanicsNG.features.settings.myalarms.SettingsMyAlarmsFragment
import com.renvatro.android.smartpanicsNG.features.settings.test.SettingsTestFragment
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import alarmstate.AlarmSelection
import auth.Credentials
import banners.BannerAdapter
import base.BaseActivity
import button.ButtonConfig
import commands.CommandsFragment
import app.alert.ui.ImagePickerDialog
import dialogs.InfoDialog
import dialogs.LoadingDialog
import events.EventLogger
import extensions.autoScroll
import extensions.gone
import extensions.setImage
import extensions.visible
import helpers.ButtonAction
import helpers.ButtonActionListener
import helpers.PermissionHelper
import helpers.UrlParams
import home.FeatureSettings
import home.HomePagerAdapter
import mainthread.MainThreadScheduler
import network.Endpoint
import network.UrlBuilder
import cf.NotificationCenterFragment
import preferences.PreferencesDetailFragment
import preferences.PreferencesEditFragment
import preferences.PreferencesFragment
import requests.RequestListener
import requests.ServerRequest
import schedulers.BackgroundScheduler
import selection.SelectionDialog
import servers.Server
import session.SessionManager
import sosstate.SosState
import storage.LocalStore
import text.TextFormatter
import tracker.RouteTracker
import tracking.TrackingManager
import app.webview.WebViewFragment
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeActivity : BaseActivity(), LocationListener, ButtonActionListener, SelectionDialog.Listener, RequestListener {

    interface OnResultListener {
        fun onResult(value: Boolean)
    }

    companion object {
        private var instanceActive: Boolean = false
        private var instanceRef: WeakReference<HomeActivity>? = null
        val TAG = "@-" + HomeActivity::class.java.simpleName
        private val settingsFragments: List<Class<out Fragment>> = listOf(
            PreferencesFragment::class.java, SettingsTestFragment::class.java,
            ServerFragment::class.java, SettingsMyAlarmsFragment::class.java,
            BtButtonListFragment::class.java, BtButtonHomeFragment::class.java,
            ConfigurationActivity::class.java, SeguridadFragment::class.java, SuggestClientFragment::class.java,
            PreferencesDetailFragment::class.java, PreferencesEditFragment::class.java
        )
    }

    private lateinit var tvServicio: TextView
    private lateinit var tvComandos: TextView
    private lateinit var llMenuH: LinearLayout
    private lateinit var flFunciones: FrameLayout
    private lateinit var ivUserAvatar: ImageView
    private lateinit var ivCompanyLogo: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvUserPhone: TextView
    private lateinit var llMenuHeader: LinearLayout
    private lateinit var llMenuBody: LinearLayout
    private var locationManager: LocationManager? = null
    private lateinit var llMenuFooter: LinearLayout
    private var alarmReceiver: BroadcastReceiver? = null
    private lateinit var cvAlarmBanner: CardView
    private var connectivityReceiver: BroadcastReceiver? = null
    private lateinit var swHideMode: SwitchCompat
    private var restartReceiver: BroadcastReceiver? = null
    private lateinit var tvHideMode: TextView
    private var trackingManager: TrackingManager? = null
    private lateinit var rlAlarm: RelativeLayout
    private var loadingDialog: LoadingDialog? = null
    private lateinit var cvPanic: CardView
    private var selectedGroupPosition = 0
    private lateinit var cvCancelAlarm: CardView
    private var restoredFromBundle = false
    lateinit var adsViewPager: ViewPager2
    private var menuVisible = false
    private var previousTitle: String? = null
    private var alarmCounter = 0
    private var currentDialog: Dialog? = null
    private var retryCounter = 0
    private var bluetoothRequested = false
    private var alarmInProgress = false
    private var additionalMainFunction: MainFunction? = null
    private var awaitingButton = false
    private var photoFile: File? = null
    private var gpsChecked = false
    private var photoPath: String? = null
    private var permissionsRequested = false
    private var pendingAlarmName: String? = null
    private var currentAccount: AccountItem? = null
    private var navigationStepIndex = 0
    private var pendingCode: String? = null
    private var featureSettings: FeatureSettings? = null
    private var pendingCancelCode: String? = null
    private var alarmHandlerId: Long = 0
    private var lastBackPressTime: Long = 0
    private var alarmManager: AlarmManager? = null
    private var routeTracker: RouteTracker? = null
    private var pendingIntent: PendingIntent? = null
    private var localStore: LocalStore? = null
    private var lastAlarm: String? = null
    private var progressDialog: Dialog? = null
    private var sessionManager: SessionManager? = null
    private lateinit var ivMenu: ImageView
    private lateinit var mSlidingTabLayout: TabLayout
    private var pagerAdapter: HomePagerAdapter? = null
    private lateinit var viewPager: CustomSwipeViewPager
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var ivNotifications: ImageView
    private lateinit var ivBluetooth: ImageView
    private lateinit var ivSettings: ImageView
    private lateinit var llServices: LinearLayout
    private lateinit var llCommands: LinearLayout
    private lateinit var llNotifications: LinearLayout
    private lateinit var llProfile: LinearLayout
    private lateinit var llAdditional: LinearLayout
    private lateinit var tvAdditional: TextView
    private lateinit var ivAdditional: ImageView
    /**
     * These are the step values passed to showStep in order. goToNextStep starts from position 1,
     * so the first entry is never shown by that method.
     */
    private val navigationSteps = intArrayOf(1, 2, 3, 5)
    private var userEmail: String? = null
    private var banners: List<BannerItem>? = null
    private val homeReceiver: BroadcastReceiver

    private fun onAdditionalFunctionClick(view: View) {
        // When the function is disabled the tap is ignored. The !! means additionalMainFunction
        // must already be set once this view is clickable.
        if (additionalMainFunction!!.isEnabled) {
            // The back stack is cleared before the new fragment is shown, so each menu entry
            // replaces the screen instead of stacking on top of the previous one.
            supportFragmentManager.g1(null, 1)
            showFragment(supportFragmentManager, getFragmentByTitle(additionalMainFunction!!.title))
            hideHomeViews()
            tvTitle.text = getTitleText(additionalMainFunction!!.title)
            mSlidingTabLayout.w(0)
            llMenuH.gone()
        }
    }

    private fun onPermissionDialogClosed(dialog: DialogInterface) {
        // After one permission dialog closes, the remaining permissions are requested in a chain
        // until none are pending.
        if (hasPendingPermissions()) {
            requestPendingPermissions()
        }
    }

    private fun onNotificationsClick(view: View) {
        supportFragmentManager.g1(null, 1)
        showFragment(supportFragmentManager, NotificationCenterFragment())
        hideHomeViews()
        tvTitle.text = TextFormatter.format(getString(R.string.notification_center))
        mSlidingTabLayout.w(0)
        llMenuH.gone()
    }

    private fun onDraviToClick(view: View) {
        // The menu entry does nothing while the feature state is 2. Any other state opens the
        // screen.
        if (featureSettings!!.draviToState() != 2) {
            supportFragmentManager.g1(null, 1)
            showFragment(supportFragmentManager, RequestServiceFragment())
            hideHomeViews()
            tvTitle.text = TextFormatter.format(getString(R.string.awcc_technical_service))
            mSlidingTabLayout.w(0)
            llMenuH.visibility = View.GONE
        }
    }

    private fun onCommandsClick(view: View) {
        // The same state-2 gate applies to commands. The title is copied from the menu label, so
        // it always matches what the user tapped.
        if (featureSettings!!.commandsState() != 2) {
            supportFragmentManager.g1(null, 1)
            showFragment(supportFragmentManager, CommandsFragment())
            hideHomeViews()
            tvTitle.text = tvComandos.text.toString()
            mSlidingTabLayout.w(0)
            llMenuH.gone()
        }
    }

    private fun showNotificationPermissionDialog() {
        val dialog = InfoDialog.create(
            this, null,
            resources.getString(R.string.permissions_notifications), false,
            resources.getString(R.string.accept)
        ) { PermissionHelper.requestNotificationPermission(this, null) }
        // Dismissing the dialog by cancel still triggers the permission request, so the request is
        // made whichever way the dialog is closed.
        dialog.setOnCancelListener { PermissionHelper.requestNotificationPermission(this, null) }
        dialog.show()
        // The dialog is kept in currentDialog so the activity keeps hold of the one on screen.
        currentDialog = dialog
    }

    private fun onProfileMenuClick(view: View) {
        openProfile()
        llMenuH.gone()
    }

    private fun onCloseMenuClick(view: View) {
        llMenuH.gone()
    }

    private fun loadBanners(list: List<BannerItem>) {
        adsViewPager.visible()
        // The banners advance every 5000 ms. The scrolling is tied to lifecycleScope, so it stops
        // with the activity.
        adsViewPager.autoScroll(lifecycleScope, 5000L)
        val adapter = BannerAdapter(list) { item ->
            Log.d(TAG, "loadRenvatroBanner url: " + item.url)
            val fragment = WebViewFragment(item.url)
            showFragment(supportFragmentManager, fragment)
            hideHomeViews()
            // The banner pager is hidden while a banner's web page is shown.
            adsViewPager.gone()
        }
        adsViewPager.adapter = adapter
    }

    private fun showImageSourceDialog() {
        // The picker reports 0 for the camera and 1 for the gallery. Any other value is ignored,
        // and a value that is not an Int throws on the cast.
        ImagePickerDialog(this) { o ->
            when (o as Int) {
                0 -> takePhoto()
                1 -> pickPhoto()
            }
        }.show()
    }

    // Advances to the next navigation step, if there is one left
    private fun goToNextStep() {
        // The index is stored before the bounds check, so it keeps growing past the last step.
        // Once it reaches navigationSteps.size, every later call does nothing.
        val index = navigationStepIndex + 1
        navigationStepIndex = index
        if (index < navigationSteps.size) {
            showStep(navigationSteps[index])
        }
    }

    private fun restoreState(bundle: Bundle?) {
        if (bundle == null) {
            handleIntent(intent)
        } else {
            // A restored bundle means the activity is being recreated. The launch intent is
            // handled only on a fresh start, so the same intent is not acted on twice after a
            // rotation or a process restore.
            selectedGroupPosition = bundle.getInt("selected_navigation_drawer_group_position")
            restoredFromBundle = true
        }
    }

    private fun connectToServer(server: Server) {
        val callback = ConnectionCallback(server)
        // The request does its work on the background scheduler and reports back on the main
        // thread, so the callback can touch views.
        val request = ServerRequest(BackgroundScheduler.get(), MainThreadScheduler.get(), server.address(), server.port())
        // The credentials are read from the current user account on every connect, not cached.
        request.setCredentials(
            Credentials(
                RenvaTroApplication.getUserAccount().user(),
                RenvaTroApplication.getUserAccount().password()
            )
        )
        request.execute(callback)
    }

    private fun openNotificationCenter(fragment: Fragment) {
        // The current title is saved before it is replaced, so it can be put back when leaving the
        // notification center. Unlike the menu entries, this does not clear the back stack.
        previousTitle = tvTitle.text.toString()
        showFragment(supportFragmentManager, fragment)
        hideHomeViews()
        tvTitle.text = TextFormatter.format(getString(R.string.notification_center))
        mSlidingTabLayout.w(0)
    }

    private fun showSnackbar(messageRes: Int, actionRes: Int, listener: View.OnClickListener) {
        Snackbar.make(findViewById<View>(android.R.id.content), resources.getString(messageRes), Snackbar.LENGTH_LONG)
            .setAction(getString(actionRes), listener)
            .show()
    }

    private fun showActiveSosAlarm() {
        if (SosState.isActive()) {
            // The application context is used here together with FLAG_ACTIVITY_NEW_TASK.
            // BROUGHT_TO_FRONT is added for an existing map screen. Nothing is opened unless an
            // SOS is active.
            val intent = Intent(RenvaTroApplication.getInstance(), MapAlarmsActivity::class.java)
            intent.putExtra("code", RenvaTroApplication.getConfig().sosCode())
            intent.putExtra("cancelCode", RenvaTroApplication.getConfig().sosCancelCode())
            intent.putExtra("alarm", "SOS")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
            startActivity(intent)
        }
    }

    private fun showPermissionDeniedSnackbar() {
        showSnackbar(R.string.permission_denied_explanation, R.string.settings) {
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            // The explanation's action opens the system details page for this fixed package name,
            // where the user can grant the denied permission by hand.
            intent.data = Uri.fromParts("package", "com.smartpanics.android.safealert", null)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    private fun updateBluetoothIcon() {
        val serviceRunning = RenvaTroApplication.getInstance().isButtonServiceRunning()
        if (serviceRunning) {
            // The same image is shown after a scan start below, so the running service and a newly
            // started scan look the same on screen.
            ivBluetooth.setImage(2131231057)
        } else {
            // The icon falls back to the idle image when Bluetooth is off, when the configured
            // button type is not 4, or when the service turns out to be running by now. Only a
            // type 4 button with Bluetooth on leads to a scan start below.
            if (isBluetoothOff() || RenvaTroApplication.getConfig().buttonType() != 4 || RenvaTroApplication.getInstance().isButtonServiceRunning()) {
                ivBluetooth.setImage(2131230847)
                return
            }
            // The button is configured but its service is not running: start scanning for it
            RenvaTroApplication.getInstance().startServiceAction(PriderenButtonService::class.java, "START_SCAN")
            ivBluetooth.setImage(2131231057)
        }
    }

    private fun stopApplication() {
        // The pattern yyyyMMddHHmmss always yields 14 characters, so substring(0, 8) is the date
        // part and substring(8, 14) the time; for example "20240131235959" splits into "20240131"
        // and "235959". The US locale keeps the digits ASCII whatever the device language is, so
        // the fixed offsets always hold.
        val date = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        val logger = EventLogger()
        val day = date.substring(0, 8)
        val time = date.substring(8, 14)
        logger.log("Application stop", day, time, "", "", "")
        // The stop event is logged before finish() so that it is recorded while the activity still
        // exists.
        finish()
    }

    private fun handleButtonIntent() {
        try {
            // Without extras, or without EXTRA_FROM_BUTTON set to true, this does nothing. An
            // action other than PANIC, MEDICAL or FIRE is also ignored, though awaitingButton is
            // still cleared first.
            if (intent.extras != null) {
                val extras = intent.extras!!
                if (extras.getBoolean("EXTRA_FROM_BUTTON", false)) {
                    awaitingButton = false
                    if (ButtonConfig.getAction() == ButtonAction.PANIC) {
                        onPanicAction()
                    } else if (ButtonConfig.getAction() == ButtonAction.MEDICAL) {
                        onMedicalAction()
                    } else if (ButtonConfig.getAction() == ButtonAction.FIRE) {
                        onFireAction()
                    }
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun openAlarmMap(value: Any) {
        // The selection callback hands over an untyped value. Anything that is not a String throws
        // ClassCastException here.
        val alarm = value as String
        // The alarm is selected before its code and cancel code are looked up, in the same order
        // that sendAlarm uses.
        AlarmSelection.select(alarm)
        val intent = Intent(this, MapAlarmsActivity::class.java)
        intent.putExtra("code", RenvaTroApplication.getAlarmCode(alarm))
        intent.putExtra("cancelCode", RenvaTroApplication.getCancelAlarmCode(alarm))
        intent.putExtra("alarm", alarm)
        startActivity(intent)
    }

    private fun showViewPager() {
        Log.d(TAG, "showViewPager: ")
        viewPager.visible()
        flFunciones.gone()
    }

    private fun sendAlarm(value: Any) {
        // As in openAlarmMap, the value must be a String alarm name or the cast throws.
        val alarm = value as String
        AlarmSelection.select(alarm)
        RenvaTroApplication.getInstance()
            .sendAlarm(
                alarm, RenvaTroApplication.getAlarmCode(alarm), RenvaTroApplication.getCancelAlarmCode(alarm),
                UrlBuilder.getInstance().build(Endpoint("/handler/SmartPanicsAlarmHandler" + UrlParams.build(true))),
                RenvaTroApplication.getInstance().lastLocation()
            )
    }

    private fun checkGpsEnabled() {
        // The dialog is shown only when GPS is off. Its button result goes to onGpsDialogClick.
        if (!isGpsEnabled()) {
            InfoDialog(
                this, null, getString(R.string.message_gps), true,
                getString(R.string.configuration_gps_android)
            ) { o -> onGpsDialogClick(o) }.show()
        }
    }
}
