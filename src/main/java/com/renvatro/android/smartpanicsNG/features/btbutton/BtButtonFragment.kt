/*
 * Hosts a three-page pager for pairing a type-3 or type-4 button: terms, the list of found
 * buttons, then a status page for the chosen type. The type comes from the bluetooth_btn argument
 * set by newInstance and defaults to 3. It selects both the status page and which service runs the
 * scan and the listening. The next button and onBluetoothConnected move between pages, while
 * onBluetoothReady starts the scan. The fragment is subscribed to the event bus only between
 * onStart and onStop, so a pick posted while it is stopped is not handled here.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.GarnetContainerBinding
import app.ui.bluetooth.BluetoothStatusFragment
import app.ui.bluetooth.ButtonListFragment
import app.ui.bluetooth.TermsConfigFragment
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService
import com.renvatro.android.smartpanicsNG.features.btbutton.service.PriderenButtonService
import device.DeviceInfo
import nd.ConfigPagerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import prideren.PrideRenWrapper
import util.Constants

/**
 * Pairing wizard of the Garnet (type 3) and PrideRen (type 4) buttons: terms, the list of buttons
 * found by the scan, then the pairing status of the picked one.
 */
class BtButtonFragment : Fragment() {
    private lateinit var binding: GarnetContainerBinding

    /**
     * A getter, so the argument is reread on each use. A value of 3, or a missing key, picks the
     * first service and any other value picks the second; with no arguments bundle at all the
     * comparison is null == 3, which also picks the second.
     */
    private val serviceClass: Class<out Service>
        get() = if (arguments?.getInt("bluetooth_btn", 3) == 3) GarnetButtonService::class.java else PriderenButtonService::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = GarnetContainerBinding.inflate(inflater, container, false)
        val type = arguments?.getInt("bluetooth_btn", 3) ?: 3
        val pages = listOf(TermsConfigFragment.factory.newInstance(), ButtonListFragment.factory.newInstance(),
            BluetoothStatusFragment.factory.newInstance(type))
        // The child fragment manager keeps the pages owned by this fragment rather than by its
        // parent.
        binding.configPager.adapter = ConfigPagerAdapter(childFragmentManager, pages)
        binding.nextButton.setOnClickListener { binding.configPager.currentItem = binding.configPager.currentItem + 1 }
        // Close pops the parent's top back-stack entry.
        binding.closeButton.setOnClickListener { parentFragmentManager.popBackStack() }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Each register must pair with an unregister, since EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /** Bluetooth is on: the type's service scans for buttons, which the list page shows as they are found. */
    fun onBluetoothReady() {
        requireContext().startService(Intent(requireContext(), serviceClass).setAction("START_SCAN"))
    }

    /** A button was picked in the list: show its pairing status. */
    fun onBluetoothConnected() {
        // Index 2 is the status page, the third entry of the pages list.
        binding.configPager.currentItem = 2
    }

    /**
     * The button picked in the list (posted by the list page) becomes this phone's button: it is
     * stored, the type's service listens to it, and the alarm choice opens, as for a Flic button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onButtonPicked(picked: PrideRenWrapper) {
        val name = picked.prideRen.name
        // The picked name is stored as both the address and the serial.
        DeviceInfo.setSynced(true)
        DeviceInfo.setAddress(name)
        DeviceInfo.setSerial(name)
        // ACTION_START is not STOP_SERVICE, so ButtonService treats this as a plain start and
        // calls listen.
        requireContext().startService(Intent(requireContext(), serviceClass).setAction(Constants.ACTION_START))
        startActivity(Intent(requireContext(), SelectActionBtActivity::class.java))
        // The wizard closes itself after handing over to the action choice.
        parentFragmentManager.popBackStack()
    }

    companion object {
        val tag: String = BtButtonFragment::class.java.simpleName

        fun newInstance(type: Int): BtButtonFragment {
            val fragment = BtButtonFragment()
            // The type travels in the arguments bundle, so it survives fragment recreation.
            fragment.arguments = Bundle().apply { putInt("bluetooth_btn", type) }
            return fragment
        }
    }
}
