/*
 * Shows one batter-versus-pitcher matchup for a pick and lets the hosting activity submit or
 * remove that pick. When the activity is created, the game and batter ids taken from the gameModel
 * argument start a GetMatchupTask. Its callbacks switch between a progress bar, the matchup
 * content and a tap-to-reload error view. A successful response is parsed, and its first game
 * fills the header, the two images and the two stat tables. The fields gameId, batterId and
 * isSubmit are set in onActivityCreated and read later by the retry handler, the batter image load
 * and the pick button.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.model.TeamModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.MatchUpResponseParser;
import com.brivovex.mobile.android.fantasy.bts.responseparser.ResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetMatchupTask;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MatchupFragment extends BTSFragment {

	/**
	 * Ids used for the fetch and the batter mugshot. They stay empty strings unless a gameModel
	 * argument is present, and the reload handler resends whatever they hold.
	 */
	private String batterId = "";
	private String gameId = "";
	private String gameDate = "";
	private GameModel mGameModel;
	private PickModel mPickModel;
	/**
	 * False unless a gameModel argument was supplied. True labels the button for submitting and
	 * false for removing, and the value is passed back to the listener on click.
	 */
	private boolean isSubmit;

    /**
     * Set in onAttach from the hosting activity; only the pick button uses it.
     */
    private MatchupListener listener;

	private TextView matchUpDate;
	private TextView matchUpTeamVs;
	private TextView matchUpTime;
	private TextView matchUpBatterName;
	private TextView matchUpPitcherName;
	private TextView matchUpHistoryStatsTitle;
	private TextView matchUpSeasonStatsTitle;
	private TextView matchUpHistoryG;
	private TextView matchUpHistoryAB;
	private TextView matchUpHistoryHITS;
	private TextView matchUpHistoryAVG;
	private TextView matchUpHistoryPitches;
	private TextView matchUpSeasonG;
	private TextView matchUpSeasonAB;
	private TextView matchUpSeasonHITS;
	private TextView matchUpSeasonAVG;
	private TextView matchUpSeasonBATS;
	private ImageView matchUpLeftImage;
	private ImageView matchUpRightImage;
	private Button matchupBtn;
	private View errorView;

	private ProgressBar progressBar;
	private View matchUpView;
	
	private TextView headerG_history;
	private TextView headerAB;
	private TextView headerH;
	private TextView headerAVG;
	private TextView headerTHROWS;
	
	private TextView headerG_season;
	private TextView headerBATS;
	
	private static final String DEFAULT_VALUE = "-";
	
	public static final String TAG="MatchupFragment";
	
    /**
     * Created with the fragment and handed to ImageHelper.setImage for each mugshot load.
     */
    private Handler handler = new Handler();

    
    /**
     * Builds the fragment from full models. This is the argument form that onActivityCreated
     * reads, so only it leads to a matchup fetch.
     */
    public static MatchupFragment newInstance(PickModel pickModel, GameModel gameModel, boolean isSubmitShown)
    {
    	MatchupFragment matchFragment = new MatchupFragment();
    	Bundle args = new Bundle();
    	args.putSerializable("pickModel", pickModel);
        args.putSerializable("gameModel", gameModel);
        args.putBoolean("isSubmit", isSubmitShown);
        matchFragment.setArguments(args);
        return matchFragment;
    }
    
    /**
     * With these arguments the gameModel key is absent, so onActivityCreated finds no model,
     * starts no fetch and leaves isSubmit false.
     */
    public static MatchupFragment newInstance(String gameDate, String gameId, String batterId, boolean isSubmitShown)
    {
    	Bundle args = new Bundle();
    	args.putString("gameDate", gameDate);
    	args.putString("gameId", gameId);
    	args.putString("playerId", batterId);
    	args.putBoolean("isSubmit", isSubmitShown);
    	MatchupFragment matchFragment = new MatchupFragment();
    	matchFragment.setArguments(args);
    	return matchFragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
		// initialize binds every view here, before onActivityCreated starts the fetch whose
		// callbacks use these views.
		ViewGroup dashboardView = (ViewGroup)inflater.inflate(R.layout.fragment_matchup, null);
		initialize(dashboardView);
		return dashboardView;
	}
	
	public void initialize(ViewGroup rootView)
	{
		progressBar = (ProgressBar)rootView.findViewById(R.id.matchup_progressbar);
		matchUpView = rootView.findViewById(R.id.matchup_view);
		matchUpDate = (TextView)rootView.findViewById(R.id.matchup_gameDate);
		matchUpTeamVs = (TextView)rootView.findViewById(R.id.matchup_teamVersus);
		matchUpTime = (TextView)rootView.findViewById(R.id.matchup_gameTime);
		matchUpBatterName = (TextView)rootView.findViewById(R.id.matchup_batter_name);
		matchUpPitcherName = (TextView)rootView.findViewById(R.id.matchup_pitcher_name);
		matchUpLeftImage = (ImageView)rootView.findViewById(R.id.matchup_batter_image);
		matchUpRightImage = (ImageView)rootView.findViewById(R.id.matchup_pitcher_image);
		
		// Both stat tables use the same row ids, so each lookup is scoped to its own table to tell
		// them apart.
		ViewGroup statsTable =(ViewGroup)rootView.findViewById(R.id.matchup_historystats_table);
		headerG_history = (TextView)statsTable.findViewById(R.id.header_g);
		headerAB = (TextView)statsTable.findViewById(R.id.header_ab);
		headerH = (TextView)statsTable.findViewById(R.id.header_h);
		headerAVG = (TextView)statsTable.findViewById(R.id.header_avg);
		headerTHROWS = (TextView)statsTable.findViewById(R.id.header_hand);
		headerG_history.setText(MessageUtil.getString("header_matchup_g_label"));
		headerAB.setText(MessageUtil.getString("header_matchup_ab_label"));
		headerH.setText(MessageUtil.getString("header_matchup_h_label"));
		headerAVG.setText(MessageUtil.getString("header_matchup_avg_label"));
		headerTHROWS.setText(MessageUtil.getString("header_matchup_throws_label"));
		
		ViewGroup seasonTable =(ViewGroup)rootView.findViewById(R.id.matchup_seasonstats_table);
		headerG_season = (TextView)seasonTable.findViewById(R.id.header_g);
		// Overwrites the history-table references in headerAB, headerH and headerAVG. Their
		// history text was already set above, and from here on these fields point at the season
		// table.
		headerAB = (TextView)seasonTable.findViewById(R.id.header_ab);
		headerH = (TextView)seasonTable.findViewById(R.id.header_h);
		headerAVG = (TextView)seasonTable.findViewById(R.id.header_avg);
		headerBATS = (TextView)seasonTable.findViewById(R.id.header_hand);
		headerG_season.setText(MessageUtil.getString("header_matchup_g_label"));
		headerAB.setText(MessageUtil.getString("header_matchup_ab_label"));
		headerH.setText(MessageUtil.getString("header_matchup_h_label"));
		headerAVG.setText(MessageUtil.getString("header_matchup_avg_label"));
		headerBATS.setText(MessageUtil.getString("header_matchup_bats_label"));
		
		// The history title and value cells are looked up through statsTable before it is
		// reassigned below.
		matchUpHistoryStatsTitle = (TextView)statsTable.findViewById(R.id.matchup_table_title);
		matchUpHistoryG = (TextView)statsTable.findViewById(R.id.matchup_g);
		matchUpHistoryAB = (TextView)statsTable.findViewById(R.id.matchup_ab);
		matchUpHistoryHITS = (TextView)statsTable.findViewById(R.id.matchup_h);
		matchUpHistoryAVG = (TextView)statsTable.findViewById(R.id.matchup_avg);
		matchUpHistoryPitches = (TextView)statsTable.findViewById(R.id.matchup_bats);
		
		// Same table as seasonTable; from here statsTable refers to the season stats.
		statsTable =(ViewGroup)rootView.findViewById(R.id.matchup_seasonstats_table);
		matchUpSeasonStatsTitle = (TextView)statsTable.findViewById(R.id.matchup_table_title);
		matchUpSeasonG = (TextView)statsTable.findViewById(R.id.matchup_g);
		matchUpSeasonAB = (TextView)statsTable.findViewById(R.id.matchup_ab);
		matchUpSeasonHITS = (TextView)statsTable.findViewById(R.id.matchup_h);
		matchUpSeasonAVG = (TextView)statsTable.findViewById(R.id.matchup_avg);
		matchUpSeasonBATS = (TextView)statsTable.findViewById(R.id.matchup_bats);

		matchupBtn = (Button)rootView.findViewById(R.id.matchup_pickbtn);
		
		// Tapping the error view retries the fetch with the current gameId and batterId and the
		// same callbacks, so onPreExecute shows the progress bar again.
		errorView = rootView.findViewById(R.id.errorView);
		errorView.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				GetMatchupTask getMatchupTask = new GetMatchupTask(matchupResponse);
				String[] args = new String[]{gameId, batterId};
				// AsyncTask instances are run through New Relic's AsyncTaskInstrumentation so the
				// agent tracks the execution; other tasks execute directly.
				if (getMatchupTask instanceof AsyncTask) {
					AsyncTaskInstrumentation.execute(getMatchupTask,args) ;
				} else {
					getMatchupTask.execute(args) ;
				}
			}
		});
		
	}
	
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		GetMatchupTask getMatchupTask = new GetMatchupTask(matchupResponse);
		Bundle bundle = getArguments();
		// Bundle.get returns null for keys the factory did not set, leaving the models null.
		mPickModel = (PickModel)bundle.get("pickModel");
		mGameModel = (GameModel)bundle.get("gameModel");

		if(mGameModel != null)
		{

			gameDate = mGameModel.getGameDate();
			gameId = mGameModel.getGameId();
			// batterId comes from the argument model and is later used for the batter mugshot,
			// even after the response supplies its own game.
			batterId = mGameModel.getBatterModel().getBatterId();
			String[] args = new String[]{gameId, batterId};

			isSubmit = bundle.getBoolean("isSubmit");

			if (getMatchupTask instanceof AsyncTask) {
				AsyncTaskInstrumentation.execute(getMatchupTask,args) ;
			} else {
				getMatchupTask.execute(args) ;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement MatchupListener, or this cast throws ClassCastException
		// during attach.
		listener = (MatchupListener) activity;
	}
	
	/**
	 * Callbacks shared by the first fetch and every retry. Each one decides which of the progress
	 * bar, the content and the error view is visible.
	 */
	OnResponse matchupResponse = new OnResponse() {
		
		@Override
		public void onPreExecute() {
			showProgressBar();
			
		}
		
		@Override
		public void success(Object param, Map<?, ?> header) {
			
			// The content is made visible before parsing; a JSONException hides it again below.
			removeProgressBar();
			ResponseParser matchUpParser = new MatchUpResponseParser();
			try {
				LogHelper.i(TAG, param.toString());
				// The response text is parsed into game models and only the first is displayed. An
				// empty list leaves the content visible with nothing filled in from the response.
				List<GameModel> gameList = matchUpParser.parse(new EZJSONObject(param.toString()));	
				if(gameList.size() > 0)
					displayMatchup(gameList.get(0));
			} catch (JSONException e) {
				matchUpView.setVisibility(View.GONE);
				showError(MessageUtil.getString("pickService_ClickToReload"));
				e.printStackTrace();
			}
		}
		
		@Override
		public void failure(Exception e, Map<?, ?> header) {
			
			// The content was already hidden by onPreExecute, so only the error view with its
			// reload text shows.
			showError(MessageUtil.getString("pickService_ClickToReload"));
			e.printStackTrace();
		}
	};

	/**
	 * Fills every view from the parsed game. The pick button still reports mGameModel, the
	 * argument model, not this one.
	 */
	private void displayMatchup(GameModel gameModel)
	{
		matchUpDate.setText(BTSUtil.formatMatchUpDate(gameModel.getGameDate()));
		matchUpTime.setText(BTSUtil.formatMatchUpTime(gameModel.getGameDateTime())+" ET");
		matchUpBatterName.setText(gameModel.getBatterModel().getBatterNameFirstLast());
		matchUpPitcherName.setText(gameModel.getPitcherModel().getPitcherNameFirstLast());
		String pitcherId = gameModel.getPitcherModel().getPitcherId();
		// Stays true only when the pitcher id is longer than three characters. It decides below
		// whether the history table shows the games column.
		boolean isHitter = true;
		TeamModel battersTeam = gameModel.getBatterTeamModel();
		TeamModel pitchersTeam = gameModel.getOppTeamModel();
		
		String vsStringFormat = MessageUtil.getString("label_matchup_awayind");
		// Arguments go in away, home order. For example, with the batter's team NYY at home and
		// the pitcher's team BOS, the format gets BOS then NYY; otherwise the batter's team comes
		// first.
		if(battersTeam.isHomeTeam())
		{
			String teamVsTxt = String.format(vsStringFormat, pitchersTeam.getTeamAbbrev(), battersTeam.getTeamAbbrev());
			matchUpTeamVs.setText(teamVsTxt);
		}
		else
		{
			String teamVsTxt = String.format(vsStringFormat, battersTeam.getTeamAbbrev(), pitchersTeam.getTeamAbbrev());
			matchUpTeamVs.setText(teamVsTxt);
		}
				
		// A short pitcher id has no mugshot, so the opposing team logo is shown instead
		if(pitcherId.length() <= 3)
		{
			matchUpRightImage.setImageDrawable(ImageHelper.getTeamLogoWhiteSmall("mlb", pitchersTeam.getTeamAbbrev()));
			isHitter = false;
		}
		else
		{
			String imgPath = UrlHelper.getMugshotImageUrl(pitcherId);
			if(imgPath != null && imgPath.length() > 0)
				ImageHelper.setImage(matchUpRightImage, imgPath, handler);
		}
		
		
		// Uses the batterId field from the argument model, not gameModel's batter.
		String imgPath = UrlHelper.getMugshotImageUrl(batterId);
		if(imgPath != null && imgPath.length() > 0)
			ImageHelper.setImage(matchUpLeftImage, imgPath, handler);
		
		String matchUpHistStatsString = MessageUtil.getString("label_matchup_versusstat");
		// Title arguments, in order: the pitcher's roster display name, then the batter's starting
		// and end years.
		matchUpHistStatsString = String.format(matchUpHistStatsString, gameModel.getPitcherModel().getPitcherDisplayRoster(), gameModel.getBatterModel().getStartingYear(), gameModel.getBatterModel().getEndYear());
		matchUpHistoryStatsTitle.setText(matchUpHistStatsString);
		
		
		String pitcherHistStat = "-";
		// When isHitter holds, the games header and value are made INVISIBLE, so they keep their
		// layout space. Otherwise they are shown with the historical games played. In both
		// branches a throw hand of R or L maps to a label, and any other value leaves "-".
		if(isHitter)
		{		
			headerG_history.setVisibility(View.INVISIBLE);
			matchUpHistoryG.setVisibility(View.INVISIBLE);
			matchUpHistoryG.setText(" ");
			headerTHROWS.setVisibility(View.VISIBLE);
			
			if(gameModel.getPitcherModel().getPitcherThrowHand().equalsIgnoreCase("R"))
				pitcherHistStat = MessageUtil.getString("throwing_hand_right");
			else if(gameModel.getPitcherModel().getPitcherThrowHand().equalsIgnoreCase("L"))
				pitcherHistStat = MessageUtil.getString("throwing_hand_left");

			
		}
		else
		{
			if(gameModel.getPitcherModel().getPitcherThrowHand().equalsIgnoreCase("R"))
				pitcherHistStat = MessageUtil.getString("throwing_hand_right");
			else if(gameModel.getPitcherModel().getPitcherThrowHand().equalsIgnoreCase("L"))
				pitcherHistStat = MessageUtil.getString("throwing_hand_left");
			
			headerG_history.setVisibility(View.VISIBLE);
			headerTHROWS.setVisibility(View.VISIBLE);
			matchUpHistoryG.setVisibility(View.VISIBLE);
			matchUpHistoryG.setText(gameModel.getBatterModel().getHistoricalGamesPlayed());
		}
		matchUpHistoryPitches.setText(pitcherHistStat);

		String historicalAB = gameModel.getBatterModel().getHistoricalAtBats();
		// Null, empty or whitespace-only stats fall back to DEFAULT_VALUE; for example "  " is
		// shown as "-".
		historicalAB = (historicalAB != null && historicalAB.trim().length() > 0)? historicalAB : DEFAULT_VALUE;
		String historicalHits = gameModel.getBatterModel().getHistoricalHits();
		historicalHits = (historicalHits != null && historicalHits.trim().length() > 0)? historicalHits : DEFAULT_VALUE;
		String historicalAVG = gameModel.getBatterModel().getHistoricalBattingAvg();
		historicalAVG = (historicalAVG != null && historicalAVG.trim().length() > 0)? historicalAVG : DEFAULT_VALUE;
		
		matchUpHistoryAB.setText(historicalAB);
		matchUpHistoryHITS.setText(historicalHits);
		matchUpHistoryAVG.setText(historicalAVG);
				
		String batterSeasonStat = MessageUtil.getString("label_matchup_playerstat");
		batterSeasonStat = String.format(batterSeasonStat, gameModel.getBatterModel().getBatterNameFirstLast(), gameModel.getBatterModel().getEndYear());
		matchUpSeasonStatsTitle.setText(batterSeasonStat);
		
		String seasonG = gameModel.getBatterModel().getSeasonGamesPlayed() ;
		// This check does not trim, so a whitespace-only games value is shown as is rather than as
		// "-".
		seasonG = (seasonG != null && seasonG.length() > 0)? seasonG : "-";
		matchUpSeasonG.setText(seasonG);
		
		String seasonAb = gameModel.getBatterModel().getSeasonAtBats();
		seasonAb = (seasonAb != null && seasonAb.trim().length() > 0)? seasonAb : DEFAULT_VALUE;
		matchUpSeasonAB.setText(seasonAb);
		
		String seasonHits = gameModel.getBatterModel().getSeasonHits() ;
		seasonHits = (seasonHits != null && seasonHits.trim().length() > 0)? seasonHits : DEFAULT_VALUE;
		matchUpSeasonHITS.setText(seasonHits);
		
		String seasonAvg = gameModel.getBatterModel().getSeasonBattingAvg() ;
		seasonAvg = (seasonAvg != null && seasonAvg.trim().length() > 0)? seasonAvg : DEFAULT_VALUE;
		matchUpSeasonAVG.setText(seasonAvg);
		
		// A batting hand of R, L or S maps to a label; any other value keeps DEFAULT_VALUE.
		String seasonSeasonBats = DEFAULT_VALUE;
		if(gameModel.getBatterModel().getBatterBattingHand().equalsIgnoreCase("R"))
			seasonSeasonBats = MessageUtil.getString("batting_hand_right");
		else if(gameModel.getBatterModel().getBatterBattingHand().equalsIgnoreCase("L"))
			seasonSeasonBats = MessageUtil.getString("batting_hand_left");
		else if(gameModel.getBatterModel().getBatterBattingHand().equalsIgnoreCase("S"))
			seasonSeasonBats = MessageUtil.getString("batting_hand_switch");
		
		matchUpSeasonBATS.setText(seasonSeasonBats);
		
		// isSubmit false labels the button for removing the pick and true for submitting it. The
		// label goes through the inherited getFormattedText with the roboto-bold.ttf font name.
		if(!isSubmit)
		{
			matchupBtn.setText(getFormattedText(MessageUtil.getString("btn_matchup_remove"), "roboto-bold.ttf"));
		}
		else
		{
			matchupBtn.setText(getFormattedText(MessageUtil.getString("btn_matchup_submit"), "roboto-bold.ttf"));
		}
		// Replaced on each display. A click reports the argument model and isSubmit to the
		// activity stored in onAttach.
		matchupBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onMatchupBtnClicked(mGameModel, isSubmit);
			}
		});
	}
	
    /**
     * Runs before each request, hiding the error and the content so that only the spinner is
     * visible.
     */
    private void showProgressBar()
    {
    	errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        matchUpView.setVisibility(View.GONE);
    }
    
    private void removeProgressBar()
    {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        matchUpView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Leaves matchUpView as it is, so callers hide it first where needed. The reload text goes
     * into the error view's text field.
     */
    private void showError(String reloadText)
    {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        TextView reloadTv = (TextView)errorView.findViewById(R.id.ReloadView_reloadText);
        reloadTv.setText(reloadText);
    }
    
    /**
     * Implemented by the hosting activity. It receives the argument game model and whether the
     * button was in submit mode.
     */
    public interface MatchupListener {
        public void onMatchupBtnClicked(GameModel gameModel, boolean isSubmitShown);
    }
}
