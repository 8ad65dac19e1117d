/*
 * Produces the Retrofit instance, not a builder: get fetches a Retrofit.Builder from its provider
 * and lets ApiModule call build on it, rejecting a null result.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvidesRetrofitBuilderFactory implements Factory<Retrofit> {
  private final ApiModule module;
  private final Provider<Retrofit.Builder> builderProvider;

  public ApiModule_ProvidesRetrofitBuilderFactory(
      ApiModule module, Provider<Retrofit.Builder> builderProvider) {
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
  }

  @Override
  public Retrofit get() {
    // Each call builds a new Retrofit from whatever builder the provider returns;
    // DaggerApplicationComponent wraps this factory in ScopedProvider so build runs once.
    Retrofit provided = module.providesRetrofitBuilder(builderProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Retrofit> create(
      ApiModule module, Provider<Retrofit.Builder> builderProvider) {
    return new ApiModule_ProvidesRetrofitBuilderFactory(module, builderProvider);
  }
}
