package com.talvatec.funning.android;

import com.orhanobut.logger.Logger;
import java.lang.reflect.Method;
import org.greenrobot.eventbus.EventBus;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import standin.server.FunServer;

/**
 * Robolectric with the backend stand-in running on this machine: the server is started before the app and is
 * loaded outside the sandbox (with Gson, which its API uses), so tests and the app see one server and its state.
 * Each test's app is a new process: what the app's libraries keep for the whole process ends with the test.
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

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return ProcessEnd.class;
    }

    /**
     * The end of the test's app process for the libraries' process-wide state that would otherwise pass to the
     * next test's app in this JVM: the log adapters its onCreate adds (each one formats every later log line) and
     * the EventBus with its screens, never destroyed, as subscribers (each one answers every later event).
     */
    public static class ProcessEnd extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            Logger.clearLogAdapters();
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        }
    }
}
