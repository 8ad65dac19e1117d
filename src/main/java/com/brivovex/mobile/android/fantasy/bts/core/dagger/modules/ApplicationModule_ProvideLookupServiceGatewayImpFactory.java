/*
 * Builds a LookupServiceGatewayImp from the custom picks API and a CustomPickResponseParser by
 * delegating to ApplicationModule. Construction only stores the module and the two providers;
 * nothing is requested until get runs, at which point the API provider is asked first and the
 * parser provider second, and a null result from the module is turned into a NullPointerException.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import com.brivovex.mobile.android.fantasy.bts.makeapick.api.CustomPicksApi;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.helpers.LookupServiceGatewayImp;
import com.brivovex.mobile.android.fantasy.bts.responseparser.CustomPickResponseParser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationModule_ProvideLookupServiceGatewayImpFactory
    implements Factory<LookupServiceGatewayImp> {
  private final ApplicationModule module;
  private final Provider<CustomPicksApi> customPicksApiProvider;
  private final Provider<CustomPickResponseParser> customPickResponseParserProvider;

  public ApplicationModule_ProvideLookupServiceGatewayImpFactory(
      ApplicationModule module,
      Provider<CustomPicksApi> customPicksApiProvider,
      Provider<CustomPickResponseParser> customPickResponseParserProvider) {
    // These asserts are checks only when the JVM has assertions enabled; otherwise a null provider
    // surfaces as a NullPointerException on the first get.
    assert module != null;
    this.module = module;
    assert customPicksApiProvider != null;
    this.customPicksApiProvider = customPicksApiProvider;
    assert customPickResponseParserProvider != null;
    this.customPickResponseParserProvider = customPickResponseParserProvider;
  }

  @Override
  public LookupServiceGatewayImp get() {
    LookupServiceGatewayImp provided =
        module.provideLookupServiceGatewayImp(
            customPicksApiProvider.get(), customPickResponseParserProvider.get());
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point used by DaggerApplicationComponent, which wraps the returned factory in
   * ScopedProvider.
   */
  public static Factory<LookupServiceGatewayImp> create(
      ApplicationModule module,
      Provider<CustomPicksApi> customPicksApiProvider,
      Provider<CustomPickResponseParser> customPickResponseParserProvider) {
    return new ApplicationModule_ProvideLookupServiceGatewayImpFactory(
        module, customPicksApiProvider, customPickResponseParserProvider);
  }
}
