package service.loader;

import fj.l_2;

import gj.j_2;

import model.Geofence;

/**
 * Accepts only geofences whose enabled flag equals exactly 1; any other value counts as disabled.
 */
final class GeofenceEnabledPredicate extends j_2<Boolean> implements l_2<Geofence, Boolean> {
    public static final GeofenceEnabledPredicate enabledOnly = new GeofenceEnabledPredicate();

    GeofenceEnabledPredicate() {
        super(1);
    }

    @Override
    public final Boolean a(Geofence p) {
        return p.getEnabled() == 1;
    }
}
