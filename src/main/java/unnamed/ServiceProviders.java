/*
 * Builds fixed one-element iterators of coroutine service implementations by constructing each
 * instance directly. Both methods follow the same pattern and share no state.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/**
 * Supplies the service providers directly instead of looking them up through ServiceLoader.
 */
public final class ServiceProviders {

    public static Iterator loadExceptionHandlers() {
        try {
            // A new handler is created on each call, and the iterator yields exactly one element.
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            // Any Throwable, including class-loading Errors, is rethrown as
            // ServiceConfigurationError with its message and cause kept.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator loadMainDispatcherFactories() {
        try {
            // Same pattern as the handler loader: one new factory per call, with failures
            // converted below.
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()})
                    .iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
