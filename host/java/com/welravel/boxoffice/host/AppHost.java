// The start command's example: it does the React Native host's part, which JavaScript does in the
// real app (the JavaScript engine and native bridge cannot load on the JVM). It starts the app under
// Robolectric, builds every package of MainApplication's list, prints the native modules with their
// @ReactMethod names and the view managers, then runs calls read from a file (system property
// host.calls) or standard input, one a line:
//   Module.method <json array of arguments>     a Promise argument prints resolve or reject
//   view Manager <json props>                   creates the view and applies the props
//   command Manager <name> <json array>         sends a command to the manager's last view
//   wait <ms>                                   lets time pass: started services run, the main looper's clock advances
// Events sent to JavaScript (RCTDeviceEventEmitter) are printed as they come.
package com.welravel.boxoffice.host;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.cast.framework.CastContext;
import com.welravel.boxoffice.MainActivity;
import com.welravel.boxoffice.MainApplication;
import com.welravel.stubs.AndroidKeyStoreProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /**
     * Every transcript line goes through this stream, including the resolve, reject and event
     * lines printed by the bridge proxies, so replacing it redirects all output.
     */
    public PrintStream out = System.out;
    public Activity activity;
    public ReactApplicationContext reactContext;
    /**
     * Keyed by each module's getName(), which is what a "Module.method" line looks up; insertion
     * order is registration order, and a later module with the same name replaces the earlier one.
     */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    /**
     * Keyed by getName(); both "view" and "command" lines find their manager here by that name.
     */
    public final Map<String, ViewManager> managers = new LinkedHashMap<>();
    /**
     * Holds one view per manager name: a second "view" line for the same manager replaces the
     * entry, so "command" always reaches the most recently created view.
     */
    public final Map<String, View> views = new LinkedHashMap<>();
    /**
     * The last printed orientation and system UI snapshot; call() compares against it so the state
     * is printed only when a call changed it.
     */
    private String activityState;

    /**
     * An empty first argument counts as none, leaving host.calls unset so run() reads standard
     * input instead of a file.
     */
    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty()) {
            System.setProperty("host.calls", args[0]);
        }
        run(AppHost.class);
    }

    /** Runs an example's @Test methods under Robolectric, prints any failure and exits with the result. */
    static void run(Class<?> example) {
        // JUnitCore runs the class's @Test methods through the @RunWith runner, so Robolectric
        // sets up the Android environment before each one.
        Result result = new JUnitCore().run(example);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed; an exception escaping run(), such as
        // one from start(), makes it 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // start() has to finish before any line is read, because call() relies on activity,
        // reactContext and the filled maps.
        start();
        String calls = System.getProperty("host.calls");
        try (BufferedReader in = new BufferedReader(calls == null
                ? new InputStreamReader(System.in) : new FileReader(calls))) {
            // Blank lines are skipped, and only a '#' in the very first column marks a comment
            // line, since that check uses the untrimmed line.
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    out.println("> " + line);
                    try {
                        call(line.trim());
                    } catch (Exception e) {
                        // Reflective calls wrap a module's exception in InvocationTargetException;
                        // unwrapping it prints the module's own error, and the loop goes on with
                        // the next line.
                        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                        out.println("error " + cause);
                    }
                }
            }
        }
    }

    /** Starts the app as Android would and registers every package as React Native would. */
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        // Android grants the manifest's normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the text printed next is what the first screen shows.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // texts() collects every TextView's text depth-first, so the list follows the view tree's
        // order.
        out.println("activity " + activity.getClass().getSimpleName() + " shows: " + texts(activity.getWindow().getDecorView()));
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            // Keeps warnings and worse (Log.WARN and above), except those tagged OverlayConfig,
            // from everything logged while the activity started.
            if (log.type >= Log.WARN && !log.tag.equals("OverlayConfig")) {
                out.println("log " + log.tag + ": " + log.msg + (log.throwable == null ? "" : " (" + log.throwable + ")"));
            }
        }
        out.println("cast receiver id: " + CastContext.getSharedInstance(activity).getCastOptions().getReceiverApplicationId());
        // The baseline is taken after startup, so call() prints only the changes the calls
        // themselves cause.
        activityState = activityState();
        MainApplication app = (MainApplication) activity.getApplication();
        reactContext = new ReactApplicationContext(app);
        // The context is given a proxy instead of a real CatalystInstance: JS module lookups
        // through it return printing proxies, and work queued on its threads runs at once.
        reactContext.initializeWithInstance(proxy(CatalystInstance.class));
        // Resuming with the activity lets modules that ask the context for the current activity
        // get this one.
        reactContext.onHostResume(activity);
        // The display metrics and the choreographer singleton are both set up before any package
        // is built, so modules and managers that read them during construction find them ready.
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(reactContext);
        ReactChoreographer.initialize();
        for (ReactPackage reactPackage : app.createAdditionalReactPackages()) {
            out.println("package " + reactPackage.getClass().getName());
            if (reactPackage instanceof LazyReactPackage) {
                // Each spec is built and registered as React Native does; one whose library is not on the JVM stays listed.
                for (ModuleSpec spec : ((LazyReactPackage) reactPackage).getNativeModules(reactContext)) {
                    // The printed name comes from @ReactModule when the type has it, otherwise
                    // from the simple class name; this lets a module that fails to build still be
                    // listed.
                    ReactModule info = (ReactModule) spec.getType().getAnnotation(ReactModule.class);
                    String name = info != null ? info.name() : spec.getType().getSimpleName();
                    String built;
                    try {
                        // The provider builds the module only now, so a missing class surfaces
                        // here as a LinkageError; catching it lets the package's other modules
                        // still register.
                        NativeModule module = spec.getProvider().get();
                        modules.put(module.getName(), module);
                        built = module.getClass().getName();
                    } catch (RuntimeException | LinkageError e) {
                        built = "not built: " + e;
                    }
                    out.println("  module " + name + " " + reactMethods(spec.getType()) + " <- " + built);
                }
            } else {
                // Non-lazy packages build all their modules in one call, and a failure here is not
                // caught, so it aborts start().
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    modules.put(module.getName(), module);
                    out.println("  module " + module.getName() + " " + reactMethods(module.getClass()));
                }
            }
            try {
                // The list is raw, hence the casts; a NoClassDefFoundError skips this package's
                // remaining managers but not later packages.
                for (Object manager : reactPackage.createViewManagers(reactContext)) {
                    managers.put(((ViewManager) manager).getName(), (ViewManager) manager);
                    out.println("  view manager " + ((ViewManager) manager).getName());
                }
            } catch (NoClassDefFoundError e) {
                out.println("  view managers: (need " + e.getMessage() + ")");
            }
        }
    }

    /** Runs one call as JavaScript would make it. */
    public void call(String line) throws Exception {
        // At most three pieces, so JSON in the third keeps its spaces: "command Video seek [5]"
        // gives "command", "Video", "seek [5]".
        String[] words = line.split(" ", 3);
        if (words[0].equals("wait")) {
            // Time passes in 100 ms steps: "wait 250" gives steps of 100, 100 and 50. Each step
            // first runs services started since the last step, then advances the main looper, then
            // sleeps 10 ms so background threads get real time.
            for (long left = Long.parseLong(words[1]); left > 0; left -= 100) {
                for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
                    // Robolectric only records startService intents; each one is turned back into
                    // its component class, created and given onStartCommand with flags 0 and start
                    // id 1.
                    Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1);
                }
                ShadowLooper.idleMainLooper(Math.min(left, 100), TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } else if (words[0].equals("view")) {
            ViewManager manager = managers.get(words[1]);
            View view = manager.createView(new ThemedReactContext(reactContext, activity), null);
            // Missing props mean "{}"; fromJson turns every JSON number into a double, as a
            // JavaScript number would arrive.
            manager.updateProperties(view, new ReactStylesDiffMap((ReadableMap) fromJson(new JSONObject(words.length > 2 ? words[2] : "{}"))));
            views.put(words[1], view);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
            out.println("view " + view.getClass().getSimpleName() + " " + pixels(view));
        } else if (words[0].equals("command")) {
            // The third piece splits into the command name and its optional JSON array; the
            // manager's commands map turns the name into the integer id that receiveCommand
            // expects.
            String[] rest = words[2].split(" ", 2);
            ViewManager manager = managers.get(words[1]);
            Integer id = (Integer) manager.getCommandsMap().get(rest[0]);
            manager.receiveCommand(views.get(words[1]), id, (ReadableArray) fromJson(new JSONArray(rest.length > 1 ? rest[1] : "[]")));
        } else {
            // For "Storage.get [\"k\"]" the target is Storage and get, and the arguments are the
            // text after the first word, or [] when there is none.
            String[] target = words[0].split("\\.");
            NativeModule module = modules.get(target[0]);
            JSONArray args = new JSONArray(line.length() > words[0].length() ? line.substring(words[0].length()).trim() : "[]");
            // Every public @ReactMethod with that name is invoked, so overloads all run; if none
            // matches, the line does nothing and prints nothing.
            for (Method method : module.getClass().getMethods()) {
                if (method.getName().equals(target[1]) && method.isAnnotationPresent(ReactMethod.class)) {
                    method.invoke(module, arguments(method.getParameterTypes(), args));
                }
            }
        }
        // After every line, pending main-looper work runs; then any activities the call started
        // are printed, and so is the activity state if it changed.
        ShadowLooper.idleMainLooper();
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            out.println("started activity: " + started);
        }
        if (!activityState().equals(activityState)) {
            out.println(activityState = activityState());
        }
    }

    private String activityState() {
        return "activity: requestedOrientation=" + activity.getRequestedOrientation()
                + " systemUiVisibility=" + activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    /**
     * Promise parameters get a fresh printing proxy and use no JSON element, while every other
     * parameter takes the next element in order: for (String, Promise) with ["a"], values become
     * "a" and the proxy. Too few elements make JSONArray throw, and the line is reported as an
     * error.
     */
    private Object[] arguments(Class<?>[] types, JSONArray args) throws Exception {
        Object[] values = new Object[types.length];
        for (int i = 0, j = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                values[i] = proxy(Promise.class);
            } else if (types[i] == boolean.class) {
                values[i] = args.getBoolean(j++);
            } else if (types[i] == int.class) {
                values[i] = args.getInt(j++);
            } else if (types[i] == double.class) {
                values[i] = args.getDouble(j++);
            } else {
                // Any other type goes through fromJson, and a JSON null becomes a Java null; the
                // element is used up either way.
                values[i] = args.isNull(j) ? null : fromJson(args.get(j));
                j++;
            }
        }
        return values;
    }

    /**
     * Converts recursively: objects become JavaOnlyMap, arrays become JavaOnlyArray, numbers
     * become doubles, JSONObject.NULL becomes null, and strings and booleans pass through. For
     * {"a":[1,null]} the result is a map whose "a" holds the array [1.0, null].
     */
    static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JavaOnlyMap map = new JavaOnlyMap();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = fromJson(((JSONObject) json).get(key));
                if (value == null) {
                    map.putNull(key);
                } else if (value instanceof Number) {
                    map.putDouble(key, ((Number) value).doubleValue());
                } else if (value instanceof Boolean) {
                    map.putBoolean(key, (Boolean) value);
                } else if (value instanceof String) {
                    map.putString(key, (String) value);
                } else if (value instanceof JavaOnlyMap) {
                    map.putMap(key, (JavaOnlyMap) value);
                } else {
                    // Only a JavaOnlyArray is left here, since fromJson returns nothing else
                    // besides the kinds tested above.
                    map.putArray(key, (JavaOnlyArray) value);
                }
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                Object item = fromJson(((JSONArray) json).get(i));
                items.add(item instanceof Number ? (Object) ((Number) item).doubleValue() : item);
            }
            return JavaOnlyArray.from(items);
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** Stands in for the bridge: promises and JS modules print what reaches JavaScript, queued work runs at once. */
    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type) {
        // Dispatches on the method name alone. getJSModule returns a proxy of the requested
        // interface, so its emit calls print; queue-configuration and *QueueThread getters return
        // proxies; runOnQueue runs the task on the calling thread; isOnThread answers true; other
        // boolean methods answer false, and everything else answers null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            String name = method.getName();
            if (name.equals("getJSModule")) {
                return proxy((Class<?>) args[0]);
            } else if (name.equals("getReactQueueConfiguration")) {
                return proxy(ReactQueueConfiguration.class);
            } else if (name.endsWith("QueueThread")) {
                return proxy(MessageQueueThread.class);
            } else if (name.equals("runOnQueue")) {
                ((Runnable) args[0]).run();
            } else if (name.equals("isOnThread")) {
                return true;
            } else if (name.equals("resolve") || name.equals("reject")) {
                out.println(name + " " + describe(args));
            } else if (name.equals("emit")) {
                out.println("event " + describe(args));
            } else if (name.equals("toString")) {
                // Gives the proxy a readable name when it is printed or concatenated.
                return type.getSimpleName();
            } else if (method.getReturnType() == boolean.class) {
                return false;
            }
            return null;
        });
    }

    /**
     * A null argument array, as for a method with no parameters, gives an empty string; throwables
     * print as "Class: message".
     */
    private static String describe(Object[] args) {
        List<String> parts = new ArrayList<>();
        for (Object arg : args == null ? new Object[0] : args) {
            parts.add(arg instanceof Throwable ? arg.getClass().getSimpleName() + ": " + ((Throwable) arg).getMessage() : String.valueOf(arg));
        }
        return String.join(" ", parts);
    }

    /**
     * getMethods() throws NoClassDefFoundError when a signature names a class not on the class
     * path, so that case returns a one-item note instead of names; otherwise the names come back
     * sorted alphabetically.
     */
    private static List<String> reactMethods(Class<?> type) {
        List<String> names = new ArrayList<>();
        Method[] methods;
        try {
            methods = type.getMethods();
        } catch (NoClassDefFoundError e) {
            // Its library (e.g. Fresco for images) is not on the JVM's class path.
            return List.of("(needs " + e.getMessage() + ")");
        }
        for (Method method : methods) {
            if (method.isAnnotationPresent(ReactMethod.class)) {
                names.add(method.getName());
            }
        }
        names.sort(null);
        return names;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Lays the view out at 100x100 and reads the colours drawn near its top-left corner, middle and bottom-left corner. */
    public static String pixels(View view) {
        // Measured exactly at 100x100 and laid out at the origin; the samples at (2,1), (50,50)
        // and (2,98) print as ARGB hex, so opaque white shows as #FFFFFFFF and nothing drawn shows
        // as #00000000.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return String.format("top=#%08X middle=#%08X bottom=#%08X", bitmap.getPixel(2, 1), bitmap.getPixel(50, 50), bitmap.getPixel(2, 98));
    }
}
