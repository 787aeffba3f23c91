/*
 * newInstance stores the output path and camera choice in the fragment's arguments, which every
 * later step reads. onCreateView opens that camera and adds a live preview. startRecording then
 * unlocks the camera to a MediaRecorder that writes low-quality video to the path, and
 * stopRecording ends it. The host activity must implement VideoRecordingListener, because outcomes
 * are delivered by casting requireActivity(). release() gives back both recorder and camera; it
 * runs on every error path and when the view is destroyed.
 */
package app.video2;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Records a video (with sound) into the file given to newInstance, showing the camera preview
 * while it is open. The host activity is told the outcome through VideoRecordingListener.
 */
public class AlertaComposeActivity2 extends Fragment {
    /**
     * The host implements all five; this fragment itself calls only the error, cancel and upload
     * callbacks.
     */
    public interface VideoRecordingListener {
        void onVideoCancelled();

        void onVideoRecordingError();

        void onStopRecordingRequested();

        void onNoLocationsFound();

        void onVideoUploaded(String encodedPath, String name);
    }

    /**
     * Null when opening failed or after release; startRecording reports an error in that case.
     */
    private Camera camera;
    private CameraPreview preview;
    /**
     * Non-null only while a recording runs, which also makes a second startRecording a no-op.
     */
    private MediaRecorder recorder;

    public static AlertaComposeActivity2 newInstance(String path, boolean frontCamera) {
        AlertaComposeActivity2 fragment = new AlertaComposeActivity2();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBoolean("front", frontCamera);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable; the
            // fragment then shows an empty frame and keeps camera null.
            camera = Camera.open(cameraId(requireArguments().getBoolean("front")));
            preview = new CameraPreview(inflater.getContext(), camera);
            layout.addView(preview);
        } catch (RuntimeException e) {
            camera = null;
        }
        return layout;
    }

    private static int cameraId(boolean front) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // Facing must match the request both ways: with front false, the first camera not
            // facing front is taken. When none matches, camera 0 is used; for example, a phone
            // with only a back camera that is asked for the front opens camera 0.
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                return i;
            }
        }
        return 0;
    }

    /** Starts recording; needs the preview shown (the view created and its surface up). */
    public void startRecording() {
        if (!isAdded() || recorder != null) {
            return;
        }
        if (camera == null) {
            ((VideoRecordingListener) requireActivity()).onVideoRecordingError();
            return;
        }
        try {
            // The camera must be unlocked before MediaRecorder.setCamera so the recorder can drive
            // it; release() locks it again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // Sources must be set before setProfile, which fills in the output format, encoders
            // and frame size from the profile.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
            recorder.setOutputFile(requireArguments().getString("path"));
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Also drops the camera, so a later startRecording reports an error instead of
            // retrying.
            release();
            ((VideoRecordingListener) requireActivity()).onVideoRecordingError();
        }
    }

    /** Ends the recording: the file is handed on, or dropped (cancelled) when nothing was recorded. */
    public void stopRecording() {
        if (!isAdded()) {
            return;
        }
        VideoRecordingListener listener = (VideoRecordingListener) requireActivity();
        String path = requireArguments().getString("path");
        // Nothing was started, so nothing is stopped or deleted.
        if (recorder == null) {
            listener.onVideoCancelled();
            return;
        }
        try {
            recorder.stop();
            // The camera is released here too, so this view records only once; a second start
            // reports an error.
            release();
            listener.onVideoUploaded(path, new File(path).getName());
        } catch (RuntimeException e) {
            // stop() throws when no frame was recorded (the button released at once).
            release();
            new File(path).delete();
            listener.onVideoCancelled();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            // Takes the camera back from the recorder before freeing it; the recorder was released
            // first.
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Frees the camera whenever the view goes away, whether or not a recording was running.
        release();
        super.onDestroyView();
    }
}
