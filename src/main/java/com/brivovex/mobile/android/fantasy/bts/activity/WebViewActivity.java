/*
 * Shows one web page full-screen inside a WebView created in code, taking its URL and title from
 * the intent extras that newIntent writes. onCreate requests the progress window features before
 * setContentView, reads the extras, and then calls initialize to load the page with progress and
 * error feedback; onPostCreate puts the title on the action bar. onResume and onPause forward to
 * the WebView's own lifecycle methods by reflection, start or pause Config lifecycle collection,
 * and record an ad placement chosen by the title. The back key steps back through the WebView
 * history before it closes the activity.
 */
package com.brivovex.mobile.android.fantasy.bts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.lang.reflect.Method;

public class WebViewActivity extends BaseActivity
{
  private static final String TAG = "WebViewActivity";

  /**
   * Created in onCreate before initialize runs and null until then, which callHiddenWebViewMethod
   * checks for.
   */
  WebView mWebView;

  /**
   * Both stay null when the intent has no extras or lacks the keys: a null URL makes initialize
   * load nothing, and a null title skips every placement call.
   */
  String mUrl = null;
  String mTitle = null;

  /**
   * Extra keys shared by newIntent, which writes them, and onCreate, which reads them.
   */
  public static final String KEY_URL = "url";
  public static final String KEY_TITLE = "title";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView below, so this block has to stay
    // ahead of it. From Honeycomb up, hardware acceleration is turned on except at API level 15.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    {
      if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
      {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                  WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
      }
      supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
      supportRequestWindowFeature(Window.FEATURE_PROGRESS);
    }
    setNavigation(false);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      mUrl = extras.getString(KEY_URL);
      mTitle = extras.getString(KEY_TITLE);
    }

    // The WebView is the whole content view, and no layout resource is inflated.
    mWebView = new WebView(this);
    setContentView(mWebView);

    // Runs only after mUrl is read and mWebView exists, because initialize uses both.
    initialize();

    //PlayHaven analytics START
    if(mTitle != null) {
      if(mTitle.equalsIgnoreCase("How To Play")){
        setPlayHavenAdPlacement("how_to_play_launch");
      }
      else if(mTitle.equalsIgnoreCase("Prizes")){
        setPlayHavenAdPlacement("prizes_launch");
      }
      else if(mTitle.equalsIgnoreCase("Official Rules")){
        setPlayHavenAdPlacement("official_rules_launch");
      }
      else if(mTitle.equalsIgnoreCase("Terms and Conditions")){
        setPlayHavenAdPlacement("terms_launch");
      }
      else if(mTitle.equalsIgnoreCase("Privacy Policy")){
        setPlayHavenAdPlacement("privacy_policy_launch");      }
    }
    //PlayHaven analytics END

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with pauseCollectingLifecycleData in onPause.
    Config.collectLifecycleData(WebViewActivity.this);
    callHiddenWebViewMethod("onResume");
  }

  @Override
  protected void onPause() {
    super.onPause();
    //PlayHaven analytics START
    if(mTitle != null) {
      if(mTitle.equalsIgnoreCase("How To Play")){
        setPlayHavenAdPlacement("how_to_play_close");
      }
      else if(mTitle.equalsIgnoreCase("Prizes")){
        setPlayHavenAdPlacement("prizes_close");
      }
      else if(mTitle.equalsIgnoreCase("Official Rules")){
        setPlayHavenAdPlacement("official_rules_close");
      }
      else if(mTitle.equalsIgnoreCase("Terms and Conditions")){
        setPlayHavenAdPlacement("terms_close");
      }
      else if(mTitle.equalsIgnoreCase("Privacy Policy")){
        setPlayHavenAdPlacement("privacy_policy_close");      }
    }
    //PlayHaven analytics END
    Config.pauseCollectingLifecycleData();
    callHiddenWebViewMethod("onPause");
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // onCreate has already run at this point, so mTitle holds the extra's value, possibly null.
    configureInnerActionBar(this, mTitle, null, null);
  }

  private void initialize()
  {
    // Without a URL nothing is configured and the WebView stays blank.
    if (mUrl != null)
    {
      // Captured for the anonymous clients, where this would refer to the client object instead of
      // the activity.
      final Activity activity = this;
      setProgressBarIndeterminateVisibility(true);
      setProgressBarVisibility(true);

      mWebView.getSettings().setJavaScriptEnabled(true);

      // Any load error is shown as a short toast with the WebView's description text, and nothing
      // is retried.
      mWebView.setWebViewClient(new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
          Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
        }
      });
      mWebView.setWebChromeClient(new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
          // Activities and WebViews measure progress with different scales.
          activity.setProgress(progress * 100);
          // Both bars are hidden only when loading reaches exactly 100.
          if (progress == 100)
          {
            setProgressBarIndeterminateVisibility(false);
            setProgressBarVisibility(false);
          }
        }
      });

      LogHelper.d(TAG, mUrl);
      mWebView.loadUrl(mUrl);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Only ACTION_DOWN events are examined here, and everything else falls through to the
    // superclass.
    switch (event.getAction())
    {
      case KeyEvent.ACTION_DOWN:
      {
        switch (keyCode)
        {
          case KeyEvent.KEYCODE_BACK:
            // Back steps through the WebView history and finishes the activity only when there is
            // nothing left to go back to; the key is consumed either way.
            if (mWebView.canGoBack())
              mWebView.goBack();
            else
              finish();

            return true;
          default:
            break;
        }
      }
      break;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Up sets RESULT_OK before closing, and true is returned for every item, so no menu item
    // reaches the superclass handler.
    if (item.getItemId() == android.R.id.home)
    {
      setResult(RESULT_OK);
      finish();
    }
    return true;
  }

  /**
   * Builds the intent that onCreate expects, and either value may be null, which onCreate
   * tolerates.
   */
  public static Intent newIntent(Context context, String title, String url)
  {
    Intent intent = new Intent(context, WebViewActivity.class);

    intent.putExtra(KEY_TITLE, title);
    intent.putExtra(KEY_URL, url);

    return intent;
  }
  
  //Calls the WebView's onResume() or onPause() by reflection.
  private void callHiddenWebViewMethod(String name)
  {
      if (mWebView != null)
      {
          try
          {
              // getMethod finds only public methods with no parameters, and any lookup or
              // invocation failure is caught and logged, so the lifecycle callers never see an
              // exception.
              Method method = WebView.class.getMethod(name);
              method.invoke(mWebView);
              Log.d("WebViewActivity", "Calling " + name + "method of a Webview.");
          }
          catch (Exception e)
          {
              Log.e("WebViewActivity", "Didn't work calling " + name + " method of a Webview.");
          }
      }
  }
  
  
}
