/*
 * Shows the device's live position on a map and lets the user send a test alarm to the configured
 * server from the settings screen. Each LocationTracker fix goes to locationCallback, which stores
 * the coordinates as strings, moves the marker and camera, and may start address resolution whose
 * result ends up in the text view under the map. Pressing the test button runs a StepTestRunner
 * login check. On success, sendTestAlert queues a "TEST" AlarmMessage built from the stored fix,
 * using the request id queued in onCreateView. Its callbacks either close the screen or re-enable
 * the button. The loading overlay, the button state and testInProgress are shared by the location
 * and test paths.
 */
package com.renvatro.android.smartpanicsNG.features.settings.test;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.picasso.PicassoDownloader;

import alarmlog.AlarmLogger;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

import ch.SmsCallback;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import dh.AlarmMessage;
import dh.HandlerUrl;
import dh.MessageQueue;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import service.loader.GeofenceRequestTask;
import service.loader.GeofenceSync;
import service.loader.SecurityModulesLoader;

import app.util.AddressCallback;
import rh.AddressLookup;
import util.AddressResolver;
import rh.AlarmEventListener;
import util.CircleTransform;
import util.DeviceUtils;
import util.UrlParams;

import map.VehicleIconFactory;

import th.ViewUtils;

import image.SessionIdentity;
import image.BitmapScaler;
import location.LocationTracker;

import network.HttpClientHolder;

import app.login.LoginBody;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered as its own map callback through getMapAsync in bindViews, so onMapReady hands over
 * the map that the marker and camera code use.
 */
public final class SettingsTestFragment extends Fragment implements AlarmEventListener, OnMapReadyCallback {
   public static final Companion companion = new Companion();

   private LocationTracker locationHelper;

   /**
    * Set on the first moveCamera call so the camera-idle listener is attached only once.
    */
   private boolean cameraInitialized;
   /**
    * Zoom used by every moveCamera call. It starts at 15, follows the user's zoom through
    * onCameraIdle, and is bounded by the 2 to 19 preferences set in onMapReady.
    */
   private float zoomLevel = 15.0F;
   private GoogleMap googleMap;
   private Marker marker;
   /**
    * Downloaded account image turned into a marker icon; while it is null, updateMarker uses an
    * icon built from panicName.
    */
   private Bitmap markerBitmap;
   private SupportMapFragment mapFragment;

   private String panicName = "";

   private AddressLookup addressLookup;
   /**
    * "N/A" is the value onAddressResolved treats as no result, and it is the text shown until an
    * address arrives.
    */
   private String currentAddress = "N/A";

   /**
    * Passed to loadMarkerIcon as the image URL for the marker picture; null skips the download.
    */
   private String accountKey;
   private RelativeLayout contentPage;

   /**
    * True from the test button press until a failure callback clears it; while set, location fixes
    * no longer hide the loading overlay.
    */
   private boolean testInProgress;
   private StepTestRunner testUseCaseWrapper;
   private SecurityModulesLoader modulesUseCase;
   private GeofenceSync geoFencesUseCase;
   private GeofenceRequestTask mailSenderUseCase;

   private RelativeLayout loadingLayout;
   private TextView locationTextView;
   private ImageView closeButton;
   private CardView testButton;

   private Context context;

   /**
    * Latest fix as text; these strings feed address resolution and the test AlarmMessage, so they
    * stay null until the first fix arrives.
    */
   private String latitudeText;
   private String longitudeText;
   private String accuracyText;
   private String provider;
   private float bearing;
   private float speed;
   /**
    * Fix whose resolver result was "N/A"; it is written only on that fallback path.
    */
   private Location lastLocation;
   private String userLogin;
   /**
    * Packet id taken for each test alarm and also written to the click log.
    */
   private int sessionId;
   /**
    * Id returned when onCreateView queued the handler URL; the test AlarmMessage is queued with
    * it.
    */
   private long requestId;

   public static final class Companion
   {
      private Companion() {
      }
   }

   /**
    * Receives the fallback AddressLookup result, stores it as currentAddress and rewrites the
    * location text. When the fragment is no longer added, the text is cleared instead, since
    * getString needs an attached fragment.
    */
   private final AddressCallback addressCallback = new AddressCallback() {
      @Override
      public void onAddressReceived(String address) {
         String locationData;

         currentAddress = address;
         if (SettingsTestFragment.this.isAdded()) {
            String labelAddress = SettingsTestFragment.this.getString(R.string.address);
            String labelAccuracy = SettingsTestFragment.this.getString(R.string.accuracy);
            String formattedAccuracy = accuracyText;
            String labelSpeed = SettingsTestFragment.this.getString(R.string.speed);
            // speed is in m/s, shown in km/h
            String formattedSpeed = String.format(Locale.US, "%1$.2f km/h", speed * 3.6);
            // Two lines of text: the address, then accuracy and speed; for example, a speed of 10
            // m/s shows as "36.00 km/h".
            locationData =
                labelAddress + ": " + address + "\n" + labelAccuracy + ": " + formattedAccuracy + ", " + labelSpeed +
                ": " + formattedSpeed;
         } else {
            locationData = "";
         }

         locationTextView.setText(locationData);
      }
   };

   /**
    * Runs on each fix: caches its values, moves the marker and camera, may start address
    * resolution, then writes the text with whatever address is current, which can still be the
    * older one while resolution is pending.
    */
   private final LocationTracker.LocationListener locationCallback = (location) -> {
      double lat = location.getLatitude();
      double lng = location.getLongitude();
      float acc = location.getAccuracy();
      latitudeText = String.valueOf(lat);
      longitudeText = String.valueOf(lng);
      // Accuracy is truncated to whole meters, so 12.9 becomes "12".
      accuracyText = String.valueOf((int)acc);
      provider = location.getProvider();
      bearing = location.getBearing();
      speed = location.getSpeed();
      Log.d("SettingsTestFragment", "onLocationResult: " + location.getProvider() + "|" + location.getAccuracy());
      LatLng loc = new LatLng(lat, lng);
      updateMarker(loc);
      moveCamera(loc);
      // A fix with accuracy of 100 m or worse never triggers address resolution but still updates
      // the map and text.
      if (acc < 100.0F) {
         // Resolve the address again only after moving more than 100 m from the last failed lookup
         if (lastLocation == null || location.distanceTo(lastLocation) > 100.0F) {
            // A pending fallback lookup is cancelled before a new resolution starts.
            if (addressLookup != null) {
               addressLookup.cancel();
            }

            // Resolution takes the string coordinates just stored, so it reads the same fix.
            AddressResolver.resolve(latitudeText, longitudeText,
               (address) -> onAddressResolved(this, location, address));
         }
      }

      String labelAddress = getString(R.string.address);
      String currAddress = currentAddress;
      String labelAccuracy = getString(R.string.accuracy);
      String formattedAccuracy = accuracyText;
      String labelSpeed = getString(R.string.speed);
      String spd = String.format(Locale.US, "%1$.2f km/h", speed * 3.6);
      String locationText = labelAddress + ": " + currAddress + "\n" + labelAccuracy + ": " + formattedAccuracy + ", " + labelSpeed + ": " + spd;
      locationTextView.setText(locationText);
   };

   /**
    * Because lastLocation is written only in the N/A branch, it stays null while resolutions
    * succeed, and every accurate fix then resolves again.
    */
   private static final void onAddressResolved(SettingsTestFragment fragment, Location location, String address) {
      if (!address.equals("N/A")) {
         fragment.currentAddress = address;
      } else {
         // Fall back to the address lookup when the resolver has no result
         fragment.lastLocation = location;
         // The fallback reports through addressCallback, not back through this method.
         fragment.addressLookup = new AddressLookup(fragment.addressCallback, fragment.latitudeText, fragment.longitudeText);
         fragment.addressLookup.start();
      }
   }

   /**
    * Picasso keeps only a weak reference to a Target, so holding it in a field keeps it alive
    * until the load finishes. Failure and placeholder callbacks do nothing, which leaves the
    * name-based icon in place.
    */
   private Target bitmapTarget = new Target() {
      @Override
      public void onBitmapFailed(Drawable errorDrawable) {
      }

      @Override
      public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
         // Marker image size scaled to the screen density
         int imgSize = SettingsTestFragment.this.getResources().getDisplayMetrics().densityDpi * 105 / 480;
         Bitmap scaledBitmap = BitmapScaler.scale(bitmap, imgSize, imgSize);
         // Once set, markerBitmap makes every later updateMarker call use this icon.
         SettingsTestFragment.this.markerBitmap =
                VehicleIconFactory.create(context, scaledBitmap, null);
         Marker currentMarker = SettingsTestFragment.this.marker;
         // The icon is swapped in place only on a visible marker; otherwise the next fix applies
         // it through updateMarker. Exceptions from setIcon are ignored.
         if (currentMarker != null && currentMarker.isVisible()) {
            try {
               SettingsTestFragment.this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(SettingsTestFragment.this.markerBitmap));
            } catch (Exception e) {
            }
         }
      }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) {
      }
   };

   /**
    * With a downloaded bitmap, it sets that icon on the existing marker or adds a new marker, then
    * moves it. Without one, it adds a name-based marker once and starts the image download, or
    * just moves the existing marker.
    */
   private final void updateMarker(LatLng loc) {
      Context markerContext = this.context;

      if (this.markerBitmap != null) {
         if (this.marker != null) {
            this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(this.markerBitmap));
         } else if (this.googleMap != null) {
            this.marker = this.googleMap.addMarker(new MarkerOptions().position(loc)
                  .icon(BitmapDescriptorFactory.fromBitmap(this.markerBitmap)).anchor(0.5F, 0.8F));
         }

         if (this.marker != null) {
            this.marker.setPosition(loc);
         }
      } else {
         if (this.marker == null) {
            Bitmap bitmap = VehicleIconFactory.create(markerContext, null, this.panicName);
            MarkerOptions markerOptions = new MarkerOptions().position(loc)
                  .icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(0.5F, 0.8F);
            GoogleMap map = this.googleMap;
            // Before onMapReady there is no map, so marker stays null and this branch runs again
            // on the next fix, starting another download each time.
            this.marker = map != null ? map.addMarker(markerOptions) : null;
            String imageUrl = this.accountKey;
            if (imageUrl != null) {
               this.loadMarkerIcon(imageUrl);
            }
         } else {
            this.marker.setPosition(loc);
         }
      }

      Fragment fragment = this.mapFragment;
      if (fragment != null) {
         View mapView = fragment.getView();
         if (mapView != null) {
            // Paired with the ViewUtils.invisible call in onMapReady, so the map view is revealed
            // on the first fix.
            ViewUtils.show(mapView);
         }
      }
   }

   private final void setupTestButton() {
      this.testButton.setOnClickListener((view) -> onTestButtonClick(this, view));
   }

   /**
    * A missing or empty configured user ends with a login error toast. Otherwise the overlay is
    * shown and the button is grayed and disabled until a test callback resets them.
    */
   private static final void onTestButtonClick(SettingsTestFragment fragment, View v) {
      CharSequence username = RenvaTroApplication.getServerConfig().getUser();
      if (username != null && username.length() != 0) {
         fragment.showLoading();
         fragment.testInProgress = true;
         fragment.testButton.setCardBackgroundColor(fragment.getResources().getColor(R.color.grayRenvaTro));
         fragment.testButton.setEnabled(false);
         fragment.runTestUseCase();
      } else {
         Toast.makeText(fragment.requireContext(), fragment.getString(R.string.login_error), Toast.LENGTH_LONG).show();
      }
   }

   private final void loadMarkerIcon(String imgUrl) {
      // A new Picasso instance per call downloads through the shared HTTP client.
      Picasso.Builder builder = new Picasso.Builder(this.context);
      builder.downloader(new PicassoDownloader(HttpClientHolder.client()));
      // NO_CACHE and NO_STORE skip Picasso's memory cache on read and on write, so each call
      // fetches the image again.
      builder.build().load(imgUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).transform(new CircleTransform()).into(this.bitmapTarget);
   }

   private final void hideLoading() {
      this.loadingLayout.setVisibility(View.GONE);
   }

   private final void bindViews(View view) {
      // The map is a child fragment of this layout, hence the child fragment manager; getMapAsync
      // later calls onMapReady on this fragment.
      this.mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.testMap);
      if (this.mapFragment != null) {
         this.mapFragment.getMapAsync(this);
      }

      this.testButton = (CardView)view.findViewById(R.id.buttonTest);
      this.locationTextView = (TextView)view.findViewById(R.id.textView);
      this.closeButton = (ImageView)view.findViewById(R.id.btnCerrar);
      this.loadingLayout = (RelativeLayout)view.findViewById(R.id.view_loading);
      this.contentPage = (RelativeLayout)view.findViewById(R.id.vieContentPage);

      View.OnClickListener closeListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
             SettingsTestFragment.onCloseClick(SettingsTestFragment.this, v);
          }
      };
      this.closeButton.setOnClickListener(closeListener);
   }

   /**
    * Pops this fragment off the parent's back stack, returning to the previous screen.
    */
   private static final void onCloseClick(SettingsTestFragment fragment, View v) {
      fragment.getParentFragmentManager().popBackStack();
   }

   /**
    * Called on every fix, so the camera recenters each time at zoomLevel, keeping the user's zoom
    * but not a manual pan.
    */
   private final void moveCamera(LatLng latLng) {
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, this.zoomLevel);
      if (this.googleMap != null) {
         this.googleMap.moveCamera(cameraUpdate);
      }

      if (!this.cameraInitialized) {
         this.cameraInitialized = true;
         if (this.googleMap != null) {
            // Remember the zoom the user picks so later updates keep it
            this.googleMap.setOnCameraIdleListener(() -> onCameraIdle(this));
         }
      }

      // The first fix removes the overlay shown in onCreateView; during a test it stays until a
      // test callback hides it.
      if (!this.testInProgress) {
         this.hideLoading();
      }

   }

   /**
    * Copies the zoom after any camera movement, including those from moveCamera, which leave it
    * unchanged.
    */
   private static final void onCameraIdle(SettingsTestFragment fragment) {
      GoogleMap map = fragment.googleMap;
      if (map != null) {
         CameraPosition position = map.getCameraPosition();
         if (position != null) {
            fragment.zoomLevel = position.zoom;
         }
      }

   }

   @Override
   public void onMapReady(GoogleMap googleMapWrapper) {
      this.googleMap = googleMapWrapper;
      Fragment fragment = this.mapFragment;
      if (fragment != null) {
         View mapView = fragment.getView();
         if (mapView != null) {
            ViewUtils.invisible(mapView);
         }
      }

      UiSettings uiSettings = null;
      if (this.googleMap != null) {
         uiSettings = this.googleMap.getUiSettings();
      }

      if (uiSettings != null) {
         uiSettings.setMapToolbarEnabled(false);
      }

      if (this.googleMap != null) {
         this.googleMap.setMaxZoomPreference(19.0F);
      }

      if (this.googleMap != null) {
         this.googleMap.setMinZoomPreference(2.0F);
      }

   }

   /**
    * Requires a configured host. The runner gets the stored user and password, and its listener
    * either sends the alarm or resets the button.
    */
   private final void runTestUseCase() {
      if (RenvaTroApplication.getServerConfig().getHost() != null) {
         this.testUseCaseWrapper = new StepTestRunner();
         LoginBody loginBody = new LoginBody(RenvaTroApplication.getServerConfig().getUser(), RenvaTroApplication.getServerConfig().getPassword());

         StepTestRunner.StepListener listener = new StepTestRunner.StepListener() {
            @Override
            public void onSuccess() {
               SettingsTestFragment.this.sendTestAlert();
            }

            @Override
            public void onError() {
               SettingsTestFragment.this.resetTestState();
            }
         };
         this.testUseCaseWrapper.start(listener, loginBody);
      }

   }

   /**
    * Opens the system app details screen for the package named here, where the location permission
    * can be granted; FLAG_ACTIVITY_NEW_TASK starts it as its own task.
    */
   private static final void openAppSettings(SettingsTestFragment fragment, View view) {
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      intent.setData(Uri.fromParts("package", "com.smartpanics.android.safealert", null));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      fragment.startActivity(intent);
   }

   private final void sendTestAlert() {
      // A fresh packet id per test ties the click log entry to the queued message.
      this.sessionId = RenvaTroApplication.getInstance().nextPacketId();
      new AlarmLogger().logClickAlarm("SettingsTestFragment", this.userLogin,
              String.valueOf(this.sessionId));
      SmsCallback smsCallback = new SmsCallback() {
         @Override
         public void onSendSms(List<String> smsMessages, String smsNumber) {
            // Hands SMS delivery to the application's request id generator instead of sending it
            // here.
            RenvaTroApplication.getInstance().getRequestIdGenerator().queueSms(smsMessages, smsNumber, true);
         }

         @Override
         public void onSendComplete(String packetId, long requestId, String response) {
            // On success a confirmation toast is shown and the screen closes. The context from
            // onAttach stands in when the fragment is detached, and the back stack pop is skipped
            // then.
            SettingsTestFragment.this.hideLoading();
            Context toastContext;
            if (SettingsTestFragment.this.isAdded()) {
               toastContext = SettingsTestFragment.this.requireContext();
            } else {
               toastContext = SettingsTestFragment.this.context;
            }

            Toast.makeText(toastContext, toastContext.getString(R.string.login_ok), Toast.LENGTH_LONG).show();
            if (SettingsTestFragment.this.isAdded()) {
               SettingsTestFragment.this.getParentFragmentManager().popBackStack();
            }
         }

         @Override
         public void onSendFailed(String packetId, long requestId) {
            // Mirrors resetTestState, but picks the toast context by isAdded.
            SettingsTestFragment.this.hideLoading();
            SettingsTestFragment.this.testButton.setCardBackgroundColor(SettingsTestFragment.this.context.getResources().getColor(R.color.lockedColor));
            SettingsTestFragment.this.testButton.setEnabled(true);
            SettingsTestFragment.this.testInProgress = false;
            Toast toast;
            if (SettingsTestFragment.this.isAdded()) {
               toast = Toast.makeText(SettingsTestFragment.this.requireContext(),
                  SettingsTestFragment.this.getString(R.string.login_error), Toast.LENGTH_LONG);
            } else {
               toast = Toast.makeText(SettingsTestFragment.this.context,
                   SettingsTestFragment.this.context.getString(R.string.login_error), Toast.LENGTH_LONG);
            }

            toast.show();
         }
      };
      // The location fields come from the last fix stored by locationCallback, and battery level
      // and bearing are rounded to whole numbers. Integer.parseInt requires the session account id
      // to be a decimal number and throws NumberFormatException otherwise.
      AlarmMessage alarmMessage = new AlarmMessage(smsCallback, new Date().getTime(), "TEST", this.sessionId,
         Integer.parseInt(RenvaTroApplication.getSession().getAccountId()), this.userLogin, DeviceUtils.getDeviceId(this.context),
          this.latitudeText, this.longitudeText, this.accuracyText, this.provider,
          Math.round(DeviceUtils.getBatteryLevel(this.context)), Math.round(this.bearing), "4", "", "", "", "", "V");
      // A test alarm is sent once, with retry turned off.
      alarmMessage.setRetry(false);
      Log.d("SettingsTestFragment", alarmMessage.toLogString());
      // Queued with the requestId returned when onCreateView queued the handler URL.
      MessageQueue.getInstance().enqueue(alarmMessage, this.requestId);
   }

   /**
    * Restores the idle state after a failed login check: overlay hidden, flag cleared, button
    * recolored and enabled, error toast shown.
    */
   private final void resetTestState() {
      this.hideLoading();
      this.testInProgress = false;
      this.testButton.setCardBackgroundColor(this.context.getResources().getColor(R.color.lockedColor));
      this.testButton.setEnabled(true);
      Toast.makeText(this.context, this.context.getString(R.string.login_error), Toast.LENGTH_LONG).show();
   }

   private final void showLoading() {
      this.loadingLayout.setVisibility(View.VISIBLE);
   }

   /**
    * Anchored to contentPage from bindViews, so it needs onCreateView to have run.
    */
   private final void showPermissionSnackbar(int mainTextStringId, int actionStringId, View.OnClickListener listener) {
      Snackbar.make(this.contentPage, this.getString(mainTextStringId), Snackbar.LENGTH_LONG)
              .setAction(this.getString(actionStringId), listener).show();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      Log.i("SettingsTestFragment", "onRequestPermissionResult");
      // Only request code 34 is handled, and only the first grant result is read; an empty result
      // means the request was cancelled.
      if (requestCode == 34) {
         if (grantResults.length == 0) {
            Log.i("SettingsTestFragment", "User interaction was cancelled.");
         } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.locationHelper.start();
         } else {
            this.showPermissionSnackbar(R.string.permission_denied_android, R.string.settings,
                    (view) -> openAppSettings(this, view));
         }
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      // Starting here pairs with stopping in onPause. locationHelper already exists because
      // onCreateView runs before onResume.
      this.locationHelper.start();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.d("SettingsTestFragment", "onCreate");
      View view = inflater.inflate(R.layout.test_fragment, container, false);
      // Queues the handler URL as soon as the view is created, keeping the returned id for the
      // test alarm.
      this.requestId = MessageQueue.getInstance().enqueue(new HandlerUrl("/handler/SmartPanicsAlarmHandler" + UrlParams.build(true)));
      this.userLogin = RenvaTroApplication.getServerConfig().getUser();
      this.currentAddress = "N/A";
      // Clears the application's alarm-in-progress flag on entering this screen.
      RenvaTroApplication.getInstance().setAlarmInProgress(false);
      this.bindViews(view);
      // Location updates are requested every 3000 ms. They start from onResume and from a granted
      // permission result, and stop in onPause and onDestroy.
      this.locationHelper = new LocationTracker(this.context, this.locationCallback, 3000L, false);
      this.panicName = RenvaTroApplication.getLoginResponse().getSmartPanic().getNombre();
      String accountId = RenvaTroApplication.getSession().getAccountId();
      // The key derived here is later used as the marker image URL.
      this.accountKey = SessionIdentity.identify(accountId, RenvaTroApplication.getSession().getUsuiId());
      // The overlay stays until the first location fix reaches moveCamera.
      this.showLoading();
      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Wiring the test listener after onCreateView ensures testButton is already bound.
      this.setupTestButton();
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Kept so callbacks that arrive after detachment still have a context for toasts and
      // resources.
      this.context = context;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Stops location updates and cancels the address lookup and any other task that was set.
      this.locationHelper.stop();
      if (this.modulesUseCase != null) {
         this.modulesUseCase.cancel();
      }

      if (this.geoFencesUseCase != null) {
         this.geoFencesUseCase.cancel();
      }

      if (this.mailSenderUseCase != null) {
         this.mailSenderUseCase.cancel();
      }

      if (this.addressLookup != null) {
         this.addressLookup.cancel();
      }

   }

   @Override
   public void onAlarmEvent() {
   }

   @Override
   public void onPause() {
      super.onPause();
      // Halts location updates while the screen is not in the foreground.
      this.locationHelper.stop();
   }
}
