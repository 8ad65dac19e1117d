/*
 * Shows the batters that match a CustomPickRequest as a paged list. It loads 50 records per page
 * from the lookup gateway and fetches the next page when the list comes to rest at its end. A
 * footer view in the list marks that more pages may exist; when it is absent, scrolling stops
 * asking for more. The subtitle spells out either the chosen filters or the home or away location.
 * A first load with no results swaps the list for a no-data message with an edit-filters button.
 * Row taps go to the host activity's BatterPickListener, and the edit buttons ask the parent
 * SwitchFragmentListener to return to the selector.
 */
package com.brivovex.mobile.android.fantasy.bts.makeapick.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.adapter.PlayerListAdapter;
import com.brivovex.mobile.android.fantasy.bts.fragment.BTSFragment;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.Location;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.helpers.LookupServiceGatewayImp;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.interfaces.BatterPickListener;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.interfaces.PlayerListListener;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.interfaces.SwitchFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.requests.CustomPickRequest;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;

public class CustomBatterPickFragment extends BTSFragment implements AbsListView.OnScrollListener,
    PlayerListListener {

  /**
   * Bundle key for the CustomPickRequest; newInstance writes it and onCreate reads it.
   */
  private static final String REQUEST_DATA = "REQUEST_DATA";
  public static final String TAG = CustomBatterPickFragment.class.getSimpleName();

  @Bind(R.id.swingAndMissTextView) TextView swingAndMissTextView;
  @Bind(R.id.swingAndMissSubTextView) TextView swingAndMissSubTextView;
  @Bind(R.id.editFiltersButton) Button editFiltersButton;
  @Bind(R.id.filteredPlayersTitleTextView) TextView filteredPlayersTitleTextView;
  @Bind(R.id.filteredPlayersSubTitleTextView) TextView filteredPlayersSubTitleTextView;
  @Bind(R.id.editButton) Button editButton;
  @Bind(R.id.progressBar) ProgressBar progressBar;
  @Bind(R.id.listView) ListView listView;

  /**
   * One-based page index. It is raised before each next-page fetch and lowered again when a later
   * page fails.
   */
  private int pageNumber = 1;

  private PickModel pickModel;
  private View footerView;
  /**
   * Holds the latest fetch. While it is non-null and still subscribed, a fetch counts as in flight
   * and scrolling does not start another.
   */
  private Subscription subscription;

  private BatterPickListener batterPickListener;
  private SwitchFragmentListener switchFragmentListener;
  private CustomPickRequest customPickRequest;
  private PlayerListAdapter playerListAdapter;
  /**
   * Set by injection in onAttach, before onCreate uses it to start the first request.
   */
  @Inject LookupServiceGatewayImp lookupServiceGatewayImp;

  /**
   * Both objects go into the Bundle as Serializable; onCreate fails if either one is missing.
   */
  public static CustomBatterPickFragment newInstance(PickModel pickModel,
      CustomPickRequest customPickRequest) {
    Bundle args = new Bundle();
    args.putSerializable("pickModel", pickModel);
    args.putSerializable(REQUEST_DATA, customPickRequest);

    CustomBatterPickFragment fragment = new CustomBatterPickFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override public void onAttach(Context context) {

    // Injection runs first so the gateway field is set before onCreate issues its request.
    super.getInjectorComponent().inject(this);
    super.onAttach(context);

    // The host activity must implement BatterPickListener; otherwise attaching fails at once
    // rather than on the first row tap.
    if (!(context instanceof BatterPickListener)) {
      throw new IllegalStateException(
          "The hosting activity MUST implement the " + BatterPickListener.class.getSimpleName()
              + " interface.");
    }

    batterPickListener = (BatterPickListener) context;

    Fragment parentFragment = getParentFragment();
    // Only a non-null parent must implement the interface. With no parent fragment, the cast below
    // gives null.
    if (parentFragment != null && !(parentFragment instanceof SwitchFragmentListener)) {
      throw new IllegalStateException(
          "The hosting fragment MUST implement the " + SwitchFragmentListener.class.getSimpleName()
              + " interface.");
    }

    switchFragmentListener = (SwitchFragmentListener) parentFragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    pickModel = (PickModel) getArguments().get("pickModel");
    customPickRequest = (CustomPickRequest) getArguments().get(REQUEST_DATA);

    if (pickModel == null || customPickRequest == null) {
      throw new IllegalStateException("Model data missing from fragment");
    }

    // The adapter gets this fragment as its PlayerListListener, so row and more-info taps come
    // back to onRowClicked and onMoreInfoClicked.
    playerListAdapter =
        new PlayerListAdapter(getActivity(), R.layout.row_player, R.id.player_name, this);

    // Initialize page number for paging request and kick off request
    pageNumber = 1;
    customPickRequest.setStartPage(pageNumber);
    // The page size is also the end-of-list threshold: addToList treats any page with fewer than
    // 50 rows as the last one.
    customPickRequest.setRecordsPerPage(50);
    getCustomPicks();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = super.onCreateView(inflater, container, savedInstanceState,
        R.layout.fragment_custom_batter_pick);

    filteredPlayersTitleTextView.setText(MessageUtil.getString("filtered_players_title"));
    editButton.setText(MessageUtil.getString("custom_picks_edit"));
    swingAndMissTextView.setText(MessageUtil.getString("custom_no_data_title"));
    swingAndMissSubTextView.setText(MessageUtil.getString("custom_no_data_subtitle"));
    editFiltersButton.setText(MessageUtil.getString("custom_no_data_edit_button"));

    StringBuilder subtitleTextStringBuilder = new StringBuilder();
    subtitleTextStringBuilder.append(MessageUtil.getString("filtered_players_subtitle"));

    // Lists the filter titles when an extra filter is chosen or the location is ALL; otherwise
    // only Away or Home is appended. Each title is added with a trailing ", ". For example, "Top,
    // Hot, " first becomes "Top, Hot." and then "Top & Hot."; a single "Top, " becomes "Top.",
    // which has no comma left to replace.
    if (customPickRequest.isAdditionalFilterSelected() || customPickRequest.getLocation()
        == Location.ALL) {

      if (customPickRequest.isBatterVsPitcher()) {
        subtitleTextStringBuilder.append(
            MessageUtil.getString("custom_batter_vs_pitcher_title") + ", ");
      }
      if (customPickRequest.isTopOfOrder()) {
        subtitleTextStringBuilder.append(
            MessageUtil.getString("custom_top_of_order_title") + ", ");
      }
      if (customPickRequest.isColdPitchers()) {
        subtitleTextStringBuilder.append(
            MessageUtil.getString("custom_cold_pitchers_title") + ", ");
      }
      if (customPickRequest.isHotBatters()) {
        subtitleTextStringBuilder.append(MessageUtil.getString("custom_hot_batters_title") + ", ");
      }
      if (customPickRequest.isBatterOver300()) {
        subtitleTextStringBuilder.append(MessageUtil.getString("custom_300_title") + ", ");
      }
      if (customPickRequest.isBatterOver300AgainstOpposingPitcher()) {
        subtitleTextStringBuilder.append(MessageUtil.getString("custom_H2H_title") + ", ");
      }

      // Replace the last 2 characters (the trailing ", ") with a '.'
      subtitleTextStringBuilder.replace(subtitleTextStringBuilder.length() - 2,
          subtitleTextStringBuilder.length(), ".");

      // Now look for last comma and replace it with an ampersand
      int lastComma = subtitleTextStringBuilder.lastIndexOf(",");
      if (lastComma != -1) {
        subtitleTextStringBuilder.replace(lastComma, lastComma + 1, " &");
      }
    } else {
      if (customPickRequest.getLocation() == Location.AWAY) {
        subtitleTextStringBuilder.append("Away");
      } else {
        subtitleTextStringBuilder.append("Home");
      }
    }

    filteredPlayersSubTitleTextView.setText(subtitleTextStringBuilder.toString());

    // Inflated once and reused; addToList adds and removes this same view as pages arrive.
    footerView = View.inflate(getContext(), R.layout.row_footer, null);
    listView.setOnScrollListener(this);
    // Adding the footer before setAdapter lets ListView wrap the adapter so footers can be added
    // or removed later. Removing the footer right away leaves the list without one until addToList
    // receives a full page.
    listView.addFooterView(footerView);
    listView.setAdapter(playerListAdapter);
    listView.removeFooterView(footerView);

    return view;
  }

  @Override public void onDestroy() {
    super.onDestroy();

    // Ends the current fetch so its subscriber stops receiving results once the fragment is
    // destroyed.
    if (subscription != null) {
      subscription.unsubscribe();
    }
  }

  @Override public void injectDaggerMembers() {
    super.getInjectorComponent().inject(this);
  }

  @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Checking only when scrolling comes to rest starts at most one fetch per fling, not one per
    // scroll frame.
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

      // If there is no footer means we've reached end of list so stop
      if (listView.getFooterViewsCount() == 0) {
        return;
      }

      // Detect when we reach the end of list and initiate a fetch for more data
      if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {
        // A fetch that is still subscribed is in flight, so this scroll does not start another
        // one.
        if (subscription != null && !subscription.isUnsubscribed()) {
          return;
        }
        pageNumber++;

        customPickRequest.setStartPage(pageNumber);
        getCustomPicks();
      }
    }
  }

  @Override public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    // Intentional NOOP
  }

  //
  // PlayerListListener interface methods
  //

  @Override public void onRowClicked(GameModel game) {
    // BTSUtil checks the PickModel for a pick with this batter and game; a match shows the
    // duplicate dialog instead of the confirm dialog.
    final String batterId = game.getBatterModel().getBatterId();
    final String gameId = game.getGameId();

    if (BTSUtil.isPlayerSelected(pickModel, batterId, gameId)) {
      batterPickListener.showDuplicatePickDialog();
    } else {
      batterPickListener.showConfirmPickDialog(game);
    }
  }

  @Override public void onMoreInfoClicked(GameModel game) {
    batterPickListener.showBatterMatchUp(game);
  }

  //
  // OnClick handlers
  //

  @OnClick(R.id.editButton) public void editButtonOnClick() {
    // Both the header edit button and the no-data edit button return to the filter selector.
    switchFragmentListener.switchToSelector();
  }

  @OnClick(R.id.editFiltersButton) public void editFiltersButtonOnClick() {
    switchFragmentListener.switchToSelector();
  }

  //
  // Private methods
  //

  private void getCustomPicks() {
    // Replaces the stored subscription. onScrollStateChanged does not call this while the previous
    // subscription is still subscribed.
    subscription = lookupServiceGatewayImp.getCustomPicksAsync(customPickRequest)
        .subscribe(new CustomPickSubscriber());
  }

  private void addToList(List<GameModel> gameList) {
    playerListAdapter.addAll(gameList);

    // A short page ends paging. With 50 per page, a third page of 12 rows removes the footer, so
    // no further fetch starts. A full page adds the footer back if it is missing, as it is after
    // onCreateView.
    if (gameList.size() < customPickRequest.getRecordsPerPage()) {
      // Reached end of list
      listView.removeFooterView(footerView);
    } else if (listView.getFooterViewsCount() == 0) {
      listView.addFooterView(footerView);
    }

    playerListAdapter.notifyDataSetChanged();
  }

  //
  // Inner classes
  //

  public class CustomPickSubscriber extends Subscriber<List<GameModel>> {
    /**
     * Nothing to do here; the progress bar is hidden in onNext and onError.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
      // An error ends loading; a failed later page is requested again on the next scroll to the end.
      LogHelper.e(TAG, "Error retrieving custom picks: ", e);
      progressBar.setVisibility(View.INVISIBLE);
      // Page 1 is never rolled back. For example, if page 3 fails, the index returns to 2, and the
      // next scroll to the end raises it to 3 and asks again.
      if (pageNumber > 1) {
        pageNumber--;
        customPickRequest.setStartPage(pageNumber);
      }
    }

    @Override
    public void onNext(List<GameModel> gameModelList) {
      progressBar.setVisibility(View.INVISIBLE);

      // Read before the new rows are added, so the title shows the running total: 50 already
      // loaded plus 12 new shows "(62)".
      final int playerCount = CustomBatterPickFragment.this.playerListAdapter.getCount();
      final int gameModelCount = gameModelList.size();
      filteredPlayersTitleTextView.setText(MessageUtil.getString("filtered_players_title") + " ("
          + (playerCount + gameModelCount) + ")");

      // The no-data screen appears only when nothing has been loaded at all. An empty later page
      // goes through addToList instead, which removes the footer because 0 is below the page size.
      if (gameModelList.isEmpty() && playerListAdapter.getCount() == 0) {
        filteredPlayersTitleTextView.setVisibility(View.GONE);
        filteredPlayersSubTitleTextView.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        swingAndMissTextView.setVisibility(View.VISIBLE);
        swingAndMissSubTextView.setVisibility(View.VISIBLE);
        editFiltersButton.setVisibility(View.VISIBLE);
      } else {
        addToList(gameModelList);
      }
    }
  }
}
