package com.facebook.react.modules.network;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Lives in React Native's package to reach NetworkingModule's package-private constructor that
 * takes the OkHttp client.
 */
public class NetworkingModuleUtils {

    public static NetworkingModule createNetworkingModuleWithCustomClient(ReactApplicationContext context) {
        // The app's own client, built like React Native's (cookie jar container included), not the
        // shared one.
        return new NetworkingModule(context, null, OkHttpClientProvider.createClientBuilder().build());
    }
}
