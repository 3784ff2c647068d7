/*
 * The constructor calls StandInServer.start(), and runChild resets the server's data before each
 * test method. beforeTest clears the non-final object statics of the listed classes, while Random
 * fields and primitive fields keep their values, then sets isFirst to true.
 */
package stubhost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Random;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import stubserver.StandInServer;

/**
 * Host part: Robolectric's runner with the stand-in server up. The server's classes stay outside
 * the sandbox, so every test talks to one server; each test starts from the server's data file.
 * The sandbox is reused between tests, so the app's own statics are set back to their start
 * values before each test, as in a new process.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StandInServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.").build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        for (String name : new String[] {"com.obbero.iEnjoy.datadroid.manager.PoCRequestManager",
                "com.obbero.iEnjoy.model.UserInfoBean", "com.obbero.iEnjoy.model.SearchNearBean",
                "com.obbero.iEnjoy.uitl.MyApplication"}) {
            for (Field field : sandbox.bootstrappedClass(Class.forName(name)).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && field.getType() != Random.class && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        sandbox.bootstrappedClass(Class.forName("com.obbero.iEnjoy.uitl.MyApplication"))
                .getField("isFirst").setBoolean(null, true);
    }

    @Override
    protected void runChild(FrameworkMethod method, RunNotifier notifier) {
        StandInServer.reset();
        super.runChild(method, notifier);
    }
}
