/*
 * Wraps a file on disk for MessageQueue. buildBody turns it into the request body, and getId and
 * getDescription name it in callbacks and logs. The file is opened only when the body is built, so
 * it must still exist at send time, and MediaType.get throws there for a malformed mimeType.
 */
package dh;

import ch.OutgoingMessage;
import ch.SmsCallback;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A recorded file (audio, photo or video) for the server's upload endpoint, posted as a multipart form
 * with the file in the part "file". The server answers a JSON array describing the stored file.
 */
public class AudioMessage extends OutgoingMessage {
    private final String path;
    private final String mimeType;

    public AudioMessage(SmsCallback callback, String path, String mimeType) {
        super(callback);
        this.path = path;
        this.mimeType = mimeType;
    }

    @Override
    protected RequestBody buildBody() {
        File file = new File(path);
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get(mimeType), file))
                .build();
    }

    @Override
    public String getId() {
        // Only the last path segment, so "/rec/a.m4a" gives "a.m4a"; files of the same name in
        // different folders share an id.
        return new File(path).getName();
    }

    @Override
    public String getDescription() {
        return "FILE " + path + " (" + mimeType + ")";
    }
}
