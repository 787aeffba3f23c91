/*
 * A fragment screen for testing the paired button: while it is open, it keeps the application's
 * alarm-pending flag set and waits for one of three local broadcasts. onViewCreated reads the
 * button type, sets the flag, binds the views, shows the instructions for that type and registers
 * the receiver. Any of the three actions sets the flag again and swaps the test image for the
 * success icon. The close button and onDestroy both clear the flag and ValrtService.testActive and
 * unregister the receiver, and closing also pops the fragment back stack.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import kotlin.jvm.internal.Intrinsics;

public final class TestButtonActivity extends Fragment {
  private final String TAG = TestButtonActivity.class.getSimpleName();

  /**
   * Button type from the settings. It is 0 until loadMode runs and is read by updateInstructions.
   */
  private int mode;

  /**
   * Built by registerReceiver. onResume registers a copy of it, so it must exist before the
   * fragment first resumes.
   */
  private IntentFilter intentFilter;

  private TextView instruciones;

  private ImageView buttonSimulacion;

  private ImageView btnCerrar;

  /**
   * Handles the three test actions; any other action returns before touching the flag or the
   * image. Example: a BT_TEST_CLICKED broadcast sets the flag and shows the success icon, while an
   * unrelated action changes nothing.
   */
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(intent, "intent");
      Log.d(getLogTag(), "onReceive, action: " + intent.getAction());
      if (intent.getAction() != null && Intrinsics.areEqual(intent.getAction(), "PANIC_BUTTON_CLIKED")) {
        TestButtonActivity.setSimulationFlag(TestButtonActivity.this, true);
      } else {
        if (intent.getAction() != null &&
          Intrinsics.areEqual(intent.getAction(), "VALRT_TEST_CLICKED")) {
          TestButtonActivity.setSimulationFlag(TestButtonActivity.this, true);
          // Only the VALRT test action sets ValrtService.testActive; the close handler and onDestroy
          // reset it to false.
          ValrtService.testActive = true;
        } else {
          if (intent.getAction() != null &&
            Intrinsics.areEqual(intent.getAction(), "BT_TEST_CLICKED")) {
            TestButtonActivity.setSimulationFlag(TestButtonActivity.this, true);
          } else {
            return;
          }
        }
      }
      TestButtonActivity.showSimulationSuccess(TestButtonActivity.this);
    }
  };

  /**
   * Static bridges used by the receiver; they forward to the private setTestMode and
   * showSuccessIcon.
   */
  public static final void setSimulationFlag(TestButtonActivity activity, boolean flag) {
    activity.setTestMode(flag);
  }

  public static final void showSimulationSuccess(TestButtonActivity activity) {
    activity.showSuccessIcon();
  }

  /**
   * Must run after loadMode, because it ends in updateInstructions, which reads mode. It also
   * attaches the close handler.
   */
  private final void bindViews(View view) {
    View findViewById = view.findViewById(R.id.buttonSimulationTest);
    Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.buttonSimulationTest)");
    this.buttonSimulacion = (ImageView) findViewById;

    findViewById = view.findViewById(R.id.btnCerrar);
    Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.btnCerrar)");
    this.btnCerrar = (ImageView) findViewById;

    findViewById = view.findViewById(R.id.textViewExplicacionPair);
    Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.textViewExplicacionPair)");
    this.instruciones = (TextView) findViewById;

    updateInstructions();

    View cerrar = this.btnCerrar;
    if (cerrar == null) {
      Intrinsics.throwUninitializedPropertyAccessException("btnCerrar");

      cerrar = null;
    }
    final TestButtonActivity tmp = this;
    cerrar.setOnClickListener((v) -> TestButtonActivity.onCloseClick(tmp, v));
  }

  /**
   * Closing clears the test flags and unregisters the receiver before popBackStack() runs, so a
   * late broadcast cannot change the flags.
   */
  private static final void onCloseClick(TestButtonActivity this$0, View view) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");

    this$0.setTestMode(false);

    ValrtService.testActive = false;

    LocalBroadcastManager.getInstance(this$0.requireContext()).unregisterReceiver(this$0.receiver);

    this$0.getParentFragmentManager().popBackStack();
  }

  private final void loadMode() {
    this.mode = RenvaTroApplication.getAppSettings().getButtonType();
  }

  /**
   * Button type 1 shows the Bluetooth test instructions, and types 2 to 4 show the VALRT
   * instructions. Any other type leaves the text as the layout set it.
   */
  private final void updateInstructions() {
    switch (this.mode) {
      case 1: {
        TextView textView = this.instruciones;
        if (textView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("instruciones");

          textView = null;
        }
        Resources resources = getResources();
        textView.setText(resources.getString(
          R.string.bt_btn_test_instructions)
        );
        return;
      }
      case 2:
      case 3:
      case 4: {
        TextView textView = this.instruciones;
        if (textView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("instruciones");

          textView = null;
        }
        Resources resources = getResources();
        textView.setText(resources.getString(
          R.string.bt_btn_valrt_test_instructions)
        );
        return;
      }
    }

  }

  /**
   * Builds the filter for the three test actions and registers a copy with the local broadcast
   * manager. The filter is kept so onResume can register again.
   */
  private final void registerReceiver() {
    this.intentFilter = new IntentFilter();
    IntentFilter intentFilter = this.intentFilter;
    if (intentFilter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("filter");

      intentFilter = null;
    }
    intentFilter.addAction("PANIC_BUTTON_CLIKED");

    intentFilter = this.intentFilter;
    if (intentFilter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("filter");

      intentFilter = null;
    }
    intentFilter.addAction("VALRT_TEST_CLICKED");

    intentFilter = this.intentFilter;
    if (intentFilter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("filter");

      intentFilter = null;
    }
    intentFilter.addAction("BT_TEST_CLICKED");

    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(requireContext());

    BroadcastReceiver broadcastReceiver = this.receiver;
    IntentFilter filter = this.intentFilter;
    if (filter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("filter");

      filter = null;
    }
    manager.registerReceiver(broadcastReceiver, new IntentFilter(filter));
  }

  /**
   * The test mode is the application-wide alarm-pending flag, so it stays set until close or
   * onDestroy clears it, even while the fragment is in the background.
   */
  private final void setTestMode(boolean active) {
    RenvaTroApplication.getInstance().setAlarmPending(active);
  }

  /**
   * The success icon stays until the view is rebuilt; nothing here resets it to the idle image.
   */
  private final void showSuccessIcon() {
    ImageView imageView = this.buttonSimulacion;
    if (imageView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("buttonSimulacion");
      imageView = null;
    }
    Resources resources = getResources();
    imageView.setImageDrawable(resources
      .getDrawable(R.drawable.ic_asistente_tb_exito)
    );
  }

  /**
   * Registers a fresh copy of the stored filter each time the fragment resumes. It throws the
   * uninitialized-property exception if onViewCreated has not built the filter.
   */
  @Override
  public void onResume() {
    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(requireContext());

    BroadcastReceiver broadcastReceiver = this.receiver;

    IntentFilter filter = this.intentFilter;
    if (filter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("filter");

      filter = null;
    }
    manager.registerReceiver(broadcastReceiver, new IntentFilter(filter));

    super.onResume();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");

    super.onViewCreated(view, savedInstanceState);

    Log.d(this.TAG, "onCreate");

    RenvaTroApplication.getInstance().setLanguage(RenvaTroApplication.getInstance().getLanguage());

    // The mode must be loaded before bindViews picks the instruction text.
    loadMode();

    // Sets the alarm-pending flag for the whole time the test screen is open; it is cleared on
    // close and in onDestroy.
    setTestMode(true);

    bindViews(view);

    registerReceiver();
  }

  public final String getLogTag() {
    return this.TAG;
  }

  /**
   * Only inflates the layout; view lookup and receiver registration wait for onViewCreated.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // Passing false for attachToRoot leaves adding the view to the container to the fragment
    // manager.
    View view = inflater.inflate(R.layout.config_bt_test_activity, container, false);
    Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…tivity, container, false)");
    return view;
  }

  /**
   * Clears both test flags and unregisters the receiver, even if the close button has already done
   * so.
   */
  @Override
  public void onDestroy() {
    setTestMode(false);

    ValrtService.testActive = false;

    LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(this.receiver);

    super.onDestroy();
  }
}
