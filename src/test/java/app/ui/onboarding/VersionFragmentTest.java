package app.ui.onboarding;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.smartpanics.android.safealert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The version screen shows the installed version with the "-900" suffix. */
@RunWith(RobolectricTestRunner.class)
public class VersionFragmentTest {
    @Test
    public void showsTheInstalledVersion() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VersionFragment()).commitNow();
        assertEquals("V25.02.05-900", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
    }
}
