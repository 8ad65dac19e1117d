/*
 * Checks the bottom banner area of BadgeDetailActivity. Banners placed in World's pageBanners
 * arrive through ExtrasHelper.fetchExtras(), which each test calls after building the screen. An
 * image banner shows once no ad banner is in the way, and a tap opens its page in WebViewActivity
 * with a version query added. The close button stores a per-id preference, and a later screen
 * respects it. banner() builds one banner map for this screen, and bottom() finds views inside the
 * banner wrapper.
 */
package com.brivovex.mobile.android.fantasy.bts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.BadgeDetailActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.WebViewActivity;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.World;

/** A screen shows the image banner the stand-in's extras list; it opens its page and closes for good. */
public class BannersTest extends AppTest {

    /**
     * Base for every banner image and page URL, so the asserted URLs are built from it too.
     */
    private static final String BASE = "http://localhost:8089/bts/";

    /**
     * The id drives both paths, so banner("b1", ...) links to pages/b1. closeable is true for
     * every banner built here.
     */
    private static Map<String, Object> banner(String id, String type) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("id", id);
        banner.put("screen", "BadgeDetailActivity");
        banner.put("type", type);
        banner.put("image", BASE + "images/" + id + ".png");
        banner.put("href", BASE + "pages/" + id);
        banner.put("title", "Promo");
        banner.put("closeable", true);
        return banner;
    }

    private static View bottom(Activity activity, int id) {
        // Looks up ids inside the banner wrapper only, not across the whole screen.
        return activity.findViewById(R.id.AdWrapperActivity_bannerView).findViewById(id);
    }

    @Test
    public void imageBannerShowsOpensAndHidesForGood() throws Exception {
        // the ad banner gets no ad from the AdMarvel stand-in, so the image banner is shown instead
        World.get().pageBanners.add(banner("b1", "image"));
        World.get().pageBanners.add(banner("a1", "admarvel"));
        Activity screen = Robolectric.buildActivity(BadgeDetailActivity.class).setup().get();
        ExtrasHelper.fetchExtras();
        final ImageView image = (ImageView) bottom(screen, R.id.BannerView_imageBannerView);
        // Visibility alone is not enough: the image's drawable must also be set before the banner
        // counts as shown.
        waitFor(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
        assertEquals(View.GONE, bottom(screen, R.id.BannerView_adMarvelBannerView).getVisibility());

        image.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The link had no query, so the version is added after a question mark.
        assertEquals(BASE + "pages/b1?version=BTS-Android-6.0.1", page.getStringExtra("url"));

        View close = bottom(screen, R.id.BannerView_closeButton);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Closing stores HIDE_BANNER_ID_ followed by the banner id as true in the default
        // preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("HIDE_BANNER_ID_b1", false));

        Map<String, Object> promo = banner("b2", "image"); // a new banner before the closed one
        promo.put("href", BASE + "pages/b2?from=promo"); // its link has a query already
        // Inserted at index 0 so that it comes ahead of the closed b1 in the list.
        World.get().pageBanners.add(0, promo);
        Activity again = Robolectric.buildActivity(BadgeDetailActivity.class).setup().get();
        ExtrasHelper.fetchExtras();
        final ImageView shown = (ImageView) bottom(again, R.id.BannerView_imageBannerView);
        waitFor(() -> shown.getVisibility() == View.VISIBLE && shown.getDrawable() != null);
        shown.performClick(); // the new banner, not the closed one
        // This link already has a query, so the version is joined with an ampersand instead.
        assertEquals(BASE + "pages/b2?from=promo&version=BTS-Android-6.0.1",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void anImageBannerShowsOnceTheAdBannerIsDropped() throws Exception {
        World.get().pageBanners.add(banner("a1", "admarvel"));
        Activity screen = Robolectric.buildActivity(BadgeDetailActivity.class).setup().get();
        ExtrasHelper.fetchExtras();
        // A non-null tag on the ad view shows that the ad was requested; only after that is the
        // list changed.
        waitFor(() -> bottom(screen, R.id.BannerView_adMarvelBannerView).getTag() != null); // the ad was asked for
        // set(0, ...) replaces the only entry, so the second fetch lists no ad banner at all.
        World.get().pageBanners.set(0, banner("b1", "image")); // the next extras list the image banner alone
        ExtrasHelper.fetchExtras();
        final ImageView image = (ImageView) bottom(screen, R.id.BannerView_imageBannerView);
        waitFor(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
    }
}
