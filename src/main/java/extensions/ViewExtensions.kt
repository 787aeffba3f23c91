/*
 * Extension functions that forward to th.ViewUtils, plus a coroutine loop that advances a
 * ViewPager2 page by page.
 */
package extensions

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import th.ViewUtils

/** Kotlin face of th.ViewUtils. */
fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

fun ImageView.setImage(resId: Int) = ViewUtils.setImage(this, resId)

/** Turns the pages every intervalMs, wrapping to the first, while the scope lives. */
fun ViewPager2.autoScroll(scope: LifecycleCoroutineScope, intervalMs: Long) {
    // launchWhenResumed pauses the loop while the lifecycle is below RESUMED and cancels it on
    // destroy, which ends the isActive loop.
    scope.launchWhenResumed {
        while (isActive) {
            delay(intervalMs)
            // The count is read on every tick, so pages added or removed in between are seen; with
            // no pages the current page stays put. Example: 3 pages, on page 2, moves to (2 + 1) %
            // 3 = 0.
            val count = adapter?.itemCount ?: 0
            if (count > 0) currentItem = (currentItem + 1) % count
        }
    }
}
