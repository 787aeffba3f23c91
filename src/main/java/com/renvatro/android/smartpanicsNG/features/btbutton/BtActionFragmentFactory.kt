/*
 * Maps a button type to its pairing screen. 0 is first replaced by the configured button type.
 * Types 1, 3 and 4 get fragments. Type 2 starts its own activity as a side effect and returns
 * null, as does any other type.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton

import android.content.Intent
import androidx.fragment.app.Fragment
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication

/**
 * The pairing screen of a button type: 3 Garnet, 4 PrideRen; 0 the dealer's own (its button type), as Settings'
 * panic-button row opens it: 1 Flic, 2 V.ALRT (an activity of its own, started here; no fragment), none for others.
 */
object BtActionFragmentFactory {
    @JvmStatic
    fun create(btActionSelectedId: Int): Fragment? {
        val type = if (btActionSelectedId == 0) RenvaTroApplication.getAppSettings().buttonType else btActionSelectedId
        val app = RenvaTroApplication.getInstance()
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        if (type == 2) app.startActivity(Intent(app, ValrtScanActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return when (type) {
            1 -> ConfigurationActivity()
            3, 4 -> BtButtonFragment.newInstance(type)
            else -> null
        }
    }
}
