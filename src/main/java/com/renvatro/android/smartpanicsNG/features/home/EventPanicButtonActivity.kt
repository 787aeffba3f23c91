/*
 * Fragment that shows the event string from its arguments above a second text supplied through
 * setEventText.
 */
package com.renvatro.android.smartpanicsNG.features.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * The screen shown while a sent alarm waits: the event id it was sent under and a text telling
 * how to cancel it.
 */
class EventPanicButtonActivity : Fragment() {
    /**
     * Held only in this instance and not in the arguments, so a fragment the system recreates
     * shows it empty.
     */
    private var eventText: String = ""

    /**
     * Takes effect only if called before onCreateView; the text already shown is not updated
     * afterwards.
     */
    fun setEventText(text: String) {
        eventText = text
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = TextView(requireContext())
        // requireArguments throws when the fragment was not built with arguments, so create it
        // through newInstance.
        view.text = requireArguments().getString("event") + "\n" + eventText
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(event: String, showCancel: Boolean): EventPanicButtonActivity {
            val fragment = EventPanicButtonActivity()
            fragment.arguments = Bundle().apply {
                putString("event", event)
                putBoolean("showCancel", showCancel)
            }
            return fragment
        }
    }
}
