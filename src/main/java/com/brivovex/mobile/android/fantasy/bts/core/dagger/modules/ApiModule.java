/*
 * Supplies API-layer objects on top of NetworkModule: a Retrofit built once from the injected
 * Retrofit.Builder, the CustomPicksApi created from that Retrofit, and a ResponseParser named
 * CustomPicksParser that returns the injected CustomPickResponseParser unchanged.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import com.brivovex.mobile.android.fantasy.bts.makeapick.api.CustomPicksApi;
import com.brivovex.mobile.android.fantasy.bts.responseparser.CustomPickResponseParser;
import com.brivovex.mobile.android.fantasy.bts.responseparser.ResponseParser;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import retrofit2.Retrofit;

@Module(includes = NetworkModule.class)
public class ApiModule {

    @Provides
    @Singleton
    public Retrofit providesRetrofitBuilder(Retrofit.Builder builder) { return  builder.build(); }


    @Provides
    @Singleton
    public CustomPicksApi providesCustomPicksApi(Retrofit retrofit) {
        // Retrofit.create derives an implementation of the interface from its annotations.
        return retrofit.create(CustomPicksApi.class);
    }


    @Provides
    @Singleton
    @Named("CustomPicksParser")
    public ResponseParser providesCustomPicksResponseParser(CustomPickResponseParser parser) {
        return parser;
    }

}
