package app.video2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import app.ui.binding.VideosBinding
import app.video.VideoRepository
import com.renvatro.android.smartpanicsNG.features.taccount.cameras.VideoGroupActivity
import com.renvatro.android.smartpanicsNG.features.videorecord.VideoGroupManagerActivity

/**
 * The home "cameras" tab: the account's cameras kept on the device, as a list, and their groups: a group opens
 * its screen, the new-group button the group editor.
 */
class SettingsFragment2 : Fragment() {
    private var binding: VideosBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = VideosBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.listVideos.adapter = VideoListAdapter(requireContext(), VideoRepository.getAllVideos())
        binding.listGroups.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(requireContext(), VideoGroupActivity::class.java).putExtra("position", position))
        }
        binding.btnNewGroup.setOnClickListener {
            startActivity(Intent(requireContext(), VideoGroupManagerActivity::class.java)
                .putExtra("com.smartpanics.android.safealert.newGroup", true))
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        binding?.listGroups?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
            VideoRepository.getVideoGroups().map { it.groupName })
    }
}
