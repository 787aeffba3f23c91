package app.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.AccountItem;
import com.smartpanics.android.safealert.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A picture picked for a group member is uploaded and linked to the member's user. */
@RunWith(RobolectricTestRunner.class)
public class DeviceImageFragmentTest {

    private StandInServer server;

    @Before
    public void pointAppAtServer() {
        server = StandInServer.start();
        RenvaTroApplication.getServerConfig().setHost("http://127.0.0.1");
        RenvaTroApplication.getServerConfig().setPort(String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void uploadsAndLinksThePickedPicture() throws Exception {
        AccountItem member = new AccountItem();
        member.parseJson(new JSONObject().put("Id", "502").put("usu_iid", "602").put("usu_iidcuenta", "1001").put("usu_idKey", "U502"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DeviceImageFragment.newInstance(member)).commitNow();
        activity.findViewById(R.id.llGaleria).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Uri image = Uri.parse("content://gallery.example/images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.ok_uploading_picture), ShadowToast.getTextOfLatestToast());
    }
}
