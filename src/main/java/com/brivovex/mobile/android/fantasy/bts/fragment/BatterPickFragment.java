/*
 * Shows one of three batter lists in a ListView: top picks, a team roster for one game, or a
 * user's recent picks. The choice comes from the "listType" argument that one of the three factory
 * methods stores. After onCreateView builds the views, onActivityCreated reads the arguments and
 * starts the matching background task. That task's OnResponse callback toggles the progress bar,
 * parses the JSON reply into GameModel rows and refills the adapter. Row taps come back through
 * PlayerListListener and go to the host activity's BatterPickListener, after a duplicate-pick
 * check against the stored PickModel.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.adapter.PlayerListAdapter;
import com.brivovex.mobile.android.fantasy.bts.adapter.TeamListAdapter;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.interfaces.BatterPickListener;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.interfaces.PlayerListListener;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.RecentPickResponseParser;
import com.brivovex.mobile.android.fantasy.bts.responseparser.TeamRosterResponseParser;
import com.brivovex.mobile.android.fantasy.bts.responseparser.TopPickResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetRecentPickTask;
import com.brivovex.mobile.android.fantasy.bts.task.GetTeamRosterTask;
import com.brivovex.mobile.android.fantasy.bts.task.GetTopPicksTask;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.List;
import java.util.Map;

public class BatterPickFragment extends BTSFragment implements PlayerListListener
{
	public static final String TAG = "PlayerListFragment";
	
	private static final String EXTRA_GAME_MODEL = "gameModel";
	
	/**
	 * Values stored under the "listType" argument; getList compares against them with equals to
	 * choose which task runs.
	 */
	private static String LIST_TOPPICK = "TopPick";
	private static String LIST_TEAMROSTER = "TeamRoster";
	private static String LIST_MYRECORD = "MyRecord";
	BatterPickListener listener;
	/**
	 * gameId, matchupLine and lockTime are filled only for the team-roster list. matchupLine and
	 * lockTime feed TeamRosterResponseParser, and gameId fills rows whose game id is empty before
	 * they go to the listener.
	 */
	String gameId = "";
	String gameDate = "";
	String matchupLine = "";
	String lockTime = "";
	private GameModel mGameModel;
	private PickModel mPickModel;
	
	
	/**
	 * Created in initialize and refilled by addToList on each successful load; this fragment is
	 * its row-click listener.
	 */
	PlayerListAdapter adp;
	
	/**
	 * For the team-roster list, the game model supplies the batting team, pitcher, matchup line
	 * and lock time that getList reads.
	 */
	public static BatterPickFragment newTeamRosterListInstance( PickModel model, GameModel gameModel)
	{
		BatterPickFragment frag = new BatterPickFragment();
		Bundle args = new Bundle();
		args.putString("listType", LIST_TEAMROSTER);
		args.putSerializable( "pickModel", model);
		args.putSerializable( EXTRA_GAME_MODEL, gameModel);
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * maxRows stays a string and is passed unchanged as the first task parameter.
	 */
	public static BatterPickFragment newTopPickListInstance( PickModel model,  String maxRows)
	{
		BatterPickFragment frag = new BatterPickFragment();
		Bundle args = new Bundle();
		args.putString("listType", LIST_TOPPICK);
		args.putSerializable( "pickModel", model);
		args.putString("maxRows", maxRows);
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * ipid is passed as the third parameter of the recent-picks request.
	 */
	public static BatterPickFragment newRecentPickListInstance( PickModel model,  String maxRows, String ipid)
	{
		BatterPickFragment frag = new BatterPickFragment();
		Bundle args = new Bundle();
		args.putString("listType", LIST_MYRECORD);
		args.putSerializable( "pickModel", model);
		args.putString("maxRows", maxRows);
		args.putString("ipid", ipid);
		frag.setArguments(args);
		return frag;
	}
	
	ListView listView;
	ProgressBar progressBar;
	View errorView;
	
	/**
	 * Must run before any task starts, since every response callback touches progressBar,
	 * listView, errorView and adp.
	 */
	public void initialize(ViewGroup root)
	{
		progressBar = (ProgressBar) root.findViewById(R.id.btsprogressbar);
		errorView = root.findViewById(R.id.errorView);
		listView = (ListView) root.findViewById(R.id.btslist);
		adp = new PlayerListAdapter(getActivity(),
				R.layout.row_player,
				R.id.player_name,
				this);
		listView.setAdapter(adp);
		// Tapping the error view repeats the original request from the fragment arguments;
		// showError decides whether the view accepts taps.
		errorView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Bundle args = getArguments();
				getList(args);
			}
		});
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_btslist, null);
		initialize(root);
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// Runs after onCreateView, so the views built in initialize exist when the task's
		// onPreExecute shows the progress bar.
		getList(args);
	}
	
	public void getList(Bundle args)
	{
		if (args != null)
		{
			String listType = args.getString("listType");
			
			this.mPickModel = (PickModel) args.get("pickModel");
		
			// Without a pick model, gameDate keeps its previous value, which is the empty string
			// on first load.
			if (mPickModel != null)
			{
				gameDate = BTSUtil.format_TO_MM_dd_YYYY("yyyy-MM-dd", mPickModel.getGameDate());
			}
			
			if (listType.equals( LIST_TOPPICK ))
			{
				String maxRows = args.getString("maxRows");
				getTopPicks(maxRows, gameDate);
			}
			else if (listType.equals(LIST_TEAMROSTER))
			{
				LogHelper.e(TAG, "listType = TEAM");
				LogHelper.e(TAG, "gameDate = " + gameDate);
				
				// The game fields are set before getTeamRoster starts, because the roster callback
				// reads matchupLine and lockTime when it builds its parser.
				this.mGameModel = (GameModel) args.get(EXTRA_GAME_MODEL);
				
				// With no game model, no request starts and the progress bar is never shown.
				if(this.mGameModel != null){
					
					gameId = mGameModel.getGameId();
					String teamId = mGameModel.getBatterTeamModel().getTeamId();
					String pitcherId = mGameModel.getPitcherModel().getPitcherId();
					matchupLine = TeamListAdapter.formatOppTeamLine(mGameModel.getOppTeamModel(), mGameModel.getPitcherModel());
					lockTime = mGameModel.getLockTimeET();
					getTeamRoster(gameDate, pitcherId, teamId);	
					
				}
				
			}
			else if (listType.equals( LIST_MYRECORD ))
			{
				String maxRows = args.getString("maxRows");
				String ipid = args.getString("ipid");
				getMyRecord(maxRows, gameDate, ipid);
			}
		}
	}
	
	/**
	 * Reloads with a caller-chosen date instead of the one derived from the pick model; mPickModel
	 * and the gameDate field are left unchanged. For the team roster the game fields are refreshed
	 * from the arguments, and a missing game model ends the call without a request.
	 */
	public void getList(String listType, String date)
	{
		Bundle args = getArguments();
		if (listType.equals( LIST_TOPPICK ))
		{
			String maxRows = args.getString("maxRows");
			getTopPicks(maxRows, date);
		}
		else if (listType.equals(LIST_TEAMROSTER))
		{
			this.mGameModel = (GameModel) args.get(EXTRA_GAME_MODEL);
			if (this.mGameModel == null)
			{
				return;
			}
			String teamId = mGameModel.getBatterTeamModel().getTeamId();
			String pitcherId = mGameModel.getPitcherModel().getPitcherId();
			String gameId = mGameModel.getGameId();
			String matchupLine = TeamListAdapter.formatOppTeamLine(mGameModel.getOppTeamModel(), mGameModel.getPitcherModel());
			String lockTime = mGameModel.getLockTimeET();
			
			this.gameId = gameId;
			this.matchupLine = matchupLine;
			this.lockTime = lockTime;
			getTeamRoster(date, pitcherId, teamId);
		}
		else if(listType.equals( LIST_MYRECORD ))
		{
			String maxRows = args.getString("maxRows");
			String ipid = args.getString("ipid");
			getMyRecord(maxRows, date, ipid);
		}
	}
	
	/**
	 * Parameters are passed by position as maxRows, date, ipid. An AsyncTask is started through
	 * AsyncTaskInstrumentation.execute; anything else runs its own execute.
	 */
	private void getMyRecord(String maxRows, String date, String ipid)
	{
		GetRecentPickTask fetcher = new GetRecentPickTask(recentPicksTaskResponse);
		String[] parameters = new String[] {maxRows, date, ipid};
		if (!(fetcher instanceof AsyncTask)) {
			  fetcher.execute(parameters);
		} else {
			  AsyncTaskInstrumentation.execute((AsyncTask) fetcher, parameters);
		}
	}
	
	/**
	 * The order here is date, pitcher id, team id, matching the team-roster branches of getList.
	 */
	private void getTeamRoster(String date, String pid, String teamId)
	{
		GetTeamRosterTask fetcher = new GetTeamRosterTask(teamRosterTaskResponse);
		String[] parameters = new String[] {date, pid, teamId};
		if (!(fetcher instanceof AsyncTask)) {
			  fetcher.execute(parameters);
		} else {
			  AsyncTaskInstrumentation.execute((AsyncTask) fetcher, parameters);
		}
	}
	
	private void getTopPicks(String maxRows, String date)
	{
		GetTopPicksTask fetcher = new GetTopPicksTask(topPickTaskResponse);
		String[] parameters = new String[] {maxRows, date};
		if (!(fetcher instanceof AsyncTask)) {
			  fetcher.execute(parameters);
		} else {
			  AsyncTaskInstrumentation.execute((AsyncTask) fetcher, parameters);
		}
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The host activity must implement BatterPickListener; otherwise this cast throws
		// ClassCastException when the fragment attaches.
		listener = (BatterPickListener) activity;
	}
	
	/**
	 * Nothing happens when no pick model has been loaded. If BTSUtil reports this batter already
	 * picked for this game, the duplicate dialog opens instead of the confirm dialog.
	 */
	@Override
	public void onRowClicked(GameModel model)
	{
		String batterId = model.getBatterModel().getBatterId();
		String gameId = model.getGameId();
		
		PickModel picks = this.getPickModel();
		if (picks != null)
		{
			if (BTSUtil.isPlayerSelected(picks, batterId, gameId))
			{
				showDuplicatePickDialog();
			}
			else
			{
				showConfirmDialog(model);
			}
		}
	}
	
	@Override
	public void onMoreInfoClicked(GameModel model)
	{
		showBatterMatchUp(model);
	}
	
	public PickModel getPickModel()
	{
		return this.mPickModel;
	}
	
	public GameModel getGameModel() {
		return this.mGameModel;
	}
	
	public void showBatterMatchUp(GameModel model)
	{
		// A row with an empty game id gets the one saved in getList for the team roster; for the
		// other two lists that field is still the empty string.
		if (TextUtils.isEmpty(model.getGameId()))
		{
			model.setGameId(gameId);
		}
		listener.showBatterMatchUp(model);
	}
	
	public void showDuplicatePickDialog()
	{
		listener.showDuplicatePickDialog();
	}
	
	/**
	 * Applies the same game-id fill as showBatterMatchUp before asking the activity to confirm the
	 * pick.
	 */
	public void showConfirmDialog(GameModel model)
	{
		if (TextUtils.isEmpty(model.getGameId()))
		{
			model.setGameId(gameId);
		}
		
		listener.showConfirmPickDialog(model);
	}
	
	/**
	 * Each of the three callbacks follows the same path. It shows progress before the task and a
	 * tappable reload message on failure or on a parse exception; otherwise it parses the reply
	 * and refills the list.
	 */
	OnResponse recentPicksTaskResponse = new OnResponse()
	{
		@Override
		public void onPreExecute()
		{
			showProgressBar();
		}

		@Override
		public void failure(Exception error, Map<?, ?> data)
		{
			showError(MessageUtil.getString("pickService_ClickToReload"), true, true);
		}

		@Override
		public void success(Object responseObject, Map<?, ?> data)
		{
			// Hides the progress bar and shows the list before parsing; showError leaves listView
			// alone, so the list stays visible under any later message.
			removeProgressBar();
			LogHelper.i(TAG, "recentPickTaskResponse " + responseObject.toString()  );
			try
			{
				RecentPickResponseParser parser = new RecentPickResponseParser();
				List<GameModel> response = parser.parse(new EZJSONObject(responseObject.toString()));				
				// An empty result shows a message with no icon that ignores taps. addToList still
				// runs, so old rows are cleared.
				if (response != null && response.size() <= 0)
				{
					showError(MessageUtil.getString("pickService_NoRecentPicks"), false, false);
					errorView.setVisibility(View.VISIBLE);	
					
				}
				addToList(response);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showError(MessageUtil.getString("pickService_ClickToReload"), true, true);
			}
		}
	};
	
	OnResponse topPickTaskResponse = new OnResponse()
	{
		@Override
		public void onPreExecute()
		{
			showProgressBar();
		}

		@Override
		public void failure(Exception error, Map<?, ?> data)
		{
			showError(MessageUtil.getString("pickService_ClickToReload"), true, true);
		}

		@Override
		public void success(Object responseObject, Map<?, ?> data)
		{
			removeProgressBar();
			LogHelper.i(TAG, "topPickTaskResponse " + responseObject.toString()  );
			try
			{
				TopPickResponseParser parser = new TopPickResponseParser();
				List<GameModel> response = parser.parse(new EZJSONObject(responseObject.toString()));
				if (response != null && response.size() <= 0)
				{
					showError(MessageUtil.getString("pickService_NoTopPicks"), false, false);
					errorView.setVisibility(View.VISIBLE);	
				}
				addToList(response);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showError(MessageUtil.getString("pickService_ClickToReload"), true, true);
			}
		}
	};
	
	OnResponse teamRosterTaskResponse = new OnResponse()
	{
		@Override
		public void onPreExecute()
		{
			showProgressBar();
		}

		@Override
		public void failure(Exception error, Map<?, ?> data)
		{
			showError(MessageUtil.getString("pickService_ClickToReload"), true, true);
		}

		@Override
		public void success(Object responseObject, Map<?, ?> data)
		{
			removeProgressBar();
			LogHelper.i(TAG, "teamRosterTaskResponse  " + responseObject.toString()  );
			try
			{
				// Uses the matchupLine and lockTime set in getList before this request began.
				TeamRosterResponseParser parser = new TeamRosterResponseParser(matchupLine, lockTime);
				List<GameModel> response = parser.parse(new EZJSONObject(responseObject.toString()));
	
				if (response != null && response.size() <= 0)
				{
					showError(MessageUtil.getString("pickService_NoTeamPicks"), false, false);
					errorView.setVisibility(View.VISIBLE);	
				}
				addToList(response);
				// Scrolls back to the first row after the adapter is refilled.
				listView.setSelection(0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showError(MessageUtil.getString("pickService_ClickToReload"), true, true);
			}
		}
	};
	
	/**
	 * Clears before adding, so each load replaces the rows instead of appending to them.
	 */
	private void addToList(List<GameModel> response)
	{
		adp.clear();
		adp.addAll(response);
	}
	
	/**
	 * Hides both the list and the error view while a request runs.
	 */
	private void showProgressBar()
	{
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}
	
	private void removeProgressBar()
	{
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}
	
	/**
	 * showIcon toggles the reload icon, and clickable decides whether a tap on the error view
	 * re-runs getList. Failures pass true for both; empty results pass false.
	 */
	private void showError(String text, boolean showIcon, boolean clickable)
	{
		progressBar.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		
		ImageView iv = (ImageView) errorView.findViewById(R.id.ReloadView_reloadIcon);
		if (showIcon)
		{
			iv.setVisibility(View.VISIBLE);
		}
		else
		{
			iv.setVisibility(View.GONE);
		}
		
		if (clickable)
		{
			errorView.setClickable(true);
		}
		else
		{
			errorView.setClickable(false);
		}
		
		TextView tv = (TextView) errorView.findViewById(R.id.ReloadView_reloadText);
		tv.setText(text);
	}
}
