/*
 * Builds a bare ListView, starts the member search for the session's group and account, and fills
 * the list when the answer arrives. Until then, or if the request fails, the list stays empty.
 */
package app.groupmap

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.model.SeguimientoResult
import http.HttpGetRequest
import http.ResponseListener
import util.UrlParams
import xg.RequestMode

/** The member list of the group: name and phone of each followed account, from the search the map uses. */
class GroupListFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        val list = ListView(requireContext())
        val session = RenvaTroApplication.getSession()
        // GroupId and CuentaId are inserted as bare numbers, and the whole JSON filter is
        // URL-encoded as a single parameter.
        val url = RenvaTroApplication.getServerConfig().host + ":" + RenvaTroApplication.getServerConfig().port +
            "/rest/search/spcuentaseguimiento?filter=" +
            Uri.encode("[{\"property\":\"GrupoId\",\"value\":" + session.groupId +
                "},{\"property\":\"CuentaId\",\"value\":" + session.accountId + "}]") + UrlParams.build(false)
        HttpGetRequest(url, object : ResponseListener {
            override fun onResult(success: Boolean, result: String) {
                // The answer can arrive after the fragment has left its activity. context is null
                // then, and nothing is set.
                if (!success || context == null) return
                val rows = Gson().fromJson(result, SeguimientoResult::class.java).getRows()
                // Each row becomes two lines: the name with every "<>" removed, then the phone. A
                // missing value shows as an empty line.
                val lines = rows.map { (it.nombre ?: "").replace("<>", "") + "\n" + (it.telefono ?: "") }
                list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, lines)
            }
        }, RequestMode.HYBRID).execute()
        return list
    }
}
