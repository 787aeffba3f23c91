/*
 * Connects the shared beacon radio to the button flow. listen registers this service with the
 * radio on every start that is not a stop. Every sighting from the scan is posted as an event for
 * the pairing list. A press counts only when its name equals the stored button address. onDestroy
 * unregisters from the radio before the base teardown.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import beacon.BeaconRadio;
import device.DeviceInfo;
import util.clock.PrideRen;

/**
 * Base of the Garnet and PrideRen button services, over their radio: each beacon the scan sees is
 * posted for the pairing list (a PrideRen event), and a press of the paired button is a press.
 */
abstract class BeaconButtonService extends ButtonService implements BeaconRadio.Listener {
    @Override
    protected void listen(Intent intent) {
        BeaconRadio.listen(this);
    }

    @Override
    public void onBeaconSeen(String name) {
        EventBus.getDefault().post(new PrideRen(name));
    }

    @Override
    public void onButtonPressed(String name) {
        if (name.equals(DeviceInfo.btButtonAddress())) ButtonPress.pressed(this);
    }

    @Override
    public void onDestroy() {
        BeaconRadio.stop(this);
        super.onDestroy();
    }
}
