/*
 * onCreateView wires the views and starts the first load, while onResume rebuilds the group list
 * so that groups made in the editor show on return. loadVideos fetches the links over HTTP, rows()
 * pulls the rows array from the reply, and showVideos groups them by account, saves them in
 * VideoRepository and rebuilds the camera list from there. The binding is cleared in
 * onDestroyView, and replies that arrive after that are dropped.
 */
package app.video2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import app.ui.binding.VideosBinding
import app.video.VideoGroupStorage
import app.video.VideoRepository
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem
import com.renvatro.android.smartpanicsNG.features.taccount.cameras.VideoGroupActivity
import com.renvatro.android.smartpanicsNG.features.videorecord.VideoGroupManagerActivity
import http.HttpGetRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import util.UrlParams

/**
 * The home "cameras" tab: the account's cameras, loaded from the server's video links and kept on the
 * device, as a list under each account's name, and their groups: a group opens its screen, the
 * new-group button the group editor.
 */
class SettingsFragment2 : Fragment() {
    /**
     * Null outside the view's lifetime; every use goes through a null check.
     */
    private var binding: VideosBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = VideosBinding.inflate(inflater, container, false)
        this.binding = binding
        VideoGroupStorage.getInstance(requireContext())
        // The list first shows whatever the repository already holds, before any network reply.
        binding.listVideos.adapter = VideoListAdapter(requireContext(), VideoRepository.getAllVideos())
        // The row index is passed as the position extra; the list is built in getVideoGroups
        // order, so the index matches that order.
        binding.listGroups.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(requireContext(), VideoGroupActivity::class.java).putExtra("position", position))
        }
        binding.btnNewGroup.setOnClickListener {
            startActivity(Intent(requireContext(), VideoGroupManagerActivity::class.java)
                .putExtra("com.smartpanics.android.safealert.newGroup", true))
        }
        binding.btnCamsList.setOnClickListener { binding.cvCameras.visibility = View.VISIBLE }
        binding.btnCloseCams.setOnClickListener { binding.cvCameras.visibility = View.GONE }
        // Retry and pull-to-refresh run the same load, and showVideos stops the refresh spinner
        // either way.
        binding.buttonRetryVideos.setOnClickListener { loadVideos() }
        binding.swipeContainer.setOnRefreshListener { loadVideos() }
        loadVideos()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // A fresh adapter on every resume picks up group names saved by other screens.
        binding?.listGroups?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
            VideoRepository.getVideoGroups().map { it.groupName })
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Asks for the video links of the user's accounts (rest/search/m_cuentas_video_links, at the
     * dealer's funcMisCamarasURL when its config gives one, else at the server) and keeps them as
     * the camera list; a failure shows the retry button.
     */
    private fun loadVideos() {
        binding?.layoutRetryVideos?.visibility = View.GONE
        val server = RenvaTroApplication.getServerConfig()
        val base = RenvaTroApplication.getLoginResponse()?.config?.funcMisCamarasURL.takeUnless { it.isNullOrEmpty() }
            ?: (server.host + ":" + server.port)
        // Asks for one page of up to 1000 rows starting at 0, followed by what
        // UrlParams.build(false) appends. The ok flag chooses between parsing and null, so any
        // failure reaches showVideos as null.
        HttpGetRequest(base + "/rest/search/m_cuentas_video_links?page=1&start=0&limit=1000" + UrlParams.build(false),
            RenvaTroApplication.getSession().token) { ok, data -> showVideos(if (ok) rows(data) else null) }.execute()
    }

    /**
     * A reply that is not JSON, or that has no rows array, yields null and so shows the retry
     * view.
     */
    private fun rows(data: String): JSONArray? = try {
        JSONObject(data).getJSONArray("rows")
    } catch (e: JSONException) {
        null
    }

    /** Each account's name heads the list of its cameras. */
    private fun showVideos(rows: JSONArray?) {
        // A reply arriving after the view is gone is ignored, and nothing is saved.
        val binding = binding ?: return
        binding.swipeContainer.isRefreshing = false
        if (rows == null) {
            binding.layoutRetryVideos.visibility = View.VISIBLE
            return
        }
        // LinkedHashMap keeps accounts in first-seen order and each account's cameras in reply
        // order.
        val accounts = LinkedHashMap<String, MutableList<VideoItem>>()
        for (i in 0 until rows.length()) {
            val row = rows.getJSONObject(i)
            accounts.getOrPut(row.optString("cue_cnombre")) { mutableListOf() }
                .add(VideoItem(row.optString("name"), row.optString("description"), row.optString("url"), false))
        }
        val videos = ArrayList<VideoItem>()
        // Rows for accounts A, B, A with cameras c1, c2, c3 become A, c1, c3, B, c2, where A and B
        // are the header items with the true flag.
        accounts.forEach { (account, cameras) -> videos.add(VideoItem(account, null, null, true)); videos.addAll(cameras) }
        // The saved list replaces what the repository held, and the new adapter reads it back from
        // there.
        VideoRepository.saveAllVideos(videos)
        binding.listVideos.adapter = VideoListAdapter(requireContext(), VideoRepository.getAllVideos())
    }
}
