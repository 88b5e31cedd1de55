// Stand-in for React Native's native bridge library loader: ReactBridge.staticInit loads
// libreactnativejni, which cannot load on the JVM; the Java-only bridge needs nothing loaded.
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReactBridge.class)
public class ShadowReactBridge {

    @Implementation
    protected static void staticInit() {
    }
}
