/*
 * Creates the Retrofit.Builder from the shared OkHttpClient and Gson by calling NetworkModule with
 * values pulled from two providers on each get. The client is requested before Gson, so a failure
 * while building the client stops the call before any Gson work starts.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesRetrofitBuilderFactory
    implements Factory<Retrofit.Builder> {
  private final NetworkModule module;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvidesRetrofitBuilderFactory(
      NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // Because the result is a builder, ApiModule still has to call build;
    // DaggerApplicationComponent scopes both steps so one builder and one Retrofit exist per
    // component.
    Retrofit.Builder provided =
        module.providesRetrofitBuilder(clientProvider.get(), gsonProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Retrofit.Builder> create(
      NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvidesRetrofitBuilderFactory(
        module, clientProvider, gsonProvider);
  }
}
