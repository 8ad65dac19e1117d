/*
 * Shows one web-based player card fragment for the player id passed in the launching intent's
 * extras. onCreate requests the progress window feature, inflates the layout, then reuses a
 * fragment already registered under the fixed tag or adds a new one built from that id. The back
 * key first walks the fragment's web view history and only falls through to default handling when
 * there is nothing to go back to. onResume and onPause start and stop analytics lifecycle
 * collection.
 */
package com.brivovex.mobile.android.fantasy.bts.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import com.adobe.mobile.Config;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.fragment.PlayerCardWebFragment;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

/**
 * Shows Player Card View (Built off webview)
 */
public class PlayerCardActivity extends AdWrapperActivity {
    /**
	 * tag for logging
	 */
    public static final String TAG = "PlayerCardActivity";

    /**
	 * unique fragment tag
	 */
    public static final String PLAYERCARD_FRAGMENT_TAG = "PlayerCardFragment";

    /**
	 * player card fragment
	 */
    public PlayerCardWebFragment fragment = null;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // create with api level check
        if (Build.VERSION.SDK_INT >= 11) {
            // requestWindowFeature throws if content has already been added, so it has to come
            // before setContentView below.
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        }

        super.onCreate(savedInstanceState);
        LogHelper.i(TAG, "PlayerCardActivity");
        setContentView(R.layout.activity_picks);


        // With no extras the container stays empty and fragment stays null, so onKeyDown always
        // uses the default handling.
        if (getIntent() == null || getIntent().getExtras() == null) {
            LogHelper.e(TAG, "Player Id not found");
            return;
        }

        final String playerId = getIntent().getExtras().getString("playerId");
        // After recreation the fragment manager has already restored the earlier fragment under
        // this tag. Keeping that instance and returning avoids stacking a second copy in the
        // container.
        fragment = (PlayerCardWebFragment) getSupportFragmentManager().findFragmentByTag(PLAYERCARD_FRAGMENT_TAG);
        if (fragment != null) {
            return;
        }
        // A missing "playerId" extra gives null here, and that null is passed straight to the
        // fragment.
        fragment = PlayerCardWebFragment.newInstance(playerId);

        // inject fragment in
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.add(R.id.fragmentContainer, fragment, PLAYERCARD_FRAGMENT_TAG);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        // start lifecycle session for adobe analytics
        super.onResume();
        Config.collectLifecycleData(this);
    }

    @Override
    protected void onPause() {
        // stop lifecycle session for adobe analytics
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        configureInnerActionBar(this, "Player Info", null, null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so items other than home are consumed without doing
        // anything.
        return true;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = false;
        // let the web view go back through its own history first
        if ((keyCode == KeyEvent.KEYCODE_BACK) && fragment != null && fragment.getWebView().canGoBack()) {
            fragment.getWebView().goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
