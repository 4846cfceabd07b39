/*
 * onCreate resets in a fixed order: first the statics, then the lifecycle-process state, and then
 * the app's own onCreate, which finds a fresh process. The first call records the value of every
 * non-final static field of the compiled classes found under target/classes, and each later call
 * writes those values back. A failure in either reset is rethrown as IllegalStateException, so the
 * test fails at start instead of running on stale state.
 */
package org;

import android.content.pm.ProviderInfo;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The host's part, not the app's: Robolectric uses this in place of GlobalApplication in every
 * test. Robolectric keeps one class loader across tests, so before the real onCreate runs this
 * puts the app's static fields back to their first values, and it installs the lifecycle-process
 * provider that a device would create from the manifest, with its process-wide state reset.
 */
public class TestGlobalApplication extends GlobalApplication {
    private static Map<Field, Object> firstValues;

    @Override
    public void onCreate() {
        resetStatics();
        resetProcessLifecycle();
        super.onCreate();
    }

    private static void resetStatics() {
        try {
            if (firstValues == null) {
                firstValues = new LinkedHashMap<>();
                // The path is resolved against the working directory, so tests must run from the
                // module root.
                Path root = new File("target/classes").toPath();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String name = root.relativize(file).toString();
                        if (!name.endsWith(".class") || !(name.startsWith("org/") || name.startsWith("com/proxy/")
                                || name.startsWith("com/google/android/gms/"))) {
                            continue;
                        }
                        // Passing false loads the class without initializing it, but the field
                        // read below initializes it. The recorded value is therefore the one after
                        // the static initializer; for example, org/norvevia/VideoBiz.class becomes
                        // org.norvevia.VideoBiz.
                        Class<?> type = Class.forName(name.replace('/', '.').replace(".class", ""), false,
                                TestGlobalApplication.class.getClassLoader());
                        for (Field field : type.getDeclaredFields()) {
                            int modifiers = field.getModifiers();
                            // Final fields are skipped because they cannot be set back.
                            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                                field.setAccessible(true);
                                firstValues.put(field, field.get(null));
                            }
                        }
                    }
                }
            } else {
                // Writes back the same objects that were recorded, so a recorded list or map keeps
                // any contents added to it since.
                for (Map.Entry<Field, Object> entry : firstValues.entrySet()) {
                    entry.getKey().set(null, entry.getValue());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void resetProcessLifecycle() {
        try {
            // Clearing sInitialized lets LifecycleDispatcher register again when the provider is
            // attached below.
            Field initialized = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
            initialized.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
            // The owner is a process-wide singleton. Its counters and flags go back to those of a
            // process with no activity started, and a new registry drops the observers left by
            // earlier tests.
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            set(owner, "mStartedCounter", 0);
            set(owner, "mResumedCounter", 0);
            set(owner, "mPauseSent", true);
            set(owner, "mStopSent", true);
            set(owner, "mRegistry", new LifecycleRegistry(owner));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // attachInfo runs the provider's onCreate, which sets up the dispatcher and the owner with
        // this application.
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".lifecycle-process";
        new ProcessLifecycleOwnerInitializer().attachInfo(this, info);
    }

    /**
     * Looks up the field on the object's exact class only, not on its superclasses.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
