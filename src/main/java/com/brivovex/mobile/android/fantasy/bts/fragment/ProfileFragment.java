/*
 * A fragment that shows one user's game profile, picked by the id given to newInstance: name,
 * avatar, streaks, points, pick and hit totals, recent and top picks, award images and, on the
 * viewer's own profile, a mulligan button. Each onResume calls refresh, which starts a profile
 * task and a points task in parallel. Their callbacks fill the views through displayProfile and
 * displayPoints. displayPoints then starts one image load per award, and those loads report back
 * to prizeResponse or badgeResponse. The flags mIsLoadedProfile, mPointsModel and mLoadedBadges
 * are shared by these callbacks, and together they decide when the progress bar is hidden. Tapping
 * a widget passes the loaded models to the host ProfileActivity.
 */
package com.brivovex.mobile.android.fantasy.bts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.actionbar.BTSActionBarMaker;
import com.brivovex.mobile.android.fantasy.bts.activity.ProfileActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.WebViewActivity;
import com.brivovex.mobile.android.fantasy.bts.model.BadgeModel;
import com.brivovex.mobile.android.fantasy.bts.model.MulliganModel;
import com.brivovex.mobile.android.fantasy.bts.model.PointsModel;
import com.brivovex.mobile.android.fantasy.bts.model.PrizeModel;
import com.brivovex.mobile.android.fantasy.bts.model.ProfileModel;
import com.brivovex.mobile.android.fantasy.bts.model.RecentPickGameModel;
import com.brivovex.mobile.android.fantasy.bts.model.RecentPickModel;
import com.brivovex.mobile.android.fantasy.bts.model.TopPickModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.PointsResponseParser;
import com.brivovex.mobile.android.fantasy.bts.responseparser.ProfileResponseParser;
import com.brivovex.mobile.android.fantasy.bts.task.GetPointsTask;
import com.brivovex.mobile.android.fantasy.bts.task.GetProfileTask;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;
import com.brivovex.mobile.android.fantasy.bts.view.PlayerImageView;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserProfile;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ProfileFragment extends BTSFragment implements View.OnClickListener {
	public static final String TAG = "ProfileFragment";

	/**
	 * Mulligan status values from the profile, matched case-insensitively in displayProfile to
	 * pick the button label.
	 */
	private static final String MULLIGAN_CLAIMED = "claimed";
	private static final String MULLIGAN_UNCLAIMED = "unclaimed";
	private static final String MULLIGAN_USED = "used";
	private static final String MULLIGAN_EXPIRED = "expired";

	/**
	 * The most rows shown in each pick widget; with two-game picks, this is a row budget rather
	 * than a pick count.
	 */
	private static final int MAX_PICKS = 3;
	/**
	 * Total image slots in the award row, shared by prizes and badges; prizes take at most three
	 * of them.
	 */
	private static final int MAX_AWARDS = 5;

	/**
	 * Id of the profile being shown, read from the "id" argument; compared case-insensitively with
	 * the signed-in user's guid.
	 */
	String mId = null;
    boolean mIsMyProfile = false;

	/**
	 * Count of badge images loaded so far. refresh sets it to -1, so the progress bar cannot be
	 * hidden before the points response arrives; the points callback then resets it to 0.
	 */
	int mLoadedBadges;
	/**
	 * Set only after a profile response has been parsed and displayed; cleared by each refresh.
	 */
	boolean mIsLoadedProfile;
    /**
     * Image views added to mBadgeBox by the last displayPoints. Kept so the next call can remove
     * them, and used by the image callbacks to find the model position by list index.
     */
    List<ImageView> mBadgeImageViews = new ArrayList<ImageView>();
    List<ImageView> mPrizeImageViews = new ArrayList<ImageView>();

    ProfileModel mProfile = null;
	PointsModel mPointsModel = null;
	MulliganModel mMulliganModel = null;

    Activity mActivity = null;
	/**
	 * Stays false until the first onActivityCreated inside a ProfileActivity, so the default
	 * action bar is only set up on later calls.
	 */
	boolean mIsActivityCreated = false;

	/**
	 * Created in onCreate on the main thread and handed to the image loaders so that results are
	 * posted back to it.
	 */
	private Handler _handler;

	// updating progress bar
	View errorView;
	ProgressBar progressBar;

	// views we need to reference for updates
    View mContentView;
	View mNoContentView;
	TextView mNoContentTitle;
	TextView mNoContentDescription;
	TextView mNoBadgesTextView;


	TextView mUserNameTextView;
	ImageView mAvatar;
	TextView mCurrentStrkTextView;
	TextView mSeasonStrkTextView;

	TextView mMulligansTextView;
	ImageView mMulligansImageView;

	View mBadgeWidget;
	View mRecentPicksWidget;
	View mTopPicksWidget;
	TextView mLifetimePointTextView;
	TextView mCurrentPointTextView;
	TextView mPicks1TextView;
	TextView mPicks2TextView;
	TextView mPicksAvg;
	TextView mHits1TextView;
	TextView mHits2TextView;
	TextView mBattingAvg;

	TextView mTopPickLabelTextView;
	TextView mNoTopPicksTextView;
	LinearLayout mTopPickView;

	TextView mRecentPickLabelTextView;
	TextView mNoRecentPicksTextView;
	LinearLayout mRecentPickView;

    ViewGroup mBadgeBox;

	/**
	 * Stores the id under "id"; onCreate reads it back, so fragments built another way need the
	 * same argument or getArguments returns null.
	 */
	public static ProfileFragment newInstance(String gugid) {

		ProfileFragment f = new ProfileFragment();

		Bundle args = new Bundle();
		args.putString("id", gugid);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_handler = new Handler();

		// A null id leaves mIsMyProfile false below, because of the null check before
		// equalsIgnoreCase.
		mId = getArguments().getString("id");

        // check if this is my profile
		UserProfile myprofile = ProfileManager.getInstance().getProfile( (UserIdentity) IdentityManager.getInstance().getPrimaryIdentity());
        // Decides whether the mulligan widget, the prize images and the own-profile no-content
        // texts are used.
        mIsMyProfile = ( this.mId != null ) && ( this.mId.equalsIgnoreCase( myprofile.getGuid() ) );
        LogHelper.d( TAG, "guid " + mId + " " + myprofile.getGuid() );
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from XML are not applied
        // against the container.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_profile, null);
        initialize(layout);

        return layout;
    }


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = this.getActivity();

        LogHelper.d(TAG, "onActivityCreated");

		// configure action bar for top-level home profile
		if(mActivity instanceof ProfileActivity) {
			ProfileActivity homeProfileActivity = (ProfileActivity) mActivity;

			// When opened from the leaderboard, the up arrow and an inner bar titled with the
			// profile label are shown on every call.
			if(homeProfileActivity.isFromLeaderBoard() ) {
				homeProfileActivity.supportInvalidateOptionsMenu();
				homeProfileActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				homeProfileActivity.configureInnerActionBar(homeProfileActivity, MessageUtil.getString("nav_profile"), null, null);
			}
			else if ( mIsActivityCreated) {
				homeProfileActivity.supportInvalidateOptionsMenu();
				homeProfileActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                BTSActionBarMaker.configureDefaultActionBar( homeProfileActivity );
			}
			mIsActivityCreated = true;
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both profile and points each time the fragment returns to the foreground, not
        // only on first display.
        this.refresh();
    }

	public void initialize(ViewGroup layout) {
		errorView = layout.findViewById(R.id.errorView);
		progressBar = (ProgressBar) layout.findViewById(R.id.profile_progressbar);

		mContentView = layout.findViewById(R.id.content);
		mNoContentView = layout.findViewById(R.id.noProfileLayout);
		mNoContentTitle = (TextView) layout.findViewById(R.id.noProfileTitle);
        mNoContentDescription = (TextView) layout.findViewById(R.id.noProfileDescription);

		// labels
		TextView mCurrentStrkLabelTextView = (TextView) layout.findViewById(R.id.profile_currentStrk_lbl);
		TextView mSeasonStrkLabelTextView = (TextView) layout.findViewById(R.id.profile_seasonStrk_lbl);
		TextView mLifetimePointLabelTextView = (TextView) layout.findViewById(R.id.profile_lifetime_points_lbl);
		TextView mCurrentPointLabelTextView = (TextView) layout.findViewById(R.id.profile_current_points_lbl);
		TextView mPicksLabelTextView = (TextView) layout.findViewById(R.id.profile_picks);
		TextView mPicksAvgLabelTextView = (TextView) layout.findViewById(R.id.profile_picks_avg);
		TextView mHitsLabelTextView = (TextView) layout.findViewById(R.id.profile_hits);
		TextView mBattingAvgLabelTextView = (TextView) layout.findViewById(R.id.profile_batting_avg);
		TextView mBadgesLabelTextView = (TextView) layout.findViewById(R.id.profile_table_label);
		TextView mPickOutofTextView = (TextView) layout.findViewById(R.id.profile_picks_data_outof);
		TextView mHitsForTextView = (TextView) layout.findViewById(R.id.profile_hits_data_outof);


		// Labels come from MessageUtil string keys rather than layout text, so every label is set
		// here once per view creation.
		mCurrentStrkLabelTextView.setText(MessageUtil.getString("label_profile_currentstreak"));
		mSeasonStrkLabelTextView.setText(MessageUtil.getString("label_profile_seasonlong"));
		mLifetimePointLabelTextView.setText(MessageUtil.getString("label_profile_lifetimepoints"));
		mCurrentPointLabelTextView.setText(MessageUtil.getString("label_profile_currentpoints"));
		mPicksLabelTextView.setText(MessageUtil.getString("label_profile_picks"));
		mPicksAvgLabelTextView.setText(MessageUtil.getString("label_profile_overallpickavg"));
		mHitsLabelTextView.setText(MessageUtil.getString("label_profile_hittoab"));
		mBattingAvgLabelTextView.setText(MessageUtil.getString("label_profile_battingavg"));
		mBadgesLabelTextView.setText(MessageUtil.getString("label_profile_awards"));
		mPickOutofTextView.setText(MessageUtil.getString("label_profile_out_of"));
		mHitsForTextView.setText(MessageUtil.getString("label_profile_for"));

		mUserNameTextView = (TextView) layout.findViewById(R.id.profile_name);
		mAvatar = (ImageView) layout.findViewById(R.id.profile_avatar);
		
		mCurrentStrkTextView = (TextView) layout.findViewById(R.id.profile_currentStrk_data);
		mSeasonStrkTextView = (TextView) layout.findViewById(R.id.profile_seasonStrk_data);
		
		// get mulligan from cache
		mMulliganModel = ExtrasHelper.getCachedMulligan(getActivity());
		
		mMulligansTextView = (TextView) layout.findViewById(R.id.claim_mulligan_Button);
		// Acts only when a cached mulligan model exists and this is the viewer's own profile;
		// otherwise a tap does nothing.
		mMulligansTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (mMulliganModel != null && mIsMyProfile) {
					UserIdentity identity = (UserIdentity) IdentityManager.getInstance().getPrimaryIdentity();
					if(identity != null) {
						String bamNetId = IdentityManager.getInstance().getPrimaryIdentity().getId();
						String bamNetFP = IdentityManager.getInstance().getPrimaryIdentity().getFingerprint();
						UserProfile myprofile = ProfileManager.getInstance().getProfile(identity);
						// Falls back to an empty guid when no profile is stored for the identity,
						// so the format call still gets three arguments.
						String guid = "";
						if(myprofile != null) {
							guid = myprofile.getGuid();
						}
						// fill the url template with the user's id, fingerprint and guid
						String mulliganURL = String.format(mMulliganModel.getUrl(), bamNetId, Uri.encode(bamNetFP), guid);

						LogHelper.d(TAG, mMulliganModel.getUrl());
						// Type "webview" opens the in-app WebViewActivity with url and title
						// extras, and "external" hands the URL to any ACTION_VIEW handler. Any
						// other type does nothing, and a null type throws here.
						if(mMulliganModel.getType().equals("webview")) {
							Intent webViewRequest = new Intent(mActivity, WebViewActivity.class);
							webViewRequest.putExtra("url", mulliganURL);
							webViewRequest.putExtra("title", mMulliganModel.getTitle());
							startActivity(webViewRequest);	
						} else if (mMulliganModel.getType().equals("external")) {
							Intent browserRequest = new Intent(Intent.ACTION_VIEW, Uri.parse(mulliganURL));
							startActivity(browserRequest);
						}
					}
				}
			}
		});
		mMulligansImageView = (ImageView) layout.findViewById(R.id.profile_mulligans_icon);

		// show mulligan button only if user is the owner of this profile
		if (mIsMyProfile) {

			// show mulligan widget
			View mulliganWidget = layout.findViewById(R.id.profile_mulligans);
			mulliganWidget.setVisibility(View.VISIBLE);

			if (mMulliganModel != null) {
				ImageHelper.setImage(mMulligansImageView, mMulliganModel.getSponsorLogo(), _handler);
			}
		}

		mBadgeWidget = layout.findViewById(R.id.widget_badges);
		mRecentPicksWidget = layout.findViewById(R.id.widget_recentpicks);
		mTopPicksWidget = layout.findViewById(R.id.widget_toppicks);
		
		mLifetimePointTextView = (TextView) layout.findViewById(R.id.profile_lifetime_points_data);
		mCurrentPointTextView = (TextView) layout.findViewById(R.id.profile_current_points_data);

		mPicks1TextView = (TextView) layout.findViewById(R.id.profile_picks_data_1);
		mPicks2TextView = (TextView) layout.findViewById(R.id.profile_picks_data_2);
		mPicksAvg = (TextView) layout.findViewById(R.id.profile_picks_avg_data);

		mHits1TextView = (TextView) layout.findViewById(R.id.profile_hits_data_1);
		mHits2TextView = (TextView) layout.findViewById(R.id.profile_hits_data_2);
		mBattingAvg = (TextView) layout.findViewById(R.id.profile_batting_avg_data);

		// Both pick widgets reuse the same row layout ids, so each lookup is scoped to its own
		// widget rather than to the whole layout.
		mTopPickLabelTextView = (TextView) mTopPicksWidget.findViewById(R.id.profile_table_label);
		mTopPickLabelTextView.setText(MessageUtil.getString("label_profile_topchoices"));
		mNoTopPicksTextView = (TextView) mTopPicksWidget.findViewById(R.id.no_picks_text);
		mNoTopPicksTextView.setText(MessageUtil.getString("label_profile_no_top_picks"));
		mTopPickView = (LinearLayout) mTopPicksWidget.findViewById(R.id.profile_table);

		mRecentPickLabelTextView = (TextView) mRecentPicksWidget.findViewById(R.id.profile_table_label);
		mRecentPickLabelTextView.setText(MessageUtil.getString("label_profile_recentpick"));
		mNoRecentPicksTextView = (TextView) mRecentPicksWidget.findViewById(R.id.no_picks_text);
		mNoRecentPicksTextView.setText(MessageUtil.getString("label_profile_no_recent_picks"));
		mRecentPickView = (LinearLayout) mRecentPicksWidget.findViewById(R.id.profile_table);

		// These listeners are set again or removed by displayRecentPicks and displayTopPicks once
		// data arrives, depending on whether there are picks.
		mRecentPicksWidget.setOnClickListener(this);
		mTopPicksWidget.setOnClickListener(this);
        mBadgeBox = (ViewGroup) layout.findViewById(R.id.badge_box);
		// wire badge widget for 'View All'
		mBadgeWidget.setOnClickListener(this);
		mNoBadgesTextView = (TextView) mBadgeBox.findViewById(R.id.no_badges_text);
		mNoBadgesTextView.setText(MessageUtil.getString("label_profile_no_badges"));

		// Tapping the error view retries the whole load by calling refresh again.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
	}

	/**
	 * Refresh data for the profile being shown
	 * 
	 */
	private void refresh() {
		// show loading indicator
		showProgressBar();

		// reset
		mIsLoadedProfile = false;
		// -1 rather than 0 keeps the progress checks false until the points callback runs.
		// Example: profile arrives first with no old badge views; -1 >= 0 is false, so the bar
		// stays until points set the count to 0.
		mLoadedBadges = -1;

		// load the account for this profile
		// ////////////////////////////////////////////////////////////
		String[] params = new String[1];
		params[0] = mId;
		GetProfileTask mProfileTask = new GetProfileTask(profileResponse);
		// Both tasks are started through AsyncTaskInstrumentation and finish in either order; each
		// callback checks the other's state before hiding the progress bar.
		AsyncTaskInstrumentation.execute(mProfileTask, params);

		// load the points for this profile
		// ////////////////////////////////////////////////////////////
		params = new String[1];
		params[0] = mId;
		GetPointsTask mPointsTask = new GetPointsTask(pointsResponse);
		AsyncTaskInstrumentation.execute(mPointsTask, params);
	}

	/**
	 * Handle load of profile data when response returns
	 */
	OnResponse profileResponse = new OnResponse() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void success(Object data, Map<?, ?> callbackData) {

            LogHelper.i(TAG, data.toString());


            final ProfileResponseParser parser = new ProfileResponseParser();
            try {
                EZJSONObject json = new EZJSONObject(data.toString());
                // Logged at error level although this is not an error path; the payload is also
                // logged at info level above.
                LogHelper.e( TAG, "profileresponseparser = " + data.toString() );
                // Any exception from parsing or displaying goes to the catch below, which shows a
                // toast and the error view; mIsLoadedProfile then stays false.
                ProfileModel profile = parser.parse(json);
                displayProfile(profile);
                // Set after displayProfile, so the progress check in displayPoints only sees it
                // once the profile views are filled.
                mIsLoadedProfile = true;

                // stop progress indicator
                if( ( mPointsModel != null ) && ( ( mLoadedBadges ) >= mBadgeImageViews.size() ) ) {
                    removeProgressBar();
                }
            } catch ( Exception e ) {
                Toast.makeText( mActivity, MessageUtil.getString("error_profile_load") , Toast.LENGTH_LONG ).show();
                LogHelper.e( TAG, "error parsing profile", e );
                showError();
            }
		}

		@Override
		public void failure(Exception error, Map<?, ?> callbackData)
		{
			// A failed profile request leaves mIsLoadedProfile false, so the error view stays
			// until the user taps it to retry.
			Toast.makeText( mActivity, MessageUtil.getString("error_profile_load"), Toast.LENGTH_LONG ).show();
			if (error.getMessage() != null) {
                LogHelper.e( TAG, error.getMessage() );
			}
			showError();
		}
	};

	/**
	 * Handle load of points data when response returns
	 */
	OnResponse pointsResponse = new OnResponse() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void success(Object data, Map<?, ?> callbackData) {

            LogHelper.d( TAG, data.toString());

			// parse data!
			PointsModel points = null;
			PointsResponseParser parser = new PointsResponseParser();

            LogHelper.d( TAG, "returned points response, going to parse..." );

			// reset progress count, for the parsed points and the empty ones alike
			mLoadedBadges = 0;
			try {
				// The parser also receives mIsMyProfile, so the resulting model can differ between
				// owner and visitor views.
				points = parser.parse( new EZJSONObject( data.toString() ), mIsMyProfile );

				displayPoints(points);

			} catch (JSONException jsonException) {
				PointsModel emptyPoints = new PointsModel();
				displayPoints( emptyPoints );
                LogHelper.e( TAG, "error parsing points...", jsonException );
			}

		}

		@Override
		public void failure(Exception error, Map<?, ?> callbackData)
		{
			// A failed points request shows empty points and hides the progress bar at once, even
			// if the profile has not loaded yet.
			PointsModel emptyPoints = new PointsModel();
			displayPoints( emptyPoints );
            LogHelper.e( TAG, "points request failed: ", error );

			removeProgressBar();
		}
	};

    /**
     * Stores the model for onClick and fills the top section and both pick lists. An empty display
     * name switches to the no-content panel and returns early, so the stats and picks are left as
     * they were.
     */
    public void displayProfile(ProfileModel profile) {
        this.mProfile = profile;

        if(mProfile.getDisplayName() == null || mProfile.getDisplayName().length() == 0)
        {
            mContentView.setVisibility(View.GONE);
            mNoContentView.setVisibility(View.VISIBLE);

            //check to see if the user is trying to view themselves
            UserIdentity myIdentity = (UserIdentity) IdentityManager.getInstance().getPrimaryIdentity();
            // The own-profile texts need both a signed-in identity and mIsMyProfile; everything
            // else gets the different-user texts.
            if(myIdentity != null && mIsMyProfile)
            {
                mNoContentTitle.setText(MessageUtil.getString("label_no_profile_title"));
                mNoContentDescription.setText(MessageUtil.getString("label_no_profile_description"));
            }
            else
            {
                mNoContentTitle.setText(MessageUtil.getString("label_no_profile_different_user_title"));
                mNoContentDescription.setText(MessageUtil.getString("label_no_profile_different_user_description"));
            }
            return;
        }
        else
        {
            mContentView.setVisibility(View.VISIBLE);
            mNoContentView.setVisibility(View.GONE);
        }

        // userAccount
        if( !TextUtils.isEmpty(profile.getFbUserId()) ) {
            // use facebook profile image
            String fbImageUrl = UrlHelper.getFBImageUrl(profile.getFbUserId());
            ImageHelper.setImage(mAvatar, fbImageUrl, _handler);
            LogHelper.d( TAG, "FB avatar url: "+fbImageUrl);
        }
        else if ( profile.getAvatar() != null && profile.getAvatar().trim().length() > 0 ) {

            // use profile image
            String avatarUrl ="https://images.example/images/account/avatars/81x77/"
                + profile.getAvatar();
            ImageHelper.setImage(mAvatar, avatarUrl, _handler);
            LogHelper.d( TAG, "avatar url: "+avatarUrl);
        }
        else
        {
            // use generic avatar
            mAvatar.setImageDrawable( BTSApplication.getInstance().getResources().getDrawable(R.drawable.generic) );
        }

        // user Name
        mUserNameTextView.setText(profile.getDisplayName());

        // currentStreak
        mCurrentStrkTextView.setText( profile.getCurrentStreak() );

        // seasonLong
        mSeasonStrkTextView.setText( profile.getSeasonLong() );

        // mulligan status update status label
        String mulliganStatusLabel = null;
        // Null or unknown statuses match none of the four constants, so mulliganStatusLabel stays
        // null and the button keeps its previous text.
        if (MULLIGAN_CLAIMED.equalsIgnoreCase(profile.getMulliganStatus())) {
            mulliganStatusLabel = MessageUtil.getString("label_profile_mulligan_earned");

        } else if (MULLIGAN_UNCLAIMED.equalsIgnoreCase(profile.getMulliganStatus())) {
            mulliganStatusLabel = MessageUtil.getString("label_profile_mulligan_claim");

        } else if (MULLIGAN_USED.equalsIgnoreCase(profile.getMulliganStatus())) {
            mulliganStatusLabel = MessageUtil.getString("label_profile_mulligan_used");

        }else if(MULLIGAN_EXPIRED.equalsIgnoreCase(profile.getMulliganStatus())){
            mulliganStatusLabel = MessageUtil.getString("label_profile_mulligan_expired");
        }

        if(! TextUtils.isEmpty(mulliganStatusLabel) ) {
            this.mMulligansTextView.setText(mulliganStatusLabel);
        }

        // picks
        mPicks1TextView.setText( profile.getPickSuccess() );
        mPicks2TextView.setText( profile.getPickTotal() );
        mPicksAvg.setText( profile.getPickAvg() );

        // hits
        mHits1TextView.setText( profile.getHits() );
        mHits2TextView.setText( profile.getAtBats() );
        mBattingAvg.setText( profile.getBattingAvg() );

        // display top picks & recent picks
        displayRecentPicks(profile.getRecentPicks());
        displayTopPicks(profile.getTopPicks());
    }

	/**
	 * Fills the recent-picks widget with up to MAX_PICKS rows. An empty or null list shows the
	 * no-picks text and removes the widget's click listener, so tapping it does nothing.
	 */
	public void displayRecentPicks(List<RecentPickModel> recentPicks) {
        if(recentPicks == null || recentPicks.size() == 0) {
			mNoRecentPicksTextView.setVisibility(View.VISIBLE);
			mRecentPicksWidget.setOnClickListener(null);
		} else {
			
			mNoRecentPicksTextView.setVisibility(View.GONE);
			mRecentPicksWidget.setOnClickListener(this);

			// Clears rows from an earlier refresh before adding new ones.
			mRecentPickView.removeAllViews();

			// number of picks view
			int mPicksRemaining = MAX_PICKS;

			int i = 0;
			// Spends one row per game. Example: picks with 2, 2 and 1 games give rows pick0/game0,
			// pick0/game1, pick1/game0, and then the budget of 3 is used up. A pick with zero or
			// more than two games adds no row but still advances i.
			while (mPicksRemaining > 0 && i < recentPicks.size()) {

				RecentPickModel gamePick = recentPicks.get(i);
				if (gamePick.getGames().size() == 1) {

					mRecentPickView.addView(getRecentPickView(gamePick, (RecentPickGameModel) gamePick.getGames().get(0), 0));
					mPicksRemaining--;

				} else if (gamePick.getGames().size() == 2) {

					// first game
					mRecentPickView.addView(getRecentPickView(gamePick, (RecentPickGameModel) gamePick.getGames().get(0), 0));
					mPicksRemaining--;
					// second game
					if (mPicksRemaining > 0) {
						mRecentPickView.addView(getRecentPickView(gamePick, (RecentPickGameModel) gamePick.getGames().get(1), 1));
						mPicksRemaining--;
					}
				}

				// allow MAX_PICKS of either display pick 1/1, pick 2/2 or pick 3
				i++;
			}

			// last called to add click response
			mRecentPickView.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(
					R.drawable.selectable_background));

		}
	}

    /**
     * Builds one recent-pick row from a parent pick and one of its games; the overlay color and
     * caption depend on the game's status string.
     */
    private View getRecentPickView( RecentPickModel gamePick, RecentPickGameModel play, int index ) {
        View result = mActivity.getLayoutInflater().inflate(R.layout.row_profile_pick, null);

        PlayerImageView playerIVThumb = (PlayerImageView) result.findViewById(R.id.player_image);

        TextView playerName = (TextView) result.findViewById(R.id.player_name);
        TextView pickStat = (TextView) result.findViewById(R.id.player_pick_stat);

        TextView batterOverlayText = (TextView)result.findViewById(R.id.player_batterOverlayText);
        LinearLayout batterOverlaybg = (LinearLayout)result.findViewById(R.id.player_batterOverlayBg);

        String mPlayerName = play.getPlayerName();
        String mPickStat = play.getOppTeamDescriptor();

        String playerId = play.getPlayerId();
        // The player thumbnail is only requested for a non-empty player id; otherwise the layout's
        // default image stays.
        if(playerId != null && playerId.length() > 0) {
            playerIVThumb.setPlayerId(playerId, _handler);
        }

        playerName.setText(mPlayerName);
        pickStat.setText(mPickStat);
        batterOverlayText.setVisibility(View.VISIBLE);
        // Status checks run in order: push, then save (an exact "sponsorSave" or any case of
        // "Save"), then fail, then success. Each sets a colored background and a hits-for-at-bats
        // caption; any other status hides the overlay text. A null status throws here.
        if( play.getStatus().equalsIgnoreCase("push")){
            batterOverlaybg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_blue_background));
            batterOverlayText.setText(String.format(MessageUtil.getString("label_profile_recent_pick_text"), play.getHits(), play.getAtBats()));
        }else {
            if (play.getStatus().equals("sponsorSave") || play.getStatus().equalsIgnoreCase("Save")) {
                batterOverlaybg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_sponsorer_background));
                batterOverlayText.setText(String.format(MessageUtil.getString("label_profile_recent_pick_text"), play.getHits(), play.getAtBats()));
            } else {
                if (play.getStatus().equalsIgnoreCase("fail")) {
                    batterOverlaybg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_red_background));
                    batterOverlayText.setText(String.format(MessageUtil.getString("label_profile_recent_pick_text"), play.getHits(), play.getAtBats()));
                } else {
                    if (play.getStatus().equalsIgnoreCase("success")) {
                        batterOverlaybg.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(R.drawable.batter_text_green_background));
                        batterOverlayText.setText(String.format(MessageUtil.getString("label_profile_recent_pick_text"), play.getHits(), play.getAtBats()));
                    } else {
                        batterOverlayText.setVisibility(View.GONE);

                    }
                }
            }
        }



        // mulligan game

        if ("SAVE".equals(play.getStatus()) || "sponsorSave".equals(play.getStatus())) {
            View streakContainer = result.findViewById(R.id.pick_streak_cont);
            streakContainer.setVisibility(View.VISIBLE);
            ImageView contLogo = (ImageView) streakContainer.findViewById(R.id.cont_logo);
            TextView contTitle = (TextView) streakContainer.findViewById(R.id.cont_title);
            TextView contMessage = (TextView) streakContainer.findViewById(R.id.cont_message);
            ImageHelper.setImage(contLogo, ExtrasHelper.getCachedMulliganIcon(getActivity().getBaseContext()), _handler);
            contTitle.setText(MessageUtil.getString("label_picks_mulligan"));
            contMessage.setText(MessageUtil.getString("label_picks_mulligan_continue"));
        }

        // An exact "PUSH" with at-bats "0" reuses the same streak box, hiding the logo and showing
        // the no-at-bat texts in black.
        if ("PUSH".equals(play.getStatus()) && play.getAtBats().equals("0")) {
            View streakContainer = result.findViewById(R.id.pick_streak_cont);
            streakContainer.setVisibility(View.VISIBLE);
            ImageView contLogo = (ImageView) streakContainer.findViewById(R.id.cont_logo);
            TextView contTitle = (TextView) streakContainer.findViewById(R.id.cont_title);
            TextView contMessage = (TextView) streakContainer.findViewById(R.id.cont_message);
            contLogo.setVisibility(View.GONE);
            contTitle.setTextColor(BTSApplication.getInstance().getResources().getColor(R.color.black));
            contTitle.setVisibility(View.VISIBLE);
            contTitle.setText(MessageUtil.getString("label_picks_noatbat"));
            contMessage.setText(MessageUtil.getString("label_picks_noatbat_continue"));
        }


        return result;
    }

	/**
	 * Shows the first MAX_PICKS top picks in list order; an empty or null list shows the no-picks
	 * text and disables tapping, as for recent picks.
	 */
	public void displayTopPicks(List<TopPickModel> topPicks) {
		if(topPicks == null || topPicks.size() == 0) {
			mNoTopPicksTextView.setVisibility(View.VISIBLE);
			mTopPicksWidget.setOnClickListener(null);
		} else {
			mNoTopPicksTextView.setVisibility(View.GONE);
			mTopPicksWidget.setOnClickListener(this);
			mTopPickView.removeAllViews();
			for (int i = 0; i < MAX_PICKS; i++) {
				if (i < topPicks.size()) {
					mTopPickView.addView(getTopPickView(topPicks.get(i)));
				}
			}
			
			// last called to add click response
			mTopPickView.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(
					R.drawable.selectable_background));
		}
	}

	/**
	 * Replaces the award row and point totals from a points model. Prizes (own profile only) are
	 * placed before badges within the MAX_AWARDS slots, and one image load is started per view.
	 */
	public void displayPoints(PointsModel points) {
        this.mPointsModel = points;

        mLifetimePointTextView.setText( points.getLifetimePoints() );
        mCurrentPointTextView.setText( points.getCurrentPoints() );

        List<BadgeModel> badges = points.getBadges();

        // Views from the previous call are removed first, so repeated refreshes do not stack award
        // images in mBadgeBox.
        for(ImageView badge : mBadgeImageViews) {
            mBadgeBox.removeView(badge);
        }
        for(ImageView prize : mPrizeImageViews) {
            mBadgeBox.removeView(prize);
        }
        mBadgeImageViews.clear();
        mPrizeImageViews.clear();


        // The default is "no badges" and not clickable; the first prize or badge added below
        // reverses both.
        mNoBadgesTextView.setVisibility(View.VISIBLE);
        mBadgeWidget.setOnClickListener(null);
        int maxBadges = MAX_AWARDS;

        if(mIsMyProfile && ( this.mPointsModel != null ) && ( this.mPointsModel.getPrizes() != null) ) {
            for( PrizeModel prize: this.mPointsModel.getPrizes() ) {
                // Prizes stop once maxBadges drops to 2, so at most three are shown. Example: 4
                // prizes and 6 badges give 3 prizes, leaving maxBadges 2, so 2 badges are shown.
                if(maxBadges > 2) {
                    mNoBadgesTextView.setVisibility(View.GONE);
                    mBadgeWidget.setOnClickListener(this);
                    ImageView badgeImageView = new ImageView(mActivity);
                    badgeImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // Zero width with weight 1 splits the row equally between all award images;
                    // the margins are raw pixels, as setMargins takes.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    params.setMargins(5, 0, 5, 0);
                    badgeImageView.setLayoutParams(params);
                    badgeImageView.setImageResource(R.drawable.no_badge);
                    mBadgeBox.addView(badgeImageView);
                    // Prize views are tracked separately and reported to prizeResponse, so they
                    // never count toward mLoadedBadges.
                    mPrizeImageViews.add(badgeImageView);

                    ImageHelper.setImage(badgeImageView, prize.getMedia_url(), _handler, prizeResponse);
                    maxBadges--;
                }
            }
        }

        if(badges != null && maxBadges > 0) { // apply limit on badges
            for(int i = 0; i < badges.size(); i++) {
                // Null badge entries are skipped without using a slot.
                if(badges.get(i) != null && maxBadges > 0) {
                    // hide empty badge view
                    mNoBadgesTextView.setVisibility(View.GONE);
                    mBadgeWidget.setOnClickListener(this);

                    ImageView badgeImageView = new ImageView(mActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    params.setMargins(5, 0, 5, 0); // Left, Top, Right, Bottom
                    badgeImageView.setLayoutParams(params);
                    badgeImageView.setImageResource(R.drawable.no_badge);
                    mBadgeBox.addView(badgeImageView);
                    // Each badge view added here must later be counted by badgeResponse before the
                    // progress bar can hide.
                    mBadgeImageViews.add(badgeImageView);

                    ImageHelper.setImage(badgeImageView, badges.get(i).getUrl(), _handler, badgeResponse);
                    maxBadges--;
                }

                mBadgeBox.setBackgroundDrawable(BTSApplication.getInstance().getResources().getDrawable(
                        R.drawable.selectable_background));

			}
		}

		// stop progress indicator
		if( mIsLoadedProfile && ( mLoadedBadges ) >= mBadgeImageViews.size() ) {
			removeProgressBar();
		}
	}

	/**
	 * When prize image load completes
	 */
	OnResponse prizeResponse = new OnResponse() {
		@Override
		public void onPreExecute() {
            LogHelper.i(TAG, "Task preexecute");
		}

		@Override
		public void success(Object data, Map<?, ?> callbackData) {
			@SuppressWarnings("unchecked")
			WeakReference<ImageView> imageViewRef = (WeakReference<ImageView>)callbackData.get("imageView");
			if (imageViewRef != null) {
				ImageView imageView = imageViewRef.get();
				if (imageView != null) {
					imageView.setImageBitmap((Bitmap)data);
					// The view's position in mPrizeImageViews is used as an index into
					// getPrizes(). This holds because prizes are added in list order from the
					// start; views removed by a later refresh give -1 and are skipped.
					int index = mPrizeImageViews.lastIndexOf(imageView);
					if(index > -1) {
						PrizeModel prize = (PrizeModel) mPointsModel.getPrizes().get(index);

						// flag if claimed
						if(prize != null && prize.isClaimed()) {
							// display overlay
							imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

							// Three layers are drawn in array order: the prize bitmap at the
							// bottom, then the fade, then the claimed label on top.
							Drawable [] layers = new Drawable[3];

							// 1. prize
							layers[0] = new BitmapDrawable( getResources(), (Bitmap)data);
							// 2. fade
							layers[1] = getResources().getDrawable(R.drawable.overlay_fade_to_white);
							// 3. claimed label
							layers[2] = getResources().getDrawable(R.drawable.overlay_claimed);

							// set through layers
							LayerDrawable layerImage = new LayerDrawable(layers);
							imageView.setImageDrawable(layerImage);
						}
					}
					imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), android.R.anim.fade_in));
				}
			}
		}

		@Override
		public void failure(Exception e, Map<?, ?> callbackData) {
            LogHelper.e(TAG, "exception in badgeResponse");
			e.printStackTrace();
		}
	};
	/**
	 * When badge image load completes
	 */
	OnResponse badgeResponse = new OnResponse() {
		@Override
		public void onPreExecute() {
            LogHelper.i(TAG, "Task preexecute");
		}

		@Override
		public void success(Object data, Map<?, ?> callbackData) {
			@SuppressWarnings("unchecked")
			WeakReference<ImageView> imageViewRef = (WeakReference<ImageView>)callbackData.get("imageView");
			if (imageViewRef != null) {
				ImageView imageView = imageViewRef.get();
				if (imageView != null) {
					imageView.setImageBitmap((Bitmap)data);
					int index = mBadgeImageViews.lastIndexOf(imageView);
					if(index > -1) {
						// The view index is used as an index into getBadges(), so it matches only
						// while no null badges were skipped earlier in that list.
						BadgeModel badge = (BadgeModel) mPointsModel.getBadges().get(index);
						if(badge.getBalance().equals("0.00")) {
							// 127 on a 0–255 scale draws the badge at about half opacity.
							imageView.setAlpha(127);
						}
					}
					imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), android.R.anim.fade_in));
				}
			}

			// count loaded badges
			mLoadedBadges++;

			// check if profile is loaded and stop progress indicator
			if( mIsLoadedProfile && ( mLoadedBadges ) >= mBadgeImageViews.size() ) {
				removeProgressBar();
			}
		}

		@Override
		public void failure(Exception e, Map<?, ?> callbackData) {
			// A failed badge image shows the error view, which covers the content until tapped to
			// retry, and is not counted.
			showError();
            LogHelper.e(TAG, "exception in badgeResponse");
		}
	};

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.widget_badges) {
			// handle view badges
			if( mPointsModel != null ) { 
				// go to badge overview
				((ProfileActivity) mActivity).showBadgeOverview(mIsMyProfile, mPointsModel);
			}

		} else if(v.getId() == R.id.widget_recentpicks) {
			// handle view all recent picks
            LogHelper.d(TAG, "recent picks tapped!");

			if(mProfile != null && mProfile.getRecentPicks() != null && mProfile.getRecentPicks().size() > 0 ) { 
				// go to recent picks screen
				((ProfileActivity) mActivity).showRecentPicks((ArrayList<RecentPickModel>) mProfile.getRecentPicks());
			}

		} else if(v.getId() == R.id.widget_toppicks) {
			// handle view all top picks
            LogHelper.d(TAG, "top picks tapped!");
			if(mProfile != null && mProfile.getTopPicks() != null && mProfile.getTopPicks().size() > 0 ) { 
				// go to top picks screen
				((ProfileActivity) mActivity).showTopPicks((ArrayList<TopPickModel>) mProfile.getTopPicks());
			}
		}
	}

	/**
	 * Builds one top-pick row. The stat text is a singular or plural label, replaced by a
	 * success/total/average line when an average is present.
	 */
	private View getTopPickView(TopPickModel player) {
		View result = mActivity.getLayoutInflater().inflate(R.layout.row_profile_top_pick, null);

		PlayerImageView playerIVThumb = (PlayerImageView) result.findViewById(R.id.player_image);

		TextView playerName = (TextView) result.findViewById(R.id.player_name);
		TextView pickStat = (TextView) result.findViewById(R.id.player_pick_stat_1);
		TextView timesPicked = (TextView) result.findViewById(R.id.player_times_picked);
        // The times-picked field is always hidden in this row.
        timesPicked.setVisibility(View.GONE);

		String mPlayerName = player.getPlayerName();
		String mPickStat = null;
		// Only a total of exactly "1" uses the singular label; a null total throws here.
		if(player.getPickTotal().equals("1")){
			mPickStat = MessageUtil.getString("label_profile_pick_text");
		} else {
			mPickStat = MessageUtil.getString("label_profile_picks_text");
		}
		if (! TextUtils.isEmpty(player.pickAvg())) {
			try {
				float pickAvg = Float.parseFloat(player.pickAvg());
				// The pattern drops a zero integer part and keeps three decimals, for example 0.3
				// gives ".300" and 1.25 gives "1.250".
				DecimalFormat df = new DecimalFormat("#.000");
				mPickStat = String.format(MessageUtil.getString("label_profile_top_picks"), player.getPickSuccess(), player.getPickTotal(), df.format(pickAvg));
			}
			catch (NumberFormatException e) {
                LogHelper.e(TAG, "Error formatting pick avg");
				// On an unparseable average, the same line is shown with an empty average instead
				// of falling back to the plain label.
				mPickStat = String.format(MessageUtil.getString("label_profile_top_picks"), player.getPickSuccess(), player.getPickTotal(),""); 
			}
		}

        playerName.setText(mPlayerName);
		pickStat.setText(mPickStat);

		String playerId = player.getPlayerId();
		if(playerId != null && playerId.length() > 0) {
            playerIVThumb.setPlayerId(playerId, _handler);
		}

		return result;
	}

	/**
	 * The progress bar and error view are kept mutually exclusive; each of these three helpers
	 * hides the error view or the bar.
	 */
	protected void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
        LogHelper.d( TAG, "showProgressBar");
	}

	protected void removeProgressBar() {
		progressBar.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
        LogHelper.d( TAG, "removeProgressBar");
	}
    /**
     * Used by profile failures and badge image failures; the error view's listener restarts
     * loading through refresh.
     */
    protected void showError() {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        LogHelper.d( TAG, "showError");
    }
}
