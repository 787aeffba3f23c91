/*
 * Saves and loads the full video list and the video group list as Gson JSON strings in
 * VideoGroupStorage, under the keys "ALL_VIDEOS" and "VIDEOGROUP_GROUPS". Each save overwrites the
 * whole stored list, and each get deserializes a new list. Every method uses the no-argument
 * getInstance, so VideoGroupStorage.getInstance(Context) must have run first.
 */
package app.video;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.domain.video.VideoGroup;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VideoRepository {

    public static ArrayList<VideoItem> getAllVideos() {
        ArrayList<VideoItem> mVideos = new ArrayList<>();
        String jsonVideos = "";
        // A missing key or an empty stored string leaves the initial empty list, so callers get an
        // empty list rather than null in that case.
        if (VideoGroupStorage.getInstance().contains("ALL_VIDEOS")) jsonVideos = VideoGroupStorage.getInstance().getString("ALL_VIDEOS");
        if (!jsonVideos.isEmpty()) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // VideoItem objects instead of generic maps.
            Type type = new TypeToken<ArrayList<VideoItem>>() {}.getType();
            mVideos = new Gson().fromJson(jsonVideos, type);
        }
        Log.d("mVideos", "getAllVideos: " + mVideos.size());
        return mVideos;
    }

    public static ArrayList<VideoGroup> getVideoGroups() {
        ArrayList<VideoGroup> objVideoGroup = new ArrayList<>();
        String jsonVideoGroup = "";
        // Same pattern as getAllVideos, but it reads through getStringOrDefault with an
        // empty-string default.
        if (VideoGroupStorage.getInstance().contains("VIDEOGROUP_GROUPS")) jsonVideoGroup = VideoGroupStorage.getInstance().getStringOrDefault("VIDEOGROUP_GROUPS", "");
        if (!jsonVideoGroup.isEmpty()) {
            Type type = new TypeToken<ArrayList<VideoGroup>>() {}.getType();
            objVideoGroup = new Gson().fromJson(jsonVideoGroup, type);
        }
        return objVideoGroup;
    }

    public static void saveAllVideos(ArrayList<VideoItem> mVideos) {
        Log.d("mVideos", "saveAllVideos: " + mVideos.size());
        // The whole list is serialized again and replaces the previous value, so a partial update
        // requires loading, changing and saving the full list.
        String json = new Gson().toJson(mVideos);
        VideoGroupStorage.getInstance().putString("ALL_VIDEOS", json);
    }

    public static void saveVideoGroups(ArrayList<VideoGroup> mVideoGroups) {
        String json = new Gson().toJson(mVideoGroups);
        VideoGroupStorage.getInstance().putString("VIDEOGROUP_GROUPS", json);
    }
}
