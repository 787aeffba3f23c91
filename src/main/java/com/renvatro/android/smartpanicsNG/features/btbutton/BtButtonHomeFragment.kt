/*
 * Manages the Bluetooth panic button already linked to this device. When its view is created it
 * asks the server for the button record, stores the record's server id and action in DeviceInfo,
 * and wires test, forget, change-action and close controls. Forgetting first asks the server to
 * delete the remote button; inside that callback it unpairs or disconnects locally according to
 * the buttonType in app settings, restarts or stops the matching service, clears DeviceInfo and
 * pops back to home. If the server returns no record, stopButtonService tears down the local
 * pairing and opens the action-selection fragment for the button type. loadingLayout is shown
 * before each request and hidden on most callback paths.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton

import alarmlog.AlarmLogger
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import api.ServerApi
import qd.SyncRequestImpl
import bluetooth.BluetoothConnector
import taskcallbacks.TaskCallback
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService
import com.renvatro.android.smartpanicsNG.features.btbutton.service.PriderenButtonService
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import app.ui.binding.ActivityActionBtBinding
import device.DeviceInfo
import app.alert.ui.ConfirmDialog
import app.selvavia.stats.FlicButton
import app.selvavia.stats.ButtonController
import io.flic.flic2libandroid.Flic2Button
import io.flic.flic2libandroid.Flic2Manager
import org.json.JSONException
import org.json.JSONObject
import util.Constants
import util.DeviceUtils

/**
 * Every view field below is lateinit and assigned in setupViews, so none may be read before
 * onViewCreated runs, and onCreateView must have set binding first.
 */
class BtButtonHomeFragment : Fragment() {

    private lateinit var binding: ActivityActionBtBinding
    private lateinit var textViewAction: TextView
    private lateinit var actionLayout: LinearLayout
    private lateinit var cardTryButton: CardView
    private lateinit var cardDeleteButton: CardView
    private lateinit var btnClose: ImageView
    /**
     * Its visibility serves as the in-progress flag: isShown is checked before showLoading and
     * hideLoading are called.
     */
    private lateinit var loadingLayout: RelativeLayout

    /**
     * Caches the bound views, starts the initial server load, then wires the four click listeners.
     */
    private fun setupViews(view: View) {
        btnClose = binding.btnClose
        textViewAction = binding.textViewBtAction
        actionLayout = binding.viewBtActions
        cardTryButton = binding.buttonPanicTest
        cardDeleteButton = binding.buttonPanicDelete
        // The overlay is looked up by id instead of through the binding, and !! throws
        // NullPointerException if the inflated layout has no view_loading.
        loadingLayout = view.findViewById<RelativeLayout>(R.id.view_loading)!!

        // Must follow the assignments above, because the load calls showLoading at once and may
        // write textViewAction.
        loadButtonAction()

        cardTryButton.setOnClickListener {
            // Opens the test screen in the same fragment manager that hosts this fragment.
            HomeActivity.navigate(parentFragmentManager, TestButtonActivity())
        }

        cardDeleteButton.setOnClickListener {
            // A detached fragment has no context, so the click then does nothing.
            context?.let { context ->
                val confirm =
                    ConfirmDialog(context, null, getString(R.string.bt_btn_ask_forget), true, getString(R.string.bt_btn_confirm_forget)) { confirm ->
                        run {
                            // The dialog result arrives as Any; the cast throws ClassCastException
                            // for a non-Boolean, and only true continues to forgetButton.
                            if (confirm as Boolean) {
                                forgetButton()
                            }
                        }
                    }
                confirm.show()
            }
        }

        actionLayout.setOnClickListener {
            // Request code 200 pairs with onActivityResult, which pops this fragment when the
            // result code is 201.
            startActivityForResult(Intent(
                requireContext(),
                SelectActionBtActivity::class.java
            ),
                200
            )
        }

        btnClose.setOnClickListener {
            // Hides the overlay first so it is not left showing while a request is still pending.
            if (loadingLayout.isShown) hideLoading()
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Deletes the button record on the server, then unlinks the button locally in the callback, so
     * nothing local changes unless the server step reports success.
     */
    private fun forgetButton() {

        // An empty stored server id means loadButtonAction stored no record, so only a toast is
        // shown and no request is sent.
        context?.let { context ->
            if (DeviceInfo.getBtButtonServerId().isEmpty()) Toast.makeText(context, resources.getString(R.string.bt_btn_not_found), Toast.LENGTH_SHORT).show()
            else {
                if (!loadingLayout.isShown) showLoading()
                val serverApi: ServerApi = SyncRequestImpl()
                val taskCallback: TaskCallback = object : TaskCallback {
                    // The result is expected to be a Boolean delete outcome; any other type, for
                    // example a String, falls into the catch and counts as failure.
                    override fun onResult(result: Any) {

                        var flic2Buttons = listOf<Flic2Button>()
                        var flicButtons = listOf<FlicButton>()
                        var success = false

                        try {
                            success = result as Boolean
                        } catch (e: Exception) {
                            success = false
                        }

                        // With no stored action the unlink is treated as successful
                        if (DeviceInfo.getBtButtonAction().isEmpty()) success = true

                        // buttonType picks the unlink path: 1 forgets through both Flic managers,
                        // 2 disconnects through BluetoothConnector, and any other value goes to
                        // stopButtonService(false), which stops the service without opening the
                        // action screen.
                        if (success) {

                            // Flic buttons
                            if (RenvaTroApplication.getAppSettings().buttonType == 1) {
                                // These flags record whether each manager returned its list;
                                // forgetting goes ahead only if both lookups succeeded.
                                var flicManagerBool = false
                                var flic2ManagerBool = false
                                try {
                                    flicButtons = ButtonController.getInstance().buttons
                                    flicManagerBool = true
                                } catch (e: Exception) {
                                    flicManagerBool = false
                                    // The log call passes the first eight characters and the next
                                    // six characters of ValrtScanActivity.date as separate fields,
                                    // so a date shorter than fourteen characters makes substring
                                    // throw here.
                                    AlarmLogger().insertLogEntry(
                                        "Error en FlicManager.getManager().getKnownButtons() ${e.message}",
                                        ValrtScanActivity.date.substring(0,8),
                                        ValrtScanActivity.date.substring(8,14),"",
                                        "","")
                                }
                                try {
                                    flic2Buttons = Flic2Manager.getInstance().buttons
                                    flic2ManagerBool = true
                                } catch (e: Exception) {
                                    flic2ManagerBool = false
                                    AlarmLogger().insertLogEntry(
                                        "Error en Flic2Manager.getInstance().getButtons() ${e.message}",
                                        ValrtScanActivity.date.substring(0,8),
                                        ValrtScanActivity.date.substring(8,14),"",
                                        "","")
                                }
                                // If either lookup threw, neither list is processed.
                                if (flicManagerBool && flic2ManagerBool) {
                                    if (!flicButtons.isNullOrEmpty()) {
                                        // Each button is forgotten and followed straight away by a
                                        // FlicButtonService restart, DeviceInfo.clear and
                                        // returnToHome.
                                        for (i in flicButtons.indices) {
                                            try {
                                                ButtonController.getInstance().forget(flicButtons[i])
                                                val startIntent = Intent(context, FlicButtonService::class.java)
                                                startIntent.action = Constants.ACTION_START
                                                // context!! throws if the fragment has been
                                                // detached; the catch below then hides the overlay,
                                                // logs and shows a toast.
                                                this@BtButtonHomeFragment.context!!.startService(startIntent)
                                                hideLoading()
                                                DeviceInfo.clear()
                                                returnToHome()
                                            } catch (e: Exception) {
                                                hideLoading()
                                                AlarmLogger().insertLogEntry("Error en FlicManager.getManager().forgetButton(${flicButtons[i].serialNumber}) ${e.message}", ValrtScanActivity.date.substring(0,8), ValrtScanActivity.date.substring(8,14),"", "","")
                                                Toast.makeText(context, "No se pudo desemparejar el dispositivo.", Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    }
                                    // Same steps for Flic 2 buttons, restarting Flic2ButtonService
                                    // and logging the button uuid on failure.
                                    if (!flic2Buttons.isNullOrEmpty()) {
                                        for (i in flic2Buttons.indices) {
                                            try {
                                                Flic2Manager.getInstance().forgetButton(flic2Buttons[i])
                                                val startIntent = Intent(context, Flic2ButtonService::class.java)
                                                startIntent.action = Constants.ACTION_START
                                                this@BtButtonHomeFragment.context!!.startService(startIntent)
                                                hideLoading()
                                                DeviceInfo.clear()
                                                returnToHome()
                                            } catch (e: Exception) {
                                                hideLoading()
                                                AlarmLogger().insertLogEntry("Error en Flic2Manager.getInstance().forgetButton(${flic2Buttons[i].uuid}) ${e.message}", ValrtScanActivity.date.substring(0,8), ValrtScanActivity.date.substring(8,14),"", "","")
                                                Toast.makeText(context, context.getString(R.string.bt_btn_error_desvincular), Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    }
                                }

                            } else if (RenvaTroApplication.getAppSettings().buttonType == 2) {
                                AlarmLogger().insertLogEntry("V forgetButton",ValrtScanActivity.date.substring(0,8),ValrtScanActivity.date.substring(8,14),"","","")
                                try {
                                    // Disconnects the address stored in DeviceInfo, then restarts
                                    // ValrtService with ACTION_START.
                                    BluetoothConnector.getInstance(context).disconnect(DeviceInfo.btButtonAddress())
                                    val startIntent = Intent(context, ValrtService::class.java)
                                    startIntent.action = Constants.ACTION_START
                                    this@BtButtonHomeFragment.context!!.startService(startIntent)
                                    hideLoading()
                                    DeviceInfo.clear()
                                    returnToHome()
                                } catch (e: Exception) {
                                    // Both branches show the same toast; the only difference is
                                    // that the overlay is hidden when it is visible.
                                    if (!loadingLayout.isShown) {
                                        Toast.makeText(context, context.getString(R.string.bt_btn_error_desvincular), Toast.LENGTH_SHORT).show()
                                    } else {
                                        hideLoading()
                                        Toast.makeText(context, context.getString(R.string.bt_btn_error_desvincular), Toast.LENGTH_SHORT).show()
                                    }
                                }
                            } else stopButtonService(false)

                        } else {
                            // Reached when the server did not confirm the delete, and also when
                            // the result was not a Boolean while a stored action exists.
                            AlarmLogger().insertLogEntry(
                                "Error DELETE rest/p_SpRemoteBtn",
                                ValrtScanActivity.date.substring(0,8),
                                ValrtScanActivity.date.substring(8,14),
                                "",
                                "",
                                ""
                            )
                            hideLoading()
                            Toast.makeText(context, context.getString(R.string.bt_btn_error_desvincular), Toast.LENGTH_SHORT).show()
                        }
                    }

                    // A failed request leaves DeviceInfo and the pairing unchanged.
                    override fun onError() {
                        // Mostrar mensaje error
                        hideLoading()
                        Toast.makeText(context, context.getString(R.string.bt_btn_error_desvincular), Toast.LENGTH_SHORT).show()
                    }
                }

                // The port is stored as text; a non-numeric value throws NumberFormatException
                // before any request is made.
                val serverConfig = RenvaTroApplication.getServerConfig()
                // Only the stored server id identifies the record here; the device id argument is
                // passed empty.
                serverApi.deleteRemoteButton(taskCallback, serverConfig.host, serverConfig.port.toInt(), "", DeviceInfo.getBtButtonServerId())
            }

        }
    }

    /**
     * Fetches this device's button record and caches its server id and action, which forgetButton
     * later depends on.
     */
    private fun loadButtonAction() {

        // The overlay hides only on a parsed success path; onError is empty, so on a network
        // failure it stays visible until the close button is pressed.
        if (!loadingLayout.isShown) showLoading()
        val serverApi: ServerApi = SyncRequestImpl()
        // Without a context no request is sent and the overlay shown above stays visible.
        context?.let {
            val taskCallback: TaskCallback = object : TaskCallback {
                override fun onResult(result: Any) {
                    // A non-String result or text that is not valid JSON gives null, and that path
                    // only hides the overlay.
                    val response: JSONObject? = try {
                        JSONObject(result as String)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (response != null) {
                        try {
                            // With total 2, only the first row is read; with total 0 the else
                            // branch treats the device as having no button.
                            if (response.getInt("total") > 0) {
                                try {
                                    // A missing rows array or missing key throws JSONException;
                                    // that is caught below, which hides the overlay, shows the
                                    // message and leaves the screen.
                                    val item = response.getJSONArray("rows")[0] as JSONObject
                                    val action = item.getString("srb_action")
                                    // The Id value is stored as the server id that forgetButton
                                    // sends back in its delete request.
                                    val btAddress = item.getString("Id")
                                    // When the action is empty, DeviceInfo is left unchanged and
                                    // the overlay is not hidden on this path.
                                    if (action != null && action.isNotEmpty()) {
                                        DeviceInfo.setBtButtonServerId(btAddress)
                                        DeviceInfo.setBtButtonAction(action)
                                        // Switches the label to the change-action wording once a
                                        // stored action exists.
                                        textViewAction.text = resources.getString(R.string.bt_btn_change_action_associated)
                                        hideLoading()
                                    }
                                } catch (e: Exception) {
                                    hideLoading()
                                    Toast.makeText(it, e.message, Toast.LENGTH_SHORT).show()
                                    parentFragmentManager.popBackStack()
                                }
                            } else {
                                // The server holds no button for this device, so the local pairing
                                // is torn down and the action-selection screen is opened.
                                stopButtonService(true)
                                return
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            hideLoading()
                        }
                    } else {
                        hideLoading()
                    }
                }

                override fun onError() {

                }
            }
            val serverConfig = RenvaTroApplication.getServerConfig()
            serverApi.getRemoteButton(
                taskCallback,
                serverConfig.host,
                serverConfig.port.toInt(),
                DeviceUtils.getDeviceId(it),
                ""
            )
        }

    }

    /**
     * GONE makes isShown false, which the guards before showLoading rely on.
     */
    private fun hideLoading() {
        loadingLayout.visibility = View.GONE
    }

    /**
     * Disconnects, clears the stored button and stops the service of its type: 1 Flic 2 and Flic, 2 V.ALRT,
     * 3 Garnet, 4 Prideren. When finish is true it then opens the action screen for that type.
     */
    private fun stopButtonService(finish: Boolean) {

        // A detached fragment returns here without disconnecting, clearing or navigating.
        val context = context ?: return
        val buttonType = RenvaTroApplication.getAppSettings().buttonType
        var btActionSelectedId = 0
        // Types 1 and 2 keep btActionSelectedId 0; any other buttonType leaves serviceClass null,
        // so no stop intent is built for it.
        val serviceClass = when (buttonType) {
            1 -> Flic2ButtonService::class.java
            2 -> ValrtService::class.java
            3 ->
                GarnetButtonService::class.java.also {
                    btActionSelectedId = 3
                }
            4 ->
                PriderenButtonService::class.java.also {
                    btActionSelectedId = 4
                }
            else -> {
                null
            }
        }
        // The disconnect runs for every buttonType, including unknown ones that have no service to
        // stop.
        BluetoothConnector.getInstance(context).disconnect(DeviceInfo.btButtonAddress())
        val startIntent = serviceClass?.let { Intent(context, it) }
        // The safe call leaves a null intent untouched, so unknown types skip the action.
        startIntent?.action = "STOP_SERVICE"
        hideLoading()
        DeviceInfo.clear()
        // The pop happens before the services are stopped and before navigate, so the action
        // screen replaces home rather than this fragment. For example, type 3 stops
        // GarnetButtonService and, with finish true, opens the factory fragment for 3.
        returnToHome()
        startIntent?.let { requireActivity().startService(it) }
        // A Flic dealer's buttons are Flic 2 or the first Flic: both services stop.
        if (buttonType == 1) requireActivity().startService(Intent(context, FlicButtonService::class.java).setAction("STOP_SERVICE"))
        if (finish) {
            // The factory gets 3 or 4 for the known types, and 0 otherwise (the dealer's own pairing screen).
            HomeActivity.navigate(parentFragmentManager, BtActionFragmentFactory.create(btActionSelectedId))
        }

    }

    /**
     * Hides HomeActivity's Bluetooth indicator and pops this fragment off the back stack.
     */
    private fun returnToHome() {
        HomeActivity.hideBluetoothIcon()
        parentFragmentManager.popBackStack()
    }

    private fun showLoading() {
        loadingLayout.visibility = View.VISIBLE
    }

    companion object {
        private val TAG = BtButtonHomeFragment::class.java.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d(TAG, "onCreate")
        // Reapplies the stored language before setupViews and the callbacks read string resources.
        RenvaTroApplication.getInstance().setLanguage(RenvaTroApplication.getInstance().getLanguage())

        setupViews(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 200 with result 201 closes this fragment; any other result leaves it on
        // screen.
        when (requestCode) {
            200 -> {
                when (resultCode) {
                    201 -> {
                        parentFragmentManager.popBackStack()
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        // The root is not attached here because the fragment manager adds the returned view to the
        // container itself.
        binding = ActivityActionBtBinding.inflate(inflater, container, false)
        return binding.root
    }
}
