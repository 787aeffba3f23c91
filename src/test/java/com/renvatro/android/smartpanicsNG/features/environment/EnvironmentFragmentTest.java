package com.renvatro.android.smartpanicsNG.features.environment;

import android.Manifest;
import android.os.IBinder;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The environment tab puts the group and the events around the user, with their likes, on the map and in the list. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentFragmentTest {

    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInServer.start();
        StartApp.logIn(server);
        RenvaTroApplication.getSession().setUsuiId("601"); // the user's usu_iid in the group list
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheGroupAndTheEventsAroundTheUser() throws Exception {
        shadowOf(RenvaTroApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EnvironmentFragment fragment = new EnvironmentFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        StartApp.waitFor(() -> (int) ReflectionHelpers.getField(fragment, "markerCount") > 0);
        // Google Play services is absent here, so the map is handed over by hand, backed by a
        // stand-in of the maps SDK's internal delegate that keeps each marker's tag.
        for (Method m : BitmapDescriptorFactory.class.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInterface()) {
                m.invoke(null, mapsStandIn(m.getParameterTypes()[0]));
            }
        }
        fragment.onMapReady(new GoogleMap(mapsStandIn(IGoogleMapDelegate.class)));
        RecyclerView events = activity.findViewById(R.id.rvEventList);
        RecyclerView members = activity.findViewById(R.id.rvUsersEnvironment);
        StartApp.waitFor(() -> events.getAdapter() != null);

        assertEquals(3, members.getAdapter().getItemCount());
        assertEquals(5, events.getAdapter().getItemCount());
        events.measure(0, 0);
        events.layout(0, 0, 480, 1600);
        TextView firstAlarm = events.getChildAt(0).findViewById(R.id.tvAlarm);
        TextView firstLikes = events.getChildAt(0).findViewById(R.id.tvCountLike);
        assertEquals("Panico", firstAlarm.getText().toString());
        assertEquals("1", firstLikes.getText().toString());
    }

    /** An implementation of a maps SDK internal interface that answers defaults, wraps what it is given and keeps the last wrapped value set on it. */
    @SuppressWarnings("unchecked")
    private static <T> T mapsStandIn(Class<T> type) {
        Object[] kept = new Object[1];
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (args != null && args.length == 1 && args[0] instanceof IObjectWrapper && r == void.class) kept[0] = args[0];
            if (r == IObjectWrapper.class) return args == null ? kept[0] : ObjectWrapper.wrap(args[0]);
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r.isInterface() && r != IBinder.class) return mapsStandIn(r);
            return null;
        });
    }
}
