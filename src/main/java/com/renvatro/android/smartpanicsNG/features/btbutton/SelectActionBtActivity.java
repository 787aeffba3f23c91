/*
 * Lets the user choose which alarm the paired Bluetooth button triggers and registers that choice
 * with the server. onCreate inflates the binding, wires the confirm and close controls and builds
 * the alarm list from the app settings. It keeps alarms and alarmNames in the same order, so a
 * spinner position indexes both. Confirming maps the selected alarm's type to an action name and
 * calls associateAction, which shows the progress dialog and hands one of two callbacks to the
 * request; on success the callback stores the result, sets result 201 and finishes. Closing or
 * going back sets result 202 instead, and both results carry the launch intent.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import base.BaseActivity;

import qd.AssociationService;
import qd.SyncRequestImpl;

import util.DeviceUtils;
import util.Constants;

import alarm.Alarm;

import app.ui.binding.ConfigBtSelectActionActivityBinding;

public final class SelectActionBtActivity extends BaseActivity {
  public static final Companion Companion = new Companion(null);

  private static final String TAG = SelectActionBtActivity.class.getSimpleName();

  /**
   * Set in onCreate before initViews reads it. A read before that point throws the
   * uninitialized-property exception.
   */
  private ConfigBtSelectActionActivityBinding binding;

  private Spinner alarmSpinner;

  private CardView finishButton;

  private ImageView cancelButton;

  /**
   * The launch intent, captured in initViews and returned by getLaunchIntent. Results 201 and 202
   * are both sent with this same object.
   */
  private Intent intent;

  /**
   * Per-alarm modes read from the app settings in buildAlarmList; each is -1 until then. A mode of
   * 0 or 2 leaves the alarm out of the list, and any other value is passed to Alarm as its
   * visibility.
   */
  private int panicMode = -1;

  private int assistanceMode = -1;

  private int fireMode = -1;

  /**
   * Alarm entries shown in the spinner, rebuilt by buildAlarmList. Index i here matches index i of
   * alarmNames and the spinner position i.
   */
  private List<Alarm> alarms = new ArrayList<>();

  private List<String> alarmNames = new ArrayList<>();

  /**
   * Shows the progress dialog, then registers the action with the server; the callback dismisses
   * the dialog and finishes the activity on success. An empty device id takes the simple
   * registration path, otherwise the device-bound path registers the button's stored address (the
   * one the pairing wizard compares) to this phone's id.
   */
  private final void associateAction(String type) {
    Dialog dialog = this.progressDialog;
    if (dialog != null) {
      dialog.show();
    }

    // A new request object is made per call, and the callback chosen below receives the server
    // reply.
    AssociationService associationService = new SyncRequestImpl();

    // The callback on this path, unlike the device-bound one, also sets the associated flag and
    // shows a success toast.
    if (Intrinsics.areEqual(DeviceInfo.getDeviceId(), "")) {
      AssociateSimpleCallback associateSimpleCallback =
          new AssociateSimpleCallback(type, this);

      String server = RenvaTroApplication.getServerConfig().getHost();
      String port = RenvaTroApplication.getServerConfig().getPort();
      Intrinsics.checkNotNullExpressionValue(port, "getAppServerData().port");
      // Integer.parseInt throws NumberFormatException for a port that is not a decimal integer;
      // for example, "8080" gives 8080.
      int associatePort = Integer.parseInt(port);
      int associateAccountid = DeviceInfo.getAccountId();
      // The simple request sends an empty intent-data value plus the device key, where the
      // device-bound request below sends this phone's id instead.
      String intentData = "";
      String key = DeviceInfo.getDeviceKey();
      String version = DeviceUtils.getDeviceSignature(this);

      associationService.registerAction(associateSimpleCallback, server, associatePort,
          associateAccountid, type, key, version, intentData);
      return;
    }

    AssociateJsonCallback associateJsonCallback =
        new AssociateJsonCallback(type, this);

    String server = RenvaTroApplication.getServerConfig().getHost();
    String port = RenvaTroApplication.getServerConfig().getPort();
    Intrinsics.checkNotNullExpressionValue(port, "getAppServerData().port");
    int associatePort = Integer.parseInt(port);
    String userDeviceName = DeviceInfo.btButtonAddress();
    int associateAccountid = DeviceInfo.getAccountId();
    String intentData = DeviceUtils.getDeviceId(this);
    String version = DeviceUtils.getDeviceSignature(this);
    String scanName = "";

    associationService.registerDeviceAction(associateJsonCallback, server, associatePort,
        userDeviceName, associateAccountid, type, intentData, version, scanName);
  }

  /**
   * Fills the spinner from alarmNames, then selects the position of the alarm marked selected. If
   * more than one were marked, the last one would win; with none marked, the spinner keeps its
   * default position.
   */
  private final void populateSpinner() {
    ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
        R.layout.spinner_item, this.alarmNames);
    adapter.setDropDownViewResource(R.layout.spinner_item);

    Spinner spinner = this.alarmSpinner;
    if (spinner == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sAlarmas");
      spinner = null;
    }
    spinner.setAdapter(adapter);

    int alarmCount = this.alarms.size();
    for (int i = 0; i < alarmCount; i++) {
      if (alarms.get(i).isSelected()) {
        Spinner spinner2 = this.alarmSpinner;
        if (spinner2 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("sAlarmas");
          spinner2 = null;
        }
        spinner2.setSelection(i);
      }
    }
  }

  /**
   * Called from onCreate after initViews, because buildAlarmList ends in populateSpinner, which
   * needs alarmSpinner to be set.
   */
  private final void setupAlarms() {
    buildAlarmList();
  }

  /**
   * The spinner position indexes alarms directly because both lists were filled in the same order.
   * Type 1 maps to the SOS action, 2 to fire and 3 to assistance, and any other type returns
   * without a request. Example: with panic disabled and fire and assistance enabled, position 1 is
   * the assistance alarm (type 3), so BTN_NAME_ASSISTANCE is registered.
   */
  private static final void onConfirmClick(SelectActionBtActivity this$0, View view) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");

    List<Alarm> list = this$0.alarms;
    Spinner spinner = this$0.alarmSpinner;
    if (spinner == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sAlarmas");
      spinner = null;
    }

    int pos = spinner.getSelectedItemPosition();
    Alarm alarm = list.get(pos);

    String action = null;
    switch (alarm.getType()) {
      case 1 : {
        action = Constants.BTN_NAME_SOS;
        Intrinsics.checkNotNullExpressionValue(action, "BTN_NAME_SOS");
        break;
      }
      case 2 : {
        action = Constants.BTN_NAME_FIRE;
        Intrinsics.checkNotNullExpressionValue(action, "BTN_NAME_FIRE");
        break;
      }
      case 3 : {
        action = Constants.BTN_NAME_ASSISTANCE;
        Intrinsics.checkNotNullExpressionValue(action, "BTN_NAME_ASSISTANCE");
        break;
      }
      default :
        return;
    }

    this$0.associateAction(action);
  }

  /**
   * Sets result code 202 with the launch intent and finishes without contacting the server.
   */
  private static final void onCancelClick(SelectActionBtActivity this$0, View view) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");

    Intent currentIntent = this$0.intent;
    if (currentIntent == null) {
      Intrinsics.throwUninitializedPropertyAccessException("intent");

      currentIntent = null;
    }
    this$0.setResult(202, currentIntent);
    this$0.finish();
  }

  /**
   * Rebuilds both lists from scratch with panic, fire and assistance in that order, skipping any
   * alarm whose mode is 0 or 2. When the device is associated and has a non-empty stored action,
   * only the matching entry keeps its mode as visibility and is marked selected; the others get
   * visibility 2. Example: panicMode 1, fireMode 1 and stored action BTN_NAME_FIRE give panic
   * (visibility 2, not selected), then fire (visibility 1, selected). Without a stored action,
   * every entry keeps its mode and none is selected.
   */
  private final void buildAlarmList() {
    panicMode = RenvaTroApplication.getAppSettings().getPanicMode();
    assistanceMode = RenvaTroApplication.getAppSettings().getAssistanceMode();
    fireMode = RenvaTroApplication.getAppSettings().getFireMode();

    String sosAction;
    if (DeviceInfo.isAssociated()
        && !Intrinsics.areEqual(DeviceInfo.getBtButtonAction(), "")) {
      sosAction = DeviceInfo.getBtButtonAction();
    } else {
      sosAction = null;
    }
    // Clearing both lists together keeps their indices aligned if this method runs again.
    this.alarms.clear();
    this.alarmNames.clear();

    if (panicMode != 0
        && this.panicMode != 2) {
      int visibility;
      boolean selected;
      if (sosAction != null) {
        selected = Intrinsics.areEqual(sosAction, Constants.BTN_NAME_SOS);
        visibility = selected ? this.panicMode : 2;
      } else {
        visibility = this.panicMode;
        selected = false;
      }
      Alarm alarm = new Alarm(1, getString(R.string.panic),
          2131230824, getResources().getColor(R.color.alarm_panico),
          visibility, selected);
      this.alarms.add(alarm);
      List<String> list = this.alarmNames;
      String string = getString(R.string.panic);
      Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.panic)");
      list.add(string);
    }
    if (fireMode != 0
        && this.fireMode != 2) {
      // A custom fire name from the settings is upper-cased in the default locale and used as the
      // label, with the edited-name icon. An empty name falls back to the fire string resource.
      String fireName = RenvaTroApplication.getAppSettings().getFireName();
      Intrinsics.checkNotNullExpressionValue(fireName, "getAppConfigData().btnHomeFuegoNombre");
      Locale locale = Locale.getDefault();
      Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
      String name = fireName.toUpperCase(locale);
      Intrinsics.checkNotNullExpressionValue(name, "this as java.lang.String).toUpperCase(locale)");

      int visibility;
      boolean selected;
      if (sosAction != null) {
        selected = Intrinsics.areEqual(sosAction, Constants.BTN_NAME_FIRE);
        visibility = selected ? this.fireMode : 2;
      } else {
        visibility = this.fireMode;
        selected = false;
      }
      Alarm sFire;
      if (name.length() > 0) {
        sFire = new Alarm(2, name, R.drawable.alarm_name_edited,
            getResources().getColor(R.color.alarm_fuego), visibility, selected);
        List<String> list = this.alarmNames;
        list.add(name);
      } else {
        sFire = new Alarm(2, getString(R.string.fire),
            2131230822, getResources().getColor(R.color.alarm_fuego),
            visibility, selected);
        List<String> list = this.alarmNames;
        String string = getString(R.string.fire);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.fire)");
        list.add(string);
      }
      this.alarms.add(sFire);
    }
    if (assistanceMode != 0
        && this.assistanceMode != 2) {
      // The assistance entry follows the same custom-name rule as fire.
      String assistanceName = RenvaTroApplication.getAppSettings().getAssistanceName();
      Intrinsics.checkNotNullExpressionValue(assistanceName, "getAppConfigData().btnHomeAsistenciaNombre");
      Locale locale = Locale.getDefault();
      Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
      String name = assistanceName.toUpperCase(locale);
      Intrinsics.checkNotNullExpressionValue(name, "this as java.lang.String).toUpperCase(locale)");

      int visibility;
      boolean selected;
      if (sosAction != null) {
        selected = Intrinsics.areEqual(sosAction, Constants.BTN_NAME_ASSISTANCE);
        visibility = selected ? this.assistanceMode : 2;
      } else {
        visibility = this.assistanceMode;
        selected = false;
      }
      Alarm sAssistance;
      if (name.length() > 0) {
        sAssistance = new Alarm(3, name,
            R.drawable.alarm_name_edited, getResources().getColor(R.color.alarm_asistencia),
            visibility, selected);

        List<String> list = this.alarmNames;
        list.add(name);
      } else {
        sAssistance = new Alarm(3, getString(R.string.assistance),
            R.drawable.alarm_asistencia, getResources().getColor(R.color.alarm_asistencia),
            visibility, selected);
        List<String> list = this.alarmNames;
        String string = getString(R.string.assistance);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.assistance)");
        list.add(string);
      }
      this.alarms.add(sAssistance);
    }
    populateSpinner();
  }

  /**
   * Caches the spinner, finish card and close image from the binding, attaches the confirm and
   * cancel listeners, and stores the launch intent. The intent must be set before any result is
   * returned, because cancel, back and both callbacks read it through the uninitialized-property
   * check.
   */
  protected void initViews() {

    ConfigBtSelectActionActivityBinding configBtSelectActionActivityBinding = this.binding;
    if (configBtSelectActionActivityBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      configBtSelectActionActivityBinding = null;
    }

    Spinner spinner = configBtSelectActionActivityBinding.sAlarmas;
    Intrinsics.checkNotNullExpressionValue(spinner, "binding.sAlarmas");
    this.alarmSpinner = spinner;

    configBtSelectActionActivityBinding = this.binding;
    if (configBtSelectActionActivityBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      configBtSelectActionActivityBinding = null;
    }

    CardView cardView = configBtSelectActionActivityBinding.btnFinish;
    Intrinsics.checkNotNullExpressionValue(cardView, "binding.btnFinish");
    this.finishButton = cardView;

    CardView finishButton = this.finishButton;
    if (finishButton == null) {
      Intrinsics.throwUninitializedPropertyAccessException("btnFinish");
      finishButton = null;
    }
    final SelectActionBtActivity tmp = this;
    // The listener reads the spinner only when clicked, so it can be attached before the alarm
    // list is built.
    finishButton.setOnClickListener((v) -> SelectActionBtActivity.onConfirmClick(tmp, v));

    Intent intent = getIntent();
    Intrinsics.checkNotNullExpressionValue(intent, "getIntent()");
    this.intent = intent;

    configBtSelectActionActivityBinding = this.binding;
    if (configBtSelectActionActivityBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      configBtSelectActionActivityBinding = null;
    }
    ImageView imageView = configBtSelectActionActivityBinding.btnCerrar;
    Intrinsics.checkNotNullExpressionValue(imageView, "binding.btnCerrar");
    this.cancelButton = imageView;

    ImageView cancelButton = this.cancelButton;
    if (cancelButton == null) {
      Intrinsics.throwUninitializedPropertyAccessException("buttonSelActionCancel");
      cancelButton = null;
    }
    cancelButton.setOnClickListener((v) -> SelectActionBtActivity.onCancelClick(tmp, v));
  }

  /**
   * Returns result 202 with the launch intent, as the close button does. It also dismisses the
   * progress dialog if a registration is still showing it.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();

    Intent intent = this.intent;
    if (intent == null) {
      Intrinsics.throwUninitializedPropertyAccessException("intent");

      intent = null;
    }
    setResult(202, intent);
    Dialog dialog = this.progressDialog;
    if (dialog != null && dialog.isShowing()) {
      this.progressDialog.dismiss();
    }

    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.d(TAG, "onCreate");

    RenvaTroApplication.getInstance().setLanguage(RenvaTroApplication.getInstance().getLanguage());

    ConfigBtSelectActionActivityBinding configBtSelectActionActivityBinding = ConfigBtSelectActionActivityBinding.inflate(getLayoutInflater());
    Intrinsics.checkNotNullExpressionValue(configBtSelectActionActivityBinding, "inflate(layoutInflater)");
    this.binding = configBtSelectActionActivityBinding;
    if (configBtSelectActionActivityBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      configBtSelectActionActivityBinding = null;
    }
    setContentView(configBtSelectActionActivityBinding.getRoot());

    setupBaseViews();

    // The order here matters: initViews needs the binding set above, and setupAlarms needs the
    // spinner that initViews caches.
    initViews();

    setupAlarms();
  }

  /**
   * Dismisses a progress dialog that is still showing when the screen is destroyed, for example
   * partway through a registration.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();

    Dialog dialog = this.progressDialog;
    if (dialog != null && dialog.isShowing()) {
      this.progressDialog.dismiss();
    }
  }

  /**
   * Gives the callbacks the launch intent they return with result 201. It returns null if
   * initViews has not run.
   */
  public static final Intent getLaunchIntent(SelectActionBtActivity activity) {
    return activity.intent;
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }
  }
}
