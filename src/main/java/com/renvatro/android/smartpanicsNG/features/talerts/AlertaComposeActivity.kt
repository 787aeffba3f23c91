/*
 * Runs the screen where a user composes and sends an alert from a map position, with optional
 * voice notes, photos, videos and a typed comment. Location fixes from LocationProvider fill
 * latitude, longitude, currentLatLng, the geofence status, the map marker and the address line. A
 * map tap can move currentLatLng, and Send stays enabled only within distanceThreshold metres of
 * the last fix. Each attachment is uploaded on its own through MessageQueue under sendId, and the
 * names of confirmed uploads collect in imageList, audioList and videoList. sendAlert joins those
 * names into the AlarmMessage queued under alarmRequestId, and for isEstoyAqui a success continues
 * into push messages to the group's accounts, with a retry dialog on failure. A broadcast receiver
 * also sends backup SMS to the contacts, once per screen.
 */
package com.renvatro.android.smartpanicsNG.features.talerts

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Geocoder
import android.location.Location
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.UserModel
import com.renvatro.android.smartpanicsNG.domain.model.ParameterResponse
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import alarmlog.AlarmLogger
import base.BaseActivity
import contacts.ContactsHelper
import app.alert.ui.ConfirmDialog
import app.alert.ui.ResultCallback
import http.HttpGetRequest
import http.HttpPostStringRequest
import http.ResponseListener
import image.BitmapScaler
import image.SessionIdentity
import kotlinx.coroutines.launch
import location.GeofenceUtils
import location.LocationListener2
import location.LocationProvider
import map.VehicleIconFactory
import ch.OutgoingMessage
import ch.SmsCallback
import network.HttpClientHolder
import xg.RequestMode
import app.picasso.PicassoDownloader
import dh.AlarmMessage
import dh.AudioMessage
import dh.HandlerUrl
import dh.MessageQueue
import dh.UploadRequest
import util.HtmlUtils
import th.ViewUtils
import util.AddressResolver
import util.CircleTransform
import util.Constants
import util.DeviceUtils
import rh.FileUtils
import util.ImageConfig
import util.ImageResizer
import rh.ReceiverRegistrar
import util.UrlParams
import app.video2.AlertaComposeActivity2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements LocationListener2 to receive fixes, VideoRecordingListener so the video fragment can
 * report back, and OnMapReadyCallback for the map fragment bound in bindViews.
 */
class AlertaComposeActivity : BaseActivity(), LocationListener2, AlertaComposeActivity2.VideoRecordingListener, OnMapReadyCallback {

    companion object {
        private val logTag: String = AlertaComposeActivity::class.java.simpleName

        /**
         * resetVoiceButton's Timer thread posts here 500 ms after the voice button is released.
         * bindViews builds this handler on the main thread, so stopVoiceRecording runs there. The
         * WeakReference lets the activity be collected while a message is pending, and the message
         * then does nothing.
         */
        class StopRecordingHandler(activity: AlertaComposeActivity) : Handler() {
            private val activityRef = WeakReference(activity)
            override fun handleMessage(msg: Message) {
                val activity = activityRef.get()
                activity?.stopVoiceRecording()
            }
        }

        /**
         * onCreate sends this once to ask LocationProvider for a fix, and updates arrive later
         * through onLocationUpdate. It does nothing if the activity is already gone.
         */
        class LocationHandler(activity: AlertaComposeActivity) : Handler() {
            private val activityRef = WeakReference(activity)
            override fun handleMessage(msg: Message) {
                val activity = activityRef.get()
                if (activity != null) {
                    LocationProvider.requestLocation(activity, null)
                }
            }
        }

        /**
         * recordTimer from startVoiceRecording ticks this once a second off the main thread. The
         * handler moves the counter increment and the label update onto the thread that built it,
         * which is the main thread in bindViews.
         */
        class RecordingTimerHandler(activity: AlertaComposeActivity) : Handler() {
            private val activityRef = WeakReference(activity)
            override fun handleMessage(msg: Message) {
                val activity = activityRef.get()
                if (activity != null) {
                    activity.recordingSeconds = activity.recordingSeconds + 1L
                    activity.updateRecordingTime()
                }
            }
        }
    }

    /**
     * Holds the position the alert is sent from. onCreate starts it at (0.0, 0.0), and both each
     * GPS fix in updateLocation and each map tap in onMapTap overwrite it, so whichever comes
     * later wins.
     */
    private var currentLatLng: LatLng? = null

    private var iconName: String? = null
    private var alertName: String? = null
    private var alertCode: String? = null
    private var isEstoyAqui = false
    private var iconType = 0
    private var iconColor = 0
    private var alertTitle: String? = null
    private var iconResource = 0
    private var contentPage: View? = null
    private var requestTask: HttpGetRequest? = null
    private var messageEditText: EditText? = null
    /**
     * Counts push responses in sendPendingMessages and is reset to 0 before each round. It is
     * compared with the round's total to know when every response has arrived.
     */
    var pendingRequests = 0
    private var photoFile: File? = null
    private lateinit var loadingTextLayout: RelativeLayout
    private lateinit var loadingText: TextView
    private lateinit var titleText: TextView
    private var pendingMedia: String? = null
    private var imagePath: String? = null
    /**
     * Holds the timestamp part of the current photo's file name. sendImage's success path adds it
     * to imageList, and a failure clears it.
     */
    private var imageTimestamp: String? = null
    /**
     * Holds the queue id returned for the UploadRequest in onCreate, and every photo, video and
     * audio message is enqueued with it.
     */
    private var sendId: Long = 0
    private var imageList: ArrayList<String>? = null
    private var audioList: ArrayList<String?>? = null
    private var videoList: ArrayList<String?>? = null
    private var alerts: MutableList<UserModel> = ArrayList()
    /**
     * Holds the push request bodies still to deliver. sendAlarmMessages builds them, and
     * sendPendingMessages removes each one the server confirms.
     */
    private var pendingMessages: MutableList<String> = ArrayList()
    /**
     * Voice notes held for less than this many milliseconds are discarded in stopVoiceRecording.
     */
    private val minRecordingMillis = 3000
    /**
     * Keeps the last fix as strings, which read "0" until the first fix arrives. sendAlert
     * overwrites them with currentLatLng, which may be a tapped point.
     */
    private var latitude = "0"
    private var longitude = "0"
    private var accuracy = "0"
    private var gpsStatus: String = "OFF"
    private var bearing = 0f
    private var speed = 0f
    /**
     * Holds the queue id for the alarm handler URL enqueued in onCreate, and sendAlert queues the
     * AlarmMessage under it.
     */
    private var alarmRequestId: Long = 0
    private var locationHandler: Handler? = null
    /**
     * Starts as "I". checkGeofence can move it away from "I" but never back, so the zone check
     * runs only until the first result other than "I".
     */
    private var geofenceStatus: String = "I"
    private var firstLocation = true
    private var alarmReceiver: BroadcastReceiver? = null
    private var alarmMessage: String? = null
    /**
     * Counts down the contacts still to receive the backup SMS. sendSms sets it to the contact
     * count and lowers it by one per contact, so 0 means no round is in progress.
     */
    private var smsIndex = 0
    private var smsText: String? = null
    private var alarmSent = false
    private var recordStartTime: Long = 0
    private var buttonCamera: LinearLayout? = null
    private var audioRecorder: MediaRecorder? = null
    /**
     * Holds the seconds shown on the voice recording label. It is public because
     * RecordingTimerHandler increments it.
     */
    var recordingSeconds: Long = 0
    private var recordTimer: Timer? = null
    private var videoTimer: Timer? = null
    private lateinit var nestedScrollView: NestedScrollView
    private var recordingTimerHandler: Handler? = null
    private var stopRecordingHandler: Handler? = null
    private lateinit var layoutRecording: LinearLayout
    private lateinit var layoutRecordingVideo: LinearLayout
    private lateinit var layoutFirstRow: CardView
    private lateinit var audioLabel: TextView
    private lateinit var videoLabel: TextView
    private lateinit var imageLabel: TextView
    private lateinit var recordingTimeText: TextView
    private lateinit var videoRecordingTimeText: TextView
    private lateinit var addressText: TextView
    private lateinit var lengthLabel: TextView
    private lateinit var voiceMessageButton: LinearLayout
    private var audioPath: String? = null
    var audioName: String? = null
    private var videoName: String? = null
    private var videoPath: String? = null
    private lateinit var buttonVideo: LinearLayout
    private lateinit var cancelButton: CardView
    private var videoFragment: AlertaComposeActivity2? = null
    private lateinit var videoPreviewLayout: FrameLayout
    private var sendButton: CardView? = null
    private var isEmergency = false
    /**
     * The value is in metres, because isWithinDistance compares it with Location.distanceTo.
     * onCreate sets it to 200, and loadDistanceParameter may replace it.
     */
    private var distanceThreshold = 0
    private lateinit var transparentImage: ImageView
    private var mapFragment: SupportMapFragment? = null
    private var googleMap: GoogleMap? = null
    private var marker: Marker? = null
    private var userIdentifier: String? = null

    private var smartPanicName: String = ""
    /**
     * moveCamera uses this zoom, and onCameraIdle copies the user's zoom back here so later fixes
     * keep it.
     */
    private var zoomLevel: Float = 14.6f

    /**
     * Guards the one-time registration of the camera idle listener in moveCamera.
     */
    private var cameraMoved = false
    /**
     * Holds the marker icon built from the user's photo once Picasso delivers it. While it is
     * null, addMarker draws a name-based icon instead.
     */
    private var markerBitmap: Bitmap? = null

    /**
     * These three counters hold the confirmed uploads shown in the labels. Each grows only when an
     * upload reply parses as a JSON array.
     */
    private var videosSent = 0
    private var imagesSent = 0
    private var audiosSent = 0

    /**
     * onCreate registers both launchers, because registerForActivityResult must run before the
     * activity is started.
     */
    private lateinit var imagePickerLauncher: ActivityResultLauncher<String>
    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>

    /**
     * Zooms the touched view in on press and out on release, and shows a hint snackbar on release.
     * Returning false leaves the event to the view's own handling, such as a click listener.
     */
    private val animationTouchListener = View.OnTouchListener { view, motionEvent ->
        val a: Animation
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                a = AnimationUtils.loadAnimation(this@AlertaComposeActivity, R.anim.zoom_in_home)
                view.animation = a
            }
            MotionEvent.ACTION_UP -> {
                view.animation = AnimationUtils.loadAnimation(this@AlertaComposeActivity, R.anim.zoom_out_home)
                showSnackbar(contentPage, getString(R.string.alert_keep_btn_press), 1500)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                a = AnimationUtils.loadAnimation(this@AlertaComposeActivity, R.anim.zoom_out_home)
                view.animation = a
            }
        }
        false
    }

    /**
     * The target is kept in a field because Picasso holds only a weak reference to a Target. A
     * target held only as a local could be collected before the bitmap arrives.
     */
    private var picassoTarget: Target = object : Target {
        override fun onBitmapFailed(errorDrawable: Drawable?) {}

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            // The icon size scales with screen density using integer division. For example, 480
            // dpi gives 105 px and 320 dpi gives 70 px.
            val size = resources.displayMetrics.densityDpi * 105 / 480
            val scaled = BitmapScaler.scale(bitmap, size, size)
            markerBitmap = VehicleIconFactory.create(this@AlertaComposeActivity, scaled, null)
            val currentMarker = marker
            // Only an existing, visible marker gets the new icon now. Otherwise addMarker picks up
            // markerBitmap the next time it draws.
            if (currentMarker != null && currentMarker.isVisible) {
                try {
                    marker!!.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap!!))
                } catch (e: Exception) {
                }
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }

    /**
     * Reads the intent extras, builds the views, queues the alarm handler and upload entries, asks
     * for a first fix, and starts the receiver and the parameter fetch. The extras are read before
     * bindViews because bindViews uses isEstoyAqui, alertName and alertTitle to set the title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alerta_compose)
        Log.d(logTag, "onCreate")

        alertName = intent.getStringExtra("EXTRA_NAME")
        iconName = intent.getStringExtra("EXTRA_ICON")
        alertCode = intent.getStringExtra("EXTRA_ALERT_CODE")
        isEstoyAqui = intent.getBooleanExtra("EXTRA_IS_ESTOY_AQUI", false)
        iconType = intent.getIntExtra("EXTRA_TYPE_ICON", 100)
        iconColor = intent.getIntExtra("EXTRA_COLOR", 0)
        alertTitle = intent.getStringExtra("EXTRA_TITLE")
        iconResource = intent.getIntExtra("EXTRA_ICON_RESOURCE", 0)

        // EXTRA_ALERT_CODE must be present, because the !! throws otherwise. A code containing
        // either substring marks the alert as an emergency.
        if (alertCode!!.contains("SPEA") || alertCode!!.contains("E111")) {
            isEmergency = true
        }

        // The three lists must exist before any upload callback appends to them or sendAlert joins
        // them.
        currentLatLng = LatLng(0.0, 0.0)
        imageList = ArrayList()
        videoList = ArrayList()
        audioList = ArrayList()

        bindViews()
        setupBaseViews()

        // The returned ids are kept for later: sendAlert queues its AlarmMessage with
        // alarmRequestId, and each media upload goes under sendId.
        alarmRequestId = MessageQueue.getInstance().enqueue(HandlerUrl(
                "/handler/SmartPanicsAlarmHandler" + UrlParams.build(true)))

        RenvaTroApplication.getInstance().setAppStarts(0)

        var encodedPath: String
        try {
            // The Kotlin literal holds a single backslash, which encodes to %5C. The catch branch
            // writes the same result by hand.
            encodedPath = URLEncoder.encode("sharedimages\\postimages", "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            encodedPath = "sharedimages%5Cpostimages"
        }

        val uploadUrl = "/rest/upload/new?search=renvatroMiscFile&path=" + encodedPath + UrlParams.build(false)
        val token = RenvaTroApplication.getSession().token
        sendId = MessageQueue.getInstance().enqueue(UploadRequest(uploadUrl, token))

        locationHandler = LocationHandler(this)
        locationHandler!!.sendEmptyMessage(0)

        registerAlarmReceiver()
        loadDistanceParameter()
        distanceThreshold = 200
        smartPanicName = RenvaTroApplication.getLoginResponse().smartPanic.nombre
        // addMarker later hands userIdentifier to Picasso as the image path for the marker photo.
        userIdentifier = SessionIdentity.identify(RenvaTroApplication.getSession().accountId,
                RenvaTroApplication.getSession().getUsuiId())

        registerGalleryPicker()
        registerImageCapture2()
    }

    /**
     * Pairs with registerAlarmReceiver, which onCreate calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(alarmReceiver)
    }

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1888) {
            if (resultCode == Activity.RESULT_OK) {
                RenvaTroApplication.getInstance().setLanguage(RenvaTroApplication.getInstance().language)
                val now = DeviceUtils.now()
                // The log entry takes the first eight characters of DeviceUtils.now() and the next
                // six, the same split sendSms applies to a yyyyMMddHHmmss timestamp. A shorter
                // string would throw.
                AlarmLogger().insertLogEntry(alertName, now.substring(0, 8), now.substring(8, 14),
                        "PICTURE TAKEN: " + imagePath, "", "")
                sendImage()
            }
        } else if (requestCode == 1889) {
            if (resultCode != Activity.RESULT_OK) return
            try {
                // Any failure here ends in the catch below, including a null uri or a row without
                // a _data path, which leaves an empty path that cannot be opened.
                val path = getPathFromUri(data?.data)
                copyGalleryImage(path ?: "")
            } catch (e: Exception) {
                e.printStackTrace()
                val now = DeviceUtils.now()
                AlarmLogger().insertLogEntry(alertName, now.substring(0, 8), now.substring(8, 14),
                        "GALLERY PICTURE: READ FAILED", "", "")
                Toast.makeText(applicationContext, getText(R.string.open_image_error),
                        Toast.LENGTH_LONG).show()
            }
        } else if (requestCode == 1891) {
            if (resultCode == Activity.RESULT_OK) {
                val now = DeviceUtils.now()
                AlarmLogger().insertLogEntry(alertName, now.substring(0, 8), now.substring(8, 14),
                        "VIDEO RECORDED: " + videoPath, "", "")
                sendVideo()
            }
            restartAudioService()
        }
    }

    /**
     * Hides the camera and video buttons unless CAMERA is granted, and below API 33 unless
     * WRITE_EXTERNAL_STORAGE is granted too. From API 33 on, only CAMERA counts. bindViews runs
     * this once, so the buttons reflect the permission state at that moment.
     */
    private fun checkImagePermissions() {
        val cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            buttonCamera!!.visibility = View.GONE
            buttonVideo.visibility = View.GONE
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            buttonCamera!!.visibility = View.GONE
            buttonVideo.visibility = View.GONE
        } else {
            buttonCamera!!.visibility = View.VISIBLE
            buttonVideo.visibility = View.VISIBLE
        }
    }

    private fun registerImageCapture2() {
        cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onImageCaptured(result)
        }
    }

    private fun registerGalleryPicker() {
        imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            onGalleryResult(uri)
        }
    }

    /**
     * Only RESULT_OK goes on, and a null result counts as cancelled. The camera app wrote to
     * imagePath through launchCamera, so prepareImageFile must have run first. The image is shrunk
     * to 500 x 500 here, and sendImage resizes it again to ImageConfig.maxImageSize.
     */
    private fun onImageCaptured(result: ActivityResult?) {
        if (result?.resultCode != Activity.RESULT_OK) return
        ImageResizer(imagePath).resize(500, 500)
        RenvaTroApplication.getInstance().setLanguage(RenvaTroApplication.getInstance().language)
        val now = DeviceUtils.now()
        AlarmLogger().insertLogEntry(alertName, now.substring(0, 8), now.substring(8, 14),
                "PICTURE TAKEN: " + imagePath, "", "")
        sendImage()
    }

    /**
     * Copies through the content resolver rather than a file path, so it works with whatever uri
     * GetContent returns.
     */
    private fun onGalleryResult(uri: Uri?) {
        if (uri != null && uri.path != null) {
            copyGalleryUri(uri)
        }
    }

    /**
     * Reads the _data column to get a file path. It throws on a null uri or a null cursor, the
     * cursor is closed either way, and the caller in onActivityResult catches the exception.
     */
    private fun getPathFromUri(uri: Uri?): String? {
        var cursor: Cursor? = null
        try {
            val proj = arrayOf("_data")
            cursor = contentResolver.query(uri!!, proj, null, null, null)
            val columnIndex = cursor!!.getColumnIndexOrThrow("_data")
            cursor.moveToFirst()
            return cursor.getString(columnIndex)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Creates a fresh imagePath and photoFile, streams the picked content into it in 1024-byte
     * chunks until read returns -1, then uploads. The use blocks close both streams even when the
     * copy throws. Only an IOException becomes the log entry and toast.
     */
    private fun copyGalleryUri(uri: Uri) {
        try {
            prepareImageFile()
            contentResolver.openInputStream(uri).use { inputStream ->
                FileOutputStream(photoFile).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var bytesRead = inputStream!!.read(buffer)
                    while (bytesRead != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                        bytesRead = inputStream.read(buffer)
                    }
                }
            }
            sendImage()
        } catch (e: IOException) {
            e.printStackTrace()
            val now = DeviceUtils.now()
            AlarmLogger().insertLogEntry(alertName, now.substring(0, 8), now.substring(8, 14),
                    "GALLERY PICTURE: READ FAILED", "", "")
            Toast.makeText(applicationContext, getText(R.string.open_image_error),
                    Toast.LENGTH_LONG).show()
        }
    }

    @Throws(IOException::class)
    private fun copyGalleryImage(sourceImagePath: String) {
        prepareImageFile()
        val inStream = FileInputStream(File(sourceImagePath))
        val outStream = FileOutputStream(photoFile)
        val inChannel = inStream.channel
        val outChannel = outStream.channel
        inChannel.transferTo(0, inChannel.size(), outChannel)
        inStream.close()
        outStream.close()
        val now = DeviceUtils.now()
        AlarmLogger().insertLogEntry(alertName, now.substring(0, 8), now.substring(8, 14),
                "GALLERY PICTURE SELECTED: $sourceImagePath", "", "")
        sendImage()
    }

    /**
     * Sets photoFile, imagePath and imageTimestamp together for a new name <device
     * id>_<yyyyMMdd_HHmmss>.jpg under the app's external files dir. mkdir creates only the last
     * directory level. Two calls within the same second produce the same name.
     */
    private fun prepareImageFile() {
        val storageDir = applicationContext.getExternalFilesDir(null).toString() + "/SmartPanics/"
        val dir = File(storageDir)
        if (!dir.exists()) {
            dir.mkdir()
        }
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("en_US")).format(Date())
        val imageFileName = DeviceUtils.getDeviceId(this) + "_"
        photoFile = File(dir, "$imageFileName$timestamp.jpg")
        imagePath = photoFile!!.absolutePath
        imageTimestamp = timestamp
    }

    /**
     * Resizes the photo to ImageConfig.maxImageSize and checks the file, then locks all three
     * attach buttons and queues an AudioMessage with the jpeg under sendId. The buttons stay
     * locked until a callback calls resetSendButtons. A reply counts as success only if it parses
     * as a JSON array, and then imageTimestamp joins imageList for sendAlert. Any other reply, a
     * failed send, or an exception before queueing unlocks the buttons.
     */
    private fun sendImage() {
        try {
            val size = ImageConfig.maxImageSize
            ImageResizer(imagePath).resize(size, size)
            pendingMedia = null
            if (!FileUtils.isValidFile(photoFile)) {
                val now = DeviceUtils.now()
                AlarmLogger().insertLogEntry(alertName, now.substring(0, 8), now.substring(8, 14),
                        "ERROR PROCESSING PICTURE: " + imagePath, "", "")
                Toast.makeText(this, resources.getString(R.string.sending_image_error),
                        Toast.LENGTH_LONG).show()
                resetSendButtons()
                return
            }
            voiceMessageButton.isEnabled = false
            voiceMessageButton.isClickable = false
            buttonCamera!!.isEnabled = false
            buttonVideo.isEnabled = false
            val message = AudioMessage(object : SmsCallback {
                override fun onSendSms(smsMessages: List<String>, smsNumber: String) {
                    RenvaTroApplication.getInstance().requestIdGenerator.queueSms(smsMessages, smsNumber, true)
                }

                override fun onSendComplete(packetId: String, timestamp: Long, response: String) {
                    try {
                        // The reply is parsed only to validate it; a JSONException sends control
                        // to the error branch.
                        JSONArray(response)
                        resetSendButtons()
                        imageList!!.add(imageTimestamp!!)
                        Toast.makeText(this@AlertaComposeActivity,
                                resources.getString(R.string.sending_image_ok), Toast.LENGTH_SHORT).show()
                        imagesSent++
                        imageLabel.text = getString(R.string.photos_sent, imagesSent.toString())
                    } catch (e: JSONException) {
                        Toast.makeText(this@AlertaComposeActivity,
                                resources.getString(R.string.sending_image_error), Toast.LENGTH_LONG).show()
                        resetSendButtons()
                        imageTimestamp = null
                    }
                }

                override fun onSendFailed(packetId: String, timestamp: Long) {
                    Toast.makeText(this@AlertaComposeActivity,
                            resources.getString(R.string.sending_image_error), Toast.LENGTH_LONG).show()
                    resetSendButtons()
                    imageTimestamp = null
                }
            }, imagePath, "image/jpeg")
            Log.d("Photo", imagePath!!)
            MessageQueue.getInstance().enqueue(message, sendId)
        } catch (ex: Exception) {
            Toast.makeText(this, resources.getString(R.string.sending_image_error),
                    Toast.LENGTH_LONG).show()
            resetSendButtons()
        }
    }

    /**
     * Follows the same flow as sendImage for videoPath with type video/mp4, but without resizing
     * or the file check. On success, videoName, the timestamp file name, is added to videoList.
     */
    private fun sendVideo() {
        try {
            pendingMedia = null
            voiceMessageButton.isEnabled = false
            voiceMessageButton.isClickable = false
            buttonCamera!!.isEnabled = false
            buttonVideo.isEnabled = false
            val message = AudioMessage(object : SmsCallback {
                override fun onSendSms(smsMessages: List<String>, smsNumber: String) {
                    RenvaTroApplication.getInstance().requestIdGenerator.queueSms(smsMessages, smsNumber, true)
                }

                override fun onSendComplete(packetId: String, timestamp: Long, response: String) {
                    try {
                        JSONArray(response)
                        resetSendButtons()
                        videoList!!.add(videoName)
                        Toast.makeText(this@AlertaComposeActivity,
                                resources.getString(R.string.sending_video_ok_android), Toast.LENGTH_SHORT).show()
                        videosSent++
                        videoLabel.text = getString(R.string.videos_sent, videosSent.toString())
                    } catch (e: JSONException) {
                        Toast.makeText(this@AlertaComposeActivity,
                                resources.getString(R.string.sending_video_error), Toast.LENGTH_LONG).show()
                        resetSendButtons()
                        videoName = null
                    }
                }

                override fun onSendFailed(packetId: String, timestamp: Long) {
                    Toast.makeText(this@AlertaComposeActivity,
                            resources.getString(R.string.sending_video_error), Toast.LENGTH_LONG).show()
                    resetSendButtons()
                    videoName = null
                }
            }, videoPath, "video/mp4")
            Log.d("Video", videoPath!!)
            MessageQueue.getInstance().enqueue(message, sendId)
        } catch (ex: Exception) {
            Toast.makeText(this, resources.getString(R.string.sending_video_error),
                    Toast.LENGTH_LONG).show()
            resetSendButtons()
        }
    }

    /**
     * Listens for the SendSmsContacts broadcast, which carries the alarm text and a position. The
     * position updates the geofence status before the SMS decision is made.
     */
    private fun registerAlarmReceiver() {
        alarmReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                alarmMessage = intent.getStringExtra("alarm") ?: ""
                val lat = intent.getStringExtra("latitude") ?: ""
                val lng = intent.getStringExtra("longitude") ?: ""
                val accuracyVal = intent.getFloatExtra("accuracy", 0f)
                checkGeofence(lat.toDouble(), lng.toDouble(), accuracyVal)

                // The backup SMS goes to every contact at most once per screen: alarmSent blocks
                // repeats.
                if (smsIndex < 1 && RenvaTroApplication.getPreferences().smsBackup == 1 && !alarmSent) {
                    smsText = ContactsHelper.buildSmsMessage(lat, lng, alarmMessage, context)
                    alarmSent = true
                    // sendSms sets smsIndex to the contact count on the first pass and lowers it
                    // by one per contact, so the loop sends from the last contact down to the
                    // first. With 3 contacts, smsIndex goes 3 → 2 → 1 → 0 and messages go to
                    // indexes 2, 1 and 0. With no contacts, smsIndex stays 0 and nothing is sent.
                    do {
                        sendSms(alarmMessage!!)
                    } while (smsIndex > 0)
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.smartpanics.android.safealert.service.impl.SendSmsContacts")
        ReceiverRegistrar.register(this, alarmReceiver!!, filter)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupVideoButton() {
        buttonVideo.setOnTouchListener { view, event -> onVideoButtonTouch(view, event) }
    }

    /**
     * A press starts recording and a release stops it. After a release, the listener is removed
     * and put back 2 seconds later, so touches in between do nothing. Returning true keeps the
     * rest of the gesture on this view.
     */
    private fun onVideoButtonTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            startVideoRecording()
        } else if (event.action == MotionEvent.ACTION_UP) {
            stopVideoRecording()
            buttonVideo.setOnTouchListener(null)
            Handler().postDelayed({ setupVideoButton() }, 2000L)
        }
        return true
    }

    /**
     * Hides the loading overlay and shows the map that onMapReady hid. The address lookup uses
     * latitude and longitude, which hold the last fix, not the lng argument.
     */
    private fun onLocationReady(lng: LatLng) {
        // Marker and camera need the map; a fix that comes first is placed by onMapReady.
        if (googleMap != null) {
            addMarker(lng)
            moveCamera(lng)
        }
        ViewUtils.hide(loadingTextLayout)
        mapFragment?.view?.let { ViewUtils.show(it) }
        requestAddress()
    }

    /**
     * Measures from the last fix (latitude, longitude) to currentLatLng, which onMapTap has just
     * set to the tapped point.
     */
    private fun isWithinDistance(): Boolean {
        val myPos = Location("")
        myPos.latitude = latitude.toDouble()
        myPos.longitude = longitude.toDouble()
        val center = Location("")
        center.latitude = currentLatLng!!.latitude
        center.longitude = currentLatLng!!.longitude
        return myPos.distanceTo(center) <= distanceThreshold
    }

    /**
     * Handles the positive button of showRetryDialog. Mode 0 resends only the pushes still in
     * pendingMessages, and mode 1 fetches the group's accounts again and rebuilds them.
     */
    private fun onRetryDialogClick(mode: Int, dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> sendPendingMessages()
            1 -> sendAlarmMessages()
        }
        dialog.cancel()
    }

    /**
     * Giving up still reports the alert as sent and closes the screen, because this dialog only
     * appears after the AlarmMessage itself succeeded.
     */
    private fun onCancelDialogClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        showAlertSentAndFinish()
    }

    /**
     * Recomputes the geofence status from the stored strings, which updateLocation or sendAlert
     * last set.
     */
    private fun notifyLocationChanged() {
        val lat = latitude.toDouble()
        val lng = longitude.toDouble()
        val acc = accuracy.toFloat()
        checkGeofence(lat, lng, acc)
    }

    /**
     * The zone is checked only while the status is still "I" and the app has at least three
     * geofence points. Anything else sets "V", and once the status leaves "I" it stays "V". The
     * out-of-coverage dialog shows only on the first "I" result. For example, with two points the
     * first call sets "V" and the dialog never shows.
     */
    private fun checkGeofence(lat: Double, lng: Double, accuracy: Float) {
        geofenceStatus = if (geofenceStatus == "I"
                && RenvaTroApplication.getAppSettings().geocercaCoords.size > 2) {
            GeofenceUtils.getZoneStatus(lat, lng, accuracy)
        } else {
            "V"
        }
        if (geofenceStatus == "I" && firstLocation) {
            showOutOfCoverageDialog()
            firstLocation = false
        }
    }

    /**
     * The dialog's callback does nothing, so the dialog only informs the user.
     */
    private fun showOutOfCoverageDialog() {
        ConfirmDialog(this, null, getString(R.string.my_alerts_out_of_coverage_area),
                false, null, ResultCallback { v -> dismissOutOfCoverage(v) }).show()
    }

    private fun dismissOutOfCoverage(a: Any?) {}

    /**
     * Fills the threshold in metres into the message, for example "200" by default.
     */
    private fun showDistanceDialog() {
        val message = String.format(getString(R.string.i_am_here_distance_alert_text),
                distanceThreshold.toString())
        ConfirmDialog(this, null, message, false, null, ResultCallback { v -> dismissDistanceDialog(v) }).show()
    }

    private fun dismissDistanceDialog(a: Any?) {}

    /**
     * Item 0 opens the gallery picker and item 1 the camera, and onPhotoSourceSelected relies on
     * this order.
     */
    private fun showPhotoSourceDialog() {
        val options = arrayOf<CharSequence>(
                getString(R.string.gallery),
                HtmlUtils.fromHtml(getString(R.string.camera))
        )
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(R.string.photo)
                .setItems(options) { dialog, which -> onPhotoSourceSelected(dialog, which) }
        dialogBuilder.create().show()
    }

    private fun onPhotoSourceSelected(dialog: DialogInterface, selected: Int) {
        when (selected) {
            0 -> pickImage()
            1 -> launchCamera()
        }
    }

    private fun showAlertSentAndFinish() {
        Toast.makeText(this, resources.getString(R.string.alert_ok_sent), Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * Formats the time as m:ss without padding the minutes. For example, 75 → "1:15", 65 → "1:05"
     * and 600 → "10:00".
     */
    private fun updateRecordingTime() {
        val total = recordingSeconds
        val minutes = total / 60
        val seconds = total % 60
        val mmss = minutes.toString() + ":" + if (seconds > 9) seconds.toString() else "0$seconds"
        recordingTimeText.text = mmss
    }

    /**
     * Pauses the audio service and builds videoPath as <device id>_<yyyyMMdd_HHmmss>.mp4, with
     * videoName as the timestamp part. It then shows the recording fragment in place of the voice
     * and photo buttons, and photoFile is pointed at the video file as well. The fragment reports
     * back through the VideoRecordingListener methods, and onVideoUploaded or onActivityResult
     * resume the audio service.
     */
    private fun startVideoRecording() {
        pauseAudioService()
        val path = applicationContext.getExternalFilesDir(null).toString() + "/SmartPanics/"
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdir()
        }
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("en_US")).format(Date())
        videoPath = path + DeviceUtils.getDeviceId(this) + "_" + timestamp + ".mp4"
        videoName = "$timestamp.mp4"
        photoFile = File(videoPath)

        videoFragment = AlertaComposeActivity2.newInstance(videoPath, false)
        videoPreviewLayout.visibility = View.VISIBLE
        voiceMessageButton.visibility = View.GONE
        buttonCamera!!.visibility = View.GONE

        layoutFirstRow.setCardBackgroundColor(Color.WHITE)
        layoutRecordingVideo.visibility = View.VISIBLE
        videoLabel.setTextColor(Color.BLACK)

        val fragment = videoFragment
        if (fragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            // Commit is asynchronous: delayAndRun waits half a second for the preview before it
            // starts the recording.
            transaction.replace(R.id.video_preview, videoFragment!!).commit()
            lifecycleScope.launch {
                fragment.delayAndRun()
            }
        }
    }

    /**
     * The transparent image lies over the map. Claiming the touch on press and move stops the
     * NestedScrollView from treating map drags as scrolls, and the release hands scrolling back.
     * Returning false on press and move lets the touch reach the map below.
     */
    private fun onScrollTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                nestedScrollView.requestDisallowInterceptTouchEvent(true)
                return false
            }
            MotionEvent.ACTION_UP -> {
                nestedScrollView.requestDisallowInterceptTouchEvent(false)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                nestedScrollView.requestDisallowInterceptTouchEvent(true)
                return false
            }
            else -> return false
        }
    }

    private fun stopVideoRecording() {
        Log.d(logTag, "stopVideoRecording fragment: $videoFragment")
        videoFragment?.stopRecording()
    }

    /**
     * Shows the text length against 250, for example "42/250". It runs on every text change and
     * once from bindViews.
     */
    private fun updateMessageLength() {
        val length = messageEditText!!.text.length
        val display = "$length/250"
        lengthLabel.text = display
    }

    private fun onBackClick(view: View) {
        super.onBackPressed()
    }

    /**
     * Restores the idle layout after a voice press but locks all attach buttons until the upload
     * result. The recorder keeps running, and stopVoiceRecording is posted 500 ms later through
     * stopRecordingHandler on the main thread, so the clip gets half a second more.
     */
    private fun resetVoiceButton() {
        voiceMessageButton.isPressed = false
        if (recordTimer != null) {
            recordTimer!!.cancel()
        }
        layoutRecording.visibility = View.GONE
        layoutFirstRow.setCardBackgroundColor(Color.TRANSPARENT)
        audioLabel.setTextColor(Color.WHITE)
        buttonVideo.visibility = View.VISIBLE
        buttonCamera!!.visibility = View.VISIBLE
        voiceMessageButton.isEnabled = false
        voiceMessageButton.isClickable = false
        buttonCamera!!.isEnabled = false
        buttonVideo.isEnabled = false
        videoTimer = Timer()
        videoTimer!!.schedule(object : TimerTask() {
            override fun run() {
                stopRecordingHandler!!.sendEmptyMessage(0)
            }
        }, 500L)
    }

    private fun onSendClick(view: View) {
        sendAlert()
    }

    /**
     * Presses are ignored while the button is disabled, which covers the time from a release until
     * the upload result. ACTION_MASK strips the pointer index so that secondary pointer bits do
     * not hide DOWN or UP.
     */
    private fun onVoiceTouch(view: View, event: MotionEvent): Boolean {
        if (!voiceMessageButton.isEnabled) {
            return true
        }
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        when (event.action and MotionEvent.ACTION_MASK) {
            // The counter is reset before the timer's first tick, which fires at once, so the
            // label reads 0:01 right away.
            MotionEvent.ACTION_DOWN -> {
                vibrator.vibrate(200L)
                view.isPressed = true
                recordingSeconds = 0
                updateRecordingTime()
                buttonVideo.visibility = View.GONE
                buttonCamera?.visibility = View.GONE
                audioLabel.setTextColor(Color.BLACK)
                layoutFirstRow.setCardBackgroundColor(Color.WHITE)
                layoutRecording.visibility = View.VISIBLE
                startVoiceRecording()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                // Returning false lets the view handle the release too.
                resetVoiceButton()
                return false
            }
        }
        return true
    }

    private fun onCameraClick(view: View) {
        showPhotoSourceDialog()
    }

    /**
     * Pairs with restartAudioService after a video. Both send plain broadcasts, so only registered
     * receivers react.
     */
    private fun pauseAudioService() {
        val intent = Intent("com.smartpanics.android.safealert.service.impl.PauseAudioService")
        sendBroadcast(intent)
    }

    private fun restartAudioService() {
        val intent = Intent("com.smartpanics.android.safealert.service.impl.RestartAudioService")
        sendBroadcast(intent)
    }

    /**
     * Needs videoFragment to be set, because the !! throws if the fragment is already gone. It
     * puts back the voice and photo buttons that startVideoRecording hid.
     */
    private fun resetVideoUi() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(videoFragment!!).commit()
        videoFragment = null
        layoutRecordingVideo.visibility = View.GONE
        layoutFirstRow.setCardBackgroundColor(Color.TRANSPARENT)
        videoLabel.setTextColor(Color.WHITE)
        videoRecordingTimeText.text = "00:00"
        voiceMessageButton.visibility = View.VISIBLE
        buttonCamera!!.visibility = View.VISIBLE
    }

    /**
     * Clears the map first so only one marker exists. The anchor (0.5, 1.0) puts the bottom centre
     * of the icon on the position. Without a cached photo icon, it draws the name icon and starts
     * the photo download, and picassoTarget swaps the photo in later.
     */
    private fun addMarker(lng: LatLng) {
        googleMap?.clear()
        val bitmap = markerBitmap
        if (bitmap != null) {
            val options = MarkerOptions().position(lng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .anchor(0.5f, 1.0f)
            marker = googleMap?.addMarker(options)
        } else {
            val icon = VehicleIconFactory.create(this, null, smartPanicName)
            val options = MarkerOptions().position(lng)
                    .icon(BitmapDescriptorFactory.fromBitmap(icon))
                    .anchor(0.5f, 1.0f)
            marker = googleMap?.addMarker(options)
            val imageUrl = userIdentifier
            if (imageUrl != null) {
                loadPicassoImage(imageUrl)
            }
        }
    }

    /**
     * Builds the alarm from the current state. Attachment names are joined by "/" (["a", "b"] →
     * "a/b", none → ""), along with the comment and currentLatLng as the position. Accuracy, GPS
     * status and speed come from the last fix, and battery from the device. The message is marked
     * for retry before it is queued under alarmRequestId. For isEstoyAqui, success continues into
     * sendAlarmMessages with the progress dialog still showing; otherwise the dialog hides and the
     * screen finishes.
     */
    private fun sendAlert() {
        val packetId = RenvaTroApplication.getInstance().nextPacketId()
        AlarmLogger().logClickAlarm("ALERT", alertName, packetId.toString())
        progressDialog.show()
        val comment = messageEditText!!.text.toString()
        val imagesStr = TextUtils.join("/", imageList!!)
        val videosStr = TextUtils.join("/", videoList!!)
        val audiosStr = TextUtils.join("/", audioList!!)

        try {
            // currentLatLng is set from onCreate on, and the catch falls back to "0" strings.
            latitude = currentLatLng!!.latitude.toString()
            longitude = currentLatLng!!.longitude.toString()
        } catch (e: Exception) {
            latitude = "0"
            longitude = "0"
        }

        // Runs with the position about to be sent, so geofenceStatus matches it.
        notifyLocationChanged()
        val message: OutgoingMessage = AlarmMessage(object : SmsCallback {
            override fun onSendSms(smsMessages: List<String>, smsNumber: String) {
                RenvaTroApplication.getInstance().requestIdGenerator.queueSms(smsMessages, smsNumber, true)
            }

            override fun onSendComplete(packetId: String, timestamp: Long, response: String) {
                if (isEstoyAqui) {
                    Toast.makeText(applicationContext, resources.getString(R.string.alert_ok_sent),
                            Toast.LENGTH_LONG).show()
                    sendAlarmMessages()
                } else {
                    progressDialog?.hide()
                    if (isWeSafeSignature()) {
                        HomeActivity.refreshRequired = true
                    }
                    showAlertSentAndFinish()
                }
            }

            override fun onSendFailed(packetId: String, timestamp: Long) {
                progressDialog?.hide()
                Toast.makeText(this@AlertaComposeActivity, resources.getString(R.string.login_error),
                        Toast.LENGTH_LONG).show()
            }
        }, Date().time, "ALERT", packetId, RenvaTroApplication.getSession().userId.toInt(),
                alertCode, DeviceUtils.getDeviceId(this), latitude, longitude, accuracy, gpsStatus,
                Math.round(DeviceUtils.getBatteryLevel(this)), Math.round(speed), "", audiosStr,
                imagesStr, comment, videosStr, geofenceStatus)
        message.setRetry(true)
        MessageQueue.getInstance().enqueue(message, alarmRequestId)
    }

    private fun isWeSafeSignature(): Boolean {
        val sig = "signatureSafeAlert".lowercase(Locale.ROOT)
        return sig.contains("wesafe")
    }

    /**
     * Sends the backup SMS to one contact per call while counting down smsIndex. Each call fetches
     * the contact list again and indexes it with smsIndex - 1, so the list must keep its length
     * during a round. Any + signs are stripped from the number. The finally block decrements even
     * when queueing throws, so a failing contact cannot stall the loop in the receiver.
     */
    private fun sendSms(alarm: String) {
        if (smsIndex < 1) {
            smsIndex = ContactsHelper.getContacts(alarm).size
        }
        if (smsIndex > 0) {
            val contact = ContactsHelper.getContacts(alarm)[smsIndex - 1]
            val phone = contact.number.replace("+", "")
            try {
                RenvaTroApplication.getInstance().requestIdGenerator.queueSms(listOf(smsText), phone, true)
                val ts = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
                AlarmLogger().insertLogEntry("SEND SMS TO CONTACT ${contact.name} ($phone)",
                        ts.substring(0, 8), ts.substring(8, 14), "", "", "")
            } catch (e: Exception) {
                val ts = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
                AlarmLogger().insertLogEntry("ERROR SENDING SMS TO CONTACT ${contact.name} ($phone)",
                        ts.substring(0, 8), ts.substring(8, 14), "", "", "")
            } finally {
                smsIndex--
            }
        }
    }

    fun showSendingLoading() {
        loadingText.setText(R.string.sending_notification_android)
        loadingTextLayout.visibility = View.VISIBLE
    }

    /**
     * Passes mode through to onRetryDialogClick. Nothing is shown once the activity is finishing,
     * since results can arrive after finish. The button colours are set after show because
     * getButton returns null until the dialog is shown.
     */
    fun showRetryDialog(mode: Int) {
        if (!this.isFinishing) {
            val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
            dialogBuilder.setTitle(getString(R.string.error))
            dialogBuilder.setMessage(getString(R.string.alert_notification_send_error_android))
            dialogBuilder.setCancelable(true)
            dialogBuilder.setIcon(R.drawable.ic_error_outline_black_36dp)
            dialogBuilder.setPositiveButton(getString(R.string.retry)) { dialog, which -> onRetryDialogClick(mode, dialog, which) }
            dialogBuilder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> onCancelDialogClick(dialog, which) }
            val dialog = dialogBuilder.create()
            dialog.show()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.darkGrayRenvaTro))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.darkGrayRenvaTro))
        }
    }

    /**
     * LENGTH_INDEFINITE plus a delayed dismiss gives a custom duration, for example 1500 ms. The
     * view must be non-null.
     */
    fun showSnackbar(view: View?, dialogTitle: String?, delayMs: Int) {
        val snackbar = Snackbar.make(view!!, dialogTitle!!, Snackbar.LENGTH_INDEFINITE)
        snackbar.show()
        Handler().postDelayed({ dismissSnackbar(snackbar) }, delayMs.toLong())
    }

    private fun dismissSnackbar(snackbar: Snackbar) {
        snackbar.dismiss()
    }

    /**
     * Creates <device id>_<yyyyMMdd_HHmmss>.mp3 under the app's external files dir and records
     * mono AAC at 44.1 kHz into an MPEG-4 container. It logs the start and starts the
     * once-a-second timer. recordStartTime is taken first so stopVoiceRecording can measure the
     * hold time. If prepare or start throws, a toast shows and no timer starts.
     */
    protected fun startVoiceRecording() {
        recordStartTime = Date().time
        val legacyDir = Environment.getExternalStorageDirectory().toString() + "/SmartPanics/"
        val storageDir = applicationContext.getExternalFilesDir(null).toString() + "/SmartPanics/"
        val dir = File(storageDir)
        if (!dir.exists()) {
            dir.mkdir()
        }
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("en_US")).format(Date())
        audioPath = dir.toString() + "/" + DeviceUtils.getDeviceId(this) + "_" + timestamp + ".mp3"
        audioName = "$timestamp.mp3"
        Log.d("VoiceRecorder", audioPath!!)

        audioRecorder = MediaRecorder()
        // MediaRecorder needs its setters in this order before prepare: source, then output
        // format, then encoder, then encoder settings and output file.
        audioRecorder!!.reset()
        audioRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        audioRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        audioRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        // The bit rate is set in bits per second: 256 kbps.
        audioRecorder!!.setAudioEncodingBitRate(256000)
        audioRecorder!!.setAudioChannels(1)
        audioRecorder!!.setAudioSamplingRate(44100)
        audioRecorder!!.setOutputFile(audioPath)

        try {
            audioRecorder!!.prepare()
            audioRecorder!!.start()
            Log.d("VoiceRecorder", "Inicio grabacion")
            val now = DeviceUtils.now()
            AlarmLogger().insertLogEntry("STARTED RECORDING AUDIO", now.substring(0, 8), now.substring(8, 14),
                    "", "", "")
        } catch (e: Exception) {
            Toast.makeText(this, resources.getString(R.string.sending_audio_error), Toast.LENGTH_LONG).show()
            return
        }
        recordTimer = Timer()
        // With a delay of 0 and a period of 1000 ms, the first tick comes at once.
        recordTimer!!.schedule(object : TimerTask() {
            override fun run() {
                recordingTimerHandler!!.sendEmptyMessage(0)
            }
        }, 0L, 1000L)
    }

    /**
     * Stops and frees the recorder, and any exception there logs, unlocks the buttons and drops
     * the clip. The duration runs from recordStartTime to now, including the 500 ms release delay.
     * For example, holding for 2.4 s gives about 2.9 s, which is under minRecordingMillis, so the
     * clip is not uploaded and the buttons unlock. Longer clips go up under sendId as audio/3gpp,
     * and success adds audioName to audioList.
     */
    protected fun stopVoiceRecording() {
        try {
            audioRecorder!!.stop()
            audioRecorder!!.reset()
            audioRecorder!!.release()
            val now = DeviceUtils.now()
            AlarmLogger().insertLogEntry("STOPPED RECORDING AUDIO", now.substring(0, 8), now.substring(8, 14),
                    "", "", "")
        } catch (e: Exception) {
            val now = DeviceUtils.now()
            AlarmLogger().insertLogEntry("ERROR RECORDING AUDIO", now.substring(0, 8), now.substring(8, 14),
                    "", "", "")
            resetSendButtons()
            Toast.makeText(this, resources.getString(R.string.sending_audio_error), Toast.LENGTH_LONG).show()
            return
        }
        Log.d("VoiceRecorder", "Fin grabacion")
        val duration = Date().time - recordStartTime
        if (duration < minRecordingMillis) {
            showSnackbar(contentPage, getString(R.string.alert_keep_btn_press), 1500)
            voiceMessageButton.isEnabled = true
            voiceMessageButton.isClickable = true
            buttonCamera!!.isEnabled = true
            buttonVideo.isEnabled = true
            return
        }

        pendingMedia = null
        val message = AudioMessage(object : SmsCallback {
            override fun onSendSms(smsMessages: List<String>, smsNumber: String) {
                RenvaTroApplication.getInstance().requestIdGenerator.queueSms(smsMessages, smsNumber, true)
            }

            override fun onSendComplete(packetId: String, timestamp: Long, response: String) {
                try {
                    JSONArray(response)
                    resetSendButtons()
                    audioList!!.add(audioName)
                    Toast.makeText(this@AlertaComposeActivity,
                            resources.getString(R.string.sending_audio_ok), Toast.LENGTH_SHORT).show()
                    audiosSent++
                    audioLabel.text = getString(R.string.audios_sent, audiosSent.toString())
                } catch (e: JSONException) {
                    Toast.makeText(this@AlertaComposeActivity,
                            resources.getString(R.string.sending_audio_error), Toast.LENGTH_LONG).show()
                    resetSendButtons()
                    audioName = null
                }
            }

            override fun onSendFailed(packetId: String, timestamp: Long) {
                Toast.makeText(this@AlertaComposeActivity,
                        resources.getString(R.string.sending_audio_error), Toast.LENGTH_LONG).show()
                resetSendButtons()
                audioName = null
            }
        }, audioPath, "audio/3gpp")

        MessageQueue.getInstance().enqueue(message, sendId)
        Log.d("Audio", audioPath!!)
        // Cleared once queued, since the message was already built with the path value.
        audioPath = null
    }

    /**
     * Posts every body in pendingMessages to the push queue endpoint, each as the ppq_msg string
     * of a small JSON object. Responses are counted in pendingRequests, and once all of them have
     * arrived the loading view hides and the screen either finishes or offers a retry. Both
     * callers run it only with at least one pending message, since with none no response would
     * ever end the round.
     */
    fun sendPendingMessages() {
        val port = RenvaTroApplication.getServerConfig().port.toString()
        val serverUrl = RenvaTroApplication.getServerConfig().host
        val path = "/rest/p_push_queue/" + UrlParams.build(true)
        val fullUrl = "$serverUrl:$port$path"
        pendingRequests = 0
        val total = pendingMessages.size
        for (rawMessage in pendingMessages) {
            // Escapes each double quote with a backslash so the body fits inside a JSON string:
            // {"to":"x"} becomes {\"to\":\"x\"}. Backslashes already in the body are left as they
            // are.
            val escaped = Regex("\"").replace(rawMessage, "\\\\\"")
            val json = "{\"Name\":\"\", \"ppq_estado\":0, \"ppq_msg\":\"$escaped\"}"
            val token = RenvaTroApplication.getSession().token
            val listener = object : ResponseListener {
                override fun onResult(success: Boolean, response: String) {
                    pendingRequests = pendingRequests + 1
                    if (success) {
                        try {
                            // The server echoes ppq_msg, and its message.token or to value shows
                            // which pending body succeeded; the first body containing that value
                            // is removed. A response that does not parse leaves its body pending
                            // for the retry.
                            val msgWrapper = JSONObject(response).getString("ppq_msg")
                            val msgObj = JSONObject(msgWrapper)
                            val data = if (msgObj.has("message")) {
                                msgObj.getJSONObject("message").getString("token")
                            } else {
                                msgObj.getString("to")
                            }
                            val count = pendingMessages.size
                            for (idx in 0 until count) {
                                if (pendingMessages[idx].contains(data)) {
                                    pendingMessages.removeAt(idx)
                                    break
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // total was fixed before the loop, so removals do not change when the round
                    // ends.
                    if (pendingRequests == total) {
                        hideLoading()
                        if (pendingMessages.size != 0) {
                            showRetryDialog(0)
                        } else {
                            Toast.makeText(applicationContext,
                                    resources.getString(R.string.sending_notification_ok_android),
                                    Toast.LENGTH_LONG).show()
                            showAlertSentAndFinish()
                        }
                    }
                }
            }
            HttpPostStringRequest(fullUrl, "application/json;charset=UTF-8", json, token, listener).execute()
        }
    }

    fun hideLoading() {
        loadingTextLayout.visibility = View.GONE
    }

    /**
     * Fetches the user's group accounts, up to 1000 rows filtered by GrupoId and CuentaId, and
     * rebuilds alerts and pendingMessages from them. Any row that fails parseJson stops the run
     * with retry mode 1. A failed request or a thrown exception also hides loading and offers
     * retry mode 1.
     */
    fun sendAlarmMessages() {
        val port = RenvaTroApplication.getServerConfig().port.toString()
        val baseUrl = RenvaTroApplication.getServerConfig().host + ":" + port +
                "/rest/search/smartpaniccuenta?limit=1000&filter=" +
                Uri.encode("[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication.getSession().groupId +
                        "},{\"property\":\"CuentaId\",\"value\":" + RenvaTroApplication.getSession().accountId + "}]")
        val url = baseUrl + UrlParams.build(false)
        RenvaTroApplication.getSession().token
        Log.i("GRUPO", url)
        HttpGetRequest(url, object : ResponseListener {
            override fun onResult(success: Boolean, response: String) {
                if (success) {
                    try {
                        alerts = ArrayList()
                        pendingMessages = ArrayList()
                        val rows = JSONObject(response).getJSONArray("rows")
                        val length = rows.length()
                        for (i in 0 until length) {
                            val user = UserModel()
                            if (!user.parseJson(rows.getJSONObject(i))) {
                                showRetryDialog(1)
                                return
                            }
                            // A recipient needs the group flag set to 1, a non-empty push token,
                            // and a token different from this device's, so the sender is skipped.
                            if (user.groupEnabled == 1 && RenvaTroApplication.getPreferences().pushToken != user.pushToken
                                    && user.pushToken != null && user.pushToken != "") {
                                alerts.add(user)
                                val appName = getString(R.string.app_name)
                                val hereIAm = getString(R.string.here_i_am)
                                val senderName = RenvaTroApplication.getServerConfig().user
                                val pushToken = user.pushToken
                                // ANDROID accounts get a data-only payload carrying the title and
                                // body. Others get the same action plus a notification block with
                                // sound and badge 0.
                                val body = if (user.tipo == "ANDROID") {
                                    "{\"data\":{\"action\":\"EVENT_IM_HERE\", \"title\": \"$appName\",\"body\": \"$hereIAm - $senderName\"},\"to\":\"$pushToken\"}"
                                } else {
                                    "{\"data\":{\"action\":\"EVENT_IM_HERE\"},\"notification\":{\"content_available\":true,\"title\": \"$appName\",\"body\": \"$hereIAm - $senderName\",\"sound\":\"default\",\"badge\":0},\"to\":\"$pushToken\"}"
                                }
                                pendingMessages.add(body)
                            }
                        }
                        progressDialog?.hide()
                        // Pushes go out only when there is at least one recipient and the search
                        // returned more than one row. Otherwise the confirmation dialog closes the
                        // screen.
                        if (alerts.size != 0 && rows.length() != 1) {
                            sendPendingMessages()
                            showSendingLoading()
                            return
                        }
                        showImHereDialog()
                        return
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                hideLoading()
                showRetryDialog(1)
            }
        }, RequestMode.HYBRID).execute()
    }

    /**
     * Reads the distance parameter, checking only the first row and only when its codigo equals
     * DISTANCIAESTOYAQUI in any letter case. A value of 0 falls back to 200. A non-numeric value,
     * an empty rows list or a bad response is caught and leaves the threshold unchanged.
     */
    private fun loadDistanceParameter() {
        val port = RenvaTroApplication.getServerConfig().port.toString()
        val url = RenvaTroApplication.getServerConfig().host + ":" + port + Constants.parameterPath +
                UrlParams.build(false)
        val token = RenvaTroApplication.getSession().getToken()
        val request = HttpGetRequest(url, token, object : ResponseListener {
            override fun onResult(success: Boolean, response: String) {
                if (success) {
                    try {
                        val param = Gson().fromJson(response, ParameterResponse::class.java)
                        if (param.rows[0].codigo.equals("DISTANCIAESTOYAQUI", ignoreCase = true)) {
                            val iValor = param.rows[0].iValor
                            val parsed = iValor.toInt()
                            distanceThreshold = if (parsed == 0) 200 else parsed
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
        requestTask = request
        request.execute()
    }

    /**
     * Does nothing when no app handles the capture intent. prepareImageFile runs first so that
     * photoFile exists for the FileProvider uri, whose authority must match the provider declared
     * for the app. "output" is the key that MediaStore.EXTRA_OUTPUT names, telling the camera app
     * where to write.
     */
    private fun launchCamera() {
        val takePictureIntent = Intent("android.media.action.IMAGE_CAPTURE")
        val pickerApps = packageManager.queryIntentActivities(takePictureIntent,
                PackageManager.MATCH_DEFAULT_ONLY)
        if (pickerApps.size > 0) {
            prepareImageFile()
            val authority = "com.smartpanics.android.safealert.provider"
            val photoUri = FileProvider.getUriForFile(this, authority, photoFile!!)
            takePictureIntent.putExtra("output", photoUri)
            cameraLauncher.launch(takePictureIntent)
        }
    }

    /**
     * When permissions are missing, this only requests them, and the user must tap again to open
     * the picker.
     */
    private fun pickImage() {
        if (getMissingPermissions().size != 0) {
            requestMissingPermissions(getMissingPermissions())
        } else {
            imagePickerLauncher.launch("image/*")
        }
    }

    /**
     * The listener gives longitude before latitude, and both must be non-null. Speed is passed
     * before bearing to match updateLocation's parameter order.
     */
    override fun onLocationUpdate(provider: LocationProvider?, lng: Double?, lat: Double?, acc: Float,
                                   status: String?, bearingVal: Float, speedVal: Float) {
        updateLocation(provider, lng!!, lat!!, acc, status, speedVal, bearingVal)
    }

    /**
     * Stores the fix and enables Send unless the fix is exactly (0.0, 0.0). It then overwrites
     * currentLatLng, including any tapped point, and refreshes the geofence, marker, camera and
     * address. Accuracy is truncated, for example 12.7 → "12", and status must be non-null.
     */
    fun updateLocation(provider: LocationProvider?, lng: Double, lat: Double, acc: Float,
                         status: String?, speedVal: Float, bearingVal: Float) {
        latitude = lat.toString()
        longitude = lng.toString()
        accuracy = acc.toInt().toString()
        gpsStatus = status!!
        speed = speedVal
        bearing = bearingVal
        Log.i("TAG", Date(System.currentTimeMillis()).toString() + "Location updated with coords $latitude, $longitude")
        if (lat != 0.0 || lng != 0.0) {
            sendButton!!.isEnabled = true
        }
        currentLatLng = LatLng(lat, lng)
        notifyLocationChanged()
        onLocationReady(currentLatLng!!)
        requestAddress()
    }

    private fun requestAddress() {
        AddressResolver.resolve(latitude, longitude) { address -> onAddressResult(address) }
    }

    /**
     * "N/A" from AddressResolver triggers a fallback to the platform Geocoder asking for one
     * result. An empty list or an exception hides the address, and a null list leaves the view as
     * it was.
     */
    private fun onAddressResult(address: String) {
        if (address != "N/A") {
            addressText.text = address
        } else {
            val geo = Geocoder(this, Locale.getDefault())
            try {
                val addrs = geo.getFromLocation(latitude.toDouble(), longitude.toDouble(), 1)
                if (addrs != null) {
                    if (addrs.size > 0) {
                        val fa = addrs[0]
                        addressText.visibility = View.VISIBLE
                        addressText.text = fa.getAddressLine(0)
                    } else {
                        addressText.visibility = View.GONE
                    }
                }
            } catch (ignored: Exception) {
                addressText.visibility = View.GONE
            }
        }
    }

    /**
     * Confirming the dialog closes the screen.
     */
    fun showImHereDialog() {
        val title = titleText.text.toString()
        val notifText = getString(R.string.im_here_notification)
        ConfirmDialog(this, title, notifText, false, null, ResultCallback { v -> finishOnConfirm(v) }).show()
    }

    private fun finishOnConfirm(a: Any?) {
        finish()
    }

    /**
     * A tap moves the sending position to the tapped point and redraws the marker there. Send
     * stays enabled only if the point is within distanceThreshold metres of the last fix;
     * otherwise a dialog explains the limit. A later GPS fix moves the position back.
     */
    private fun onMapTap(lng: LatLng) {
        currentLatLng = lng
        onLocationReady(lng)
        val within = isWithinDistance()
        if (!within) {
            showDistanceDialog()
        }
        sendButton!!.isEnabled = within
    }

    /**
     * Animates to the point at the remembered zoom. The idle listener is registered once and keeps
     * zoomLevel in step with the user's zooming.
     */
    private fun moveCamera(lng: LatLng) {
        val update = CameraUpdateFactory.newLatLngZoom(lng, zoomLevel)
        googleMap?.animateCamera(update)
        if (!cameraMoved) {
            cameraMoved = true
            googleMap?.setOnCameraIdleListener { onCameraIdle() }
        }
    }

    private fun onCameraIdle() {
        val map = googleMap
        if (map != null) {
            val position: CameraPosition? = map.cameraPosition
            if (position != null) {
                zoomLevel = position.zoom
            }
        }
    }

    /**
     * Keeps the map invisible under the loading overlay until onLocationReady shows it. The (0.0,
     * 0.0) check skips that call while currentLatLng still holds the value onCreate set.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        ViewUtils.show(loadingTextLayout)
        mapFragment?.view?.let { ViewUtils.invisible(it) }
        this.googleMap = googleMap
        googleMap.uiSettings?.setMapToolbarEnabled(false)
        this.googleMap?.setOnMapClickListener { lng -> onMapTap(lng) }
        if (currentLatLng!!.latitude != 0.0 || currentLatLng!!.longitude != 0.0) onLocationReady(currentLatLng!!)
    }

    /**
     * Clears the preview and shows a fixed hint to hold the button.
     */
    override fun onVideoCancelled() {
        resetVideoUi()
        Toast.makeText(this, "Mantenga presionado el botón para grabar", Toast.LENGTH_SHORT).show()
    }

    override fun onVideoRecordingError() {
        Toast.makeText(this, R.string.video_recording_error_android, Toast.LENGTH_LONG).show()
        resetVideoUi()
    }

    override fun onStopRecordingRequested() {
        stopVideoRecording()
    }

    override fun onNoLocationsFound() {
        Toast.makeText(this, R.string.no_locations_found, Toast.LENGTH_LONG).show()
    }

    /**
     * Logs and uploads videoPath from startVideoRecording, and the arguments are not used. The
     * preview is removed before the upload, and the audio service paused for recording is resumed.
     */
    override fun onVideoUploaded(encodedPath: String, name: String) {
        val now = DeviceUtils.now()
        AlarmLogger().insertLogEntry(alertName, now.substring(0, 8), now.substring(8, 14),
                "VIDEO RECORDED: $videoPath", "", "")
        resetVideoUi()
        sendVideo()
        restartAudioService()
    }

    /**
     * Unlocks the three attach buttons. Every upload callback and error path ends here, except the
     * short voice clip path, which unlocks them itself.
     */
    protected fun resetSendButtons() {
        pendingMedia = null
        voiceMessageButton.isEnabled = true
        voiceMessageButton.isClickable = true
        buttonCamera!!.isEnabled = true
        buttonVideo.isEnabled = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindViews() {
        nestedScrollView = findViewById<NestedScrollView>(R.id.nestedScroll)!!
        transparentImage = findViewById<ImageView>(R.id.imagetrans)!!
        val frag = supportFragmentManager.findFragmentById(R.id.alertMap) as SupportMapFragment?
        mapFragment = frag
        // onMapReady is called later with the map. Without the fragment, googleMap stays null and
        // the marker and camera steps are skipped.
        frag?.getMapAsync(this)
        loadingTextLayout = findViewById<RelativeLayout>(R.id.view_loading_text)!!
        loadingText = findViewById<TextView>(R.id.view_loading_text_txt)!!
        titleText = findViewById<TextView>(R.id.text_title)!!
        contentPage = findViewById<View>(R.id.vieContentPage)
        cancelButton = findViewById<CardView>(R.id.btnCancelar)!!
        videoPreviewLayout = findViewById<FrameLayout>(R.id.video_preview)!!
        layoutRecording = findViewById<LinearLayout>(R.id.layoutRecording)!!
        layoutRecordingVideo = findViewById<LinearLayout>(R.id.layoutRecordingVideo)!!
        layoutFirstRow = findViewById<CardView>(R.id.layoutFirstRow)!!
        audioLabel = findViewById<TextView>(R.id.tvGrabar)!!
        videoLabel = findViewById<TextView>(R.id.tvGrabarVideo)!!
        imageLabel = findViewById<TextView>(R.id.tvEnviarImagen)!!
        recordingTimeText = findViewById<TextView>(R.id.textRecording)!!
        videoRecordingTimeText = findViewById<TextView>(R.id.textRecordingVideo)!!
        addressText = findViewById<TextView>(R.id.tvDireccion)!!
        lengthLabel = findViewById<TextView>(R.id.labelLength)!!
        messageEditText = findViewById<EditText>(R.id.messageEditText)
        val layoutTitle = findViewById<LinearLayout>(R.id.llBackTitle)!!
        layoutTitle.setBackgroundColor(RenvaTroApplication.getAppSettings().accentColor)
        updateMessageLength()
        cancelButton.setOnClickListener { view -> onBackClick(view) }
        if (isEstoyAqui) {
            if (RenvaTroApplication.getAppSettings().iAmHereName == "") {
                titleText.text = alertName
            } else {
                titleText.text = RenvaTroApplication.getAppSettings().iAmHereName
            }
        } else {
            titleText.text = RenvaTroApplication.getAppSettings().defaultTitle
        }
        if (alertTitle != null) {
            titleText.text = alertTitle
        }
        sendButton = findViewById<CardView>(R.id.sendButton)
        sendButton?.isEnabled = false
        sendButton?.setOnClickListener { view -> onSendClick(view) }
        messageEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { updateMessageLength() }
            override fun afterTextChanged(s: Editable) { updateMessageLength() }
        })
        buttonCamera = findViewById<LinearLayout>(R.id.buttonCamara)
        buttonCamera?.setOnClickListener { view -> onCameraClick(view) }
        buttonVideo = findViewById<LinearLayout>(R.id.buttonVideo)!!
        setupVideoButton()
        voiceMessageButton = findViewById<LinearLayout>(R.id.buttonVoiceMessage)!!
        voiceMessageButton.setOnTouchListener { view, event -> onVoiceTouch(view, event) }
        transparentImage.setOnTouchListener { view, event -> onScrollTouch(view, event) }
        requestMissingPermissions(getMissingPermissions())
        checkImagePermissions()
        recordingTimerHandler = RecordingTimerHandler(this)
        stopRecordingHandler = StopRecordingHandler(this)
    }

    /**
     * Builds a Picasso instance with the shared HTTP client and skips the memory cache for both
     * reading and writing, so the photo is fetched again each time. It crops the photo to a circle
     * and delivers it to picassoTarget.
     */
    private fun loadPicassoImage(path: String) {
        val builder = Picasso.Builder(this)
        builder.downloader(PicassoDownloader(HttpClientHolder.client()))
        builder.build().load(path)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(CircleTransform())
                .into(picassoTarget)
    }
}
