/*
 * Renders the home-screen widget's five alert buttons from app settings. onReceive routes widget
 * update broadcasts straight to onUpdate, which applies the stored language, then for each widget
 * id builds fresh RemoteViews, starts asynchronous image loads from the button URLs captured at
 * construction, wires click broadcasts to WidgetReceiver, and sets label, color and visibility per
 * button status before pushing the views. Each button's status acts on its own: 1 attaches a click
 * intent, 2 swaps in a disabled background color, and 0 hides it; any other value leaves it
 * visible with its configured color and no click action.
 */
package com.renvatro.android.smartpanicsNG.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.AppSettings;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.receiver.WidgetReceiver;

import app.config3.ServerSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Locale;

public final class WidgetProvider extends AppWidgetProvider {

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    /**
     * Button image URLs, read once from preferences in the constructor; later preference changes
     * are not seen by this instance.
     */
    private final ServerSettings urlButtonAlarm;

    /**
     * Fixed background for status-2 buttons, parsed from a hex string on each call.
     */
    private final int getDisabledColor() {
        return Color.parseColor("#8C9294");
    }

    /**
     * Changes the locale of the context's own resources so later getString calls in onUpdate use
     * the chosen language; an empty code leaves the configuration untouched.
     */
    private final void applyLocale(Context context, String languageCode) {
        if (languageCode.length() > 0) {
            Locale locale = new Locale(languageCode);
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.setLocale(locale);
            res.updateConfiguration(conf, dm);
        }

    }

    /**
     * Loads imageUrl as a bitmap into view buttonId of views, and the target updates only
     * widgetId. The request is sized to 300 by 300 pixels and shows a placeholder drawable while
     * loading and an error drawable if loading fails. Using the application context scopes the
     * request to the application rather than to the receiver's context.
     */
    private final void loadButtonImage(Context context, int buttonId, String imageUrl, RemoteViews views, int widgetId) {
        int[] allWidgetIds = new int[]{widgetId};
        WidgetImageTarget awt = new WidgetImageTarget(context, buttonId, views, allWidgetIds);
        BaseRequestOptions baseRequestOptions = (new RequestOptions()).override(300, 300).placeholder(R.drawable.ic_error_command).error(R.drawable.ic_error_outline_black_36dp);
        RequestOptions options = (RequestOptions)baseRequestOptions;
        Glide.with(context.getApplicationContext()).asBitmap().load(imageUrl).apply(options).into(awt);
    }

    /**
     * Skips the load for an empty URL, so that view keeps whatever the layout defines.
     */
    private final void loadButtonImageIfUrl(Context context, int imageViewRedId, String url, RemoteViews remoteViews, int appWidgetId) {
        if (url.length() > 0) {
            loadButtonImage(context, imageViewRedId, url, remoteViews, appWidgetId);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // May be null; onUpdate is then given an empty array, so no widget is redrawn.
        int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
        String action = intent.getAction();
        if (action != null) {
            // The hash picks a candidate case and equals confirms the exact action; any other
            // action, or a different string with the same hash, falls through to super.onReceive.
            switch(action.hashCode()) {
                case 1619576947:
                    if (action.equals("android.appwidget.action.APPWIDGET_UPDATE")) {
                        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                        this.onUpdate(context, widgetManager, widgetIds == null ? new int[0] : widgetIds);
                        return;
                    }
                default:
            }
        }

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Re-applies the currently stored language through the application before its code is
        // read.
        RenvaTroApplication.getInstance().setLanguage(RenvaTroApplication.getInstance().getLanguage());
        String languageCode = RenvaTroApplication.getInstance().getLanguage().getCode();
        this.applyLocale(context, languageCode);
        int[] widgetIds = appWidgetIds;
        int count = appWidgetIds.length;

        // An empty id array runs the loop zero times, so nothing is updated.
        for(int index = 0; index < count; ++index) {
            int appWidgetId = widgetIds[index];
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
            // The getUser, getPassword, getServer, getToken and getDomain values serve as image
            // URLs for ivPanic, icon_fire_widget, ivEstoyAqui, ivEnCamino and ivAsistencia in that
            // order. Loads finish asynchronously and update the widget through their own target.
            String url = this.urlButtonAlarm.getUser();
            loadButtonImageIfUrl(context, R.id.ivPanic, url, remoteViews, appWidgetId);
            url = this.urlButtonAlarm.getPassword();
            loadButtonImageIfUrl(context, R.id.icon_fire_widget, url, remoteViews, appWidgetId);
            url = this.urlButtonAlarm.getServer();
            loadButtonImageIfUrl(context, R.id.ivEstoyAqui, url, remoteViews, appWidgetId);
            url = this.urlButtonAlarm.getToken();
            loadButtonImageIfUrl(context, R.id.ivEnCamino, url, remoteViews, appWidgetId);
            url = this.urlButtonAlarm.getDomain();
            loadButtonImageIfUrl(context, R.id.ivAsistencia, url, remoteViews, appWidgetId);
            AppSettings configData = RenvaTroApplication.getAppSettings();
            PendingIntent pendingIntent;
            Intent i;
            // Button status: 1 = clickable, 2 = shown greyed out, 0 = hidden
            if (configData.getSosStatus() == 1) {
                i = new Intent(context, WidgetReceiver.class);
                i.setAction("com.smartpanics.android.safealert.action.SmartPanicsSosIntent");
                // The request code 0 is shared, so the
                // intents differ only by action, which keeps them distinct.
                pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.widget_sos_button, pendingIntent);
            }

            // An empty SOS name falls back to the panic string, which follows the locale applied
            // above.
            CharSequence sosLabel = configData.getSosName();
            CharSequence sosText;
            if (sosLabel.length() > 0) {
                sosText = configData.getSosName();
            } else {
                sosText = context.getString(R.string.panic);
            }

            remoteViews.setTextViewText(R.id.txtWidgetSos, sosText);
            if (configData.getFireStatus() == 1) {
                i = new Intent(context, WidgetReceiver.class);
                i.setAction("com.smartpanics.android.safealert.action.SmartPanicsFireIntent");
                pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.widget_fire_button, pendingIntent);
            }

            if (configData.getAssistanceStatus() == 1) {
                i = new Intent(context, WidgetReceiver.class);
                i.setAction("com.smartpanics.android.safealert.action.SmartPanicsAssistanceIntent");
                pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.widget_assistance_button, pendingIntent);
            }

            if (configData.getOnMyWayStatus() == 1) {
                i = new Intent(context, WidgetReceiver.class);
                i.setAction("com.smartpanics.android.safealert.action.SmartPanicsSosTimerIntent");
                pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.widget_sos_timer_button, pendingIntent);
            }

            if (configData.getIAmHereStatus() == 1) {
                i = new Intent(context, WidgetReceiver.class);
                i.setAction("com.smartpanics.android.safealert.action.SmartPanicsIamHereIntent");
                pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.widget_i_am_here_button, pendingIntent);
            }

            // Example: status 2 gives the disabled color and, since only status 1 attaches an
            // intent, no click action; status 1 or 0 uses the configured color, though 0 also
            // hides the button below.
            remoteViews.setInt(R.id.widget_sos_button, "setBackgroundColor", configData.getSosStatus() == 2 ? this.getDisabledColor() : configData.getSosColor());
            remoteViews.setInt(R.id.widget_fire_button, "setBackgroundColor", configData.getFireStatus() == 2 ? this.getDisabledColor() : configData.getFireColor());
            remoteViews.setInt(R.id.widget_assistance_button, "setBackgroundColor", configData.getAssistanceStatus() == 2 ? this.getDisabledColor() : configData.getAssistanceColor());
            remoteViews.setInt(R.id.widget_sos_timer_button, "setBackgroundColor", configData.getOnMyWayStatus() == 2 ? this.getDisabledColor() : configData.getOnMyWayColor());
            remoteViews.setInt(R.id.widget_i_am_here_button, "setBackgroundColor", configData.getIAmHereStatus() == 2 ? this.getDisabledColor() : configData.getIAmHereColor());
            // Status 0 hides the button completely.
            remoteViews.setViewVisibility(R.id.widget_sos_button, configData.getSosStatus() == 0 ? View.GONE : View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_fire_button, configData.getFireStatus() == 0 ? View.GONE : View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_assistance_button, configData.getAssistanceStatus() == 0 ? View.GONE : View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_sos_timer_button, configData.getOnMyWayStatus() == 0 ? View.GONE : View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_i_am_here_button, configData.getIAmHereStatus() == 0 ? View.GONE : View.VISIBLE);
            // Pushes the fully built views; image loads started earlier may update the same widget
            // again when they complete.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }

    }

    /**
     * Runs when the system creates the provider and reads the button URL settings from application
     * preferences at that moment.
     */
    public WidgetProvider() {
        ServerSettings buttonUrls = RenvaTroApplication.getPreferences().getButtons();
        this.urlButtonAlarm = buttonUrls;
    }

    /**
     * Holds no state; its public constructor ignores the marker argument and delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
