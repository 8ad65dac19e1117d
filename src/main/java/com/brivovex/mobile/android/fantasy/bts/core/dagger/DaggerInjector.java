/*
 * Keeps one DaggerInjector per process, created on the first getInstance call, and stores the
 * ApplicationComponent that callers read through getComponent. The component is built in
 * onApplicationCreated from the three supplied modules, or replaced outright through setComponent.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger;

import com.brivovex.mobile.android.fantasy.bts.core.dagger.components.ApplicationComponent;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.components.DaggerApplicationComponent;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.ApiModule;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.ApplicationModule;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.NetworkModule;

public class DaggerInjector {

    private static DaggerInjector instance;
    private ApplicationComponent applicationComponent;

    public static final String TAG = DaggerInjector.class.getSimpleName();

    public static  DaggerInjector getInstance() {
        if (instance == null) {
            instance = new DaggerInjector();
        }

        return instance;
    }

    /**
     * Each call builds a new component and discards the previous one; a null module is rejected by
     * the matching builder setter with a NullPointerException.
     */
    public void onApplicationCreated(ApplicationModule applicationModule,NetworkModule networkModule,ApiModule apiModule) {

           applicationComponent =
                   DaggerApplicationComponent.builder()
                    .applicationModule(applicationModule)
                    .networkModule(networkModule)
                    .apiModule(apiModule)
                    .build();
    }


    /**
     * Returns null until onApplicationCreated or setComponent has run.
     */
    public ApplicationComponent getComponent() {
        return applicationComponent;
    }

    public void setComponent(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }
}
