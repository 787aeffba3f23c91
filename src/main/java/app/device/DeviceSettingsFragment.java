/*
 * Shows one device's name, phone, picture, admin switch and automatic audio/video option, and
 * sends changes through a DeviceSettingsPresenter. onCreate builds the presenter from the device
 * parcel and image URL; onCreateView binds the views and click handlers; onViewCreated attaches
 * this view and asks the presenter to fill it. The presenter calls back through the
 * DeviceSettingsView methods. Messages it appends collect in pendingMessage until
 * showPendingMessage shows them together in one Snackbar. The options panel and the audio/video
 * panel share the screen, and the close and audio/video handlers switch between them.
 */
package app.device;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.AccountItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import app.groupmap.GroupFragment;

public class DeviceSettingsFragment extends Fragment implements DeviceSettingsView {
    private final static String TAG = "f";
    private TextView nameLabel, phoneLabel;
    /**
     * A mode of 2 hides the spinner and keeps the audio/video change out of the save mask.
     * selectedOption is the spinner position last loaded from the presenter, used to detect a
     * change.
     */
    private int audioVideoMode = 2, selectedOption = 0;
    CardView saveButton;
    private ImageView adminIcon, groupIcon, closeButton;
    private LinearLayout audioVideoLayout, audioVideoOptionLayout, optionsLayout, selectImageLayout;
    RelativeLayout loadingView;
    private Spinner audioVideoSpinner;
    private String pendingMessage;
    SwitchCompat adminSwitch;
    DeviceSettingsPresenter presenter;
    private AccountItem device;
    ArrayAdapter audioVideoAdapter;

    public DeviceSettingsFragment() {
        // Required empty public constructor
    }
    //region Instance
    //region listener & data methods
    private Fragment getDetailFragment() {
        // Opens the image screen for the device this fragment was created with.
        return DeviceImageFragment.newInstance(device);
    }
    //endregion

    //region util methods
    private void onToggleOptionsClick(View view) {
        // From the options panel the close button leaves the screen by popping the back stack;
        // from the audio/video panel it returns to the options panel.
        if (!audioVideoLayout.isShown()) {
            getParentFragmentManager().popBackStack();
        } else {
            audioVideoLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onSaveClick(View v) {
        // Builds a bit mask for the presenter: 1 asks to make the device admin and 2 asks to save
        // the audio/video option. Example: the switch on for a non-admin device and the spinner
        // moved from 1 to 3 give 1 + 2 = 3.
        int preferenceMask = 0;
        if (adminSwitch.isChecked() && !presenter.isGroupEnabled()) {
            preferenceMask = 1;//admin
        }
        if (audioVideoMode != 2 && selectedOption != audioVideoSpinner.getSelectedItemPosition()) {
            preferenceMask += 2;//audio video
        }
        // Position 3 is the one setAudioVideoOptions selects when audio is automatic, so it is
        // sent as video 0 and audio 1. Any other position is sent as the video value with audio 0.
        // saveSettings runs even when the mask is 0.
        if (audioVideoSpinner.getSelectedItemPosition() == 3) {
            presenter.saveSettings(0, 1, preferenceMask);
        } else {
            presenter.saveSettings(audioVideoSpinner.getSelectedItemPosition(), 0, preferenceMask);
        }
    }

    private void onAudioVideoClick(View v) {
        optionsLayout.setVisibility(View.GONE);
        audioVideoLayout.setVisibility(View.VISIBLE);
    }

    private void onAdminChecked(CompoundButton buttonView, boolean isChecked) {
        // Checked shows ic_estrella and unchecked shows the other drawable, which showDeviceInfo
        // also sets for devices whose group flag is not 1.
        adminIcon.setImageResource(isChecked ? R.drawable.ic_estrella : 2131231233);
    }

    private void onSelectImageClick(View v) {
        GroupFragment.showFragment(getParentFragmentManager(), getDetailFragment());
    }
    //endregion

    //region private mutator/accessor methods
    private int getErrorIcon(int groupEnabled) {
        // Picasso's error image depends on whether the device's group flag is 1.
        if (groupEnabled == 1) {
            return 2131231295;
        }
        return 2131231296;
    }

    public static DeviceSettingsFragment newInstance(AccountItem device, String imageUrl) {
        DeviceSettingsFragment deviceFragment = new DeviceSettingsFragment();
        Bundle args = new Bundle();
        // onCreate reads these keys back. onSaveInstanceState writes the same device key, so a
        // restore takes the presenter's latest device.
        args.putParcelable("EXTRA_DEVICE_OBJECT", device);
        args.putString("URL", imageUrl);
        deviceFragment.setArguments(args);
        return deviceFragment;
    }
    //endregion
    //endregion

    //region Overriden methods
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the presenter's device, which loadRow or a successful admin save may have updated,
        // instead of the original argument.
        outState.putParcelable("EXTRA_DEVICE_OBJECT", presenter.getDevice());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showDeviceInfo(String deviceName, String phone, int groupEnabled, String imageUrl) {
        nameLabel.setText(deviceName);
        phoneLabel.setText(phone);
        if (groupEnabled != 1) {
            adminIcon.setImageResource(2131231233);
        }

        // Both caches are bypassed, so the picture is fetched again on every call; if the load
        // fails, the error icon chosen by group flag is shown.
        Picasso.with(requireContext()).load(imageUrl).error(getErrorIcon(groupEnabled)).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(groupIcon);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view must be attached before loadView runs, because loadView calls back into it at
        // once.
        presenter.attachView(this);
        presenter.loadView();
    }

    @Override
    public void showPendingMessage() {
        // Shows the combined text once, then clears it so the next save starts fresh. Nothing is
        // shown when there is no view or no text.
        if (pendingMessage != null && getView() != null && !pendingMessage.isEmpty()) {
            Snackbar.make(getView(), pendingMessage, Snackbar.LENGTH_SHORT).show();
        }
        pendingMessage = "";
    }

    @Override
    public void setAudioVideoOptions(int optionsMode, int videoAuto, int audioAuto) {
        this.audioVideoMode = optionsMode;
        // Maps the two flags to one spinner position: audio on selects 3, otherwise the video
        // value is the position. Example: (1, 2, 0) selects 2 and shows the spinner, while mode 2
        // would hide it.
        selectedOption = (audioAuto != 0) ? 3 : videoAuto;
        // The adapter is null when onCreateView had no context. Mode and selection are still
        // stored for onSaveClick.
        if (audioVideoAdapter != null) {
            audioVideoSpinner.setAdapter(audioVideoAdapter);
            audioVideoSpinner.setSelection(selectedOption);
            audioVideoSpinner.setVisibility(optionsMode != 2 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLoading(boolean on) {
        loadingView.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // A saved state takes precedence for the device, but the image URL always comes from the
        // original arguments.
        Bundle args = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        device = args.getParcelable("EXTRA_DEVICE_OBJECT");
        presenter = new DeviceSettingsPresenter(device, getArguments().getString("URL"));
    }

    @Override
    public void setAdmin(boolean isAdmin) {
        if (isAdmin) {
            // Once the device is admin, the switch is locked on. False only unchecks the switch
            // and leaves its clickability as it was.
            adminSwitch.setChecked(true);
            adminSwitch.setClickable(false);
        } else {
            adminSwitch.setChecked(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_device_fragment, container, false);
        if (getContext() != null) {
            // Spinner positions saved by onSaveClick are indexes into the auto_audio_video array,
            // so its order fixes their meaning.
            audioVideoAdapter = ArrayAdapter.createFromResource(
                    getContext(),
                    R.array.auto_audio_video,
                    R.layout.spinner_item
            );
        }
        nameLabel = view.findViewById(R.id.labelName);
        phoneLabel = view.findViewById(R.id.labelPhone);

        adminIcon = view.findViewById(R.id.ivAdmin);
        groupIcon = view.findViewById(R.id.ivGroup);
        adminSwitch = view.findViewById(R.id.btn_admin);
        loadingView = view.findViewById(R.id.view_loading);
        saveButton = view.findViewById(R.id.btnSave);
        audioVideoSpinner = view.findViewById(R.id.sAudioVideo);
        audioVideoOptionLayout = view.findViewById(R.id.llAudioVideoOption);
        audioVideoLayout = view.findViewById(R.id.llAudioVideo);
        optionsLayout = view.findViewById(R.id.llOptions);
        closeButton = view.findViewById(R.id.btnCerrar);
        selectImageLayout = view.findViewById(R.id.llSelImage);
        closeButton.setOnClickListener(this::onToggleOptionsClick);
        saveButton.setOnClickListener(this::onSaveClick);
        audioVideoOptionLayout.setOnClickListener(this::onAudioVideoClick);
        adminSwitch.setOnCheckedChangeListener(this::onAdminChecked);
        selectImageLayout.setOnClickListener(this::onSelectImageClick);


        return view;
    }
    //endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After detaching, presenter callbacks that check for a view skip all UI work.
        presenter.detachView();
    }

    @Override
    public void appendMessage(int msgId) {
        // Messages are joined with a space, so an admin error and a config error from one save
        // appear together.
        pendingMessage = (pendingMessage != null && !pendingMessage.isEmpty())
                ? pendingMessage + " " + getString(msgId)
                : getString(msgId);
    }
}
