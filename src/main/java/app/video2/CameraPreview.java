package app.video2;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A basic Camera preview class
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        this.holder = this.getHolder();
        this.holder.addCallback(this);
        this.holder.setSizeFromLayout();
        // Setting the surface type is ignored on newer platform versions, where buffers are set up
        // automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Stops any running preview, switches to the given camera, and starts it on this view's
     * surface. Nothing happens until the surface exists.
     */
    public void restartPreview(Camera camera) {

        if (this.holder.getSurface() == null) {
            return;
        }

        // stop preview before making changes
        try {
            // Errors are swallowed because stopping when no preview runs is expected, for example
            // on the first surfaceChanged.
            this.camera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }


        setCamera(camera);
        try {
            this.camera.setPreviewDisplay(this.holder);
            this.camera.startPreview();
        } catch (Exception e) {
            Log.d("View", "Error starting camera preview: " + e.getMessage());
        }
    }

    public void setCamera(Camera c){
        this.camera = c;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            // The camera may not be set yet. In that case the preview starts later through
            // restartPreview or surfaceChanged.
            if(this.camera != null) {
                this.camera.setPreviewDisplay(holder);
                camera.startPreview();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("View", "error opening preview");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Stop the preview and start it again on the current surface.
        restartPreview(this.camera);
    }
}
