/*
 * Supplies the Application passed to the constructor, and a single LookupServiceGatewayImp built
 * from the injected CustomPicksApi and CustomPickResponseParser.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import android.app.Application;

import com.brivovex.mobile.android.fantasy.bts.makeapick.api.CustomPicksApi;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.helpers.LookupServiceGatewayImp;
import com.brivovex.mobile.android.fantasy.bts.responseparser.CustomPickResponseParser;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {

    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    public LookupServiceGatewayImp provideLookupServiceGatewayImp(CustomPicksApi customPicksApi, CustomPickResponseParser customPickResponseParser) {
        return new LookupServiceGatewayImp(customPicksApi, customPickResponseParser);
    }
}
