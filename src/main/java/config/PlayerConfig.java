package config;

import android.content.Context;
import android.net.Uri;

/**
 * What a player plays and where: the context it runs in and the media address.
 */
public class PlayerConfig {
    private final Context context;
    private final Uri uri;

    public PlayerConfig(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }
}
