package com.renvatro.android.smartpanicsNG.features.home

import alarm.AlarmFragment
import alarmlog.AlarmLogger
import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationListener
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.auth.Credentials
import app.base.BaseActivity
import app.common.AlarmEventListener
import app.common.ConfirmHelper
import app.common.DealerUtils
import app.common.DeviceUtils
import app.common.HtmlUtils
import app.common.PermissionChecker
import app.common.ReceiverRegistrar
import app.common.UrlParams
import app.common.ViewUtils
import app.config2.LoginResponse
import app.config2.MainFunction
import app.messaging.AudioMessage
import app.messaging.HandlerUrl
import app.messaging.MessageQueue
import app.messaging.OutgoingMessage
import app.messaging.SmsCallback
import app.messaging.UploadRequest
import app.state.HomePagerAdapter
import app.state.NotificationState
import app.ui.binding.HomeBinding
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.AppFlags
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.AlarmItem
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment
import com.renvatro.android.smartpanicsNG.features.settings.SettingsFragment
import com.renvatro.android.smartpanicsNG.receiver.LocationProviderIntentReceiver
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import service.loader.GeofenceRequestTask
import service.loader.GeofenceSync
import service.loader.LoadListener
import service.loader.SecurityModulesLoader

class HomeActivity : BaseActivity(),
    LocationListener,
    AlarmEventListener,
    AlarmFragment.AlarmInteractionListener,
    LoadListener {

    interface BooleanCallback {
        fun onResult(value: Boolean)
    }

    private var alarmHandlerId: Long = 0
    private var currentDialog: Dialog? = null
    private var photoFile: File? = null
    private var photoPath: String? = null
    private var photoTimestamp: String? = null
    private var alarmCounter = 0

    private var isInitialized = false
    private var isResumed = false
    private var isWaitingResult = false
    private var retryCount = 0

    private var messageManager: NotificationState? = null

    private lateinit var tvComandos: TextView
    private lateinit var bottomLayout: LinearLayout
    private lateinit var llComandos: LinearLayout
    private lateinit var tvServicioTecnico: TextView
    private lateinit var llServicioTecnico: LinearLayout
    private lateinit var binding: HomeBinding
    private lateinit var ivImage: ImageView
    private lateinit var mSlidingTabLayout: TabLayout
    private lateinit var tvTitle: TextView
    private lateinit var pagerAdapter: HomePagerAdapter
    private var items: List<AlarmItem>? = null

    private lateinit var configLayout: LinearLayout
    private lateinit var rlTerms: RelativeLayout
    private lateinit var tvLicense: TextView


    private var lastBannerTime: Long = 0

    private lateinit var stateGPS: BroadcastReceiver
    private lateinit var onMyWayReceiver: BroadcastReceiver

    private lateinit var widgetAlarmReceiver: BroadcastReceiver
    private lateinit var tvStatus: TextView


    private fun showSettings() {

        supportFragmentManager.g1(null, 1)


        val trackingState = RenvaTroApplication.getAppData().trackingState
        // Settings open straight away unless tracking is "true", the configuration state is 1, and
        // `SeguridadFragment` reports that setup is needed. In that case the user must confirm
        // first. Cancelling leaves the current view unchanged.
        val needsSetup = trackingState != null && trackingState == "true" &&
                    RenvaTroApplication.getInstance().configurationState == 1 &&
                    SeguridadFragment.needsSetup(this)

        if (needsSetup) {
            ConfirmHelper.show(this, object : ConfirmHelper.Callback2 {
                override fun onCancel() {

                }

                override fun onConfirm() {
                    changeView(supportFragmentManager, SettingsFragment())
                    showFunctions()
                    tvTitle.text = HtmlUtils.fromHtml(getString(R.string.settings))
                    mSlidingTabLayout.w(0)
                }
            })
        } else {
            changeView(supportFragmentManager, SettingsFragment())
            showFunctions()
            tvTitle.text = HtmlUtils.fromHtml(getString(R.string.settings))
            mSlidingTabLayout.w(0)
        }

    }


    /**
     * The checks run in a fixed order and show at most one dialog per call: notification
     * permission first, then battery optimisation, then the second battery confirmation.
     * `currentDialog` is dismissed only when all three pass.
     */
    private fun checkStartupState() {

        val state = PermissionChecker.state(this)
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
        currentDialog?.dismiss()
    }

    private fun openGalleryPicker() {
        // Below API 33 the gallery needs READ_EXTERNAL_STORAGE. If it is missing, this call only
        // requests the permission (request code 1987) and does not open the picker. On API 33 and
        // up the picker opens directly with request code 1889.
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
        val readerIp = RenvaTroApplication.getAppConfigData().readerIp.trim { it <= ' ' }
        val suffix = if (readerIp != null) readerIp.substring(readerIp.length - 6) else null
        val password = RenvaTroApplication.getAppConfigData().password

        // A missing account in the response wipes configuration and application data. The user
        // then gets a dialog that cannot be cancelled, and its only button sends the NAK
        // broadcast.
        if (response.v() == null) {
            AlarmLogger().insertLog(
                resources.getString(R.string.no_account)
            )
            Toast.makeText(
                this,
                resources.getString(R.string.no_account),
                Toast.LENGTH_LONG
            ).show()
            resetConfiguration()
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
            // `show` can throw if the window is no longer valid, for example if the activity
            // finishes during login. The exception is logged so that the data wipe above still
            // stands.
            try {
                val nakDialog = builder.create()
                nakDialog.setCanceledOnTouchOutside(false)
                nakDialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            checkNotNull(suffix)
            // A colon in the last 6 characters means the stored reader address still ends in a
            // port or is malformed. Login stops here, before the response is applied or any
            // loaders start.
            if (suffix.contains(":")) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.login_error),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            // A stored address built from a null value contains the text "null". That case is
            // rejected the same way.
            if (readerIp!!.contains("null")) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.login_error),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            // The response must be applied before images, tracking state and the loaders run,
            // because these read the configuration it stores.
            RenvaTroApplication.getInstance().applyLoginResponse(response, false)
            RenvaTroApplication.getInstance().downloadImages(this)
            RenvaTroApplication.getInstance().updateTrackingState()
            val agreement = response.u().a()
            val alarmLogger = AlarmLogger()
            alarmLogger.logGoogleApiKey(RenvaTroApplication.getAppConfigData().googleKey)
            GeofenceRequestTask().start(null)
            SecurityModulesLoader().loadModules(null)
            GeofenceSync().start(null)
            checkStartupState2()
            checkLicense(agreement)
            // `prev` holds the reader IP and password from before `applyLoginResponse`. `current`
            // holds the server user and password from after it. The two are compared by their
            // string forms.
            val prev = Credentials(readerIp, password)
            val current = Credentials(
                RenvaTroApplication.getServerConfig().user,
                RenvaTroApplication.getServerConfig().password.toString()
            )
            sendConfigIfChanged(prev, current)
        }
    }

    private fun sendConfigIfChanged(prev: Credentials, current: Credentials) {
        // If the string forms are equal, nothing is sent. `updateCredentials` is only called with
        // the old pair when something changed.
        if (prev.toString() == current.toString()) {
            return
        }
        updateCredentials(prev)
    }

    private fun uploadPhoto(action: String) {
        val sessionKey = RenvaTroApplication.getAppConfigData().sessionKey
        // The upload request is queued first. Its returned id is kept in `lastBannerTime`, and the
        // audio message is scheduled against that id after the send.
        lastBannerTime = MessageQueue.getInstance().enqueue(
            UploadRequest("/rest/upload/new?search=renvatroMiscFile", sessionKey)
        )
        val audioMsg: OutgoingMessage =
            AudioMessage(object : SmsCallback {
                override fun onSendSms(smsMessages: List<String?>, smsNumber: String) {
                    RenvaTroApplication.getInstance().requestIdGenerator
                        .sendSms(smsMessages, smsNumber, true)
                }

                override fun onSuccess(requestId: String, timestamp: Long, message: String) {
                    this@HomeActivity.uploadPicture()
                }

                // On failure the preview image is cleared so that a photo which was not sent is
                // not left on screen.
                override fun onFailure(requestId: String, timestamp: Long) {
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
        MessageQueue.getInstance().schedule(audioMsg, lastBannerTime)
    }

    private fun checkLicense(agreement: String) {
        // Despite its name, `contentEquals` is true when the dealer differs from the stored
        // license key. Only in that case are the terms shown. Otherwise the current time is
        // recorded as `delayedTimestamp`.
        val contentEquals = DealerUtils.getDealer() != RenvaTroApplication.getAppConfigData().licenseKey
        Log.d(TAG, "Controlando licencia")
        if (contentEquals) {
            Log.d(TAG, "Licencia cambió, aceptar nueva")
            // Posted to the UI thread because `showTerms` changes views.
            runOnUiThread {
                showTerms(this@HomeActivity, agreement)
            }
        } else {
            RenvaTroApplication.getInstance().delayedTimestamp = System.currentTimeMillis()
        }
    }

    private fun refreshCommandViews() {
        val functions = RenvaTroApplication.getLoginResponse().config.functions
        var commandsTitle = getString(R.string.my_command)
        if (functions != null) {
            try {
                // `indexOf` returns -1 when "FuncMisComandos" is absent, so the index lookup
                // throws. The empty catch then keeps the default `my_command` title. A name that
                // is blank after trimming also falls back to the default.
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
        // `messageManager` must be set before this runs, or the `!!` throws. A state of 0 hides
        // the row, and a state of 1 draws its text in white.
        val serviceState = messageManager!!.serviceState
        llServicioTecnico.visibility = if (serviceState == 0) View.GONE else View.VISIBLE
        val commandsState = messageManager!!.commandsState
        llComandos.visibility = if (commandsState == 0) View.GONE else View.VISIBLE
        tvServicioTecnico.setTextColor(if (serviceState == 1) Color.WHITE else getColor(R.color.darkGrayRenvaTro))
        tvComandos.setTextColor(if (commandsState == 1) Color.WHITE else getColor(R.color.darkGrayRenvaTro))
    }

    private fun registerGpsReceiver() {
        val gpsQuery = UrlParams.getQuery(true)
        // The handler id is fixed when the receiver is created. Each call to this function queues
        // a new handler URL.
        val url = "/handler/SmartPanicsAlarmHandler$gpsQuery"
        val handlerId = MessageQueue.getInstance().enqueue(HandlerUrl(url))
        stateGPS = LocationProviderIntentReceiver.create(handlerId)
        val filter = IntentFilter("android.location.PROVIDERS_CHANGED")
        ReceiverRegistrar.register(this, stateGPS, filter, true)
    }

    private fun showNotAvailableDialog() {
        val message = getString(R.string.text_app_not_available)
        // The string resource holds the placeholder "not_set" when no message is configured. In
        // that case no dialog is shown.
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
        onMyWayReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    if (intent.action == "com.smartpanics.android.safealert.ON_MY_WAY_ALARM_BROADCAST") {
                        // The existing dialog is closed before the on-my-way dialog is created, so
                        // only one is visible at a time.
                        if (getDialog() != null) {
                            try {
                                getDialog()!!.dismiss()
                                setDialog(null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (onMyWayDialog == null) {
                            showPendingAlarmDialog()
                        }
                        val timerText = intent.getStringExtra("ON_MY_WAY_ALARM_TIME")
                        val trackingDest = intent.getBooleanExtra("ON_MY_WAY_TRACKING_DESTINATION", false)
                        // An empty timer text ends the on-my-way flow: panic is cleared and the
                        // dialog is removed. A null extra does not equal "" and falls into the
                        // else branch.
                        if (timerText == "") {
                            Log.d(TAG, "dismissing timer: ")
                            RenvaTroApplication.getInstance().setPanicActive(false)
                            onMyWayDialog?.dismiss()
                            onMyWayDialog = null
                        } else {
                            onMyWayDialog?.setTimerText(timerText)
                            onMyWayDialog?.setCancelFlag(trackingDest)
                        }
                    } else if (intent.action == "ON_MY_WAY_IMAGE_BROADCAST") {
                        onMyWayDialog?.handleSendResult(intent)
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

        // This receiver is registered with `false`, while the GPS and widget receivers pass
        // `true`. The on-my-way actions are broadcast by the app itself.
        ReceiverRegistrar.register(this, onMyWayReceiver, filter, false)
    }

    private fun registerWidgetReceiver() {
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
        val directory = File(sdCard)
        // `mkdir` creates only the last directory level. The files directory returned by
        // `getExternalFilesDir` is expected to exist already.
        if (!directory.exists()) directory.mkdir()
        // `Locale("en_US")` is a language tag, not the en/US pair. Digits are still Latin for this
        // pattern. Example: 2 March 14:05:09 becomes "..0302_140509", and the file is named
        // "<deviceId>_<timestamp>.jpg".
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("en_US")).format(Date())
        photoFile = File(directory, DeviceUtils.getDeviceId(this) + "_" + timeStamp + ".jpg")
        photoPath = photoFile!!.absolutePath
        photoTimestamp = timeStamp
    }

    private fun logout() {
        // App data is cleared before the NAK broadcast, so whatever handles the broadcast sees the
        // logged-out state.
        RenvaTroApplication.getInstance().clearApplicationData()
        DealerUtils.clear()
        sendBroadcast(Intent("com.smartpanics.android.safealert.NAK_BROADCAST"))
    }

    companion object {

        /**
         * The tag is prefixed with "@-" so this class's log lines can be filtered.
         */
        private val TAG = "@-" + HomeActivity::class.java.simpleName
        private var isBound = false
        @JvmStatic
        var instanceRef: WeakReference<HomeActivity>? = null
            private set

        @JvmStatic
        fun clearCompanion() {
            refreshView()
        }

        /**
         * Opens system location settings only when `enabled` is true. Otherwise it does nothing.
         */
        private fun onLocationToggle(inst: HomeActivity, enabled: Boolean) {
            if (enabled) {
                val intent4 = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                inst.startActivity(intent4)
            }
        }

        private fun showTerms(inst: HomeActivity, content: String) {
            val dialogView1 = inst.tvLicense

            dialogView1.text = content
            ViewUtils.show(inst.rlTerms)
        }

        private fun dispatchResult(inst: HomeActivity, result: Any) {
            // `AppFlags.panicMode` decides whether a result starts a panic alarm or opens the
            // alarm activity.
            if (AppFlags.panicMode) {
                inst.startPanicAlarm(result)
            } else {
                inst.startAlarmActivity(result)
            }
        }

        private fun onNetworkEvent(inst: HomeActivity, result: Any) {
            inst.startOnMyWayAlarm(result)
        }
    }
}
