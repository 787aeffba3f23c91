package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.smartpanics.android.safealert.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.clock.PrideRen;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PrideRen pairing wizard lists each button the scan reports (an EventBus PrideRen event);
 * picking one moves on to its pairing status page.
 */
@RunWith(RobolectricTestRunner.class)
public class BtButtonFragmentTest {
    @Test
    public void pickingAFoundButtonShowsItsPairingStatus() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, BtButtonFragment.Companion.newInstance(4)).commitNow();
        ViewPager pager = activity.findViewById(R.id.configPager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.getDefault().post(new PrideRen("PR-0042"));
        RecyclerView list = activity.findViewById(R.id.list);
        StartApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("PR-0042", ((TextView) list.getChildAt(0).findViewById(R.id.labelName)).getText().toString());

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }
}
