/*
 * Wraps NetworkModule.providesHttpLoggingInterceptorLevel as a Factory; each get asks the module
 * for the logging level and throws NullPointerException if it returns null.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import dagger.internal.Factory;

import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvidesHttpLoggingInterceptorLevelFactory
    implements Factory<HttpLoggingInterceptor.Level> {
  private final NetworkModule module;

  public NetworkModule_ProvidesHttpLoggingInterceptorLevelFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor.Level get() {
    // The level feeds NetworkModule_ProvidesOkHttpClientFactory, which requests it right after the
    // OkHttpClient.Builder when the client is first built.
    HttpLoggingInterceptor.Level provided = module.providesHttpLoggingInterceptorLevel();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<HttpLoggingInterceptor.Level> create(NetworkModule module) {
    return new NetworkModule_ProvidesHttpLoggingInterceptorLevelFactory(module);
  }
}
