package com.brivovex.mobile.android.fantasy.bts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.MatchupFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.PickResultFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogConfirmFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogErrorFragment;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.task.PickActionTask;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.util.PickError;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.net.ConnectException;
import java.util.Map;

import org.json.JSONException;

/**
 * Hosts PickResultFragment and MatchupFragment according to what was previously
 * chosen
 *
 */
public class GameInfoActivity extends AdWrapperActivity implements MatchupFragment.MatchupListener,
		DialogConfirmFragment.DialogConfirmListener {

	/**
	 * Tag for logging purposes
	 */
	public static final String TAG = "GameInfo";

	/**
	 * MatchupFragment id for fragment manager
	 */
	public static final int MATCHUP_FRAGMENT = 0;
	/**
	 * PickResultFragment id for fragment manager
	 */
	public static final int RESULT_FRAGMENT = 1;

	/**
	 * Tag for MatchupFragment
	 */
    public static final String MATCHUP_FRAGMENT_TAG = "MatchupFragment";
	/**
	 * Tag for ResultFragment
	 */
    public static final String RESULT_FRAGMENT_TAG = "ResultFragment";

    
	// pick fragment dialog info
	public static String DIALOG_FRAGMENT = "DialogFragment";
	public static String DIALOG_ERROR_FRAGMENT = "DialogErrorFragment";

	private PickModel mPickModel;
	private GameModel mGameModel;

	private static final String TYPE_SUCCESS = "success";

	boolean isLoading = false;
    private String chosenGameDate;

	boolean isSubmit = false;

	private ProgressBar progressBar;

	private String title = "";
	private int type;


	/**
	 * Retrieves an intent to bring up the matchup fragment
	 * @param context Context of the application
	 * @param pickModel Model representing the pick object
	 * @param gameModel Model representing the game object
	 * @param isSubmit Whether the pick has been submitted
	 * @return Intent
	 */
	public static Intent newMatchUpIntent(final Context context, final PickModel pickModel, final GameModel gameModel, boolean isSubmit){
		Intent i = new Intent(context, GameInfoActivity.class);
		// These extra keys must match the ones read in onCreate.
		i.putExtra("type", MATCHUP_FRAGMENT);
		i.putExtra("pickModel", pickModel);
		i.putExtra("gameModel", gameModel);
		i.putExtra("isSubmit", isSubmit);

		return i;
	}

	/**
	 * Retrieves an intent to bring up the results fragment
	 * @param context Context of the application
	 * @param gameModel Model representing the game object
	 * @param isPlaying Whether the game is currently playing
	 * @return Intent
	 */
	public static Intent newResultIntent(final Context context, final GameModel gameModel, boolean isPlaying){
		Intent i = new Intent(context, GameInfoActivity.class);
		i.putExtra("type", RESULT_FRAGMENT);
		i.putExtra("gameModel", gameModel);
		i.putExtra("isPlaying", isPlaying);

		return i;
	}
	                  
	/**
	 * Sets up the activity and chooses whether to 
	 * start MatchupFragment or PickResultFragment
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigation(false);
		setContentView(R.layout.activity_gameinfo);
        progressBar = (ProgressBar) findViewById(R.id.gameinfo_progressbar);

		// Without extras or a game model, no fragment is added and the title stays empty.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle pickData = getIntent().getExtras();

			int fragmentType = pickData.getInt("type");

			LogHelper.e(TAG, "fragmentType = " + fragmentType);

			// start correct fragment
			mPickModel = (PickModel) pickData.get("pickModel");
			// gamedata
			mGameModel = (GameModel) pickData.get("gameModel");

			if (mGameModel != null) {
	            chosenGameDate =mGameModel.getGameDate(); //keeping track of current gamedate so we can send them back to their mypicks on other days
				// get the game date to format action bar title
				String gameDate = chosenGameDate;

				// Only types 0 and 1 add a fragment. Any other value leaves the container empty.
				if (fragmentType == MATCHUP_FRAGMENT) {

					// isSubmit is read only for the matchup screen. For results it keeps its
					// default of false.
					isSubmit = pickData.getBoolean("isSubmit");
					title = BTSUtil.formatMakePickDate(gameDate);
					type = MATCHUP_FRAGMENT;

					if (savedInstanceState == null) {
						MatchupFragment fragment = MatchupFragment.newInstance(mPickModel, mGameModel, isSubmit);

						FragmentManager fm = getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.add(R.id.fragmentContainer, fragment, MATCHUP_FRAGMENT_TAG);
						ft.commit();
					}

				} else if (fragmentType == RESULT_FRAGMENT) {

					boolean isPlaying = pickData.getBoolean("isPlaying");
					type = RESULT_FRAGMENT;
					title = "Results";
					if (savedInstanceState == null) {
						PickResultFragment fragment = PickResultFragment.newInstance(mGameModel, isPlaying);

						FragmentManager fm = getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.add(R.id.fragmentContainer, fragment, RESULT_FRAGMENT_TAG);
						ft.commit();
					}
				}
			}
		}
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle collection resumes here and pauses in onPause, so the two calls stay paired.
        Config.collectLifecycleData(this);
    }
    
	@Override
    protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// This runs after onCreate, so the title chosen there is available here.
		configureInnerActionBar(this, title, null, null);
	}

	/**
	 * Retrieves the pick action dialog
	 * @param gameData Model representing the game object
	 * @param makePick Whether the pick should be made or removed
	 */
	public void showConfirmPickDialog(GameModel gameData, boolean makePick){
		// isLoading is set in onPreExecute and cleared in both success and failure. While a pick
		// request is in flight, no second confirm dialog can open.
		if (isLoading == false) {
			// 0 = make pick, 1 = remove pick
			DialogConfirmFragment newFragment = DialogConfirmFragment.newInstance(
					makePick ? 0 : 1, gameData);
	        
			newFragment.show(getSupportFragmentManager(), DIALOG_FRAGMENT);
		}
	}

	/**
	 * Retrieves the dialog for duplicate picks
	 */
	public void showDuplicatePickDialog(){
		if (isLoading == false) {
			DialogErrorFragment newFragment = DialogErrorFragment.newInstance();
			newFragment.show(getSupportFragmentManager(), DIALOG_ERROR_FRAGMENT);
		}
	}

	@Override
	public void onMatchupBtnClicked(GameModel gameData, boolean makePick) {

		if (mPickModel != null) {
			// The confirm dialog opens unless this batter is already selected for this game and
			// the pick is submitted. Only that combination gets the duplicate-pick dialog.
			if (!BTSUtil.isPlayerSelected(mPickModel, gameData.getBatterModel().getBatterId(), mGameModel.getGameId())
					|| !isSubmit) {
				showConfirmPickDialog(gameData, makePick);
			} else {
				showDuplicatePickDialog();
			}
		}
	}

	@Override
	public void confirmAction(int action, GameModel gameModel) {
		String gameDate = gameModel.getGameDate();
		String gameId = gameModel.getGameId();
		String batterId = gameModel.getBatterModel().getBatterId();

        PickActionTask pickTask = new PickActionTask(pickActionResponse);

		// Action 0 is a make-pick, matching the mapping in showConfirmPickDialog. Any other value
		// removes the pick.
		if (action == 0) { // make pick
            // Task parameters are the service method name, then game date, game id and batter id,
            // in that order.
            String[] params = {"bts.make_pick", gameDate, gameId, batterId};
            // An AsyncTask is started through New Relic instrumentation so the request is traced.
            // Anything else is executed directly.
            if (!(pickTask instanceof AsyncTask)) {
                pickTask.execute(params);
            } else {
                AsyncTaskInstrumentation.execute((AsyncTask) pickTask, params);
            }
            
		} else { // remove pick
			String[] params = {"bts.remove_pick", gameDate, gameId, batterId};
			if (!(pickTask instanceof AsyncTask)) {
				pickTask.execute(params);
            } else {
                AsyncTaskInstrumentation.execute((AsyncTask) pickTask, params);
            }
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// close activity if icon is clicked
			finish();
			return true;

		}
		// Every item is reported as handled, not only the home button.
		return true;
	}

	@Override
	public void cancelAction() {
		// do nothing for cancel button (dialog will already dismiss itself)
	}

	/**
	 * Callback that is invoked when making or removing a pick
	 */
    OnResponse pickActionResponse = new OnResponse() {

		@Override
		public void onPreExecute() {
			showProgressBar();
			isLoading = true;
		}

		@Override
		public void success(Object response, Map<?, ?> paginate) {
			
			LogHelper.i(TAG, "pickActionResponse: "+response);

			removeProgressBar();
			isLoading = false;

			// if there are no errors, proceed to my picks
			if (checkForErrors(response.toString()) == false) {
				Intent intent = new Intent(GameInfoActivity.this, MyPickActivity.class);
				// CLEAR_TOP reuses an existing MyPickActivity in the stack and clears what sits
				// above it. The date sends it back to this game's day.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("chosenGameDate", chosenGameDate);
				startActivity(intent);
				finish();
			}

		}
        
		@Override
		public void failure(Exception error, Map<?, ?> arg1) {
			LogHelper.e(TAG, "pickActionResponse Exception: "+ error);
			
			removeProgressBar();
			isLoading = false;
			
			// A ConnectException gets a connection-specific message. All other failures get the
			// generic one.
			if(error instanceof ConnectException) {
				showError(MessageUtil.getString("pickService_CannotConnect"));
			} else {
				showError(MessageUtil.getString("pickService_UnknownError"));
			}
			
        	error.printStackTrace();
		}
	};

	// //////////////////////////////////////
	// error response + error dialog methods
	// //////////////////////////////////////

	/**
	 * Parses the response to check for errors
	 * @param jsonResponse String representing the JSON of the response
	 * @return boolean Whether there were errors
	 */
	private boolean checkForErrors(String jsonResponse) {
		boolean errorFound = false;

		try {

			// check for responses
			EZJSONObject responses = new EZJSONObject(jsonResponse);
				// check for root > response
				if (responses.has("root") || responses.has("response")) {

					String resType = responses.pathObject("root.response").optString("type", null);
					String code = responses.pathObject("root.response").optString("code", null);
                    String errorMsg = null;
                    // An empty or missing code leaves errorMsg null, and showError then falls back
                    // to the generic unknown-error text.
                    if (!TextUtils.isEmpty(code)) {
                        errorMsg = PickError.getError(Integer.parseInt(code));
                    }
					// Any type other than "success" (case ignored) counts as an error, so the
					// "error" test adds nothing. A missing type counts as no error, and the user
					// is sent on to My Picks.
					if (resType != null && (resType.equalsIgnoreCase("error") || !TYPE_SUCCESS.equalsIgnoreCase(resType))) {
						showError(errorMsg);
						errorFound = true;
					}
			}

		} catch (JSONException je) {
			Toast.makeText(GameInfoActivity.this, MessageUtil.getString("pickService_UnknownError"),
					Toast.LENGTH_SHORT).show();
			je.printStackTrace();
			showError(MessageUtil.getString("pickService_UnknownError"));
			errorFound = true;
		}

		return errorFound;
	}

	private void showError(String message){
		// A null or empty message is replaced so the user never sees a blank toast.
		if(TextUtils.isEmpty(message))
		{
			message = MessageUtil.getString("pickService_UnknownError");
		}
		// A not-logged-in message, compared case-insensitively, opens the expired-session fragment
		// instead of a toast.
		if(PickError.ERR_NOT_LOGGED_IN.getErrorText().compareToIgnoreCase(message) == 0){
			showFingerPrintExpiredFragment("Error", message);
		} else {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void removeProgressBar() {
		progressBar.setVisibility(View.GONE);
	}
}
