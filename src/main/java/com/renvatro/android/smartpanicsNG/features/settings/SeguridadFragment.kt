/*
 * Provides a security settings screen in which a biometric switch governs four option switches. On
 * every resume, if the device lock is secure, the switches are loaded from stored values; if not,
 * they are cleared and disabled and the accept button is hidden. Pressing accept turns the
 * switches into 0/1 counters and a list of labels, writes log entries about the biometric choice,
 * saves the biometric flag and the counters, and closes the screen. initViews runs in
 * onCreateView, so the lateinit fields are filled before onResume or any click handler reads them.
 */
package com.renvatro.android.smartpanicsNG.features.settings

import alarmlog.AlarmLogger
import android.app.KeyguardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.ui.binding.ConfigSeguridadFragmentBinding
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import java.text.SimpleDateFormat
import java.util.Locale

class SeguridadFragment : Fragment() {
    private lateinit var binding: ConfigSeguridadFragmentBinding

    private lateinit var biometricSwitch: SwitchCompat
    private lateinit var appStartsSwitch: SwitchCompat
    private lateinit var alarmStartsSwitch: SwitchCompat
    private lateinit var alarmRestorationSwitch: SwitchCompat
    private lateinit var configurationSwitch: SwitchCompat

    private lateinit var acceptButton: CardView
    private lateinit var closeButton: ImageView

    /**
     * Rebuilt on each save and then read by logPinStatus, so it holds only the labels of the
     * latest save, in switch order.
     */
    private var selectedOptions: MutableList<String> = ArrayList()

    /**
     * Changes only whether the four option switches can be used; their checked state and the
     * biometric switch are left as they are.
     */
    private fun setOptionsEnabled(isEnabled: Boolean) {
        appStartsSwitch.isEnabled = isEnabled
        alarmStartsSwitch.isEnabled = isEnabled
        alarmRestorationSwitch.isEnabled = isEnabled
        configurationSwitch.isEnabled = isEnabled
    }

    /**
     * Every lateinit field must be assigned here before use, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private fun initViews(view: View) {
        acceptButton = binding.btnAccept
        closeButton = binding.btnCerrar

        appStartsSwitch = binding.checkApplicationStarts
        alarmStartsSwitch = binding.checkAlarmStarts
        alarmRestorationSwitch = binding.checkAlarmRestoration
        configurationSwitch = binding.checkConfiguration
        biometricSwitch = binding.scBiometria

        closeButton.setOnClickListener { view: View? ->
            parentFragmentManager.popBackStack()
        }

        acceptButton.setOnClickListener{ view: View? ->
            saveSettings()
        }
    }

    /**
     * Joins the saved labels with ", " after a prefix; for example, with the app-start and config
     * switches checked the entry reads "PIN enabled for app start, config". An empty list logs the
     * fallback text instead.
     */
    private fun logPinStatus() {
        val value: String
        var values = ""
        val sizeArray = selectedOptions.size
        value = if (sizeArray > 0) {
            values = "PIN enabled for "
            for (i in 0 until sizeArray) {
                if (i > 0) {
                    values += ", "
                }
                values += selectedOptions[i]
            }
            values
        } else {
            "PIN no option enabled"
        }

        // The pattern always produces 14 digits, so characters 0 to 7 are the date part and 8 to
        // 13 the time part; this timestamp is taken separately from the one in saveSettings.
        var timestamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(java.util.Date()).toString()
        AlarmLogger().insertLogEntry(value, timestamp.substring(0, 8),
            timestamp.substring(8, 14),"",
            "","")
    }

    /**
     * Option switches are read even when the biometric switch is off, because a disabled switch
     * keeps its checked state.
     */
    private fun saveSettings() {
        var timestamp: String
        var data = 0
        var alarmStart = 0
        var alarmRestore = 0
        var config = 0
        selectedOptions = ArrayList()

        //Save security counters
        if (appStartsSwitch.isChecked) {
            data = 1
            selectedOptions.add("app start")
        }
        if (alarmStartsSwitch.isChecked) {
            alarmStart = 1
            selectedOptions.add("alarm start")
        }
        if (alarmRestorationSwitch.isChecked) {
            alarmRestore = 1
            selectedOptions.add("alarm restore")
        }
        if (configurationSwitch.isChecked) {
            config = 1
            selectedOptions.add("config")
        }

        timestamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(java.util.Date()).toString()

        // The list of PIN options is logged only in the branch where biometrics are set.
        when (biometricSwitch.isChecked) {
            true -> {
                AlarmLogger().insertLogEntry("User set BIOMETRIC AUTHENTICATION", timestamp.substring(0, 8),
                    timestamp.substring(8, 14),"",
                    "","")

                logPinStatus()
            } else -> {
                AlarmLogger().insertLogEntry("User deleted BIOMETRIC AUTHENTICATION", timestamp.substring(0, 8),
                    timestamp.substring(8, 14),"",
                    "","")}
        }

        //We need to save all the new information
        RenvaTroApplication.getInstance().saveConfiguration(biometricSwitch.isChecked.toString(),
            RenvaTroApplication.getPreferences().secondConfigValue,
            RenvaTroApplication.getPreferences().thirdConfigValue,
            RenvaTroApplication.getPreferences().fourthConfigValue,
            RenvaTroApplication.getPreferences().fifthConfigValue,
            RenvaTroApplication.getPreferences().sixthConfigValue)

        //Save based on which switches are on
        RenvaTroApplication.getInstance().saveSecurityCounters(data, alarmStart, alarmRestore, config)
        // The screen closes only after the configuration and counters have been stored.
        parentFragmentManager.popBackStack()
    }

    /**
     * The binding is not attached to the container, since the fragment manager attaches the
     * returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d(TAG, "onCreate")

        binding = ConfigSeguridadFragmentBinding.inflate(inflater, container, false)

        val view = binding.root
        initViews(view)

        return binding.root

    }

    /**
     * Runs on every return to the screen, so switch changes that were not saved are replaced by
     * the stored values.
     */
    override fun onResume() {
        super.onResume()

        if (isDeviceLockSecured(requireContext())) {
            //Set Button enabled
            biometricSwitch.isEnabled = true

            acceptButton.visibility = View.VISIBLE

            // A stored value counts as on only when it equals exactly 1.
            appStartsSwitch.isChecked = RenvaTroApplication.getInstance().appStarts == 1
            alarmStartsSwitch.isChecked = RenvaTroApplication.getInstance().alarmStarts == 1
            alarmRestorationSwitch.isChecked = RenvaTroApplication.getInstance().alarmRestoration == 1
            configurationSwitch.isChecked = RenvaTroApplication.getInstance().configurationState == 1

            //Check to see if "Biometric Scan" is true or false on start up
            if (RenvaTroApplication.getPreferences().biometricScan != null && RenvaTroApplication.getPreferences().biometricScan == "true")
            {
                // Only a stored "true" sets the switch here; any other value leaves the switch as
                // it already was.
                biometricSwitch.isChecked = true
                setOptionsEnabled(true)
            }

            // The listener is attached after the stored state is applied, so that setting the
            // switch does not trigger it, and each resume replaces the previous listener.
            biometricSwitch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
                setOptionsEnabled(b)
            })

        } else {
            // If a listener from an earlier secure resume is still attached, unchecking the switch
            // here also disables the options.
            biometricSwitch.isChecked = false
            biometricSwitch.isEnabled = false

            //Disable "accept" button
            acceptButton.visibility = View.GONE

            appStartsSwitch.isChecked = false
            alarmStartsSwitch.isChecked = false
            alarmRestorationSwitch.isChecked = false
            configurationSwitch.isChecked = false
        }
    }

    companion object {
        private val TAG = SeguridadFragment::class.java.simpleName

        @JvmStatic
        fun isDeviceLockSecured(context: Context): Boolean {
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

            return if (keyguardManager.isDeviceSecure) {
                keyguardManager.isKeyguardSecure
            } else
                false
        }
    }
}
