package com.renvatro.android.smartpanicsNG.features.home

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.database.Cursor
import android.location.LocationListener
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ad.banner.AdBannerDto
import ad.banner.toDomain
import alarmlog.AlarmLogger
import ch.SmsCallback
import com.google.android.material.tabs.TabLayout
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.AlarmItem
import com.renvatro.android.smartpanicsNG.domain.MapItem
import com.renvatro.android.smartpanicsNG.domain.UserModel
import com.renvatro.android.smartpanicsNG.features.environment.EnvironmentFragment
import com.renvatro.android.smartpanicsNG.receiver.BTAlarmReceiver
import com.renvatro.android.smartpanicsNG.service.impl.SendMyLocationService
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import dh.AlarmMessage
import dh.MessageQueue
import service.loader.GeofenceListLoader
import service.loader.LoadListener
import java.io.File
import java.util.Date
import java.util.Locale
import java.util.UUID
import kh.DealerUtils
import ld.BaseActivity
import oe.HomePagerAdapter
import org.json.JSONObject
import app.movil.MovilesFragment
import accounts.AccountsFragment
import rh.AlarmEventListener
import rh.DeviceUtils
import rh.FileUtils
import rh.Image
import rh.ImageSettings
import rh.UrlParams
import alarm.AlarmFragment
import app.video2.SettingsFragment2
import app.alerts.AlertsFragment
import th.ViewUtils
import app.alert.ui.ConfirmDialog
import vg.PhotoUrlUtils
import app.groupmap.GroupFragment
import xg.RequestMode
import http.HttpGetRequest
import http.ResponseListener

class HomeActivity : BaseActivity(), LocationListener, AlarmEventListener,
    AlarmFragment.AlarmInteractionListener, LoadListener {

    companion object {
        /**
         * Lives in the companion object, so it is shared by every HomeActivity instance.
         */
        private var isBound = false
    }

    interface BooleanCallback {
        fun onResult(value: Boolean)
    }

    private lateinit var menuLayout: LinearLayout
    private lateinit var flFunciones: FrameLayout
    private lateinit var avatarImage: ImageView
    private var photoPath: String? = null
    private var photoFile: File? = null
    private var pendingCode: String? = null
    private var pendingCancelCode: String? = null
    private lateinit var layoutThird: LinearLayout
    private lateinit var btnHideMode: SwitchCompat
    private lateinit var rlTerms: RelativeLayout
    private lateinit var btnCancel: CardView
    private lateinit var btnOk: CardView
    private var currentItem: UserModel? = null
    private var alarmHandlerId: Long = 0
    private var cachedStringY: String? = null
    private var flagR = false
    private var flagS = false
    private var defaultTitle = ""
    private var counterT: Int = 0
    private var alarmCounter: Int = 0
    private var hideMode: Boolean = false
    private lateinit var ivMenuIcon: ImageView
    private lateinit var tabLayout: TabLayout
    private lateinit var pagerAdapter: HomePagerAdapter
    private lateinit var tvTitle: TextView
    private lateinit var ivTracking: ImageView
    private lateinit var ivHelp: ImageView
    private lateinit var ivSettings: ImageView
    private lateinit var tvMessage: TextView
    private var items: List<AlarmItem>? = null

    private val navigationSteps = intArrayOf(1, 2, 3, 5)

    private fun sendTermsDeclined() {

        val packetId = RenvaTroApplication.instance.nextPacketId()

        ViewUtils.show(layoutThird)
        // Both callbacks hide the progress layout and start the services, so a decline that gets
        // no reply still lets the app carry on.
        MessageQueue.getInstance().enqueue(
            AlarmMessage(
                object : SmsCallback {
                    override fun onSendSms(smsMessages: List<String>, smsNumber: String) {
                        RenvaTroApplication.instance.requestIdGenerator.sendMessages(smsMessages, smsNumber, true)
                    }

                    // The reply text is ignored. Any answer counts the same as no answer.
                    override fun onResponse(packetId: String, time: Long, response: String) {
                        ViewUtils.hide(layoutThird)
                        startServices()
                    }

                    override fun onNoResponse(packetId: String, time: Long) {
                        ViewUtils.hide(layoutThird)
                        startServices()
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

    /**
     * The title is saved only while the functions panel is hidden. Opening the menu again over the
     * panel keeps the earlier title instead of saving the panel's.
     */
    private fun onMenuClick(view: View) {
        ViewUtils.show(menuLayout)
        if (!flFunciones.isShown) {
            defaultTitle = tvTitle.text.toString()
        }
    }

    private fun sendImage() {
        val image = Image(photoPath)
        image.resize(ImageSettings.MAX_SIZE, ImageSettings.MAX_SIZE)
        if (FileUtils.isValidFile(photoFile)) {
            val intent = Intent("com.smartpanics.android.safealert.service.impl.OnMyWayService")
            intent.putExtra("EVENT", "SEND_IMAGE")
            intent.putExtra("PHOTO_PATH", photoPath)
            intent.putExtra("SIMPLE_PHOTO_PATH", cachedStringY)

            sendBroadcast(intent)
        } else {
            // The log splits this value by position: the first 8 characters, then characters 8 to
            // 13. It must be at least 14 characters long, or substring throws.
            val time = DeviceUtils.getDateTime()

            AlarmLogger().insertLogEntry("ON MY WAY",
                time.substring(0, 8),
                time.substring(8, 14), "ERROR PROCESSING PICTURE: $photoPath",
                    RenvaTroApplication.instance.spicTag,"")

            Toast.makeText(this,
                resources.getString(R.string.sending_image_error),
                Toast.LENGTH_LONG).show()
        }
    }

    private fun onTrackingClick(view: View) {

       showSettings()

    }
    private fun onHelpClick(view: View) {
        showActionDialog()
    }

    // Repeats every 15 minutes, starting one second from now
    private fun scheduleAlarm() {
        val manager = getSystemService(ALARM_SERVICE) as AlarmManager
        // Request code 0 with the same receiver intent gives back the same PendingIntent. Calling
        // this again replaces the earlier repeating alarm instead of adding a second one.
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
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val request = OneTimeWorkRequest.Builder(SendMyLocationService::class.java)
            .setConstraints(constraints)
        val workManager = WorkManager.getInstance(this)
        workManager.enqueue(request.build())
    }

    private fun createFragment(title: String): Fragment {
        lateinit var fragment: Fragment

        // Titles are compared with their localized, upper-cased string resources, so the caller
        // must pass the upper-cased form for the current locale.
        if (title == getString(R.string.my_alarms).toUpperCase(Locale.getDefault())) {
            fragment = AlarmFragment()
        } else if (title == getString(R.string.utilities).toUpperCase(Locale.getDefault())) {
            val plataformFragment = AlertsFragment()
            fragment = plataformFragment
        } else if (title == getString(R.string.my_vehicles).toUpperCase(Locale.getDefault())) {
            fragment = MovilesFragment()
        } else if (title == getString(R.string.groups).toUpperCase(Locale.getDefault())) {
            fragment = GroupFragment()
        } else if (title == getString(R.string.accounts).toUpperCase(Locale.getDefault())) {
            fragment = AccountsFragment()
        } else if (title == getString(R.string.videos_android).toUpperCase(Locale.getDefault())) {
            fragment = SettingsFragment2()
        } else if (title == getString(R.string.my_Environment).toUpperCase(Locale.getDefault())) {
            fragment = EnvironmentFragment()
        }
        // If the title matches none of the branches, reading the lateinit variable throws
        // UninitializedPropertyAccessException instead of returning null.
        return fragment

    }

    private fun loadImage() {
        avatarImage.setImageBitmap(null)
        // pendingCode must already hold a path, normally the one set by createImageFile.
        val image = Image(pendingCode).resize(300, 300)
        val file = File(pendingCode)

        // Both caches are skipped, so a new photo written to the same path is shown instead of a
        // stale bitmap.
        val creator = Picasso.with(this).load(file)
            .placeholder(R.drawable.user_icon)
            .error(R.drawable.user_icon)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
        creator.into(avatarImage)
    }

    // Loads the photo of the account entry whose IMEI matches this device
    private fun loadAlarmImage() {
        val baseUrl = RenvaTroApplication.serverConfig.host + ":" + RenvaTroApplication.serverConfig.port.toString()
        // Only the first 1000 rows are searched. A matching entry beyond that gets no photo.
        val url = "$baseUrl/rest/search/smartpaniccuenta?limit=1000&filter=" + Uri.encode(
            "[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication.appData.grupoId + "},"
                    + "{\"property\":\"CuentaId\",\"value\":" + RenvaTroApplication.appData.cuentaId + "}]")
        HttpGetRequest(url + UrlParams.getQueryParams(false),
            object : ResponseListener {
                override fun onResult(success: Boolean, response: String) {
                    var item: MapItem? = null
                    if (success) {
                        try {
                            val jobj = JSONObject(response)
                            val jAry = jobj.getJSONArray("rows")

                            for (i in 0 until jAry.length()) {
                                // currentItem is replaced for every row. When no IMEI matches, it
                                // ends up holding the last row that was parsed, not null.
                                currentItem = UserModel()
                                // Rows that fail to parse are skipped and do not stop the search.
                                if (currentItem!!.parseJson(jAry.getJSONObject(i))) {
                                    if (currentItem!!.imei == RenvaTroApplication.deviceInfo.imei) {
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
                                // Runs only after a match, so currentItem is the matched entry
                                // here. Any failure leaves usuiId unchanged.
                                RenvaTroApplication.usuiId = currentItem!!.usuiId
                            } catch (error: Exception) {}

                        }
                    }
                    // With no match, or on a failed request, avatarImage is left as it was.
                    item?.run {
                        val creator = Picasso.with(this@HomeActivity).load(PhotoUrlUtils.getPhotoUrl(this))
                            .placeholder(R.drawable.user_icon)
                            .error(R.drawable.user_icon)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                        creator.into(avatarImage)
                    }
                }
            }, RequestMode.HYBRID).execute()
    }

    // Creates the photo file inside the app's external files directory
    private fun createImageFile(): File {

        // str is built but never read. Files go under str2.
        val str = Environment.getExternalStorageDirectory().toString() + "/" + "SmartPanics" + "/"

        val str2 = RenvaTroApplication.instance.getExternalFilesDir(null).toString() + "/" + "SmartPanics" + "/"

        val file = File(str2)
        if (!file.exists()) {
            // mkdir creates only the last directory level, and its result is not checked.
            file.mkdir()
        }

        // Also kept in pendingCancelCode, and pendingCode gets the full path that loadImage reads
        // later.
        pendingCancelCode = buildImageName()

        val file2 = File(file, pendingCancelCode)

        pendingCode = file2.absolutePath

        return file2
    }


    // Terms Section Starts
    private fun setupTermsButtons() {
        btnOk.setOnClickListener { v -> onTermsAccepted(v) }
        btnCancel.setOnClickListener { v -> onTermsDeclined(v) }
    }

    private fun onTermsAccepted(v: View) {
        DealerUtils.acceptTerms(RenvaTroApplication.appData.termsData)
        // Records when the terms were accepted, using wall-clock time.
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
        // Needs currentItem to be set, or this throws. Example: usuiIdCuenta "12" and usuiId "34"
        // give "12_34.jpg", so the same account always overwrites one file. If either is empty,
        // each photo gets a new random name.
        return if (currentItem!!.usuiIdCuenta.isNotEmpty() && currentItem!!.usuiId.isNotEmpty())
            currentItem!!.usuiIdCuenta + "_" + currentItem!!.usuiId + ".jpg"
        else
            UUID.randomUUID().toString() + ".jpg"
    }

    private fun onDeclineConfirmed(value: Any) {
        // Throws ClassCastException if the dialog passes anything other than a Boolean. Only true
        // sends the decline.
        val accept = value as Boolean
        if (accept) {
            sendTermsDeclined()
        }
    }

    private fun getImagePath(uri: Uri?): String {
        var cursor: Cursor? = null
        try {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            // A null uri throws here. A null cursor throws on the next line.
            cursor = contentResolver.query(uri!!, projection, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(
                MediaStore.Images.Media.DATA)
            // If the cursor is empty, moveToFirst returns false and getString throws.
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } finally {
            // The cursor is closed on every path, including when an exception is thrown.
            cursor?.close()
        }
    }

    private fun loadBanners() {
        GeofenceListLoader(ri.a_2.a(), bi.a_2.a()).execute(object: pi.a_2<List<AdBannerDto>>() {
                override fun a(e: Throwable) {

                }
                override fun f(banners: List<AdBannerDto>) {
                    // An empty result keeps the earlier items and does not call onItemsLoaded.
                    if (banners.isNotEmpty()) {
                        items = banners.map {
                            it.toDomain()
                        }
                        onItemsLoaded(items)
                    }
                }

                override fun b() {
                }
            }
        )
    }
}
