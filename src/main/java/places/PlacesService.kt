/*
 * Runs place autocomplete and place-details look-ups through the configured server and hands the
 * parsed answer back on the main thread. get() makes the blocking HTTP call and turns any
 * exception or non-2xx status into null. call() runs get() and the parser on the IO dispatcher,
 * catches parse failures as null too, then switches to Main for the callback.
 */
package places

import android.location.Address
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.AutocompleteResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URLEncoder
import java.util.Locale

/**
 * Place autocomplete and place details (Places web API form), asked of the app's server; the answer
 * reaches the callback on the main thread, null when the request fails.
 */
object PlacesService {
    private val client = OkHttpClient()

    private fun get(path: String): String? = try {
        val server = RenvaTroApplication.getServerConfig()
        // OkHttp needs an http or https scheme in the host. Without one the builder throws and the
        // catch returns null.
        val request = Request.Builder().url(server.host + ":" + server.port + "/maps/api/place/" + path).build()
        client.newCall(request).execute().use { if (it.isSuccessful) it.body()?.string() else null }
    } catch (e: Exception) {
        null
    }

    private fun <T> call(path: String, parse: (String) -> T?, callback: (T?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = try { get(path)?.let(parse) } catch (e: Exception) { null }
            withContext(Dispatchers.Main) { callback(result) }
        }
    }

    fun getPredictions(query: String, callback: (AutocompleteResult?) -> Unit) =
        call("autocomplete/json?input=" + URLEncoder.encode(query, "UTF-8"),
            { Gson().fromJson(it, AutocompleteResult::class.java)?.takeIf { r -> r.predictions != null } }, callback)

    fun getPlaceDetails(placeId: String, callback: (Address?) -> Unit) =
        call("details/json?place_id=" + URLEncoder.encode(placeId, "UTF-8"), {
            // A reply without result, geometry or location fails on the next step, and call()
            // turns that into null.
            val result = Gson().fromJson(it, JsonObject::class.java).getAsJsonObject("result")
            val location = result.getAsJsonObject("geometry").getAsJsonObject("location")
            Address(Locale.getDefault()).apply {
                setAddressLine(0, result.get("formatted_address")?.asString)
                latitude = location.get("lat").asDouble
                longitude = location.get("lng").asDouble
            }
        }, callback)
}
