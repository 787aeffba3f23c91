package app.video;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The camera list is kept in the "VIDEOGROUPS" store, reachable with no prior getInstance(Context). */
@RunWith(RobolectricTestRunner.class)
public class VideoRepositoryTest {

    @Test
    public void savedVideosAreReadBack() {
        assertEquals(0, VideoRepository.getAllVideos().size());
        ArrayList<VideoItem> videos = new Gson().fromJson("[{\"name\":\"Puerta\",\"url\":\"rtsp://127.0.0.1/cam1\"}]",
                new TypeToken<ArrayList<VideoItem>>() {}.getType());
        VideoRepository.saveAllVideos(videos);
        assertEquals("Puerta", VideoRepository.getAllVideos().get(0).getName());
    }
}
