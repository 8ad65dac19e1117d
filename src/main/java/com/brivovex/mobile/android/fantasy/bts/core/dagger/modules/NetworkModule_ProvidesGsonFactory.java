/*
 * Builds the Gson by passing a GsonBuilder from builderProvider to NetworkModule.providesGson. A
 * null result is rejected with a NullPointerException.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkModule_ProvidesGsonFactory implements Factory<Gson> {
  private final NetworkModule module;
  private final Provider<GsonBuilder> builderProvider;

  public NetworkModule_ProvidesGsonFactory(
      NetworkModule module, Provider<GsonBuilder> builderProvider) {
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
  }

  @Override
  public Gson get() {
    // builderProvider.get() runs on each call, so every Gson made here starts from the builder
    // that the provider returns at that moment.
    Gson provided = module.providesGson(builderProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Gson> create(NetworkModule module, Provider<GsonBuilder> builderProvider) {
    return new NetworkModule_ProvidesGsonFactory(module, builderProvider);
  }
}
