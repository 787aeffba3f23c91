/*
 * Runs a setup wizard inside the host activity that pairs a Bluetooth panic button, supporting
 * both Flic 2 buttons (through Flic2Manager) and classic Flic buttons (through ButtonController).
 * A three-page ViewPager drives the flow: selecting the second page checks permission and starts
 * both scans at once, and selecting the third page forgets every known button. Whichever scanner
 * reports a discovery first stops the other one. A completed pairing is checked against the server
 * in two steps: first the button registered to this phone, then any registration of the button
 * itself. DeviceInfo is the shared state written on success and cleared on cleanup.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import alarmlog.AlarmLogger;

import taskcallbacks.TaskCallback;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;

import device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import nd.ConfigPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.bluetooth.BluetoothStatusFragment;
import app.ui.bluetooth.PrepareBtFragment;
import app.ui.bluetooth.TermsConfigFragment;

import qd.SyncRequest;
import qd.SyncRequestImpl;

import util.DeviceUtils;
import util.Constants;
import rh.PermissionUtils;

import io.flic.flic2libandroid.Flic2Button;
import io.flic.flic2libandroid.Flic2Manager;
import io.flic.flic2libandroid.Flic2ScanCallback;

import app.selvavia.stats.ButtonController;
import app.selvavia.stats.ButtonScanner;
import app.selvavia.stats.FlicButton;

/**
 * Fragment, despite its name, hosted by an activity's fragment manager; it pops itself off the
 * parent back stack when the wizard ends or is abandoned.
 */
public class ConfigurationActivity extends Fragment {
    /**
     * Log tag taken from the class's simple name.
     */
    static final String TAG = ConfigurationActivity.class.getSimpleName();

    /**
     * One session id shared by every instance for the life of the process; each log call slices
     * characters 0–8 and 8–14 from it, so it must hold at least 14 characters or substring throws.
     */
    static String flicSessionId = DeviceUtils.generateSessionId();

    /**
     * Kept so that setupViews and scanNewButton can look up child views after onViewCreated has
     * returned.
     */
    private View rootView;

    /**
     * Next button; updatePage shows or hides it per page, and it is hidden on the last page so the
     * wizard cannot advance past the status page by tapping.
     */
    private CardView buttonNextCard;
    private ImageView closeButtonImage;
    private ViewPager configPager;
    /**
     * Holds the pages built by createPages; their order defines the indexes that updatePage
     * switches on.
     */
    private PagerAdapter configAdapter;

    /**
     * These three views are assigned only in scanNewButton, so every scan callback that touches
     * them relies on that method having run first.
     */
    private TextView pressOnceText;
    private TextView pairingText;
    private ImageView waitingImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.config_bt_activity, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Log.d(TAG, "onCreate");
        // Sets the language to its own current value, which re-applies it before any text in the
        // wizard is shown.
        RenvaTroApplication.getInstance().setLanguage(RenvaTroApplication.getInstance().getLanguage());

        // From API 26 on, services are started through startForegroundService; older releases fall
        // back to plain startService. Both branches start the same two services.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(new Intent(requireContext(), FlicButtonService.class));
            getActivity().startForegroundService(new Intent(requireContext(), Flic2ButtonService.class));
        } else {
            getActivity().startService(new Intent(requireContext(), FlicButtonService.class));
            getActivity().startService(new Intent(requireContext(), Flic2ButtonService.class));
        }

        rootView = v;
        setupViews();
    }

    @Override
    public void onDestroyView() {
        Flic2Manager.getInstance().stopScan();
        ButtonController.getInstance().stopScan();
        super.onDestroyView();
    }

    /**
     * Removes every classic Flic button. It disconnects all buttons, forgets each one until the
     * controller's list reads empty, then disconnects again. Each failure is logged with the
     * session id slices and does not abort the cleanup. DeviceInfo is cleared once per forgotten
     * button.
     */
    private void disconnectFlic() {
        new AlarmLogger().insertLogEntry("FLIC start clean", flicSessionId.substring(0, 8), flicSessionId.substring(8, 14), "", "", "");

        try {
            ButtonController.getInstance().disconnectAll();
        } catch (Exception ex) {
            new AlarmLogger().insertLogEntry("FLIC error clean disconnectall " + ex.getMessage(), flicSessionId.substring(0, 8), flicSessionId.substring(8, 14), "", "", "");
        }

        // Re-reads the list on every pass instead of trusting a single iteration, so the outer
        // loop ends only when the controller reports no buttons at all.
        while (ButtonController.getInstance().getButtons().size() > 0) {
            for (FlicButton button : ButtonController.getInstance().getButtons()) {
                try {
                    ButtonController.getInstance().forget(button);
                } catch (Exception ex) {
                    new AlarmLogger().insertLogEntry("FLIC error clean forget " + ex.getMessage(), flicSessionId.substring(0, 8), flicSessionId.substring(8, 14), "", "", "");
                }
                DeviceInfo.clear();
            }
        }
        try {
            ButtonController.getInstance().disconnectAll();
        } catch (Exception ex) {
            new AlarmLogger().insertLogEntry("FLIC error clean disconnectall " + ex.getMessage(), flicSessionId.substring(0, 8), flicSessionId.substring(8, 14), "", "", "");
        }
    }

    /**
     * Flic 2 counterpart of disconnectFlic. It forgets buttons until the manager's list is empty,
     * logging each failure and clearing DeviceInfo per button, but it has no disconnect step.
     */
    private void forgetFlic2Buttons() {
        while (Flic2Manager.getInstance().getButtons().size() > 0) {
            for (Flic2Button button : Flic2Manager.getInstance().getButtons()) {
                try {
                    Flic2Manager.getInstance().forgetButton(button);
                } catch (Exception ex) {
                    new AlarmLogger().insertLogEntry("FLIC error clean forget " + ex.getMessage(), flicSessionId.substring(0, 8), flicSessionId.substring(8, 14), "", "", "");
                }
                DeviceInfo.clear();
            }
        }
    }

    /**
     * Builds the pages in a fixed order: index 0 is the terms page, index 1 the preparation page
     * and index 2 the Bluetooth status page. Reordering them changes which page triggers scanning
     * and which triggers cleanup in updatePage.
     */
    private List<Fragment> createPages() {
        List<Fragment> pages = new ArrayList<>();

        TermsConfigFragment termsConfigFragment = TermsConfigFragment.factory.newInstance();
        pages.add(termsConfigFragment);

        PrepareBtFragment prepareBtFragment = PrepareBtFragment.factory.newInstance();
        pages.add(prepareBtFragment);

        // The status page is created with the argument 1; its meaning lies in that fragment's
        // factory.
        BluetoothStatusFragment bluetoothStatusFragment = BluetoothStatusFragment.factory.newInstance(1);
        pages.add(bluetoothStatusFragment);

        return pages;
    }

    /**
     * Handler for the close image, which acts as a back button. On later pages it steps back one
     * page. On the first page it leaves the wizard, and when DeviceInfo reports nothing saved it
     * first sends ACTION_START to both button services so they resume without a paired button.
     */
    private void onPrevClick(View view) {
        if (configPager.getCurrentItem() == 0) {
            if (!DeviceInfo.isSaved()) {
                Intent flicService = new Intent(requireContext(), FlicButtonService.class);
                flicService.setAction(Constants.ACTION_START);
                getActivity().startService(flicService);

                Intent flic2Service = new Intent(requireContext(), Flic2ButtonService.class);
                flic2Service.setAction(Constants.ACTION_START);
                getActivity().startService(flic2Service);
            }
            // Pops this fragment off the parent's back stack, returning to whatever screen opened
            // the wizard.
            getParentFragmentManager().popBackStack();
        } else {
            configPager.setCurrentItem(configPager.getCurrentItem() - 1);
        }
    }

    /**
     * Advances one page; ViewPager clamps an index past the last page, and the next button is
     * hidden on the last page anyway.
     */
    private void onNextClick(View view) {
        configPager.setCurrentItem(configPager.getCurrentItem() + 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 2 is the location permission request code
        if (requestCode != 2) {
            getParentFragmentManager().popBackStack();
        } else {
            scanNewButton();
        }
    }

    /**
     * If PermissionUtils reports permission for code 2 the scan starts at once. When it reports
     * false nothing else happens here, and scanning then starts only through
     * onRequestPermissionsResult with code 2.
     */
    private void requestPermissions() {
        boolean result = PermissionUtils.hasPermission(requireActivity(), 2);
        if (result) scanNewButton();
    }

    /**
     * Invoked from onPageSelected, so it reacts to page changes only and not to the page shown
     * when the adapter is first set.
     */
    private void updatePage() {
        switch (configPager.getCurrentItem()) {
            case 0:
                buttonNextCard.setVisibility(View.VISIBLE);
                buttonNextCard.setEnabled(true);
                break;

            case 1:
                buttonNextCard.setVisibility(View.VISIBLE);
                buttonNextCard.setEnabled(true);
                // Reaching the preparation page is what starts scanning, by way of the permission
                // check.
                requestPermissions();
                break;

            // On the status page the next button is hidden and disabled, and every stored button
            // of both kinds is removed so that a fresh pairing starts from nothing.
            case 2:
                buttonNextCard.setVisibility(View.GONE);
                buttonNextCard.setEnabled(false);
                // The cleanups forget the buttons without leaving the wizard.
                forgetFlic2Buttons();
                disconnectFlic();
                break;

            case 3:
                break;

            default:
                buttonNextCard.setVisibility(View.VISIBLE);
                buttonNextCard.setEnabled(true);
                break;
        }
    }

    protected void setupViews() {
        // The close image is wired to onPrevClick, so it goes back a page rather than always
        // closing.
        closeButtonImage = rootView.findViewById(R.id.btnCerrar);
        closeButtonImage.setOnClickListener(this::onPrevClick);

        buttonNextCard = rootView.findViewById(R.id.buttonSettingsNext);
        buttonNextCard.setOnClickListener(this::onNextClick);

        List<Fragment> pages = createPages();

        configPager = rootView.findViewById(R.id.configPager);
        // The adapter is given the child fragment manager, so the pages belong to this
        // fragment.
        configAdapter = new ConfigPagerAdapter(getChildFragmentManager(), pages);
        configPager.setAdapter(configAdapter);
        // Only onPageSelected does anything; scroll progress and scroll state are ignored.
        configPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePage();
            }
        });
    }

    /**
     * Starts both scans side by side after stopping any running ones. The Flic 2 scan starts
     * first, then the log entry is written and the three status views are looked up, then the
     * classic scan starts. Both scans end in the same server check before a button is accepted.
     */
    public void scanNewButton() {
        Flic2Manager.getInstance().stopScan();
        ButtonController.getInstance().stopScan();
        // Flic 2 scan callback. Any discovery stops the classic scan, and a finished pairing is
        // checked against the server.
        Flic2Manager.getInstance().startScan(new Flic2ScanCallback() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDiscoveredAlreadyPairedButton(Flic2Button button) {
                Toast.makeText(requireContext(), getResources().getString(R.string.bt_btn_already_connected), Toast.LENGTH_SHORT).show();
                ButtonController.getInstance().stopScan();
            }

            @Override
            public void onComplete(int deviceType, int buttonClickType, Flic2Button button) {
                if (deviceType == 0) {
                    SyncRequest syncRequest = new SyncRequestImpl();
                    // First query: the button registered for this phone, looked up by device id.
                    // The company id is parsed with Integer.parseInt before the request, so
                    // non-numeric text throws here, outside any catch.
                    syncRequest.fetchByDevice(new TaskCallback() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onResult(Object result) {
                            try {
                                JSONObject resultObject = new JSONObject((String) result);
                                // With at least one row, only the first row is compared. If its
                                // srb_button_uuid equals this button's serial number, the pairing
                                // is stored; otherwise this phone already has a different button,
                                // so the new one is forgotten. Both cases then leave the wizard.
                                if (resultObject.getInt("total") > 0) {
                                    JSONArray rows = resultObject.getJSONArray("rows");
                                    JSONObject rowObject = (JSONObject) rows.get(0);
                                    if (rowObject.getString("srb_button_uuid").equals(button.getSerialNumber())) {
                                        String action = rowObject.getString("srb_action");
                                        String id = String.valueOf(rowObject.getInt("Id"));
                                        DeviceInfo.setSynced(true);
                                        // For Flic 2 buttons DeviceInfo's address receives the
                                        // serial number and its serial receives the Bluetooth
                                        // address, which mirrors the classic path, where the name
                                        // goes to address.
                                        DeviceInfo.setAddress(button.getSerialNumber());
                                        DeviceInfo.setSerial(button.getBdAddr());
                                        DeviceInfo.setBtButtonAction(action);
                                        DeviceInfo.setButtonId(id);
                                        waitingImage.setImageResource(R.drawable.ic_asistente_tb_2);
                                        pressOnceText.setText(getResources().getString(R.string.sync_ok));
                                        pressOnceText.setVisibility(View.VISIBLE);
                                        // The Flic 2 service is restarted after the new button is
                                        // stored, and the action selection screen is opened before
                                        // this fragment pops itself.
                                        getActivity().startService(new Intent(requireContext(), Flic2ButtonService.class));
                                        Intent selectBtnIntent = new Intent(requireContext(), SelectActionBtActivity.class);
                                        startActivity(selectBtnIntent);
                                    } else {
                                        forgetFlic2Buttons();
                                        Toast.makeText(requireContext(), getString(R.string.bt_exist_device), Toast.LENGTH_SHORT).show();
                                    }
                                    getParentFragmentManager().popBackStack();
                                } else {
                                    // No button is registered for this phone, so the second query
                                    // looks the button up by its serial number to see whether
                                    // another phone owns it.
                                    syncRequest.searchByButtonUuid(new TaskCallback() {
                                        @Override
                                        public void onError() {
                                            forgetFlic2Buttons();
                                            Toast.makeText(requireContext(), getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
                                            getParentFragmentManager().popBackStack();
                                        }

                                        @Override
                                        public void onResult(Object result) {
                                            JSONObject jsonResult = null;
                                            try {
                                                jsonResult = new JSONObject((String) result);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(requireContext(), getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
                                                getParentFragmentManager().popBackStack();
                                            }

                                            // jsonResult stays null only when parsing failed
                                            // above; that case skips the pairing check and drops
                                            // to the rejection at the end.
                                            if (jsonResult != null) {
                                                // an unregistered button or one registered to this device can be paired
                                                boolean canPair = false;
                                                try {
                                                    // Example: total 0 means the button is unregistered,
                                                    // so pairing is allowed. Total 1 with an srb_spimei
                                                    // equal to this phone's device id is allowed as
                                                    // well. Total 1 with another phone's id is rejected.
                                                    int total = jsonResult.getInt("total");
                                                    if (total == 0) {
                                                        canPair = true;
                                                    } else if (total > 0) {
                                                        JSONArray rows = jsonResult.getJSONArray("rows");
                                                        JSONObject rowObject = (JSONObject) rows.get(0);
                                                        String value = rowObject.getString("srb_spimei");
                                                        // A blank stored id blocks pairing even if the
                                                        // device id were also blank.
                                                        canPair = value != null && !value.equals("")
                                                                && value.equals(DeviceUtils.getDeviceId(requireContext()));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(requireContext(), getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
                                                    getParentFragmentManager().popBackStack();
                                                }

                                                // Success stores synced state, address and serial
                                                // but no action or button id, since no row for this
                                                // phone exists yet. Then it opens action selection
                                                // and returns so the rejection below is skipped.
                                                if (canPair) {
                                                    DeviceInfo.setSynced(true);
                                                    DeviceInfo.setAddress(button.getSerialNumber());
                                                    DeviceInfo.setSerial(button.getBdAddr());
                                                    waitingImage.setImageResource(R.drawable.ic_asistente_tb_2);
                                                    pressOnceText.setText(getResources().getString(R.string.sync_ok));
                                                    pressOnceText.setVisibility(View.VISIBLE);
                                                    getActivity().startService(new Intent(requireContext(), Flic2ButtonService.class));
                                                    Intent selectBtnIntent = new Intent(requireContext(), SelectActionBtActivity.class);
                                                    startActivity(selectBtnIntent);
                                                    getParentFragmentManager().popBackStack();
                                                    return;
                                                }
                                            }

                                            // Reached when parsing failed or the button belongs to
                                            // another phone: the Flic 2 buttons are forgotten and
                                            // the wizard closes.
                                            forgetFlic2Buttons();
                                            Toast.makeText(requireContext(), getString(R.string.bt_already_exist), Toast.LENGTH_SHORT).show();
                                            getParentFragmentManager().popBackStack();
                                        }
                                    }, RenvaTroApplication.getServerConfig().getHost(), Integer.parseInt(RenvaTroApplication.getServerConfig().getCompanyId()), button.getSerialNumber(), "");
                                }
                            } catch (Exception ex) {
                                // Any exception in handling the first reply, such as a cast or
                                // JSON failure, shows a toast and forgets the Flic 2 buttons
                                // without closing the wizard.
                                Toast.makeText(requireContext(), getString(R.string.no_device_android), Toast.LENGTH_SHORT).show();
                                forgetFlic2Buttons();
                            }
                        }
                    }, RenvaTroApplication.getServerConfig().getHost(), Integer.parseInt(RenvaTroApplication.getServerConfig().getCompanyId()), DeviceUtils.getDeviceId(requireContext()), "");
                } else {
                    try {
                        if (isAdded()) {
                            waitingImage.setImageResource(R.drawable.ic_asistente_tb_error);
                            pressOnceText.setText(getResources().getString(R.string.sync_fail));
                        }
                    } catch (Exception te) {
                        te.printStackTrace();
                    }
                }
            }

            @Override
            public void onDiscovered(String address) {
                ButtonController.getInstance().stopScan();
                String text = getString(R.string.bt_btn_syncing);
                DeviceInfo.setSynced(false);
                pressOnceText.setText(text);
            }
        });

        new AlarmLogger().insertLogEntry("FLIC scanNewButton", flicSessionId.substring(0, 8), flicSessionId.substring(8, 14), "", "", "");

        pairingText = rootView.findViewById(R.id.textPairing);
        pressOnceText = rootView.findViewById(R.id.textViewPresioneUnaVez);
        waitingImage = rootView.findViewById(R.id.ivWaiting);

        // Classic Flic scan, running alongside the Flic 2 scan started above.
        ButtonController.getInstance().getScanner().startScan(new ButtonScanner.ScanListener() {
            @Override
            public void onDiscovered(ButtonScanner scanner, String address, int rssi, boolean isPrivate, int size) {
                // Whichever scanner reports a discovery first stops the other; here the classic
                // scan has found a button, so the Flic 2 scan is stopped.
                new AlarmLogger().insertLogEntry("FLIC on Discovered", flicSessionId.substring(0, 8), flicSessionId.substring(8, 14), "", "", "");

                Flic2Manager.getInstance().stopScan();

                String text = "";
                // The message depends on isPrivate: a private button gets the long press
                // instruction and any other button gets the found message, shown in pairingText
                // while pressOnceText is hidden.
                if (isPrivate) {
                    new AlarmLogger().insertLogEntry("FLIC priv mode", flicSessionId.substring(0, 8), flicSessionId.substring(8, 14), "", "", "");
                    text = getResources().getString(R.string.bt_btn_press_seven_seconds);

                } else {
                    new AlarmLogger().insertLogEntry("FLIC not priv mde", flicSessionId.substring(0, 8), flicSessionId.substring(8, 14), "", "", "");
                    text = getResources().getString(R.string.bt_btn_found);

                }
                if (pressOnceText.getVisibility() == View.VISIBLE) {
                    pressOnceText.setVisibility(View.GONE);
                }
                DeviceInfo.setSynced(false);
                pairingText.setText(text);

            }

            @Override
            public void onCompleted(ButtonScanner scanner, FlicButton button) {

                new AlarmLogger().insertLogEntry("FLIC oncompleted", flicSessionId.substring(0, 8), flicSessionId.substring(8, 14), "", "", "");
                if (pressOnceText.getVisibility() == View.VISIBLE) {
                    pressOnceText.setVisibility(View.GONE);
                }
                final FlicButton buttonResult = button;
                SyncRequest syncRequest = new SyncRequestImpl();
                syncRequest.fetchByDevice(new TaskCallback() {
                    // Unlike the Flic 2 path, a failed first query here shows a toast and clears
                    // all classic buttons, but it does not close the wizard.
                    @Override
                    public void onError() {
                        Toast.makeText(requireContext(), getString(R.string.no_device_android), Toast.LENGTH_SHORT).show();
                        disconnectFlic();
                    }

                    @Override
                    public void onResult(Object result) {
                        JSONObject jsonResult = null;
                        try {
                            jsonResult = new JSONObject((String) result);
                            if (jsonResult.getInt("total") > 0) {
                                JSONArray rows = jsonResult.getJSONArray("rows");
                                JSONObject rowObject = (JSONObject) rows.get(0);
                                //si el boton es el mismo que esta registrado como rpbj
                                if (rowObject.getString("srb_button_uuid").equals(buttonResult.getName())) {
                                    String action = rowObject.getString("srb_action");
                                    String id = String.valueOf(rowObject.getInt("Id"));
                                    DeviceInfo.setSynced(true);
                                    DeviceInfo.setAddress(buttonResult.getName());
                                    DeviceInfo.setSerial(buttonResult.getSerialNumber());
                                    DeviceInfo.setBtButtonAction(action);
                                    DeviceInfo.setButtonId(id);
                                    waitingImage.setImageResource(R.drawable.ic_asistente_tb_2);
                                    pressOnceText.setText(getResources().getString(R.string.sync_ok));
                                    pressOnceText.setVisibility(View.VISIBLE);
                                    getActivity().startService(new Intent(requireContext(), FlicButtonService.class));

                                    Intent selectBtnIntent = new Intent(requireContext(), SelectActionBtActivity.class);
                                    startActivity(selectBtnIntent);

                                } else {
                                    disconnectFlic();
                                    Toast.makeText(requireContext(), getString(R.string.bt_exist_device), Toast.LENGTH_SHORT).show();
                                }
                                // Runs after both the match and the mismatch branch, so the wizard
                                // closes whenever this phone already has a registration.
                                getParentFragmentManager().popBackStack();
                            } else {
                                // The second query by button name follows the same rule as the
                                // Flic 2 path: an unregistered button, or one whose srb_spimei is
                                // this phone's id, may be paired.
                                syncRequest.searchByButtonUuid(new TaskCallback() {
                                    @Override
                                    public void onError() {
                                        disconnectFlic();
                                        Toast.makeText(requireContext(), getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
                                        getParentFragmentManager().popBackStack();
                                    }

                                    @Override
                                    public void onResult(Object result) {
                                        JSONObject jsonResult = null;
                                        try {
                                            jsonResult = new JSONObject((String) result);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(requireContext(), getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
                                            getParentFragmentManager().popBackStack();
                                        }

                                        if (jsonResult != null) {
                                            // an unregistered button or one registered to this device can be paired
                                            boolean canPair = false;
                                            try {
                                                int total = jsonResult.getInt("total");
                                                if (total == 0) {
                                                    canPair = true;
                                                } else if (total > 0) {
                                                    JSONArray rows = jsonResult.getJSONArray("rows");
                                                    JSONObject rowObject = (JSONObject) rows.get(0);
                                                    String value = rowObject.getString("srb_spimei");
                                                    canPair = value != null && !value.equals("")
                                                            && value.equals(DeviceUtils.getDeviceId(requireContext()));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(requireContext(), getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
                                                getParentFragmentManager().popBackStack();
                                            }

                                            // On success only synced state, address and serial are
                                            // stored, and the early return skips the cleanup and
                                            // toast that follow.
                                            if (canPair) {
                                                DeviceInfo.setSynced(true);
                                                DeviceInfo.setAddress(buttonResult.getName());
                                                DeviceInfo.setSerial(buttonResult.getSerialNumber());
                                                waitingImage.setImageResource(R.drawable.ic_asistente_tb_2);
                                                pressOnceText.setText(getResources().getString(R.string.sync_ok));
                                                pressOnceText.setVisibility(View.VISIBLE);
                                                getActivity().startService(new Intent(requireContext(), FlicButtonService.class));

                                                Intent selectBtnIntent = new Intent(requireContext(), SelectActionBtActivity.class);
                                                startActivity(selectBtnIntent);
                                                getParentFragmentManager().popBackStack();
                                                return;
                                            }
                                        }

                                        // Falls through here when parsing failed or another phone
                                        // owns the button: all classic buttons are cleared before
                                        // leaving.
                                        disconnectFlic();
                                        Toast.makeText(requireContext(), getString(R.string.bt_already_exist), Toast.LENGTH_SHORT).show();
                                        getParentFragmentManager().popBackStack();
                                    }
                                }, RenvaTroApplication.getServerConfig().getHost(), Integer.parseInt(RenvaTroApplication.getServerConfig().getCompanyId()), buttonResult.getName(), "");
                            }


                        } catch (Exception ex) {
                            // Any exception while reading the first reply shows a toast and clears
                            // classic buttons, leaving the wizard open.
                            Toast.makeText(requireContext(), getString(R.string.no_device_android), Toast.LENGTH_SHORT).show();
                            disconnectFlic();
                        }
                    }

                }, RenvaTroApplication.getServerConfig().getHost(), Integer.parseInt(RenvaTroApplication.getServerConfig().getCompanyId()), DeviceUtils.getDeviceId(requireContext()), "");
            }

            @Override
            public void onConnected(ButtonScanner scanner, String address) {
                new AlarmLogger().insertLogEntry("FLIC on ble connected", flicSessionId.substring(0, 8), flicSessionId.substring(8, 14), "", "", "");
                String text = "";
                text = getResources().getString(R.string.bt_btn_connected);

                DeviceInfo.setSynced(false);
                pressOnceText.setText(text);

            }

            @Override
            public void onRemoved(ButtonScanner scanner, int reason) {
            }
        });

    }
}
