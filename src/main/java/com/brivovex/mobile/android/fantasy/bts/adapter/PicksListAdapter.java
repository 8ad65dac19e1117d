/*
 * Lays out the pick list, where each PickModel stands for one game date. getView labels the date
 * box and running streak, then picks zero, one or two sub-rows (main pick and double-down) from
 * the size of the game list and isCanAddPick. populateRow resets a recycled sub-row and fills it
 * as a chosen batter, a locked or no-pick notice, or an empty prompt to add a pick. Taps are sent
 * through the show* methods to the MyPickFragment given at construction. Views are reused, so
 * every visibility, text and listener is set again on each bind.
 */
package com.brivovex.mobile.android.fantasy.bts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.MyPickFragment;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.model.SponsorPrimaryColorModel;
import com.brivovex.mobile.android.fantasy.bts.util.BTSUtil;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;
import com.brivovex.mobile.android.fantasy.bts.view.BtsTextView;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.ArrayList;

public class PicksListAdapter extends ArrayAdapter<PickModel> {
	private static final String TAG = "PicksListAdapter";
	
	/**
	 * Looked up once, when the class is first initialized, and reused for every row.
	 */
	private static final String EDIT_PICK = MessageUtil.getString("label_picks_edit");

	private static final String VIEW_PICK = MessageUtil.getString("label_picks_view");
	/**
	 * Indexed by the row state, so entry 0 belongs to MAINROW and entry 1 to DDROW; the order has
	 * to match those constants.
	 */
	private static final String[] UPPER_TEXT = {
		MessageUtil.getString("label_picks_makepick"), 
		MessageUtil.getString("label_picks_doubledown1")
	};
	
	private static final String[] LOWER_TEXT = {
		MessageUtil.getString("label_picks_makepick2"), 
		MessageUtil.getString("label_picks_doubledown2")
	};
	
	private static final int MAINROW  = 0;
	private static final int DDROW    = 1;
	/**
	 * Sentinel passed to the int overload of updateStatePick in place of an icon resource id,
	 * meaning the icon is hidden.
	 */
	private static final int HIDE_STATE_PICK = -1;
		
	/**
	 * Shared by the date box, streak label and dividers.
	 */
	View.OnClickListener doNothingListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// do nothing here
			}
	}; 
	
	MyPickFragment fragment;
 	/**
 	 * Bound to the looper of the thread that builds the adapter and passed to ImageHelper for
 	 * mugshot and mulligan icon loads.
 	 */
 	Handler handler = new Handler();
 		
	public PicksListAdapter(Context context, int resource, int textViewResourceId, MyPickFragment fragment) {
		super(context, resource, textViewResourceId);
		this.fragment = fragment;
	}
	
	/**
	 * Called by the adapter to set data on the view
	 * 
	 * The PickListObject list comes in on a 1 GameDate = 1 PickListObject basis.
	 * 
	 * It is up to us to decide how many rows to display within the 
	 * pick list area for this 1 GameDate. In the example below, 
	 * we display the 1 PickListObject.GameModel model "Player Name"
	 * within the first full row. We also take the empty PickListObject.isCanAddPick
	 * and add an empty doubledown selection via displaying the 2nd row.
	 * 
	 *   +-------+----------------------------------------+
	 *   | Apr   |  Player Name         Locks in 7:43pm   |
	 *   |  11   |   vs AZ                   3/7          |
	 *   |       |----------------------------------------|
	 *   |       |  Double Down?                          |
	 *   |       |  Click to select                       |
	 *   +-------+----------------------------------------+
	 *   
	 */
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// set this to be super 
		View row = super.getView(position, convertView, parent);

		// date info 
		View pickDateBox = row.findViewById(R.id.PICK_DATE_BOX);
		// full rows 
		View mainRow = row.findViewById(R.id.main_row);
		View doubleDownRow = row.findViewById(R.id.double_down_row);
		TextView pickMonth         = (TextView) row.findViewById(R.id.pick_month);
		TextView pickDate          = (TextView) row.findViewById(R.id.pick_date);
		TextView pickToday         = (TextView) row.findViewById(R.id.pick_today);
		View subrowDivider = row.findViewById(R.id.pick_subrow_divider);
		TextView runningStreak      = (TextView) row.findViewById(R.id.pick_runningStreak);
		View divider1          = row.findViewById(R.id.divider1);  
		View divider2          = row.findViewById(R.id.divider2);
		
		// These views get a listener that does nothing, so they take taps themselves, and sound
		// effects are turned off so those taps are silent.
		pickDateBox.setSoundEffectsEnabled(false);
		runningStreak.setSoundEffectsEnabled(false);
		divider1.setSoundEffectsEnabled(false);
		divider2.setSoundEffectsEnabled(false);
		pickDateBox.setOnClickListener(doNothingListener);
		runningStreak.setOnClickListener(doNothingListener);
		divider1.setOnClickListener(doNothingListener);
		divider2.setOnClickListener(doNothingListener);
		
		final PickModel pickModel = getItem(position);
		
		String gamePickDate = pickModel.getGameDate();
		// Both month and day are derived from the same game date string, which the BTSUtil method
		// names expect in YYYY_MM_DD form.
		String formattedMonth = BTSUtil.formatPickMonthYYYY_MM_DD(gamePickDate);
		String formattedDay = BTSUtil.formatPickDayNumberYYYY_MM_DD(gamePickDate);
		
		// Both sub-rows and the divider start hidden; populateRow makes a row visible only when it
		// fills it, and the divider appears only when two rows are filled.
		mainRow.setVisibility(View.GONE);
		doubleDownRow.setVisibility(View.GONE);
		subrowDivider.setVisibility(View.GONE);

		// label the date box and running streak
		setGameSection(pickMonth, pickDate, pickToday, formattedMonth, formattedDay, pickModel.isTodaysPick(), pickModel.isTomorrowPick(), pickModel.isPicksLocked());
		// The streak text comes from the first game, or is "" when the game list is null or empty.
		setRunningStreak(
			runningStreak, 
			pickModel.getGameModelList() != null && !pickModel.getGameModelList().isEmpty() ? pickModel.getGameModelList().get(0).getRunningStreak() : "",
			pickModel.isPicksLocked(), 
			pickModel.isTodaysPick()
		);

		ArrayList<GameModel> gameModelList = pickModel.getGameModelList();

		// Depending on the user/sponsor state, we can populate either 1 or 2 full rows for selection.
		
		if(gameModelList == null || gameModelList.size() == 0) {
			/* just one row: 0 - full row */
			LogHelper.d(TAG, "Displaying one empty row");
			// With no game, populateRow shows either a locked or no-pick notice or the make-pick
			// prompt, depending on isCanAddPick.
			populateRow(pickModel, null, mainRow, MAINROW, position);
		} else if(gameModelList.size() == 1 && pickModel.isCanAddPick()) {
			/* two rows: 0 - full row */
			/* two rows: 1 - empty but full double down row */
			LogHelper.d(TAG, "Displaying one full row and one empty double down row");
			populateRow(pickModel, gameModelList.get(0), mainRow, MAINROW, position);
			subrowDivider.setVisibility(View.VISIBLE);
			// A null game in the DDROW slot becomes the empty double-down prompt.
			populateRow(pickModel, null, doubleDownRow, DDROW, position);
		} else if (gameModelList.size() == 1 && !pickModel.isCanAddPick()) {
			/* one row: 0 - full row */
		    LogHelper.d(TAG, "Displaying one full row");					
			populateRow(pickModel, gameModelList.get(0), mainRow, MAINROW, position);
		}else if (gameModelList.size() == 2) {
			/* two rows: 0 - full row */
			/* two rows: 1 - full double down row */
			LogHelper.d(TAG, "Displaying 2 full rows");		
			// A list of more than two games matches no branch, so both sub-rows stay hidden for
			// that date.
			populateRow(pickModel, gameModelList.get(0), mainRow, MAINROW, position);
			subrowDivider.setVisibility(View.VISIBLE);
			populateRow(pickModel, gameModelList.get(1), doubleDownRow, DDROW, position);
		}
		
		return(row);
	} 

	/**
	 * The row view and the state (MAINROW or DDROW) decide which text and listener an empty row
	 * gets; a non-null game always takes the batter branch, whatever the state.
	 */
	private void populateRow(final PickModel pickModel, final GameModel gameModel, View todoubleDownRowViewayTimeBar, int todoubleDownRowViewayTimeState, int position) {
		
		View pickImage = todoubleDownRowViewayTimeBar.findViewById(R.id.pick_image);
		View pickState = todoubleDownRowViewayTimeBar.findViewById(R.id.ll_pick_state);
		
		// we have to set these explicitly - since we keep reusing these views 
		// we could end up showing an icon or an overlay over an empty picklist
		// row. By default, these should be hidden or blank and only turned on
		// if applicable.
		// Further, we need to make the picture smaller if the pick is empty
		// Note that the height must be done in pixels as setLayoutParams does not
		// set layout in DP...
		ImageView batterImage = ((ImageView) pickImage.findViewById(R.id.batterImage));
		if(gameModel != null) {
			// The dp height is converted to pixels for the layout params; at a density of 1.5, 94
			// dp becomes 141 px for a chosen batter and 52 dp becomes 78 px for an empty row.
			batterImage.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 94, BTSApplication.getInstance().getResources().getDisplayMetrics());
		} else {
			batterImage.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, BTSApplication.getInstance().getResources().getDisplayMetrics());
		}
		TextView batterOverlay = ((TextView) pickImage.findViewById(R.id.batterOverlay));
		TextView upperText           = (TextView)  todoubleDownRowViewayTimeBar.findViewById(R.id.pick_upperText);
		TextView lowerText           = (TextView)  todoubleDownRowViewayTimeBar.findViewById(R.id.pick_lowerText);
		TextView batterOverlayText   = (TextView)  todoubleDownRowViewayTimeBar.findViewById(R.id.pick_batterOverlayText);
		batterOverlayText.setVisibility(View.GONE);
		batterOverlayText.setText("");
		LinearLayout batterOverlayBg = (LinearLayout) todoubleDownRowViewayTimeBar.findViewById(R.id.pick_batterOverlayBg);
		TextView lockTime            = (TextView)  todoubleDownRowViewayTimeBar.findViewById(R.id.pick_locktime);
		TextView doubleHeader        = (TextView) todoubleDownRowViewayTimeBar.findViewById(R.id.pick_doubleheader);
		View streakCont			 = todoubleDownRowViewayTimeBar.findViewById(R.id.pick_streak_cont);
		
		// Made visible here because getView hid both sub-rows before calling this.
		todoubleDownRowViewayTimeBar.setVisibility(View.VISIBLE);
		batterImage.setVisibility(View.GONE);
		// Tags the image with the row position, the same value passed to ImageHelper.setImage.
		batterImage.setTag(R.string.positionKey, position);
		batterOverlay.setVisibility(View.GONE);
		doubleHeader.setVisibility(View.GONE);
		streakCont.setVisibility(View.GONE);
		lockTime.setText("");
		batterOverlay.setText("");
		// Restored on each bind because the notice branches turn sound effects off on this same
		// recycled view.
		todoubleDownRowViewayTimeBar.setSoundEffectsEnabled(true);
				
		if(gameModel != null) {
			String batterId = gameModel.getBatterModel().getBatterId();
			// A batter id of "-1" gets the no-pick label instead of a batter.
			if(batterId != null && batterId.equals("-1")) {
				
				// display the no pick string and do nothing
				upperText.setText(MessageUtil.getString("label_picks_nopick"));
				lowerText.setText("");
				LogHelper.i(TAG, "No player");
				todoubleDownRowViewayTimeBar.setSoundEffectsEnabled(false);
				// The inert listener replaces any listener left on the recycled row, so a tap
				// cannot open the screen of an earlier row.
				todoubleDownRowViewayTimeBar.setOnClickListener(new View.OnClickListener() {
						
					@Override
					public void onClick(View v) {
						// do nothing here
					}
				});
				 
			} else {
				/* full row */
				setBatterImage  (batterImage, batterId, position);
				setUpperText(upperText, gameModel.getBatterModel().getBatterNameFirstLast());
				setLowerText(lowerText, gameModel.getOppTeamModel().getDescriptor());
				setDoubleHeaderText (gameModel, doubleHeader);
				
				// we must handle the case where the pick cannot be edited
				// in this case, scores may or may not be available

				if(!gameModel.isCanEditPick()) {
					// Cases: not editable and scored shows the streak panel and score overlay with
					// no lock text; not editable and not scored shows the locked label; editable
					// shows the formatted lock time.
					if(gameModel.isScored()) {
						setStreakContinueView(streakCont, gameModel.getScoreStr(), gameModel.getScoreResultType());
						setBatterOverlayText(batterOverlayText, batterOverlayBg, gameModel.getScoreStr(), gameModel.getScoreResultType());
						setLockText(lockTime, "");
					} else {
						setLockText(lockTime, MessageUtil.getString("label_picks_picklocked"));
					}
				} else {
					setLockText(lockTime, formatPickLockText(gameModel));
				}
				
				// Locked and scored hides the pick state, locked and not scored shows the
				// VIEW_PICK text, and unlocked shows the EDIT_PICK text; the String overload is
				// used for the texts.
				if (pickModel.isPicksLocked()) {
					//show pick state different based on game state
					if(gameModel.isScored()) {
						updateStatePick(pickState, HIDE_STATE_PICK);
					} else {
						updateStatePick(pickState, VIEW_PICK);
					}
				} else {
					updateStatePick(pickState, EDIT_PICK);
				}

				todoubleDownRowViewayTimeBar.setOnClickListener(new View.OnClickListener() {
						
					@Override
					public void onClick(View v) {
						
							if (pickModel.isPicksLocked()) {
								// Passes true when the game is not yet scored.
								final boolean notScored = !gameModel.isScored();
								// it's locked - show the game result
								showGameResult(pickModel, gameModel, notScored);
							} else {
								// it's not locked - show the match up 
								showMatchUp(pickModel, gameModel);						
							}
						}
				});
			}
			
		} else if (!pickModel.isCanAddPick() && todoubleDownRowViewayTimeState == MAINROW){
			String noPickText;
			
			// Only a value of "past", in any case, counts as past; any other value, null included,
			// gets the date-locked text and the lock icon.
			if ("past".equalsIgnoreCase(pickModel.getRelativeToTodayET())) { // past
				noPickText = MessageUtil.getString("label_picks_nopick");
				updateStatePick(pickState, HIDE_STATE_PICK);
			} else { // future
				noPickText = MessageUtil.getString("label_picks_datelocked");
				updateStatePick(pickState, R.drawable.pick_lock);
			}
			
			setUpperText(upperText, noPickText);
			setLowerText(lowerText, "");
			todoubleDownRowViewayTimeBar.setSoundEffectsEnabled(false);
			
			todoubleDownRowViewayTimeBar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// do nothing here
				}
			});
			
		} else {
			/* empty row */
			updateStatePick(pickState, R.drawable.icn_add);
			// The state is used as the index, so MAINROW takes the make-pick texts and DDROW takes
			// the double-down texts.
			setUpperText(upperText, UPPER_TEXT[todoubleDownRowViewayTimeState]);
			setLowerText(lowerText, LOWER_TEXT[todoubleDownRowViewayTimeState]);
			batterImage.setVisibility(View.VISIBLE);
	
			/* attach additional onclick listeners for the empty rows */
			if(todoubleDownRowViewayTimeState == MAINROW) {
				batterImage.setImageDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.icon_make_pick));				
				todoubleDownRowViewayTimeBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMakePickActivity(pickModel);
					} 
				});
			} else {
				batterImage.setImageDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.icon_make_pick));
				todoubleDownRowViewayTimeBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDoubleDownDialog(pickModel);
					}
				});
			}
		}
	}
	
	/**
	 * In the case of saved picks we show a different pick state icon or hide it based on game state
	 * 
	 * @param pickState
	 * @param iconResId
	 */
	private void updateStatePick(View pickState, int iconResId) {
		// Every view lookup is null-checked, so a row without the pick-state container or one of
		// its children is skipped.
		if (pickState != null) {
			View iconPickstate = pickState.findViewById(R.id.iv_pick_state);
			View textPicksate = pickState.findViewById(R.id.tv_pick_state);
			
			if (textPicksate != null) {
				// The text label is always hidden here because this overload shows only an icon.
				textPicksate.setVisibility(View.GONE);
			}
			
			if (iconPickstate != null) {
				// For example, R.drawable.icn_add becomes the icon background and is shown, while
				// HIDE_STATE_PICK hides the icon.
				if (iconResId != HIDE_STATE_PICK) {
					iconPickstate.setVisibility(View.VISIBLE);
					iconPickstate.setBackgroundResource(iconResId);
				} else {
					iconPickstate.setVisibility(View.GONE);
				}
				
			}
		}
	}
	
	/**
	 * In the case of unsaved picks we show different text for pick state
	 * 
	 * @param pickState
	 * @param text
	 */
	private void updateStatePick(View pickState, String text) {
		if (pickState != null) {
			View iconPickstate = pickState.findViewById(R.id.iv_pick_state);
			BtsTextView textPicksate = (BtsTextView)pickState.findViewById(R.id.tv_pick_state);
			
			if (iconPickstate != null) {
				// The icon is always hidden here because this overload shows only text.
				iconPickstate.setVisibility(View.GONE);
			}
			
			if (textPicksate != null) {
				// A null text hides the label instead of leaving it empty.
				if (text != null) {
					textPicksate.setVisibility(View.VISIBLE);
					textPicksate.setText(text);
				} else {
					textPicksate.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Format the text telling when the pick for a certain game is locked.
	 * 
	 * @param gameModel 
	 * 
	 * @return the text to be shown informing until when the pick for the game can be changed  
	 */
	private String formatPickLockText(GameModel gameModel) {
		String lockTime = gameModel.getPickLockTimeDisplayET();

		// The ET lock time is substituted into the format specifiers of the
		// "label_picks_playerlock" template.
		String lockText = String.format(MessageUtil.getString("label_picks_playerlock"), lockTime);

		return lockText;
	}
	
	/**
	 * This and the other show* methods hand the request to the fragment passed to the constructor,
	 * which has to be non-null.
	 */
	public void showGameResult(final PickModel pickModel, final GameModel gameModel, final boolean scored) {
		LogHelper.i(TAG, "Request to change to show game result " + pickModel.getGameDate());
		this.fragment.showGameResult(pickModel, gameModel, scored);
	}
		
	public void showMakePickActivity(final PickModel pickModel) {
		LogHelper.i(TAG, "Request to show Make Pick Activity " + pickModel.getGameDate());
		this.fragment.showMakePickActivity(pickModel);
	}
	
	public void showMatchUp(final PickModel pickModel, final GameModel gameModel) {
		this.fragment.showMatchUpFragment(pickModel, gameModel);
	}
	
	public void showDoubleDownDialog(final PickModel pickModel) {
		LogHelper.i(TAG, "Request to show double down dialog " + pickModel.getGameDate());
		this.fragment.showDoubleDownDialog(pickModel);
	}

	private void setGameSection(TextView month, TextView date, TextView today, String formattedMonth, String formattedDate, boolean isGameToday, boolean isGameTomorrow, boolean isPickLocked) {
		month.setText(formattedMonth);
		date.setText(formattedDate);

		// Today takes priority over tomorrow; every other date, locked or not, hides the label and
		// clears it.
		if(isGameToday) {
			today.setVisibility(View.VISIBLE);
			today.setText(MessageUtil.getString("label_picks_today"));
		} else if (isGameTomorrow) {
			today.setVisibility(View.VISIBLE);
			today.setText(MessageUtil.getString("label_picks_tomorrow"));
		} else if (isPickLocked) {
			today.setVisibility(View.GONE);
			today.setText("");
		} else {
			today.setVisibility(View.GONE);
			today.setText("");
		}
	}

	// the running streak is shown only for locked days other than today
	private void setRunningStreak(TextView streak, String streakText, boolean isPickLocked, boolean isGameToday) {
		
				// Cleared first so every path starts blank, including the unlocked one, which only
				// hides the view.
				streak.setText("");

				if(isPickLocked) {
			if (isGameToday) {
						streak.setVisibility(View.GONE);
						streak.setText("");
		} else {
						// The check trims, but the shown text does not; for example, " 5 " is
						// non-empty after trimming and is displayed as " 5 ".
						if(streakText != null && streakText.trim().length() > 0) {
							streak.setVisibility(View.VISIBLE);
							streak.setText(streakText);
						} else {
							streak.setVisibility(View.GONE);
							streak.setText("");
						}
					}
				} else {
					streak.setVisibility(View.GONE);
				}
	}	
	
	private void setBatterImage(ImageView batterImage, String batterId, int position) {
		batterImage.setVisibility(View.VISIBLE);
		
		// queue loading of the image
		if(batterId != null && batterId.length() > 0) {	
			// An empty or null batter id leaves the image visible with whatever drawable it
			// already had.
			ImageHelper.setImage(batterImage, UrlHelper.getMugshotImageUrl(batterId), handler, null, -1, null, position);
		}
	}
	
	/**
	 * scoreStatus has to be non-null because equalsIgnoreCase is called on it. Any status outside
	 * push, save, fail and success keeps the background the view already had.
	 */
	private void setBatterOverlayText(TextView batterOverlayText, LinearLayout batterOverlayBg, String scoreStr, String scoreStatus) {
		batterOverlayText.setVisibility(View.VISIBLE);
		batterOverlayText.setText(scoreStr);
		
		if(scoreStatus.equalsIgnoreCase("push")) {
			batterOverlayBg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_blue_background));
		} else if(scoreStatus.equals("sponsorSave") || scoreStatus.equalsIgnoreCase("Save")) {
			batterOverlayBg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_sponsorer_background));
		} else if(scoreStatus.equalsIgnoreCase("fail")) {
			batterOverlayBg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_red_background));
		} else if(scoreStatus.equalsIgnoreCase("success")) {
			batterOverlayBg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_green_background));
		}		
	}
	
	/**
	 * Push and save show the panel with their own title and message, while fail, success and any
	 * unknown status hide it; an unknown status is also logged as an error.
	 */
	private void setStreakContinueView(View streakCont, String scoreStr, String scoreStatus) {
		ImageView logo  = (ImageView) streakCont.findViewById(R.id.cont_logo);
		// The logo starts hidden, and only the save branch shows it again.
		if(logo != null) {
			logo.setVisibility(View.GONE);
		}
		
		if(scoreStatus.equalsIgnoreCase("push")) {
			TextView title	 = (TextView) streakCont.findViewById(R.id.cont_title);
			TextView message = (TextView) streakCont.findViewById(R.id.cont_message);
			title.setText(MessageUtil.getString("label_picks_noatbat"));
			message.setText(MessageUtil.getString("label_picks_noatbat_continue"));
			streakCont.setVisibility(View.VISIBLE);
			logo.setVisibility(View.GONE);
			// Reset to black because this recycled title may still have the sponsor color from an
			// earlier save row.
			title.setTextColor(BTSApplication.getInstance().getResources().getColor(R.color.black));
		} else if(scoreStatus.equalsIgnoreCase("sponsorSave") || scoreStatus.equalsIgnoreCase("save")) {
			TextView title	 = (TextView) streakCont.findViewById(R.id.cont_title);
			TextView message = (TextView) streakCont.findViewById(R.id.cont_message);
			title.setText(MessageUtil.getString("label_picks_mulligan"));
			message.setText(MessageUtil.getString("label_picks_mulligan_continue"));
			streakCont.setVisibility(View.VISIBLE);
			logo.setVisibility(View.VISIBLE);
			// The mulligan icon comes from the cache that ExtrasHelper keeps for this context.
			ImageHelper.setImage(logo, ExtrasHelper.getCachedMulliganIcon(getContext()), handler);
			SponsorPrimaryColorModel sponsorPrimaryColorModel = ExtrasHelper.getCachedSponsorPrimaryColorModel(BTSApplication.getInstance().getApplicationContext());
			// A cached sponsor color such as "#1A2B3C" is parsed with Color.parseColor; with no
			// cached model the title uses the SponsorPrimaryColor resource, and a model with a
			// null color leaves the title color unchanged.
			if (sponsorPrimaryColorModel != null) {
				String sponsorPrimaryColor = sponsorPrimaryColorModel.getSponsorPrimaryColor();
				if (sponsorPrimaryColor != null) {
					title.setTextColor(Color.parseColor(sponsorPrimaryColor));
				}
			} else {
				title.setTextColor(BTSApplication.getInstance().getResources().getColor(R.color.SponsorPrimaryColor));
			}
			
		} else if(scoreStatus.equalsIgnoreCase("fail")) {
			streakCont.setVisibility(View.GONE);
		} else if(scoreStatus.equalsIgnoreCase("success")) {
			streakCont.setVisibility(View.GONE);
		} else {
			LogHelper.e(TAG, "Unknown score state: " + scoreStatus);
			streakCont.setVisibility(View.GONE);
		}
	}
	
	/**
	 * For game number 2, the label is the "label_picks_gameprefix" text followed by a space and
	 * "2".
	 */
	private void setDoubleHeaderText(GameModel gameModel, TextView doubleHeader) {
		if(gameModel.isDoubleHeader()) {
			doubleHeader.setVisibility(View.VISIBLE);
			doubleHeader.setText(MessageUtil.getString("label_picks_gameprefix") + " " + gameModel.getGameNumber());
		} else {
			doubleHeader.setVisibility(View.GONE);
		}
	}
	
	private void setUpperText(TextView upperText, String text) {
		upperText.setText(text);		
	}
	
	private void setLowerText(TextView lowerText, String text) {
		lowerText.setText(text);		
	}
	
	/**
	 * An empty string clears the lock time, as for scored games.
	 */
	private void setLockText(TextView lockTime, String text) {
		lockTime.setText(text);	
	}
}
