package com.renvatro.android.smartpanicsNG.features.btbutton.service;

/** Service of the Garnet button (type 3). */
public class GarnetButtonService extends BeaconButtonService {
}
