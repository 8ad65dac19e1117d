/*
 * Builds the support action bar in one of two forms: a drop-down list that jumps between the app's
 * top-level screens, or a standard bar with an up arrow and optional title, icon and background.
 * configureDefaultActionBar stores a NavigationListAdapter on the activity, built from
 * generateNavigationList. It then installs a listener that checks the activity's navigation flag.
 * When the flag is set, a selection starts the chosen activity. When it is clear, the listener
 * sets the flag and selects the current screen's entry without navigating. configureInnerActionBar
 * clears that flag.
 */
package com.brivovex.mobile.android.fantasy.bts.actionbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.BaseActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.GroupsActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.LeadersActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.MyPickActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.ProfileActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.SettingsActivity;
import com.brivovex.mobile.android.fantasy.bts.contest.activity.ContestsActivity;
import com.brivovex.mobile.android.fantasy.bts.tracking.FlurryTracker;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to make the BTS list navigation action bar
 * 
 */
public class BTSActionBarMaker
{
  
  /**
   * Configures the default action bar
   * @param activity
   */
  public static void configureDefaultActionBar(final BaseActivity activity)
  {
    
    List<NavigationListItem> navigationMenuItems = generateNavigationList(activity);
    
    // The adapter must be stored on the activity before the callbacks are installed, because the
    // listener reads it back through getNavigationAdapter on every selection.
    activity.setNavigationAdapter(new NavigationListAdapter(activity, navigationMenuItems));
    final ActionBar actionBarHelper = activity.getSupportActionBar();
    actionBarHelper.setDisplayShowTitleEnabled(false);
    actionBarHelper.setIcon(activity.getResources().getDrawable(R.mipmap.bts_launcher));
    actionBarHelper.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    
    actionBarHelper.setListNavigationCallbacks(activity.getNavigationAdapter(), new ActionBar.OnNavigationListener()
    {
      
      @Override
      public boolean onNavigationItemSelected(int itemPosition, long itemId)
      {
        
        boolean retVal = false;

        // A callback that arrives while the flag is false goes to the else branch: it arms
        // navigation and highlights this screen's entry instead of launching anything.
        if (activity.isNavigation())
        {
          NavigationListItem item = (NavigationListItem) activity.getNavigationAdapter().getItem(itemPosition);
          
          // Picking the entry whose class this activity is, or extends, is a no-op that still
          // reports the event handled.
          if (item.getTargetClass().isInstance(activity))
          {
            retVal = true;
          }
          else
          {
            Intent intent = new Intent(activity, item.getTargetClass());
            // REORDER_TO_FRONT brings an already running instance of the target forward instead of
            // stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            
            // Any tracking exception is swallowed, so analytics trouble never blocks the
            // navigation that follows.
            try { FlurryTracker.trackPage("ActionBar", item.getTargetClass().getSimpleName()); } catch (Exception ex) {};

            activity.startActivity(intent);
            // The spinner is reset to this screen's own entry so it shows the right label when the
            // user comes back; getNavigationItemPosition returns -1 when no entry matches, and the
            // range check skips that case.
            int currentPosition = activity.getNavigationAdapter().getNavigationItemPosition(activity);
            if (currentPosition >= 0 && currentPosition < activity.getNavigationAdapter().getCount())
            {
              actionBarHelper.setSelectedNavigationItem(currentPosition);
            }
          }
        }
        else
        {
          activity.setNavigation(true);
          int position = activity.getNavigationAdapter().getNavigationItemPosition(activity);
          if (position >= 0 && position < activity.getNavigationAdapter().getCount())
          {
            actionBarHelper.setSelectedNavigationItem(position);
          }
          retVal = true;
        }
        return retVal;
      }
      
    });
  }
  
  /**
   * Switches to standard mode with up enabled and clears the navigation flag; a null title, icon
   * or background leaves the bar's current value unchanged.
   */
  public static void configureInnerActionBar(BaseActivity activity, CharSequence title, Drawable icon, Drawable background)
  {
    activity.setNavigation(false);
    
    ActionBar actionBarHelper = activity.getSupportActionBar();
    actionBarHelper.setDisplayHomeAsUpEnabled(true);
    actionBarHelper.setDisplayShowTitleEnabled(true);
    actionBarHelper.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    
    if (title != null)
    {
      actionBarHelper.setTitle(title);
    }
    
    if (icon != null)
    {
      actionBarHelper.setIcon(icon);
    }
    
    if (background != null)
    {
      actionBarHelper.setBackgroundDrawable(background);
    }
  }
  
  
  /* ########################## PRIVATE METHODS ########################## */
  
  /**
   * Generates the list of names and target activities for the drop down menu
   * @return the generated list
   */
  private static List<NavigationListItem> generateNavigationList(Context context)
  {
    context.getResources();
    
    // List order fixes the positions used for selection: my picks 0, leaderboard 1, profile 2,
    // contests 3, groups 4, settings 5; contests and groups use fixed labels rather than
    // MessageUtil keys.
    List<NavigationListItem> navigationMenuItems = new ArrayList<NavigationListItem>();
    navigationMenuItems.add(new NavigationListItem(MessageUtil.getString("nav_mypicks"), MyPickActivity.class));
    navigationMenuItems.add(new NavigationListItem(MessageUtil.getString("nav_leaderboard"), LeadersActivity.class));
    navigationMenuItems.add(new NavigationListItem(MessageUtil.getString("nav_profile"), ProfileActivity.class));
    navigationMenuItems.add(new NavigationListItem("Contests", ContestsActivity.class));
    navigationMenuItems.add(new NavigationListItem("Groups", GroupsActivity.class));
    navigationMenuItems.add(new NavigationListItem(MessageUtil.getString("nav_settings"), SettingsActivity.class));
    
    return navigationMenuItems;
  }
}
