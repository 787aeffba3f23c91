/*
 * Shows pairing instructions for a Bluetooth panic button whose model comes from the
 * "bluetooth_btn" argument that newInstance sets. onCreateView inflates PairBtBinding and
 * registers a StatusReceiver for local "PANIC_BUTTON_CLIKED" broadcasts. It then reads the button
 * type and rewrites the instruction text to match. onDestroyView unregisters the receiver.
 */
package app.ui.bluetooth;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.smartpanics.android.safealert.R;

import app.ui.binding.PairBtBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BluetoothStatusFragment extends Fragment {

  public static final Companion factory = new Companion(null);

  private static final String TAG = BluetoothStatusFragment.class.getSimpleName();

  /**
   * Set in onCreateView; reading it through getBinding before then throws.
   */
  public PairBtBinding binding;

  /**
   * Falls back to 1 when the fragment has no arguments or the key is absent.
   */
  private int buttonType;

  private final BroadcastReceiver receiver = new StatusReceiver();

  private void updateStatusText() {
    int type = this.buttonType;
    // Maps 3 to "Garnet", 4 to "K-Beacon" and any other value to an empty name; for example, type
    // 2 gets the explanation text with "" substituted for the model.
    String buttonName = type != 3 ? type != 4 ? "" : "K-Beacon" : "Garnet";
    // Type 1 keeps the layout's text; other types get the explanation with the model name.
    if (type != 1) {
      getBinding().textViewPresioneUnaVez.setText(getString(R.string.bt_link_explain, buttonName));
    }
  }

  /**
   * Lateinit-style accessor that throws UninitializedPropertyAccessException if called before
   * onCreateView has stored the binding.
   */
  public final PairBtBinding getBinding() {
    PairBtBinding currentBinding = this.binding;
    if (currentBinding != null) {
      return currentBinding;
    }
    Intrinsics.throwUninitializedPropertyAccessException("binding");
    return null;
  }

  public final void setBinding(PairBtBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "<set-?>");
    this.binding = binding;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    Log.d(TAG, "onCreate");
    PairBtBinding pairBinding = PairBtBinding.inflate(inflater, group, false);
    Intrinsics.checkNotNullExpressionValue(pairBinding, "inflate(inflater, container, false)");
    setBinding(pairBinding);
    FragmentActivity activity = getActivity();
    if (activity != null) {
      // Registered here and unregistered in onDestroyView, so each view holds one registration
      // of the receiver.
      LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("PANIC_BUTTON_CLIKED"));
    }
    BaseBundle args = getArguments();
    // Has to come before updateStatusText, which reads buttonType.
    buttonType = args != null ? args.getInt("bluetooth_btn", 1) : 1;
    updateStatusText();
    RelativeLayout layout = getBinding().getRoot();
    Intrinsics.checkNotNullExpressionValue(layout, "binding.root");
    return layout;
  }

  @Override
  public void onDestroyView() {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      // Uses the same null guard as the registration; without an activity, nothing is registered
      // or unregistered.
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }
    super.onDestroyView();
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * The type is stored under "bluetooth_btn", the key that onCreateView reads back.
     */
    public final BluetoothStatusFragment newInstance(int buttonType) {
      Bundle bundle = new Bundle();
      BluetoothStatusFragment fragment = new BluetoothStatusFragment();
      bundle.putInt("bluetooth_btn", buttonType);
      fragment.setArguments(bundle);
      return fragment;
    }

    private Companion() {
    }
  }
}
