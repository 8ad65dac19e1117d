/*
 * Base activity that wraps each subclass's layout in a frame holding a top and a bottom banner ad.
 * onCreate installs the wrapper layout through super, and both setContentView overloads then
 * redirect into the content container, so subclasses must call super.onCreate before setting their
 * own content. While resumed, it listens for an extras-load broadcast and refreshes both banners
 * each time one arrives. onPause unregisters the receiver and pauses both banners.
 */
package com.brivovex.mobile.android.fantasy.bts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.model.BannerModel;
import com.brivovex.mobile.android.fantasy.bts.util.BannerUtil;
import com.brivovex.mobile.android.fantasy.bts.view.BannerView;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper base activity that allows generic class to have areas for advertisements around the main content of the activity
 * 
 */
public abstract class AdWrapperActivity extends BaseActivity 
{
  // constants
  private static final String TAG = AdWrapperActivity.class.getSimpleName();
  
  // warning
  private static final String WARNING_FAILED_TO_UNREGISTER_RECEIVER = "Failed to unregister receiver, this receiver may not have been registered or was already unregistered.";
  
  // member fields
  private ViewGroup _contentContainer;

  private BannerView _bannerView;
  private BannerView _bannerViewTop;
  
  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() 
  {
    @Override
    public void onReceive(Context context, Intent intent) 
    {
      LogHelper.d(TAG, "Received broadcast intent: " + intent.toString());

      updateBanner();
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    // Calling super bypasses the overrides below, which inflate into _contentContainer; that field
    // is only filled by the next call.
    super.setContentView(R.layout.activity_ad_wrapper);
    initializeViewReferences();
  }
  
  @Override
  protected void onPause() 
  {
    super.onPause();
    
    LogHelper.d(TAG, "onPause....");
    
    try 
    {
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
      // it is logged and the pause continues.
      unregisterReceiver(mBroadcastReceiver);
    }
    catch (IllegalArgumentException e) 
    {
      LogHelper.w(TAG, WARNING_FAILED_TO_UNREGISTER_RECEIVER, e);
    }
    _bannerView.pauseBanner();
    _bannerViewTop.pauseBanner();
  }
  
  @Override
  protected void onResume() 
  {
    super.onResume();
    
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.brivovex.mobile.android.gameday.EXTRASLOAD");
    
    registerReceiver(mBroadcastReceiver, intentFilter);
    // Banners refresh right away on resume instead of waiting for the next broadcast.
    updateBanner();
  }
  
  /**
   * Subclasses override this to supply ad targeting; the null default is handled in updateBanner.
   */
  protected Map<String, String> getAdTargetingParameters()
  {
    return null;
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    LayoutInflater inflater = LayoutInflater.from(this);
    inflater.inflate(layoutResId, _contentContainer);
  }
  
  @Override
  public void setContentView(View view)
  {
    _contentContainer.addView(view);
  }
  
  public void updateBanner()
  {
    // Banner lookup is keyed by the concrete subclass's simple name, for example
    // AchievementsActivity.
    ArrayList<BannerModel> bannerIds = new BannerUtil(this, getClass().getSimpleName(), getAdTargetingParameters()).getBanner();
    _bannerView.updateBanners(bannerIds, getAdTargetingParameters(), this);
    
    // Handle the top ad.
    Map<String, String> params = getAdTargetingParameters();
    // The top banner uses the same targeting plus viewId=top; a null map becomes a fresh one,
    // while a non-null map from the subclass is itself modified.
    if ( params == null )
    {
      params = new HashMap<String, String>();
    }
    params.put("viewId", "top");
    ArrayList<BannerModel> topBannerIds = new BannerUtil(this, getClass().getSimpleName(), params).getBanner();
    _bannerViewTop.updateBanners(topBannerIds, params, this);
  }
  
  private void initializeViewReferences()
  {
    _bannerView = (BannerView)findViewById(R.id.AdWrapperActivity_bannerView);
    _bannerViewTop = (BannerView)findViewById(R.id.AdWrapperActivity_bannerViewTop);
    _contentContainer = (ViewGroup)findViewById(R.id.AdWrapperActivity_contentContainer);
  }
  
}
