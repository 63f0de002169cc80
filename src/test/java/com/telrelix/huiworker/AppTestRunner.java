/*
 * Extends Robolectric's runner in two ways. The constructor starts the shared BackendServer once
 * per test class, and every test method's class loader leaves the backend package to the loader
 * that loaded the runner.
 */
package com.telrelix.huiworker;

import com.telrelix.huiworker.backend.BackendServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app's tests under Robolectric against the backend replacement: the server is started
 * before any test, so that ApiHttpClient reads its URLs, and its classes stay outside Robolectric's
 * sandbox, so that tests and the runner share the one server.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        BackendServer.shared();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.telrelix.huiworker.backend")
                .build();
    }
}
