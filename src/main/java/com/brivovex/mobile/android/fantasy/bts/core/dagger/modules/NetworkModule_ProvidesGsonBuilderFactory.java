/*
 * Wraps NetworkModule.providesGsonBuilder as a Factory, calling the module on every get and
 * rejecting a null result with a NullPointerException.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import com.google.gson.GsonBuilder;

import dagger.internal.Factory;

public final class NetworkModule_ProvidesGsonBuilderFactory
    implements Factory<GsonBuilder> {
  private final NetworkModule module;

  public NetworkModule_ProvidesGsonBuilderFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Left unscoped by DaggerApplicationComponent, so the module method runs again on each
   * getGsonBuilder call.
   */
  @Override
  public GsonBuilder get() {
    GsonBuilder provided = module.providesGsonBuilder();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GsonBuilder> create(NetworkModule module) {
    return new NetworkModule_ProvidesGsonBuilderFactory(module);
  }
}
