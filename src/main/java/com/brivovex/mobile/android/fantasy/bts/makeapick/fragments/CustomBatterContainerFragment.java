/*
 * Hosts two child fragments in one frame: a selection screen where filters are chosen, and a pick
 * list built from the resulting CustomPickRequest. The children ask to swap screens through
 * SwitchFragmentListener. switchToPicker detaches the selection screen and adds a new pick
 * fragment. switchToSelector removes the pick fragment and reattaches the selection screen. The
 * instance is retained across configuration changes, so its references to both children survive
 * and onCreateView can re-add whichever screen was shown last. A PickModel argument, supplied by
 * newInstance, is required and is passed on to both children.
 */
package com.brivovex.mobile.android.fantasy.bts.makeapick.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.BTSFragment;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.interfaces.SwitchFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.requests.CustomPickRequest;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;

public class CustomBatterContainerFragment extends BTSFragment implements SwitchFragmentListener {

  public static final String TAG = CustomBatterContainerFragment.class.getSimpleName();
  /**
   * Read once in onCreate and handed to each child fragment the container creates.
   */
  private PickModel pickModel;

  /**
   * Kept across configuration changes by setRetainInstance. A null customBatterPickFragment means
   * the selection screen is the current one.
   */
  private CustomBatterSelectionFragment customBatterSelectionFragment;
  private CustomBatterPickFragment customBatterPickFragment;

  /**
   * Stores the model under the key "pickModel", which onCreate reads back. The model must be
   * Serializable to go into the Bundle.
   */
  public static CustomBatterContainerFragment newInstance(PickModel pickModel) {
    Bundle args = new Bundle();
    args.putSerializable("pickModel", pickModel);

    CustomBatterContainerFragment fragment = new CustomBatterContainerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Keeps the child references alive across a configuration change; the last branch of
    // onCreateView depends on them being non-null.
    setRetainInstance(true);

    // A missing model, for example from creating the fragment without newInstance, fails here at
    // creation rather than later in a child.
    pickModel = (PickModel) getArguments().get("pickModel");

    if (pickModel == null) {
      throw new IllegalStateException("Pick Model should not be null ");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_custom_batter_container, container, false);

    BTSFragment fragmentToAdd;
    String fragmentTag;

    // A first creation starts on the selection screen. After a configuration change, whichever
    // child was shown last is added again under its own tag. After process death the child
    // manager has already restored its children, so only the references are looked up.
    if (savedInstanceState == null) {
      customBatterSelectionFragment = CustomBatterSelectionFragment.newInstance(pickModel);
      fragmentToAdd = customBatterSelectionFragment;
      fragmentTag = CustomBatterSelectionFragment.TAG;
    } else if (customBatterSelectionFragment == null) {
      customBatterSelectionFragment =
          (CustomBatterSelectionFragment) getChildFragmentManager().findFragmentByTag(
              CustomBatterSelectionFragment.TAG);
      customBatterPickFragment =
          (CustomBatterPickFragment) getChildFragmentManager().findFragmentByTag(
              CustomBatterPickFragment.TAG);
      return view;
    } else {
      if (customBatterPickFragment == null) {
        fragmentToAdd = customBatterSelectionFragment;
        fragmentTag = CustomBatterSelectionFragment.TAG;
      } else {
        fragmentToAdd = customBatterPickFragment;
        fragmentTag = CustomBatterPickFragment.TAG;
      }
    }

    final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    transaction.add(R.id.containerFrameLayout, fragmentToAdd, fragmentTag).commit();

    return view;
  }

  @SuppressWarnings("ConstantConditions")
  @Override public void switchToSelector() {
    // The pick fragment is looked up by its tag in the child manager rather than taken from the
    // field.
    customBatterPickFragment =
        (CustomBatterPickFragment) getChildFragmentManager().findFragmentByTag(
            CustomBatterPickFragment.TAG);

    if (customBatterPickFragment != null) {
      getChildFragmentManager().beginTransaction().remove(customBatterPickFragment).commit();
      // Clearing the field marks the selection screen as current, so a later onCreateView re-adds
      // that screen instead.
      customBatterPickFragment = null;
    }

    customBatterSelectionFragment =
        (CustomBatterSelectionFragment) getChildFragmentManager().findFragmentByTag(
            CustomBatterSelectionFragment.TAG);

    // Reverses the detach done in switchToPicker; the fragment kept its state while detached, and
    // attach rebuilds its view.
    getChildFragmentManager().beginTransaction().attach(customBatterSelectionFragment).commit();
  }

  @SuppressWarnings("ConstantConditions")
  @Override public void switchToPicker(CustomPickRequest customPickRequest) {
    // A new pick fragment is built for every switch, so each request starts again from page 1 in
    // its onCreate.
    customBatterPickFragment =
        CustomBatterPickFragment.newInstance(pickModel, customPickRequest);
    // Detach destroys only the view and leaves the fragment in the manager, so switchToSelector
    // can find it by tag and attach it again. The add runs as a separate transaction, committed
    // after the detach.
    getChildFragmentManager().beginTransaction().detach(customBatterSelectionFragment).commit();
    getChildFragmentManager().beginTransaction()
        .add(R.id.containerFrameLayout, customBatterPickFragment, CustomBatterPickFragment.TAG)
        .commit();
  }
}
