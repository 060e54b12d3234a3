/*
 * Detects the runtime once, when the class loads, and exposes platform-specific behaviour through
 * a single shared instance. Android is chosen when android.os.Build loads and SDK_INT is nonzero,
 * Java8 when java.util.Optional exists, and the base Platform otherwise. Subclasses override how
 * the adapter factory is picked, the default callback executor, and support for interface default
 * methods. The base class has no callback executor, reports no method as default, and refuses to
 * invoke one.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

public class Platform {

    /**
     * Initialised during class loading, so detection runs once and every get() returns the same
     * object.
     */
    public static final Platform PLATFORM = findPlatform();

    public static Platform get() {

        return PLATFORM;
    }

    public static Platform findPlatform() {

        try {
            // 若有此类则是Android环境
            Class.forName("android.os.Build");

            // A loadable Build class with SDK_INT equal to 0 falls through to the Java 8 check.
            if (Build.VERSION.SDK_INT != 0) return new Android();

        } catch (ClassNotFoundException ignored) {
            // 若无此类跳过
        }

        try {
            Class.forName("java.util.Optional");

            return new Java8();
        } catch (ClassNotFoundException ignored) {
        }

        return new Platform();
    }

    /**
     * Without an executor the shared DefaultAdapterFactory.INSTANCE is returned; with one, a new
     * ExecutorAdapterFactory wraps it.
     */
    public Adapter.Factory defaultAdapterFactory(@Nullable Executor executor) {
        return executor != null ? new ExecutorAdapterFactory(executor) : DefaultAdapterFactory.INSTANCE;
    }

    @Nullable
    public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object object, @Nullable Object... args) throws Throwable {

        // The base platform does not support invoking default methods, so every call here throws.
        throw new UnsupportedOperationException();
    }

    @Nullable
    public Executor defaultCallbackExecutor() {
        return null;
    }

    public boolean isDefaultMethod(Method method) {
        return false;
    }

    public static class Android extends Platform {

        @Override
        public Adapter.Factory defaultAdapterFactory(@Nullable Executor executor) {
            // Android requires an executor and fails with AssertionError on null; its own
            // defaultCallbackExecutor never returns null.
            if (executor == null) {
                throw new AssertionError();
            }
            return new ExecutorAdapterFactory(executor);
        }

        /**
         * Posts each task to a Handler bound to the main Looper, so tasks run on the main thread
         * in posting order and are queued even when execute is called from the main thread.
         */
        public static class MainThreadExecutor implements Executor {

            public final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        }

        @Override
        public Executor defaultCallbackExecutor() {
            // A new executor and Handler are created on each call.
            return new MainThreadExecutor();
        }
    }

    @IgnoreJRERequirement
    public static class Java8 extends Platform {

        @Override
        public boolean isDefaultMethod(Method method) {
            return method.isDefault();
        }

        @Override
        public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object proxy, @Nullable Object... args) throws Throwable {
            // Reflectively opens a private Lookup constructor to obtain a lookup for
            // declaringClass, then uses unreflectSpecial so the interface's own default body runs
            // instead of being dispatched back through the proxy. The proxy is bound as the
            // receiver and args are passed through.
            Constructor<MethodHandles.Lookup> constructor = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, int.class);
            constructor.setAccessible(true);
            return constructor.newInstance(declaringClass, -1).unreflectSpecial(method, declaringClass).bindTo(proxy).invokeWithArguments(args);
        }
    }
}
