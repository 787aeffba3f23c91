/*
 * Shows a map of the user's group members and of nearby reported events, with an event list and
 * detail card, likes, content reports, sorting and screenshot sharing. Loading is one chain of
 * callbacks: bindViews fetches the informed-event rows, then the event list, then requests the
 * map, and onMapReady loads the group members. Profile images are then fetched one at a time, each
 * adding a member marker. Adding this device's own marker sets the distance origin and starts a
 * second one-at-a-time chain that downloads event icons and adds event markers. When that chain
 * ends, a 60-second timer reloads the events, and the refresh path reconciles the markers with the
 * new list. The shared indexes currentIndex, markerIndex, markerCount and selectedIndex link these
 * callbacks, so the steps must run in this order.
 */
package com.renvatro.android.smartpanicsNG.features.environment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.maps.android.SphericalUtil;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.GroupMember;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventListResponse;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventRecord;
import com.renvatro.android.smartpanicsNG.domain.awcc.InformedEventList;
import com.renvatro.android.smartpanicsNG.domain.awcc.InformedEventRow;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import app.picasso.PicassoDownloader;

import app.carousel.MediaCarouselAdapter;
import app.audio.AudioPlayerFragment;

import app.repository.MediaRepository;
import datasource.EvidenceDataSource;
import app.model.MediaItem;
import network.HttpClientHolder;
import xg.RequestMode;
import http.HttpGetRequest;
import http.HttpPostStringRequest;
import http.HttpPutStringRequest;
import http.ResponseListener;
import state.AppState;
import util.CircleTransform;
import util.DeviceUtils;
import util.UrlParams;
import util.UserModel;
import image.BitmapScaler;
import map.VehicleIconFactory;

import me.relex.circleindicator.CircleIndicator3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the map-ready, marker-click and location-listener callbacks itself, so the map and
 * its markers call straight back into this fragment's state.
 */
public class EnvironmentFragment extends Fragment implements OnMapReadyCallback, LocationListener, GoogleMap.OnMarkerClickListener {

    /**
     * Collects only group member positions, one include per addMemberMarker call; event markers
     * are never added. It is replaced in onMapReady, and the bounds fitted by focusCamera and
     * updateMapCamera are built from it.
     */
    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    /**
     * Holds the position of the event marker added most recently by eventImageTarget.
     */
    private LatLng selectedLatLng;
    /**
     * Last known device position from the lookup in onCreateView. It stays 0.0 until that lookup
     * succeeds, and loadGroupMembers copies whatever it holds at parse time into the own member's
     * record.
     */
    private double currentLatitude,currentLongitude;
    /**
     * Position in members of the profile image being loaded. userImageTarget advances it after
     * each marker, and createMemberMarkerOptions reads it for the marker position.
     */
    private int currentIndex = 0;
    /**
     * Position in events of the event icon currently being loaded or checked. It is reset to 0
     * only when a refresh restarts the marker chain.
     */
    private int markerIndex = 0;
    /**
     * Number of events the marker chain walks, set from events.size() on the first load and when a
     * refresh finds events without markers. The chain ends when markerIndex reaches it.
     */
    private int markerCount = 0;
    /**
     * Index in members of this device's own entry, set in addMemberMarker. Every event distance,
     * the my-position button and the list adapter use that member's coordinates as their origin.
     */
    private int selectedIndex = 0;
    /**
     * Server id of the current user's like record for the selected event, appended to the PUT URL
     * in sendLikeRequest. It is 0 when the event's idLike is "0", meaning no record exists yet.
     */
    private int selectedLikeId = 0;
    /**
     * groupVisible tracks the group toggle, and ownLocationShown makes the first own-marker camera
     * step happen once. visibleToUser gates the empty-list toast, returnToMap records whether the
     * detail card replaced the map or the list, and ownEventsFirst tracks whether the account's
     * own events sit at the top of the list.
     */
    private Boolean groupVisible = false, ownLocationShown = false, visibleToUser = false, returnToMap = false, ownEventsFirst = false;
    /**
     * Built lazily with the custom downloader and shared by both image chains, then shut down in
     * onDestroy. onMarkerClick uses Picasso.with instead of this instance.
     */
    private Picasso picasso;
    private GoogleMap map = null;
    /**
     * Event shown in the detail card and targeted by like and report requests. It is set by
     * selectEvent from the list, or by onMarkerClick from an event marker's tag.
     */
    private EventRecord selectedEvent;
    private CardView carouselCard, showGroupCard, eventsCard, mapCard, listEventsCard, detailEventCard,
            groupListCard, infoCard, alarmIconBackgroundCard, myPosCard, reportCard, likeCard, refreshEventsCard,
            filterListEventsCard, shareCard, reportEventCard, reportButton, acceptButtonCard, btnListEventsCard;
    private ImageView filterIcon, refreshIcon;
    private TextView showGroupText, nameText, phoneText, lastEventText, distanceText,
            alarmText, dateEventText, distanceEventText, observationsText,
            countLikeText, loadingText,eventCreatedText;
    private RecyclerView eventList, usersList;
    /**
     * Each event marker's tag is its EventRecord and each member marker's tag is its GroupMember.
     * onMarkerClick, onShowGroupClick, showEventImage and removeStaleEventMarkers all rely on
     * these tags.
     */
    private List<Marker> eventMarkers = new ArrayList<>(), memberMarkers = new ArrayList<>();
    /**
     * events is the list shown in the list and walked by the marker chain, possibly reordered with
     * own events first. originalEvents holds the same items in plain sort order, so
     * toggleOwnEventsFirst can restore it. Every successful load replaces both with new lists.
     */
    private ArrayList<EventRecord> events = new ArrayList<>(), originalEvents = new ArrayList<>();
    private FusedLocationProviderClient locationClient;
    /**
     * Filled in loadGroupMembers by appending; nothing in this class clears it.
     */
    private ArrayList<GroupMember> members = new ArrayList<>();
    private MarkerOptions lastMarkerOptions;
    private ProgressBar usersProgress;
    private RelativeLayout loadingLayout;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * periodicRefresh is posted on it.
     */
    private final Handler handler = new Handler();
    /**
     * Set by a manual or timed refresh and not cleared anywhere in this class. After the first
     * refresh, every loadEvents result therefore takes the reconcile path instead of requesting
     * the map again.
     */
    private boolean refreshing = false;
    /**
     * loadInformedEvents sets this, to an empty list on failure, before it calls loadEvents, so it
     * is non-null whenever fillLikeState reads it.
     */
    private InformedEventList informedEvents;

    /**
     * Drives the member image chain. Each callback adds the marker for members[currentIndex],
     * advances the index, and then either loads the next profile image or, after the last one,
     * enables the group toggle and hides the progress bar. As a field, the target stays strongly
     * reachable for the whole chain, which matters because Picasso holds targets only weakly.
     */
    Target userImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Profile images are scaled to 120 by 120 before VehicleIconFactory draws them into
            // the member marker icon.
            addMemberMarker(currentIndex, BitmapScaler.scale(bitmap, 120, 120));
            currentIndex++;
            if (members.size() != currentIndex) {
                loadMemberImage(getMemberImageUrl(members.get(currentIndex)));
            } else {
                showGroupCard.setEnabled(true);
                usersProgress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure the marker is still added, with a null image, so one failed download does
            // not stop the chain. Example: with 3 members where the second image fails, markers 0,
            // 1 and 2 are all added, and the card is enabled after the third callback.
            addMemberMarker(currentIndex, null);
            currentIndex++;
            if (members.size() != currentIndex) {
                loadMemberImage(getMemberImageUrl(members.get(currentIndex)));
            } else {
                showGroupCard.setEnabled(true);
                usersProgress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Drives the event marker chain over events from markerIndex up to markerCount - 1. Each
     * result adds one marker tagged with its EventRecord and advances markerIndex. It then either
     * loads the next icon through showEventImage, which skips events that already have markers,
     * or, after the last one, arms the 60-second refresh.
     */
    Target eventImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            // Event icons are scaled to 115 by 115, slightly smaller than member images.
            bitmap = BitmapScaler.scale(bitmap, 115, 115);

            // Coordinates arrive as strings and are parsed here; a non-numeric value throws
            // NumberFormatException inside this callback, and the chain stops.
            double lat = Double.parseDouble(events.get(markerIndex).getGpsLatitud());
            double lng = Double.parseDouble(events.get(markerIndex).getGpsLongitud());
            selectedLatLng = new LatLng(lat, lng);
            MarkerOptions markerOptions;
            // Both branches use the same icon. Only the other branch sets a title of description
            // plus date, which the map shows as an info window when the marker is tapped.
            if (isWeSafeBrand()) {
                markerOptions = new MarkerOptions()
                        .position(selectedLatLng)
                        .icon(buildEventMarkerIcon(getContext(), events.get(markerIndex).getCodDescripcion(), bitmap));
            } else {
                markerOptions = new MarkerOptions()
                        .position(selectedLatLng)
                        .icon(buildEventMarkerIcon(getContext(), events.get(markerIndex).getCodDescripcion(), bitmap))
                        .title(events.get(markerIndex).getCodDescripcion() + " " + events.get(markerIndex).getRecFechaHora());
            }
            // map is set in onMapReady. This chain only starts from addMemberMarker, which itself
            // runs after onMapReady, so map is non-null here.
            Marker eventMarker = map.addMarker(markerOptions);
            eventMarker.setTag(events.get(markerIndex));
            eventMarkers.add(eventMarker);
            markerIndex++;
            // Example: with markerCount 4, the fourth callback makes markerIndex 4, and the timer
            // is armed instead of another icon being loaded.
            if (markerIndex == markerCount) {
                startPeriodicRefresh();
            } else {
                showEventImage(getEventImageUrl(events.get(markerIndex)));
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Same bookkeeping as a successful load, but with the default drawable as the icon and
            // no title, so the chain keeps moving.
            double lat = Double.parseDouble(events.get(markerIndex).getGpsLatitud());
            double lng = Double.parseDouble(events.get(markerIndex).getGpsLongitud());
            selectedLatLng = new LatLng(lat, lng);
            Marker eventMarker = map.addMarker(new MarkerOptions().position(selectedLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.defaulticonentorno)));
            eventMarker.setTag(events.get(markerIndex));
            eventMarkers.add(eventMarker);
            markerIndex++;
            if (markerIndex == markerCount) {
                startPeriodicRefresh();
            } else {
                showEventImage(getEventImageUrl(events.get(markerIndex)));
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    private CircleIndicator3 carouselIndicator;
    private FrameLayout audioContainer;
    private ViewPager2 carouselPager;
    private ArrayList<String> imagePaths, audioPaths;
    private MediaCarouselAdapter carouselAdapter;
    private MediaRepository mediaRepository;

    private LinearLayout reportEventLayout, reportInfoLayout, reportOptionsLayout,
            inappropriateInfoLayout, topOptionsLayout;
    private AppCompatRadioButton inappropriateRadio,
            offensiveInfoRadio, engagingRadio,
            distanceRadio, newestRadio, oldestRadio;
    private AppCompatCheckBox myGroupCheckBox;
    private ImageView closeButton, alarmIcon, eventImage, adminImage, showGroupIcon, likeIcon,
            closeInfoButton, closeListButton, closeDetailButton, closeFilterButton;

    /**
     * Returns a BitmapDrawable's own bitmap directly. Any other drawable is rendered once onto a
     * new bitmap and returned.
     */
    public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Non-bitmap drawables, such as vectors, are drawn at their intrinsic size on an ARGB_8888
        // bitmap. A size of 0 or -1 becomes 1, so createBitmap never gets a non-positive
        // dimension.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1,
                drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.environment_fragment, container, false);
        Log.d("iteractionEvent", "onCreate");

        // The location client is created before the permission check, but it is only queried once
        // a permission is known to be granted.
        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        // Without either the fine or the coarse location permission, the method returns null. The
        // fragment then has no view, and none of the loading chain, which starts in bindViews,
        // runs.
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // Asks once for the last known location. The result arrives asynchronously in
        // updateLocation and can come after member rows are parsed, in which case the own member
        // is placed at 0.0, 0.0.
        locationClient.getLastLocation().addOnSuccessListener(requireActivity(), this::updateLocation);

        // bindViews also starts the network chain through loadInformedEvents, so it must run after
        // inflation has produced every view it looks up.
        bindViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps a pending periodicRefresh from calling loadEvents after
        // destruction. Only the instance built in this class is shut down; the Picasso.with one
        // used in onMarkerClick is left alone.
        stopPeriodicRefresh();
        if (picasso != null) {
            picasso.shutdown();
            picasso = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.dispose();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read by updateMapCamera, which shows the "nothing to show" toast only while this flag is
        // true.
        visibleToUser = isVisibleToUser;
    }

    private void updateLocation(Location location) {
        // A null location, meaning none is known yet, leaves the previous values, which are 0.0
        // before any success.
        if (location != null) {
            currentLongitude = location.getLongitude();
            currentLatitude = location.getLatitude();

        }
    }

    /**
     * Fetches evidence media for selectedEvent through a data source bound to an IO scheduler and
     * a main-thread scheduler. Only onSuccess acts, so an error leaves the carousel and the audio
     * player hidden.
     */
    private void loadEventImages() {
        mediaRepository = new EvidenceDataSource(
                scheduler.IoScheduler.get(),
                mainthread.MainThreadScheduler.get(),
                selectedEvent.getRecIid()
        );
        mediaRepository.loadMedia(new callback.ResultCallback<List<MediaItem>>() {
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(List<MediaItem> mediaItems) {
                onMediaLoaded(mediaItems);
            }
        });
    }

    /**
     * Splits the media into image and audio paths, then shows a carousel for the images and an
     * audio player fragment for the audio. Each part is shown only when it has items. The two
     * lists stay in fields so onCloseDetailClick knows what to hide.
     */
    public void onMediaLoaded(List<MediaItem> items) {

        imagePaths = new ArrayList<>();
        audioPaths = new ArrayList<>();

        for (MediaItem item : items) {
            // Type strings are matched exactly: "JPG" and "MP4" go to the carousel, "MP3" goes to
            // the audio player, and any other value, including lowercase ones, is dropped.
            switch (item.getType()) {
                case "JPG":
                case "MP4":
                    imagePaths.add(item.getPath());
                    break;
                case "MP3":
                    audioPaths.add(item.getPath());
                    break;
            }
        }
        if (imagePaths.size() != 0) {
            carouselAdapter = new MediaCarouselAdapter(requireContext(), imagePaths);
            carouselPager.setAdapter(carouselAdapter);
            carouselIndicator.setViewPager(carouselPager);
            carouselCard.setVisibility(View.VISIBLE);
        }
        if (audioPaths.size() != 0) {
            // replace swaps whatever is in the audio container for a new player built from this
            // event's audio paths; the child fragment manager owns it.
            AudioPlayerFragment audioPlayerFragment = AudioPlayerFragment.newInstance(audioPaths);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.flContainerAudio, audioPlayerFragment)
                    .commit();
            audioContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {

        showLoading();
        this.map = map;
        this.map.setOnMarkerClickListener(this);
        boundsBuilder = new LatLngBounds.Builder();
        loadGroupMembers();
    }

    public void loadGroupMembers() {
        // The filter is a JSON array of two property/value conditions, group id and account id,
        // percent-encoded with Uri.encode, and the limit allows up to 1000 rows.
        // UrlParams.build(false) appends further query parameters.
        String requestUrl = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort() + "/rest/search/smartpaniccuenta?limit=1000&filter=" + Uri.encode("[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication.getSession().getGroupId() + "},{\"property\":\"CuentaId\",\"value\":" + RenvaTroApplication.getSession().getAccountId() + "}]");
        requestUrl += UrlParams.build(false);

        Log.i("iteractionEvent", "Dispositivos - " + requestUrl);

        HttpGetRequest httpGetRequest = new HttpGetRequest(requestUrl, new ResponseListener() {

            @Override
            public void onResult(boolean success, String response) {
                // The loading overlay is hidden on success and failure alike. On failure no
                // members are added, and the member chain never starts.
                hideLoading();
                if (success) {
                    try {
                        JSONObject jResponse = new JSONObject(response);
                        JSONArray rows = jResponse.getJSONArray("rows");

                        for (int i = 0; i < rows.length(); i++) {

                            // Rows with an empty Imei are skipped outright.
                            if (!rows.getJSONObject(i).getString("Imei").equals("")) {

                                GroupMember groupMember = new GroupMember();
                                groupMember.setImgName(rows.getJSONObject(i).getString("usu_cimagen"));
                                groupMember.setImei(rows.getJSONObject(i).getString("Imei"));
                                groupMember.setTel(rows.getJSONObject(i).getString("Telefono"));
                                groupMember.setUser(rows.getJSONObject(i).getString("tel_cnombre"));
                                groupMember.setLastEvent(rows.getJSONObject(i).getString("rec_tfechahora"));
                                groupMember.parseConfig(rows.getJSONObject(i).getString("Config"));

                                // The own device, and any row without a latitude, gets the
                                // device's last known position instead of the row's coordinates.
                                if (DeviceUtils.getDeviceId(RenvaTroApplication.getInstance()).equals(groupMember.getImei()) || rows.getJSONObject(i).getString("gps_rLatitud").equals("")) {
                                    groupMember.setLatitud(currentLatitude);
                                    groupMember.setLongitud(currentLongitude);
                                } else {
                                    groupMember.setLatitud(Double.parseDouble(rows.getJSONObject(i).getString("gps_rLatitud")));
                                    groupMember.setLongitud(Double.parseDouble(rows.getJSONObject(i).getString("gps_rLongitud")));
                                }

                                // Only the own device and rows that have a latitude are kept, so
                                // another member with an empty gps_rLatitud is parsed but dropped.
                                // Example: rows for own, another member with coordinates, and
                                // another member without coordinates give a members list of two.
                                if (DeviceUtils.getDeviceId(RenvaTroApplication.getInstance()).equals(groupMember.getImei()) || !rows.getJSONObject(i).getString("gps_rLatitud").equals(""))
                                    members.add(groupMember);
                            }
                        }
                        // The adapter receives the members list and moveCamera, so selecting an
                        // entry centres the map on that member at zoom 15.
                        Command memberListAdapter = new Command(RenvaTroApplication.getInstance(), members, this::moveCamera);
                        usersList.setLayoutManager(new LinearLayoutManager(RenvaTroApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
                        usersList.setAdapter(memberListAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Starts the member image chain at currentIndex, which is 0 on the first load.
                    if (!members.isEmpty()) {
                        showSelectedMember();
                    }
                }
            }

            private void moveCamera(Double lat, Double lng) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15.0f));
            }
        }, RequestMode.HYBRID);

        httpGetRequest.execute();
    }

    /**
     * Loads a profile image into userImageTarget, bypassing Picasso's memory cache for both
     * reading and storing, and crops it with CircleTransform. When the fragment is detached the
     * request is skipped, which ends the chain.
     */
    public void loadMemberImage(String imgUrl) {

        if (getContext() != null) {

            if (picasso == null) {
                Picasso.Builder builder = new Picasso.Builder(requireContext());
                builder.downloader(new PicassoDownloader(HttpClientHolder.client()));
                picasso = builder.build();
            }
            picasso.load(imgUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).transform(new CircleTransform()).into(userImageTarget);
            Log.d("iteractionEvent", "loading image: " + imgUrl);
        }
    }

    public void loadEvents() {
        String sessionKey = RenvaTroApplication.getSession().getToken();
        String imei = DeviceUtils.getDeviceId(RenvaTroApplication.getInstance());
        // The device id goes in the imei query parameter, and the session token is passed
        // separately to the request.
        String requestUrl = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort() + "/rest/search/getEventosMiEntorno?imei=" + imei;
        Log.i("iteractionEvent", "Alarmas - " + requestUrl);
        HttpGetRequest httpGetRequest = new HttpGetRequest(requestUrl, sessionKey, new ResponseListener() {

            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    try {
                        // Each successful load creates new list objects. Existing markers keep
                        // tags pointing to the old EventRecord objects, which is why stale markers
                        // are matched by rec id and not by identity.
                        events = new ArrayList<>();
                        originalEvents = new ArrayList<>();

                        EventListResponse jResponse = new Gson().fromJson(response, EventListResponse.class);

                        for (int i = 0; i < jResponse.getRows().size(); i++) {
                            // Like counts and the user's like state are filled only when informed
                            // rows exist; otherwise each record keeps whatever values Gson
                            // produced.
                            if (informedEvents.getRows().size() > 0)
                                fillLikeState(jResponse.getRows().get(i));
                            events.add(jResponse.getRows().get(i));
                            originalEvents.add(jResponse.getRows().get(i));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A refresh first removes markers of events that are gone. If any event still has
                // no marker, the marker chain restarts from index 0 with distance sorting.
                // Otherwise it only recomputes distances and re-arms the timer.
                if (refreshing) {
                    removeStaleEventMarkers();
                    // Example: 5 markers and a new list of 4 events, one of them new. Removal
                    // leaves 3 markers, and 3 differs from 4, so the chain restarts from 0 and
                    // adds only the new event, because showEventImage skips the 3 that already
                    // have markers.
                    if (events.size() != eventMarkers.size()) {
                        markerCount = events.size();
                        if (picasso != null) {
                            // Cancelling drops any icon still loading into eventImageTarget, so an
                            // old callback cannot advance markerIndex after it is reset below.
                            picasso.cancelRequest(eventImageTarget);
                        }
                        // If distanceRadio was not already checked, setChecked(true) fires
                        // onDistanceChecked, which sorts and rebuilds the list. Unchecking the
                        // other two fires their listeners with false, and those do nothing.
                        distanceRadio.setChecked(true);
                        oldestRadio.setChecked(false);
                        newestRadio.setChecked(false);
                        updateEventDistances(true);
                        markerIndex = 0;
                        updateMapCamera();
                    } else {
                        // No event lacks a marker: distances are recomputed and the list is
                        // re-sorted without rebuilding the adapter, and the timer is re-armed.
                        updateEventDistances(false);
                        startPeriodicRefresh();
                    }
                    // Re-enabled even when the request failed. In that case events keep their
                    // previous contents, and the marker comparison above ran against them.
                    refreshEventsCard.setEnabled(true);
                    refreshIcon.setImageTintList(ColorStateList.valueOf(Color.BLACK));
                }
                if (!refreshing) {
                    // First load: markerCount is fixed to the loaded count and the map is
                    // requested, so onMapReady follows. A missing map fragment is swallowed by the
                    // empty catch, and nothing further loads.
                    markerCount = events.size();
                    try {
                        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                        mapFragment.getMapAsync(EnvironmentFragment.this);
                    } catch (Exception e) {
                    }
                }
            }

        });
        httpGetRequest.execute();
    }

    /**
     * Walks backwards so that removing index i does not shift markers still to be visited. A
     * marker is removed from the map and from the list when no event in the new list has its rec
     * id. The cost is markers times events comparisons.
     */
    private void removeStaleEventMarkers() {
        for (int i = eventMarkers.size() - 1; i >= 0; i--) {
            String recId = ((EventRecord) eventMarkers.get(i).getTag()).getRecIid();
            boolean present = false;
            for (EventRecord event : events) {
                if (event.getRecIid().equals(recId)) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                eventMarkers.get(i).remove();
                eventMarkers.remove(i);
            }
        }
    }

    /**
     * Fetches all like and report rows without a session key. Whatever the outcome, it sets
     * informedEvents and then calls loadEvents, so the event list is always parsed after these
     * rows are ready.
     */
    private void loadInformedEvents() {
        String url = UserModel.getBaseUrl() + "/Rest/eventosinformados";
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    Log.i("iteractionEvent", "URL -> " + url + "\nResponse -> " + response);
                    informedEvents = new Gson().fromJson(response, InformedEventList.class);
                    Log.i("iteractionEvent", "CANTIDAD EVENTOS INFORMADOS -> " + informedEvents.getRows().size());
                } else {
                    informedEvents = new InformedEventList();
                }
                loadEvents();
            }
        };
        HttpGetRequest httpRequest = new HttpGetRequest(url, null, listener);
        httpRequest.execute();
    }

    /**
     * Counts the likes on one event and records the current user's own like row. A row counts as a
     * like when its rec id matches, check is 1 and check type is 0. Example: three matching rows
     * with check/type 1/0, 1/0 and 0/0 give a count of "2".
     */
    private void fillLikeState(EventRecord eventRecord) {
        int likes = 0;
        for (InformedEventRow row : informedEvents.getRows()) {
            if (row.getiRecId() == Integer.parseInt(eventRecord.getRecIid())) {
                if (row.getiCheck() == 1 && row.getiCheckType() == 0) {
                    likes++;
                }
                // Only the current user's rows with a type below 1 set idLike and status. A report
                // row from the same user, with type 1 to 3, is ignored here, so it never becomes
                // the like id.
                if (row.getiUsuario() == Integer.parseInt(RenvaTroApplication.getSession().getUsuiId()) && row.getiCheckType() < 1) {
                    // An id such as "57.0" becomes "57", so selectEvent and onMarkerClick can
                    // parse it with Integer.parseInt.
                    eventRecord.setIdLike(row.getId().replace(".0", ""));
                    Log.i("iteractionEvent", "El evento tiene ID");
                    if (row.getiCheck() == 1 && row.getiCheckType() == 0) {
                        eventRecord.setStatusLike(true);
                        Log.i("iteractionEvent", "El evento tiene status TRUE");
                    }
                }
            }
        }
        eventRecord.setCountLike(String.valueOf(likes));
    }

    /**
     * Updates the user's existing like record, id selectedLikeId, with the check and type values
     * chosen in onLikeClick. On success the matching event's count and state are flipped locally
     * instead of being reloaded.
     */
    private void sendLikeRequest(String myInfoStatus, String infoStatus) {
        JSONObject json = new JSONObject();

        try {
            json.put("evi_iCuentaId", RenvaTroApplication.getSession().getAccountId());
            json.put("Name", "EventosInformados");
            json.put("evi_cUsuarioNombre", RenvaTroApplication.getLoginResponse().getSmartPanic().getNombre());
            json.put("evi_cAlarma", selectedEvent.getRecAlarma());
            json.put("evi_cAlarmaDesc", selectedEvent.getCodDescripcion());
            json.put("evi_iCheck", myInfoStatus);
            json.put("evi_iCheckType", infoStatus);
            json.put("evi_iDevice", DeviceUtils.getDeviceId(RenvaTroApplication.getInstance()));
            json.put("evi_iRecId", selectedEvent.getRecIid());
            json.put("evi_iStatus", "0");
            json.put("evi_iUsuario", RenvaTroApplication.getSession().getUsuiId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = UserModel.getBaseUrl() + "/Rest/eventosinformados/" + selectedLikeId;
        String sessionKey = RenvaTroApplication.getSession().getToken();
        Log.i("iteractionEvent", "PUT LIKE BODY -> " + json);
        HttpPutStringRequest request = new HttpPutStringRequest(url, "application/json", json.toString(), sessionKey, new ResponseListener() {
            @Override
            public void onResult(boolean success, String response) {
                Log.i("iteractionEvent", "PUT LIKE RESULT -> " + success + "\nPUT LIKE RESPONSE -> " + response);
                if (success) {
                    for (int i = 0; i < events.size(); i++) {
                        if (events.get(i).getRecIid().equals(selectedEvent.getRecIid())) {
                            // Example: count "3" with status true becomes "2", with the unpressed
                            // icon and status false. A count that reaches 0 hides the counter.
                            if (events.get(i).isStatusLike()) {
                                events.get(i).setCountLike(String.valueOf(Integer.parseInt(events.get(i).getCountLike()) - 1));
                                likeIcon.setImageResource(R.drawable.icon_event_me_sirve);
                            } else {
                                events.get(i).setCountLike(String.valueOf(Integer.parseInt(events.get(i).getCountLike()) + 1));
                                likeIcon.setImageResource(R.drawable.icon_event_me_sirve_press);
                            }
                            events.get(i).setStatusLike(!events.get(i).isStatusLike());
                            if (Integer.parseInt(events.get(i).getCountLike()) > 0) {
                                countLikeText.setText(events.get(i).getCountLike());
                                countLikeText.setVisibility(View.VISIBLE);
                            } else {
                                countLikeText.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
            }
        });
        request.execute();
    }

    /**
     * Creates a new record for selectedEvent with check "1". The type is "0" for a like, or the
     * report code from onSubmitReportClick. The success handling differs between likes and
     * reports.
     */
    private void postLike(String likePostRecord) {
        JSONObject json = new JSONObject();
        try {
            json.put("evi_iCuentaId", RenvaTroApplication.getSession().getAccountId());
            json.put("Name", "EventosInformados");
            json.put("evi_cUsuarioNombre", RenvaTroApplication.getLoginResponse().getSmartPanic().getNombre());
            json.put("evi_cAlarma", selectedEvent.getRecAlarma());
            json.put("evi_cAlarmaDesc", selectedEvent.getCodDescripcion());
            json.put("evi_iCheck", "1");
            json.put("evi_iCheckType", likePostRecord);
            json.put("evi_iDevice", DeviceUtils.getDeviceId(RenvaTroApplication.getInstance()));
            json.put("evi_iRecId", selectedEvent.getRecIid());
            json.put("evi_iStatus", "0");
            json.put("evi_iUsuario", RenvaTroApplication.getSession().getUsuiId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = UserModel.getBaseUrl() + "/Rest/eventosinformados/";
        String sessionKey = RenvaTroApplication.getSession().getToken();
        Log.i("iteractionEvent", "POST BODY -> " + json);
        HttpPostStringRequest request = new HttpPostStringRequest(url, "application/json", json.toString(), sessionKey, new ResponseListener() {
            @Override
            public void onResult(boolean success, String response) {
                Log.i("iteractionEvent", "POST RESULT -> " + success + "\nPOST RESPONSE -> " + response);
                if (success) {
                    // For a like, the new record's Id from the response becomes the event's idLike
                    // and selectedLikeId, so the next tap goes through sendLikeRequest instead of
                    // posting again.
                    if (likePostRecord.equals("0")) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            for (int i = 0; i < events.size(); i++) {
                                if (events.get(i).getRecIid().equals(selectedEvent.getRecIid())) {
                                    events.get(i).setIdLike(String.valueOf(jsonObject.getInt("Id")));
                                    events.get(i).setStatusLike(true);
                                    events.get(i).setCountLike(String.valueOf(Integer.parseInt(events.get(i).getCountLike()) + 1));
                                    selectedLikeId = Integer.parseInt(events.get(i).getIdLike());
                                    Log.i("iteractionEvent", "POST ID -> " + selectedLikeId);
                                    likeIcon.setImageResource(R.drawable.icon_event_me_sirve_press);
                                    countLikeText.setText(events.get(i).getCountLike());
                                    countLikeText.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            // A response without a parsable Id is rethrown as a RuntimeException
                            // on the callback thread.
                            throw new RuntimeException(e);
                        }
                    } else {
                        // For a report, the options are swapped for the confirmation text, and
                        // 2000 ms later the card closes and resets to the first option with the
                        // report button enabled again.
                        reportOptionsLayout.setVisibility(View.GONE);
                        eventCreatedText.setVisibility(View.VISIBLE);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reportEventCard.setVisibility(View.GONE);
                                eventCreatedText.setVisibility(View.GONE);
                                reportOptionsLayout.setVisibility(View.VISIBLE);
                                inappropriateRadio.setChecked(true);
                                offensiveInfoRadio.setChecked(false);
                                engagingRadio.setChecked(false);
                                reportButton.setEnabled(true);
                                reportButton.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
                            }
                        }, 2000);
                    }
                } else {
                    // Failure of either kind shows a generic error and re-enables the report
                    // button that onSubmitReportClick disabled.
                    Toast.makeText(requireContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
                    reportButton.setEnabled(true);
                    reportButton.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
                }
            }
        });
        request.execute();
    }

    /**
     * Wraps and mutates the drawable before tinting it, so the tint does not spread to other users
     * of the same resource. The second argument is applied directly as a colour int, as the
     * callers pass Color.BLACK and Color.GRAY.
     */
    private Drawable getTintedDrawable(int icon, int colorRes) {
        Drawable drawable = ContextCompat.getDrawable(requireContext(), icon);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), colorRes);
        }
        return drawable;
    }

    /**
     * Loads the icon for events[markerIndex] into eventImageTarget, unless that event already has
     * a marker. It requires markerIndex to be below events.size(), and it is skipped while the
     * fragment is detached.
     */
    public void showEventImage(String imgUrl) {
        if (getContext() != null) {
            EventRecord currentEvent = events.get(markerIndex);
            // Skip check: when a marker already carries the current event's rec id, the index
            // advances and the method recurses without a request. On the first load no markers
            // exist; on a refresh this skips the markers that survived. The recursion depth grows
            // with the number of consecutive events that already have markers.
            for (Marker marker : eventMarkers) {
                if (((EventRecord) marker.getTag()).getRecIid().equals(currentEvent.getRecIid())) {
                    markerIndex++;
                    if (markerIndex >= markerCount) {
                        startPeriodicRefresh();
                    } else {
                        showEventImage(getEventImageUrl(events.get(markerIndex)));
                    }
                    return;
                }
            }
            if (picasso == null) {
                Picasso.Builder builder = new Picasso.Builder(requireContext());
                builder.downloader(new PicassoDownloader(HttpClientHolder.client()));
                // The Picasso instance is kept so a refresh that restarts the marker chain can
                // cancel the pending event image request.
                picasso = builder.build();
            }
            // Unlike member images, event icons are not circle-cropped; the same no-cache memory
            // policy applies.
            picasso.load(imgUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(eventImageTarget);
            Log.d("iteractionEvent", "loading image: " + imgUrl);
        }
    }

    private void showDistance(double lat, double lng) {
        String distance = formatDistance(lat, lng);
        distanceText.setText(distance);
        distanceText.setVisibility(View.VISIBLE);
    }

    /**
     * Distance from the own member to a point, as localized text. The kilometre value is rounded
     * to whole kilometres when it is 1 or more, and otherwise converted to whole metres.
     */
    public String formatDistance(double lat, double lng) {
        double distance = SphericalUtil.computeDistanceBetween(new LatLng(members.get(selectedIndex).getLatitud(), members.get(selectedIndex).getLongitud()), new LatLng(lat, lng)) / 1000;
        String distanceText = requireContext().getString(R.string.to_distance), units;
        String mts = requireContext().getString(R.string.mts), kms = requireContext().getString(R.string.km);
        // Examples: 2.4 km gives " 2" plus the km label, 1.6 km gives " 2", and 0.35 km gives "
        // 350" plus the metres label, each appended to the "to distance" string.
        if (distance >= 1) {
            distance = Math.round(distance);
            units = " " + (int) distance + " " + kms;
        } else {
            distance = Math.round(distance * 1000);
            units = " " + (int) distance + " " + mts;
        }
        return distanceText + units;
    }

    /**
     * Callback from the list adapter; position indexes the current events order, which is the
     * order the adapter was built with.
     */
    private void selectEvent(int position) {
        selectedEvent = events.get(position);
        selectedLikeId = Integer.parseInt(selectedEvent.getIdLike());
        showEventDetail(false);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        GroupMember groupMember = null;

        try {
            // A member tag casts cleanly. An EventRecord tag throws ClassCastException, and the
            // catch then treats the marker as an event. For a member tap, selectedEvent keeps its
            // previous value.
            groupMember = (GroupMember) marker.getTag();
        } catch (Exception e) {
            selectedEvent = (EventRecord) marker.getTag();
        }
        if (groupMember != null) {
            // Tapping the member whose info is already showing closes the card again, and the
            // group list returns if the group view is on.
            if (infoCard.isShown() && nameText.getText().equals(groupMember.getUser())) {
                infoCard.setVisibility(View.GONE);
                if (groupVisible) {
                    groupListCard.setVisibility(View.VISIBLE);
                }
            } else {

                nameText.setText(groupMember.getUser());
                phoneText.setText(groupMember.getTel());
                lastEventText.setText(groupMember.getLastEvent());

                // A groupEnabled value of 1 shows the star icon; any other value shows the
                // alternative icon.
                if (groupMember.getGroupEnabled() != 1) {
                    adminImage.setImageDrawable(getTintedDrawable(R.drawable.path678, Color.BLACK));
                } else {
                    adminImage.setImageDrawable(getTintedDrawable(R.drawable.ic_estrella, Color.BLACK));
                }
                showDistance(groupMember.getLatitud(), groupMember.getLongitud());
                // Uses the Picasso.with singleton, not the field, without network or memory
                // caching. A grey profile drawable is shown when the load fails.
                Picasso.with(getContext())
                        .load(getMemberImageUrl(groupMember))
                        .error(getTintedDrawable(R.drawable.profile, Color.GRAY))
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(eventImage);

                infoCard.setVisibility(View.VISIBLE);
                if (groupVisible) {
                    groupListCard.setVisibility(View.GONE);
                }
            }
        } else if (selectedEvent != null) {
            if (infoCard.isShown()) {
                infoCard.setVisibility(View.GONE);
                if (groupVisible) {
                    groupListCard.setVisibility(View.VISIBLE);
                }
            }
            // Without isWeSafeBrand, an event tap only produces the map's default handling of the
            // marker and its title.
            if (isWeSafeBrand()) {
                selectedLikeId = Integer.parseInt(selectedEvent.getIdLike());
                showEventDetail(true);
            }
        }
        // Returning false lets the map also perform its default marker handling, which centres on
        // the marker and shows its info window when it has a title.
        return false;
    }

    /**
     * Looks up every view, sets the initial enabled states and listeners, and finally starts the
     * network chain. Section comments in the original language label the groups of views.
     */
    private void bindViews(View view) {
        //Tarjetas
        showGroupCard = view.findViewById(R.id.cvShowGroup);
        refreshEventsCard = view.findViewById(R.id.cvRefreshEvents);
        groupListCard = view.findViewById(R.id.cvGroupList);
        infoCard = view.findViewById(R.id.cvInfo);
        eventsCard = view.findViewById(R.id.cvEvents);
        btnListEventsCard = view.findViewById(R.id.cvBtnListEvents);
        mapCard = view.findViewById(R.id.cvMap);
        listEventsCard = view.findViewById(R.id.cvListEvents);
        detailEventCard = view.findViewById(R.id.cvDetailEvent);
        alarmIconBackgroundCard = view.findViewById(R.id.cvBackgroundIconAlarm);
        myPosCard = view.findViewById(R.id.cvMyPos);
        reportCard = view.findViewById(R.id.cvReport);
        carouselCard = view.findViewById(R.id.cvCarrusel);
        filterListEventsCard = view.findViewById(R.id.cvFilterListEvents);
        likeCard = view.findViewById(R.id.cvLike);
        reportEventCard = view.findViewById(R.id.cvReportEvent);
        reportButton = view.findViewById(R.id.btnReport);
        shareCard = view.findViewById(R.id.cvShare);
        acceptButtonCard = view.findViewById(R.id.cvBtnAccept);
        //Imagenes
        closeButton = view.findViewById(R.id.ivCerrar);
        closeDetailButton = view.findViewById(R.id.ivCerrarDetailItem);
        alarmIcon = view.findViewById(R.id.ivIconAlarm);
        eventImage = view.findViewById(R.id.ivImage);
        adminImage = view.findViewById(R.id.ivAdmin);
        showGroupIcon = view.findViewById(R.id.ivShowGroup);
        filterIcon = view.findViewById(R.id.ivFilter);
        likeIcon = view.findViewById(R.id.ivLike);
        closeInfoButton = view.findViewById(R.id.ivCerrarInfo);
        refreshIcon = view.findViewById(R.id.ivRefresh);
        //Textos
        showGroupText = view.findViewById(R.id.tvShowGroup);
        nameText = view.findViewById(R.id.tvNombre);
        phoneText = view.findViewById(R.id.tvPhone);
        lastEventText = view.findViewById(R.id.tvFecha);
        distanceText = view.findViewById(R.id.tvDistance);
        alarmText = view.findViewById(R.id.tvAlarm);
        dateEventText = view.findViewById(R.id.tvDate);
        distanceEventText = view.findViewById(R.id.tvDistanceEvent);
        observationsText = view.findViewById(R.id.tvObservaciones);
        countLikeText = view.findViewById(R.id.tvCountLike);
        eventCreatedText = view.findViewById(R.id.tvEventCreated);
        loadingText = view.findViewById(R.id.view_loading_text_txt);
        loadingLayout = view.findViewById(R.id.view_loading_text);
        usersProgress = view.findViewById(R.id.pbLoadUsers);
        closeFilterButton = view.findViewById(R.id.btnCerrarFilterListEvent);
        closeListButton = view.findViewById(R.id.btnCerrarListEvent);

        audioContainer = view.findViewById(R.id.flContainerAudio);
        eventList = view.findViewById(R.id.rvEventList);
        usersList = view.findViewById(R.id.rvUsersEnvironment);
        carouselPager = view.findViewById(R.id.vpCarrusel);
        carouselIndicator = view.findViewById(R.id.indicator);

        reportEventLayout = view.findViewById(R.id.llReportEvent);
        reportInfoLayout = view.findViewById(R.id.llReportInfo);
        reportOptionsLayout = view.findViewById(R.id.llReportOptions);
        inappropriateInfoLayout = view.findViewById(R.id.llInfoContentInappropriate);
        topOptionsLayout = view.findViewById(R.id.llOptionsTopWeSafe);
        //RadioButts
        inappropriateRadio = view.findViewById(R.id.rbContenidoInapropiado);
        offensiveInfoRadio = view.findViewById(R.id.rbInfoOfensiva);
        engagingRadio = view.findViewById(R.id.rbContenidoEnga);
        distanceRadio = view.findViewById(R.id.rbDistancia);
        newestRadio = view.findViewById(R.id.rbNuevo);
        oldestRadio = view.findViewById(R.id.rbAntiguo);
        myGroupCheckBox = view.findViewById(R.id.cbMyGroup);
        //Seteamos campos
        showGroupCard.setEnabled(false);
        refreshEventsCard.setEnabled(false);
        refreshIcon.setImageTintList(ColorStateList.valueOf(Color.GRAY));
        if (isWeSafeBrand()) {
            eventsCard.setVisibility(View.VISIBLE);
            btnListEventsCard.setVisibility(View.VISIBLE);
        }
        // The group toggle appears only when the app type is not 1, the group and manager flags
        // are both 1, and isWeSafeBrand holds.
        if (AppState.getAppType() != 1 && RenvaTroApplication.getAppSettings().getGroupFlag() == 1 && RenvaTroApplication.getAppSettings().getIsManager() == 1 && isWeSafeBrand())
            showGroupCard.setVisibility(View.VISIBLE);
        setupClickListeners();
        // Starts the loading chain: informed rows, then events, then the map, then members, then
        // markers.
        loadInformedEvents();
    }

    /**
     * Tests a fixed literal for a lowercase substring. The result gates the events buttons, the
     * group toggle, untitled event markers and the detail card opened from a marker.
     */
    private boolean isWeSafeBrand() {
        return "signatureSafeAlert".toLowerCase().contains("wesafe");
    }

    private void setupClickListeners() {
        showGroupCard.setOnClickListener(this::onShowGroupClick);
        refreshEventsCard.setOnClickListener(this::onRefreshClick);
        btnListEventsCard.setOnClickListener(this::onShowListClick);
        myPosCard.setOnClickListener(this::onMyPosClick);
        reportCard.setOnClickListener(this::onReportEventShow);
        shareCard.setOnClickListener(this::onShareClick);
        acceptButtonCard.setOnClickListener(this::onFilterHideClick);
        // A static method reference, since onHomeClick needs no instance state.
        eventsCard.setOnClickListener(EnvironmentFragment::onHomeClick);
        likeCard.setOnClickListener(this::onLikeClick);
        closeListButton.setOnClickListener(this::onCloseListClick);
        closeButton.setOnClickListener(this::onCloseInfoClick);
        closeDetailButton.setOnClickListener(this::onCloseDetailClick);
        reportEventLayout.setOnClickListener(this::onReportEventClick);
        reportButton.setOnClickListener(this::onSubmitReportClick);
        inappropriateInfoLayout.setOnClickListener(this::onReportInfoClick);
        closeInfoButton.setOnClickListener(this::onReportOptionsClick);
        filterIcon.setOnClickListener(this::onFilterClick);
        closeFilterButton.setOnClickListener(this::onCloseFilterClick);
        inappropriateRadio.setOnCheckedChangeListener(this::onInappropriateChecked);
        offensiveInfoRadio.setOnCheckedChangeListener(this::onOffensiveChecked);
        engagingRadio.setOnCheckedChangeListener(this::onEngagingChecked);
        distanceRadio.setOnCheckedChangeListener(this::onDistanceChecked);
        newestRadio.setOnCheckedChangeListener(this::onNewestChecked);
        oldestRadio.setOnCheckedChangeListener(this::onOldestChecked);
        myGroupCheckBox.setOnCheckedChangeListener(this::onMyGroupChecked);
    }

    private static void onHomeClick(View view) {
        HomeActivity.refreshModules();
    }

    private void onShowListClick(View view) {
        mapCard.setVisibility(View.GONE);
        listEventsCard.setVisibility(View.VISIBLE);
    }

    private void onCloseListClick(View view) {
        listEventsCard.setVisibility(View.GONE);
        mapCard.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new adapter over the events list itself, with the own member's coordinates as
     * origin and selectEvent as the item callback. With an empty members list, members.get throws.
     */
    private void refreshEventList() {
        eventList.setAdapter(new EventListAdapter(RenvaTroApplication.getInstance(), events, members.get(selectedIndex).getLatitud(), members.get(selectedIndex).getLongitud(), this::selectEvent));
    }

    private void onMyPosClick(View view) {
        // Jumps without animation to the own member's position at zoom 15.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(members.get(selectedIndex).getLatitud(), members.get(selectedIndex).getLongitud()), 15.0f));
    }

    private void onReportEventShow(View view) {
        reportEventCard.setVisibility(View.VISIBLE);
    }

    /**
     * Captures the whole window, saves it as a JPEG and offers it to share targets. Each failure
     * is only logged.
     */
    private void onShareClick(View view) {
        Bitmap screenshot = captureScreen();
        if (screenshot != null) {
            File file = saveScreenshot(screenshot); // Guardar la captura en un archivo
            if (file != null) {
                shareFile(file); // Compartir el archivo
            } else {
                String logInfo = "Error al guardar la captura de pantalla";
                Log.i("iteractionEvent", logInfo);
            }
        } else {
            String logInfo = "Error al capturar la pantalla";
            Log.i("iteractionEvent", logInfo);
        }
    }

    private Bitmap captureScreen() {
        // Takes the image of the decor view's root from its drawing cache, then turns the cache
        // off again.
        View rootView = requireActivity().getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap screenshot = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return screenshot;
    }

    private File saveScreenshot(Bitmap bitmap) {
        String filePath = Environment.getExternalStorageDirectory().toString() + "/SmartPanics/";
        // The first assignment is overwritten. The file goes under the SmartPanics folder of the
        // app-specific external files directory with a fixed name, so each share overwrites the
        // previous screenshot.
        filePath = requireContext().getExternalFilesDir(null).toString() + "/SmartPanics/";
        new File(filePath).mkdirs();
        File file = new File(filePath, "screenshot.jpg");

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. An IOException while writing makes the
            // method return null, which onShareClick logs.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void shareFile(File file) {
        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared in the manifest, or getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".provider", file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // The flag lets the chosen receiving app read the content URI without any storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Compartir captura de pantalla"));
    }

    /**
     * Toggles the group view: it inverts the button colours, shows or hides the other members'
     * markers and the group list, and moves the camera.
     */
    private void onShowGroupClick(View view) {
        groupVisible = !groupVisible;
        infoCard.setVisibility(View.GONE);
        int textColor = ContextCompat.getColor(requireContext(), groupVisible ? R.color.white : R.color.black);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
                textColor, PorterDuff.Mode.SRC_ATOP
        );
        showGroupIcon.setColorFilter(colorFilter);
        showGroupText.setTextColor(textColor);
        showGroupCard.setCardBackgroundColor(groupVisible ? requireContext().getColor(R.color.black) : requireContext().getColor(R.color.white));
        // Each non-own marker's visibility is flipped rather than set. The own device's marker is
        // never changed.
        for (Marker member : memberMarkers) {
            if (!((GroupMember) member.getTag()).getImei().equals(DeviceUtils.getDeviceId(RenvaTroApplication.getInstance()))) {
                member.setVisible(!member.isVisible());
            }
        }
        groupListCard.setVisibility(groupVisible ? View.VISIBLE : View.GONE);
        // Group on fits the camera to all member positions; group off zooms back to the own
        // position.
        focusCamera(!groupVisible);
    }

    /**
     * Fills the detail card from selectedEvent, swaps it in for the map (from a marker) or the
     * list, and then loads the event's media.
     */
    private void showEventDetail(Boolean fromMarker) {
        EventListAdapter.loadAlarmIcon(requireContext(), selectedEvent.getCodDescripcion(), alarmIcon, alarmIconBackgroundCard, getEventImageUrl(selectedEvent));
        // The "SMARTPANICS: " prefix is stripped from the description shown. Example:
        // "SMARTPANICS: Fire" shows as "Fire".
        alarmText.setText(selectedEvent.getCodDescripcion().replace("SMARTPANICS: ", ""));
        dateEventText.setText(selectedEvent.getRecFechaHora());
        distanceEventText.setText(formatDistance(Double.parseDouble(selectedEvent.getGpsLatitud()), Double.parseDouble(selectedEvent.getGpsLongitud())));
        observationsText.setText(selectedEvent.getRecObservaciones().trim());
        // The counter and the pressed icon are only turned on here, never off. onCloseDetailClick
        // resets both, so each detail starts from the unpressed state.
        if (Integer.parseInt(selectedEvent.getCountLike()) > 0) {
            countLikeText.setText(selectedEvent.getCountLike());
            countLikeText.setVisibility(View.VISIBLE);
        }
        if (selectedEvent.isStatusLike()) {
            likeIcon.setImageResource(R.drawable.icon_event_me_sirve_press);
        }
        if (observationsText.getText().equals("")) {
            observationsText.setVisibility(View.GONE);
        }
        // returnToMap remembers where the card came from, so closing it restores the map and not
        // the list.
        if (fromMarker) {
            mapCard.setVisibility(View.GONE);
            returnToMap = true;
        } else {
            listEventsCard.setVisibility(View.GONE);
        }
        detailEventCard.setVisibility(View.VISIBLE);
        loadEventImages();
    }

    /**
     * Builds the icon URL from the configured host and port, with the event's alarm code as the
     * PNG file name.
     */
    private String getEventImageUrl(EventRecord event) {
        return RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort() + "/handler/getImage?u=/images/codala/" + event.getRecAlarma() + ".png";
    }

    /**
     * Builds the profile image URL from the configured host and port, with the member's image name
     * under the gallery path.
     */
    private String getMemberImageUrl(GroupMember member) {
        return RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort() + "/gallery/" + member.getImgName();
    }

    /**
     * Reads members[currentIndex], not an index argument. This matches addMemberMarker only
     * because the image chain always passes currentIndex.
     */
    private MarkerOptions createMemberMarkerOptions(Bitmap image) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(members.get(currentIndex).getLatitud(), members.get(currentIndex).getLongitud()))
                .icon(BitmapDescriptorFactory.fromBitmap(image))
                .anchor(0.5f, 0.8f);
        return markerOptions;
    }

    /**
     * Adds the marker for members[index] and includes its position in the bounds. The own device's
     * marker also sets selectedIndex and starts the event marker chain; other members' markers
     * start hidden. It does nothing while the fragment is detached.
     */
    private void addMemberMarker(int index, Bitmap image) {

        if (getContext() != null) {

            Bitmap marker = VehicleIconFactory.create(requireContext(), image, members.get(index).getUser());

            boundsBuilder.include(new LatLng(members.get(index).getLatitud(), members.get(index).getLongitud()));
            lastMarkerOptions = createMemberMarkerOptions(marker);
            Marker memberMarker = map.addMarker(lastMarkerOptions);
            memberMarker.setTag(members.get(index));
            // Verificar si es el propio usuario
            boolean isCurrentUser = DeviceUtils.getDeviceId(RenvaTroApplication.getInstance()).equals(members.get(index).getImei());

            if (isCurrentUser) {
                // Manejar la lógica específica para el propio usuario
                selectedIndex = index;
                // The own member becomes the distance origin, so distances are recomputed and the
                // list rebuilt before the camera zooms to it at 15.
                updateEventDistances(true);
                focusCamera(true);
                // Only the first own marker starts the event marker chain; ownLocationShown stays
                // true for the fragment's lifetime.
                if (!ownLocationShown) {
                    ownLocationShown = true;
                    updateMapCamera();
                }
            } else {
                // Para otros usuarios, ocultar inicialmente
                memberMarker.setVisible(false); // Oculta el marcador por defecto
            }

            memberMarkers.add(memberMarker);
        }
    }

    /**
     * Stores each event's distance in kilometres from the own member. It then sorts events by the
     * checked option, copies the result into originalEvents, and optionally rebuilds the list.
     */
    private void updateEventDistances(boolean refreshList) {
        for (int i = 0; i < events.size(); i++) {
            double distance = SphericalUtil.computeDistanceBetween(new LatLng(members.get(selectedIndex).getLatitud(), members.get(selectedIndex).getLongitud()),
                    new LatLng(Double.parseDouble(events.get(i).getGpsLatitud()), Double.parseDouble(events.get(i).getGpsLongitud()))) / 1000.0;
            events.get(i).setDistance(distance);
        }
        if (distanceRadio.isChecked()) {
            Collections.sort(events, (a, b) -> compareDistance(a, b));
        }
        // Collections.sort is stable, so sorting by the whole date-time string and then by the
        // third slash field makes that field the primary key, while the string order is kept
        // within equal fields. The same holds for the ascending pair.
        if (newestRadio.isChecked()) {
            Collections.sort(events, (a, b) -> compareDateDesc(a, b));
            Collections.sort(events, (a, b) -> compareDayDesc(a, b));
        }
        if (oldestRadio.isChecked()) {
            Collections.sort(events, (a, b) -> compareDateAsc(a, b));
            Collections.sort(events, (a, b) -> compareDayAsc(a, b));
        }
        // originalEvents is reset to this sorted order, which toggleOwnEventsFirst restores when
        // own-first is turned off.
        originalEvents.clear();
        originalEvents.addAll(events);
        if (refreshList) {
            refreshEventList();
        }
    }

    /**
     * An idLike of "0" means the user has no record yet, so a new like is posted. Otherwise the
     * existing record is switched through a PUT.
     */
    private void onLikeClick(View view) {
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getRecIid().equals(selectedEvent.getRecIid())) {
                if (events.get(i).getIdLike().equals("0")) {
                    //El usuario nunca ha dado like antes, se registra like
                    postLike("0");
                } else {
                    //El usuario si ha dado like anteriormente, se pasa status a like o unlike
                    sendLikeRequest(events.get(i).isStatusLike() ? "0" : "1", events.get(i).isStatusLike() ? "-1" : "0");
                }
                // The list is rebuilt at once, before the request answers, so the adapter shows
                // the counts as they were before this tap.
                refreshEventList();
                break;
            }
        }
    }


    private void onCloseInfoClick(View view) {
        infoCard.setVisibility(View.GONE);
        if (groupVisible) {
            groupListCard.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        // The overlay text is set from resources on every show; onMapReady shows it, and
        // hideLoading removes it.
        loadingText.setText(getString(R.string.loading_icons));
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    private void showSelectedMember() {
        // Starts the member image chain at currentIndex and enables manual refresh as soon as the
        // member list exists.
        loadMemberImage(getMemberImageUrl(members.get(currentIndex)));
        refreshEventsCard.setEnabled(true);
        refreshIcon.setImageTintList(ColorStateList.valueOf(Color.BLACK));
    }

    /**
     * Returns to the map or to the list, depending on returnToMap. It then hides the media shown
     * for the event and resets the like icon and counter.
     */
    private void onCloseDetailClick(View view) {
        detailEventCard.setVisibility(View.GONE);
        if (returnToMap) {
            mapCard.setVisibility(View.VISIBLE);
            returnToMap = false;
        } else {
            listEventsCard.setVisibility(View.VISIBLE);
        }
        observationsText.setVisibility(View.VISIBLE);
        // These lists are created only in onMediaLoaded and stay null until it has run.
        if (audioPaths != null && !audioPaths.isEmpty()) {
            audioContainer.setVisibility(View.GONE);
            // Looks up the fragment in the audio container through getFragmentManager and removes
            // it if found there; removeAllViews then clears the container's views.
            FragmentManager fragmentManager = getFragmentManager();
            Fragment audioFragment = fragmentManager.findFragmentById(R.id.flContainerAudio);

            if (audioFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(audioFragment);
                transaction.commit();
            }
            audioContainer.removeAllViews();
        }
        if (imagePaths != null && !imagePaths.isEmpty()) {
            carouselCard.setVisibility(View.GONE);
        }
        likeIcon.setImageResource(R.drawable.icon_event_me_sirve);
        countLikeText.setVisibility(View.GONE);
    }

    private void onReportEventClick(View view) {
        // Acts only while the report button is enabled, so the option list is not reset during a
        // submission or its 2-second confirmation.
        if (reportButton.isEnabled()) {
            reportEventCard.setVisibility(View.GONE);
            reportOptionsLayout.setVisibility(View.VISIBLE);
            reportInfoLayout.setVisibility(View.GONE);
            inappropriateRadio.setChecked(true);
            offensiveInfoRadio.setChecked(false);
            engagingRadio.setChecked(false);
        }
    }

    private void onSubmitReportClick(View view) {
        reportButton.setEnabled(false);
        reportButton.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        // The report codes are 1, 2 and 3 for the three options. With none checked, an empty type
        // is posted.
        postLike(inappropriateRadio.isChecked() ? "1" : offensiveInfoRadio.isChecked() ? "2" : engagingRadio.isChecked() ? "3" : "");
    }

    private void onReportInfoClick(View view) {
        // Swaps the option list for the explanation of inappropriate content; onReportOptionsClick
        // swaps it back.
        reportOptionsLayout.setVisibility(View.GONE);
        reportInfoLayout.setVisibility(View.VISIBLE);
    }

    private void onReportOptionsClick(View view) {
        reportInfoLayout.setVisibility(View.GONE);
        reportOptionsLayout.setVisibility(View.VISIBLE);
    }

    private void onFilterClick(View view) {
        // Opens the sort and filter card. Closing it by either button only hides it, since the
        // radios apply their sort as soon as they change.
        filterListEventsCard.setVisibility(View.VISIBLE);
    }

    private void onCloseFilterClick(View view) {
        filterListEventsCard.setVisibility(View.GONE);
    }

    private void onFilterHideClick(View view) {
        filterListEventsCard.setVisibility(View.GONE);
    }

    /**
     * The three report radio listeners share one rule: the report button is enabled while any
     * option is checked, and disabled with the grey colour once none is.
     */
    private void onInappropriateChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            reportButton.setEnabled(true);
            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
        } else if (!offensiveInfoRadio.isChecked() && !engagingRadio.isChecked()) {
            reportButton.setEnabled(false);
            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        }
    }

    private void onOffensiveChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            reportButton.setEnabled(true);
            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
        } else if (!inappropriateRadio.isChecked() && !engagingRadio.isChecked()) {
            reportButton.setEnabled(false);
            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        }
    }

    private void onEngagingChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            reportButton.setEnabled(true);
            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
        } else if (!inappropriateRadio.isChecked() && !offensiveInfoRadio.isChecked()) {
            reportButton.setEnabled(false);
            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        }
    }

    /**
     * Manual refresh: the button is disabled and greyed until the loadEvents result re-enables it,
     * and the pending timer is cancelled so two loads do not overlap.
     */
    private void onRefreshClick(View view) {
        refreshEventsCard.setEnabled(false);
        refreshIcon.setImageTintList(ColorStateList.valueOf(Color.GRAY));
        refreshing = true;
        stopPeriodicRefresh();
        loadEvents();
    }

    /**
     * Ascending by the distance in kilometres stored by updateEventDistances.
     */
    private static int compareDistance(EventRecord a, EventRecord b) {
        return a.getDistance().compareTo(b.getDistance());
    }

    /**
     * Compares the date-time text as plain strings, not as parsed dates.
     */
    private static int compareDateDesc(EventRecord a, EventRecord b) {
        return b.getRecFechaHora().compareTo(a.getRecFechaHora());
    }

    /**
     * The key is the third slash-separated field of the text before the first space. Example:
     * "x/y/z t" gives "z". Comparison is by string, descending.
     */
    private static int compareDayDesc(EventRecord a, EventRecord b) {
        return b.getRecFechaHora().split(" ")[0].split("/")[2].compareTo(a.getRecFechaHora().split(" ")[0].split("/")[2]);
    }

    private static int compareDateAsc(EventRecord a, EventRecord b) {
        return a.getRecFechaHora().compareTo(b.getRecFechaHora());
    }

    private static int compareDayAsc(EventRecord a, EventRecord b) {
        return a.getRecFechaHora().split(" ")[0].split("/")[2].compareTo(b.getRecFechaHora().split(" ")[0].split("/")[2]);
    }

    /**
     * Sorts both lists by distance and rebuilds the list. When own-first is active, clearing the
     * flag before toggleOwnEventsFirst makes it move own events to the top of the newly sorted
     * list, and the flag ends up true again.
     */
    private void onDistanceChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            Collections.sort(originalEvents, (a, b1) -> a.getDistance().compareTo(b1.getDistance()));
            Collections.sort(events, (a, b1) -> a.getDistance().compareTo(b1.getDistance()));
            if (ownEventsFirst) {
                ownEventsFirst = !ownEventsFirst;
                toggleOwnEventsFirst();
            } else {
                refreshEventList();
            }
        }
    }

    /**
     * Newest first, with the same two-pass stable sort as compareDateDesc and compareDayDesc,
     * applied to both lists, and the same own-first handling as onDistanceChecked.
     */
    private void onNewestChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            Collections.sort(originalEvents, (a, b1) -> b1.getRecFechaHora().compareTo(a.getRecFechaHora()));
            Collections.sort(events, (a, b1) -> b1.getRecFechaHora().compareTo(a.getRecFechaHora()));
            Collections.sort(originalEvents, (a, b1) -> b1.getRecFechaHora().split(" ")[0].split("/")[2].compareTo(a.getRecFechaHora().split(" ")[0].split("/")[2]));
            Collections.sort(events, (a, b1) -> b1.getRecFechaHora().split(" ")[0].split("/")[2].compareTo(a.getRecFechaHora().split(" ")[0].split("/")[2]));
            if (ownEventsFirst) {
                ownEventsFirst = !ownEventsFirst;
                toggleOwnEventsFirst();
            } else {
                refreshEventList();
            }
        }
    }

    /**
     * Oldest first, the ascending counterpart of onNewestChecked.
     */
    private void onOldestChecked(CompoundButton compoundButton, boolean b) {
        if (b) {
            Collections.sort(originalEvents, (a, b1) -> a.getRecFechaHora().compareTo(b1.getRecFechaHora()));
            Collections.sort(events, (a, b1) -> a.getRecFechaHora().compareTo(b1.getRecFechaHora()));
            Collections.sort(originalEvents, (a, b1) -> a.getRecFechaHora().split(" ")[0].split("/")[2].compareTo(b1.getRecFechaHora().split(" ")[0].split("/")[2]));
            Collections.sort(events, (a, b1) -> a.getRecFechaHora().split(" ")[0].split("/")[2].compareTo(b1.getRecFechaHora().split(" ")[0].split("/")[2]));
            if (ownEventsFirst) {
                ownEventsFirst = !ownEventsFirst;
                toggleOwnEventsFirst();
            } else {
                refreshEventList();
            }
        }
    }

    /**
     * Each change of the checkbox flips own-first, whatever its new checked value.
     */
    private void onMyGroupChecked(CompoundButton compoundButton, boolean b) {
        toggleOwnEventsFirst();
    }

    /**
     * Turning off copies originalEvents back into events. Turning on moves every event whose
     * account id equals the session's account to the front, keeping the relative order of both
     * groups.
     */
    private void toggleOwnEventsFirst() {
        if (ownEventsFirst) {
            events.clear();
            events.addAll(originalEvents);
        } else {
            List<EventRecord> ownEvents = new ArrayList<>();
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).getCueIId().equals(String.valueOf(RenvaTroApplication.getSession().getAccountId()))) {
                    ownEvents.add(events.get(i));
                    // After a removal, i is stepped back so the element that shifted into slot i
                    // is not skipped.
                    events.remove(i);
                    i--;
                }
            }
            // Inserting at 0 from last to first keeps the order. Example: own events A and C from
            // the list A, B, C, D end up as A, C, B, D.
            for (int i = ownEvents.size() - 1; i >= 0; i--) {
                events.add(0, ownEvents.get(i));
            }
        }
        ownEventsFirst = !ownEventsFirst;
        refreshEventList();
    }

    /**
     * With no events, it shows the toast if visible, hides the overlay and fits the camera to the
     * member bounds, which by then hold at least the own member. Otherwise it starts or restarts
     * the event marker chain at markerIndex.
     */
    private void updateMapCamera() {
        if (events.size() < 1 && getContext() != null) {
            if (visibleToUser) {
                Toast.makeText(requireContext(), getString(R.string.no_info_to_show), Toast.LENGTH_LONG).show();
            }
            hideLoading();
            LatLngBounds latLngBounds = boundsBuilder.build();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // The bounds are fitted into 80% of the screen with 1 px padding. Example: a 1080 by
            // 1920 screen gives an 864 by 1536 box.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, (int) (width - (width * 0.2)), (int) (height - (height * 0.2)), 1));
        } else if (!events.isEmpty()) {
            showEventImage(getEventImageUrl(events.get(markerIndex)));
        }
    }

    /**
     * true zooms to the own member at 15. false fits the camera to all member positions.
     */
    private void focusCamera(boolean onOwnLocation) {
        try {
            if (onOwnLocation) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(members.get(selectedIndex).getLatitud(), members.get(selectedIndex).getLongitud()), 15.0f));
            } else {
                LatLngBounds latLngBounds = boundsBuilder.build();
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, (int) (width - (width * 0.2)), (int) (height - (height * 0.2)), 1));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removing any pending run first keeps at most one periodicRefresh queued. It fires after
     * 60000 ms, one minute.
     */
    private void startPeriodicRefresh() {
        Log.e("iteractionEvent", "iniciarActualizacionPeriodica");
        stopPeriodicRefresh();
        handler.postDelayed(periodicRefresh, 60000);
    }

    private void stopPeriodicRefresh() {
        Log.e("iteractionEvent", "detenerActualizacionPeriodica");
        handler.removeCallbacks(periodicRefresh);
    }

    /**
     * Timed refresh, the same as onRefreshClick without the explicit cancel. The next run is
     * queued only by the loadEvents reconcile path or by the end of the marker chain.
     */
    private Runnable periodicRefresh = new Runnable() {

        @Override
        public void run() {
            refreshEventsCard.setEnabled(false);
            refreshIcon.setImageTintList(ColorStateList.valueOf(Color.GRAY));
            refreshing = true;
            loadEvents();
            stopPeriodicRefresh();
        }
    };

    /**
     * Chooses a fixed map icon by keyword in the alarm description; the first match wins, in the
     * order shown. When no keyword matches, or there is no context, the downloaded bitmap is used
     * as the icon.
     */
    private BitmapDescriptor buildEventMarkerIcon(Context context, String codigoAlarma, Bitmap icon) {
        if (context == null) {
            return BitmapDescriptorFactory.fromBitmap(icon);
        }

        int drawableRes;
        // The first keyword is matched against the description as it is; the later ones are
        // matched against its lowercase form.
        if (codigoAlarma.contains(EventListAdapter.KEYWORD_INSECURITY)) {
            drawableRes = R.drawable.icon_event_map_inseguridad;
        } else if (codigoAlarma.toLowerCase().contains(EventListAdapter.KEYWORD_ACCIDENT)) {
            drawableRes = R.drawable.icon_event_map_accidente;
        } else if (codigoAlarma.toLowerCase().contains(EventListAdapter.KEYWORD_FIRE)) {
            drawableRes = R.drawable.icon_event_map_incendio;
        } else if (codigoAlarma.toLowerCase().contains(EventListAdapter.KEYWORD_LOST_PET)) {
            drawableRes = R.drawable.icon_event_map_mascota_perdida;
        } else if (codigoAlarma.toLowerCase().contains(EventListAdapter.KEYWORD_LOST_OBJECT)) {
            drawableRes = R.drawable.icon_event_map_objeto_perdido;
        } else if (codigoAlarma.toLowerCase().contains(EventListAdapter.KEYWORD_COMMUNITY_HELP)) {
            drawableRes = R.drawable.icon_event_map_ayuda_comunitaria;
        } else {
            return BitmapDescriptorFactory.fromBitmap(icon);
        }

        // When a keyword matches, the downloaded bitmap passed in is not used at all.
        Bitmap baseIfPossible = getBitmapFromDrawable(context, drawableRes);
        return BitmapDescriptorFactory.fromBitmap(baseIfPossible);
    }

    /**
     * These LocationListener callbacks are empty; positions come only from the single
     * last-location lookup in onCreateView.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
