/*
 * Builds the HTTP stack one step at a time. The OkHttpClient.Builder and the logging level make
 * the OkHttpClient, and that client plus the Gson make the Retrofit.Builder. The result is a
 * builder rather than a Retrofit, so whoever depends on it calls build().
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Network objects for the custom picks lookup. The base URL is the lookup host name given by the
 * application (string fantasy_lookup_hostname).
 */
@Module
public class NetworkModule {

    private final String hostname;

    public NetworkModule(String hostname) {
        this.hostname = hostname;
    }

    @Provides
    @Singleton
    public OkHttpClient.Builder providesOkHttpBuilder() {
        return new OkHttpClient.Builder();
    }

    @Provides
    @Singleton
    public HttpLoggingInterceptor.Level providesHttpLoggingInterceptorLevel() {
        // BASIC makes OkHttp log only the request and response lines, not headers or bodies.
        return HttpLoggingInterceptor.Level.BASIC;
    }

    @Provides
    @Singleton
    public OkHttpClient providesOkHttpClient(OkHttpClient.Builder builder, HttpLoggingInterceptor.Level level) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(level);
        // The interceptor is added to the singleton builder itself, so anything else that is
        // injected with the same builder also carries it.
        return builder.addInterceptor(interceptor).build();
    }

    /**
     * Not scoped, so each request gets a fresh GsonBuilder. The singleton Gson consumes it only
     * once per component.
     */
    @Provides
    public GsonBuilder providesGsonBuilder() {
        return new GsonBuilder();
    }

    @Provides
    @Singleton
    public Gson providesGson(GsonBuilder builder) {
        return builder.create();
    }

    @Provides
    @Singleton
    public Retrofit.Builder providesRetrofitBuilder(OkHttpClient client, Gson gson) {
        // Retrofit 2 rejects a base URL whose path does not end in "/" with
        // IllegalArgumentException. The RxJava adapter lets API methods return Observables.
        return new Retrofit.Builder()
                .baseUrl(hostname)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
    }
}
