// Stand-in for the Google Cast framework (not served): the interface a Cast options provider implements.
package com.google.android.gms.cast.framework;

import android.content.Context;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);
}
