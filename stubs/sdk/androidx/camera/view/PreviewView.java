// Stand-in for CameraX's androidx.camera.view.PreviewView (camera-view, which no registry here serves): the
// camera viewfinder view of fragment_video_record. The app only inflates it and keeps it in VideoRecordBinding,
// so it is a plain FrameLayout built from the layout.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike CameraX's PreviewView, only the layout constructor exists.
 */
public class PreviewView extends FrameLayout {
    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
