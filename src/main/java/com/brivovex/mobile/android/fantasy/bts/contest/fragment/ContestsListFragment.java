/*
 * Fetches the user's contests with a single asynchronous request and shows them in one ListView
 * through a SectionAdapter. onActivityCreated builds the sections over empty lists, attaches the
 * adapter and starts the first load, and the inherited onResume loads again on each resume.
 * loadContests keeps the pending request in contestsFuture and cancels it on a new load, pause or
 * destroy. The response callback parses the grouped JSON, swaps each section's data through the
 * handler, and falls back to the error or no-data view.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivovex.mobile.android.fantasy.bts.actionbar.BTSActionBarMaker;
import com.brivovex.mobile.android.fantasy.bts.activity.BaseActivity;
import com.brivovex.mobile.android.fantasy.bts.contest.listener.ContestsDisplayFragmentListener;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.section.ContestsSection;
import com.brivovex.mobile.android.fantasy.bts.contest.section.UpComingContestsSection;
import com.brivovex.mobile.android.fantasy.bts.contest.section.adapter.SectionAdapter;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * This fragment lists the contests provided by the mobile service,
 * grouped into three sections: open, upcoming and closed.
 */
public class ContestsListFragment extends ContestsBaseListFragment {
	/**
	 * Must be set through setContestsDisplayListFragmentListener before onActivityCreated, because
	 * it is handed to each section only when the sections are built.
	 */
	private ContestsDisplayFragmentListener mContestsDisplayFragmentsListener;
	protected final String TAG = this.getClass().getSimpleName();
    private SectionAdapter contestsAdapter;
    private ContestsSection openContestsSection;
    private ContestsSection upComingContestsSection;
    private ContestsSection closedContestsSection;
    /**
     * The pending fetch; cancelled before every new load and in onPause and onDestroy, so at most
     * one load is outstanding.
     */
    Future<?> contestsFuture;
    /**
     * False until the first setUpActionBar call; that call only hides Up, and later calls also
     * refresh the menu and apply the default action bar.
     */
    private boolean isActivityCreated = false;
    /**
     * Start empty so the sections have data before the first response arrives; the callback
     * replaces them.
     */
    private List<Contest> openContestsList = Collections.emptyList();
    private List<Contest> upComingContestsList = Collections.emptyList();
    private List<Contest> closedContestsList = Collections.emptyList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogHelper.d(TAG, "onActivityCreated");
        openContestsSection = new ContestsSection(getActivity(),
				openContestsList, "Open Contests").setContestsDisplayFragmentsListener(mContestsDisplayFragmentsListener);
        upComingContestsSection = new UpComingContestsSection(getActivity(),
        		upComingContestsList, "Upcoming Contests").setContestsDisplayFragmentsListener(mContestsDisplayFragmentsListener);
        closedContestsSection = new ContestsSection(getActivity(),
        		closedContestsList, "Closed Contests").setContestsDisplayFragmentsListener(mContestsDisplayFragmentsListener);
        // The list order here is the on-screen order: open, then upcoming, then closed.
        contestsAdapter = new SectionAdapter(Arrays.asList(openContestsSection,
                upComingContestsSection,closedContestsSection));
        mListView.setAdapter(contestsAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the index in the whole list; the adapter maps it to the section
                // entry and to that entry's index within its own section.
                contestsAdapter.getItem(position).onClickView(contestsAdapter.getSectionPosition(position));

            }
        });

        setUpActionBar();
        // Together with the inherited onResume this starts two loads when the screen first
        // appears; the second call to loadContests cancels the first.
        fetchData();
    }

	@Override
	public void onResume() {
		super.onResume();
		// Only a BaseActivity host gets its logo recreated; any other host is left alone.
		if(getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).createLogo();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void setUpActionBar() {
    	if(isAdded()) {
    		// Up is hidden on every call, whether or not the activity was already set up.
    		mContestsActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    		if(isActivityCreated) {
    			mContestsActivity.supportInvalidateOptionsMenu();
    			mContestsActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    			mContestsActivity.getSupportActionBar().setDisplayShowCustomEnabled(false);
				BTSActionBarMaker.configureDefaultActionBar(mContestsActivity);
		    }
    		isActivityCreated = true;
    	}
    }
    @Override
    public void onPause () {
        super.onPause();
        if (contestsFuture != null) {
            contestsFuture.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contestsFuture != null) {
            contestsFuture.cancel(true);
        }
    }

    public ContestsListFragment setContestsDisplayListFragmentListener(ContestsDisplayFragmentListener
    		contestsDisplayFragmentListener) {
    	mContestsDisplayFragmentsListener = contestsDisplayFragmentListener;
    	return this;
    }

	@Override
	protected void showNoDataView() {
    	// The message text is set before the base method posts the visibility change.
    	mNoDataTextView.setText(MessageUtil.getString("contest_no_contests_available"));
		super.showNoDataView();
	}
    private OnResponse loadContestsCallback = new OnResponse() {
        @Override
        public void failure(Exception e, Map<?, ?> responseHeaders) {
            // On failure the spinner is replaced by the tap-to-reload error view.
            showErrorView();
        }

        @Override
        public void success(Object data, Map<?, ?> responseHeaders) {
            // The list is revealed before parsing, and an empty result or a parse error then swaps
            // in the no-data or error view.
            hideLoadingProgress();
            try {
                LogHelper.i(TAG, "ContestsList Data .... " + data.toString());
                // A null map leaves the previous lists in place; on the first load those are the
                // empty starting lists.
                ArrayMap<Contest.ContestMapping, List<Contest>> groupedContests = (ArrayMap<Contest.ContestMapping, List<Contest>>) Contest.getGroupedContestsMapGroupedFromJSON((JSONObject) data);
                if(groupedContests != null) {
                	openContestsList = groupedContests.get(Contest.ContestMapping.OPEN);
                	upComingContestsList = groupedContests.get(Contest.ContestMapping.UPCOMING);
                	closedContestsList = groupedContests.get(Contest.ContestMapping.CLOSED);
                	// Only the list references change here; the posted runnable pushes all three
                	// into their sections and refreshes the adapter in one go.
                	handler.post(new Runnable() {
						@Override
						public void run() {
							openContestsSection.setData(openContestsList);
							upComingContestsSection.setData(upComingContestsList);
							closedContestsSection.setData(closedContestsList);
							contestsAdapter.notifyDataSetChanged();
						}
					});
                }
                // When the open, upcoming and closed lists all have zero entries, the no-data
                // message replaces the list.
                if(openContestsList.size() == 0 && upComingContestsList.size() == 0 && closedContestsList.size() == 0) {
                	showNoDataView();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorView();
            }
        }
    };

    @Override
    protected void fetchData() {
        loadContests();
    }

    private void loadContests() {
        // The spinner appears before the request is built; if building fails, hideLoadingProgress
        // reveals the list with whatever it already holds.
        showLoadingProgress();
        if(contestsFuture != null) {
            contestsFuture.cancel(true);
        }
        try {
            DataRequest loadContestsDR = DataRequestFactory.getDataRequest("GroupedContestList");
            // The user id is sent as the ipid URL parameter, and the result goes to
            // loadContestsCallback.
            loadContestsDR.withUrlParam("ipid", getUserId()).setCallback(loadContestsCallback).forceRefresh();
            contestsFuture = loadContestsDR.fetchAsync();
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingProgress();
        }

    }
    
    /**
     * Returns a bare instance; set the display listener on it before the fragment is attached.
     */
    public static ContestsListFragment newInstance() {
        return new ContestsListFragment();
    }
}
