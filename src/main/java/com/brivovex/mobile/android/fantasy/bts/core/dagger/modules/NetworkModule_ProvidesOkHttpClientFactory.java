/*
 * Builds the OkHttpClient by handing NetworkModule a builder and a logging level, each pulled from
 * its own provider at the moment get is called. The builder is requested before the level, so with
 * the scoped providers in DaggerApplicationComponent the first client request also creates and
 * caches both inputs.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvidesOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final NetworkModule module;
  private final Provider<OkHttpClient.Builder> builderProvider;
  private final Provider<HttpLoggingInterceptor.Level> levelProvider;

  public NetworkModule_ProvidesOkHttpClientFactory(
      NetworkModule module,
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<HttpLoggingInterceptor.Level> levelProvider) {
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
    assert levelProvider != null;
    this.levelProvider = levelProvider;
  }

  @Override
  public OkHttpClient get() {
    OkHttpClient provided =
        module.providesOkHttpClient(builderProvider.get(), levelProvider.get());
    // A null client from the module fails here with a NullPointerException instead of reaching the
    // Retrofit builder.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module,
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<HttpLoggingInterceptor.Level> levelProvider) {
    return new NetworkModule_ProvidesOkHttpClientFactory(
        module, builderProvider, levelProvider);
  }
}
