/*
 * Static factory that asks an AppProviders instance for a connectivity checker bound to the given
 * Context; Dagger's checkNotNullFromProvides throws if the result is null.
 */
package app.di;

import android.content.Context;

public final class ConnectivityCheckerProvider implements provider.InstanceFactory {
    public static location.ConnectivityChecker provideConnectivityChecker(AppProviders instance, Context context) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createConnectivityChecker(context));
    }
}
