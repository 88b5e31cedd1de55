// Stand-in for react-native-google-cast's options provider (not served): apps extend it to give
// their Cast options.
package com.reactnative.googlecast;

import com.google.android.gms.cast.framework.OptionsProvider;

public abstract class GoogleCastOptionsProvider implements OptionsProvider {
}
