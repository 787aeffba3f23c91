/*
 * The constructor registers the channel on API 26 and up before any builder is handed out.
 * createBuilder returns an unbuilt NotificationCompat.Builder, preset with icon, title and text on
 * that channel, for the caller to finish and post.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.smartpanics.android.safealert.R;

/**
 * Builds the app's ongoing notifications (running alarm, tracking) on their own channel.
 */
public class NotificationBuilder {
    private static final String CHANNEL_ID = "safealert_service";

    private final Context context;

    public NotificationBuilder(Context context) {
        this.context = context;
        // Below API 26 channels don't exist and the builder's channel id is ignored. Creating an
        // existing channel again doesn't duplicate it.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public NotificationCompat.Builder createBuilder(String title, String text) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_centro_not)
                .setContentTitle(title)
                .setContentText(text);
    }
}
