/*
 * Starts Sentry with the sentryEndpoint value from the config JSON. It then installs a default
 * uncaught-exception handler that reports each crash before handing it to the handler that was
 * installed earlier. If the key is missing, the error is logged and no handler is installed.
 */
package com.welravel.boxoffice;

import android.content.Context;
import android.util.Log;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SentryUtils {

    public static void initSentry(Context applicationContext, JSONObject configJson) {
        try
        {
            String sentryEndpoint = configJson.getString("sentryEndpoint");
            Sentry.init(sentryEndpoint,
                    new AndroidSentryClientFactory(applicationContext));

            // The current default handler is captured before it is replaced. This lets the new
            // handler forward crashes to it instead of calling itself.
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

            Thread.setDefaultUncaughtExceptionHandler((thread, e) ->
                    reportUncaughtException(defaultHandler, thread, e));
        }
        catch (JSONException e)
        {
            Log.w("Sentry", "init sentry error", e);
        }
    }

    private static void reportUncaughtException(Thread.UncaughtExceptionHandler defaultHandler, Thread t, Throwable e) {
        // The exception is reported first, because the previous handler usually ends the process.
        Sentry.capture(e);
        defaultHandler.uncaughtException(t, e);
    }

}
