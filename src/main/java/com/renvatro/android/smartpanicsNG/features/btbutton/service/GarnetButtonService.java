package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import android.content.Intent;

/** Service of the Garnet button; no vendor library is at hand, so it only starts and stops. */
public class GarnetButtonService extends ButtonService {
    @Override
    void listen(Intent intent) {
    }
}
