/*
 * Adapts ApiModule's named parser binding to the Factory interface: each get asks the parser
 * provider for a CustomPickResponseParser, passes it through the module method, and returns the
 * result as a ResponseParser.
 */
package com.brivovex.mobile.android.fantasy.bts.core.dagger.modules;

import com.brivovex.mobile.android.fantasy.bts.responseparser.CustomPickResponseParser;
import com.brivovex.mobile.android.fantasy.bts.responseparser.ResponseParser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiModule_ProvidesCustomPicksResponseParserFactory
    implements Factory<ResponseParser> {
  private final ApiModule module;
  private final Provider<CustomPickResponseParser> parserProvider;

  public ApiModule_ProvidesCustomPicksResponseParserFactory(
      ApiModule module, Provider<CustomPickResponseParser> parserProvider) {
    assert module != null;
    this.module = module;
    assert parserProvider != null;
    this.parserProvider = parserProvider;
  }

  /**
   * No caching happens here; any single-instance behaviour has to come from a wrapper such as
   * ScopedProvider around this factory.
   */
  @Override
  public ResponseParser get() {
    ResponseParser provided =
        module.providesCustomPicksResponseParser(parserProvider.get());
    // A null from the module becomes a NullPointerException at the point of request rather than a
    // null value handed on.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ResponseParser> create(
      ApiModule module, Provider<CustomPickResponseParser> parserProvider) {
    return new ApiModule_ProvidesCustomPicksResponseParserFactory(module, parserProvider);
  }
}
