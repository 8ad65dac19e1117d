/*
 * Implements ApplicationComponent by building one provider per binding when the component is
 * constructed and answering each getter or inject call from those providers. The Builder gathers
 * the three modules, initialize chains the factories in dependency order, and ScopedProvider
 * wrappers make most bindings hand back the instance created on their first get for the life of
 * this component. Work happens on demand and flows down the chain: the first request for the
 * Retrofit builder obtains the OkHttp builder, the logging level and the client before any Gson.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.components;

import android.app.Application;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.ApiModule;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.ApiModule_ProvidesCustomPicksApiFactory;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.ApiModule_ProvidesRetrofitBuilderFactory;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.ApplicationModule;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.ApplicationModule_ProvideApplicationFactory;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.ApplicationModule_ProvideLookupServiceGatewayImpFactory;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.NetworkModule;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.NetworkModule_ProvidesGsonBuilderFactory;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.NetworkModule_ProvidesGsonFactory;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.NetworkModule_ProvidesHttpLoggingInterceptorLevelFactory;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.NetworkModule_ProvidesOkHttpBuilderFactory;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.NetworkModule_ProvidesOkHttpClientFactory;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.NetworkModule_ProvidesRetrofitBuilderFactory;
import com.brivovex.mobile.android.fantasy.bts.makeapick.api.CustomPicksApi;
import com.brivovex.mobile.android.fantasy.bts.makeapick.fragments.CustomBatterPickFragment;
import com.brivovex.mobile.android.fantasy.bts.makeapick.fragments.CustomBatterPickFragment_MembersInjector;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.helpers.LookupServiceGatewayImp;
import com.brivovex.mobile.android.fantasy.bts.responseparser.CustomPickResponseParser;
import com.brivovex.mobile.android.fantasy.bts.responseparser.CustomPickResponseParser_Factory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Application> provideApplicationProvider;
  private Provider<OkHttpClient.Builder> providesOkHttpBuilderProvider;
  private Provider<HttpLoggingInterceptor.Level>
      providesHttpLoggingInterceptorLevelProvider;
  private Provider<OkHttpClient> providesOkHttpClientProvider;
  private Provider<GsonBuilder> providesGsonBuilderProvider;
  private Provider<Gson> providesGsonProvider;
  private Provider<Retrofit.Builder> providesRetrofitBuilderProvider;
  private Provider<CustomPickResponseParser> customPickResponseParserProvider;
  private Provider<CustomPicksApi> providesCustomPicksApiProvider;
  private Provider<LookupServiceGatewayImp> provideLookupServiceGatewayImpProvider;
  private MembersInjector<CustomBatterPickFragment>
      customBatterPickFragmentMembersInjector;
  /**
   * Supplies the Retrofit that ApiModule builds from the Retrofit builder; the custom picks API is
   * created from this instance.
   */
  private Provider<Retrofit> providesRetrofitProvider;

  /**
   * The assert only runs with assertions enabled; the constructor is private and reached only
   * through Builder.build, which passes itself.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory stores the provider fields it receives at creation, so a provider
   * must be assigned above its first use as an argument, or the dependent factory would hold null
   * and fail on get.
   */
  private void initialize(final Builder builder) {
    this.providesOkHttpBuilderProvider =
        ScopedProvider.create(
            NetworkModule_ProvidesOkHttpBuilderFactory.create(builder.networkModule));
    // The logging level is scoped as well, so the module is asked for it at most once.
    this.providesHttpLoggingInterceptorLevelProvider =
        ScopedProvider.create(
            NetworkModule_ProvidesHttpLoggingInterceptorLevelFactory.create(
                builder.networkModule));
    this.providesOkHttpClientProvider =
        ScopedProvider.create(
            NetworkModule_ProvidesOkHttpClientFactory.create(
                builder.networkModule,
                providesOkHttpBuilderProvider,
                providesHttpLoggingInterceptorLevelProvider));
    // Not wrapped in ScopedProvider, so each getGsonBuilder call runs the module method again,
    // while the Gson provider below is scoped and keeps its first result.
    this.providesGsonBuilderProvider =
        NetworkModule_ProvidesGsonBuilderFactory.create(builder.networkModule);
    this.providesGsonProvider =
        ScopedProvider.create(
            NetworkModule_ProvidesGsonFactory.create(
                builder.networkModule, providesGsonBuilderProvider));
    this.providesRetrofitBuilderProvider =
        ScopedProvider.create(
            NetworkModule_ProvidesRetrofitBuilderFactory.create(
                builder.networkModule, providesOkHttpClientProvider, providesGsonProvider));
    // Despite the factory name, this yields a built Retrofit: it calls build on the scoped
    // Retrofit builder once and caches the result.
    this.providesRetrofitProvider =
        ScopedProvider.create(
            ApiModule_ProvidesRetrofitBuilderFactory.create(
                builder.apiModule, providesRetrofitBuilderProvider));
    this.providesCustomPicksApiProvider =
        ScopedProvider.create(
            ApiModule_ProvidesCustomPicksApiFactory.create(
                builder.apiModule, providesRetrofitProvider));
    // Left unscoped and with a no-op members injector, so nothing here caches the parser; within
    // this component it is read only through the gateway provider below, which is scoped.
    this.customPickResponseParserProvider =
        CustomPickResponseParser_Factory.create(MembersInjectors.<CustomPickResponseParser>noOp());
    this.provideLookupServiceGatewayImpProvider =
        ScopedProvider.create(
            ApplicationModule_ProvideLookupServiceGatewayImpFactory.create(
                builder.applicationModule,
                providesCustomPicksApiProvider,
                customPickResponseParserProvider));
    // The first argument is a no-op injector, so the scoped lookup gateway is the only dependency
    // this injector supplies to the fragment.
    this.customBatterPickFragmentMembersInjector =
        CustomBatterPickFragment_MembersInjector.create(
            MembersInjectors.noOp(), provideLookupServiceGatewayImpProvider);
    // The application provider is scoped, so getApplication returns the first instance the module
    // yields.
    this.provideApplicationProvider =
        ScopedProvider.create(
            ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule));
  }

  /**
   * Every fragment injected by this component receives the same gateway instance, since its
   * provider is scoped.
   */
  @Override
  public void inject(CustomBatterPickFragment fragment) {
    customBatterPickFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(BTSApplication application) {
    // A no-op injector, so calling this changes nothing on the application object.
    MembersInjectors.<BTSApplication>noOp().injectMembers(application);
  }

  @Override
  public Application getApplication() {
    return provideApplicationProvider.get();
  }

  @Override
  public OkHttpClient getOkHttpClient() {
    return providesOkHttpClientProvider.get();
  }

  @Override
  public OkHttpClient.Builder getOkHttpBuilder() {
    return providesOkHttpBuilderProvider.get();
  }

  @Override
  public Retrofit.Builder getRetrofitBuilder() {
    return providesRetrofitBuilderProvider.get();
  }

  @Override
  public GsonBuilder getGsonBuilder() {
    return providesGsonBuilderProvider.get();
  }

  /**
   * Setters reject null at once with NullPointerException; build then requires the application and
   * network modules and fills in a default ApiModule.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;
    private NetworkModule networkModule;
    private ApiModule apiModule;

    private Builder() {}

    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      if (networkModule == null) {
        throw new IllegalStateException("networkModule must be set");
      }
      // ApiModule is the only module with a fallback, created through its no-argument constructor.
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      // Module fields are read once inside initialize, so changing this builder after build does
      // not affect the returned component.
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      if (networkModule == null) {
        throw new NullPointerException("networkModule");
      }
      this.networkModule = networkModule;
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      if (apiModule == null) {
        throw new NullPointerException("apiModule");
      }
      this.apiModule = apiModule;
      return this;
    }
  }
}
