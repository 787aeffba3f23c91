package start;

import android.os.IBinder;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play services is absent under Robolectric, so a map never becomes ready by itself. This hands a screen a
 * GoogleMap (and a StreetViewPanorama) backed by stand-ins of the maps SDK's internal delegates (play-services-maps
 * 17.0.0), which keep what the screen puts on the map: its markers (position, title, tag) and polylines. Tests enter
 * map gestures at the callbacks they end in (onMapReady, onMarkerClick, onStreetViewPanoramaReady).
 */
public final class MapStandIn {
    /** The markers on the map now (a clear() empties it), in the order they were added. */
    public final List<Marker> markers = new ArrayList<>();
    /**
     * The options of every addPolyline call, in call order; clear() empties it together with
     * markers.
     */
    public final List<PolylineOptions> polylines = new ArrayList<>();
    /**
     * Each MapStandIn has its own map and lists, so a second instance records a separate map
     * without mixing into the first.
     */
    public final GoogleMap map;

    public MapStandIn() {
        for (Class<?> factory : new Class<?>[]{BitmapDescriptorFactory.class, CameraUpdateFactory.class}) {
            for (Method m : factory.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInterface()) {
                    try {
                        m.invoke(null, standIn(m.getParameterTypes()[0]));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        map = new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "addMarker":
                            // The marker's own delegate proxy is the result of addMarker, and the
                            // same proxy is wrapped in the Marker kept in markers.
                            return marker((MarkerOptions) args[0]);
                        case "addPolyline":
                            polylines.add((PolylineOptions) args[0]);
                            // The options are recorded first; the return value is then left to
                            // answer, so the declared return type decides it.
                            return answer(proxy, method, args, new Object[1]);
                        case "clear":
                            markers.clear();
                            polylines.clear();
                            return null;
                        default:
                            // A fresh one-slot array on each call means the map delegate keeps
                            // nothing between calls, unlike a standIn proxy, which shares one slot
                            // across all its calls.
                            return answer(proxy, method, args, new Object[1]);
                    }
                }));
    }

    /** A street-view panorama that takes every position it is given. */
    public static StreetViewPanorama panorama() {
        return new StreetViewPanorama(standIn(IStreetViewPanoramaDelegate.class));
    }

    /** The marker whose tag satisfies the test (e.g. the one showing a given vehicle). */
    public Marker marker(java.util.function.Predicate<Object> tag) {
        // The first match in the order of adding wins; a marker whose tag was never set hands null
        // to the predicate.
        for (Marker m : markers) if (tag.test(m.getTag())) return m;
        // An AssertionError rather than null, so a missing marker fails the test and reports how
        // many markers there were.
        throw new AssertionError("no such marker among " + markers.size());
    }

    private Object marker(MarkerOptions options) {
        // Held in one-element arrays because the handler lambda may only capture effectively final
        // locals; the position starts at the one in the options and changes with setPosition.
        LatLng[] position = {options.getPosition()};
        Object[] tag = new Object[1];
        // The marker delegate's interface is read off the return type of
        // IGoogleMapDelegate.addMarker, not named here.
        Class<?> type = returnTypeOf("addMarker");
        Object delegate = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getPosition":
                    return position[0];
                case "setPosition":
                    position[0] = (LatLng) args[0];
                    return null;
                case "getTitle":
                    return options.getTitle();
                case "zze": // setTag
                    tag[0] = args[0];
                    return null;
                case "zzk": // getTag
                    return tag[0];
                case "zzj": // equalsRemote(other) / hashCodeRemote()
                    // With no arguments it answers System.identityHashCode of the proxy. With one
                    // argument it answers whether that argument is this same proxy, so two Markers
                    // over one delegate compare equal.
                    return args == null ? System.identityHashCode(proxy) : (Object) (args[0] == proxy);
                default:
                    return answer(proxy, method, args, new Object[1]);
            }
        });
        // The Marker is recorded before the delegate is returned, so markers follows the order of
        // the addMarker calls.
        markers.add(new Marker((com.google.android.gms.internal.maps.zzt) delegate));
        return delegate;
    }

    private static Class<?> returnTypeOf(String name) {
        // The first public method of that name decides; if none exists, IllegalStateException
        // names it.
        for (Method m : IGoogleMapDelegate.class.getMethods()) if (m.getName().equals(name)) return m.getReturnType();
        throw new IllegalStateException(name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T standIn(Class<T> type) {
        // One slot shared by every call on this proxy: a setter stores a wrapper in it, and a
        // later getter returns it.
        Object[] kept = new Object[1];
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> answer(proxy, method, args, kept));
    }

    /** Defaults: wraps what it is given, keeps the last wrapped value set on it, nests stand-ins for interfaces. */
    private static Object answer(Object proxy, Method method, Object[] args, Object[] kept) {
        Class<?> r = method.getReturnType();
        // A wrapper is kept only by a void method with exactly one argument. For example, a void
        // set call with an IObjectWrapper stores it in kept[0], and a later no-argument call
        // returning IObjectWrapper gives it back.
        if (args != null && args.length == 1 && args[0] instanceof IObjectWrapper && r == void.class) kept[0] = args[0];
        // A no-argument getter gives the kept wrapper, null if none was set yet. With arguments,
        // the first argument is wrapped anew.
        if (r == IObjectWrapper.class) return args == null ? kept[0] : ObjectWrapper.wrap(args[0]);
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        if (r == float.class) return 0f;
        // Each call builds a new nested proxy, so two calls never give the same object; IBinder
        // gets null instead.
        if (r.isInterface() && r != IBinder.class) return standIn(r);
        // Object return types that are not interfaces, such as String or LatLng, get null.
        return null;
    }
}
