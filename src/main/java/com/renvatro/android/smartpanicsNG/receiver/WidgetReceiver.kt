/*
 * Turns home-screen widget taps into app actions. Each broadcast vibrates, then takes the first
 * path that applies. A missing session token shows a login error. A running AlarmBackgroundService
 * opens the alarm map for the current alarm. An active panic opens home. Otherwise the intent
 * action is mapped to an alarm name, and sendAlarm logs the click and starts the activity that
 * sends that alarm.
 */
package com.renvatro.android.smartpanicsNG.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Vibrator
import android.util.Log
import android.widget.Toast
import alarmlog.AlarmLogger
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService
import alarm.AlarmState
import util.DeviceUtils

class WidgetReceiver : BroadcastReceiver() {

    companion object {
    }

    /**
     * Looks up the alarm and cancel codes by the rule name AlarmState reports as current. NEW_TASK
     * is required because the receiver's context is not an Activity.
     */
    private fun openMapAlarms(context: Context) {
        val ruleName = AlarmState.currentAlarm()
        val intent = Intent(context, MapAlarmsActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("code", RenvaTroApplication.getAlarmCode(ruleName))
        intent.putExtra("cancelCode", RenvaTroApplication.getCancelAlarmCode(ruleName))
        intent.putExtra("alarm", ruleName)
        context.startActivity(intent)
    }

    private fun sendAlarm(context: Context, alarmName: String) {
        val dateTime = DeviceUtils.now()
        val address = ""

        // Logs the widget click with the code for the name. "ON MY WAY" reuses sosAlarmCode, and
        // "I AM HERE" matches no branch, so it logs nothing.
        when (alarmName) {
            "SOS" -> {
                AlarmLogger().logWidgetClick(
                    "SOS",
                    RenvaTroApplication.getAppSettings().sosAlarmCode,
                    address
                )
            }

            "FIRE" -> {
                var fireName = RenvaTroApplication.getAppSettings().fireName
                // An empty configured fire name is logged as "FIRE". The assistance name below
                // falls back to "ASSISTANCE" the same way.
                fireName = fireName.ifEmpty {
                    "FIRE"
                }
                AlarmLogger().logWidgetClick(
                    fireName,
                    RenvaTroApplication.getAppSettings().fireAlarmCode,
                    address
                )
            }

            "ASSISTANCE" -> {
                var assistanceName = RenvaTroApplication.getAppSettings().assistanceName
                assistanceName = assistanceName.ifEmpty {
                    "ASSISTANCE"
                }
                AlarmLogger().logWidgetClick(
                    assistanceName,
                    RenvaTroApplication.getAppSettings().assistanceAlarmCode,
                    address
                )
            }

            "ON MY WAY" -> {
                AlarmLogger().logWidgetClick(
                    "ON MY WAY",
                    RenvaTroApplication.getAppSettings().sosAlarmCode,
                    address
                )
            }
        }
        // Runs for every alarm name, "I AM HERE" included, before any activity is started.
        RenvaTroApplication.getInstance().setEventsProcessed(false)

        if (listOf("FIRE", "ASSISTANCE", "SOS", "ON MY WAY").contains(alarmName)) {
            val smartPanicIntent: Intent
            // With an alarm already in progress the name goes to HomeActivity; otherwise
            // SplashActivity receives it.
            if (RenvaTroApplication.getInstance().isAlarmInProgress) {
                smartPanicIntent = Intent(context, HomeActivity::class.java)
                // When HomeActivity is already the current activity, the name is also sent as
                // WIDGET_ALARM_BROADCAST after 500 ms, in addition to the startActivity below.
                if (RenvaTroApplication.getInstance().currentActivity is HomeActivity) {
                    Handler().postDelayed({
                        val broadcastAction = "com.smartpanics.android.safealert.WIDGET_ALARM_BROADCAST"
                        val intent = Intent(broadcastAction)
                        intent.putExtra("alarm_to_send", alarmName)
                        context.sendBroadcast(intent)
                    }, 500)
                }
            } else {
                smartPanicIntent = Intent(context, SplashActivity::class.java)
            }

            // The alarm_to_send extra carries the name to whichever activity starts. ACTION_MAIN
            // with CATEGORY_LAUNCHER makes the intent match a launcher start.
            smartPanicIntent.putExtra("alarm_to_send", alarmName)
            smartPanicIntent.setAction(Intent.ACTION_MAIN)
            smartPanicIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            smartPanicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(smartPanicIntent)
        } else {
            // Any name outside the four listed, which from onReceive can only be "I AM HERE",
            // opens AlertaComposeActivity with alert code SPEA and the I-am-here flag set.
            val iamhereIntent = Intent(RenvaTroApplication.getInstance(), AlertaComposeActivity::class.java)
            iamhereIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            iamhereIntent.putExtra("EXTRA_NAME", context.getString(R.string.here_i_am))
            iamhereIntent.putExtra("EXTRA_ALERT_CODE", "SPEA")
            iamhereIntent.putExtra("EXTRA_IS_ESTOY_AQUI", true)
            context.startActivity(iamhereIntent)
        }
    }

    private fun openHome(context: Context) {
        val openHomeIntent = Intent(context, HomeActivity::class.java)
        openHomeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(openHomeIntent)
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("@-RenvaTroApp", "widget broadcast received, is Alarm Started: " + AlarmState.currentAlarm())
        val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Every tap vibrates for 500 ms before any check, even when the user is not logged in.
        v.vibrate(500)

        // Only the first matching branch acts, so a new alarm is sent only with a token, no
        // AlarmBackgroundService running and no active panic.
        if (RenvaTroApplication.getSession().token.isEmpty()) {
            Toast.makeText(context, context.getText(R.string.login_error), Toast.LENGTH_LONG).show()
        } else if (RenvaTroApplication.getInstance().isServiceRunning(AlarmBackgroundService::class.java)) {
            openMapAlarms(context)
        } else if (RenvaTroApplication.getInstance().isPanicActive) {
            openHome(context)
        } else {
            val action = intent.action
            // Maps each widget action to an alarm name; for example, SmartPanicsSosTimerIntent
            // becomes "ON MY WAY". Any other action, null included, becomes "I AM HERE".
            val alarmName: String = when (action) {
                "com.smartpanics.android.safealert.action.SmartPanicsSosTimerIntent" -> {
                    "ON MY WAY"
                }
                "com.smartpanics.android.safealert.action.SmartPanicsFireIntent" -> {
                    "FIRE"
                }
                "com.smartpanics.android.safealert.action.SmartPanicsAssistanceIntent" -> {
                    "ASSISTANCE"
                }
                "com.smartpanics.android.safealert.action.SmartPanicsSosIntent" -> {
                    "SOS"
                }
                else -> {
                    "I AM HERE"
                }
            }
            sendAlarm(context, alarmName)
        }
    }
}
