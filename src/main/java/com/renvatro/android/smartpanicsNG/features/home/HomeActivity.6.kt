package com.renvatro.android.smartpanicsNG.features.home

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.location.LocationListener
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.AlarmItem
import com.renvatro.android.smartpanicsNG.domain.AlarmOption
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import app.config2.LoginResponse
import alarmlog.AlarmLogger
import bi.MainThreadScheduler
import service.loader.GeofenceRequestTask
import service.loader.GeofenceSync
import service.loader.LoadListener
import service.loader.SecurityModulesLoader
import hg.WebFragment
import ld.BaseActivity
import lg.TitleUtils
import oe.NotificationState
import pi.ResultObserver
import rh.AlarmEventListener
import rh.AppSettings
import rh.DeviceUtils
import ri.IoScheduler
import alarm.Alarm
import alarm.AlarmFragment
import th.ViewUtils
import app.alert.ui.CancelAlarmDialog
import app.alert.ui.CancelAlarmDialog2
import app.alert.ui.DialogFactory
import app.alert.ui.ResultCallback
import app.remote.LoginUseCase
import app.login.LoginBody

class HomeActivity : BaseActivity(),
    LocationListener,
    AlarmEventListener,
    AlarmFragment.AlarmInteractionListener,
    LoadListener {
    private var flagY = false
    private var flagS = false
    private var flagR = false
    private var alarmActive = false
    private var askConfirmation = false
    private var additionalFunction: AlarmOption? = null
    private var navigationDrawer: CancelAlarmDialog2? = null
    private var alarmCounter = 0
    private var messageManager: NotificationState? = null
    private var counter = 0
    private var broadcastReceiver: BroadcastReceiver? = null
    private lateinit var llServicioTecnico: LinearLayout
    private lateinit var llNotifCenter: LinearLayout
    private lateinit var ivAdditionalMainFunction: ImageView
    private lateinit var llAdditionalMainFunction: LinearLayout
    private lateinit var llComandos: LinearLayout
    private lateinit var llConfig: LinearLayout
    private lateinit var tvAdditionalMainFunction: TextView
    private lateinit var mSlidingTabLayout: TabLayout
    private lateinit var btnCerrar: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var llMenuH: LinearLayout
    private lateinit var bottomLayout: LinearLayout
    private lateinit var ivBluetooth: ImageView
    private var items: List<AlarmItem>? = null
    private var currentDialog: Dialog? = null
    private var previousTitle: String? = null
    companion object {
        var isBound = false
    }

    // ================================================
    // AdditionalFunction
    // ================================================

    private fun updateAdditionalMainFunction() {
        // Only the first alarm option drives the additional main function. The other options are
        // ignored here.
        val options = RenvaTroApplication.getAppConfigData().alarmOptions

        val hasOptions =
            options != null && options.size > 0

        if (hasOptions) {

            val option =
                RenvaTroApplication.getAppConfigData().alarmOptions[0]

            additionalFunction = option

            // With a list that is not empty but whose first element is null, nothing is shown or
            // hidden, so the view keeps its previous visibility.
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

                // When the option is disabled, the icon is set to zero saturation and half alpha
                // (128 of 255). The enabled branch never resets the filter or the alpha, so an
                // option that becomes enabled again keeps the greyed icon.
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
        ivBluetooth.visibility = View.VISIBLE
        updateBluetoothIcon()
    }

    private fun setupClickListeners() {
        // The command views and the additional function are refreshed before the listeners are
        // attached, so the clicks act on the current configuration.
        refreshCommandViews()
        updateAdditionalMainFunction()

        llAdditionalMainFunction.setOnClickListener(onAdditionalFunctionClick)
        llNotifCenter.setOnClickListener(onNotificationCenterClick)
        llServicioTecnico.setOnClickListener(onDraviToClick)
        llComandos.setOnClickListener(onCommandsClick)
        llConfig.setOnClickListener(onMenuItemClick)
        btnCerrar.setOnClickListener(onMenuHideClick)
    }

    // ================================================
    // Login
    // ================================================

    interface BooleanCallback {
        fun onResult(result: Boolean)
    }

    private fun showConfirmDialog2() {
        val dialog =
            DialogFactory.create(this) { ordered ->

                if (ordered) {

                    AppSettings.open(this)

                } else {

                    // When confirmation is declined, only a pending dialog is dismissed. Accepting
                    // opens the app settings screen.
                    if (hasPendingDialog()) {
                        dismissPendingDialog()
                    }
                }
            }

        dialog.setOnCancelListener(onNotificationDialogDismissed)
        dialog.show()

        // The dialog is kept so that later code can dismiss it.
        currentDialog = dialog
    }

    override fun onAlarmInfoClick(alarmaModel: Alarm, alarm: String) {
        val fragment: Fragment = WebFragment()
        val bundle = Bundle()
        bundle.putString("from_activity", "act_my_alarms")
        bundle.putString("EXTRA_URL", alarmaModel.getUrl())
        fragment.arguments = bundle
        // The whole back stack is popped inclusively before the web fragment is added. Repeated
        // info clicks therefore never pile fragments on top of each other.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        replaceFragment(supportFragmentManager, fragment)
        hideHomeContent()
        mSlidingTabLayout.w(0)
        ViewUtils.hide(llMenuH)
        // The current title is saved before it is replaced, so the screen can restore it when
        // leaving the alarm info view.
        previousTitle = tvTitle.text.toString()
        // The comparison uses === (reference identity), not ==. A caller that passes an equal but
        // separately built "SOS", "FIRE" or "ASSISTANCE" string matches no branch, and the title
        // stays as the text of the previous screen.
        if (alarm === "SOS") {
            val name: CharSequence = RenvaTroApplication.getAppConfigData().btnHomePanicoNombre
            if (name.length > 0) {
                tvTitle.text = RenvaTroApplication.getAppConfigData().btnHomePanicoNombre
            } else {
                tvTitle.text = TitleUtils.formatTitle(getString(R.string.panic))
            }
        } else if (alarm === "FIRE") {
            val name: CharSequence = RenvaTroApplication.getAppConfigData().btnHomeFuegoNombre
            if (name.length > 0) {
                tvTitle.text = RenvaTroApplication.getAppConfigData().btnHomeFuegoNombre
            } else {
                tvTitle.text = TitleUtils.formatTitle(getString(R.string.fire))
            }
        } else if (alarm === "ASSISTANCE") {
            val name: CharSequence = RenvaTroApplication.getAppConfigData().btnHomeAsistenciaNombre
            if (name.length > 0) {
                tvTitle.text = RenvaTroApplication.getAppConfigData().btnHomeAsistenciaNombre
            } else {
                tvTitle.text = TitleUtils.formatTitle(getString(R.string.assistance))
            }
        }
    }

    fun restartIfSessionValid() {
        // messageManager is force-unwrapped, so this throws if it has not been assigned yet.
        if (messageManager!!.needsRestart()) {
            // The activity relaunches itself with the same Intent. finish() is called before
            // startActivity, so the new instance starts with the original extras.
            val intent = intent
            finish()
            startActivity(intent)
        }
    }

    protected fun performLogin(bForeground: Boolean) {
        // With no server URL configured, no request is made and no callback fires, so the loading
        // dialog is left in whatever state it was in.
        if (RenvaTroApplication.getServerConfig().getServerUrl() != null) {
            val alarmCallback = object : ResultObserver<LoginResponse>() {
                override fun onError(e: Throwable) {
                    loadingDialog?.hide()
                    // The try only guards reading e.message. If the message is null, the log entry
                    // contains the text "null".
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
                    // A null SmartPanic in a successful login response is treated as an account
                    // that no longer exists. The user is logged out, the application data is
                    // cleared and a non-cancelable notice is shown, whose button sends the NAK
                    // broadcast.
                    if (spic == null) {
                        val logger = AlarmLogger()
                        val text: String = resources.getString(R.string.no_account)
                        logger.insertLog(text)
                        Toast.makeText(
                            this@HomeActivity,
                            resources.getString(R.string.no_account),
                            Toast.LENGTH_LONG
                        ).show()
                        this@HomeActivity.logOut()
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
                        // show() can throw when the activity window is no longer valid. The
                        // failure is only printed, so the data has already been cleared even if
                        // the notice never appears.
                        try {
                            val alert: Dialog = builder.create()
                            alert.setCanceledOnTouchOutside(false)
                            alert.show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // The login response is applied before the modules, geofences and tracking
                        // that read the configuration it updates. restartIfSessionValid and
                        // onAgreementChanged run last.
                        RenvaTroApplication.getInstance().applyLoginResponse(loginResponse, false)
                        RenvaTroApplication.getInstance().downloadImages(this@HomeActivity)
                        RenvaTroApplication.getInstance().updateTrackingState()
                        val agreement: String = loginResponse.getConfig().getAgreement()
                        val key: String = RenvaTroApplication.getAppConfigData().googleKey
                        AlarmLogger().logGoogleApiKey(key)
                        loadModule(viewTypes[0])
                        GeofenceRequestTask().start(null)
                        SecurityModulesLoader().loadModules(null)
                        GeofenceSync().start(null)
                        RenvaTroApplication.getInstance().updatePowerButtonService()
                        this@HomeActivity.restartIfSessionValid()
                        onAgreementChanged(agreement)
                    }
                    // onAlarmEvent runs in both branches, including after the account was cleared.
                    onAlarmEvent(loginResponse)
                }
            }
            val loginUseCase = LoginUseCase(IoScheduler.get(), MainThreadScheduler.get())
            loginUseCase.setRequest(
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
        val alarmIntent = Intent(
            this@HomeActivity,
            MapAlarmsActivity::class.java
        )

        alarmIntent.putExtra(
            "code",
            RenvaTroApplication.getCodeFor("ON MY WAY")
        )

        alarmIntent.putExtra(
            "cancelCode",
            RenvaTroApplication.getCancelCodeFor("ON MY WAY")
        )

        alarmIntent.putExtra("alarm", "ON MY WAY")

        startActivity(alarmIntent)
    }

    fun showAlarmConfirmation(alarm: String) {
        val resultCallback = ResultCallback<String?>{ o ->
            var view = o
            // A null or empty result means the confirmation produced no session, so the result is
            // only logged.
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

                // The cancel instruction mentions the bound custom tone by name when one is bound
                // to "Cancel alarm". Otherwise it uses the generic text.
                val hasCancelTone = hasBoundCustomTone("Cancel alarm")

                if (!hasCancelTone) {

                    text = getString(R.string.click_cancel_alarm_kiosko)

                } else {
                    val toneName = getBoundCustomToneNameDB("Cancel alarm")
                    text = getString(R.string.click_cancel_alarm_tone_kiosko, toneName)

                }

                eventPanicButtonActivity.setEventText(text)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.frameLayout, eventPanicButtonActivity).commit()
                toggleAdditionalLayoutVisibility(false)
                // isActiveAlert is set only after the event fragment has been committed.
                RenvaTroApplication.getAppConfigData().isActiveAlert = true
            }
        }

        // Ask for confirmation first when it is enabled
        if (alarm == "SOS") {
            // The confirmation dialogs cannot be dismissed by a touch outside or by back, so the
            // user must answer them. Each branch returns so the alarm does not also start
            // directly.
            if (askConfirmation) {
                val dialog: Dialog = CancelAlarmDialog(
                    this,
                    alarm,
                    RenvaTroApplication.getAppConfigData().panicDialogConfig,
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
                    RenvaTroApplication.getAppConfigData().fireDialogConfig,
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
                RenvaTroApplication.getAppConfigData().assistanceDialogConfig,
                resultCallback
            )
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
            return
        }
        // Without confirmation, start the alarm right away
        startAlarmActivity(alarm)
    }


    fun showPendingAlarmDialog() {

        // The panic is marked active before the pending dialog is shown, and the dialog cannot be
        // cancelled.
        RenvaTroApplication.getInstance()
            .setPanicActive(true)

        navigationDrawer =
            CancelAlarmDialog2(
                this,
                onNetworkEvent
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

            // Without the CALL_PHONE permission the call is silently skipped. No permission
            // request is made here.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            val intent = Intent(Intent.ACTION_CALL)

            // The phone number is inserted unencoded into a tel: URI.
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

    private var photoFile: File? = null

    @Throws(IOException::class)
    fun copyFile(sourcePath: String) {

        val inStream =
            FileInputStream(File(sourcePath))

        val outStream =
            FileOutputStream(createImageFile())

        val src = inStream.channel
        val dst = outStream.channel

        // transferTo copies from position 0 up to the size read at call time, so bytes appended to
        // the source after this point are not copied. A single call may move fewer bytes than
        // requested, because the return value is not checked.
        src.transferTo(0, src.size(), dst)

        // The streams are closed only after a successful transfer. If createImageFile or
        // transferTo throws, the streams that are already open are left open and the IOException
        // goes to the caller.
        inStream.close()
        outStream.close()
    }

    fun takePicture() {

        // The date string is split into characters 0–8 and 8–14, so DeviceUtils.getDate must
        // return at least 14 characters or substring throws.
        val date = DeviceUtils.getDate()

        AlarmLogger()
            .insertLogEntry(
                "ON MY WAY",
                date.substring(0, 8),
                date.substring(8, 14),
                "CLICK TAKE PICTURE",
                RenvaTroApplication.getInstance().spicTag,
                ""
            )

        val cameraIntent = Intent(
            MediaStore.ACTION_IMAGE_CAPTURE
        )

        val acts: List<ResolveInfo> = packageManager.queryIntentActivities(
            cameraIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )

        // The photo file is created and the camera started only when some activity can handle
        // image capture. Otherwise the click is only logged.
        if (acts.size > 0) {

            createPhotoFile()

            // The output is passed as a FileProvider content URI with this authority, and
            // photoFile must be non-null after createPhotoFile. The result returns under request
            // code 1888.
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

}
