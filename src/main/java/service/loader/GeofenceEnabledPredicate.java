package service.loader;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import model.Geofence;

/**
 * Shared stateless predicate, used through enabledOnly, that accepts a geofence only when
 * getEnabled() returns exactly 1. A value of 0 or any other value is rejected.
 */
final class GeofenceEnabledPredicate extends Lambda<Boolean> implements Function1<Geofence, Boolean> {
    public static final GeofenceEnabledPredicate enabledOnly = new GeofenceEnabledPredicate();

    GeofenceEnabledPredicate() {
        super(1);
    }

    @Override
    public final Boolean invoke(Geofence p) {
        return p.getEnabled() == 1;
    }
}
