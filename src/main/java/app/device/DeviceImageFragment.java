/*
 * Shows the member's current picture and lets the user pick a gallery image, which is copied into
 * the cache under the upload name. Two messages are then queued: an upload request, and the file
 * itself, given that request's queue id. When the file send completes, the name is stored on the
 * device item and a PUT links it to the user. A failure at either stage ends in an error toast.
 */
package app.device;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.AccountItem;
import com.smartpanics.android.safealert.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import ch.SmsCallback;
import dh.AudioMessage;
import dh.MessageQueue;
import dh.UploadRequest;
import http.HttpPutStringRequest;
import image.SessionIdentity;
import util.UrlParams;
import xg.RequestMode;

/**
 * Chooses a group member's picture: an image from the gallery is uploaded as "<usuiIdCuenta>_<usuiId>.jpg"
 * (rest/upload/new) and then linked to the member's user (PUT Rest/Usuario/{usuIdKey}), as the home screen does
 * for the user's own picture.
 */
public class DeviceImageFragment extends Fragment {
    private AccountItem device;
    private ImageView imageView;
    /**
     * Registered in a field initializer because activity result launchers must be registered
     * before the fragment is created; launching it opens the content picker.
     */
    private final ActivityResultLauncher<String> picker =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onImagePicked);

    public static DeviceImageFragment newInstance(AccountItem device) {
        DeviceImageFragment fragment = new DeviceImageFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_DEVICE_OBJECT", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_image_fragment, container, false);
        device = requireArguments().getParcelable("EXTRA_DEVICE_OBJECT");
        imageView = view.findViewById(R.id.ivImage);
        // Both caches are bypassed so that a picture just uploaded under the same name is fetched
        // again instead of being served from memory or disk.
        Picasso.with(requireContext()).load(SessionIdentity.identify(device.getUsuiIdCuenta(), device.getUsuiId()))
                .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);
        view.findViewById(R.id.btnCerrar).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        view.findViewById(R.id.llGaleria).setOnClickListener(v -> picker.launch("image/*"));
        return view;
    }

    private void onImagePicked(Uri uri) {
        // A null uri means the picker was closed without a choice.
        if (uri == null) {
            return;
        }
        // Uses the fixed upload name in the cache directory, so each new pick overwrites the
        // previous copy for this member.
        File file = new File(requireContext().getCacheDir(), device.getUsuiIdCuenta() + "_" + device.getUsuiId() + ".jpg");
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Toast.makeText(requireContext(), R.string.error_uploading_picture, Toast.LENGTH_SHORT).show();
            return;
        }
        // The picked image is shown at once, before the upload finishes or fails.
        imageView.setImageURI(uri);
        // enqueue returns an id for the upload request, and that id is given as the second
        // argument when the file message is queued.
        long queueId = MessageQueue.getInstance().enqueue(
                new UploadRequest("/rest/upload/new?search=renvatroMiscFile", RenvaTroApplication.getSession().getToken()));
        MessageQueue.getInstance().enqueue(new AudioMessage(new SmsCallback() {
            @Override
            public void onSendSms(List<String> smsMessages, String smsNumber) {
                // a picture has no SMS form
            }

            @Override
            public void onSendComplete(String packetId, long requestId, String response) {
                // Only the file name is linked, for example "12_34.jpg", not the cache path.
                linkImage(file.getName());
            }

            @Override
            public void onSendFailed(String packetId, long requestId) {
                showResult(false);
            }
        }, file.getPath(), "image/jpeg"), queueId);
    }

    private void linkImage(String name) {
        // Set on the item before the request body is built from it.
        device.setUsucImagen(name);
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort()
                + "/Rest/Usuario/" + device.getUsuIdKey() + UrlParams.build(true);
        new HttpPutStringRequest(url, "application/json", device.getJsonLinkImageWithUser(),
                (success, response) -> showResult(success), RequestMode.HYBRID).execute();
    }

    private void showResult(boolean success) {
        // The callbacks may arrive after the fragment has left its activity. getContext then
        // returns null and no toast is shown.
        if (getContext() != null) {
            Toast.makeText(getContext(), success ? R.string.ok_uploading_picture : R.string.error_uploading_picture, Toast.LENGTH_SHORT).show();
        }
    }
}
