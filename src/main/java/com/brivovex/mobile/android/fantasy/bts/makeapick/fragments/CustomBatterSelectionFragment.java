/*
 * Shows a location radio group and six filter toggles; the search button builds a
 * CustomPickRequest from them and hands it to the parent fragment. The PickModel arrives as a
 * Serializable argument read in onCreate, and its game date goes into the request. The last
 * request stays in a field, so a rebuilt view shows the earlier toggle choices again. The location
 * radio is not restored from it.
 */
package com.brivovex.mobile.android.fantasy.bts.makeapick.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.core.views.ToggleButton;
import com.brivovex.mobile.android.fantasy.bts.fragment.BTSFragment;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.Location;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.interfaces.SwitchFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.requests.CustomPickRequest;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;

/**
 * The filters of the custom batter search. The search button hands a CustomPickRequest for the
 * pick date to the parent's SwitchFragmentListener.
 */
public class CustomBatterSelectionFragment extends BTSFragment {

  /**
   * Taken from the class's simple name, so it follows any rename of the class.
   */
  public static final String TAG = CustomBatterSelectionFragment.class.getSimpleName();

  /**
   * Set in onCreate, which runs before onCreateView, so the search click can always read the game
   * date.
   */
  private PickModel pickModel;
  /** The filters of the last search, shown again when the view is rebuilt. */
  private CustomPickRequest request;

  public static CustomBatterSelectionFragment newInstance(PickModel pickModel) {
    Bundle args = new Bundle();
    args.putSerializable("pickModel", pickModel);

    CustomBatterSelectionFragment fragment = new CustomBatterSelectionFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Bundle.get returns Object, so the value is cast back to the PickModel stored by newInstance.
    pickModel = (PickModel) getArguments().get("pickModel");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflated with attachToRoot false; the fragment manager adds the returned view to the
    // container.
    View view = inflater.inflate(R.layout.fragment_custom_batter_selection, container, false);

    final RadioGroup location = (RadioGroup) view.findViewById(R.id.locationRadioGroup);
    final ToggleButton batterVsPitcher =
        filter(view, R.id.batterVsPitcherToggle, "custom_batter_vs_pitcher_title");
    final ToggleButton topOfOrder = filter(view, R.id.topOfOrderToggle, "custom_top_of_order_title");
    final ToggleButton coldPitchers =
        filter(view, R.id.coldPitchersToggle, "custom_cold_pitchers_title");
    final ToggleButton hotBatters = filter(view, R.id.hotBattersToggle, "custom_hot_batters_title");
    final ToggleButton over300 = filter(view, R.id.batterOver300Toggle, "custom_300_title");
    final ToggleButton over300Against = filter(view, R.id.h2hToggle, "custom_H2H_title");
    // Null until the first search. The field lives only on this instance and is not saved to a
    // Bundle, so it is lost if the fragment is recreated.
    if (request != null) {
      batterVsPitcher.setChecked(request.isBatterVsPitcher());
      topOfOrder.setChecked(request.isTopOfOrder());
      coldPitchers.setChecked(request.isColdPitchers());
      hotBatters.setChecked(request.isHotBatters());
      over300.setChecked(request.isBatterOver300());
      over300Against.setChecked(request.isBatterOver300AgainstOpposingPitcher());
    }

    // Each tap builds a new request, and the parent fragment must implement
    // SwitchFragmentListener, or the cast in this listener throws.
    view.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The "yyyy-MM-dd" pattern and the game date go to BTSUtil together, and its result
        // becomes the request's date.
        request = new CustomPickRequest(
            BTSUtil.format_TO_MM_dd_YYYY("yyyy-MM-dd", pickModel.getGameDate()));
        // getCheckedRadioButtonId returns -1 when nothing is checked. That value, and any id other
        // than home or away, falls through to Location.ALL.
        int checked = location.getCheckedRadioButtonId();
        request.setLocation(checked == R.id.locationHome ? Location.HOME
            : checked == R.id.locationAway ? Location.AWAY : Location.ALL);
        request.setBatterVsPitcher(batterVsPitcher.isChecked());
        request.setTopOfOrder(topOfOrder.isChecked());
        request.setColdPitchers(coldPitchers.isChecked());
        request.setHotBatters(hotBatters.isChecked());
        request.setBatterOver300(over300.isChecked());
        request.setBatterOver300AgainstOpposingPitcher(over300Against.isChecked());
        ((SwitchFragmentListener) getParentFragment()).switchToPicker(request);
      }
    });
    return view;
  }

  /**
   * Finds the toggle by id and sets its localized title. The view with that id must be this
   * ToggleButton class, or the cast throws.
   */
  private static ToggleButton filter(View root, int id, String titleKey) {
    ToggleButton toggle = (ToggleButton) root.findViewById(id);
    toggle.setText(MessageUtil.getString(titleKey));
    return toggle;
  }
}
