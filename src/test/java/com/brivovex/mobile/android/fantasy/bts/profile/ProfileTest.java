/*
 * Checks the profile screen for the signed-in player and for another player opened by guid, and
 * the achievements reached from it. Each test seeds players and picks into World, signs one in and
 * builds ProfileActivity. loaded then polls until the fragment tagged ProfileFragment is resumed
 * with the expected name. Its widgets are clicked to show the recent picks, top picks or badges in
 * fragmentContainer, and back presses return to the profile. The achievement tabs are read through
 * tab, and titles and texts gather the shown strings in order so one list comparison checks them
 * all.
 */
package com.brivovex.mobile.android.fantasy.bts.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.AchievementsActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.BadgeDetailActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.ProfileActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.WebViewActivity;
import com.brivovex.mobile.android.fantasy.bts.fragment.ProfileBadgeOverviewFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.ProfileRecentPicksFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.ProfileTopPicksFragment;
import com.brivovex.mobile.android.fantasy.bts.model.BadgeModel;
import com.brivovex.mobile.android.fantasy.bts.model.PrizeModel;
import com.brivovex.mobile.android.lib.bamnet_services.identity.BasicIdentityType;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.World;

/** The own profile and another player's, achievements (badges, prizes, refresh) and a badge's detail. */
public class ProfileTest extends AppTest {

    @Test
    public void ownAndAnotherPlayersProfileShowTheNumbersOfTheirPicks() throws Exception {
        World.User ann = player("Ann", 2, 1, 0, 3); // current 1, high 2, 6 hits in 16 at-bats, 3 of 4 picks
        World.User bob = player("Bob", 1, 1, 1);
        signIn(ann);

        ProfileActivity own = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View profile = loaded(own, "Ann");
        // the points arrive by their own request
        waitFor(() -> ((TextView) profile.findViewById(R.id.profile_lifetime_points_data)).getText().length() > 0);
        // The averages follow from the seeded figures: 6 hits in 16 at-bats gives .375, and 3 of 4
        // picks with a hit gives .750.
        assertEquals(Arrays.asList("1", "2", "6", "16", ".375", "3", "4", ".750", "30"), texts(profile, R.id.profile_currentStrk_data,
                R.id.profile_seasonStrk_data, R.id.profile_hits_data_1, R.id.profile_hits_data_2, R.id.profile_batting_avg_data,
                R.id.profile_picks_data_1, R.id.profile_picks_data_2, R.id.profile_picks_avg_data, R.id.profile_lifetime_points_data));
        // Mulligans show on the own profile and are hidden on another player's.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_mulligans).getVisibility());
        ViewGroup recent = (ViewGroup) profile.findViewById(R.id.widget_recentpicks);
        // The recent widget shows three rows although Ann has four picks. The full list opened by
        // clicking it holds all four.
        assertEquals(3, ((ViewGroup) recent.findViewById(R.id.profile_table)).getChildCount());
        recent.performClick();
        assertEquals(4, list(shown(own, ProfileRecentPicksFragment.class)).getCount());
        own.onBackPressed(); // back from Recent and Top Picks: the own profile again, no jump to My Picks
        loaded(own, "Ann").findViewById(R.id.widget_toppicks).performClick();
        shown(own, ProfileTopPicksFragment.class);
        own.onBackPressed();
        loaded(own, "Ann");
        // Nothing was started, so neither back press left the profile screen.
        assertNull(shadowOf(own).getNextStartedActivity());

        ProfileActivity other = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.fromLeaderBoardIntent(RuntimeEnvironment.getApplication(), bob.guid)).setup().get();
        View bobs = loaded(other, "Bob");
        // Bob has three picks with one hit each: current and high streak are 3, and 3 hits in 12
        // at-bats is .250.
        assertEquals(Arrays.asList("3", "3", ".250"), texts(bobs, R.id.profile_currentStrk_data, R.id.profile_seasonStrk_data,
                R.id.profile_batting_avg_data));
        assertEquals(View.GONE, bobs.findViewById(R.id.profile_mulligans).getVisibility());
        bobs.findViewById(R.id.widget_toppicks).performClick();
        // Bob's top picks list holds all three of his picks.
        assertEquals(3, list(shown(other, ProfileTopPicksFragment.class)).getCount());
        other.onBackPressed();
        loaded(other, "Bob").findViewById(R.id.widget_badges).performClick();
        assertEquals(3, list(shown(other, ProfileBadgeOverviewFragment.class)).getCount());
    }

    @Test
    public void aProfileWithoutANameOrNotLoadedShowsItsMessage() throws Exception {
        World.User ann = player("Ann");
        // The empty nickname makes the own profile show the no-profile layout instead of stats.
        ann.nickname = ""; // registered, no name yet
        signIn(ann);
        ProfileActivity own = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> own.findViewById(R.id.noProfileLayout).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("No profile yet", "Make your first pick to start your profile."),
                texts(own.findViewById(R.id.noProfileLayout), R.id.noProfileTitle, R.id.noProfileDescription));

        // An unknown guid gives the other-player message in the same layout.
        ProfileActivity other = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.fromLeaderBoardIntent(RuntimeEnvironment.getApplication(), "no-such-guid")).setup().get();
        waitFor(() -> other.findViewById(R.id.noProfileLayout).getVisibility() == View.VISIBLE);
        assertEquals("This player has no picks yet.", texts(other.findViewById(R.id.noProfileLayout), R.id.noProfileDescription).get(0));

        // With identity and profile cleared, create alone is enough: the activity shows a toast
        // and finishes instead of building its screen.
        IdentityManager.getInstance().clearIdentity(BasicIdentityType.PRIMARY);
        ProfileManager.getInstance().clearProfile();
        ProfileActivity notLoaded = Robolectric.buildActivity(ProfileActivity.class).create().get();
        assertEquals("profile is not loaded yet, try again in a jiffy", ShadowToast.getTextOfLatestToast());
        assertTrue(notLoaded.isFinishing());
    }

    @Test
    public void achievementsListBadgesAndPrizesABadgeOpensItsDetailAndAClaimedPrizeShowsAfterItsPage() throws Exception {
        // The first five picks each got a hit, so the streak reached five before the miss, which
        // earns the 5 Game Streak prize.
        World.User ann = player("Ann", 1, 1, 1, 1, 1, 0, 1); // the streak reached 5: a prize
        signIn(ann);
        ProfileActivity own = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        loaded(own, "Ann").findViewById(R.id.widget_badges).performClick();
        AchievementsActivity achievements = next(own, AchievementsActivity.class);

        ListView badges = list(tab(achievements, 0));
        // Badges come from tab 0 and prizes from tab 1, in the order their adapters hold them.
        assertEquals(Arrays.asList("First Hit", "Five Straight", "Double Down"), titles(badges));
        ListView prizes = list(tab(achievements, 1));
        assertEquals(Arrays.asList("5 Game Streak"), titles(prizes));

        badges.performItemClick(null, 0, 0);
        // The badge detail is started for a result, so its intent is taken from that record and
        // built into its own activity.
        Intent detail = shadowOf(achievements).getNextStartedActivityForResult().intent;
        assertEquals(BadgeDetailActivity.class.getName(), detail.getComponent().getClassName());
        BadgeDetailActivity badge = Robolectric.buildActivity(BadgeDetailActivity.class, detail).setup().get();
        waitFor(() -> badge.findViewById(R.id.award_title) != null);
        assertEquals(Arrays.asList("First Hit", "One of your picks got a hit."),
                texts(badge.getWindow().getDecorView(), R.id.award_title, R.id.award_description));

        prizes.performItemClick(null, 0, 0);
        Intent page = shadowOf(achievements).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Requesting the claim address built from the prize's detail address marks the prize
        // claimed, as the page would. Closing the stream ends the request.
        new URL(page.getStringExtra("url").replace("/detail?", "/claim?")).openConnection().getInputStream().close(); // claimed on the prize's page
        // The screen answers a RESULT_OK from the page by showing the prize as claimed, which is
        // polled below.
        shadowOf(achievements).receiveResult(page, Activity.RESULT_OK, null);
        waitFor(() -> ((PrizeModel) list(tab(achievements, 1)).getAdapter().getItem(0)).isClaimed());
    }

    // ---- screens ----

    /** The profile's view once its name is shown. */
    private static View loaded(FragmentActivity activity, String name) throws Exception {
        // After a back press the fragment is shown again, so its view is read fresh on each call
        // rather than kept.
        waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("ProfileFragment");
            return fragment != null && fragment.isResumed()
                    && name.contentEquals(((TextView) fragment.getView().findViewById(R.id.profile_name)).getText());
        });
        return activity.getSupportFragmentManager().findFragmentByTag("ProfileFragment").getView();
    }

    private static Fragment shown(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        // All of the profile's sub-screens are shown in fragmentContainer.
        return shown(activity, R.id.fragmentContainer, type);
    }

    private static Fragment tab(AchievementsActivity activity, int position) throws Exception {
        return page((ViewPager) activity.findViewById(R.id.achievements_pager), position);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Any item that is not a BadgeModel is cast to PrizeModel, so a list holding anything
            // else fails with a ClassCastException.
            titles.add(item instanceof BadgeModel ? ((BadgeModel) item).getTitle() : ((PrizeModel) item).getTitle());
        }
        return titles;
    }

    private static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            // Texts keep the order of ids, so a single list comparison checks each field against
            // its own expected value.
            texts.add(text(root, id));
        }
        return texts;
    }
}
