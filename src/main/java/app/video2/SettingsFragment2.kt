package app.video2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.VideosBinding
import app.video.VideoRepository

/**
 * The home "cameras" tab: the account's cameras kept on the device, as a list.
 */
class SettingsFragment2 : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = VideosBinding.inflate(inflater, container, false)
        binding.listVideos.adapter = VideoListAdapter(requireContext(), VideoRepository.getAllVideos())
        return binding.root
    }
}
