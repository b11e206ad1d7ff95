/*
 * Part of the host stand-in: Robolectric hosts the app here. This runner leaves the replacement
 * servers (package stubs.server) to the system class loader, so they start once per JVM and keep
 * their state across every sandbox, and ends each test as the app's process would end (Host.settle).
 */
package stubs.host;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class GapTestRunner extends RobolectricTestRunner {

    public GapTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** Lets Host end what the app left running before Robolectric resets for the next test. */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Host.class.getName()).getMethod("settle").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server")
                .build();
    }
}
