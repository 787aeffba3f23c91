/*
 * Swaps two images on the given HomeActivity, the notification-center icon and the navigation
 * button, between an "on" drawable when the Boolean result reports unread notifications and a
 * plain drawable when it does not.
 */
package com.renvatro.android.smartpanicsNG.features.home

import com.smartpanics.android.safealert.R
import th.ViewUtils

class NotificationIconListener(private val activity: HomeActivity) : HomeActivity.BooleanCallback {
    override fun onResult(hasUnreadNotifications: Boolean) {
        if (hasUnreadNotifications) {
            ViewUtils.setImage(activity.imgNotifCenter, R.drawable.ic_centro_not_on)
            ViewUtils.setImage(activity.buttonNavView, R.drawable.menu_notif)
        } else {
            ViewUtils.setImage(activity.imgNotifCenter, R.drawable.ic_centro_not)
            ViewUtils.setImage(activity.buttonNavView, R.drawable.menu)
        }
    }
}
