/*
 * Dagger factory for CustomPickResponseParser. Each get call builds a new instance with the
 * no-argument constructor and runs the members injector on it before returning it.
 */
package com.brivovex.mobile.android.fantasy.bts.responseparser;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class CustomPickResponseParser_Factory implements Factory<CustomPickResponseParser> {
  private final MembersInjector<CustomPickResponseParser> membersInjector;

  public CustomPickResponseParser_Factory(MembersInjector<CustomPickResponseParser> membersInjector) {  
    // This check runs only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override public CustomPickResponseParser get() {  
    CustomPickResponseParser instance = new CustomPickResponseParser();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<CustomPickResponseParser> create(
      MembersInjector<CustomPickResponseParser> membersInjector) {
    return new CustomPickResponseParser_Factory(membersInjector);
  }
}
