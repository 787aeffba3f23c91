/*
 * Glide target that writes a loaded bitmap into one view of a RemoteViews layout and pushes it to
 * the given widget ids; its ready callback only forwards to AppWidgetTarget.
 */
package com.renvatro.android.smartpanicsNG.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.transition.Transition;

public final class WidgetImageTarget extends AppWidgetTarget {

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
    }


    WidgetImageTarget(Context context, int viewId, RemoteViews remoteViews, int... widgetIds) {
        super(context, viewId, remoteViews, widgetIds);
    }
}
