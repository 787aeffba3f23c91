package com.renvatro.android.smartpanicsNG.features.btbutton.service;

/** Service of the PrideRen beacon button (type 4). */
public class PriderenButtonService extends BeaconButtonService {
}
