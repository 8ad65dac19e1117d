/*
 * Sets the injected field of CustomBatterPickFragment. injectMembers first runs the injector for
 * BTSFragment's members, then assigns lookupServiceGatewayImp from its provider. create is a
 * static factory that calls the constructor. The constructor checks its arguments only with
 * assert, so the checks run only when assertions are enabled. A null instance always throws
 * NullPointerException.
 */
package com.brivovex.mobile.android.fantasy.bts.makeapick.fragments;

import com.brivovex.mobile.android.fantasy.bts.fragment.BTSFragment;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.helpers.LookupServiceGatewayImp;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomBatterPickFragment_MembersInjector implements MembersInjector<CustomBatterPickFragment> {
  private final MembersInjector<BTSFragment> supertypeInjector;
  private final Provider<LookupServiceGatewayImp> lookupServiceGatewayImpProvider;

  public CustomBatterPickFragment_MembersInjector(
      MembersInjector<BTSFragment> supertypeInjector,
      Provider<LookupServiceGatewayImp> lookupServiceGatewayImpProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert lookupServiceGatewayImpProvider != null;
    this.lookupServiceGatewayImpProvider = lookupServiceGatewayImpProvider;
  }

  @Override
  public void injectMembers(CustomBatterPickFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class's members are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    // Each injection asks the provider again; whether it returns a shared or a new gateway depends
    // on how that binding is provided.
    instance.lookupServiceGatewayImp = lookupServiceGatewayImpProvider.get();
  }

  public static MembersInjector<CustomBatterPickFragment> create(
      MembersInjector<BTSFragment> supertypeInjector,
      Provider<LookupServiceGatewayImp> lookupServiceGatewayImpProvider) {
      return new CustomBatterPickFragment_MembersInjector(supertypeInjector, lookupServiceGatewayImpProvider);
  }
}
