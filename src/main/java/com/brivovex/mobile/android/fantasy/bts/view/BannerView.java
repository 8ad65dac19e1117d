/*
 * Shows one promotional banner at a time, either a picture loaded from a URL or an AdMarvel ad,
 * with an optional close button. Callers pass BannerModel objects to updateBanner or
 * updateBanners. Ad-type models go to requestNewAdMarvelBanner, which requests an ad and posts a
 * repeating refresh on _handler. Other models become _banner, whose image ImageHelper loads and
 * _bannerImageResponse displays. The AdMarvel listener shows the ad when it arrives and falls back
 * to _banner's image when the request fails, while pauseBanner and unpauseBanner stop and replay
 * the saved list.
 */
package com.brivovex.mobile.android.fantasy.bts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.WebViewActivity;
import com.brivovex.mobile.android.fantasy.bts.model.BannerModel;
import com.brivovex.mobile.android.fantasy.bts.tracking.FlurryTracker;
import com.brivovex.mobile.android.fantasy.bts.util.BannerConfiguration;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Must be built on a thread with a Looper, because the constructor creates a Handler bound to the
 * calling thread and Handler() throws when that thread has none.
 */
public class BannerView extends FrameLayout {

    private static final String TAG = BannerView.class.getSimpleName();
    private static final String BANNER_TYPE_AD_MARVEL = "admarvel";
    private static final String BANNER_TYPE_IMAGE = "image";
    private static final String BANNER_TYPE_IMAGE_EXTERNAL = "image_external";
    /**
     * _banner holds the latest non-ad model and _bannerAdM the latest ad model; hiding through
     * updateBanner(null, ...) or an empty updateBanners resets neither, so later callbacks and
     * clicks still read the last values.
     */
    private BannerModel _banner, _bannerAdM;

    /**
     * Only one refresh is kept, since each ad request removes the previous runnable before posting
     * a new one, and the close button removes it too.
     */
    private Runnable _expiryRunnable;
    /**
     * _bannerParams and _banners keep the last input so unpauseBanner can replay it.
     */
    private Map<String, String> _bannerParams;
    private ImageView _imageBannerView;
    private AdMarvelView _adMarvelBannerView;
    private ImageButton _closeButton;
    private Animation _animOut;
    private Context _context;
    /**
     * Carries the ad refresh posts and is handed to ImageHelper for image loads; pauseBanner
     * clears everything posted to it.
     */
    private Handler _handler;
    private ArrayList<BannerModel> _banners;

    private AdListener _adListener;

    public void setAdListener(AdListener l) {
        _adListener = l;
    }

    private AdMarvelView.AdMarvelViewListener _adMarvelViewListener =
            new AdMarvelView.AdMarvelViewListener() {

                @Override
                public void onRequestAd(AdMarvelView adView) {
                    System.out.println("onRequestAd");
                }

                @Override
                public void onReceiveAd(AdMarvelView adView) {
                    System.out.println("Received Ad");
                    // Hides the image view and shows the ad; the close button then follows the ad
                    // model's closeable flag.
                    showAdMarvelBanner();
                    if (_bannerAdM.isCloseable()) {
                        _closeButton.setVisibility(View.VISIBLE);
                    } else {
                        _closeButton.setVisibility(View.GONE);
                    }

                    if (_adListener != null)
                        _adListener.onReceiveAd(adView);
                }

                @Override
                public void onFailedToReceiveAd(AdMarvelView adView, int statusCode,
                                                AdMarvelUtils.ErrorReason reason) {
                    LogHelper.d(TAG, "ad marvel ad failed to load..." + statusCode);
                    // Codes 200 and 304 are skipped, with no listener call and no fallback. Any
                    // other code, such as 404, notifies the listener and, when an image banner
                    // with a URL is known, loads that image, whose success callback then hides the
                    // ad view.
                    if (statusCode != 200 && statusCode != 304) {
                        if (_adListener != null)
                            _adListener.onFailedToReceiveAd(adView);
                        if (_banner != null && _banner.getImageUrl() != null) {
                            ImageHelper.setImage(_imageBannerView, _banner.getImageUrl(),
                                    _handler, _bannerImageResponse);
                        }
                    }
                }

                @Override
                public void onExpand(AdMarvelView adView) {
                }

                @Override
                public void onClose(AdMarvelView adView) {
                }

                @Override
                public void onClickAd(AdMarvelView adView, String url) {
                }
            };


    private View.OnClickListener _closeButtonClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BannerConfiguration config = new BannerConfiguration(v.getContext());
                    // Hides the banner on show: the ad banner while the ad view is visible, else
                    // the image banner. The id is recorded as hidden before the view is cleared.
                    BannerModel banner = _adMarvelBannerView.getVisibility() == VISIBLE ? _bannerAdM : _banner;
                    config.markBannerAsHidden(banner.getId());
                    FlurryTracker.trackBannerClose(banner.getId());
                    // Cancelling the refresh keeps a closed ad from being requested again;
                    // updateBanner(null, ...) then hides all views and stores an empty list, so a
                    // later unpauseBanner keeps the banner hidden.
                    _handler.removeCallbacks(_expiryRunnable);
                    updateBanner(null, null, null);
                }
            };

    private Animation.AnimationListener _animListener =
            new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs when the slide-down hide animation ends, so the image view disappears
                    // only after it has slid out.
                    endAnim();
                }
            };

    private View.OnClickListener _imageBannerClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads _banner at tap time, so a tap opens whichever image banner was set
                    // last.
                    BannerModel banner = _banner;
                    String nav = banner.getHref();

                    //Append app version to URL
                    String verstr = BTSApplication.getInstance().getVersionString();
                    // Adds the version parameter, starting a query string if the href has none.
                    // For example, ".../news" becomes ".../news?version=" followed by the version string.
                    nav += (nav.contains("?") ? "&" : "?") + "version=" + verstr;

                    Intent webViewIntent = new Intent(v.getContext(), WebViewActivity.class);
                    webViewIntent.putExtra("title", banner.getTitle());
                    webViewIntent.putExtra("url", nav);
                    webViewIntent.putExtra("hscroll", true);

                    v.getContext().startActivity(webViewIntent);
                    // The web view is already started, so a tracking error is only logged.
                    try {
                        FlurryTracker.trackBannerClick(banner.getId());
                    } catch (Exception e) {
                        LogHelper.e(TAG, "Exceptiion on banner click " + e.getMessage());
                    }
                }
            };

    /* for Image banners that have external links */
    private View.OnClickListener _imageExternalBannerClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BannerModel banner = _banner;
                    // Hands the href unchanged to any app that handles ACTION_VIEW for it, instead
                    // of the in-app web view, and adds no version parameter.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getHref()));
                    v.getContext().startActivity(intent);
                    FlurryTracker.trackBannerClick(banner.getId());
                }
            };


    /**
     * ImageHelper's callback: the loaded Bitmap arrives as obj and the target view as a
     * WeakReference under the "imageView" key. Failures are ignored and leave the banner as it
     * was.
     */
    private OnResponse _bannerImageResponse =
            new OnResponse() {

                @Override
                public void failure(Exception e, Map<?, ?> key) {
                }

                @Override
                public void success(Object obj, Map<?, ?> extras) {
                    try {
                        WeakReference<?> imageViewReference =
                                (WeakReference<?>) extras.get("imageView");
                        LogHelper.d(TAG, "image helper response...");
                        if (imageViewReference != null &&
                                imageViewReference.get() != null) {
                            ImageView imageView = (ImageView) imageViewReference.get();
                            Bitmap bitmap = (Bitmap) obj;
                            // Marking the bitmap as 320 dpi sets its intrinsic size relative to
                            // the screen; FIT_XY then stretches it to fill the view.
                            bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
                            imageView.setImageBitmap(bitmap);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            LogHelper.d(TAG, "about to show banner...");
                            showImageBanner();
                            if (_banner.isCloseable()) {
                                _closeButton.setVisibility(View.VISIBLE);
                            } else {
                                _closeButton.setVisibility(View.GONE);
                            }
                            if (_banner.animate()) {
                                Animation anim =
                                        AnimationUtils.loadAnimation(imageView.getContext(),
                                                R.anim.slide_up);
                                imageView.startAnimation(anim);
                            }
                        }
                    } catch (Exception ex) {
                        LogHelper.e(TAG, "Error while trying to show the banner", ex);
                    }
                }
            };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before initializeViewReferences, because findViewById only finds the
     * inflated children, and the listeners are attached to those references afterwards.
     */
    public BannerView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
        _handler = new Handler();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_banner, this);

        initializeViewReferences();
        _adMarvelBannerView.setListener(_adMarvelViewListener);
        _closeButton.setOnClickListener(_closeButtonClickListener);
        _animOut.setAnimationListener(_animListener);
    }

    private void initializeViewReferences() {
        _closeButton = (ImageButton) findViewById(R.id.BannerView_closeButton);
        _imageBannerView = (ImageView) findViewById(R.id.BannerView_imageBannerView);
        _adMarvelBannerView = (AdMarvelView) findViewById(R.id.BannerView_adMarvelBannerView);

        // Loaded once and reused for every hide.
        _animOut = AnimationUtils.loadAnimation(
                _imageBannerView.getContext(), R.anim.slide_down);
    }

    /**
     * Builds the targeting map sent with each ad request. A target of "0" is left out. Screen
     * width in pixels is added only when an Activity is given, which unpauseBanner never passes.
     * Both size keys need both values, so width "320" with an empty height adds neither. Caller
     * params go in last and replace any built-in key of the same name.
     */
    private Map<String, Object> getAdMarvelTargetingParameters(BannerModel banner,
                                                               Map<String, String> bannerParams, Activity act) {
        Map<String, Object> targetParams = new HashMap<>();
        String mlbTarget = banner.getMlbTarget();
        if (mlbTarget != null && !"0".equals(mlbTarget)) {
            targetParams.put("mlbtarget", mlbTarget);
        }
        if (act != null && act instanceof Activity) {
            targetParams.put("mlbscreenwidth", Integer.toString(act.getWindowManager()
                    .getDefaultDisplay().getWidth()));
        }
        if (!TextUtils.isEmpty(banner.getSizeWidth()) && !TextUtils.isEmpty(banner.getSizeHeight())) {
            targetParams.put("SIZE_WIDTH", banner.getSizeWidth());
            targetParams.put("SIZE_HEIGHT", banner.getSizeHeight());
        }
        if (!TextUtils.isEmpty(banner.getSectionId())) {
            targetParams.put("SECTION_ID", banner.getSectionId());
        }
        if (bannerParams != null) {
            targetParams.putAll(bannerParams);
        }
        return targetParams;
    }

    /**
     * Chooses the tap action from the type, ignoring case: "image" opens the in-app web view and
     * "image_external" hands the link to another app. Any other type yields null, so tapping that
     * image does nothing.
     */
    private View.OnClickListener getBannerClickListener(BannerModel banner) {
        String bannerType = banner.getType();
        View.OnClickListener listener = null;
        if (BANNER_TYPE_IMAGE.equalsIgnoreCase(bannerType)) {
            listener = _imageBannerClickListener;
        } else if (BANNER_TYPE_IMAGE_EXTERNAL.equalsIgnoreCase(bannerType)) {
            listener = _imageExternalBannerClickListener;
        }
        return listener;
    }

    /* Pause any unfired admarvel listeners */
    public void pauseBanner() {
        LogHelper.d(TAG, "pausing Banners....");
        // Drops every pending post on _handler, the ad refresh among them, while the views stay as
        // they are.
        _handler.removeCallbacksAndMessages(null);
    }

    /* re-start the admarvel listener */
    public void unpauseBanner() {
        // Replays the last banners given to updateBanners or updateBanner, without an Activity.
        // A null or empty list hides everything.
        updateBanners(_banners, _bannerParams, null);
    }

    private void requestNewAdMarvelBanner(final BannerModel banner,
                                          final Map<String, String> bannerParams, final Activity act) {
        if (banner != null) {
            String url = banner.getHref();
            String bannerId = banner.getId();
            Map<String, Object> targetParams =
                    getAdMarvelTargetingParameters(banner, bannerParams, act);
            // The outcome arrives later through _adMarvelViewListener; the tag records which model
            // the view was asked for.
            _adMarvelBannerView.requestNewAd(targetParams, bannerId, url, act);
            _adMarvelBannerView.setTag(banner);
            int expiryTime = banner.getExpiryTime();
            // Expiry is in seconds. For example, 30 becomes a 30000 ms delay. The runnable calls
            // this method again, so refreshes repeat until pauseBanner clears the handler. Each
            // call replaces any pending refresh.
            _handler.removeCallbacks(_expiryRunnable);
            if (expiryTime > 0) {
                _expiryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        requestNewAdMarvelBanner(banner, bannerParams, act);
                    }
                };
                _handler.postDelayed(_expiryRunnable, expiryTime * 1000);
            }
        }
    }

    /**
     * Exactly one of the two views is visible afterwards; bringToFront moves the shown one to the
     * top of this layout's drawing order.
     */
    private void showAdMarvelBanner() {
        _imageBannerView.setVisibility(GONE);
        _adMarvelBannerView.setVisibility(VISIBLE);
        _adMarvelBannerView.bringToFront();
    }

    private void showImageBanner() {
        LogHelper.d(TAG, "showImageBanner...");
        _adMarvelBannerView.setVisibility(GONE);
        _imageBannerView.setVisibility(VISIBLE);
        _imageBannerView.bringToFront();
    }

    /* update multiple banners */
    public boolean updateBanners(ArrayList<BannerModel> banners,
                                 Map<String, String> bannerParams, Activity act) {
        // Returns true when the list holds at least one model and false when it hides the banner.
        boolean ret = false;
        _banners = banners;
        _bannerParams = bannerParams;
        // A null or empty list plays the slide-down animation, which ends by hiding the image
        // view, and hides the ad view and close button at once.
        if (banners == null || banners.size() <= 0) {
            _adMarvelBannerView.setVisibility(GONE);
            _imageBannerView.startAnimation(_animOut);
            _closeButton.setVisibility(GONE);
        } else {
            BannerModel bannerModel, adBanner = null;
            // Later models of the same kind overwrite earlier ones, and each ad model starts its
            // own request. For example, [image A, admarvel B, image C] leaves _banner at C and
            // _bannerAdM at B. It also makes one ad request and hides the image below, because an
            // ad is present.
            for (int i = 0; i < banners.size(); i++) {
                bannerModel = banners.get(i);
                LogHelper.d(TAG, "banner not null..." + bannerModel.getType());
                if (BANNER_TYPE_AD_MARVEL.equalsIgnoreCase(bannerModel.getType())) {
                    _bannerAdM = adBanner = bannerModel;
                    requestNewAdMarvelBanner(bannerModel, bannerParams, act);
                } else {
                    _banner = bannerModel;
                    if (!TextUtils.isEmpty(bannerModel.getHref())) {
                        View.OnClickListener listener = getBannerClickListener(bannerModel);
                        _imageBannerView.setOnClickListener(listener);
                        _imageBannerView.setTag(bannerModel);
                    } else {
                        _imageBannerView.setOnClickListener(null);
                    }
                    LogHelper.d(TAG, "banner url..." + bannerModel.getImageUrl());
                    // The image is not loaded here; that happens below, and only when the list
                    // holds no ad model.
                    _imageBannerView.setVisibility(VISIBLE);
                }
            }

            // _banner keeps its value from earlier calls, so this branch runs only when no image
            // model has been given since the view was created.
            if (_banner == null) {
                _closeButton.setVisibility(View.GONE);
                _imageBannerView.startAnimation(_animOut);
            }

            // Only an ad banner in this list hides the image banner; _bannerAdM may be left from an
            // earlier list, whose pending ad refresh is dropped here.
            if (adBanner == null) {
                _handler.removeCallbacks(_expiryRunnable);
                _adMarvelBannerView.setVisibility(View.GONE);
                //reset image to show...
                if (_banner != null) {
                    _imageBannerView.setVisibility(View.VISIBLE);
                    ImageHelper.setImage(_imageBannerView, _banner.getImageUrl(), _handler,
                            _bannerImageResponse);
                }
            } else {
                // The ad view stays as it was until onReceiveAd shows it; if the ad fails, the
                // listener falls back to _banner's image.
                _imageBannerView.setVisibility(View.GONE);
            }
            ret = true;
        }
        return ret;
    }

    public boolean updateBanner(BannerModel banner, Map<String, String>
            bannerParams, Activity act) {
        // Single-model form: it saves a one-item list, or an empty one for null, so unpauseBanner
        // replays just this model. Unlike updateBanners, an ad model here does not hide the image
        // view, and an image model is loaded at once.
        boolean ret = false;
        _bannerParams = bannerParams;
        _banners = new ArrayList<>();
        if (banner == null) { //hide banners
            _adMarvelBannerView.setVisibility(GONE);
            _imageBannerView.startAnimation(_animOut);
            _closeButton.setVisibility(GONE);
        } else {
            _banners.add(banner);
            LogHelper.d(TAG, "banner not null..." + banner.getType());
            if (BANNER_TYPE_AD_MARVEL.equalsIgnoreCase(banner.getType())) {
                _bannerAdM = banner;
                requestNewAdMarvelBanner(banner, bannerParams, act);
            } else {
                _banner = banner;
                if (!TextUtils.isEmpty(banner.getHref())) {
                    View.OnClickListener listener = getBannerClickListener(banner);
                    _imageBannerView.setOnClickListener(listener);
                    _imageBannerView.setTag(banner);
                } else {
                    _imageBannerView.setOnClickListener(null);
                }
                LogHelper.d(TAG, "banner url..." + banner.getImageUrl());
                String imgUrl = banner.getImageUrl();

                _imageBannerView.setVisibility(VISIBLE);
                ImageHelper.setImage(_imageBannerView, imgUrl, _handler, _bannerImageResponse);
            }
            ret = true;
        }
        return ret;
    }

    public void updateBanner(BannerModel banner, Map<String, String> bannerParams, Activity act, AdListener adListener) {
        // Replaces the stored listener, with null as well, before delegating.
        _adListener = adListener;
        updateBanner(banner, bannerParams, act);
    }

    private void endAnim() {
        _imageBannerView.setVisibility(GONE);
    }

    /**
     * onReceiveAd fires after the ad is shown; onFailedToReceiveAd fires only for status codes
     * other than 200 and 304.
     */
    public interface AdListener {
        void onReceiveAd(View view);

        void onFailedToReceiveAd(View view);
    }
}
