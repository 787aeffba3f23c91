/*
 * Static factory that returns a new foreground/background listener from AppProviders; Dagger's
 * checkNotNullFromProvides throws if it is null.
 */
package app.di;

public final class ForegroundListenerProvider implements provider.InstanceFactory {
    public static com.renvatro.android.smartpanicsNG.utils.ForegroundBackgroundListener provideForegroundListener(AppProviders instance) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideForegroundListener());
    }
}
