package com.renvatro.android.smartpanicsNG.features.home

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.AlarmItem
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.EventosEstoyAquiFragment
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import app.medical.data.RelatedPersonsLoader
import alarmlog.AlarmLogger
import cf.NotificationCenterFragment
import dh.MessageQueue
import service.loader.LoadListener
import ff.SurveysFragment
import ih.DeviceInfo
import kk.EventBus
import ld.BaseActivity
import oe.HomePagerAdapter
import rh.AlarmEventListener
import rh.DeviceUtils
import rh.ReceiverRegistrar
import sd.ChatFragment
import alarm.AlarmFragment
import th.ViewUtils
import app.ui.binding.HomeBinding
import app.groupmap.GroupFragment
import inbox.InboxFragment
import http.HttpPutStringRequest

class HomeActivity : BaseActivity(), LocationListener, AlarmEventListener, AlarmFragment.AlarmInteractionListener, LoadListener {
    private var counter = 0
    private var items: List<AlarmItem> = emptyList()
    private lateinit var llMenuH: LinearLayout
    private lateinit var flFunciones: FrameLayout
    private var linearLayout: LinearLayout? = null
    private var locationManager: LocationManager? = null
    private lateinit var widgetAlarmReceiver: BroadcastReceiver
    private lateinit var onMyWayReceiver: BroadcastReceiver
    private lateinit var ivBluetooth: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var pagerAdapter: HomePagerAdapter
    private lateinit var viewPager: CustomSwipeViewPager
    private var relatedPersonsLoader: RelatedPersonsLoader? = null
    private var refreshPending = false
    private var photoPath: String? = null
    private var stateFlag = false
    private var extraFlag = false
    private var logDate: String = DeviceUtils.getLogDateString()
    private var dialog: Dialog? = null
    private var isRunning = false
    private var pictureName: String? = null
    private var messageId = 0L
    private var defaultTitle: String? = null
    private var alarmManager: AlarmManager? = null
    private var deviceState: HttpPutStringRequest? = null
    private var alarmIntent: PendingIntent? = null
    private lateinit var binding: HomeBinding
    private val bannerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(getTag(), "notificationReceiver: ")
            if (intent.getBooleanExtra("showBadge", false)) {
                ViewUtils.setImage(imgNotifCenter, R.drawable.ic_centro_not_on)
                ViewUtils.setImage(buttonNavView, R.drawable.menu_notif)
                refreshAlarms()
            } else {
                initTrackingUi()
            }

            // The menu state is refreshed only when a Bluetooth type is configured (non-zero) and
            // Bluetooth is available, the same condition onResume uses to show the Bluetooth icon.
            if (RenvaTroApplication.getAppData().getBluetoothType() != 0 && DeviceInfo.isBluetoothAvailable()) {
                refreshMenuState()
            }
        }
    }

    override fun onError() {
        advanceNavigationStep()
    }

    public override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onLocationChanged(location: Location) {
        // Location updates are removed after the first fix, but only while either location
        // permission is granted (0 is PERMISSION_GRANTED).
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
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
        // Request 8889745 with RESULT_OK (-1) is forwarded to whichever pager page is showing, so
        // the fragment on screen handles its own result rather than the activity.
        if (requestCode == 8889745 && resultCode == -1) {
            pagerAdapter.getFragmentAt(viewPager, viewPager.currentItem)?.onActivityResult(requestCode, resultCode, data)
        }

        // Request 1888 is the "on my way" photo: log the event before sending. getLogDateString is
        // split as the first 8 characters for the date and characters 8 to 14 for the time, so it
        // must be at least 14 characters long.
        if (requestCode == 1888 && resultCode == -1) {
            val date = DeviceUtils.getLogDateString()
            AlarmLogger().insertLogEntry("ON MY WAY", date.substring(0, 8), date.substring(8, 14), "PICTURE TAKEN: $pictureName", RenvaTroApplication.getInstance().spicTag, "")
            sendImage()
        }

        // Requests 1235 and 1889 both end in loadImage and uploadPhoto. 1889 first copies the
        // picked file, and any failure there only shows a toast. A 1235 result other than
        // RESULT_OK also shows the error toast.
        if (requestCode == 1235 && resultCode == -1) {
            loadImage()
            photoPath?.let { uploadPhoto(it) }
        } else if (requestCode == 1889 && resultCode == -1) {
            // A 1889 result with no data Intent gives no path to copy, so nothing is done.
            if (data == null) return
            val imagePath = getImagePath(data.data)
            try {
                copyFile(imagePath)
                loadImage()
                photoPath?.let { uploadPhoto(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, this.getString(R.string.error_uploading_picture), 0).show()
            }
        } else if (requestCode == 1235) {
            Toast.makeText(this, this.getString(R.string.error_uploading_picture), 0).show()
        }
    }

    override fun onBackPressed() {
        Log.d(TAG, "onBackPressed: ")
        val currentFragment = pagerAdapter.getFragmentAt(viewPager, viewPager.currentItem)
        // Back closes the horizontal menu first and does nothing else on that press.
        if (llMenuH.isShown) {
            ViewUtils.hide(llMenuH)
            return
        }

        // With the function frame hidden, the pager is on screen. Only a GroupFragment's own child
        // back stack is popped before back falls through to logging the application stop.
        if (!flFunciones.isShown) {
            if (currentFragment is GroupFragment) {
                val childFragmentManager = currentFragment.childFragmentManager
                if (childFragmentManager.backStackEntryCount > 0) {
                    childFragmentManager.popBackStackImmediate()
                    return
                }
            }

            logApplicationStop()
            return
        }

        updateBanner()
        // With an empty activity back stack, the function frame is hidden by returning to the
        // pager and restoring the default title. popBackStack(null, 1) uses
        // POP_BACK_STACK_INCLUSIVE to clear every entry.
        if (supportFragmentManager.backStackEntryCount <= 0) {
            showViewPager()
            supportFragmentManager.popBackStack(null, 1)
            tvTitle.text = defaultTitle
            return
        }

        supportFragmentManager.popBackStackImmediate()
    }

    /**
     * The binding is inflated before the services and receivers are set up, but setContentView
     * runs only after restoreState. bindViews must run after setContentView, because the lateinit
     * views are assigned there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeBinding.inflate(layoutInflater)
        initServices()
        configureActivity()
        checkGpsEnabled()
        registerWidgetReceiver()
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
        super.onSaveInstanceState(outState)
        // The counter is saved under this key so restoreState can read it back after recreation.
        outState.putInt("selected_navigation_drawer_group_position", counter)
    }

    override fun onResume() {
        super.onResume()
        refreshActivityState()
        initTrackingUi()
        restartIfSessionValid()
        openAlarmMap()
        checkStartupState()
        // Time since the delayed timestamp. Together with refreshPending it decides whether to log
        // in again silently.
        val elapsed = System.currentTimeMillis() - RenvaTroApplication.getInstance().getDelayedTimestamp()
        // bannerReceiver is registered on every resume and unregistered only in onDestroy.
        ReceiverRegistrar.registerReceiver(this, bannerReceiver, IntentFilter("NOTIFICATION_FILTER"), false)
        // 21_600_000 ms = 6 hours
        if (refreshPending || elapsed > 21_600_000L) {
            performLogin(false)
        }

        // Cleared after the check so a pending refresh triggers only one login.
        refreshPending = false
        if (RenvaTroApplication.getAppData().getBluetoothType() != 0 && DeviceInfo.isBluetoothAvailable()) {
            showBluetoothIcon()
        } else {
            ivBluetooth.visibility = View.GONE
        }

        refreshView()
        // The flag is set through setMenuEnabled and consumed once here, jumping to the
        // environment page on the next resume.
        if (selectEnvironmentPage) {
            selectEnvironmentPage = false
            viewPager.setCurrentItem(pagerAdapter.getIndexForIcon(R.drawable.icon_entorno))
        }
    }

    override fun onPause() {
        super.onPause()
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    override fun onDestroy() {
        // Teardown cancels the pending message and the device-state request, unregisters the three
        // receivers and cancels the scheduled alarm. alarmIntent must be set by then whenever
        // alarmManager is.
        MessageQueue.getInstance().cancel(messageId)
        deviceState?.cancel()
        isRunning = false
        unregisterReceiver(widgetAlarmReceiver)
        unregisterReceiver(onMyWayReceiver)
        unregisterReceiver(bannerReceiver)
        relatedPersonsLoader?.dispose()
        alarmManager?.cancel(alarmIntent!!)
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        Log.i("KEY", "$keyCode - $event")
        return super.onKeyUp(keyCode, event)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Log.i("KEY", "Disparo")
        return super.dispatchKeyEvent(event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request 1987 opens the gallery only when the first result is PERMISSION_GRANTED (0). An
        // empty result array means the prompt was dismissed.
        if (requestCode == 1987) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == 0) {
                    Log.i(TAG, "Permission granted, updates requested, starting location updates")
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
        super.onNewIntent(intent)
        Log.i("PUSH_SERVICE", "onNewIntent")
        try {
            // This reads the activity's stored intent, not the parameter passed to onNewIntent, so
            // a push action must already be on this.intent.
            if (this.intent.extras != null && this.intent.hasExtra("push_action")) {
                val str = this.intent.getStringExtra("push_action")
                if (str != null) {
                    // Unknown push actions return without showing any fragment.
                    val whichFragment: Fragment = when (str) {
                        "SURVEY" -> SurveysFragment()
                        "START_CHAT" -> ChatFragment()
                        "INBOX_MESSAGE" -> InboxFragment()
                        "EVENT_IM_HERE" -> EventosEstoyAquiFragment()
                        else -> return
                    }
                    showFragmentWithTitle(whichFragment)
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    companion object {
        private var selectEnvironmentPage = false
        private val TAG = "@-" + HomeActivity::class.java.simpleName

        /**
         * Held weakly so the static helpers below never keep a destroyed activity alive. Each of
         * them does nothing once the reference is cleared.
         */
        fun setActivity(activity: HomeActivity) {
            currentActivity = WeakReference(activity)
        }

        fun setMenuEnabled(enabled: Boolean) {
            selectEnvironmentPage = enabled
        }

        fun getTag(): String = TAG

        fun refreshModules() {
            currentActivity?.get()?.let {
                it.resetDisplay()
            }
        }

        /**
         * Replaces the function frame and adds the change to the back stack, so back returns to
         * the previous fragment. A null fragment is ignored. The ads banner is hidden when the
         * fragment's class is in fragmentClasses.
         */
        fun navigate(fm: FragmentManager, f: Fragment?) {
            Log.d(getTag(), "navigate: ${f?.javaClass}")
            f?.let {
                currentActivity?.get()?.let { activity ->
                    if (fragmentClasses.contains(it.javaClass)) {
                        ViewUtils.hide(activity.getAdsBannerPager())
                    }
                }
                fm.beginTransaction()
                    .replace(R.id.flFunciones, it)
                    .addToBackStack(null)
                    .commit()
            }
        }

        /**
         * Replaces the function frame without a back stack entry, so back does not return to the
         * replaced fragment. f must be non-null.
         */
        fun changeView(fm: FragmentManager, f: Fragment?) {
            Log.d(getTag(), "changeView: ${f?.javaClass}")
            fm.beginTransaction()
                .replace(R.id.flFunciones, f!!)
                .commit()
        }

        fun refreshView() {
            currentActivity?.get()?.let { activity ->
                NotificationCenterFragment.refreshNotifications { activity.initTrackingUi() }
            }
        }

        fun showModuleAlarms() {
            Log.d(getTag(), "showModuleAlarms: ")
            currentActivity?.get()?.let {
                it.showViewPagerPage()
                it.resetDisplay()
            }
        }

        /**
         * Selects the pager page whose icon matches this resource id, then shows the pager.
         */
        fun showModuleAlerts() {
            currentActivity?.get()?.let { activity ->
                val pagerView = activity.viewPager
                pagerView.setCurrentItem(activity.pagerAdapter.getIndexForIcon(2131231251))
                activity.showViewPagerPage()
                Log.d(getTag(), "showModuleAlerts: ")
            }
        }

        fun hideBluetoothIcon() {
            currentActivity?.get()?.let {
                val btIcon = it.ivBluetooth
                ViewUtils.hide(btIcon)
            }
        }
    }

    interface ResultListener {
        fun onResult(success: Boolean)
    }

}
