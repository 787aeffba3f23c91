/*
 * Builds its screen in code: a title with the alarm name, a line for the last position and a
 * cancel button. A receiver registered in onCreate and unregistered in onDestroy updates the
 * position line, so it is live only while the activity exists. Cancelling sends a broadcast
 * limited to this package and closes the screen. The background alarm service is started only when
 * the screen was not opened by that service and the service is not already running, so a second
 * open does not start a second alarm job.
 */
package com.renvatro.android.smartpanicsNG.features.alarmiamhere

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService
import com.smartpanics.android.safealert.R
import dh.HandlerUrl
import dh.MessageQueue
import rh.ReceiverRegistrar
import util.UrlParams

/**
 * The running alarm: extras "alarm" (SOS, FIRE ...), "code" and "cancelCode". Opened to raise the
 * alarm, it starts AlarmBackgroundService, which sends it with the position; opened from that
 * service's notification ("fromService") it only shows it. Shows each position sent; the cancel
 * button stops the alarm.
 */
class MapAlarmsActivity : AppCompatActivity() {

    /**
     * Set in onCreate before the receiver is registered, so onReceive always finds it initialised.
     */
    private lateinit var position: TextView

    private val positionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra is concatenated as the text null, e.g. "null, null" when neither is
            // present.
            position.text = intent.getStringExtra("POSITION_LATITUDE") + ", " + intent.getStringExtra("POSITION_LONGITUDE")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val alarm = intent.getStringExtra("alarm")
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val title = TextView(this)
        title.text = alarm
        position = TextView(this)
        val cancel = Button(this)
        cancel.text = getString(R.string.cancel_alarm)
        cancel.setOnClickListener {
            // setPackage limits delivery to this app's own receivers.
            sendBroadcast(Intent("com.smartpanics.android.safealert.service.impl.CancelAlarmBackgroundService").setPackage(packageName))
            finish()
        }
        layout.addView(title)
        layout.addView(position)
        layout.addView(cancel)
        setContentView(layout)
        ReceiverRegistrar.register(this, positionReceiver, IntentFilter("com.smartpanics.android.safealert.POSITION_UPDATE_BROADCAST"))

        if (!intent.getBooleanExtra("fromService", false) &&
            !RenvaTroApplication.getInstance().isServiceRunning(AlarmBackgroundService::class.java)) {
            val service = Intent(this, AlarmBackgroundService::class.java)
                .putExtra("QUEUE_ID", MessageQueue.getInstance().enqueue(HandlerUrl("/handler/SmartPanicsAlarmHandler" + UrlParams.build(true))))
                .putExtra("PACKET_ID", RenvaTroApplication.getInstance().nextPacketId())
                .putExtra("CODE", intent.getStringExtra("code"))
                .putExtra("CANCEL_CODE", intent.getStringExtra("cancelCode"))
                .putExtra("ALARM", alarm)
            // From API 26 a foreground start is used, which obliges the service to call
            // startForeground soon after it starts.
            if (Build.VERSION.SDK_INT >= 26) startForegroundService(service) else startService(service)
        }
    }

    override fun onDestroy() {
        unregisterReceiver(positionReceiver)
        super.onDestroy()
    }
}
