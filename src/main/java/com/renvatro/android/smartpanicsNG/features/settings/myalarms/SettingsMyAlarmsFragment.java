/*
 * Shows and edits the alarm settings: the countdown timer, SMS backup, running in the background,
 * the sound and its repeat interval, SOS on the power button, shake detection with three
 * sensitivity levels, and a delayed alarm with its own duration, sound and background flag.
 * onCreateView first reads the stored power-button state and fills the sound list, then bindViews
 * loads every widget from stored values, and bindListeners attaches the handlers that need those
 * widgets. Shake settings use the default SharedPreferences and take effect at once through a
 * static threshold and sensor listener registration on the application class. The other settings
 * are written only by saveSettings, which runs on accept and whenever the power-button switch
 * changes.
 */
package com.renvatro.android.smartpanicsNG.features.settings.myalarms;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.JsonResponseHandler;
import com.renvatro.android.smartpanicsNG.domain.RepeatOption;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import util.StorageHelper;

/**
 * Holds the widget references for one inflated view, plus a single reusable media player and
 * dialog. onDestroyView releases both.
 */
public class SettingsMyAlarmsFragment extends Fragment {
    private CardView acceptCard;
    private ImageView closeButton;
    private NumberPicker hoursPicker;
    private NumberPicker minutesPicker;
    private Spinner delaySpinner;
    private SwitchCompat sosDelaySwitch;
    private AppCompatSeekBar timerSeekBar;
    private TextView timeLabel;
    private SwitchCompat smsBackupSwitch;
    private LinearLayout repeatLayout;
    private SwitchCompat soundSwitch;
    private Switch shakeSwitch;
    private RadioGroup shakeRadioGroup;
    /**
     * Holds one of "ALTA", "MEDIA" or "BAJA". It is set from the stored keys in bindViews and by
     * the three radio-button handlers.
     */
    public String sensitivityLevel;
    /**
     * Gates registerShakeListener. It is kept in step with the "shakeActivado" preference by
     * bindViews and by the shake switch listener.
     */
    private boolean shakeEnabled;
    private RadioButton altaRadioButton,mediaRadioButton,bajaRadioButton;
    private SwitchCompat backgroundSwitch;
    private Spinner repeatSpinner;
    /**
     * Each list position matches a repeatSpinner position, so saveSettings can read the delay at
     * the spinner's selected position.
     */
    private List<RepeatOption> repeatOptions;
    private SwitchCompat powerButtonSwitch;
    /**
     * Holds 1 for on and 0 for off. onPowerButtonChanged compares against this cached value so
     * that it only acts on a real change.
     */
    private int powerButtonState;
    /**
     * Index 0 is the localized no-sound entry. The other names are lowercased by playRawSound to
     * look up raw resources.
     */
    ArrayList<String> soundList = new ArrayList<>();
    /**
     * Lets the first onItemSelected callback pass without playing a sound. The spinner reports its
     * initial selection right after setAdapter and setSelection.
     */
    private boolean initialSoundSelection = true;
    /**
     * Holds the sound name that saveSettings stores with the delayed alarm config. findSoundIndex
     * and the spinner listener both set it.
     */
    private String soundName;
    private MediaPlayer mediaPlayer;
    /**
     * Stays false until onResume. The SMS dialog is therefore not shown for checked-state changes
     * made while the view is built or restored.
     */
    private boolean resumed = false;
    /**
     * Created lazily on the first qualifying SMS toggle and then shown again on later toggles.
     */
    private AlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_my_alarms, container, false);
        // Reset here because a view recreated from the back stack runs before onResume sets the
        // flag again.
        resumed = false;
        // Read before bindViews, which uses it to set the power-button switch.
        powerButtonState = RenvaTroApplication.getPreferences().getSosOnPowerButton();
        // Must run before bindViews, because the spinner adapter and findSoundIndex both read
        // soundList.
        populateSoundList();
        bindViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The dialog is cancelled and the player released so that neither outlives the view they
        // were created for.
        super.onDestroyView();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected void bindViews(View v) {
        acceptCard = v.findViewById(R.id.btnAccept);
        closeButton = v.findViewById(R.id.btnCerrar);

        timeLabel = v.findViewById(R.id.labelTime);
        timerSeekBar = v.findViewById(R.id.seekBarTimer);
        // The stored timer is in milliseconds and the seek bar is in seconds. For example, 15000
        // becomes 15, and integer division drops remainders, so 15500 also becomes 15.
        timerSeekBar.setProgress(RenvaTroApplication.getPreferences().getTimer() / 1000);
        timeLabel.setText(String.valueOf(RenvaTroApplication.getPreferences().getTimer() / 1000));

        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label only mirrors progress. saveSettings reads the seek bar itself and
                // multiplies by 1000.
                timeLabel.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        acceptCard.setOnClickListener(this::onAcceptClicked);
        closeButton.setOnClickListener(this::onCloseClicked);

        smsBackupSwitch = v.findViewById(R.id.checkSMSBackup);
        // Preferences store these flags as ints, and any value other than 1 counts as off.
        if (RenvaTroApplication.getPreferences().getSmsBackup() == 1) {
            smsBackupSwitch.setChecked(true);
        } else {
            smsBackupSwitch.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so loading the stored state does
        // not call onSmsBackupChanged.
        smsBackupSwitch.setOnCheckedChangeListener(this::onSmsBackupChanged);

        backgroundSwitch = v.findViewById(R.id.checkBackground);
        if (RenvaTroApplication.getPreferences().getRunInBackground() == 1) {
            backgroundSwitch.setChecked(true);
        } else {
            backgroundSwitch.setChecked(false);
        }

        soundSwitch = v.findViewById(R.id.checkSound);
        if (RenvaTroApplication.getPreferences().getSoundEnabled() == 1) {
            soundSwitch.setChecked(true);
        } else {
            soundSwitch.setChecked(false);
        }
        // Attached after the initial state is set. Later toggles show or hide the repeat interval
        // row.
        soundSwitch.setOnCheckedChangeListener(this::onSoundToggled);

        // This switch's listener is attached later in bindListeners, so this setChecked never
        // starts or stops the service.
        powerButtonSwitch = v.findViewById(R.id.checkSosOnPowerButton);
        if (powerButtonState == 1) {
            powerButtonSwitch.setChecked(true);
        } else {
            powerButtonSwitch.setChecked(false);
        }


        shakeSwitch = v.findViewById(R.id.switchShake);
        // The color comes from a string resource parsed with Color.parseColor, which throws
        // IllegalArgumentException for text it cannot parse.
        shakeSwitch.setTextColor(Color.parseColor(getString(R.string.text_color)));

        shakeRadioGroup = v.findViewById(R.id.radioGroupShake);
        altaRadioButton = v.findViewById(R.id.shakeRadioButton1);
        altaRadioButton.setTextColor(Color.parseColor(getString(R.string.text_color)));
        mediaRadioButton = v.findViewById(R.id.shakeRadioButton2);
        mediaRadioButton.setTextColor(Color.parseColor(getString(R.string.text_color)));
        bajaRadioButton = v.findViewById(R.id.shakeRadioButton3);
        bajaRadioButton.setTextColor(Color.parseColor(getString(R.string.text_color)));




            // Shake settings live in the default SharedPreferences under their own keys, separate
            // from the store that getPreferences returns.
            SharedPreferences a = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            // A missing key reads as false, so shake stays off until the user enables it.
            if(a.getBoolean("shakeActivado", false)){
                shakeEnabled = true;
                shakeSwitch.setChecked(true);
                // Cargamos el layout oculto que indica la sensibilidad del SHAKE
                shakeRadioGroup.setVisibility(View.VISIBLE);
                //Cambio de Texto de SHAKE a ACTIVADO
                Switch shakeTextSwitch = v.findViewById(R.id.switchShake);
                shakeTextSwitch.setText(R.string.shake_activado);

                // BECHECKEMOS EL RADIO GROUP DE SHAKE
                if (a.getBoolean("sensibilidadBaja",true) == true) {
                    shakeRadioGroup.check(R.id.shakeRadioButton3);
                    sensitivityLevel = "BAJA";
                    // The threshold is a static field on the application class, so it takes effect
                    // here without any tap.
                    RenvaTroApplication.shakeThreshold = 16;
                } else if (a.getBoolean("sensibilidadMedia", true) == true) {
                    shakeRadioGroup.check(R.id.shakeRadioButton2);
                    sensitivityLevel = "MEDIA";
                    RenvaTroApplication.shakeThreshold = 10;
                }else if (a.getBoolean("sensibilidadAlta", true) == true) {
                    shakeRadioGroup.check(R.id.shakeRadioButton1);
                    sensitivityLevel = "ALTA";
                    RenvaTroApplication.shakeThreshold = 4;
                }
                // shakeEnabled was set just above, so this call does register the sensor listener.
                registerShakeListener();
            } else {
                // The disabled branch still restores the stored sensitivity. The radio group then
                // shows it, and the threshold is set, as soon as the switch is turned on.
                shakeEnabled = false;
                shakeSwitch.setChecked(false);
                // Ocultamos el layout que indica la sensibilidad del SHAKE
                shakeRadioGroup.setVisibility(View.GONE);
                //Cambio de Texto de SHAKE a DESACTIVADO
                Switch shakeTextSwitch = v.findViewById(R.id.switchShake);
                shakeTextSwitch.setText(R.string.shake_desactivado);

                // BECHECKEMOS EL RADIO GROUP DE SHAKE
                if (a.getBoolean("sensibilidadBaja",true) == true) {
                    shakeRadioGroup.check(R.id.shakeRadioButton3);
                    sensitivityLevel = "BAJA";
                    RenvaTroApplication.shakeThreshold = 16;
                } else if (a.getBoolean("sensibilidadMedia",true) == true) {
                    shakeRadioGroup.check(R.id.shakeRadioButton2);
                    sensitivityLevel = "MEDIA";
                    RenvaTroApplication.shakeThreshold = 10;
                }else if (a.getBoolean("sensibilidadAlta",true) == true) {
                    shakeRadioGroup.check(R.id.shakeRadioButton1);
                    sensitivityLevel = "ALTA";
                    RenvaTroApplication.shakeThreshold = 4;
                }
            }

        // The field is assigned inside the call, so hoursPicker is set before tinting and before
        // the listener below uses it.
        tintPicker(hoursPicker = v.findViewById(R.id.act_settings_my_alarm_numpick_hours),Color.parseColor(getString(R.string.text_color)));
        tintPicker(minutesPicker = v.findViewById(R.id.act_settings_my_alarm_numpick_minutes),Color.parseColor(getString(R.string.text_color)));
        // Six hours is the cap, so minutes are forced to 0 and locked. Any other hour value
        // unlocks them.
        hoursPicker.setOnValueChangedListener((numberPicker, i, i1) -> {
            if (i1 == 6) {
                minutesPicker.setValue(0);
                minutesPicker.setEnabled(false);
            } else {
                minutesPicker.setEnabled(true);
            }
        });
        // Together with minutes from 0 to 59, the range allows totals from 0 up to 6 hours
        // exactly.
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(6);

        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        // Pads single digits, so 5 is shown as "05".
        minutesPicker.setFormatter((i) -> {
            return String.format("%02d", i);
        });

        delaySpinner =  v.findViewById(R.id.spinnerTimerDemorado);
        sosDelaySwitch = v.findViewById(R.id.checkBackgroundSosDelay);

        if (RenvaTroApplication.getPreferences().getDelayedAlarmConfig() != null) {
            JsonResponseHandler alarmConfig = RenvaTroApplication.getPreferences().getDelayedAlarmConfig();
            int hours = 0;
            int minutes = 30;
            if (alarmConfig != null) {
                int seconds = alarmConfig.getSecons();
                // Splits the stored count with /60 and %60, the same way saveSettings combines the
                // pickers. For example, 95 gives 1 hour and 35 minutes.
                hours = seconds / 60;
                minutes = seconds % 60;
            }
            hoursPicker.setValue(hours);
            // NumberPicker.setValue does not call the value-changed listener, so the six-hour rule
            // is applied here by hand.
            if (hours == 6) {
                minutes = 0;
                minutesPicker.setEnabled(false);
            }
            minutesPicker.setValue(minutes);
            if (RenvaTroApplication.getPreferences().getDelayedAlarmConfig().getBackground() == 1) {
                sosDelaySwitch.setChecked(true);
            } else {
                sosDelaySwitch.setChecked(false);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_item, soundList);

        adapter.setDropDownViewResource(R.layout.spinner_item);
        delaySpinner.setAdapter(adapter);
        // findSoundIndex also sets soundName, so a saved name is available even if the user never
        // touches the spinner.
        delaySpinner.setSelection(findSoundIndex());
        delaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // soundName is updated on every callback, including the first, so the saved sound
                // always matches the item shown.
                soundName = soundList.get(index);
                Log.i("SmartPanics", "Seleccionado " + soundName);

                // The first callback and the no-sound entry at index 0 never play. For example,
                // with "Chirps" stored, the first callback at index 3 only records the name. A
                // later pick of "Knock" at index 7 plays it.
                if (initialSoundSelection || index <= 0) {
                    initialSoundSelection = false;
                } else {
                    playRawSound(soundName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        repeatLayout = v.findViewById(R.id.layoutRepeticionAlarma);
        repeatSpinner = v.findViewById(R.id.spinnerRepeticionAlarma);

        // The delays are 0, 1, 2, 5 and 10, matching the labels. findRepeatIndex and saveSettings
        // rely on this list order.
        repeatOptions = new ArrayList<>();
        repeatOptions.add(new RepeatOption(getString(R.string.never), 0));
        repeatOptions.add(new RepeatOption(getString(R.string.every_android) + " 1 " + getString(R.string.minute_android), 1));
        repeatOptions.add(new RepeatOption(getString(R.string.every_android) + " 2 " + getString(R.string.minutes), 2));
        repeatOptions.add(new RepeatOption(getString(R.string.every_android) + " 5 " + getString(R.string.minutes), 5));
        repeatOptions.add(new RepeatOption(getString(R.string.every_android) + " 10 " + getString(R.string.minutes), 10));

        // Shown here only when sound is stored as enabled. onSoundToggled handles later changes.
        if (RenvaTroApplication.getPreferences().getSoundEnabled() == 1) {
            repeatLayout.setVisibility(View.VISIBLE);
        }
        adapters.RepeatAdapter repeatAdapter = new adapters.RepeatAdapter(requireActivity(), repeatOptions);

        adapter.setDropDownViewResource(R.layout.spinner_item);
        repeatSpinner.setAdapter(repeatAdapter);
        // A stored delay that matches no option falls back to position 0.
        repeatSpinner.setSelection(findRepeatIndex(RenvaTroApplication.getPreferences().getRepeatDelay()));
    }

    /**
     * Runs a linear search by delay value and returns the first match. For example, 5 gives index
     * 3. No match returns 0, the "never" option.
     */
    private int findRepeatIndex(int delay) {
        for (int i = 0; i < repeatOptions.size(); i++) {
            if (repeatOptions.get(i).getDelay() == delay) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the spinner position of the stored sound and records its name. List.indexOf returns
     * -1 when the stored name is not in soundList. With no config, it picks the no-sound entry at
     * 0.
     */
    private int findSoundIndex() {
        if (RenvaTroApplication.getPreferences().getDelayedAlarmConfig() != null) {
            soundName = RenvaTroApplication.getPreferences().getDelayedAlarmConfig().getSound();
            return soundList.indexOf(soundName);
        } else {
            soundName = getResources().getString(R.string.no_sound);
            return 0;
        }
    }

    /**
     * Names after the first are turned into raw resource names by playRawSound. For example,
     * "Good_News" becomes "good_news".
     */
    private void populateSoundList(){
        soundList.add(getResources().getString(R.string.no_sound));
        soundList.add("Bubbles");
        soundList.add("Charming_bell");
        soundList.add("Chirps");
        soundList.add("Dew_drops");
        soundList.add("Flowers");
        soundList.add("Good_News");
        soundList.add("Harmonics");
        soundList.add("Knock");
        soundList.add("On_time");
        soundList.add("Opener");
        soundList.add("Postman");
        soundList.add("Pure_Bell");
        soundList.add("Temple_bell");
        soundList.add("Tickety_tock");
        soundList.add("Whistle");
    }

    /**
     * Accept saves, then returns. Close returns without saving, but shake settings and
     * power-button changes have already been stored by their listeners.
     */
    private void onAcceptClicked(View view) {
        saveSettings();
        getParentFragmentManager().popBackStack();
    }

    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    private void onSmsBackupChanged(CompoundButton buttonView, boolean isChecked) {
        // The dialog appears only when the switch is turned on, after onResume, and while
        // StorageHelper.enabled is set. Turning it off shows nothing.
        if (isChecked && resumed && StorageHelper.enabled) {
            if (alertDialog == null) {
                createAlertDialog();
            }
            alertDialog.show();
        }
    }

    private void createAlertDialog() {
        // The only button dismisses the dialog. It does not change any setting.
        alertDialog = new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.alert_send_sms_android))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.accept), (dialog, id) -> dialog.dismiss())
                .create();
    }

    /**
     * Registers the application's listener on the application's sensor at the UI delay rate, and
     * only when shakeEnabled is set. The log line runs either way.
     */
    public void registerShakeListener() {
        if (shakeEnabled) {
            RenvaTroApplication.sensorManager.registerListener(
                    RenvaTroApplication.powerButtonDetector,
                    RenvaTroApplication.sensor,
                    SensorManager.SENSOR_DELAY_UI
            );
        }
        Log.i("SettingsMyAlarmsFragment:", "ACTIVADO ACELEROMETRO");
    }

    public void unregisterShakeListener() {
        // SensorManager.unregisterListener with only a listener removes it from every sensor it
        // was registered on.
        RenvaTroApplication.sensorManager.unregisterListener(RenvaTroApplication.powerButtonDetector);
        Log.i("SettingsMyAlarmsFragment:", "DESACTIVADO ACELEROMETRO");
    }

    private void bindListeners() {
        // One preferences instance is captured here and shared by the switch and radio handlers
        // below.
        SharedPreferences a = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("SettingsMyAlarmsFragment", "SWITCH SHAKE PRESIONADO / VALOR: " + isChecked);
                String msg1 = "";
                // The flag is stored first, then the sensor listener is registered or removed, so
                // the stored state and the live sensor match right away.
                if(isChecked == true){
                    shakeEnabled = true;
                    SharedPreferences.Editor editor = a.edit();
                    editor.putBoolean("shakeActivado", true);
                    editor.apply();
                    editor.commit();
                    registerShakeListener();
                    msg1 = "Funcion SHAKE ACTIVADA";
                }else{
                    shakeEnabled = false;
                    SharedPreferences.Editor editor = a.edit();
                    editor.putBoolean("shakeActivado", false);
                    editor.apply();
                    editor.commit();
                    unregisterShakeListener();
                    msg1 = "Funcion SHAKE DESACTIVADA";
                }
                Log.i("SettingsMyAlarmsFragment", msg1);

                //Cambio de Texto de ACTIVADO a DESACTIVADO
                if(shakeSwitch.getText() == getText(R.string.shake_activado)){
                    shakeSwitch.setText(R.string.shake_desactivado);
                }else{
                    shakeSwitch.setText(R.string.shake_activado);
                }

                // Mostramos/Ocultamos el layout que indica la sensibilidad del SHAKE
                if(shakeRadioGroup.getVisibility()==View.VISIBLE){
                    shakeRadioGroup.setVisibility(View.GONE);
                }else{
                    shakeRadioGroup.setVisibility(View.VISIBLE);
                }
            }});
        // Click listeners fire only on user taps. The shakeRadioGroup.check calls in bindViews
        // therefore never write preferences.
        altaRadioButton.setOnClickListener(view -> {
            setHighSensitivity(a, view);
        });
        mediaRadioButton.setOnClickListener(view -> {
            setMediumSensitivity(a, view);
        });
        bajaRadioButton.setOnClickListener(view -> {
            setLowSensitivity(a, view);
        });
        powerButtonSwitch.setOnCheckedChangeListener(this::onPowerButtonChanged);
    }

    /**
     * Writes all three keys with only "sensibilidadAlta" true, which the ordered checks in
     * bindViews need. It sets threshold 4, the lowest of the three. Medium uses 10 and low uses
     * 16.
     */
    private void setHighSensitivity(SharedPreferences a, View view){
        sensitivityLevel = "ALTA";
        RenvaTroApplication.shakeThreshold = 4;

        SharedPreferences.Editor editor = a.edit();
        editor.putBoolean("sensibilidadBaja", false);
        editor.putBoolean("sensibilidadMedia", false);
        editor.putBoolean("sensibilidadAlta", true);
        editor.apply();
        editor.commit();

        Log.i("SettingsMyAlarmsFragment", "Nivel De SENSIBILIDAD del SHAKE = " + sensitivityLevel);
    }

    private void setMediumSensitivity(SharedPreferences a, View view){
        sensitivityLevel = "MEDIA";
        RenvaTroApplication.shakeThreshold = 10;

        SharedPreferences.Editor editor = a.edit();
        editor.putBoolean("sensibilidadBaja", false);
        editor.putBoolean("sensibilidadMedia", true);
        editor.putBoolean("sensibilidadAlta", false);
        editor.apply();
        editor.commit();

        Log.i("SettingsMyAlarmsFragment", "Nivel De SENSIBILIDAD del SHAKE = " + sensitivityLevel);
    }

    private void setLowSensitivity(SharedPreferences a, View view){
        sensitivityLevel = "BAJA";
        RenvaTroApplication.shakeThreshold = 16;

        SharedPreferences.Editor editor = a.edit();
        editor.putBoolean("sensibilidadBaja", true);
        editor.putBoolean("sensibilidadMedia", false);
        editor.putBoolean("sensibilidadAlta", false);
        editor.apply();
        editor.commit();

        Log.i("SettingsMyAlarmsFragment", "Nivel De SENSIBILIDAD del SHAKE = " + sensitivityLevel);
    }

    /**
     * Acts only when the new value differs from powerButtonState, so a repeated callback with the
     * same value neither restarts the service nor saves. A real change starts or stops the
     * service, then saves all current widget values, not only this one.
     */
    private void onPowerButtonChanged(CompoundButton buttonView, boolean isChecked) {
        int newState = isChecked ? 1 : 0;
        if (newState != powerButtonState) {
            powerButtonState = newState;
            applyPowerButtonState();
            saveSettings();
        }
    }

    /**
     * Only the row's visibility changes here. The sound flag itself is stored by saveSettings.
     */
    private void onSoundToggled(CompoundButton buttonView, boolean isChecked) {
        repeatLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }


    /**
     * Below API 29, the colour is applied through reflection on NumberPicker's private fields. Any
     * exception is swallowed, so a missing field just leaves the default look. From API 29, the
     * public setTextColor is used.
     */
    private void tintPicker(NumberPicker np, int color) {
        // Recorre todos los hijos y, si son EditText, ajusta el color (API < 29)
        int count = np.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = np.getChildAt(i);
            if (child instanceof EditText) {
                if (Build.VERSION.SDK_INT < 29) {
                    try {
                        EditText et = (EditText) child;
                        et.setTextColor(color);
                        np.invalidate();

                        // Paint interno
                        Field f = np.getClass().getDeclaredField("mSelectorWheelPaint");
                        boolean acc = f.isAccessible();
                        f.setAccessible(true);
                        ((Paint) f.get(np)).setColor(color);
                        f.setAccessible(acc);
                        np.invalidate();

                        // Quita el divisor
                        Field div = np.getClass().getDeclaredField("mSelectionDivider");
                        acc = div.isAccessible();
                        div.setAccessible(true);
                        div.set(np, null);
                        div.setAccessible(acc);
                        np.invalidate();
                    } catch (Exception ignored) { }
                }
            }
        }
        // NumberPicker.setTextColor was added in API 29, which is why the reflection path is
        // limited to older versions.
        if (Build.VERSION.SDK_INT >= 29) {
            np.setTextColor(color);
        }
    }

    /**
     * A state of 1 starts the power-button service. Any other value stops it.
     */
    private void applyPowerButtonState() {
        if (powerButtonState == 1) {
            RenvaTroApplication.getInstance().startPowerButtonService();
        } else {
            RenvaTroApplication.getInstance().stopPowerButtonService();
        }
    }

    private void playRawSound(String name) {
        // getIdentifier looks up a raw resource named with the lowercased sound name in the app's
        // package, and returns 0 when no such resource exists.
        int resId = getResources().getIdentifier(name.toLowerCase(), "raw", requireActivity().getPackageName());
        // The previous player is stopped and released before replacing it so quick successive
        // selections do not overlap.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(requireContext(), resId);
        // The completion listener releases the player when playback ends, so a finished sound does
        // not hold the player open.
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setLooping(false);
        mediaPlayer.setVolume(10f, 10f);
        mediaPlayer.start();
    }

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // The parameter hides the field, so the field is cleared through the outer instance.
            // This stops onDestroyView and playRawSound from releasing the same player again.
            mediaPlayer.release();
            SettingsMyAlarmsFragment.this.mediaPlayer = null;
            System.gc();
        }
    };

    private void saveSettings() {
        if (smsBackupSwitch.isChecked()) {
            RenvaTroApplication.getPreferences().setSmsBackup(1);
        } else {
            RenvaTroApplication.getPreferences().setSmsBackup(0);
        }

        // Switch states are turned into the 1 or 0 ints the preference store uses.
        int background = backgroundSwitch.isChecked() ? 1 : 0;
        int sosOnDelay = sosDelaySwitch.isChecked() ? 1 : 0;
        int sound = soundSwitch.isChecked() ? 1 : 0;
        // A missing first report is replaced with an empty string, so the existing value is passed
        // back unchanged.
        String firstReport = RenvaTroApplication.getPreferences().getFirstReport() != null ? RenvaTroApplication.getPreferences().getFirstReport() : "";

        // The timer goes back to milliseconds; for example, 15 becomes 15000. The repeat delay is
        // read from repeatOptions at the spinner's position.
        RenvaTroApplication.getInstance().saveAlarmSettings(
                firstReport,
                timerSeekBar.getProgress() * 1000,
                background,
                sound,
                powerButtonState,
                repeatOptions.get(repeatSpinner.getSelectedItemPosition()).getDelay()
        );

        // Hours and minutes are combined into one count. For example, 1 and 35 give 95, which
        // bindViews splits again with /60 and %60.
        int time = hoursPicker.getValue() * 60 + minutesPicker.getValue();
        RenvaTroApplication.getInstance().saveDelayedAlarmConfig(
                new JsonResponseHandler(time, soundName, sosOnDelay)
        );
    }
}
