package permissions

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import xg.RequestMode

/** Whether the signed-in user may use requests of a given kind. */
object PermissionChecker {

    /** USER requests need a stored session (its token authorises them); ADMIN and HYBRID use the app's own. */
    fun isAllowed(mode: RequestMode): Boolean =
        mode != RequestMode.USER || !RenvaTroApplication.getSession().token.isNullOrEmpty()
}
