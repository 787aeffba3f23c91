/*
 * Builds the grid of alarm buttons from login data or stored settings, and turns long presses on
 * them into vibration, log entries and calls to the host activity. loadAlarms fills the shared
 * alarms list; setupRecycler then builds the adapter, sounds and grid spans from it. Both run
 * again from a layout-change listener whenever the layout's bottom edge moves. The click listener
 * uses the pressed flag to tell a completed activation from a short tap. Before acting, it checks
 * runtime permissions, and onRequestPermissionsResult logs the outcome of each request.
 */
package alarm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alarmlog.AlarmLogger;

import app.config2.LoginResponse;
import app.config3.ServerSettings;

import com.google.android.material.snackbar.Snackbar;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.AppSettings;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;

import java.util.ArrayList;
import java.util.List;

import util.DeviceUtils;

public class AlarmFragment extends Fragment {
	/**
	 * Set in onAttach from the host context; alarm actions are sent to the host through it.
	 */
	AlarmInteractionListener listener;
	AlarmAdapter adapter;
	List<Alarm> alarms;
	RecyclerView recyclerView;
	RelativeLayout layout;
	Context context;
	int layoutHeight;

	private LoginResponse alarmData;

	/**
	 * A value of -1 means loadAlarms has not run yet; after it runs, 0 hides that button and any
	 * other value shows it.
	 */
	int panicStatus = -1;
	int assistanceStatus = -1;
	int fireStatus = -1;
	int onTheGoStatus = -1;
	int hereIAmStatus = -1;

	/**
	 * Created in setupRecycler and released in releaseSoundPool, so the sound ids are only
	 * meaningful while it is non-null.
	 */
	private SoundPool soundPool;
	private int onPressSoundId = 0;
	private int onReleaseSoundId = 0;
	/**
	 * Becomes true once a press reaches onActivate, so the release that follows skips the hint and
	 * release sound; onResume and onPause reset it.
	 */
	private boolean pressed = false;

	private static final String TAG = "g";

	public AlarmAdapter.AlarmClickListener alarmClickListener = new AlarmAdapter.AlarmClickListener() {
		@Override
		public void onRelease(Alarm alarm) {
			// A release without a prior activation was a short tap: either prompt for permissions
			// or tell the user to keep the button pressed.
			if(!pressed) {
				if (findMissingPermissions().size() != 0) {
					// request the missing permissions
					requestPermissions(findMissingPermissions());
				} else {
					// The message is shown for 1500 ms through showSnackbar's delayed dismiss.
					showSnackbar(getView(), getString(R.string.alert_keep_btn_press), 1500);
				}
				if (RenvaTroApplication.getPreferences().getSoundEnabled() == 1) {
					soundPool.play(onReleaseSoundId, 0.5f, 0.5f, 0, 0, 1.0f);
				}
			}
			// Reset on every release so the next press starts fresh.
			pressed = false;
		}

		@Override
		public void onPress(Alarm alarm) {
			if(!pressed) {
				if (RenvaTroApplication.getPreferences().getSoundEnabled() == 1) {
					soundPool.play(onPressSoundId, 0.5f, 0.5f, 0, 0, 1.0f);
				}
			}
		}

		@Override
		public void onActivate(Alarm alarm) {
			// Set before the permission check, so even an activation that stops for permissions
			// suppresses the short-tap hint on release.
			pressed = true;
			// Any missing permission stops the alarm here; the user must grant it and activate
			// again.
			if (findMissingPermissions().size() != 0) {
				// request the missing permissions
				requestPermissions(findMissingPermissions());
				return;
			}

			int alertAction = alarm.getType();
			switch (alertAction) {
				case 1:
					vibrate3();
					new AlarmLogger().logClickAlarm("SOS", RenvaTroApplication.getAppSettings().getSosAlarmCode(), "");
					if (listener != null) {
						if (dispatchAlarm(alarm, "SOS")) {
							listener.onSosRequested();
						}
						break;
					}
					// without a listener this continues as a fire alarm
				case 2:
					vibrate3();
					if(!RenvaTroApplication.getAppSettings().getFireName().equals("")){
						new AlarmLogger().logClickAlarm(RenvaTroApplication.getAppSettings().getFireName(), RenvaTroApplication.getAppSettings().getFireAlarmCode(), "");
					}else{
						new AlarmLogger().logClickAlarm("FIRE", RenvaTroApplication.getAppSettings().getFireAlarmCode(), "");
					}
					// The specific request is made only when dispatchAlarm returns true; for
					// example, a type 2 alarm with category 3 calls onSimpleAlarm and never calls
					// onFireRequested.
					if(listener != null && dispatchAlarm(alarm, "FIRE")) {
						listener.onFireRequested();
					}
					break;
				case 3:
					vibrate3();
					if(!RenvaTroApplication.getAppSettings().getAssistanceName().equals("")){
						new AlarmLogger().logClickAlarm(RenvaTroApplication.getAppSettings().getAssistanceName(), RenvaTroApplication.getAppSettings().getAssistanceAlarmCode(), "");
					}else{
						new AlarmLogger().logClickAlarm("ASSISTANCE", RenvaTroApplication.getAppSettings().getAssistanceAlarmCode(), "");
					}
					if(listener != null && dispatchAlarm(alarm, "ASSISTANCE")) {
						listener.onAssistanceRequested();
					}
					break;
				case 4:
					vibrate3();
					new AlarmLogger().logClickAlarm("ON MY WAY",RenvaTroApplication.getAppSettings().getSosAlarmCode(),"");
					if (listener != null) {
						listener.onOnTheWayRequested();
					}
					break;
				// This type does not go through the listener; it opens the compose screen with the
				// name, code and flag extras instead.
				case 5:
					vibrate3();

					Intent intent = new Intent(getActivity(), AlertaComposeActivity.class);
					intent.putExtra("EXTRA_NAME", getString(R.string.here_i_am));
					Log.i("ACTIVADO EVENTO *** ESTOY AQUI *** ", "");
					Log.i("SIGNATURE: " + "signatureSafeAlert", "CODIGO ENVIADO: " + "SPE" + "A");
					intent.putExtra("EXTRA_ALERT_CODE", "SPEA");

					intent.putExtra("EXTRA_IS_ESTOY_AQUI", true);



					startActivity(intent);
					break;
			}
		}
	};

	/**
	 * Rebuilds the full required list on every call and returns only the entries not yet granted,
	 * so an empty list means every required permission is granted.
	 */
	private ArrayList<String> findMissingPermissions() {
		ArrayList<String> missingPermissions = new ArrayList<>();
		ArrayList<String> requiredPermissions = new ArrayList<>();

		// Location Permission
		requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

		// Camera and Audio Permissions
		requiredPermissions.add(Manifest.permission.CAMERA);
		requiredPermissions.add(Manifest.permission.RECORD_AUDIO);

		// Contact Permissions
		requiredPermissions.add(Manifest.permission.READ_CONTACTS);
		requiredPermissions.add(Manifest.permission.WRITE_CONTACTS);

		// Other Permissions
		requiredPermissions.add(Manifest.permission.CALL_PHONE);
		requiredPermissions.add(Manifest.permission.READ_PHONE_STATE);

		// Notification or Storage Permission depending on API level
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			requiredPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
		} else {
			requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		// Verificación de permisos faltantes
		for (String permission : requiredPermissions) {
			// requireContext throws if the fragment is not attached, so this must run while
			// attached.
			if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(permission);
			}
		}

		return missingPermissions;
	}

	private void requestPermissions(ArrayList<String> missingPermissions) {
		String[] missingPermissionArray = new String[missingPermissions.size()];
		missingPermissionArray = missingPermissions.toArray(missingPermissionArray);
		// Request code 1 is the only case handled in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(AlarmFragment.this.requireActivity(), missingPermissionArray, 1);
	}

	/**
	 * Takes a View so it can serve as a Snackbar action; it asks again for whatever is still
	 * missing.
	 */
	private void retryPermissions(View view) {
		requestPermissions(findMissingPermissions());
	}

	/**
	 * Takes a View so it can serve as a Snackbar action.
	 */
	private void openSettings(View view) {
		openAppSettings();
	}

	/**
	 * Opens the system details page for this app's package, where permissions can be changed by
	 * hand.
	 */
	private void openAppSettings() {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * Routes the alarm by category to one of four listener calls and returns false so the caller
	 * skips its type-specific request; any other category returns true. Callers check that
	 * listener is non-null first.
	 */
	private boolean dispatchAlarm(Alarm alarm, String alarmType){
		switch (alarm.getCategory()) {
			case 1:
				listener.onPanicAlarm(alarm);
				return false;
			case 2:
				listener.onCodedAlarm(alarm, alarmType);
				return false;
			case 3:
				listener.onSimpleAlarm(alarm);
				return false;
			case 4:
				listener.onTimedAlarm(alarm.getTimeout());
				return false;
		}
		return true;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				// The value is split into its first eight and next six characters for each log
				// entry, so it must be at least 14 characters long.
				String uniqueID = DeviceUtils.now();

				// An empty result array is logged as a denial of every requested permission in the
				// else branch.
				if (grantResults.length > 0) {
					String nonGrantedPermission = "";

					for (int i = 0; i< permissions.length; i++){

						if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
							new AlarmLogger().insertLogEntry(
									"Permission granted by user: " + permissions[i],
									uniqueID.substring(0, 8),
									uniqueID.substring(8, 14),
									"",
									"",
									""
							);
						} else {
							new AlarmLogger().insertLogEntry(
									"Permission denied by user: " + permissions[i],
									uniqueID.substring(0, 8),
									uniqueID.substring(8, 14),
									"",
									"",
									""
							);
							// Only the last denied permission is kept; it alone decides which
							// Snackbar action is offered.
							nonGrantedPermission = permissions[i];
						}

					}

					if (!nonGrantedPermission.isEmpty()) {

						// When no rationale should be shown, such as after the user chose not to
						// be asked again, the action opens app settings; otherwise it repeats the
						// request.
						if(!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), nonGrantedPermission)){
							// Mostrar snack para permitir abrir la configuración
							Snackbar.make(AlarmFragment.this.getActivity().findViewById(android.R.id.content), R.string.permission_denied_explanation, Snackbar.LENGTH_SHORT)
									.setAction("OK", this::openSettings)
									.show();
						}else{
							// Mostrar snack para permitir mostrar nuevamente el diálogo de permisos
							Snackbar.make(AlarmFragment.this.getActivity().findViewById(android.R.id.content), R.string.permission_denied_explanation, Snackbar.LENGTH_SHORT)
									.setAction("OK", this::retryPermissions)
									.show();
						}
					}
				} else {
					for( int i =0; i< permissions.length;i++) {
						new AlarmLogger().insertLogEntry(
								"Permission denied by user: " + permissions[i],
								uniqueID.substring(0, 8),
								uniqueID.substring(8, 14),
								"",
								"",
								""
						);
					}
				}

				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		HomeActivity.dispose();
		// Clears a press state that may be left over if the screen was left mid-press.
		pressed = false;
	}

	/**
	 * Safe to call more than once, because the field is nulled after release.
	 */
	public void releaseSoundPool() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	/**
	 * Runs before setupRecycler so that the adapter and the span rules see the current list.
	 */
	public void loadAlarms() {

		AppSettings settings = RenvaTroApplication.getAppSettings();
		alarmData = RenvaTroApplication.getLoginResponse();

		// When a login response exists, the five statuses and the extra Alarm fields come from it;
		// otherwise the statuses come from AppSettings and the extra fields default to 0 or "".
		if(alarmData != null){

			hereIAmStatus = alarmData.getIpValue();
			panicStatus = alarmData.getPortNumber();
			assistanceStatus = alarmData.getDealerValue();
			fireStatus = alarmData .getIdValue();
			onTheGoStatus = alarmData.getPortValue();

		}else{
			// Alarm Status
			hereIAmStatus = settings.getIAmHereStatus();
			panicStatus = settings.getSosStatus();
			assistanceStatus = settings.getAssistanceStatus();
			fireStatus = settings.getFireStatus();
			onTheGoStatus = settings.getOnMyWayStatus();

		}

		ServerSettings serverSettings = RenvaTroApplication.getPreferences().getButtons();


		// Clearing the list prevents duplicates, since this runs on every layout height change.
		alarms.clear();

		// PANIC
		if (panicStatus != 0) {
			String panicName = settings.getSosName();
			int panicIcon;

			// An empty custom name falls back to the localized upper-case default and a fixed
			// icon; a custom name always uses the edited-name icon.
			if (panicName.equals("")) {
				panicName = getString(R.string.panic).toUpperCase();
				panicIcon = 2131230824;
			} else {
				panicIcon = R.drawable.alarm_name_edited;
			}

			Alarm alarm = new Alarm(1, panicName, panicIcon, settings.getPanicAlarmOption(), panicStatus,
					serverSettings.getUser(),
					alarmData == null ? 0 : alarmData.getPaisIdValue(),
					alarmData == null ? "" : alarmData.getProveedorName(),
					alarmData == null ? "" : alarmData.getIpPublic(),
					alarmData == null ? "" : alarmData.getProveedorAlt(),
					alarmData == null ? "" : alarmData.getPaisNombre()
			);
			alarms.add(alarm);
		}
		// FIRE
		if (fireStatus != 0) {
			String alertFire = settings.getFireName();
			int iconFire;

			if (alertFire.equals("")) {
				alertFire = getString(R.string.fire).toUpperCase();
				iconFire = 2131230822;
			} else {
				iconFire = R.drawable.alarm_name_edited;
			}

			Alarm alarm = new Alarm(2, alertFire, iconFire, settings.getFireAlarmOption(), fireStatus,
					serverSettings.getPassword(),
					alarmData == null ? 0 : alarmData.getIdPaisValue(),
					alarmData == null ? "" : alarmData.getDealerName(),
					alarmData == null ? "" : alarmData.getPaisName(),
					alarmData == null ? "" : alarmData.getDealerAlt(),
					alarmData == null ? "" : alarmData.getIpAddress()
			);
			alarms.add(alarm);
		}
		// ASSISTANCE
		if (assistanceStatus != 0) {
			String medicalName = settings.getAssistanceName();
			int medicalIcon;

			if (medicalName.isEmpty()) {
				medicalName = getString(R.string.assistance).toUpperCase();
				medicalIcon = R.drawable.alarm_asistencia;
			} else {
				medicalIcon = R.drawable.alarm_name_edited;
			}

			Alarm alarm = new Alarm(
					3,
					medicalName,
					medicalIcon,
					settings.getAssistanceAlarmOption(),
					assistanceStatus,
					serverSettings.getDomain(),
					alarmData == null ? 0 : alarmData.getId(),
					alarmData == null ? "" : alarmData.getProviderName(),
					alarmData == null ? "" : alarmData.getPaisCode(),
					alarmData == null ? "" : alarmData.getNombreAlt(),
					alarmData == null ? "" : alarmData.getNombre()
			);
			alarms.add(alarm);
		}
		// ON THE GO
		if (onTheGoStatus != 0) {
			String trackerName = settings.getOnMyWayName();
			int trackerIcon;

			if (trackerName.equals("")) {
				trackerName = getString(R.string.on_the_go).toUpperCase();
				trackerIcon = 2131230820;
			} else {
				trackerIcon = R.drawable.alarm_name_edited;
			}

			// This type and type 5 use the shorter constructor that takes no login-response
			// fields.
			Alarm alarm = new Alarm(4, trackerName, trackerIcon, settings.getOnTheGoAlarmOption(), onTheGoStatus,
					serverSettings.getToken());
			alarms.add(alarm);
		}


		// HERE I AM
		if (hereIAmStatus != 0) {
			String estoyAqui = settings.getIAmHereName();
			Alarm alarm;

			if (estoyAqui.equals("")) {
				estoyAqui = getString(R.string.here_i_am).toUpperCase();
				alarm = new Alarm(5, estoyAqui, 2131230821, settings.getHereIAmAlarmOption(), hereIAmStatus,
						serverSettings.getServer());
			} else {
				alarm = new Alarm(
						5,
						estoyAqui,
						R.drawable.alarm_name_edited,
						settings.getHereIAmAlarmOption(),
						hereIAmStatus,
						serverSettings.getServer()
				);

			}

			alarms.add(alarm);
		}

	}

	/**
	 * Without a context the adapter and sound pool are not created here, and the later adapter
	 * calls rely on an earlier call having set them.
	 */
	public void setupRecycler(){
		GridLayoutManager mLayoutManager;
		if(context != null) {
			adapter = new AlarmAdapter(context, alarmClickListener);
			// Allows two streams, so the press and release sounds can overlap.
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			// Load the sound
			onPressSoundId = soundPool.load(context, com.smartpanics.android.safealert.R.raw.onpress, 1);
			onReleaseSoundId = soundPool.load(context, com.smartpanics.android.safealert.R.raw.onrelease, 1);
		}

		// Four or five alarms use two columns; three or fewer use one column, and the list is
		// centred in its parent.
		if(alarms.size() > 3){
			mLayoutManager = new GridLayoutManager(context,2);
		}else{
			mLayoutManager = new GridLayoutManager(context,1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			recyclerView.setLayoutParams(params);
		}
		// With 4 alarms, positions 0 and 1 each span both columns and positions 2 and 3 share a
		// row; with 5, position 0 spans the row and the other four form two rows of two. Any other
		// count uses span 1.
		mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int alarmCount = alarms.size();

				if(alarmCount == 4){
					if(position < 2){ // Los dos primeros ocupan 2 columnas
						// The adapter is told the span of the item being measured, so it can size
						// that item.
						adapter.setItemSpan(2);
						return 2;
					}
					adapter.setItemSpan(1);
					return 1;

				}else if(alarmCount == 5){
					if(position == 0){ // El primero ocupa 2 columnas
						adapter.setItemSpan(2);
						return 2;
					}
					adapter.setItemSpan(1);
					return 1;
				}

				adapter.setItemSpan(1);
				return 1;
			}
		});

		recyclerView.setLayoutManager(mLayoutManager);
		// The height saved by the layout listener is passed to the adapter before the list is set.
		adapter.setLayoutHeight(layoutHeight);
		adapter.setAlarms(alarms);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * The duration is used as a delay in milliseconds: the Snackbar is shown as indefinite and
	 * dismissed by a posted runnable.
	 */
	public void showSnackbar(View view, String message, int duration) {
		final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
		snackbar.getView().setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.background_snackbar));
		snackbar.show();

		// The no-argument Handler uses the calling thread's looper, so this must be called from a
		// thread with one, such as the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				snackbar.dismiss();
			}
		}, duration);
	}

	/**
	 * Vibrates for 500 ms through the context field set in onCreate, so it needs onCreate to have
	 * run with an attached context.
	 */
	public void vibrate3(){
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(500);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host must implement AlarmInteractionListener, or attaching fails with a
			// ClassCastException.
			listener = (AlarmInteractionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnAlarmasInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		alarms = new ArrayList<>();
		// Cached for setupRecycler and vibrate3; getContext returns null if the fragment is not
		// attached.
		context = getContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.alarm_fragment, container, false);

		recyclerView = v.findViewById(R.id.list_alarm_frag);
		// Starts from the last saved height, so the adapter can size items before the first layout
		// change arrives.
		layoutHeight = RenvaTroApplication.getPreferences().getAlarmLayoutHeight();
		layout = v.findViewById(R.id.lay_alarm);
		layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
									   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Only changes in height trigger the work, and the first layout (bottom moving
				// away from 0) counts as one; the new height is saved and the list and recycler
				// are rebuilt.
				if(oldBottom != bottom) {
					RenvaTroApplication.getPreferences().setAlarmLayoutHeight(layout.getHeight());
					layoutHeight = layout.getHeight();
					if(getContext() != null){
						loadAlarms();
					}
					setupRecycler();
				}
			}
		});

		return v;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Frees the loaded sounds once the fragment is destroyed.
		releaseSoundPool();
	}

	@Override
	public void onPause() {
		super.onPause();
		pressed = false;
	}

	/**
	 * This interface must be implemented by activities that contain
	 * this fragment to allow an interaction in this
	 * fragment to be communicated to the activity
	 * and potentially other fragments contained
	 * in that activity.
	 */
	public interface AlarmInteractionListener {
		void onPanicAlarm(Alarm alarm);
		void onAssistanceRequested();
		void onFireRequested();
		void onSosRequested();
		void onOnTheWayRequested();
		/**
		 * Only the alarm's timeout is passed, not the alarm itself.
		 */
		void onTimedAlarm(int timeout);
		void onSimpleAlarm(Alarm alarm);
		/**
		 * The alarmType string is the label chosen in onActivate, such as "SOS", "FIRE" or
		 * "ASSISTANCE".
		 */
		void onCodedAlarm(Alarm alarm, String alarmType);
	}
}
