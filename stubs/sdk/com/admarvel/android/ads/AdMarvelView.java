// Stand-in for the AdMarvel ad SDK's banner view (com.admarvel.android.ads.AdMarvelView): no ad
// service here, so every ad request reports, on the main thread, that no ad was found (status 204).
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class AdMarvelView extends FrameLayout {

    public interface AdMarvelViewListener {
        void onRequestAd(AdMarvelView adView);

        void onReceiveAd(AdMarvelView adView);

        void onFailedToReceiveAd(AdMarvelView adView, int statusCode, AdMarvelUtils.ErrorReason reason);

        void onExpand(AdMarvelView adView);

        void onClose(AdMarvelView adView);

        void onClickAd(AdMarvelView adView, String url);
    }

    private static final int NO_AD = 204;
    private AdMarvelViewListener listener;

    public AdMarvelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(AdMarvelViewListener listener) {
        this.listener = listener;
    }

    /**
     * The target params, partner id, site id and activity are all ignored here, whereas the
     * AdMarvel SDK sends them with its ad request.
     */
    public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId, Activity activity) {
        final AdMarvelViewListener l = listener;
        if (l == null) {
            return;
        }
        l.onRequestAd(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onFailedToReceiveAd(AdMarvelView.this, NO_AD, AdMarvelUtils.ErrorReason.NO_AD_FOUND);
            }
        });
    }
}
