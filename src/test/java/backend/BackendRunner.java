package backend;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that keeps the backend replacement outside the sandbox, so one server on a
 * free loopback port serves every test, and points the app at it through `cab.backend`.
 */
public class BackendRunner extends RobolectricTestRunner {

    private static Backend backend;

    public BackendRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("cab.backend", backend.url());
        }
        return backend;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        backend();
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend").build();
    }
}
