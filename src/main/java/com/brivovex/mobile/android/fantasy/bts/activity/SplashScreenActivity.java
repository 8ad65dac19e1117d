package com.brivovex.mobile.android.fantasy.bts.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;
import com.brivovex.mobile.android.fantasy.bts.service.LazyLoaderService;
import com.brivovex.mobile.android.fantasy.bts.tracking.FlurryTracker;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.lib.bamnet_services.util.ThreadHelper;

/**
 * The launcher: starts the background refresh, loads the extras and the server messages, then opens
 * My Picks for a signed-in player (the "ipid" and "fprt" cookies are present) or the sign-in screens.
 * Opened by a group invite link, it joins a signed-in player to that group instead of My Picks.
 */
public class SplashScreenActivity extends Activity
{
  /**
   * The refresh service lives as long as the application is bound to it; binding creates it, and
   * its alarms then start it for each refresh.
   */
  private static final ServiceConnection lazyLoaderConnection = new ServiceConnection()
  {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawableResource(R.drawable.splashscreen_bkgnd);

    FlurryTracker.trackAppStart();
    getApplicationContext().bindService(new Intent(this, LazyLoaderService.class), lazyLoaderConnection, Context.BIND_AUTO_CREATE);

    // extras arrive asynchronously and are announced with the EXTRASLOAD broadcast
    ExtrasHelper.fetchExtras();
    ThreadHelper.getScheduler().submit(new Runnable()
    {
      @Override
      public void run()
      {
        MessageUtil.fetchMessagesFromServer.run();
        runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            route();
          }
        });
      }
    });
  }

  private void route()
  {
    BTSApplication app = (BTSApplication) getApplicationContext();
    boolean signedIn = app.isCookiePresent("ipid") && app.isCookiePresent("fprt");
    Uri invite = getIntent().getData();
    if (signedIn && invite != null)
    {
      // a group invite link: join that group instead of opening My Picks
      GroupModel group = new GroupModel();
      group.setGroupId(invite.getQueryParameter("groupId"));
      group.setPassword(invite.getQueryParameter("password"));
      GroupsActivity.launchWithGroupToJoin(this, group);
    }
    else
    {
      startActivity(new Intent(this, signedIn ? MyPickActivity.class : LoginActivity.class));
    }
    finish();
  }
}
