/*
 * Static factory that returns AppProviders' Crashlytics instance; Dagger's
 * checkNotNullFromProvides throws if it is null.
 */
package app.di;

public final class CrashlyticsProvider implements provider.InstanceFactory {
    public static com.google.firebase.crashlytics.FirebaseCrashlytics provideCrashlytics(AppProviders instance) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCrashlytics());
    }
}
