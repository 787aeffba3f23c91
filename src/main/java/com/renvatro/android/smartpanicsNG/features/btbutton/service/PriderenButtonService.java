package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import android.content.Intent;

/** Service of the PrideRen beacon button; no vendor library is at hand, so it only starts and stops. */
public class PriderenButtonService extends ButtonService {
    @Override
    void listen(Intent intent) {
    }
}
