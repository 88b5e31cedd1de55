/*
 * Holds the Context for the transport runtime component and builds it: aQ stores the context after
 * checkNotNull rejects null, and awq constructs a DaggerTransportRuntimeComponent from whatever
 * context is stored.
 */
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

final class DaggerTransportRuntimeComponent$Builder implements TransportRuntimeComponent$Builder {
  private Context context;

  private DaggerTransportRuntimeComponent$Builder() {}

  DaggerTransportRuntimeComponent$Builder(byte unused) {
    this();
  }

  private DaggerTransportRuntimeComponent$Builder aP(Context context) {
    this.context = Preconditions.checkNotNull(context);
    return this;
  }

  @Override
  public final TransportRuntimeComponent$Builder aQ(Context context) {
    this.context = Preconditions.checkNotNull(context);
    return this;
  }

  @Override
  public final TransportRuntimeComponent awq() {
    // context is still null here if aQ was never called.
    Preconditions.d(context, Context.class);
    return new DaggerTransportRuntimeComponent(context, (byte) 0);
  }
}
