package com.brivovex.mobile.android.fantasy.bts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.brivovex.mobile.android.fantasy.bts.actionbar.BTSActionBarMaker;
import com.brivovex.mobile.android.fantasy.bts.actionbar.NavigationListAdapter;
import com.brivovex.mobile.android.fantasy.bts.fragment.dialog.DialogFingerPrintExpiredFragment;
import com.playhaven.android.req.ContentRequest;

/**
 * Base of the app's screens: holds the action bar's drop-down navigation, the screen to go back to
 * the PlayHaven placements and the expired-session dialog.
 */
public class BaseActivity extends AppCompatActivity
{
  private NavigationListAdapter navigationAdapter;
  private boolean navigation;
  private Class<?> backActivity;

  /**
   * Closes the screen when the player signs out (SettingsActivity.ACTION_LOGOUT), so no screen is
   * left behind the sign-in screens.
   */
  private final BroadcastReceiver logoutReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      finish();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    registerReceiver(logoutReceiver, new IntentFilter(SettingsActivity.ACTION_LOGOUT));
  }

  @Override
  protected void onDestroy()
  {
    unregisterReceiver(logoutReceiver);
    super.onDestroy();
  }

  public NavigationListAdapter getNavigationAdapter()
  {
    return navigationAdapter;
  }

  public void setNavigationAdapter(NavigationListAdapter navigationAdapter)
  {
    this.navigationAdapter = navigationAdapter;
  }

  public boolean isNavigation()
  {
    return navigation;
  }

  public void setNavigation(boolean navigation)
  {
    this.navigation = navigation;
  }

  public void setBackActivity(Class<?> backActivity)
  {
    this.backActivity = backActivity;
  }

  /**
   * Shows the app's logo bar with the drop-down navigation between the main screens.
   */
  public void createLogo()
  {
    // the drop-down's first callback only syncs the selection to this screen
    setNavigation(false);
    BTSActionBarMaker.configureDefaultActionBar(this);
  }

  public void configureInnerActionBar(BaseActivity activity, CharSequence title, Drawable icon, Drawable background)
  {
    BTSActionBarMaker.configureInnerActionBar(activity, title, icon, background);
  }

  public void setPlayHavenAdPlacement(String placement)
  {
    new ContentRequest(placement).send(this);
  }

  /**
   * Tells the player the session has expired; closing the dialog signs out (the logout broadcast)
   * and opens the sign-in screens.
   */
  public void showFingerPrintExpiredFragment(String title, String message)
  {
    DialogFingerPrintExpiredFragment.newInstance(title, message).setFingerPrintExpiredListener(new DialogFingerPrintExpiredFragment.FingerPrintExpiredListener()
    {
      @Override
      public void onFingerPrintExpired()
      {
        sendBroadcast(new Intent(SettingsActivity.ACTION_LOGOUT));
        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    }).show(getSupportFragmentManager(), "FingerPrintExpired");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home && backActivity != null)
    {
      Intent intent = new Intent(this, backActivity);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
