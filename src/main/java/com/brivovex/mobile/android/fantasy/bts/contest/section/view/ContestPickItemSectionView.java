/*
 * Renders one numbered pick slot of a contest. setData forwards to setPickDetailsView, which
 * resets the slot's sub-views, fills the name and descriptor lines, and shows a coloured result
 * overlay when the pick has a result. It then picks one of three states. An unlocked, unpicked
 * slot shows an add icon and a make-pick placeholder, and a tap calls onShowContestPickMakePick.
 * An unlocked, picked slot shows the player image and a remove icon, and a tap calls
 * onRemoveContestPick. A locked slot shows the player image with no state icon and no click
 * handler. Taps are ignored while no listener is set, and a null pick leaves the view untouched.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.section.IContestPickSection;
import com.brivovex.mobile.android.fantasy.bts.contest.util.ContestsHelper;
import com.brivovex.mobile.android.fantasy.bts.model.SponsorPrimaryColorModel;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.view.BtsTextView;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

public class ContestPickItemSectionView extends RelativeLayout implements IContestPickSection {

    /**
     * Passed to the icon overload of updateStatePick in place of a drawable id to mean that the
     * icon is hidden.
     */
    private static final int HIDE_STATE_PICK = -1;
    private static final String TAG = ContestPickItemSectionView.class.getSimpleName();
    private static final String EDIT_PICK = MessageUtil.getString("label_picks_edit");
    private static final String VIEW_PICK = MessageUtil.getString("label_picks_view");
    /**
     * Receives tap callbacks; each call site checks it for null first.
     */
    private ContestPickItemListener mListener;

    TextView pickNumberView;
    View makePickDetailsView;
    /**
     * Passed to ContestsHelper and ImageHelper for image loading.
     */
    Handler handler = new Handler();

    public ContestPickItemSectionView(Context context) {
        super(context);

        // Inflates into this view so that the lookups below search its own children.
        LayoutInflater.from(context).inflate(R.layout.view_contest_pick_item_section, this);

        pickNumberView = (TextView) findViewById(R.id.contest_pick_number_textview);
        makePickDetailsView = findViewById(R.id.contest_make_pick_details_view);

    }

    /**
     * Returns this so the listener can be chained onto construction.
     */
    public ContestPickItemSectionView setContestPickItemListener(ContestPickItemListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void setData(Contest contest, ContestPick pick, int pickNumber) {

        this.setPickDetailsView(contest, pick, pickNumber);

    }

    private void setPickDetailsView(final Contest contest, final ContestPick contestPick, final int pickNumber) {
        if (contestPick != null) {
            pickNumberView.setText(String.valueOf(pickNumber));
            View pickImageView = makePickDetailsView.findViewById(R.id.pick_image);
            View statePickView = makePickDetailsView.findViewById(R.id.ll_pick_state);
            ImageView batterImage = (ImageView) pickImageView.findViewById(R.id.batterImage);
            // Hidden first; each state branch below shows it again, with either the make-pick icon
            // or the player image.
            batterImage.setVisibility(View.GONE);
            // Stores the pick number on the image under the positionKey tag.
            batterImage.setTag(R.string.positionKey, pickNumber);

            String playerId = contestPick.getPlayerId();
            String playerImage = contestPick.getPlayerImage();

            //pick name text, descriptor line, lock text
            TextView topName = (TextView) makePickDetailsView.findViewById(R.id.pick_upperText);
            TextView bottomName = (TextView) makePickDetailsView.findViewById(R.id.pick_lowerText);
            TextView batterOverlay = (TextView) makePickDetailsView.findViewById(R.id.pick_batterOverlayText);
            LinearLayout batterOverlayBg = (LinearLayout) makePickDetailsView.findViewById(R.id.pick_batterOverlayBg);
            // The overlay is reset here because only the result branch below shows it, so it
            // appears only for picks that have a result to display.
            batterOverlay.setVisibility(View.GONE);
            batterOverlay.setText("");

            TextView lockText = (TextView) makePickDetailsView.findViewById(R.id.pick_locktime);
            TextView gameText = (TextView) makePickDetailsView.findViewById(R.id.pick_doubleheader);
            View streakWidget = makePickDetailsView.findViewById(R.id.pick_streak_cont);
            // The double-header text and streak widget are hidden and the lock text is emptied;
            // nothing later in this method shows them again.
            makePickDetailsView.setVisibility(View.VISIBLE);

            gameText.setVisibility(View.GONE);
            streakWidget.setVisibility(View.GONE);
            lockText.setText("");
            makePickDetailsView.setSoundEffectsEnabled(true);


            //set line 1 of top text view
            String nameLine = contestPick.getPickNameLine();
            setPickNameLineView(topName, nameLine);

            //set line 2 of bottom text view
            String descriptorLine = contestPick.getPickDescriptorLine();
            setPickDescriptorLineView(bottomName, descriptorLine);

            //special formating for batter result
            String status = contestPick.getTempStatusIndicator();
            String resultLine = contestPick.getResultLine();
            // The background colour changes only when a result is displayed; otherwise the current
            // background is left as it is.
            if (contestPick.isResultDisplayed()) {
                makePickDetailsView.setBackgroundColor(getResources().getColor(R.color.btsBackground));
                setResultLineTextView(batterOverlay, batterOverlayBg, resultLine, status);
            }

            boolean locked = contestPick.isLocked();
            boolean picked = contestPick.isPicked();

            //state pick (ADD, REMOVE)
            if (!locked) {
                if (!picked) {
                    updateStatePick(statePickView, R.drawable.icn_add);
                    batterImage.setVisibility(View.VISIBLE);
                    batterImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_make_pick));
                    // Captures this contest and pick, so the callback always reports the slot that
                    // was tapped.
                    makePickDetailsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onShowContestPickMakePick(contest, contestPick);
                            }
                        }
                    });
                } else {
                    updateStatePick(statePickView, R.drawable.ic_action_remove);
                    setPlayerImage(batterImage, playerId, playerImage, pickNumber);


                    makePickDetailsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onRemoveContestPick(contest, contestPick);
                            }
                        }
                    });
                }

                // Sets the image height to 94dp when there is a player id and to 52dp otherwise,
                // converted with the display density. At density 2.0, 94dp becomes 188px. Only
                // unlocked slots are resized here.
                if (!playerId.equalsIgnoreCase("")) {
                    float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 94, BTSApplication.getInstance().getResources().getDisplayMetrics());
                    batterImage.getLayoutParams().height = (int) pixels;
                } else {
                    float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, BTSApplication.getInstance().getResources().getDisplayMetrics());
                    batterImage.getLayoutParams().height = (int) pixels;
                }

            } else {
                setPlayerImage(batterImage, playerId, playerImage, pickNumber);
                // The locked state hides both the icon and the text, and removing the click
                // listener makes the slot untappable.
                updateStatePick(statePickView, HIDE_STATE_PICK);
                makePickDetailsView.setOnClickListener(null);
            }
        }
    }

    /**
     * The text variant hides the icon and shows the title, or hides the text view too when the
     * title is null. Missing child views are skipped.
     */
    private void updateStatePick(final View statePickView, final String title) {
        if (statePickView != null) {
            View stateIcon = statePickView.findViewById(R.id.iv_pick_state);
            BtsTextView stateTextView = (BtsTextView) statePickView.findViewById(R.id.tv_pick_state);
            if (stateIcon != null) {
                stateIcon.setVisibility(View.GONE);
            }

            if (stateTextView != null) {
                if (title != null) {
                    stateTextView.setVisibility(View.VISIBLE);
                    stateTextView.setText(title);
                } else {
                    stateTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The icon variant hides the text and shows the given drawable as the icon background, or
     * hides the icon when given HIDE_STATE_PICK.
     */
    private void updateStatePick(final View statePickView, final int iconResId) {
        if (statePickView != null) {
            View stateIcon = statePickView.findViewById(R.id.iv_pick_state);
            View stateTextView = statePickView.findViewById(R.id.tv_pick_state);
            if (stateTextView != null) {
                stateTextView.setVisibility(View.GONE);
            }

            if (stateIcon != null) {
                if (iconResId != HIDE_STATE_PICK) {
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setBackgroundResource(iconResId);
                } else {
                    stateIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Makes the image visible and then has ContestsHelper load it using the player id, image URL,
     * pick number and handler.
     */
    private void setPlayerImage(final ImageView batterImage, final String playerId, final String playerImage, int pickNumber) {
        batterImage.setVisibility(View.VISIBLE);
        ContestsHelper.setPlayerImage(batterImage, playerId, playerImage, pickNumber, handler);
    }

    private void setLockText(final TextView pickLockTextView, final String lockTime) {
        pickLockTextView.setText(lockTime);
    }

    /**
     * Shows the result text and picks the overlay background from the status, compared
     * case-insensitively: push is blue, fail is red and success is green. Pending clears the
     * background and sets black text. Other statuses leave the background unchanged, and only
     * pending changes the text colour.
     */
    private void setResultLineTextView(final TextView batterOverlay, LinearLayout batterOverlayBg, final String resultLine, final String status) {
        batterOverlay.setText(resultLine);
        batterOverlay.setVisibility(View.VISIBLE);

        if (status.equalsIgnoreCase("push")) {
            batterOverlayBg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_blue_background));
        } else if (status.equalsIgnoreCase("pending")) {
            batterOverlayBg.setBackgroundDrawable(null);
            batterOverlay.setTextColor(BTSApplication.getInstance().getResources().getColor(R.color.black));
        } else if (status.equalsIgnoreCase("fail")) {
            batterOverlayBg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_red_background));
        } else if (status.equalsIgnoreCase("success")) {
            batterOverlayBg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_green_background));
        }
    }

    private void setPickNameLineView(final TextView pickNameLine, final String resultLine) {
        pickNameLine.setText(resultLine);
    }

    private void setPickDescriptorLineView(final TextView pickDescLineTV, final String descLine) {
        pickDescLineTV.setText(descLine);
    }

    /**
     * Configures the streak widget from the status. For push it shows the no-at-bat messages with
     * a black header. For save or sponsorSave it shows the mulligan messages and loads the cached
     * mulligan icon into the logo. For fail and success it hides the widget, and for any other
     * status it hides the widget and logs an error.
     */
    private void setStreakContinueView(final View streakWidget, final String message, final String status) {
        // The logo is hidden first; in the save branch the cached mulligan icon is then loaded
        // into it.
        ImageView streakLogo = (ImageView) streakWidget.findViewById(R.id.cont_logo);
        if (streakLogo != null) {
            streakLogo.setVisibility(View.GONE);
        }

        if (status.equalsIgnoreCase("push")) {
            //moot
            TextView streakHeaderMessage = (TextView) streakWidget.findViewById(R.id.cont_title);
            TextView streakDescMessage = (TextView) streakWidget.findViewById(R.id.cont_message);

            streakHeaderMessage.setText(MessageUtil.getString("label_picks_noatbat"));
            streakDescMessage.setText(MessageUtil.getString("label_picks_noatbat_continue"));

            streakWidget.setVisibility(View.VISIBLE);
            streakLogo.setVisibility(View.GONE);
            streakHeaderMessage.setTextColor(BTSApplication.getInstance().getResources().getColor(R.color.black));
        } else if (status.equalsIgnoreCase("sponsorSave") || status.equalsIgnoreCase("save")) {
            //mulligan
            TextView streakHeaderMessage = (TextView) streakWidget.findViewById(R.id.cont_title);
            TextView streakDescMessage = (TextView) streakWidget.findViewById(R.id.cont_message);

            streakHeaderMessage.setText(MessageUtil.getString("label_picks_mulligan"));
            streakDescMessage.setText(MessageUtil.getString("label_picks_mulligan_continue"));

            streakWidget.setVisibility(View.VISIBLE);
            ImageHelper.setImage(streakLogo, ExtrasHelper.getCachedMulliganIcon(getContext()), handler);


            SponsorPrimaryColorModel sponsorPrimaryColorModel = ExtrasHelper.getCachedSponsorPrimaryColorModel(BTSApplication.getInstance().getApplicationContext());
            // With a cached sponsor model the header uses its colour, and stays unchanged when
            // that colour is null; without a model it uses the SponsorPrimaryColor resource.
            if (sponsorPrimaryColorModel != null) {
                String sponsorPrimaryColorValue = sponsorPrimaryColorModel.getSponsorPrimaryColor();
                if (sponsorPrimaryColorValue != null) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    streakHeaderMessage.setTextColor(Color.parseColor(sponsorPrimaryColorValue));
                }
            } else {
                streakHeaderMessage.setTextColor(BTSApplication.getInstance().getResources().getColor(R.color.SponsorPrimaryColor));
            }
        } else if (status.equalsIgnoreCase("fail")) {

            streakWidget.setVisibility(View.GONE);
        } else if (status.equalsIgnoreCase("success")) {
            streakWidget.setVisibility(View.GONE);
        } else {
            LogHelper.e(TAG, "Unknown score state: " + status);
            streakWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Of its four callbacks, this view calls only onShowContestPickMakePick and
     * onRemoveContestPick.
     */
    public interface ContestPickItemListener {
        void onShowContestPickMakePick(Contest contest, ContestPick contestPick);

        void onShowContestPickEditPick(Contest contest, ContestPick contestPick);

        void onShowContestPickViewPick(Contest contest, ContestPick contestPick);

        void onRemoveContestPick(Contest contest, ContestPick contestPick);

    }

}
