/*
 * A splash-screen launch activity. On creation it obtains the shared Cast context, then reads a
 * JSON config from a raw resource and passes it to SentryUtils. If reading or parsing the config
 * fails, the error is logged and startup continues without error reporting.
 */
package com.welravel.boxoffice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.framework.CastContext;
import com.reactnativenavigation.controllers.SplashActivity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SplashActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CastContext.getSharedInstance(this);

    try {
      JSONObject configJson = readConfigJson();
      SentryUtils.initSentry(getApplicationContext(), configJson);
    } catch (JSONException | IOException e) {
      Log.w("Sentry", "loading app configs error", e);
    }
  }

  private JSONObject readConfigJson() throws IOException, JSONException {
    // The finally block closes the stream even when reading or JSON parsing throws.
    final InputStream stream = getResources().openRawResource(R.raw.config);
    try {
      String jsonString = IOUtils.toString(stream, "UTF-8");
      return new JSONObject(jsonString);
    } finally {
      stream.close();
    }
  }

  private static String getMainComponentName() {
    return "SkySportsBoxOffice";
  }

  @Override
  public final View createSplashLayout() {
    Context context = getApplicationContext();
    // The layout is inflated with no parent, so the caller is responsible for attaching the
    // returned view.
    return LayoutInflater.from(context).inflate(R.layout.launchscreen, null);
  }

}
