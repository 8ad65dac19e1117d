/*
 * Wraps NetworkModule.providesOkHttpBuilder as a Factory, returning the module's
 * OkHttpClient.Builder and rejecting null with a NullPointerException.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvidesOkHttpBuilderFactory
    implements Factory<OkHttpClient.Builder> {
  private final NetworkModule module;

  public NetworkModule_ProvidesOkHttpBuilderFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient.Builder get() {
    // In DaggerApplicationComponent this is scoped, so getOkHttpBuilder and the client factory
    // share the first builder returned.
    OkHttpClient.Builder provided = module.providesOkHttpBuilder();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OkHttpClient.Builder> create(NetworkModule module) {
    return new NetworkModule_ProvidesOkHttpBuilderFactory(module);
  }
}
