/*
 * Declares a Singleton-scoped graph assembled from the application, network and API modules, with
 * inject methods that fill a fragment or the application and getters that hand out the application
 * and shared HTTP and JSON objects.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.components;

import android.app.Application;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.ApiModule;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.ApplicationModule;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.NetworkModule;
import com.brivovex.mobile.android.fantasy.bts.makeapick.fragments.CustomBatterPickFragment;
import com.google.gson.GsonBuilder;

import dagger.Component;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Dagger application component
 *
 */

@Component(modules = {
        ApplicationModule.class,
        NetworkModule.class,
        ApiModule.class
})
@Singleton
public interface ApplicationComponent {

  // Add other project components classes here.
  void inject(CustomBatterPickFragment fragment);
  // The shown implementation injects nothing here.
  void inject(BTSApplication application);

  Application getApplication();
  OkHttpClient getOkHttpClient();
  OkHttpClient.Builder getOkHttpBuilder();
  Retrofit.Builder getRetrofitBuilder();
  // The implementation does not cache this binding, so each call runs the module method again.
  GsonBuilder getGsonBuilder();


}
