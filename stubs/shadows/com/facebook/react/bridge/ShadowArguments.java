// Stand-in for React Native's native bridge maps: Arguments.createMap/createArray build
// WritableNativeMap/Array, which need the bridge's native library; on the JVM they give the Java-only
// versions.
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
