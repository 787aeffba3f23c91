/*
 * Runs the app's main screen: a tab pager fed by HomePagerAdapter, plus a function frame
 * (flFunciones) into which menu entries, notifications, banners and alarm screens are swapped,
 * with back presses returning to the tabs. Alarm requests from the tabs, widget broadcasts, the
 * hardware button and launch intents pass an optional device-lock check and an optional
 * confirmation dialog, then reach MapAlarmsActivity or the alarm service. Each login refreshes the
 * configuration and starts a chain of loaders that onStep and onError move forward. The companion
 * keeps a weak reference to the live activity, so static helpers called from other screens can
 * reach its views.
 */
package com.renvatro.android.smartpanicsNG.features.home

import android.Manifest
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.smartpanics.android.safealert.R
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.renvatro.android.smartpanicsNG.application.AppFlags
import com.renvatro.android.smartpanicsNG.application.ApplicationHelper
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.application.ServerConfig
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity
import state.AppState
import com.renvatro.android.smartpanicsNG.domain.AccountItem
import com.renvatro.android.smartpanicsNG.domain.AlarmItem
import com.renvatro.android.smartpanicsNG.domain.AlarmOption
import com.renvatro.android.smartpanicsNG.domain.MapItem
import app.event.EventsFragment
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity
import com.renvatro.android.smartpanicsNG.features.btbutton.BtButtonHomeFragment
import com.renvatro.android.smartpanicsNG.features.btbutton.BtButtonFragment
import com.renvatro.android.smartpanicsNG.features.btbutton.ConfigurationActivity
import com.renvatro.android.smartpanicsNG.features.btbutton.service.PriderenButtonService
import com.renvatro.android.smartpanicsNG.features.connection.ServerFragment
import com.renvatro.android.smartpanicsNG.features.environment.EnvironmentFragment
import com.renvatro.android.smartpanicsNG.features.requestservice.RequestServiceFragment
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment
import com.renvatro.android.smartpanicsNG.features.settings.SettingsFragment
import com.renvatro.android.smartpanicsNG.features.settings.SuggestClientFragment
import com.renvatro.android.smartpanicsNG.features.settings.myalarms.SettingsMyAlarmsFragment
import com.renvatro.android.smartpanicsNG.features.settings.test.SettingsTestFragment
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import com.renvatro.android.smartpanicsNG.receiver.BTAlarmReceiver
import com.renvatro.android.smartpanicsNG.receiver.BluetoothStateChangedReceiver
import com.renvatro.android.smartpanicsNG.receiver.LocationProviderIntentReceiver
import com.renvatro.android.smartpanicsNG.service.impl.RenvaTroMessagingService
import com.renvatro.android.smartpanicsNG.service.impl.SendMyLocationService
import accounts.AccountsFragment
import ad.banner.AdBannerDto
import ad.banner.AdBannerMapperKt
import alarm.Alarm
import alarm.AlarmFragment
import alarmlog.AlarmLogger
import alarm.AlarmState
import app.alert.ui.CancelAlarmDialog
import app.alert.ui.CancelAlarmDialog2
import app.alert.ui.ConfirmDialog
import app.alert.ui.DialogFactory
import app.alert.ui.ImagePickerDialog
import app.alert.ui.ResultCallback
import app.alerts.AlertsFragment
import app.config2.LoginResponse
import app.config2.MainFunction
import app.groupmap.GroupFragment
import app.login.LoginBody
import app.medical.data.RelatedPersonsLoader
import app.movil.MovilesFragment
import app.remote.AlertPoster
import app.ui.AccountsFragment as CommandsFragment
import app.ui.binding.HomeBinding
import app.video2.SettingsFragment2
import app.webview.WebViewFragment
import account.Credentials
import app.ui.adapter.ItemAdapter
import base.BaseActivity
import bluetooth.BluetoothConnector
import button.ButtonConfig
import callback.ResultCallback as ResultObserver
import ch.OutgoingMessage
import ch.SmsCallback
import chat.ChatFragment
import cf.NotificationCenterFragment
import common.BatteryOptimizationHelper
import common.ConfigChangeEvent
import dealer.DealerUtils
import dh.AlarmMessage
import dh.AudioMessage
import dh.HandlerUrl
import dh.MessageQueue
import dh.UploadRequest
import dialogs.LoadingDialog
import extensions.autoScroll
import extensions.hide
import extensions.setImage
import extensions.show
import helpers.ButtonAction
import helpers.ConfirmHelper
import helpers.PermissionHelper
import http.HttpGetRequest
import http.HttpPutStringRequest
import http.ResponseListener
import device.DeviceInfo
import inbox.InboxFragment
import xg.RequestMode
import oe.HomePagerAdapter
import oe.NotificationState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import mainthread.MainThreadScheduler
import scheduler.IoScheduler
import rh.AlarmEventListener
import rh.AppSettings
import util.DeviceUtils
import rh.FileUtils
import rh.Image
import rh.ImageSettings
import rh.ReceiverRegistrar
import service.loader.GeofenceListLoader
import service.loader.GeofenceRequestTask
import service.loader.GeofenceSync
import service.loader.LoadListener
import service.loader.SecurityModulesLoader
import surveys.SurveysFragment
import th.ViewUtils
import tracking.TrackingSettings
import util.HtmlUtils
import util.UrlParams
import imaging.PhotoUrls
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Implements the callbacks that tab pages, loaders and the location manager call back into. These
 * cover alarm requests (onSosRequested, onFireRequested, onAssistanceRequested,
 * onOnTheWayRequested, onCodedAlarm, onSimpleAlarm, onPanicAlarm, onTimedAlarm), loader progress
 * (onStep, onError) and location updates. The callbacks that touch views expect bindViews and
 * setupTabs to have run first.
 */
class HomeActivity : BaseActivity(), LocationListener, AlarmEventListener,
    AlarmFragment.AlarmInteractionListener, LoadListener {

    /**
     * A single-method interface declared with fun, so a Kotlin lambda can stand in for it; it
     * carries one Boolean result to the caller.
     */
    fun interface BooleanCallback {
        fun onResult(value: Boolean)
    }

    companion object {
        /**
         * Log tag: the simple class name behind an "@-" prefix, which gives "@-HomeActivity".
         */
        val TAG = "@-" + HomeActivity::class.java.simpleName
        private var isBound = false
        /**
         * Set through setMenuEnabled. The next onResume moves the pager to the environment page
         * and clears the flag, so each request causes a single jump.
         */
        private var selectEnvironmentPage = false

        /**
         * A weak reference, so holding the activity here does not keep a destroyed instance alive.
         * onCreate fills it through setActivity. The helpers below that touch views read it with
         * ?.get() and skip that work once it is null or cleared.
         */
        @JvmStatic
        var instanceRef: WeakReference<HomeActivity>? = null
            private set
        /**
         * Classes compared by exact class in navigate: opening an instance of one of them hides
         * the ads banner. A subclass of a listed class does not match.
         */
        private val settingsFragments: List<Class<*>> = listOf(
            SettingsTestFragment::class.java,
            ServerFragment::class.java, SettingsMyAlarmsFragment::class.java,
            BtButtonFragment::class.java, BtButtonHomeFragment::class.java,
            ConfigurationActivity::class.java, SeguridadFragment::class.java, SuggestClientFragment::class.java
        )

        /**
         * Refreshes only the notification icons, through refreshView; instanceRef and the other
         * companion fields keep their values.
         */
        @JvmStatic
        fun clearCompanion() {
            refreshView()
        }

        /**
         * Receives the answer of the GPS dialog from checkGpsEnabled. True opens the system
         * location settings; false does nothing. The Boolean cast happens at the call site, so a
         * non-Boolean answer throws there.
         */
        private fun onLocationToggle(inst: HomeActivity, enabled: Boolean) {
            if (enabled) {
                val intent4 = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                inst.startActivity(intent4)
            }
        }

        /**
         * Puts the agreement text into the terms overlay and shows it. The overlay stays up until
         * onTermsAccepted hides it; declining leaves it on screen.
         */
        private fun showTerms(inst: HomeActivity, content: String) {
            val dialogView1 = inst.tvLicense

            dialogView1.text = content
            ViewUtils.show(inst.rlTerms)
        }

        /**
         * Routes an alarm name by AppFlags.panicMode: in panic mode, sendAlarm starts the alarm
         * service directly; otherwise openAlarmMap opens the map screen. Both cast result to
         * String, so any other type throws.
         */
        private fun dispatchResult(inst: HomeActivity, result: Any) {
            if (AppFlags.panicMode) {
                inst.sendAlarm(result)
            } else {
                inst.openAlarmMap(result)
            }
        }

        /**
         * Result of the CancelAlarmDialog2 built in showPendingAlarmDialog. startOnMyWayAlarm
         * ignores the value and opens the ON MY WAY map.
         */
        private fun onNetworkEvent(inst: HomeActivity, result: Any?) {
            inst.startOnMyWayAlarm(result)
        }

        fun setInstance(instance: WeakReference<HomeActivity>?) {
            instanceRef = instance
        }

        /**
         * Null both when no instance was ever set and when the referenced activity has been
         * collected.
         */
        fun getInstance(): HomeActivity? {
            return if (instanceRef == null) null else instanceRef!!.get()
        }

        fun setActivity(activity: HomeActivity) {
            instanceRef = WeakReference(activity)
        }

        /**
         * Only records the request; nothing moves until the next onResume reads it.
         */
        @JvmStatic
        fun setMenuEnabled(enabled: Boolean) {
            selectEnvironmentPage = enabled
        }

        fun getTag(): String = TAG

        /**
         * Runs resetDisplay on the live activity; with no live activity it does nothing.
         */
        @JvmStatic
        fun refreshModules() {
            instanceRef?.get()?.let {
                it.resetDisplay()
            }
        }

        /**
         * Called as each tab or menu screen comes back on screen: brings the notification icons up
         * to date, leaving the shown screen as it is.
         */
        @JvmStatic
        fun dispose() {
            refreshView()
        }

        // Set when an alert was sent from AlertaComposeActivity, so home reloads its data.
        @JvmStatic
        var refreshRequired = false

        /**
         * Replaces the function frame and adds the change to the back stack, so back returns to
         * the previous fragment. A null fragment is ignored. The ads banner is hidden when the
         * fragment's class is in settingsFragments.
         */
        @JvmStatic
        fun navigate(fm: FragmentManager, f: Fragment?) {
            Log.d(getTag(), "navigate: ${f?.javaClass}")
            f?.let {
                instanceRef?.get()?.let { activity ->
                    if (settingsFragments.contains(it.javaClass)) {
                        ViewUtils.hide(activity.adsViewPager)
                    }
                }
                // The transaction commits asynchronously, so the new fragment is not yet in
                // flFunciones when this returns. showViewPager runs executePendingTransactions
                // before it looks the frame up, which lets it see such pending screens.
                // addToBackStack lets onBackPressed pop back to the previous screen.
                fm.beginTransaction()
                    .replace(R.id.flFunciones, it)
                    .addToBackStack(null)
                    .commit()
            }
        }

        /**
         * Swaps the frame without adding a back stack entry. With the stack empty, as showSettings
         * leaves it, back from this screen takes onBackPressed's empty-stack path and returns to
         * the tabs. A null fragment throws at the !!, whereas navigate ignores null.
         */
        @JvmStatic
        fun changeView(fm: FragmentManager, f: Fragment?) {
            Log.d(getTag(), "changeView: ${f?.javaClass}")
            fm.beginTransaction()
                .replace(R.id.flFunciones, f!!)
                .commit()
        }

        /**
         * Asks NotificationCenterFragment to recount notifications, handing it a
         * NotificationIconListener bound to the live activity. Without a live activity, nothing is
         * requested.
         */
        @JvmStatic
        fun refreshView() {
            instanceRef?.get()?.let { activity ->
                NotificationCenterFragment.refreshNotifications(NotificationIconListener(activity))
            }
        }

        /**
         * Shows the tabs again (showViewPager also empties the function frame) and refreshes the
         * menu and tracking views; the selected page does not change.
         */
        @JvmStatic
        fun showModuleAlarms() {
            Log.d(getTag(), "showModuleAlarms: ")
            instanceRef?.get()?.let {
                it.showViewPager()
                it.resetDisplay()
            }
        }

        /**
         * Selects the page whose tab icon has the same resource id that onTimedAlarm uses for type
         * 3, then shows the pager in place of the frame.
         */
        @JvmStatic
        fun showModuleAlerts() {
            instanceRef?.get()?.let { activity ->
                val pagerView = activity.viewPager
                pagerView.setCurrentItem(activity.pagerAdapter.getIndexForIcon(2131231251))
                activity.showViewPager()
                Log.d(getTag(), "showModuleAlerts: ")
            }
        }

        /**
         * Only hides the icon. The next onResume or notification broadcast shows it again when a
         * button type is configured and Bluetooth is available.
         */
        @JvmStatic
        fun hideBluetoothIcon() {
            instanceRef?.get()?.let {
                val btIcon = it.ivBluetooth
                ViewUtils.hide(btIcon)
            }
        }

        /**
         * Bitmaps are released on every tab selection: asks the runtime to reclaim the ones the
         * closed screens left behind.
         */
        @JvmStatic
        fun clearBitmaps() {
            // System.gc() only requests a collection; the runtime may run one later or not at all.
            System.gc()
        }
    }

    // Views of R.layout.activity_home, assigned in bindViews
    private lateinit var binding: HomeBinding
    lateinit var imgNotifCenter: ImageView
    private lateinit var mSlidingTabLayout: TabLayout
    lateinit var buttonNavView: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivTracking: ImageView
    private lateinit var ivTrackingDistance: ImageView
    private lateinit var ivBluetooth: ImageView
    private lateinit var llNotifCenter: LinearLayout
    private lateinit var llAdditionalMainFunction: LinearLayout
    private lateinit var llServicioTecnico: LinearLayout
    private lateinit var llComandos: LinearLayout
    private lateinit var llConfig: LinearLayout
    private lateinit var tvAdditionalMainFunction: TextView
    private lateinit var ivAdditionalMainFunction: ImageView
    private lateinit var tvServicioTecnico: TextView
    private lateinit var tvComandos: TextView
    private lateinit var llMenuH: LinearLayout
    private lateinit var flFunciones: FrameLayout
    private lateinit var btnCerrar: ImageView
    private lateinit var ivImage: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvTel: TextView
    private lateinit var viewPager: CustomSwipeViewPager
    private lateinit var llTrackOptHide: LinearLayout
    private lateinit var layoutTrackingOptions: LinearLayout
    private lateinit var btnUpdatePos: CardView
    private lateinit var btnHideMode: SwitchCompat
    private lateinit var tvLicense: TextView
    private lateinit var rlTerms: RelativeLayout
    private lateinit var btnCancel: CardView
    private lateinit var btnOk: CardView
    private lateinit var bottomLayout: LinearLayout
    /**
     * The ads banner pager: navigate hides it for the settings screens, and loadBanners fills it
     * and auto-scrolls it.
     */
    lateinit var adsViewPager: ViewPager2

    /**
     * Created in setupTabs. onBackPressed, onActivityResult, updateAdditionalMainFunction and the
     * companion's showModuleAlerts read it, so setupTabs must run before any of them; onCreate
     * calls it before setupClickListeners.
     */
    private lateinit var pagerAdapter: HomePagerAdapter
    /**
     * Obtained in initServices. onLocationChanged dereferences it with !!, so it must be set
     * before any location update arrives.
     */
    private var locationManager: LocationManager? = null
    private var loadingDialog: LoadingDialog? = null
    private var restoredFromBundle = false
    private var previousTitle: String? = null
    /**
     * Holds TrackingSettings.getTrackingState(), copied in initTrackingUi; the value 2 shows the
     * tracking icons.
     */
    private var alarmCounter = 0
    /**
     * The startup prompt currently up (notification permission, battery, or settings dialog).
     * checkStartupState dismisses it once every check passes, and a negative answer in the
     * settings dialog dismisses it too.
     */
    private var currentDialog: Dialog? = null
    /**
     * The dialog that starts an ON MY WAY alarm. onPause dismisses it while it is showing. The ON
     * MY WAY broadcast dismisses and clears it before the pending-alarm dialog takes over.
     */
    var dialog: Dialog? = null
    /**
     * Null until an alarm option maps. updateAdditionalMainFunction sets it to null when the
     * adapter maps none. onAdditionalFunctionClick reads it with !!.
     */
    private var additionalFunction: AlarmOption? = null
    private var awaitingButton = false
    private var photoFile: File? = null
    private var photoPath: String? = null
    private var photoTimestamp: String? = null
    /**
     * Position in navigationSteps of the module load in progress. It only ever grows; once it
     * passes the last entry, onStep and onError load nothing more.
     */
    private var navigationStepIndex = 0
    /**
     * Absolute path of the profile image file made by createImageFile. After the camera or gallery
     * returns, loadImage displays it and uploadPhoto sends it.
     */
    private var pendingCode: String? = null
    /**
     * File-name part of pendingCode, taken from buildImageName; uploadPicture writes it to the
     * account as the user's image name.
     */
    private var pendingCancelCode: String? = null
    /**
     * Queue id of the alarm handler URL enqueued in initServices. sendTermsDeclined queues its
     * message under it, and onDestroy cancels it.
     */
    private var alarmHandlerId: Long = 0
    private var alarmManager: AlarmManager? = null
    private var alarmIntent: PendingIntent? = null
    private var menuVisible = false
    private var retryCounter = 0
    private var bluetoothRequested = false
    private var alarmInProgress = false
    private var gpsChecked = false
    private var permissionsRequested = false
    private var pendingAlarmName: String? = null
    private var lastBackPressTime: Long = 0
    private var pendingIntent: PendingIntent? = null
    private var lastAlarm: String? = null
    private var progressDialog: Dialog? = null
    private var userEmail: String? = null
    /**
     * These are the step values passed to loadModule in order. goToNextStep starts from position 1,
     * so the first entry is never shown by that method.
     */
    private val navigationSteps = intArrayOf(1, 2, 3, 5)

    private var isInitialized = false
    private var isResumed = false
    private var isWaitingResult = false
    private var retryCount = 0

    /**
     * Created in initServices. refreshCommandViews, the technical-service and commands taps, and
     * restartIfSessionValid read it with !!, so initServices must run first. Its two states drive
     * the menu rows: 0 hides a row, 1 gives it white text, any other value greys the text, and 2
     * also makes taps on the row do nothing.
     */
    private var messageManager: NotificationState? = null
    /**
     * Ads banners from the last non-empty fetch in loadBanners(). It stays null until then, and
     * updateBanner reads it with !!.
     */
    private var items: List<AlarmItem>? = null
    /**
     * Holds the queue id of the upload request made in uploadPhoto; the image message is queued
     * under that id.
     */
    private var lastBannerTime: Long = 0

    /**
     * Assigned by registerGpsReceiver, registerOnMyWayReceiver and registerWidgetReceiver, all
     * called from onCreate. onDestroy unregisters the last two, so they must have been registered
     * by then.
     */
    private lateinit var stateGPS: BroadcastReceiver
    private lateinit var onMyWayReceiver: BroadcastReceiver
    private lateinit var widgetAlarmReceiver: BroadcastReceiver

    /**
     * The account row whose IMEI matches this device, found by loadAlarmImage. buildImageName and
     * uploadPicture read it with !!, so the profile-photo flow needs that lookup to have matched
     * first.
     */
    private var currentItem: AccountItem? = null
    private var cachedStringY: String? = null
    private var flagR = false
    private var flagS = false
    /**
     * The tab title saved when a frame screen opens (in onMenuClick, openNotificationCenter and
     * onCodedAlarm); onBackPressed writes it back when the tabs return.
     */
    private var defaultTitle = ""
    /**
     * Tracking distance from TrackingSettings; initTrackingUi chooses the distance icon from it.
     */
    private var counterT: Int = 0
    /**
     * Mirror of the stored hide mode: initTrackingUi loads it, onHideModeClick flips and stores
     * it, and updateHideModeIcon shows it.
     */
    private var hideMode: Boolean = false

    /**
     * When true, the next onResume logs in again regardless of how long ago the last login was,
     * then clears the flag.
     */
    private var refreshPending: Boolean = false

    /**
     * The pending ON MY WAY dialog from showPendingAlarmDialog. onMyWayReceiver updates its timer;
     * on an empty time it dismisses the dialog and sets this back to null, so a later broadcast
     * opens a new one.
     */
    private var navigationDrawer: CancelAlarmDialog2? = null
    /**
     * Created in initServices and disposed in onDestroy.
     */
    private var relatedPersonsLoader: RelatedPersonsLoader? = null
    private var bluetoothFlag = false
    private var userLearnedDrawer = false
    private var servicesStarted = false
    /**
     * Set when the battery prompt is declined or cancelled. It turns shouldShowBatteryDialog off,
     * so this instance skips the third startup check (the settings prompt of showConfirmDialog2)
     * from then on.
     */
    private var additionalFunctionFlag = false
    /**
     * The Bluetooth connector singleton, started in initBluetooth.
     */
    private lateinit var bluetoothLeHelper: BluetoothConnector

    private var flagY = false
    private var alarmActive = false
    /**
     * Read by showAlarmConfirmation: true puts a confirmation dialog before the alarm; false opens
     * the alarm map at once.
     */
    private var askConfirmation = false
    /**
     * Saved in onSaveInstanceState and read back by restoreState under the same key.
     */
    private var counter = 0

    /**
     * The last PUT request from uploadPicture, kept so onDestroy can cancel it if it is still
     * running.
     */
    private var deviceState: HttpPutStringRequest? = null
    private var currentIndex = 0
    private var isStarted = false
    private var isReady = false
    private var viewsBound = false

    private var stateFlag = false
    private var extraFlag = false
    private var logDate: String = DeviceUtils.now()
    private var isRunning = false
    /**
     * Written into the log entry when the ON MY WAY photo (request 1888) returns.
     */
    private var pictureName: String? = null
    /**
     * Registered in initServices and unregistered in onDestroy.
     */
    private val bluetoothStateReceiver = BluetoothStateChangedReceiver()
    /**
     * Registered in onResume for "NOTIFICATION_FILTER". A showBadge extra of true switches both
     * notification icons to their badged images and refreshes the menu rows. False or a missing
     * extra only refreshes the tracking views and leaves the icons as they were. In both cases the
     * Bluetooth icon is shown when a button type is set and Bluetooth is available.
     */
    private val bannerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(getTag(), "notificationReceiver: ")
            if (intent.getBooleanExtra("showBadge", false)) {
                ViewUtils.setImage(imgNotifCenter, R.drawable.ic_centro_not_on)
                ViewUtils.setImage(buttonNavView, R.drawable.menu_notif)
                refreshCommandViews()
            } else {
                initTrackingUi()
            }

            if (RenvaTroApplication.getAppSettings().getButtonType() != 0 && DeviceInfo.isBluetoothAvailable()) {
                showBluetoothIcon()
            }
        }
    }

    // NAK_BROADCAST: the account is gone (a login reply without it); the main screen closes and the
    // launcher opens.
    private val nakReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // finish() runs first, so this instance is already leaving the back stack when the
            // splash screen starts, and back cannot return to it.
            finish()
            startActivity(Intent(this@HomeActivity, SplashActivity::class.java))
        }
    }

    private fun onAdditionalFunctionClick(view: View) {
        // When the function is disabled the tap is ignored. The !! means additionalFunction
        // must already be set once this view is clickable.
        if (additionalFunction!!.isEnabled) {
            // popBackStack with a null name and flags 1 (POP_BACK_STACK_INCLUSIVE) clears the
            // whole back stack. The function screen opened next is then the only entry, and one
            // back press returns to the tabs.
            supportFragmentManager.popBackStack(null, 1)
            // createFragment matches the option title against the upper-cased tab labels; a title
            // that matches none makes createFragment throw.
            navigate(supportFragmentManager, createFragment(additionalFunction!!.title))
            showFunctions()
            tvTitle.text = findFunctionName(additionalFunction!!.title)
            // Colour 0 is fully transparent, so the tab indicator disappears while a frame screen
            // is shown. The same call follows each frame-opening path below.
            mSlidingTabLayout.setSelectedTabIndicatorColor(0)
            llMenuH.hide()
        }
    }

    private fun onPermissionDialogClosed(dialog: DialogInterface) {
        // Reruns the startup checks only while the notification permission state is still not 0;
        // otherwise closing the dialog ends the prompts for now.
        if (PermissionHelper.state(this) != 0) {
            checkStartupState()
        }
    }

    private fun onNotificationsClick(view: View) {
        // Clears the back stack like the other menu entries. Unlike openNotificationCenter, it
        // does not save the tab title itself.
        supportFragmentManager.popBackStack(null, 1)
        navigate(supportFragmentManager, NotificationCenterFragment())
        showFunctions()
        tvTitle.text = HtmlUtils.fromHtml(getString(R.string.notification_center))
        mSlidingTabLayout.setSelectedTabIndicatorColor(0)
        llMenuH.hide()
    }

    private fun onDraviToClick(view: View) {
        // Taps are ignored while the technical-service state is 2; at 0, refreshCommandViews has
        // already hidden the row.
        if (messageManager!!.serviceState != 2) {
            supportFragmentManager.popBackStack(null, 1)
            navigate(supportFragmentManager, RequestServiceFragment())
            showFunctions()
            tvTitle.text = HtmlUtils.fromHtml(getString(R.string.awcc_technical_service))
            mSlidingTabLayout.setSelectedTabIndicatorColor(0)
            llMenuH.visibility = View.GONE
        }
    }

    private fun onCommandsClick(view: View) {
        // Same rule as the technical-service entry, applied to the commands state. The title is
        // copied from tvComandos, which refreshCommandViews filled with the configured or default
        // label.
        if (messageManager!!.commandsState != 2) {
            supportFragmentManager.popBackStack(null, 1)
            navigate(supportFragmentManager, CommandsFragment())
            showFunctions()
            tvTitle.text = tvComandos.text.toString()
            mSlidingTabLayout.setSelectedTabIndicatorColor(0)
            llMenuH.hide()
        }
    }

    private fun showNotificationPermissionDialog() {
        // Accepting and cancelling both lead to the notification permission request, so the dialog
        // cannot be left without the request being made. It is stored as currentDialog so
        // checkStartupState can dismiss it.
        val dialog = ConfirmDialog.show(
            this, null,
            resources.getString(R.string.permissions_notifications), false,
            resources.getString(R.string.accept)
        ) { PermissionHelper.requestNotificationPermission(this, null) }
        dialog.setOnCancelListener { PermissionHelper.requestNotificationPermission(this, null) }
        dialog.show()
        currentDialog = dialog
    }

    private fun onProfileMenuClick(view: View) {
        showImageSourceDialog()
        llMenuH.hide()
    }

    private fun onCloseMenuClick(view: View) {
        llMenuH.hide()
    }

    private fun onMenuItemClick(view: View) {
        showSettings()
        llMenuH.hide()
    }

    private fun loadBanners(list: List<AlarmItem>) {
        // autoScroll runs in lifecycleScope with a 5000 ms (5 s) step, so scrolling stops when the
        // activity's lifecycle ends. Tapping a banner opens its url in a WebViewFragment on the
        // back stack and hides the banner; onBackPressed calls updateBanner, which can show it
        // again.
        adsViewPager.show()
        adsViewPager.autoScroll(lifecycleScope, 5000L)
        val adapter = ItemAdapter(list) { item ->
            Log.d(TAG, "loadRenvatroBanner url: " + item.url)
            val fragment = WebViewFragment(item.url)
            navigate(supportFragmentManager, fragment)
            showFunctions()
            adsViewPager.hide()
        }
        adsViewPager.adapter = adapter
    }

    private fun showImageSourceDialog() {
        // The picker reports 0 for the gallery and 1 for the camera. Any other value is ignored,
        // and a value that is not an Int throws on the cast.
        ImagePickerDialog(this) { o ->
            when (o as Int) {
                0 -> openGalleryPicker()
                1 -> capturePhoto()
            }
        }.show()
    }

    // Advances to the next navigation step, if there is one left
    private fun goToNextStep() {
        // Trace: performLogin loads navigationSteps[0], the value 1. Each onStep or onError then
        // moves the index to 1 (value 2), then 2 (value 3), then 3 (value 5). loadModule has no
        // branch for 5, so no loader starts and no further callback comes.
        val index = navigationStepIndex + 1
        navigationStepIndex = index
        if (index < navigationSteps.size) {
            loadModule(navigationSteps[index])
        }
    }

    private fun restoreState(bundle: Bundle?) {
        // Only a fresh start (no saved bundle) handles the launch intent's alarm request. A
        // recreated activity restores its counter instead, so recreation does not start the alarm
        // a second time.
        if (bundle == null) {
            handleIntent(intent)
        } else {
            counter = bundle.getInt("selected_navigation_drawer_group_position")
            restoredFromBundle = true
        }
    }

    /**
     * Logs in to the given server with its stored user and password. The reply goes to
     * ConnectionCallback, which loads the session from it or, on failure, logs the host and port.
     */
    private fun connectToServer(server: ServerConfig) {
        val callback = ConnectionCallback(server)
        // The request does its work on the background scheduler and reports back on the main
        // thread, so the callback can touch views. The login goes to the stored server, that is server.
        val request = AlertPoster(IoScheduler.get(), MainThreadScheduler.get())
        request.setPayload(LoginBody(server.user, server.password))
        request.execute(callback)
    }

    /** The reply of connectToServer: the session is loaded from it (loadUserSession). */
    private inner class ConnectionCallback(private val server: ServerConfig) : ResultObserver<LoginResponse>() {
        override fun onSuccess(response: LoginResponse) {
            loadUserSession(response)
        }

        override fun onError(e: Throwable) {
            // Only logs and shows a toast; the session and configuration stay as they were.
            AlarmLogger().insertLog("Unable to connect to the server ${server.host}:${server.port}, contact your provider. ${e.message}")
            Toast.makeText(this@HomeActivity, resources.getString(R.string.login_error), Toast.LENGTH_LONG).show()
        }

        override fun onComplete() {
        }
    }



    private fun openNotificationCenter(fragment: Fragment) {
        // The tabs' title is saved before it is replaced, so back to the tabs puts it back (as the
        // menu does). Unlike the menu entries, this does not clear the back stack.
        if (!flFunciones.isShown) defaultTitle = tvTitle.text.toString()
        navigate(supportFragmentManager, fragment)
        showFunctions()
        tvTitle.text = HtmlUtils.fromHtml(getString(R.string.notification_center))
        mSlidingTabLayout.setSelectedTabIndicatorColor(0)
    }

    private fun showSnackbar(messageRes: Int, actionRes: Int, listener: View.OnClickListener) {
        // Anchored to the activity's content root. The action button runs listener, and the bar
        // closes itself after LENGTH_LONG.
        Snackbar.make(findViewById<View>(android.R.id.content)!!, resources.getString(messageRes), Snackbar.LENGTH_LONG)
            .setAction(getString(actionRes), listener)
            .show()
    }

    private fun showActiveSosAlarm() {
        // Called on every onResume. While the panic flag is set, each return to this screen brings
        // the map screen forward with the SOS alarm and cancel codes.
        if (RenvaTroApplication.getInstance().isPanicActive()) {
            val intent = Intent(RenvaTroApplication.getInstance(), MapAlarmsActivity::class.java)
            intent.putExtra("code", RenvaTroApplication.getAppSettings().getSosAlarmCode())
            intent.putExtra("cancelCode", RenvaTroApplication.getAppSettings().getSosCancelAlarmCode())
            intent.putExtra("alarm", "SOS")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
            startActivity(intent)
        }
    }

    private fun showPermissionDeniedSnackbar() {
        // Opens the system details page of the package named by the literal, where the user can
        // grant the storage permission that was denied for the gallery.
        showSnackbar(R.string.permission_denied_explanation, R.string.settings) {
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", "com.smartpanics.android.safealert", null)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    private fun updateBluetoothIcon() {
        // Three outcomes. If the button service is running, one icon is shown. Otherwise, when
        // Bluetooth is off or the button type is not 4, a second icon is shown and nothing else
        // happens. In the remaining case the service is started with "START_SCAN" and the first
        // icon is shown.
        val serviceRunning = RenvaTroApplication.getInstance().isServiceRunning(PriderenButtonService::class.java)
        if (serviceRunning) {
            ivBluetooth.setImage(2131231057)
        } else {
            if (!RenvaTroApplication.getInstance().isBluetoothActive() || RenvaTroApplication.getAppSettings().getButtonType() != 4 || RenvaTroApplication.getInstance().isServiceRunning(PriderenButtonService::class.java)) {
                ivBluetooth.setImage(2131230847)
                return
            }
            // The button is configured but its service is not running: start scanning for it
            RenvaTroApplication.getInstance().startButtonService(PriderenButtonService::class.java, "START_SCAN")
            ivBluetooth.setImage(2131231057)
        }
    }

    private fun stopApplication() {
        // The stamp has the form yyyyMMddHHmmss: characters 0 to 7 become the day and characters 8
        // to 13 the time passed to the log entry.
        val date = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        val logger = AlarmLogger()
        val day = date.substring(0, 8)
        val time = date.substring(8, 14)
        logger.insertLogEntry("Application stop", day, time, "", "", "")
        finish()
    }

    private fun handleButtonIntent() {
        // Acts only on intents flagged EXTRA_FROM_BUTTON. The configured ButtonConfig action picks
        // SOS, medical or fire, and any other action does nothing. awaitingButton is cleared
        // first, whatever the action.
        try {
            if (intent.extras != null) {
                val extras = intent.extras!!
                if (extras.getBoolean("EXTRA_FROM_BUTTON", false)) {
                    awaitingButton = false
                    if (ButtonConfig.getAction() == ButtonAction.PANIC) {
                        onSosRequested()
                    } else if (ButtonConfig.getAction() == ButtonAction.MEDICAL) {
                        onAssistanceRequested()
                    } else if (ButtonConfig.getAction() == ButtonAction.FIRE) {
                        onFireRequested()
                    }
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun openAlarmMap(value: Any) {
        // The value must be a String naming the alarm. The map screen receives the alarm and
        // cancel codes looked up from that name, and AlarmState records the selection before the
        // screen starts.
        val alarm = value as String
        AlarmState.select(alarm)
        val intent = Intent(this, MapAlarmsActivity::class.java)
        intent.putExtra("code", RenvaTroApplication.getAlarmCode(alarm))
        intent.putExtra("cancelCode", RenvaTroApplication.getCancelAlarmCode(alarm))
        intent.putExtra("alarm", alarm)
        startActivity(intent)
    }

    private fun showViewPager() {
        Log.d(TAG, "showViewPager: ")
        viewPager.show()
        flFunciones.hide()
        // The tabs come back with an empty frame: a screen left in it (Settings, put there off the back
        // stack) would come back on a later back.
        supportFragmentManager.executePendingTransactions()
        supportFragmentManager.findFragmentById(R.id.flFunciones)?.let { supportFragmentManager.beginTransaction().remove(it).commit() }
    }

    private fun sendAlarm(value: Any) {
        // The value must be a String. QUEUE_ID is the id of a freshly queued handler URL and
        // PACKET_ID a new packet number, so each call is a separate send.
        val alarm = value as String
        AlarmState.select(alarm)
        // The alarm service sends the alarm (as MapAlarmsActivity starts it).
        val service = Intent(this, com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService::class.java)
            .putExtra("QUEUE_ID", MessageQueue.getInstance().enqueue(HandlerUrl("/handler/SmartPanicsAlarmHandler" + UrlParams.build(true))))
            .putExtra("PACKET_ID", RenvaTroApplication.getInstance().nextPacketId())
            .putExtra("CODE", RenvaTroApplication.getAlarmCode(alarm))
            .putExtra("CANCEL_CODE", RenvaTroApplication.getCancelAlarmCode(alarm))
            .putExtra("ALARM", alarm)
        // From API 26, a service started from the background must go through
        // startForegroundService and then call startForeground within a few seconds; older
        // versions use startService.
        if (Build.VERSION.SDK_INT >= 26) startForegroundService(service) else startService(service)
    }

    private fun checkGpsEnabled() {
        // Only the GPS provider counts: with only network location on, the prompt still appears.
        // The dialog's answer goes to onLocationToggle.
        if (!isGpsEnabled()) {
            ConfirmDialog(
                this, null, getString(R.string.message_gps), true,
                getString(R.string.configuration_gps_android)
            ) { o -> onLocationToggle(this, o as Boolean) }.show()
        }
    }

    private fun showSettings() {

        // Clears the back stack first. changeView then adds no entry, so back from Settings finds
        // an empty stack and returns to the tabs.
        supportFragmentManager.popBackStack(null, 1)


        val biometricScan = RenvaTroApplication.getPreferences().biometricScan
        // Settings open straight away unless the security lock (biometricScan) is "true", the configuration state is 1, and
        // `SeguridadFragment` reports that setup is needed. In that case the user must confirm
        // first. Cancelling leaves the current view unchanged.
        val needsSetup = biometricScan != null && biometricScan == "true" &&
                    RenvaTroApplication.getInstance().configurationState == 1 &&
                    SeguridadFragment.isDeviceLockSecured(this)

        if (needsSetup) {
            ConfirmHelper.show(this, object : ConfirmHelper.Callback {
                override fun onCancel() {

                }

                override fun onConfirm() {
                    changeView(supportFragmentManager, SettingsFragment())
                    showFunctions()
                    tvTitle.text = HtmlUtils.fromHtml(getString(R.string.settings))
                    mSlidingTabLayout.setSelectedTabIndicatorColor(0)
                }
            })
        } else {
            changeView(supportFragmentManager, SettingsFragment())
            showFunctions()
            tvTitle.text = HtmlUtils.fromHtml(getString(R.string.settings))
            mSlidingTabLayout.setSelectedTabIndicatorColor(0)
        }

    }


    private fun checkStartupState() {

        // Checks run in a fixed order, and the first that fails shows its prompt and stops. First
        // comes notification permission (state not 0), then the battery exemption on API 30 (R)
        // and later, then the settings prompt while the app is battery-optimized and the user has
        // not declined. onResume repeats the checks, so after the user returns from a system
        // screen the next prompt, if any, appears.
        val state = PermissionHelper.state(this)
        if (state != 0) {

            showNotificationPermissionDialog()
            return
        }
        if (needsBatteryOptimizationPrompt()) {

            showBatteryDialog()
            return
        }
        if (shouldShowBatteryDialog()) {

            showConfirmDialog2()
            return
        }
        // Reached only when nothing is left to ask.
        currentDialog?.dismiss()
    }

    private fun openGalleryPicker() {
        // Below API 33, reading the gallery needs READ_EXTERNAL_STORAGE. Without it, the request
        // (code 1987) goes out, and onRequestPermissionsResult calls this method again on a grant.
        // From API 33 the picker opens directly, and its result arrives as request 1889.
        if (Build.VERSION.SDK_INT < 33 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                1987
            )
        } else {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, 1889)
        }
    }

    private fun loadUserSession(response: LoginResponse) {
        // readerIp is checked before the account is applied: its last six characters must contain
        // no ':' and the whole value must not contain "null". Example: "abc:8080" ends in
        // "c:8080", so the login-error toast shows and nothing is applied.
        val readerIp = RenvaTroApplication.getAppSettings().readerIp.trim { it <= ' ' }
        val suffix = if (readerIp != null) readerIp.takeLast(6) else null
        val password = RenvaTroApplication.getServerConfig().password

        // A reply without the SmartPanic part means the account is gone. The server config and app
        // data are cleared, and a non-cancellable dialog waits for accept. Accepting sends
        // NAK_BROADCAST, so nakReceiver closes this screen and opens the splash.
        if (response.getSmartPanic() == null) {
            AlarmLogger().insertLog(
                resources.getString(R.string.no_account)
            )
            Toast.makeText(
                this,
                resources.getString(R.string.no_account),
                Toast.LENGTH_LONG
            ).show()
            RenvaTroApplication.getInstance().resetServerConfig()
            RenvaTroApplication.getInstance().clearApplicationData()
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.nak_message)
            builder.setCancelable(false)
                .setPositiveButton(
                    R.string.accept
                ) { dialog: DialogInterface?, id: Int ->
                    this@HomeActivity.sendBroadcast(
                        Intent("com.smartpanics.android.safealert.NAK_BROADCAST")
                    )
                }
            try {
                val nakDialog = builder.create()
                nakDialog.setCanceledOnTouchOutside(false)
                nakDialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            checkNotNull(suffix)
            if (suffix.contains(":")) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.login_error),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            if (readerIp!!.contains("null")) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.login_error),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            RenvaTroApplication.getInstance().applyLoginResponse(response, false)
            RenvaTroApplication.getInstance().downloadImages(this)
            RenvaTroApplication.getInstance().updateTrackingState()
            val agreement = response.getConfig().getAGREEMENT()
            val alarmLogger = AlarmLogger()
            alarmLogger.logGoogleApiKey(RenvaTroApplication.getAppSettings().googleKey)
            GeofenceRequestTask().start(null)
            SecurityModulesLoader().start(null)
            GeofenceSync().start(null)
            checkStartupState()
            checkLicense(agreement)
            // prev pairs readerIp with the stored password; current pairs the stored user with the
            // stored password. When they differ, sendConfigIfChanged logs in again with prev.
            val prev = Credentials(readerIp, password)
            val current = Credentials(
                RenvaTroApplication.getServerConfig().user,
                RenvaTroApplication.getServerConfig().password.toString()
            )
            sendConfigIfChanged(prev, current)
        }
    }

    private fun sendConfigIfChanged(prev: Credentials, current: Credentials) {
        // Compares the two pairs by their toString text; equal text returns without making any
        // request.
        if (prev.toString() == current.toString()) {
            return
        }
        updateCredentials(prev)
    }

    // Logs in again with the given pair; LoginResponseCallback stores the server the reply names
    private fun updateCredentials(credentials: Credentials) {
        val loginUseCase = AlertPoster(IoScheduler.get(), MainThreadScheduler.get())
        loginUseCase.setPayload(LoginBody(credentials.username, credentials.password))
        loginUseCase.execute(LoginResponseCallback(credentials))
    }

    // The name of the custom tone bound to an action, kept in the default preferences
    private fun getBoundCustomToneNameDB(action: String): String? =
        PreferenceManager.getDefaultSharedPreferences(this).getString("custom_tone_$action", null)

    /**
     * True for any stored value, including an empty name; only a missing key counts as unbound.
     */
    private fun hasBoundCustomTone(action: String): Boolean = getBoundCustomToneNameDB(action) != null

    private fun uploadPhoto(action: String) {
        // An upload request carrying the session token is queued and its id kept. The image
        // (action is its path) is wrapped in an AudioMessage of type image/jpeg, sent, and queued
        // under that id. On completion, uploadPicture links the file name to the user; on failure,
        // the preview is cleared and a toast shows.
        val sessionKey = RenvaTroApplication.getSession().token
        lastBannerTime = MessageQueue.getInstance().enqueue(
            UploadRequest("/rest/upload/new?search=renvatroMiscFile", sessionKey)
        )
        val audioMsg: OutgoingMessage =
            AudioMessage(object : SmsCallback {
                override fun onSendSms(smsMessages: List<String>, smsNumber: String) {
                    RenvaTroApplication.getInstance().requestIdGenerator
                        .queueSms(smsMessages, smsNumber, true)
                }

                override fun onSendComplete(requestId: String, timestamp: Long, message: String) {
                    this@HomeActivity.uploadPicture()
                }

                override fun onSendFailed(requestId: String, timestamp: Long) {
                    ivImage.setImageBitmap(null)
                    Toast.makeText(
                        this@HomeActivity,
                        R.string.error_uploading_picture,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }, action, "image/jpeg")

        Log.d("Photo", action)
        audioMsg.send()
        MessageQueue.getInstance().enqueue(audioMsg, lastBannerTime)
    }

    private fun checkLicense(agreement: String) {
        // True when the stored dealer differs from the license key, which shows the terms overlay.
        // When they match, delayedTimestamp is stamped, restarting the six-hour count that
        // onResume uses to decide on a new login.
        val contentEquals = DealerUtils.getDealer() != RenvaTroApplication.getAppSettings().licenseKey
        Log.d(TAG, "Controlando licencia")
        if (contentEquals) {
            Log.d(TAG, "Licencia cambió, aceptar nueva")
            runOnUiThread {
                showTerms(this@HomeActivity, agreement)
            }
        } else {
            RenvaTroApplication.getInstance().delayedTimestamp = System.currentTimeMillis()
        }
    }

    private fun refreshCommandViews() {
        // The commands label comes from the configured main function keyed "FuncMisComandos",
        // found with indexOf on a MainFunction built from that key. An absent entry gives -1, the
        // lookup throws, and the catch keeps the default label. A configured name that is blank
        // after trimming, such as "  ", also falls back to R.string.my_command.
        val functions = RenvaTroApplication.getLoginResponse().config.funcionesPrincipales
        var commandsTitle = getString(R.string.my_command)
        if (functions != null) {
            try {
                commandsTitle = functions[functions.indexOf(MainFunction("FuncMisComandos"))].nombre
                val len = commandsTitle.trim { it <= ' ' }.length
                commandsTitle =
                    if (len > 0) functions[functions.indexOf(MainFunction("FuncMisComandos"))].nombre else getString(
                        R.string.my_command
                    )
            } catch (_: Exception) {
            }
        }
        tvComandos.text = HtmlUtils.fromHtml(commandsTitle)
        // Each state sets its row: 0 hides it, 1 shows it with white text, and any other value
        // shows it with grey text.
        val serviceState = messageManager!!.serviceState
        llServicioTecnico.visibility = if (serviceState == 0) View.GONE else View.VISIBLE
        val commandsState = messageManager!!.commandsState
        llComandos.visibility = if (commandsState == 0) View.GONE else View.VISIBLE
        tvServicioTecnico.setTextColor(if (serviceState == 1) Color.WHITE else getColor(R.color.darkGrayRenvaTro))
        tvComandos.setTextColor(if (commandsState == 1) Color.WHITE else getColor(R.color.darkGrayRenvaTro))
    }

    private fun registerGpsReceiver() {
        // A handler URL is queued and its id handed to LocationProviderIntentReceiver.getOrCreate;
        // the returned receiver listens for location provider changes.
        val gpsQuery = UrlParams.build(true)
        val url = "/handler/SmartPanicsAlarmHandler$gpsQuery"
        val handlerId = MessageQueue.getInstance().enqueue(HandlerUrl(url))
        stateGPS = LocationProviderIntentReceiver.getOrCreate(handlerId)
        val filter = IntentFilter("android.location.PROVIDERS_CHANGED")
        ReceiverRegistrar.register(this, stateGPS, filter, true)
    }

    private fun showNotAvailableDialog() {
        val message = getString(R.string.text_app_not_available)
        // A message text of "not_set" suppresses the dialog; any other text is shown with a single
        // accept button.
        if (!message.contentEquals("not_set")) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(message)
            builder.setCancelable(false)
                .setPositiveButton(
                    resources.getString(R.string.accept)
                ) { dialog: DialogInterface, id: Int -> dialog.dismiss() }
            val notAvailableDialog = builder.create()
            notAvailableDialog.show()
        }
    }

    private fun registerOnMyWayReceiver() {
        // Two actions arrive here. On the ON MY WAY alarm broadcast, the start dialog is dismissed
        // and cleared, and the pending dialog opens if none is up. The time extra then drives it:
        // an empty string ends the alarm (panic flag off, dialog closed and cleared), and any
        // other value updates its timer and cancel flag. A missing time extra is null, not "", so
        // it takes the update path. The image broadcast passes the intent to the pending dialog's
        // send-result handler.
        onMyWayReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    if (intent.action == "com.smartpanics.android.safealert.ON_MY_WAY_ALARM_BROADCAST") {
                        if (dialog != null) {
                            try {
                                dialog!!.dismiss()
                                dialog = null
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (navigationDrawer == null) {
                            showPendingAlarmDialog()
                        }
                        val timerText = intent.getStringExtra("ON_MY_WAY_ALARM_TIME")
                        val trackingDest = intent.getBooleanExtra("ON_MY_WAY_TRACKING_DESTINATION", false)
                        if (timerText == "") {
                            Log.d(TAG, "dismissing timer: ")
                            RenvaTroApplication.getInstance().setPanicActive(false)
                            navigationDrawer?.dismiss()
                            navigationDrawer = null
                        } else {
                            navigationDrawer?.setTimerText(timerText)
                            navigationDrawer?.setCancelFlag(trackingDest)
                        }
                    } else if (intent.action == "ON_MY_WAY_IMAGE_BROADCAST") {
                        navigationDrawer?.handleSendResult(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val filter = IntentFilter().apply {
            addAction("com.smartpanics.android.safealert.ON_MY_WAY_ALARM_BROADCAST")
            addAction("ON_MY_WAY_IMAGE_BROADCAST")
        }

        ReceiverRegistrar.register(this, onMyWayReceiver, filter, false)
    }

    private fun registerWidgetReceiver() {
        // A widget tap delivers the same extras as a launch intent, so handleIntent applies the
        // same alarm_to_send rules to it.
        widgetAlarmReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                handleIntent(intent)
            }
        }

        val filter = IntentFilter().apply {
            addAction("com.smartpanics.android.safealert.WIDGET_ALARM_BROADCAST")
        }

        ReceiverRegistrar.register(this, widgetAlarmReceiver, filter, true)
    }

    private fun createPhotoFile() {
        val sdCard =
            "${applicationContext.getExternalFilesDir(null)}/SmartPanics/"
        // Builds the ON MY WAY photo target: <device id>_yyyyMMdd_HHmmss.jpg under the app's
        // external files directory. mkdir creates only the last folder. photoFile, photoPath and
        // photoTimestamp are set together, and takePicture and sendImage read them.
        val directory = File(sdCard)
        if (!directory.exists()) directory.mkdir()
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("en_US")).format(Date())
        photoFile = File(directory, DeviceUtils.getDeviceId(this) + "_" + timeStamp + ".jpg")
        photoPath = photoFile!!.absolutePath
        photoTimestamp = timeStamp
    }

    private fun logout() {
        // Clears local data and the dealer, then sends NAK_BROADCAST, on which nakReceiver closes
        // this screen and opens the splash.
        RenvaTroApplication.getInstance().clearApplicationData()
        DealerUtils.clear()
        sendBroadcast(Intent("com.smartpanics.android.safealert.NAK_BROADCAST"))
    }

    private fun sendTermsDeclined() {

        // The progress strip stays up until the decline message completes or fails; both outcomes
        // hide it and rerun the startup checks, while the terms overlay stays shown. The message
        // is queued under alarmHandlerId with the device id and the rounded battery level.
        val packetId = RenvaTroApplication.instance.nextPacketId()

        ViewUtils.show(bottomLayout)
        MessageQueue.getInstance().enqueue(
            AlarmMessage(
                object : SmsCallback {
                    override fun onSendSms(smsMessages: List<String>, smsNumber: String) {
                        RenvaTroApplication.instance.requestIdGenerator.queueSms(smsMessages, smsNumber, true)
                    }

                    override fun onSendComplete(packetId: String, time: Long, response: String) {
                        ViewUtils.hide(bottomLayout)
                        checkStartupState()
                    }

                    override fun onSendFailed(packetId: String, time: Long) {
                        ViewUtils.hide(bottomLayout)
                        checkStartupState()
                    }

                }, Date().time, "TERMS DECLINED",
                packetId,
                0,
                "CLNA",
                DeviceUtils.getDeviceId(this),
                "0",
                "0",
                "0",
                "NULL",
                Math.round(DeviceUtils.getBatteryLevel(this)),
                0,
                "",
                "",
                "",
                "",
                "",
                ", sV"
            ), alarmHandlerId
        )
    }

    private fun onMenuClick(view: View) {
        // The tab title is saved only when no frame screen is up, so opening the menu over a frame
        // screen keeps the tabs' title rather than that screen's.
        ViewUtils.show(llMenuH)
        if (!flFunciones.isShown) {
            defaultTitle = tvTitle.text.toString()
        }
    }

    private fun sendImage() {
        // The photo is resized to at most ImageSettings.MAX_SIZE on each side before the file
        // check. A valid file is announced by a broadcast whose action string is the
        // OnMyWayService name, with both paths as extras. An invalid one is logged under the SOS
        // code and reported by a toast.
        val image = Image(photoPath)
        image.resize(ImageSettings.MAX_SIZE, ImageSettings.MAX_SIZE)
        if (FileUtils.isValidFile(photoFile)) {
            val intent = Intent("com.smartpanics.android.safealert.service.impl.OnMyWayService")
            intent.putExtra("EVENT", "SEND_IMAGE")
            intent.putExtra("PHOTO_PATH", photoPath)
            intent.putExtra("SIMPLE_PHOTO_PATH", cachedStringY)

            sendBroadcast(intent)
        } else {
            val time = DeviceUtils.now()

            AlarmLogger().insertLogEntry("ON MY WAY",
                time.substring(0, 8),
                time.substring(8, 14), "ERROR PROCESSING PICTURE: $photoPath",
                    RenvaTroApplication.getAppSettings().sosAlarmCode,"")

            Toast.makeText(this,
                resources.getString(R.string.sending_image_error),
                Toast.LENGTH_LONG).show()
        }
    }

    private fun onTrackingClick(view: View) {

       // Opens Settings; bindViews wires this to the nav button in the custom footer layout.
       showSettings()

    }
    private fun onHelpClick(view: View) {
        // Tapping the profile picture opens the photo-source picker.
        showImageSourceDialog()
    }

    // Repeats every 15 minutes, starting one second from now
    private fun scheduleAlarm() {
        // The same PendingIntent (request code 0, same receiver) is built each time, so a later
        // call replaces the earlier schedule rather than adding a second one. RTC_WAKEUP wakes the
        // device, and the system may batch the repeats.
        val manager = getSystemService(ALARM_SERVICE) as AlarmManager
        val afterBootAlarm = PendingIntent.getBroadcast(this, 0,
                Intent(this, BTAlarmReceiver::class.java),
                PendingIntent.FLAG_IMMUTABLE)
        manager.setRepeating(AlarmManager.RTC_WAKEUP,
                1000 + System.currentTimeMillis(),
                900000L,
                afterBootAlarm)
    }

    private fun updateHideModeIcon() {
        var statusHideMode = getString(R.string.activate_hide_mode_ios)
        val icon: Int
        // The switch and the tracking icon follow hideMode: on gives the light icon and a checked
        // switch; off gives the dark icon and an unchecked switch.
        if (hideMode) {
            icon = R.drawable.ic_hide_light60
            statusHideMode = getString(R.string.deactivate_hide_mode_ios)
            btnHideMode.isChecked= true
        } else {
            icon = R.drawable.ic_hide_dark60
            btnHideMode.isChecked= false
        }
        ivTracking.setImageResource(icon)
    }

    // Runs the location sender once a network connection is available
    private fun scheduleLocationUpdates() {
        // Each call queues a new unnamed one-time request, so repeated taps queue repeated sends,
        // each waiting for a connected network.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val request = OneTimeWorkRequest.Builder(SendMyLocationService::class.java)
            .setConstraints(constraints)
        val workManager = WorkManager.getInstance(this)
        workManager.enqueue(request.build())
    }

    fun createFragment(title: String): Fragment {
        // title must equal one of the localized labels upper-cased in the default locale, as the
        // pager titles are. The utilities label maps to AlertsFragment and the videos label to
        // SettingsFragment2. A title that matches none leaves fragment unset, and reading it
        // throws UninitializedPropertyAccessException.
        lateinit var fragment: Fragment

        if (title == getString(R.string.my_alarms).uppercase(Locale.getDefault())) {
            fragment = AlarmFragment()
        } else if (title == getString(R.string.utilities).uppercase(Locale.getDefault())) {
            val plataformFragment = AlertsFragment()
            fragment = plataformFragment
        } else if (title == getString(R.string.my_vehicles).uppercase(Locale.getDefault())) {
            fragment = MovilesFragment()
        } else if (title == getString(R.string.groups).uppercase(Locale.getDefault())) {
            fragment = GroupFragment()
        } else if (title == getString(R.string.accounts).uppercase(Locale.getDefault())) {
            fragment = AccountsFragment()
        } else if (title == getString(R.string.videos_android).uppercase(Locale.getDefault())) {
            fragment = SettingsFragment2()
        } else if (title == getString(R.string.my_Environment).uppercase(Locale.getDefault())) {
            fragment = EnvironmentFragment()
        }
        return fragment

    }

    private fun loadImage() {
        // The image is loaded from pendingCode with both Picasso caches bypassed. buildImageName
        // gives the same file name for the same user, so a cached bitmap for that path could show
        // the previous photo. The placeholder and error images are both the user icon.
        ivImage.setImageBitmap(null)
        val image = Image(pendingCode).resize(300, 300)
        val file = File(pendingCode)

        val creator = Picasso.with(this).load(file)
            .placeholder(R.drawable.user_icon)
            .error(R.drawable.user_icon)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
        creator.into(ivImage)
    }

    // Loads the photo of the account entry whose IMEI matches this device
    private fun loadAlarmImage() {
        // The search asks for up to 1000 account rows filtered by the session's group and account
        // ids, with the filter JSON URL-encoded; HYBRID is passed as the request mode.
        val baseUrl = RenvaTroApplication.serverConfig.host + ":" + RenvaTroApplication.serverConfig.port.toString()
        val url = "$baseUrl/rest/search/smartpaniccuenta?limit=1000&filter=" + Uri.encode(
            "[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication.getSession().groupId + "},"
                    + "{\"property\":\"CuentaId\",\"value\":" + RenvaTroApplication.getSession().accountId + "}]")
        HttpGetRequest(url + UrlParams.build(false),
            object : ResponseListener {
                override fun onResult(success: Boolean, response: String) {
                    var item: MapItem? = null
                    if (success) {
                        try {
                            val jobj = JSONObject(response)
                            val jAry = jobj.getJSONArray("rows")

                            for (i in 0 until jAry.length()) {
                                // currentItem is set only to the row whose IMEI matches. When no
                                // IMEI matches, it keeps its earlier value.
                                val row = AccountItem()
                                if (row.parseJson(jAry.getJSONObject(i))) {
                                    if (row.imei == DeviceUtils.getDeviceId(RenvaTroApplication.getInstance())) {
                                        currentItem = row
                                        item = MapItem(currentItem)
                                        break
                                    }
                                }
                            }
                        } catch (error: Exception) {
                            item = null
                        }
                        if (item != null) {
                            try {
                                // Copies the matched row's usuiId into the session; an exception
                                // here is ignored and the photo still loads.
                                RenvaTroApplication.getSession().usuiId = currentItem!!.usuiId
                            } catch (error: Exception) {}

                        }
                    }
                    // With no match, or on a failed request, ivImage is left as it was.
                    item?.run {
                        val creator = Picasso.with(this@HomeActivity).load(PhotoUrls.photoUrl(this))
                            .placeholder(R.drawable.user_icon)
                            .error(R.drawable.user_icon)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                        creator.into(ivImage)
                    }
                }
            }, RequestMode.HYBRID).execute()
    }

    // Creates the photo file inside the app's external files directory
    private fun createImageFile(): File {

        val str = Environment.getExternalStorageDirectory().toString() + "/" + "SmartPanics" + "/"

        val str2 = RenvaTroApplication.instance.getExternalFilesDir(null).toString() + "/" + "SmartPanics" + "/"

        val file = File(str2)
        if (!file.exists()) {
            file.mkdir()
        }

        // pendingCancelCode gets the file name and pendingCode the full path. buildImageName needs
        // currentItem, so without a matched account row this throws NullPointerException.
        // capturePhoto catches it, as does the gallery branch of onActivityResult, and both report
        // an upload error.
        pendingCancelCode = buildImageName()

        val file2 = File(file, pendingCancelCode)

        pendingCode = file2.absolutePath

        return file2
    }


    // Terms Section Starts
    private fun setupTermsButtons() {
        // The overlay's two buttons: OK accepts the terms, and cancel asks for confirmation before
        // the decline is sent.
        btnOk.setOnClickListener { v -> onTermsAccepted(v) }
        btnCancel.setOnClickListener { v -> onTermsDeclined(v) }
    }

    private fun onTermsAccepted(v: View) {
        // Stores the accepted terms and stamps delayedTimestamp, restarting the six-hour count
        // before onResume logs in again.
        DealerUtils.acceptTerms(RenvaTroApplication.getAppSettings().termsData)
        RenvaTroApplication.instance.delayedTimestamp = System.currentTimeMillis()
        ViewUtils.hide(rlTerms)
    }

    private fun onTermsDeclined(v: View) {
        runOnUiThread {
            showDeclineDialog()
        }
    }

    private fun showDeclineDialog() {
        ConfirmDialog(
            this,
            null,
            getString(R.string.alert_body_no_accept_license),
            true,
            getString(R.string.yes)
        ) { value -> onDeclineConfirmed(value) }.show()
    }

    private fun buildImageName(): String {
        // Example: usuiIdCuenta "12" and usuiId "7" give "12_7.jpg". If either is empty, a random
        // UUID name is used instead, so the file name is not tied to the user.
        return if (currentItem!!.usuiIdCuenta.isNotEmpty() && currentItem!!.usuiId.isNotEmpty())
            currentItem!!.usuiIdCuenta + "_" + currentItem!!.usuiId + ".jpg"
        else
            UUID.randomUUID().toString() + ".jpg"
    }

    private fun onDeclineConfirmed(value: Any) {
        // Only a true answer sends the decline; any other answer leaves the terms overlay up.
        val accept = value as Boolean
        if (accept) {
            sendTermsDeclined()
        }
    }

    private fun getImagePath(uri: Uri?): String {
        // Reads the DATA column of the first row for the picked uri. A null uri throws at the !!,
        // and an empty result throws at getString; the gallery branch of onActivityResult catches
        // both and shows the upload error. The cursor is closed in finally either way.
        var cursor: Cursor? = null
        try {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            cursor = contentResolver.query(uri!!, projection, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(
                MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }

    private fun loadBanners() {
        // The fetched banners are mapped to domain items and shown. An empty list leaves items as
        // it was and the banner untouched, and errors are dropped.
        GeofenceListLoader(IoScheduler.get(), MainThreadScheduler.get()).execute(object: ResultObserver<List<AdBannerDto>>() {
                override fun onError(e: Throwable) {

                }
                override fun onSuccess(banners: List<AdBannerDto>) {
                    if (banners.isNotEmpty()) {
                        items = banners.map {
                            AdBannerMapperKt.toDomain(it)
                        }
                        loadBanners(items!!)
                    }
                }

                override fun onComplete() {
                }
            }
        )
    }

    //<editor-fold desc="Inicialización de Tabs">
    private fun setupTabs() {
        // Instancia del adapter de los fragments
        pagerAdapter = HomePagerAdapter(supportFragmentManager, this)
        // Determina si hay o no tabs
        viewPager.setListTabsEnabled(pagerAdapter.getTabsEnabled())
        // Setup the adapter
        viewPager.adapter = pagerAdapter
        // Associate the tab layout with the view pager
        mSlidingTabLayout.setupWithViewPager(viewPager)
        // Listener que espera por cambios en los tabs
        mSlidingTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Each selection closes the menu and frame, empties the back stack and shows the tabs,
            // then sets the title. The page title is compared with upper-cased labels. For pages
            // other than utilities, the configured main-function name wins when it is non-empty;
            // otherwise the label is used. The groups page falls back to R.string.my_group, not
            // R.string.groups.
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Si está desplegado algún submenú, cerrarlo
                if (llMenuH.isShown || flFunciones.isShown) {
                    llMenuH.visibility = View.GONE
                    flFunciones.visibility = View.GONE
                    viewPager.visibility = View.VISIBLE
                }
                HomeActivity.clearBitmaps()
                // Pop del backstack de los fragments
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack(
                            null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                // showViewPager also runs the pending pops and removes any fragment left in the
                // frame.
                showViewPager()
                // Modifica el nombre del fragment
                when (pagerAdapter.getPageTitle(tab.position)) {
                    getString(R.string.my_alarms).uppercase(Locale.getDefault()) -> {
                        try {
                            var funcion: MainFunction = MainFunction("FuncMisAlarmas")
                            val titulo: String = RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().get(
                                    RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().indexOf(funcion)).nombre
                            if (titulo.isNotEmpty()) tvTitle.text = titulo
                            else tvTitle.text = HtmlUtils.fromHtml(getString(R.string.my_alarms))
                        } catch (e: Exception) {
                            Log.w("AlarmasFragment", "No tiene funciones principales, no puedo setear el nombre.")
                            tvTitle.text = HtmlUtils.fromHtml(getString(R.string.my_alarms))
                        }
                    }
                    getString(R.string.utilities).uppercase(Locale.getDefault()) -> {
                        // While an alarm is being sent, the utilities tab shows the extras name
                        // instead of its normal title.
                        if (RenvaTroApplication.getInstance().isAlarmInProgress) {
                            tvTitle.text = RenvaTroApplication.getAppSettings().extrasName
                        } else {
                            tvTitle.text = HtmlUtils.fromHtml(getString(R.string.utilities))
                        }
                    }
                    getString(R.string.my_vehicles).uppercase(Locale.getDefault()) -> {
                        try {
                            var funcion: MainFunction = MainFunction("FuncMisMoviles")
                            val titulo: String = RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().get(
                                    RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().indexOf(funcion)).nombre
                            if (titulo.isNotEmpty()) tvTitle.text = titulo
                            else tvTitle.text = HtmlUtils.fromHtml(getString(R.string.my_vehicles))
                        } catch (e: Exception) {
                            Log.w("MovilesFragment", "No tiene funciones principales, no puedo setear el nombre.")
                            tvTitle.text = HtmlUtils.fromHtml(getString(R.string.my_vehicles))
                        }
                    }
                    getString(R.string.groups).uppercase(Locale.getDefault()) -> {
                        try {
                            var funcion: MainFunction = MainFunction("FuncMiGrupo")
                            val titulo: String = RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().get(
                                    RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().indexOf(funcion)).nombre
                            if (titulo.isNotEmpty()) tvTitle.text = titulo
                            else tvTitle.text = HtmlUtils.fromHtml(getString(R.string.my_group))
                        } catch (e: Exception) {
                            Log.w("GrupoFragment", "No tiene funciones principales, no puedo setear el nombre.")
                            tvTitle.text = HtmlUtils.fromHtml(getString(R.string.my_group))
                        }
                    }
                    getString(R.string.accounts).uppercase(Locale.getDefault()) -> {
                        try {
                            var funcion: MainFunction = MainFunction("FuncMisCuentas")
                            val titulo: String = RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().get(
                                    RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().indexOf(funcion)).nombre
                            if (titulo.isNotEmpty()) tvTitle.text = titulo
                            else tvTitle.text = HtmlUtils.fromHtml(getString(R.string.accounts))
                        } catch (e: Exception) {
                            Log.w("CuentasFragment", "No tiene funciones principales, no puedo setear el nombre.")
                            tvTitle.text = HtmlUtils.fromHtml(getString(R.string.accounts))
                        }
                    }
                    getString(R.string.videos_android).uppercase(Locale.getDefault()) -> {
                        try {
                            var funcion: MainFunction = MainFunction("FuncMisCamaras")
                            val titulo: String = RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().get(
                                    RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().indexOf(funcion)).nombre
                            if (titulo.isNotEmpty()) tvTitle.text = titulo
                            else tvTitle.text = HtmlUtils.fromHtml(getString(R.string.videos_android))
                        } catch (e: Exception) {
                            Log.w("CamarasFragment", "No tiene funciones principales, no puedo setear el nombre.")
                            tvTitle.text = HtmlUtils.fromHtml(getString(R.string.videos_android))
                        }
                    }
                    getString(R.string.my_Environment).uppercase(Locale.getDefault()) -> {
                        try {
                            var funcion: MainFunction = MainFunction("FuncMiEntorno")
                            val titulo: String = RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().get(
                                    RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().indexOf(funcion)).nombre
                            if (titulo.isNotEmpty()) tvTitle.text = titulo
                            else tvTitle.text = HtmlUtils.fromHtml(getString(R.string.my_Environment))
                        } catch (e:Exception) {
                            Log.w("MiEntornoFragment", "No tiene funciones principales, no puedo setear el nombre.")
                            tvTitle.text = HtmlUtils.fromHtml(getString(R.string.my_Environment))
                        }
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                try {
                    // Reselecting the first tab shows the not-available notice; a
                    // BadTokenException is caught in case the window is no longer attached.
                    if (tab.position==0 && !isFinishing) showNotAvailableDialog()
                } catch (e: android.view.WindowManager.BadTokenException) {
                    e.printStackTrace()
                }
                // Si está desplegado algún submenú, cerrarlo
                if (llMenuH.isShown || flFunciones.isShown) {
                    llMenuH.visibility = View.GONE
                    // resetDisplay refreshes the rows and icons; the frame itself is hidden by
                    // showViewPager at the end.
                    resetDisplay()
                }
                // Pop del backstack de los fragments
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack(
                            null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                }
                val str = pagerAdapter.getPageTitle(tab.position).toString()
                tvTitle.text = findFunctionName(str)
                showViewPager()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Leaving the utilities tab asks its AlertsFragment to check permissions; as?
                // skips the call when the page fragment is of another type or absent.
                when (pagerAdapter.getPageTitle(tab.position)) {
                    getString(R.string.utilities).uppercase(Locale.getDefault()) -> {
                        (pagerAdapter.getFragmentAt(viewPager, tab.position) as? AlertsFragment)?.checkPermissions()
                    }
                }
            }
        })

        // Configura cada tab y selecciona el primero habilitado
        val tabs = mSlidingTabLayout.getChildAt(0) as LinearLayout
        // The tab views are the children of the TabLayout's first child, cast to LinearLayout.
        // Example: with tab 0 disabled and tabs 1 and 2 enabled, tab 0 takes no clicks, tab 1 is
        // selected and tab 2 is only enabled. With no enabled tab, nothing is selected. A tab
        // whose page title is empty is hidden whatever its state.
        var isFirstTime = true
        for (i in 0 until mSlidingTabLayout.tabCount) {
            val g = mSlidingTabLayout.getTabAt(i)
            g?.setIcon(pagerAdapter.getTabIcon(i))
            tabs.getChildAt(i).isClickable = pagerAdapter.isTabEnabled(i)
            tabs.getChildAt(i).isEnabled = pagerAdapter.isTabEnabled(i)
            if (pagerAdapter.isTabEnabled(i) && isFirstTime) {
                isFirstTime = false
                g!!.select()
            }
            if (pagerAdapter.getPageTitle(i)=="") {
                tabs.getChildAt(i).visibility = View.GONE
            }
        }
    }
    //</editor-fold>

    // Resolves the configured display name of a main function, falling back to the localized label.
    private fun findFunctionName(action: String): String {
        // An action that matches none of the labels returns the empty string. As in onTabSelected,
        // groups fall back to R.string.my_group, and utilities shows extrasName while an alarm is
        // in progress.
        var name = ""
        if (getString(R.string.my_alarms).uppercase(Locale.getDefault()) == action) {
            try {
                val mainFunction = MainFunction("FuncMisAlarmas")
                name = RenvaTroApplication.getLoginResponse().config.funcionesPrincipales[
                    RenvaTroApplication.getLoginResponse().config.funcionesPrincipales.indexOf(mainFunction)
                ].nombre
                if (name.isNotEmpty()) return name
            } catch (e: Exception) {
                Log.w("AlarmasFragment", "No tiene funciones principales, no puedo setear el nombre.")
            }
            name = HtmlUtils.fromHtml(getString(R.string.my_alarms)).toString()
        } else if (getString(R.string.utilities).uppercase(Locale.getDefault()) == action) {
            if (RenvaTroApplication.getInstance().isAlarmInProgress) {
                name = RenvaTroApplication.getAppSettings().extrasName
            } else {
                name = HtmlUtils.fromHtml(getString(R.string.utilities)).toString()
            }
        } else if (getString(R.string.my_vehicles).uppercase(Locale.getDefault()) == action) {
            try {
                val mainFunction = MainFunction("FuncMisMoviles")
                name = RenvaTroApplication.getLoginResponse().config.funcionesPrincipales[
                    RenvaTroApplication.getLoginResponse().config.funcionesPrincipales.indexOf(mainFunction)
                ].nombre
                if (name.isNotEmpty()) return name
            } catch (e: Exception) {
                Log.w("MovilesFragment", "No tiene funciones principales, no puedo setear el nombre.")
            }
            name = HtmlUtils.fromHtml(getString(R.string.my_vehicles)).toString()
        } else if (getString(R.string.groups).uppercase(Locale.getDefault()) == action) {
            try {
                val mainFunction = MainFunction("FuncMiGrupo")
                name = RenvaTroApplication.getLoginResponse().config.funcionesPrincipales[
                    RenvaTroApplication.getLoginResponse().config.funcionesPrincipales.indexOf(mainFunction)
                ].nombre
                if (name.isNotEmpty()) return name
            } catch (e: Exception) {
                Log.w("GrupoFragment", "No tiene funciones principales, no puedo setear el nombre.")
            }
            name = HtmlUtils.fromHtml(getString(R.string.my_group)).toString()
        } else if (getString(R.string.accounts).uppercase(Locale.getDefault()) == action) {
            try {
                val mainFunction = MainFunction("FuncMisCuentas")
                name = RenvaTroApplication.getLoginResponse().config.funcionesPrincipales[
                    RenvaTroApplication.getLoginResponse().config.funcionesPrincipales.indexOf(mainFunction)
                ].nombre
                if (name.isNotEmpty()) return name
            } catch (e: Exception) {
                Log.w("CuentasFragment", "No tiene funciones principales, no puedo setear el nombre.")
            }
            name = HtmlUtils.fromHtml(getString(R.string.accounts)).toString()
        } else if (getString(R.string.videos_android).uppercase(Locale.getDefault()) == action) {
            try {
                val mainFunction = MainFunction("FuncMisCamaras")
                name = RenvaTroApplication.getLoginResponse().config.funcionesPrincipales[
                    RenvaTroApplication.getLoginResponse().config.funcionesPrincipales.indexOf(mainFunction)
                ].nombre
                if (name.isNotEmpty()) return name
            } catch (e: Exception) {
                Log.w("CamarasFragment", "No tiene funciones principales, no puedo setear el nombre.")
            }
            name = HtmlUtils.fromHtml(getString(R.string.videos_android)).toString()
        } else if (getString(R.string.my_Environment).uppercase(Locale.getDefault()) == action) {
            try {
                val mainFunction = MainFunction("FuncMiEntorno")
                name = RenvaTroApplication.getLoginResponse().config.funcionesPrincipales[
                    RenvaTroApplication.getLoginResponse().config.funcionesPrincipales.indexOf(mainFunction)
                ].nombre
                if (name.isNotEmpty()) return name
            } catch (e: Exception) {
                Log.w("MiEntornoFragment", "No tiene funciones principales, no puedo setear el nombre.")
            }
            name = HtmlUtils.fromHtml(getString(R.string.my_Environment)).toString()
        }
        return name
    }

    private fun onMenuCloseClick(view: View) {
        llMenuH.visibility = View.GONE
    }

    private fun onHideModeClick(view: View) {
        // Flips and stores the hide mode, closes the options panel, and redraws the switch and
        // icon.
        hideMode = !hideMode
        TrackingSettings.setHideMode(hideMode)
        ViewUtils.hide(layoutTrackingOptions)
        updateHideModeIcon()
    }

    private fun onTrackingOptionClick(view: View) {
        // Queues an immediate location send and closes the options panel.
        scheduleLocationUpdates()
        ViewUtils.hide(layoutTrackingOptions)
    }

    private fun onTrackingLongClick(view: View): Boolean {
        // If the mode after the toggle is 0, the options row is hidden, hide mode is stored as
        // off, and the location is sent. Any other mode shows the row and its panel. The field
        // hideMode is not touched here, so it follows the stored value only at the next
        // initTrackingUi. Returning true consumes the long press.
        RenvaTroApplication.getInstance().toggleTrackingMode()
        if (RenvaTroApplication.getInstance().trackingMode == 0) {
            ViewUtils.hide(llTrackOptHide)
            TrackingSettings.setHideMode(false)
            scheduleLocationUpdates()
        } else {
            ViewUtils.show(llTrackOptHide)
            ViewUtils.show(layoutTrackingOptions)
        }
        return true
    }

    private fun onTrackingOptionsDismissClick(view: View) {
        ViewUtils.hide(layoutTrackingOptions)
    }

    private fun showFunctions() {
        // Swaps the pager for the function frame; callers set the title and indicator themselves.
        ViewUtils.hide(viewPager)
        ViewUtils.show(flFunciones)
    }

    /**
     * Brings the menu rows and the tracking icons up to date with the configuration (a screen may
     * have changed it); what is shown, tabs or a screen, stays.
     */
    private fun resetDisplay() {
        refreshCommandViews()
        initTrackingUi()
    }

    private fun initServices() {
        // Runs in onCreate before setContentView, so it touches no views. It sets the state the
        // rest of the class dereferences: messageManager, locationManager and alarmHandlerId (a
        // queued alarm-handler URL).
        bluetoothFlag = true
        servicesStarted = true
        RenvaTroApplication.getInstance().setHomeActivity(this)
        relatedPersonsLoader = RelatedPersonsLoader(
            IoScheduler.get(),
            MainThreadScheduler.get()
        )
        alarmHandlerId = MessageQueue.getInstance().enqueue(
            HandlerUrl("/handler/SmartPanicsAlarmHandler" + UrlParams.build(true))
        )
        messageManager = NotificationState()
        RenvaTroMessagingService.register(supportFragmentManager)
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        userLearnedDrawer = prefs.getBoolean("navigation_drawer_learned", false)
        ApplicationHelper.initialize()
        // Android delivers Bluetooth on/off to receivers registered at run time only
        ReceiverRegistrar.register(this, bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), true)
    }

    private fun handlePushAction() {
        // Maps the launch intent's push_action to a screen in the notification center; an unknown
        // action returns with nothing changed. onNewIntent does the same for intents that reach a
        // running instance.
        try {
            if (intent.extras == null || !intent.hasExtra("push_action")) return
            val action = intent.getStringExtra("push_action") ?: return
            val fragment = when (action) {
                "SURVEY" -> SurveysFragment()
                "START_CHAT" -> ChatFragment()
                "INBOX_MESSAGE" -> InboxFragment()
                "EVENT_IM_HERE" -> EventsFragment.newInstance(RenvaTroApplication.getSession().accountId)
                else -> return
            }
            openNotificationCenter(fragment)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun dispatchQuickAction(action: String, batteryOptimized: Boolean) {
        // batteryOptimized carries the intent's no_countdown value. For SOS, true opens the map
        // directly, skipping onSosRequested's lock and confirmation steps. For ON MY WAY, true
        // opens the map instead of the start dialog. FIRE and ASSISTANCE ignore it, and other
        // names do nothing.
        when (action) {
            "SOS" -> {
                if (batteryOptimized) openAlarmMap("SOS")
                else onSosRequested()
            }
            "ON MY WAY" -> {
                if (batteryOptimized) startOnMyWayAlarm("")
                else {
                    dialog = CancelAlarmDialog2(this, null)
                    dialog!!.show()
                }
            }
            "FIRE" -> onFireRequested()
            "ASSISTANCE" -> onAssistanceRequested()
        }
    }

    private fun updateBanner() {
        // The banner runs only when the lower-cased signature contains "wesafe" and the banner
        // mode is "BANNER". In that case an empty list triggers a fetch and a filled one is shown;
        // items must be set by then, since it is read with !!.
        val signature = "signatureSafeAlert".lowercase(Locale.ROOT)
        if (signature.contains("wesafe") &&
            RenvaTroApplication.getInstance().bannerMode == "BANNER"
        ) {
            if (items!!.isEmpty()) loadBanners()
            else ViewUtils.show(adsViewPager)
        }
    }

    private fun initBluetooth() {
        // getInstance returns the shared connector for this context, and start() is called on it
        // once per onCreate.
        bluetoothLeHelper = BluetoothConnector.getInstance(this)
        bluetoothLeHelper.start()
    }

    private fun isGpsEnabled(): Boolean {
        // Asks the application context's LocationManager whether the GPS provider is on.
        val manager = RenvaTroApplication.getInstance().getSystemService(LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun shouldShowBatteryDialog(): Boolean {
        // True while the app is battery-optimized and the user has not declined the battery
        // prompt.
        return BatteryOptimizationHelper.isBatteryOptimized(this) && !additionalFunctionFlag
    }

    private fun needsBatteryOptimizationPrompt(): Boolean {
        // True only on API 30 (R) and later, and only while the app is not exempt from battery
        // optimization.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                !BatteryOptimizationHelper.isIgnoringBatteryOptimizations(this))
    }

    private fun showBatteryDialog() {
        // A true answer opens the system request for the exemption. False, null or cancelling sets
        // additionalFunctionFlag, which skips the later settings prompt. This prompt itself
        // returns on each check until the exemption is granted.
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
        this.currentDialog = dialog
    }

    private fun capturePhoto() {
        // Runs only when some app handles IMAGE_CAPTURE. The target comes from createImageFile and
        // is passed through the FileProvider authority so the camera app can write to it; the
        // result returns as request 1235. A NullPointerException from createImageFile leaves
        // photoFile null and shows the upload error.
        var photoFile: File? = null
        val intentCamara = Intent("android.media.action.IMAGE_CAPTURE")
        if (intentCamara.resolveActivity(packageManager) != null) {
            try {
                photoFile = createImageFile()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            if (photoFile != null) {
                intentCamara.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                        this, "com.smartpanics.android.safealert.provider", photoFile
                    )
                )
                startActivityForResult(intentCamara, 1235)
            } else Toast.makeText(
                this,
                getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT
            ).show()
        }
    }

    // ================================================
    // AdditionalFunction
    // ================================================

    private fun updateAdditionalMainFunction() {
        // Only the first alarm option counts, as mapped by the adapter. A null mapping sets
        // additionalFunction to null and leaves the row's visibility as it was. A disabled option
        // gets grey text and a desaturated icon at alpha 128 of 255, about half opacity; an
        // enabled one gets white text.
        val options = RenvaTroApplication.getAppSettings().alarmOptions

        val hasOptions =
            options != null && options.size > 0

        if (hasOptions) {

            val option =
                pagerAdapter.alarmOption(RenvaTroApplication.getAppSettings().alarmOptions[0])

            additionalFunction = option

            if (option != null) {
                llAdditionalMainFunction.visibility = View.VISIBLE

                // ============================
                // Status text
                // ============================
                val name =
                    findFunctionName(option.title)

                tvAdditionalMainFunction.text = name

                // ============================
                // Icon
                // ============================
                ivAdditionalMainFunction.setImageResource(option.menuIcon)

                // ============================
                // Visual state
                // ============================
                val enabled = option.isEnabled

                val color =
                    if (enabled)
                        Color.WHITE
                    else
                        getColor(R.color.darkGrayRenvaTro)

                tvAdditionalMainFunction.setTextColor(color)

                if (!enabled) {

                    val matrix =
                        ColorMatrix().apply {
                            setSaturation(0f)
                        }

                    val filter =
                        ColorMatrixColorFilter(matrix)

                    ivAdditionalMainFunction.colorFilter = filter
                    ivAdditionalMainFunction.imageAlpha = 128
                }
            }

        } else {

            ViewUtils.hide(llAdditionalMainFunction)

        }
    }

    private fun showBluetoothIcon() {
        // Makes the icon visible before updateBluetoothIcon picks its image.
        ivBluetooth.visibility = View.VISIBLE
        updateBluetoothIcon()
    }

    private fun setupClickListeners() {
        // The rows are filled before their listeners are set. These two calls read messageManager
        // and pagerAdapter, so this must follow initServices and setupTabs.
        refreshCommandViews()
        updateAdditionalMainFunction()

        llAdditionalMainFunction.setOnClickListener { onAdditionalFunctionClick(it) }
        llNotifCenter.setOnClickListener { onNotificationsClick(it) }
        llServicioTecnico.setOnClickListener { onDraviToClick(it) }
        llComandos.setOnClickListener { onCommandsClick(it) }
        llConfig.setOnClickListener { onMenuItemClick(it) }
        btnCerrar.setOnClickListener { onCloseMenuClick(it) }
    }

    // ================================================
    // Login
    // ================================================


    private fun showConfirmDialog2() {
        // A positive answer opens the app settings through AppSettings.open. A negative one
        // dismisses currentDialog, which by the time of the click is this dialog. Cancelling goes
        // to onPermissionDialogClosed, which reruns the checks while the notification state is not
        // 0.
        val dialog =
            DialogFactory.create(this) { ordered ->

                if (ordered) {

                    AppSettings.open(this)

                } else {

                    if (currentDialog != null) {
                        currentDialog!!.dismiss()
                    }
                }
            }

        dialog.setOnCancelListener { onPermissionDialogClosed(it) }
        dialog.show()

        currentDialog = dialog
    }

    override fun onCodedAlarm(alarmaModel: Alarm, alarm: String) {
        // Opens the alarm's URL in a WebViewFragment as the only back stack entry; the URL also
        // goes in as EXTRA_URL, with from_activity set to "act_my_alarms". The title is the
        // configured SOS, FIRE or ASSISTANCE name, or the label when that name is empty.
        val fragment: Fragment = WebViewFragment(alarmaModel.getUrl())
        val bundle = Bundle()
        bundle.putString("from_activity", "act_my_alarms")
        bundle.putString("EXTRA_URL", alarmaModel.getUrl())
        fragment.arguments = bundle
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        navigate(supportFragmentManager, fragment)
        showFunctions()
        mSlidingTabLayout.setSelectedTabIndicatorColor(0)
        ViewUtils.hide(llMenuH)
        // The current (the tabs') title is saved before it is replaced, so back to the tabs restores it
        // when leaving the alarm info view.
        defaultTitle = tvTitle.text.toString()
        // Any other alarm type leaves the title as the text of the previous screen.
        if (alarm == "SOS") {
            val name: CharSequence = RenvaTroApplication.getAppSettings().sosName
            if (name.length > 0) {
                tvTitle.text = RenvaTroApplication.getAppSettings().sosName
            } else {
                tvTitle.text = HtmlUtils.fromHtml(getString(R.string.panic))
            }
        } else if (alarm == "FIRE") {
            val name: CharSequence = RenvaTroApplication.getAppSettings().fireName
            if (name.length > 0) {
                tvTitle.text = RenvaTroApplication.getAppSettings().fireName
            } else {
                tvTitle.text = HtmlUtils.fromHtml(getString(R.string.fire))
            }
        } else if (alarm == "ASSISTANCE") {
            val name: CharSequence = RenvaTroApplication.getAppSettings().assistanceName
            if (name.length > 0) {
                tvTitle.text = RenvaTroApplication.getAppSettings().assistanceName
            } else {
                tvTitle.text = HtmlUtils.fromHtml(getString(R.string.assistance))
            }
        }
    }

    fun restartIfSessionValid() {
        // When messageManager reports that a restart is needed, this instance finishes and a new
        // one starts with the same intent, extras included.
        if (messageManager!!.needsRestart()) {
            val intent = intent
            finish()
            startActivity(intent)
        }
    }

    protected fun performLogin(bForeground: Boolean) {
        // Logs in only when a host is stored. A reply without the SmartPanic part logs the user
        // out and shows the NAK dialog. A full reply applies the configuration, starts the module
        // chain and the loaders, and checks the license. In both cases onAlarmEvent then refreshes
        // the extra menu row.
        if (RenvaTroApplication.getServerConfig().getHost() != null) {
            val alarmCallback = object : ResultObserver<LoginResponse>() {
                override fun onError(e: Throwable) {
                    loadingDialog?.hide()
                    val errorMessage: String? = try {
                        e.message
                    } catch (ee: Exception) {
                        ee.printStackTrace()
                        "null"
                    }
                    AlarmLogger().insertLog("Unable to connect to the server, contact your provider. $errorMessage")
                    Toast.makeText(
                        this@HomeActivity,
                        resources.getString(R.string.login_error),
                        Toast.LENGTH_LONG
                    ).show()
                }

                override fun onComplete() {
                }

                override fun onSuccess(loginResponse: LoginResponse) {
                    loadingDialog?.hide()
                    val spic = loginResponse.getSmartPanic()
                    if (spic == null) {
                        val logger = AlarmLogger()
                        val text: String = resources.getString(R.string.no_account)
                        logger.insertLog(text)
                        Toast.makeText(
                            this@HomeActivity,
                            resources.getString(R.string.no_account),
                            Toast.LENGTH_LONG
                        ).show()
                        this@HomeActivity.logout()
                        RenvaTroApplication.getInstance().clearApplicationData()
                        val builder: AlertDialog.Builder = AlertDialog.Builder(this@HomeActivity)
                        builder.setMessage(R.string.nak_message)
                            .setCancelable(false)
                            .setPositiveButton(
                                R.string.accept
                            ) { dialog: DialogInterface?, which: Int ->
                                this@HomeActivity.sendBroadcast(
                                    Intent(
                                        "com.smartpanics.android.safealert.NAK_BROADCAST"
                                    )
                                )
                            }
                        try {
                            val alert: Dialog = builder.create()
                            alert.setCanceledOnTouchOutside(false)
                            alert.show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // A reply that names another server moves the user there: LoginResponseCallback
                        // keeps it, and the session is loaded from it by connectToServer.
                        val server = RenvaTroApplication.getServerConfig().host + ":" + RenvaTroApplication.getServerConfig().port
                        LoginResponseCallback(Credentials(RenvaTroApplication.getServerConfig().user,
                            RenvaTroApplication.getServerConfig().password)).onSuccess(loginResponse)
                        // server was captured before LoginResponseCallback ran. A reply that
                        // changed the stored host or port makes the two strings differ and
                        // triggers connectToServer; an unchanged pair skips it.
                        if (server != RenvaTroApplication.getServerConfig().host + ":" + RenvaTroApplication.getServerConfig().port) {
                            connectToServer(RenvaTroApplication.getServerConfig())
                        }
                        RenvaTroApplication.getInstance().applyLoginResponse(loginResponse, false)
                        RenvaTroApplication.getInstance().downloadImages(this@HomeActivity)
                        RenvaTroApplication.getInstance().updateTrackingState()
                        val agreement: String = loginResponse.getConfig().getAGREEMENT()
                        val key: String = RenvaTroApplication.getAppSettings().googleKey
                        AlarmLogger().logGoogleApiKey(key)
                        // Starts the module chain at value 1 with this activity as listener;
                        // onStep and onError carry it forward through goToNextStep.
                        loadModule(navigationSteps[0])
                        GeofenceRequestTask().start(null)
                        SecurityModulesLoader().start(null)
                        GeofenceSync().start(null)
                        RenvaTroApplication.getInstance().updatePowerButtonService()
                        this@HomeActivity.restartIfSessionValid()
                        checkLicense(agreement)
                    }
                    onAlarmEvent()
                }
            }
            val loginUseCase = AlertPoster(IoScheduler.get(), MainThreadScheduler.get())
            loginUseCase.setPayload(
                LoginBody(
                    RenvaTroApplication.getServerConfig().getUser(),
                    RenvaTroApplication.getServerConfig().getPassword()
                )
            )
            loginUseCase.execute(alarmCallback)
        }
    }

    // ================================================
    // Alarm dialogs
    // ================================================

    fun startOnMyWayAlarm(result: Any?) {
        // The argument is ignored: this always opens the map for ON MY WAY with that alarm's
        // codes.
        val alarmIntent = Intent(
            this@HomeActivity,
            MapAlarmsActivity::class.java
        )

        alarmIntent.putExtra(
            "code",
            RenvaTroApplication.getAlarmCode("ON MY WAY")
        )

        alarmIntent.putExtra(
            "cancelCode",
            RenvaTroApplication.getCancelAlarmCode("ON MY WAY")
        )

        alarmIntent.putExtra("alarm", "ON MY WAY")

        startActivity(alarmIntent)
    }

    fun showAlarmConfirmation(alarm: String) {
        // The dialog's result string picks the outcome. Null or empty only logs. "DISPATCH" opens
        // DispatchActivity with a cancel button. Any other value is shown in an
        // EventPanicButtonActivity in the frame, without a back stack entry; its cancel hint names
        // the custom tone bound to "Cancel alarm" when one exists.
        val resultCallback = ResultCallback { o ->
            var view = o as String?
            if (view == null || view.isEmpty()) {
                Log.d("onResult", "sesion null")
            } else if (view == "DISPATCH") {
                Log.d("HomeActivity", "alerta despachada: " + view)
                val intent = Intent(
                    applicationContext,
                    DispatchActivity::class.java
                )
                intent.putExtra("CancelButton", "1")

                intent.putExtra("ENC", true)
                startActivity(intent)
            } else {
                Log.d("HomeActivity", "alerta enviada: " + view)
                val eventPanicButtonActivity =
                    EventPanicButtonActivity.newInstance(view, false)

                var text = ""

                val hasCancelTone = hasBoundCustomTone("Cancel alarm")

                if (!hasCancelTone) {

                    text = getString(R.string.click_cancel_alarm_kiosko)

                } else {
                    val toneName = getBoundCustomToneNameDB("Cancel alarm")
                    text = getString(R.string.click_cancel_alarm_tone_kiosko, toneName)

                }

                eventPanicButtonActivity.setEventText(text)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flFunciones, eventPanicButtonActivity).commit()
                ViewUtils.hide(llAdditionalMainFunction)
                // The alarm is marked pending only after the event fragment has been committed.
                RenvaTroApplication.getInstance().setAlarmPending(true)
            }
        }

        // Ask for confirmation first when it is enabled
        if (alarm == "SOS") {
            // The three branches are alike. With askConfirmation set, a dialog that cannot be
            // cancelled or dismissed by an outside touch asks first, and its callback takes over.
            // Without it, every alarm name falls through to openAlarmMap.
            if (askConfirmation) {
                val dialog: Dialog = CancelAlarmDialog(
                    this,
                    alarm,
                    RenvaTroApplication.getSession().getUserId(),
                    resultCallback
                )
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()
                return
            }
        } else if (alarm == "FIRE") {
            if (askConfirmation) {
                val dialog: Dialog = CancelAlarmDialog(
                    this,
                    alarm,
                    RenvaTroApplication.getSession().getUserId(),
                    resultCallback
                )
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()
                return
            }
        } else if (askConfirmation) {
            val dialog: Dialog = CancelAlarmDialog(
                this,
                alarm,
                RenvaTroApplication.getSession().getUserId(),
                resultCallback
            )
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
            return
        }
        // Without confirmation, start the alarm right away
        openAlarmMap(alarm)
    }


    fun showPendingAlarmDialog() {

        // The panic flag is set before the dialog shows, so showActiveSosAlarm in onResume opens
        // the SOS map while the flag stays set. The dialog cannot be cancelled, and its result
        // goes to onNetworkEvent.
        RenvaTroApplication.getInstance()
            .setPanicActive(true)

        navigationDrawer =
            CancelAlarmDialog2(
                this,
                ResultCallback { onNetworkEvent(this, it) }
            )

        navigationDrawer!!.setCanceledOnTouchOutside(false)
        navigationDrawer!!.setCancelable(false)
        navigationDrawer!!.show()
    }

    // ================================================
    // Call Center
    // ================================================

    override fun onPanicAlarm(alarmaModel: Alarm) {

        try {

            // Without CALL_PHONE granted, the method returns silently and asks for nothing. With
            // it, ACTION_CALL dials the alarm's number at once; if no activity handles the call,
            // the failure is only logged.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            val intent = Intent(Intent.ACTION_CALL)

            intent.data =
                Uri.parse("tel:${alarmaModel.getPhoneNumber()}")

            startActivity(intent)

        } catch (activityException: ActivityNotFoundException) {

            Log.e(
                "Calling a Phone Number",
                "Call failed",
                activityException
            )
        }
    }

    // ================================================
    // Photos
    // ================================================

    @Throws(IOException::class)
    fun copyFile(sourcePath: String) {

        // Copies a picked gallery image into a new profile file from createImageFile (which sets
        // pendingCode and pendingCancelCode), using one channel transfer of the source size.
        val inStream =
            FileInputStream(File(sourcePath))

        val outStream =
            FileOutputStream(createImageFile())

        val src = inStream.channel
        val dst = outStream.channel

        src.transferTo(0, src.size(), dst)

        inStream.close()
        outStream.close()
    }

    fun takePicture() {

        // ON MY WAY photo: the click is logged under the SOS code. Only when some app handles
        // ACTION_IMAGE_CAPTURE is a timestamped file created and shared through the FileProvider.
        // The result returns as request 1888, which sends the photo through sendImage.
        val date = DeviceUtils.now()

        AlarmLogger()
            .insertLogEntry(
                "ON MY WAY",
                date.substring(0, 8),
                date.substring(8, 14),
                "CLICK TAKE PICTURE",
                RenvaTroApplication.getAppSettings().sosAlarmCode,
                ""
            )

        val cameraIntent = Intent(
            MediaStore.ACTION_IMAGE_CAPTURE
        )

        val acts: List<ResolveInfo> = packageManager.queryIntentActivities(
            cameraIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )

        if (acts.size > 0) {

            createPhotoFile()

            cameraIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(
                    this,
                    "com.smartpanics.android.safealert.provider",
                    photoFile!!
                )
            )

            startActivityForResult(
                cameraIntent,
                1888
            )
        }
    }

    override fun bindViews() {
        // Must run after setContentView(binding.root); viewsBound marks the fields as set.
        // R.string.id_custom picks the layout. "0" makes the nav button open the side menu. "1"
        // hides the tabs, shows the white custom footer, makes the nav button open Settings, and
        // keeps the frame above the footer. Any other value leaves the nav button without a
        // listener.
        imgNotifCenter = this.binding.imgNotifCenter
        mSlidingTabLayout = binding.slidingTabs
        buttonNavView = binding.buttonNavView
        tvTitle = binding.tvTitle
        ivTracking = binding.ivTracking
        ivTrackingDistance = binding.ivTrackingDistance
        ivBluetooth = binding.ivBluetooth
        llNotifCenter = binding.llNotifCenter
        llAdditionalMainFunction = binding.llAditionalMenuItems
        llServicioTecnico = binding.llServicioTecnico
        llComandos = binding.llComandos
        llConfig = binding.llConfig
        tvAdditionalMainFunction = binding.tvAditionalMainFunction
        ivAdditionalMainFunction = binding.ivAdditionalMainFunction

        tvServicioTecnico = binding.tvServicioTecnico
        tvComandos = binding.tvComandos
        llMenuH = binding.llMenuH
        flFunciones = binding.flFunciones
        btnCerrar = binding.btnCerrar
        ivImage = binding.ivImage
        tvName = binding.tvName
        tvTel = binding.tvTel
        viewPager = binding.pager
        llTrackOptHide = binding.llTrackOptHide
        layoutTrackingOptions = binding.layoutTrackingOptions
        btnUpdatePos = binding.btnUpdatePos
        btnHideMode = binding.btnHideMode
        tvLicense = binding.tvLicense
        rlTerms = binding.rlTerms
        btnCancel = binding.btnCancel
        btnOk = binding.btnOk
        bottomLayout = binding.llProgress
        this.adsViewPager = binding.vpAdsBanners

        viewsBound = true

        tvName.text = RenvaTroApplication.getServerConfig().getUser()
        tvTel.text = RenvaTroApplication.getServerConfig().getPassword()

        val customValue = getString(R.string.id_custom)

        if (customValue == "0") {
            buttonNavView.setOnClickListener { view ->
                onMenuClick(
                    view
                )
            }
        } else if (customValue == "1") {
            ViewUtils.hide(mSlidingTabLayout)

            val footer = binding.footerCustom
            ViewUtils.show(footer)
            footer.setBackgroundColor(Color.WHITE)

            buttonNavView.setPadding(25, 25, 25, 25)
            buttonNavView.setOnClickListener { view -> onTrackingClick(view) }

            // Keep the functions area above the custom footer
            val layoutParams = flFunciones.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.footer_custom)
            flFunciones.layoutParams = layoutParams
        }

        ivImage.setOnClickListener { view -> onHelpClick(view) }
    }

    override fun onAssistanceRequested() {
        // The same gate is used for fire, SOS and on-the-way requests. No account id gives the
        // login-error toast. With biometricScan "true", alarm starts at 1 and a secured device
        // lock, ConfirmHelper must succeed first, and cancelling drops the request. In every other
        // case the confirmation step runs at once.
        if (RenvaTroApplication.getSession().getAccountId() != null) {

            if (RenvaTroApplication.getPreferences().getBiometricScan() != null && RenvaTroApplication.getPreferences().getBiometricScan() == "true" && RenvaTroApplication.getInstance().getAlarmStarts()==1) {

                // Ask for confirmation first when the security settings require it
                if (SeguridadFragment.isDeviceLockSecured(this)) {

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

        // Values 1, 2 and 3 start their loader with this activity as LoadListener; any other
        // value, such as the 5 at the end of navigationSteps, starts nothing.
        when (typeModule) {
            1 -> {

                SecurityModulesLoader().start(this)
                Log.d(TAG, "Loading Modules")

            }

            3 -> {

                GeofenceSync().start(this)
                Log.d(TAG, "Loading Geofences")

            }

            2 -> {
                GeofenceRequestTask().start(this)
                Log.d(TAG, "Loading Mails")
            }
        }

    }

    override fun onFireRequested() {
        // Same gate as onAssistanceRequested, then showAlarmConfirmation with "FIRE".
        if (RenvaTroApplication.getSession().getAccountId() != null) {

            if (RenvaTroApplication.getPreferences().getBiometricScan() != null && RenvaTroApplication.getPreferences().getBiometricScan() == "true" && RenvaTroApplication.getInstance().getAlarmStarts()==1  ) {

                if (SeguridadFragment.isDeviceLockSecured(this)) {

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

        // Same gate as onAssistanceRequested, then showAlarmConfirmation with "SOS".
        if (RenvaTroApplication.getSession().getAccountId() != null)  {

            if (RenvaTroApplication.getPreferences().getBiometricScan() != null && RenvaTroApplication.getPreferences().getBiometricScan() == "true" && RenvaTroApplication.getInstance().getAlarmStarts()==1 ) {
                if (SeguridadFragment.isDeviceLockSecured(this)) {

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


        // Same gate as onAssistanceRequested, but the final step shows the ON MY WAY start dialog
        // and stores it in dialog, so onPause and onMyWayReceiver can dismiss it.
        if (RenvaTroApplication.getSession().getAccountId() != null) {

            if (RenvaTroApplication.getPreferences().getBiometricScan() != null && RenvaTroApplication.getPreferences().getBiometricScan() == "true" && RenvaTroApplication.getInstance().getAlarmStarts()==1  ) {
                if (SeguridadFragment.isDeviceLockSecured(this)) {

                    ConfirmHelper.show(this, object : ConfirmHelper.Callback {
                        override fun onCancel() {
                        }
                        override fun onConfirm() {
                            dialog = CancelAlarmDialog2(this@HomeActivity, null)
                            dialog?.show()
                        }
                    })
                } else {
                    dialog = CancelAlarmDialog2(this, null)
                    dialog!!.show()
                }
            }
            else{
                dialog = CancelAlarmDialog2(this, null)
                dialog!!.show()
            }
        }
        else{
            Toast.makeText(this,resources.getString(R.string.login_error),Toast.LENGTH_LONG).show()
        }
    }

    fun initTrackingUi() {
        // Reloads the four tracking values from TrackingSettings. With tracking state 2, the
        // distance icon is chosen by threshold: up to 500 gives the first, up to 1500 the second,
        // and anything above that the third; so 500 gets the first and 1200 the second. Listeners
        // are set again on each call, and each set replaces the previous one, so repeated calls
        // from onResume and the receivers do not stack them.
        counterT = TrackingSettings.getTrackingDistance()
        alarmCounter = TrackingSettings.getTrackingState()
        alarmActive = TrackingSettings.isTrackingEnabled()
        hideMode = TrackingSettings.getHideMode()
        this.updateHideModeIcon()

        if (this.alarmCounter == 2) {
            val resourceId = when {
                this.counterT <= 500 -> 2131231127
                this.counterT <= 1500 -> 2131231129
                else -> 2131231128
            }

            ivTrackingDistance.setImageResource(resourceId)
            ViewUtils.show(ivTracking)
            ViewUtils.show(ivTrackingDistance)

            ivTracking.setOnLongClickListener { view -> onTrackingLongClick(view) }
        } else {
            ViewUtils.hide(ivTracking)
            ViewUtils.hide(ivTrackingDistance)
        }

        layoutTrackingOptions.setOnClickListener { view ->
            onTrackingOptionsDismissClick(view)
        }
        llMenuH.setOnClickListener { view -> onMenuCloseClick(view) }
        btnHideMode.setOnClickListener { view ->
            onHideModeClick(view)
        }
        btnUpdatePos.setOnClickListener { view ->
            this.onTrackingOptionClick(view) }

    }

    override fun onAlarmEvent() {
        // Refreshes the extra menu row from the current alarm options.
        updateAdditionalMainFunction()
    }

    override fun onStep(step: Int) {
        // Values 1, 2 and 3 mark modules, mails and geofences as loaded in AppState; every value
        // then advances the chain.
        when (step) {
            1 -> AppState.setModulesLoaded(true)
            2 -> AppState.setMailsLoaded(true)
            3 -> AppState.setGeofencesLoaded(true)
        }
        goToNextStep()
    }

    fun handleIntent(intent: Intent) {
        // Acts only on an alarm_to_send extra. While another alarm is in progress, only ON MY WAY
        // gets through. The in-progress flag is set before dispatch, for any name. no_countdown
        // defaults to false when absent.
        if (intent.extras == null) return
        var noCountdown = false
        val alarmToSend = intent.extras!!.getString("alarm_to_send")
        if (alarmToSend != null) {
            if (!RenvaTroApplication.getInstance().isAlarmInProgress() || alarmToSend == "ON MY WAY") {
                RenvaTroApplication.getInstance().setAlarmInProgress(true)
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
        // Opens the alert compose screen with the alarm's name, icon, alert code, colour and icon
        // resource, plus this activity's title.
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
        // Types 0 to 4 select the pager page that carries the mapped icon id. Type 5 shares type
        // 0's icon id but instead opens the commands screen on the back stack. Any other type does
        // nothing.
        val afterIcon = when (type) {
            0 -> 2131231275
            1 -> 2131231309
            2 -> 2131231297
            3 -> 2131231251
            4 -> 2131231266
            5 -> 2131231275
            else -> -1
        }

        if (afterIcon != -1 && type != 5) {
            viewPager.setCurrentItem(pagerAdapter.getIndexForIcon(afterIcon))
        }

        // Type 5 opens the commands screen instead of switching pages
        if (type == 5) {
            navigate(
                this.supportFragmentManager,
                CommandsFragment()
            )
            showFunctions()
            tvTitle.text = HtmlUtils.fromHtml(getString(R.string.my_command))
        }
    }

    fun uploadPicture() {

        // Sets pendingCancelCode as the image name on currentItem, then PUTs the account's
        // image-link JSON to host:port/Rest/Usuario/<usu id key> plus the shared URL parameters.
        // Success shows a toast; failure also clears the preview. The request is kept in
        // deviceState for onDestroy.
        val portTcp = RenvaTroApplication.getServerConfig().getPort().toString()
        val urlPort = RenvaTroApplication.getServerConfig().getHost()
        val address =
            "$urlPort:$portTcp/Rest/Usuario/${this.currentItem!!.getUsuIdKey()}"

        val addressToPut: String = address + UrlParams.build(true)

        RenvaTroApplication.getSession().getToken()

        this.currentItem!!.setUsucImagen(this.pendingCancelCode)

        val deviceTrackingData = this.currentItem!!.getJsonLinkImageWithUser()
        val listener = object : ResponseListener {
            override fun onResult(success: Boolean, response: String) {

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

        this.deviceState = HttpPutStringRequest(
            addressToPut, "application/json", deviceTrackingData, listener,
            RequestMode.HYBRID
        )
        this.deviceState!!.execute()
    }

    override fun onError() {
        // A failed loader still advances the chain, so one failure does not stop the later loads.
        goToNextStep()
    }

    public override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so events arrive only while the activity is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onLocationChanged(location: Location) {
        // Location updates are removed after the first fix, but only while either location
        // permission is granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            locationManager!!.removeUpdates(this)
        }
    }

    public override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 8889745 with RESULT_OK is forwarded to whichever pager page is showing, so
        // the fragment on screen handles its own result rather than the activity.
        if (requestCode == 8889745 && resultCode == RESULT_OK) {
            pagerAdapter.getFragmentAt(viewPager, viewPager.currentItem)?.onActivityResult(requestCode, resultCode, data)
        }

        // 1888 is the ON MY WAY photo from takePicture; 1235 is the camera and 1889 the gallery
        // for the profile photo. A camera result other than RESULT_OK shows the upload error,
        // while a cancelled gallery pick is silent, and a null gallery intent returns early.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            val date = DeviceUtils.now()
            AlarmLogger().insertLogEntry("ON MY WAY", date.substring(0, 8), date.substring(8, 14), "PICTURE TAKEN: $pictureName", RenvaTroApplication.getAppSettings().sosAlarmCode, "")
            sendImage()
        }

        if (requestCode == 1235 && resultCode == RESULT_OK) {
            loadImage()
            pendingCode?.let { uploadPhoto(it) }
        } else if (requestCode == 1889 && resultCode == RESULT_OK) {
            if (data == null) return
            try {
                val imagePath = getImagePath(data.data)
                copyFile(imagePath)
                loadImage()
                pendingCode?.let { uploadPhoto(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, this.getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == 1235) {
            Toast.makeText(this, this.getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed() {
        // Order of handling: an open menu closes first. With the tabs showing, a GroupFragment
        // with inner screens pops one of them; otherwise stopApplication ends this screen. With a
        // frame screen up, the banner may return, and an empty back stack, or a frame left empty
        // after the pop, brings back the tabs and the saved title.
        Log.d(TAG, "onBackPressed: ")
        val currentFragment = pagerAdapter.getFragmentAt(viewPager, viewPager.currentItem)
        if (llMenuH.isShown) {
            ViewUtils.hide(llMenuH)
            return
        }

        if (!flFunciones.isShown) {
            if (currentFragment is GroupFragment) {
                val childFragmentManager = currentFragment.childFragmentManager
                if (childFragmentManager.backStackEntryCount > 0) {
                    childFragmentManager.popBackStackImmediate()
                    return
                }
            }

            stopApplication()
            return
        }

        updateBanner()
        if (supportFragmentManager.backStackEntryCount <= 0) {
            showViewPager()
            supportFragmentManager.popBackStack(null, 1)
            tvTitle.text = defaultTitle
            return
        }

        supportFragmentManager.popBackStackImmediate()
        // Back from the frame's last screen shows the tabs again, as with an empty stack; a screen
        // put in the frame off the back stack (Settings, through changeView) stays shown.
        if (supportFragmentManager.findFragmentById(R.id.flFunciones) == null) {
            showViewPager()
            tvTitle.text = defaultTitle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters. initServices creates what the later steps dereference, and restoreState
        // may handle an alarm intent before the views exist. bindViews follows setContentView, and
        // setActivity follows bindViews so companion helpers find views. setupTabs precedes
        // setupClickListeners and handlePushAction, which need pagerAdapter and the frame.
        super.onCreate(savedInstanceState)
        binding = HomeBinding.inflate(layoutInflater)
        initServices()
        checkGpsEnabled()
        registerWidgetReceiver()
        ReceiverRegistrar.register(this, nakReceiver, IntentFilter("com.smartpanics.android.safealert.NAK_BROADCAST"), false)
        registerOnMyWayReceiver()
        restoreState(savedInstanceState)
        setContentView(binding.root)
        bindViews()
        setActivity(this)
        setupTermsButtons()
        initTrackingUi()
        loadAlarmImage()
        setupTabs()
        setupClickListeners()
        handleButtonIntent()
        scheduleAlarm()
        registerGpsReceiver()
        initBluetooth()
        handlePushAction()
        updateBanner()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only counter is saved; restoreState reads it back and then skips the launch intent.
        super.onSaveInstanceState(outState)
        outState.putInt("selected_navigation_drawer_group_position", counter)
    }

    override fun onResume() {
        // Each resume refreshes the rows and tracking views, may restart the session, reopens an
        // active SOS map, reruns the startup prompts, and registers bannerReceiver.
        super.onResume()
        refreshCommandViews()
        initTrackingUi()
        restartIfSessionValid()
        showActiveSosAlarm()
        checkStartupState()
        // Example: a delayedTimestamp stamped seven hours ago gives an elapsed time of 25200000
        // ms, above 21600000, so performLogin runs. At five hours (18000000 ms) it does not run
        // unless refreshPending is set.
        val elapsed = System.currentTimeMillis() - RenvaTroApplication.getInstance().delayedTimestamp
        ReceiverRegistrar.register(this, bannerReceiver, IntentFilter("NOTIFICATION_FILTER"), false)
        // 21_600_000 ms = 6 hours
        if (refreshPending || elapsed > 21_600_000L) {
            performLogin(false)
        }

        refreshPending = false
        if (RenvaTroApplication.getAppSettings().getButtonType() != 0 && DeviceInfo.isBluetoothAvailable()) {
            showBluetoothIcon()
        } else {
            ivBluetooth.visibility = View.GONE
        }

        refreshView()
        if (selectEnvironmentPage) {
            selectEnvironmentPage = false
            viewPager.setCurrentItem(pagerAdapter.getIndexForIcon(R.drawable.icon_entorno))
        }
    }

    override fun onPause() {
        // Dismisses the ON MY WAY start dialog when leaving the screen; the dialog field keeps its
        // reference.
        super.onPause()
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    override fun onDestroy() {
        // Teardown cancels the pending message and the device-state request, unregisters the four
        // receivers and cancels the scheduled alarm. alarmIntent must be set by then whenever
        // alarmManager is.
        MessageQueue.getInstance().cancel(alarmHandlerId)
        deviceState?.cancel()
        isRunning = false
        unregisterReceiver(widgetAlarmReceiver)
        unregisterReceiver(onMyWayReceiver)
        unregisterReceiver(bannerReceiver)
        unregisterReceiver(bluetoothStateReceiver)
        unregisterReceiver(nakReceiver)
        relatedPersonsLoader?.dispose()
        alarmManager?.cancel(alarmIntent!!)
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Logs each key release, then leaves handling to the framework.
        Log.i("KEY", "$keyCode - $event")
        return super.onKeyUp(keyCode, event)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Log.i("KEY", "Disparo")
        return super.dispatchKeyEvent(event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request 1987 opens the gallery only when the first result is PERMISSION_GRANTED. An
        // empty result array means the prompt was dismissed.
        if (requestCode == 1987) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "Permission granted, updates requested, starting location updates")
                    // On a grant the picker is called again and now passes its permission check.
                    openGalleryPicker()
                } else {
                    showPermissionDeniedSnackbar()
                }
            } else {
                Log.i(TAG, "User interaction was cancelled.")
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        // Does what handlePushAction does, for intents that reach a running instance. Only
        // push_action is read here; an alarm_to_send extra in a new intent is not handled.
        super.onNewIntent(intent)
        setIntent(intent)
        Log.i("PUSH_SERVICE", "onNewIntent")
        try {
            // The new intent is stored first, so this.intent carries the push action it brought.
            if (this.intent.extras != null && this.intent.hasExtra("push_action")) {
                val str = this.intent.getStringExtra("push_action")
                if (str != null) {
                    val whichFragment: Fragment = when (str) {
                        "SURVEY" -> SurveysFragment()
                        "START_CHAT" -> ChatFragment()
                        "INBOX_MESSAGE" -> InboxFragment()
                        "EVENT_IM_HERE" -> EventsFragment.newInstance(RenvaTroApplication.getSession().accountId)
                        else -> return
                    }
                    openNotificationCenter(whichFragment)
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }
}
