/*
 * Builds the settings screen: three notification toggles, a Facebook login button, a sign-out
 * button and an About list filled from cached server extras. Each toggle, or its label, adds or
 * removes one event name in the application-wide channel event model. It then re-sends the whole
 * subscription, or unsubscribes when no events are left. The checkboxes are re-read from that
 * model in onResume, and two of them again when a "push_broadcast" local broadcast reports code 1.
 * The Facebook UiLifecycleHelper receives this activity's create, resume, pause, destroy,
 * save-state and activity-result calls.
 */
package com.brivovex.mobile.android.fantasy.bts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.GCMIntentService;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.contest.util.ContestsHelper;
import com.brivovex.mobile.android.fantasy.bts.model.ExtraModel;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.FacebookUtil;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.view.TypefaceSpan;
import com.brivovex.mobile.android.lib.bamnet_services.identity.BasicIdentityType;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;
import com.brivovex.mobile.android.lib.bamnet_services.util.HttpCookieHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.pushservice.model.ChannelEventModel;
import com.brivovex.mobile.android.pushservice.service.DC2NotificationService;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;

import java.util.Arrays;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Allow user to change their settings for the app.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,
CompoundButton.OnCheckedChangeListener {

    /**
     * logout sends this action with sendBroadcast, a global broadcast rather than a local one, so
     * any receiver registered for it elsewhere can react to sign-out.
     */
    public static final String ACTION_LOGOUT = "com.brivovex.mobile.android.fantasy.bts.ACTION_LOGOUT";
    /**
     * tag for logging
     */
    public static final String TAG = "SettingsActivity";

    /**
     * facebook ui helper.
     */
    private UiLifecycleHelper mFbUiHelper;

    /**
     * facebook auth button.
     */
    LoginButton mFbAuthButton;

    /**
     * sign out button.
     */
    Button mSignOutButton;

    /**
     * checkbox for results.
     */
    private CompoundButton mResultsCheckBox;

    /**
     * checkbox for the reminders.
     */
    private CompoundButton mRemindersCheckBox;
    
    // promo checkbox
    private CompoundButton promotionsCheckBox;

    /**
     * textview for reminders.
     */
    private TextView mRemindersTextView;

    /**
     * textview for results.
     */
    private TextView mResultsTextView;
    
    // promo textview
    private TextView promotionsTextView;

    /**
     * Receives the result of push subscription requests.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The "code" extra defaults to -1 when it is absent, which lands in the unknown-code
            // branch. 1 resyncs the boxes, 0 shows an error toast.
            final int count = intent.getIntExtra("code", -1);
            if (count == 1) {
                // Only the reminders and results boxes are re-read here. The promotions box keeps
                // whatever state it has until the next onResume.
                ChannelEventModel channelEvent = BTSApplication.getBTSChannelEventModel();
                mRemindersCheckBox.setChecked(channelEvent.getEventSet().contains(
                        "bts.reminder"));
                mResultsCheckBox.setChecked(channelEvent.getEventSet().contains(
                        "bts.final.game.scored"));
            }
            else if (count == 0) {
                // Code 0 shows the same error text that subscribe and unregister show when GCM is
                // unavailable.
                Toast.makeText(SettingsActivity.this,
                        MessageUtil.getString("error_subscription"),
                        Toast.LENGTH_SHORT).show();
            }
            else {
                LogHelper.e(TAG, "Unknown code");
            }
        }
    };

    /**
     * callback for FB related state changes.
     */
    private Session.StatusCallback mFbCallback = new Session.StatusCallback() {
        @Override
        public void call(final Session session, final SessionState state,
                final Exception exception) {

            // Session changes go to a shared helper; this activity keeps no Facebook session state
            // of its own.
            FacebookUtil.onSessionStateChange(session, state, exception);

        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // setup static text from resources
        final TextView h1 = (TextView) findViewById(R.id.header_notifications);
        final TextView h2 = (TextView) findViewById(R.id.header_facebook);
        final TextView h3 = (TextView) findViewById(R.id.header_about);

        // Header and label texts come from MessageUtil at runtime rather than from the layout.
        h1.setText(MessageUtil.getString("label_settings_notications"));
        h2.setText(MessageUtil.getString("label_settings_facebook"));
        h3.setText(MessageUtil.getString("label_settings_about"));

        // Register for Push Notification broadcasts
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("push_broadcast"));

        // setup toggle button for push results
        mResultsCheckBox = (CompoundButton) findViewById(R.id.resultsCheckBox);
        // Click listeners are used, not check-change listeners, and onCheckedChanged is empty.
        // Because of that, the setChecked calls in onResume and the receiver never trigger a
        // subscribe; only user taps do.
        mResultsCheckBox.setOnClickListener(this);

        // setup toggle button for push reminders
        mRemindersCheckBox = (CompoundButton) findViewById(R.id.remindersCheckBox);
        mRemindersCheckBox.setOnClickListener(this);
        
        promotionsCheckBox = (CompoundButton)findViewById(R.id.promotionsCheckBox);
        promotionsCheckBox.setOnClickListener(this);
        
        // setup textviews for logging of clicks
        mResultsTextView = (TextView) findViewById(R.id.resultsTextView);
        mResultsTextView.setText(MessageUtil.getString("label_settings_results"));
        // A tap on the label also reaches onClick, which toggles the matching box itself.
        mResultsTextView.setOnClickListener(this);
        mRemindersTextView = (TextView) findViewById(R.id.remindersTextView);
        mRemindersTextView.setText(MessageUtil.getString("label_settings_reminder"));
        mRemindersTextView.setOnClickListener(this);
        promotionsTextView = (TextView) findViewById(R.id.promotionsTextView);
        promotionsTextView.setText(MessageUtil.getString("label_settings_promotions"));
        promotionsTextView.setOnClickListener(this);

        mSignOutButton = (Button) findViewById(R.id.signOutButton);
        // The sign-out label is wrapped in a span that applies the named font across the whole
        // string.
        mSignOutButton.setText(
                getFormattedText(
                        MessageUtil
                        .getString("btn_settings_signout"),
                        "roboto-bold.ttf"));
        mSignOutButton.setOnClickListener(this);

        // load about from cache when possible
        final ViewGroup aboutContainer = (ViewGroup) findViewById(R.id.content);
        
        // Fetch the extras from extras configuration. If this is null, the About section will not be populated.
        JSONArray extrasArray = ExtrasHelper.getCachedServerExtras(this);
        // A null cache leaves the About container with only whatever the layout already holds.
        if (extrasArray != null) {
            // Layout the data
            for (int i = 0; i < extrasArray.length(); i++) {
                JSONObject extraJSON;
                try {
                    // A malformed entry throws JSONException and is skipped. Entries before and
                    // after it are still added, so the list can have gaps but never stops early.
                    extraJSON = extrasArray.getJSONObject(i);
                    ExtraModel extraModel = new ExtraModel(extraJSON);

                    final View aboutItemLayout = getLayoutInflater().inflate(
                            R.layout.row_settings_about_item, null);

                    final TextView itemTextView = (TextView) aboutItemLayout
                            .findViewById(R.id.itemTextView);

                    itemTextView.setText(extraModel.getTitle());
                    // The ExtraModel rides on the view's tag; onWebViewClick reads it back to
                    // choose the destination.
                    itemTextView.setTag(extraModel);
                    itemTextView.setOnClickListener(this);

                    aboutContainer.addView(aboutItemLayout);
                } catch (JSONException e) {
                    // Skip this and continue.
                }
            }
        }

        // setup facebook auth stuff
        mFbAuthButton = (LoginButton) findViewById(R.id.fbAuthButton);
        // The login button asks for this read permission when the user signs in through it.
        mFbAuthButton.setReadPermissions(Arrays.asList("read_friendlists"));
        mFbUiHelper = new UiLifecycleHelper(this, mFbCallback);
        // The helper gets savedInstanceState so it can restore a Facebook session that was open
        // when the activity was recreated.
        mFbUiHelper.onCreate(savedInstanceState);
        
        // Names the ad placement used for this screen.
        setPlayHavenAdPlacement("settings_launch");

    }

    @Override
    public void onResume() {
        // Update the toggle buttons to reflect the current state

        super.onResume();

        // Every resume re-syncs all three boxes from the shared event set, so changes made on
        // other screens show up. setChecked does not fire onClick, so this sends no subscription.
        final ChannelEventModel ceModel = BTSApplication.getBTSChannelEventModel();
        mRemindersCheckBox.setChecked(ceModel.getEventSet()
                .contains("bts.reminder"));
        mResultsCheckBox.setChecked(ceModel.getEventSet()
                .contains("bts.final.game.scored"));
        promotionsCheckBox.setChecked(ceModel.getEventSet()
                .contains("bts.news.promotions"));
        // Forwarded after the checkbox sync so the Facebook session resumes along with the
        // activity.
        mFbUiHelper.onResume();

        // start lifecycle session for adobe analytics
        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        // stop lifecycle session for adobe analytics
        super.onPause();
        mFbUiHelper.onPause();
        // Matches the collectLifecycleData call in onResume.
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // super.onDestroy runs first. An unregister failure is only logged, so the helper is
            // still destroyed below.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
            LogHelper.e(TAG, "Error trying to unregister broadcast receiver" + e);
        }

        mFbUiHelper.onDestroy();
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The logo is added once the base activity has finished its post-create setup.
        createLogo();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // facebook's activity
        mFbUiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Forwarding the result lets the Facebook login flow started by the button finish its
        // session.
        super.onActivityResult(requestCode, resultCode, data);
        // facebook's activity
        mFbUiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final View v) {
        // Routing is by view id. Each toggle branch accepts either the checkbox or its label.
        if (v.getId() == R.id.signOutButton) {
            logout();
        }
        else if (v.getId() == R.id.resultsTextView || v.getId() == R.id.resultsCheckBox) {

            // A tap on the box has already flipped it, so only a label tap toggles it here;
            // isChecked then reads the new state in both cases. Example: box unchecked, label
            // tapped, box becomes checked, addEvent("bts.final.game.scored") runs, then subscribe
            // sends the full set.
            if(v.getId() == R.id.resultsTextView) {
                mResultsCheckBox.toggle();
            }

            if (mResultsCheckBox.isChecked()) {
                BTSApplication.addEvent("bts.final.game.scored");
            }
            else {
                BTSApplication.removeEvent("bts.final.game.scored");
            }
            LogHelper.i(TAG, "Clicked");
            // The subscription is re-sent after every single change, always with the full current
            // event set.
            subscribe();

        }
        else if (v.getId() == R.id.remindersTextView || v.getId() == R.id.remindersCheckBox) {
            if(v.getId() == R.id.remindersTextView) {
                mRemindersCheckBox.toggle();
            }

            // Same pattern as results, for the "bts.reminder" event.
            if (mRemindersCheckBox.isChecked()) {
                BTSApplication.addEvent("bts.reminder");
            }
            else {
                BTSApplication.removeEvent("bts.reminder");
            }
            LogHelper.i(TAG, "Clicked");
            subscribe();
        }
        else if (v.getId() == R.id.promotionsTextView || v.getId() == R.id.promotionsCheckBox) {
            if(v.getId() == R.id.promotionsTextView) {
                promotionsCheckBox.toggle();
            }
            
            // Same pattern, for the "bts.news.promotions" event; this one is refreshed only in
            // onResume, not by the broadcast receiver.
            if (promotionsCheckBox.isChecked()) {
                BTSApplication.addEvent("bts.news.promotions");
            }
            else {
                BTSApplication.removeEvent("bts.news.promotions");
            }
            
            LogHelper.i(TAG, "Clicked");
            subscribe();
        }
        else {
            // Every other clicked view ends up here, and onWebViewClick ignores any view whose tag
            // is not an ExtraModel.
            onWebViewClick(v);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // This branch is empty, so every item returns true without any action.
        if (item.getItemId() == android.R.id.home) {
        }
        return true;
    }

    /**
     * About section behavior for click events.
     * 
     * @param v
     *            the text view that was clicked
     */
    private void onWebViewClick(final View v) {
        // retrieve the model for the destination to display
        ExtraModel extra = null;
        // instanceof is false for a null tag, so views without a model fall through and do
        // nothing.
        if (v.getTag() instanceof ExtraModel) {
            extra = (ExtraModel) v.getTag();
        }

        if (extra != null) {
            // Only "webview" and "external" are acted on; any other type is silently ignored.
            if (extra.getType().equals("webview")) {
                // open webview
                final Intent intent = new Intent(this, WebViewActivity.class);
                // The in-app viewer receives the target under the keys "url" and "title".
                intent.putExtra("url", extra.getUrl());
                intent.putExtra("title", extra.getTitle());

                startActivity(intent);
            }
            else if (extra.getType().equals("external")) {
                // open external browser
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(extra.getUrl()));

                startActivity(intent);
            }
        }
    }

    /**
     * No-op; all toggle handling lives in onClick.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
    }

    /**
     * Log the user out of the app and facebook.
     */
    private void logout() {
        // end log out of facebook
        FacebookUtil.logout();

        // end log out of bam services
        BTSApplication.clearFBUserId();
        // Removing every cookie drops any server session, so later requests go out
        // unauthenticated.
        HttpCookieHelper.getInstance().removeAllCookies();
        IdentityManager.getInstance().clearIdentity(BasicIdentityType.PRIMARY);
        ProfileManager.getInstance().clearProfile();

        // clear contest cached data
        ContestsHelper.clearAllContestPreferences();
        
        // broadcast logout
        final Intent logoutIntent = new Intent();
        logoutIntent.setAction(ACTION_LOGOUT);
        // Sent after the identity and profile are cleared, so a receiver that checks them finds
        // the user logged out.
        sendBroadcast(logoutIntent);
        
        // Go back to the login activity to show as logged out
        Intent mIntent = new Intent(this, LoginActivity.class);
        // If a LoginActivity is already in the task, CLEAR_TOP finishes every activity above it,
        // this one included.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    /**
     * subscribe to play services push notifications.
     */
    private void subscribe() {

        // with no events left the user is unsubscribed entirely
        if(BTSApplication.getBTSChannelEventModel().getEventSet().isEmpty()){
            // An empty event set, for example after unchecking the last of the three boxes,
            // unsubscribes entirely instead of subscribing with no events.
            unregister();
        }else{
            // The channel set is built from the same event set checked above.
            final Set<ChannelEventModel> choices = BTSApplication.getChannelSet();
            // Call the DC2 api and set subscribe for push notifications.
            LogHelper.i(TAG, "Attempting to subscribe for push notification");
            try {
                // A new service object is built on each call from the application's sender id, API
                // key and campaign code.
                final DC2NotificationService dcservice = new DC2NotificationService(this, 
                        BTSApplication.getSENDERID(),
                        BTSApplication.getAPIKEY(),
                        BTSApplication.getCAMPAIGNCODE());

                // Send the subscriber response and event codes for subscription.
                final boolean responseStatus1 = dcservice.userSubscribe(
                        1,GCMIntentService.subscriberResponse,choices);

                // The returned status is only logged; it changes neither the checkboxes nor the
                // push flag.
                LogHelper.i(TAG, String.valueOf(responseStatus1));

                // The push-notifications flag is set to true after the call whatever status it
                // returned. Only UnsupportedOperationException skips this line.
                BTSApplication.setPushNotifications(true);
            } catch (final UnsupportedOperationException e) {
                // Any other exception is not caught here and propagates out of onClick.
                LogHelper.e(TAG, "GCM not available: " + e.getMessage());
                Toast.makeText(this,
                        MessageUtil.getString("error_subscription"), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * unregister for push notifications.
     */
    private void unregister() {

        // Call the DC2 api and set unsubscribe for push notifications.
        LogHelper.i(TAG, "Unsubscribing for push notification");
        try {
            final DC2NotificationService dcservice = new DC2NotificationService(this, 
                    BTSApplication.getSENDERID(),
                    BTSApplication.getAPIKEY(),
                    BTSApplication.getCAMPAIGNCODE());

            // Unlike subscribe, this path leaves the application's push-notifications flag
            // unchanged.
            final boolean responseStatus1 = dcservice.userUnsubscribe(GCMIntentService.unsubscribeResponse);

            LogHelper.i(TAG, String.valueOf(responseStatus1));
        } catch (final UnsupportedOperationException e) {
            LogHelper.e(TAG, "GCM not available: " + e.getMessage());
            Toast.makeText(this,
                    MessageUtil.getString("error_subscription"), Toast.LENGTH_SHORT)
                    .show();
        }
    }


    /**
     * Returns a SpannableStringBuilder with the given String formatted with a Custom Font
     * 
     * @param inputString
     *            - String for styled string
     * @param typeface
     *            - String representing the viewName of custom font (IE. roboto-bold.ttf)
     * @return SpannableStringBuilder with given String
     */
    protected SpannableStringBuilder getFormattedText(final String inputString, final String typeface) {
        // The span covers the whole text, from 0 to its length, so the font applies to every
        // character.
        final SpannableStringBuilder SS = new SpannableStringBuilder(inputString);

        final TypefaceSpan customFontSpan = new TypefaceSpan(this, typeface);
        // A flags value of 0 sets no particular span behaviour for text inserted at the edges.
        SS.setSpan(customFontSpan, 0, SS.length(), 0);
        return SS;
    }

}
