/*
 * Shows an address search screen as a fragment that turns typed text into place predictions and a
 * tapped prediction into place details. Each edit restarts a 500 ms wait, after which the current
 * text goes to PlacesService. Returned predictions are stored and pushed into the list adapter. A
 * tap looks up the row's place id in the stored result, fetches its details and passes them to the
 * listener given through setListener. Views and the adapter are set up in onCreateView, and a null
 * result or a missing listener shows a connection-error toast.
 */
package com.renvatro.android.smartpanicsNG.features.common.searchaddress

import app.address.AddressPredictionAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.AutocompleteResult
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Prediction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listeners.AddressSelectionListener
import places.PlacesService

class SearchAddressActivity : Fragment() {
    private lateinit var predictionsList: ListView
    private lateinit var inputAddress: AppCompatEditText
    private var autoCompleteResult: AutocompleteResult? = null
    private var listener: AddressSelectionListener? = null
    private lateinit var adapter: AddressPredictionAdapter
    private var searchText = ""

    // This variable will contain the query related with the last prediction request.
    private var lastQuery = ""

    /**
     * Starts empty and is handed to the adapter in onCreateView as its initial data.
     */
    private val predictions: MutableList<Prediction> = arrayListOf()

    // Variable for job used to debounce user input
    private var searchJob: Job = Job()

    private fun findAndInitViews(rootView: View) {
        predictionsList = rootView.findViewById<ListView>(R.id.listPredictions)!!
        inputAddress = rootView.findViewById<AppCompatEditText>(R.id.inputAddress)!!

        predictionsList.dividerHeight = 1

        // The clicked position indexes autoCompleteResult.predictions, so rows are taken to follow
        // that result's order; a null result or an out-of-range position ends in the catch below,
        // which only logs.
        predictionsList.setOnItemClickListener { _, _, position, _ ->
            try {
                val prediction = autoCompleteResult!!.predictions[position]
                fetchPlaceDetails(
                    prediction.placeId
                )
            } catch (e: Exception) {
                Log.d(TAG, "Exception: ${e.message}")
            }
        }

        inputAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                searchText = s.toString()

                // Cancelling before relaunching restarts the wait on every edit; for example,
                // three letters typed 200 ms apart trigger a single request, 500 ms after the last
                // letter.
                searchJob.cancel()

                // Blank text launches nothing, so clearing the field leaves the previous
                // predictions on screen.
                if (!searchText.isBlank()) {
                    searchJob = CoroutineScope(Dispatchers.Main).launch {
                        delay(500L)
                        // searchText is read after the delay, so the request uses the latest text
                        // typed.
                        fetchPredictions(searchText)
                    }
                }
            }
        })
    }

    private fun fetchPredictions(query: String) {
        // A null result is treated as a connection error; a non-null one is kept for click lookup,
        // shown through the adapter, and lastQuery records the query that produced it.
        PlacesService.getPredictions(query) {
            it?.let {
                lastQuery = query

                autoCompleteResult = it

                adapter.setPredictions(autoCompleteResult!!.predictions)
            } ?: run {
                Toast.makeText(
                    requireContext(), R.string.connection_error_android, Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun fetchPlaceDetails(placeId: String) {
        PlacesService.getPlaceDetails(placeId) {
            // Details reach the listener only when one was set and the lookup returned a value; if
            // either is missing, the same error toast appears.
            if (listener != null && it != null) {
                listener!!.onPlaceSelected(it)
            } else {
                Toast.makeText(
                    requireContext(), R.string.connection_error_android, Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    fun setListener(listener: AddressSelectionListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.search_address, container, false)

        // Cleared each time the view is rebuilt, so a new view starts with no recorded query.
        lastQuery = ""

        findAndInitViews(rootView)

        // The adapter can be created after findAndInitViews because the callbacks registered there
        // only reach it once the user types or taps.
        adapter = AddressPredictionAdapter(requireContext(), predictions, false)
        predictionsList.adapter = adapter

        return rootView
    }

    companion object {
        private val TAG = SearchAddressActivity::class.java.simpleName
    }
}
