/*
 * Base class the screens extend: a subclass calls setupBaseViews after setting its content and
 * wires its own views in bindViews. The remaining methods are helpers over state held by the
 * application object: a permission check and request pair, the login images in refreshStatus, the
 * stored server in getConnections and showConnectionChooser, and clearing the session.
 */
package base;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.application.ServerConfig;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.smartpanics.android.safealert.R;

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
        // Only created here, not shown; the field stays null until setupBaseViews runs.
        progressDialog = new ProgressDialog(this);
        // The action bar is null under a theme without one, hence the check.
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
        // Keeps PERMISSIONS order; with everything granted the list is empty, and
        // requestMissingPermissions then asks nothing.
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
            // Request code 1; the answer arrives in this activity's onRequestPermissionsResult,
            // which a subclass may override.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
        }
    }

    /**
     * Shows the dealer's images that a login brought (once loaded) in the screen's logo and
     * background, on the screens that have them.
     */
    public void refreshStatus() {
        // findViewById returns null on screens without these ids, and instanceof is false for
        // null, so such screens are left alone.
        View logo = findViewById(R.id.logo);
        // A null image, before a login has loaded it, leaves the view's own drawable in place.
        BitmapDrawable header = RenvaTroApplication.getInstance().getHeaderImage();
        if (logo instanceof ImageView && header != null) {
            ((ImageView) logo).setImageDrawable(header);
        }
        View background = findViewById(R.id.backgroundLayout);
        BitmapDrawable primary = RenvaTroApplication.getInstance().getPrimaryImage();
        if (background instanceof ImageView && primary != null) {
            ((ImageView) background).setImageDrawable(primary);
        }
    }

    /** The connections saved on this device: the stored server, when one is set. */
    public List<ServerConfig> getConnections() {
        List<ServerConfig> connections = new ArrayList<>();
        ServerConfig server = RenvaTroApplication.getServerConfig();
        // A null or empty host means no server is stored and the list is empty; at most one entry
        // is ever returned.
        if (server.getHost() != null && !server.getHost().isEmpty()) {
            connections.add(server);
        }
        return connections;
    }

    /** Lists the saved connections; picking one starts the app again from the launcher with it. */
    public void showConnectionChooser(List<ServerConfig> connections) {
        String[] items = new String[connections.size()];
        for (int i = 0; i < items.length; i++) {
            // Each label is host:port followed by the user; host h, port 8080 and user u give
            // "h:8080 u".
            items[i] = connections.get(i).getHost() + ":" + connections.get(i).getPort() + " " + connections.get(i).getUser();
        }
        new AlertDialog.Builder(this).setTitle(R.string.connection).setItems(items, (dialog, which) -> {
            // CLEAR_TOP removes any activities above an existing splash instance and finish closes
            // this one, so the app starts over from the splash screen.
            startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }).show();
    }

    /** Forgets the stored session (the account the server answered for is gone). */
    public void clearSession() {
        RenvaTroApplication.getSession().clear();
    }
}
