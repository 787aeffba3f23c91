/*
 * Joins the configured host and port with the gallery path; for example, account "12" and user "7"
 * give "<host>:<port>/gallery/12_7.jpg".
 */
package image;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/** The URL of a user's photo in the server gallery: "<accountId>_<usuIid>.jpg" (the name the photo upload gives it). */
public final class SessionIdentity {
    public static String identify(String accountId, String usuIid) {
        return RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort()
                + "/gallery/" + accountId + "_" + usuIid + ".jpg";
    }
}
