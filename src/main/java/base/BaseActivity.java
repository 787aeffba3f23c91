package base;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activities: each draws its own header (title and close button), so the theme's action
 * bar is hidden once the content is set; subclasses bind their views in {@link #bindViews()}.
 */
public class BaseActivity extends AppCompatActivity {

    /** Shown while a request of the screen runs; made by setupBaseViews. */
    public Dialog progressDialog;

    /** Called after setContentView: hides the theme's action bar. */
    protected void setupBaseViews() {
        progressDialog = new ProgressDialog(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /** Finds and wires the screen's views; the subclasses that have views to bind override it. */
    protected void bindViews() {
    }

    /** The runtime permissions the app works with (phone identity, camera, location, microphone). */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO};

    /** Those of the app's permissions not granted yet. */
    public List<String> getMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Asks the user for the given permissions (none: nothing to ask). */
    public void requestMissingPermissions(List<String> permissions) {
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
        }
    }

    /** Forgets the stored session (the account the server answered for is gone). */
    public void clearSession() {
        RenvaTroApplication.getSession().clear();
    }
}
