package com.renvatro.android.smartpanicsNG.features.btbutton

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
import com.renvatro.android.smartpanicsNG.features.btbutton.service.PriderenButtonService
import nd.ConfigPagerAdapter

/**
 * Pairing wizard of the Garnet (type 3) and PrideRen (type 4) buttons: terms, the list of buttons
 * found by the scan, then the pairing status of the picked one.
 */
class BtButtonFragment : Fragment() {
    private lateinit var binding: GarnetContainerBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = GarnetContainerBinding.inflate(inflater, container, false)
        val type = arguments?.getInt("bluetooth_btn", 3) ?: 3
        val pages = listOf(TermsConfigFragment.factory.newInstance(), ButtonListFragment.factory.newInstance(),
            BluetoothStatusFragment.factory.newInstance(type))
        binding.configPager.adapter = ConfigPagerAdapter(childFragmentManager, pages)
        binding.nextButton.setOnClickListener { binding.configPager.currentItem = binding.configPager.currentItem + 1 }
        binding.closeButton.setOnClickListener { parentFragmentManager.popBackStack() }
        return binding.root
    }

    /** Bluetooth is on: scan for buttons, which the list page shows as they are found. */
    fun onBluetoothReady() {
        requireContext().startService(Intent(requireContext(), PriderenButtonService::class.java).setAction("START_SCAN"))
    }

    /** A button was picked in the list: show its pairing status. */
    fun onBluetoothConnected() {
        binding.configPager.currentItem = 2
    }

    companion object {
        val tag: String = BtButtonFragment::class.java.simpleName

        fun newInstance(type: Int): BtButtonFragment {
            val fragment = BtButtonFragment()
            fragment.arguments = Bundle().apply { putInt("bluetooth_btn", type) }
            return fragment
        }
    }
}
