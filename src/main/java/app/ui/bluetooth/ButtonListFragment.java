/*
 * Lists nearby beacons for the user to pick and reports Bluetooth progress to an enclosing
 * BtButtonFragment. onCreateView inflates ButtonListBinding; onViewCreated then builds the
 * RecyclerView with a BeaconListAdapter and signals readiness. While started, the fragment is
 * subscribed to EventBus for PrideRen events, which it adds to the adapter on the UI thread. It
 * also listens for Bluetooth adapter state changes. Tapping a beacon tells the parent it is
 * connected and posts the beacon, wrapped in a PrideRenWrapper, on the default EventBus.
 */
package app.ui.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beaconlist.BeaconListAdapter;

import util.clock.PrideRen;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.BtButtonFragment;

import app.ui.binding.ButtonListBinding;

import prideren.PrideRenWrapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rh.ReceiverRegistrar;

public final class ButtonListFragment extends Fragment {

  public static final Companion factory = new Companion(null);

  private static final String TAG = ButtonListFragment.class.getSimpleName();

  /**
   * Lateinit field, set in setupList from the binding's recyclerList.
   */
  public RecyclerView rvButtons;

  /**
   * Set in setupList during onViewCreated, which runs before onStart subscribes to events, so
   * event delivery finds it assigned.
   */
  private BeaconListAdapter adapter;

  private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Intrinsics.checkNotNullParameter(intent, "intent");
      String action = intent.getAction();
      if (action != null && Intrinsics.areEqual(action, BluetoothAdapter.ACTION_STATE_CHANGED)) {
        // A missing extra reads as BluetoothAdapter.ERROR, which matches none of the states
        // checked below.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        // Acts only when the radio reaches STATE_ON while the application does not yet record
        // Bluetooth as active; the parent is then told again that the list is ready.
        if (state == BluetoothAdapter.STATE_ON && !RenvaTroApplication.getInstance().isBluetoothActive()) {
          ButtonListFragment.this.notifyFragmentReady();
        }
      }
    }
  };

  private void setupList() {
    RecyclerView recyclerList = getBinding().recyclerList;
    Intrinsics.checkNotNullExpressionValue(recyclerList, "binding.list");
    setRvButtons(recyclerList);
    RecyclerView layoutRv = getRvButtons();
    Context listContext = getContext();
    // Orientation 1 is vertical; false means the layout is not reversed.
    layoutRv.setLayoutManager(new LinearLayoutManager(listContext, 1, false));
    Context fragmentContext = requireContext();
    Intrinsics.checkNotNullExpressionValue(fragmentContext, "requireContext()");
    // Function1 callback that the adapter calls with the selected beacon; invoke casts its
    // argument to PrideRen.
    final class BeaconClickCallback extends Lambda implements Function1 {
      BeaconClickCallback() {
        super(1);
      }

      @Override
      public Object invoke(Object o) {
        onBeaconSelected((PrideRen) o);
        return Unit.INSTANCE;
      }

      public final void onBeaconSelected(PrideRen beacon) {
        Intrinsics.checkNotNullParameter(beacon, "beacon");
        // The parent is told about the connection before the event is posted.
        ButtonListFragment.this.notifyFragmentConnected();
        EventBus.getDefault().post(new PrideRenWrapper(beacon));
      }
    }
    BeaconClickCallback callback = new BeaconClickCallback();
    this.adapter = new BeaconListAdapter(fragmentContext, callback);
    RecyclerView adapterView = getRvButtons();
    BeaconListAdapter listAdapter = this.adapter;
    // Cannot be null here because it was just assigned; this is the lateinit read guard.
    if (listAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("adapter");
      listAdapter = null;
    }
    adapterView.setAdapter(listAdapter);
  }

  /**
   * Reached through runOnUiThread from onEvent, so the adapter changes on the main thread.
   */
  private static final void updateBeaconAdapter(ButtonListFragment fragment, PrideRen beacon) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    Intrinsics.checkNotNullParameter(beacon, "$beacon");
    BeaconListAdapter listAdapter = fragment.adapter;
    if (listAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("adapter");
      listAdapter = null;
    }
    listAdapter.addBeacon(beacon);
  }

  /**
   * Does nothing when the parent is not a BtButtonFragment, for example when an activity hosts
   * this fragment directly.
   */
  private final void notifyFragmentConnected() {
    Fragment parent = getParentFragment();
    BtButtonFragment button;
    if (parent instanceof BtButtonFragment) {
      button = (BtButtonFragment) parent;
    } else {
      button = null;
    }
    if (button != null) {
      button.onBluetoothConnected();
    }
  }

  /**
   * Called from onViewCreated and again from stateReceiver when Bluetooth turns on.
   */
  private final void notifyFragmentReady() {
    Fragment parent = getParentFragment();
    BtButtonFragment button;
    if (parent instanceof BtButtonFragment) {
      button = (BtButtonFragment) parent;
    } else {
      button = null;
    }
    if (button != null) {
      button.onBluetoothReady();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registering here and unregistering in onStop limits event delivery to the started period;
    // EventBus rejects a second registration of the same subscriber, so the two calls must stay
    // paired.
    EventBus.getDefault().register(this);
    Context context = getContext();
    if (context != null) {
      // Registered for the started period so that onStop can remove it.
      ReceiverRegistrar.INSTANCE.register(context, stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), true);
    }
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    Context context = getContext();
    if (context != null) {
      // Balances the registration made in onStart.
      context.unregisterReceiver(stateReceiver);
    }
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, bundle);
    // The list is built before the parent is told the fragment is ready.
    setupList();
    notifyFragmentReady();
  }

  public final ButtonListBinding getBinding() {
    ButtonListBinding currentBinding = this.binding;
    if (currentBinding != null) {
      return currentBinding;
    }
    Intrinsics.throwUninitializedPropertyAccessException("binding");
    return null;
  }

  public final RecyclerView getRvButtons() {
    RecyclerView currentRv = this.rvButtons;
    if (currentRv != null) {
      return currentRv;
    }
    Intrinsics.throwUninitializedPropertyAccessException("rvButtons");
    return null;
  }

  public ButtonListBinding binding;

  public final void setBinding(ButtonListBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "<set-?>");
    this.binding = binding;
  }

  public final void setRvButtons(RecyclerView rvButtons) {
    Intrinsics.checkNotNullParameter(rvButtons, "<set-?>");
    this.rvButtons = rvButtons;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    Log.d(TAG, "onCreate");
    ButtonListBinding buttonBinding = ButtonListBinding.inflate(inflater, group, false);
    Intrinsics.checkNotNullExpressionValue(buttonBinding, "inflate(inflater, container, false)");
    setBinding(buttonBinding);
    RelativeLayout layout = getBinding().getRoot();
    Intrinsics.checkNotNullExpressionValue(layout, "binding.root");
    return layout;
  }

  /**
   * ThreadMode.ASYNC delivers events on a background thread, which is why the adapter update is
   * posted to the UI thread.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public final void onEvent(PrideRen beacon) {
    Intrinsics.checkNotNullParameter(beacon, "beacon");
    Log.d(BtButtonFragment.Companion.getTag(), "Event bus en ButtonList Fragment: " + beacon.getName());
    Activity activity = getActivity();
    if (activity != null) {
      ButtonListFragment fragment = this;
      // When the fragment has no activity, the beacon is dropped and the list is not updated.
      activity.runOnUiThread(() -> updateBeaconAdapter(fragment, beacon));
    }
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * The argument bundle is left empty.
     */
    public final ButtonListFragment newInstance() {
      Bundle bundle = new Bundle();
      ButtonListFragment fragment = new ButtonListFragment();
      fragment.setArguments(bundle);
      return fragment;
    }

    private Companion() {
    }
  }
}
