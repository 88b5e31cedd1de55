/*
 * Robolectric tests of start-up and the React package. A normal MainActivity shows a splash titled
 * Box Office, gets Cast receiver id CC1AD845 and replaces the JVM's default uncaught-exception
 * handler. A config that is not JSON keeps the splash, leaves the handler alone and logs a Sentry
 * warning. Two more tests check that AppHost prints every expected native module and view manager,
 * and that the package's NetworkingModule holds an HTTP client other than the shared one.
 */
package com.welravel.boxoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.google.android.gms.cast.framework.CastContext;
import com.welravel.boxoffice.host.AppHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The app's activity, given a res/raw/config that is not JSON. */
    public static class MalformedConfigActivity extends MainActivity {
        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            // The copy shares the base assets, metrics and configuration, so only openRawResource
            // changes. Every raw id, config or not, yields the same cut-off JSON, which ends right
            // after its first key.
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public InputStream openRawResource(int id) {
                    return new ByteArrayInputStream("{\"sentryEndpoint\":".getBytes());
                }
            };
        }
    }

    @Test
    public void startShowsSplashCastReceiverAndInstallsSentryHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Assumes the splash is the content view's first child and the title is the splash's first
        // child; with another layout this line fails with a cast or null error.
        ViewGroup splash = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Box Office", ((TextView) splash.getChildAt(0)).getText().toString());
        assertEquals("CC1AD845", CastContext.getSharedInstance(activity).getCastOptions().getReceiverApplicationId());
        assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
        // The default handler is shared by the whole process, so restoring it keeps it out of
        // later tests, such as malformedConfigOnlyWarns, which asserts the handler it finds is
        // unchanged.
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void malformedConfigOnlyWarns() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        MalformedConfigActivity activity = Robolectric.buildActivity(MalformedConfigActivity.class).setup().get();

        ViewGroup splash = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Box Office", ((TextView) splash.getChildAt(0)).getText().toString());
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
        // Passes only if some entry under tag Sentry has exactly this message. The parse failure
        // must be logged rather than thrown, or setup() above would not have returned.
        assertTrue(ShadowLog.getLogsForTag("Sentry").stream().anyMatch(log -> log.msg.equals("loading app configs error")));
    }

    @Test
    public void packageListRegistersEveryModuleAndView() throws Exception {
        AppHost host = new AppHost();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        host.out = new PrintStream(printed, true);
        host.start();

        String out = printed.toString();
        for (String name : new String[] {"module Networking", "module RNSignature", "module ScreenSystemControl",
                "module ScreenOrientation", "view manager PPVWebView", "module RNUserCredentialStorage",
                "view manager BVLinearGradient"}) {
            // The expected name doubles as the failure message, so a failure names the missing
            // entry.
            assertTrue(name, out.contains(name));
        }
        assertTrue(host.modules.containsKey("Networking"));
    }

    @Test
    public void networkingModuleGetsItsOwnClient() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(Robolectric.setupActivity(MainActivity.class).getApplication());
        NetworkingModule module = null;
        for (ModuleSpec spec : new CustomMainReactPackage().getNativeModules(context)) {
            // Keeps the last spec of type NetworkingModule; if none matches, module stays null and
            // client.get below throws NullPointerException.
            if (spec.getType() == NetworkingModule.class) {
                module = (NetworkingModule) spec.getProvider().get();
            }
        }
        Field client = NetworkingModule.class.getDeclaredField("mClient");
        client.setAccessible(true);
        // Passes only when the module was given a client of its own rather than the provider's
        // shared one.
        assertNotSame(OkHttpClientProvider.getOkHttpClient(), client.get(module));
    }
}
