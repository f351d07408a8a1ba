package com.talvatec.funning.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.server.FunServer;

/**
 * Robolectric with the backend stand-in running on this machine: the server is started before the app and is
 * loaded outside the sandbox (with Gson, which its API uses), so tests and the app see one server and its state.
 */
public class FunTestRunner extends RobolectricTestRunner {

    public FunTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        FunServer.get();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.server")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
