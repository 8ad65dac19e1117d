/*
 * Supplies a CustomPicksApi by handing the Retrofit from retrofitProvider to
 * ApiModule.providesCustomPicksApi. Nothing is cached here, so each get() calls the module method
 * again.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import com.brivovex.mobile.android.fantasy.bts.makeapick.api.CustomPicksApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvidesCustomPicksApiFactory implements Factory<CustomPicksApi> {
  private final ApiModule module;
  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvidesCustomPicksApiFactory(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    // These asserts run only when assertions are enabled, so a null argument may otherwise get
    // through until get() is called.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CustomPicksApi get() {
    CustomPicksApi provided = module.providesCustomPicksApi(retrofitProvider.get());
    // A null from the module is turned into an immediate failure rather than being injected.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<CustomPicksApi> create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvidesCustomPicksApiFactory(module, retrofitProvider);
  }
}
