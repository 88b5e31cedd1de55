package com.welravel.boxoffice;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.reactnative.googlecast.GoogleCastOptionsProvider;

public class CastOptionsProvider extends GoogleCastOptionsProvider {

  @Override
  public CastOptions getCastOptions(Context context) {
    // Builds Cast options that point at the receiver application ID held in a string resource. All
    // other options keep their builder defaults.
    return new CastOptions.Builder()
            .setReceiverApplicationId(context.getString(R.string.cast_receiver_app_id))
            .build();
  }
}
