package base;

import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * The app's activities: each draws its own header (title and close button), so the theme's action
 * bar is hidden once the content is set; subclasses bind their views in {@link #bindViews()}.
 */
public class BaseActivity extends AppCompatActivity {

    /** Called after setContentView: hides the theme's action bar. */
    protected void setupBaseViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /** Finds and wires the screen's views; the subclasses that have views to bind override it. */
    protected void bindViews() {
    }

    /** Forgets the stored session (the account the server answered for is gone). */
    public void clearSession() {
        RenvaTroApplication.getSession().clear();
    }
}
