/*
 * Extends HandlerUrl so that an upload can be opened as a queue like any handler; the token
 * travels inside the target object the queue gives each message.
 */
package dh;

/**
 * A file-upload endpoint of the monitoring server (path with query, e.g. "/rest/upload/new?...") and the
 * session token the upload is authorised with.
 */
public class UploadRequest extends HandlerUrl {
    private final String token;

    public UploadRequest(String path, String token) {
        super(path);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
