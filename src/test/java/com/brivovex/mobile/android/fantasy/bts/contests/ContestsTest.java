/*
 * Drives the contests screens end to end under Robolectric. Each test opens ContestsActivity
 * through a signed-in start and the action bar's Contests entry, then clicks through the fragments
 * shown in contestsFragmentContainer. It checks the rows, the started intents, the toasts and the
 * entries World recorded. The helpers share two fields: fan() creates the single user on first use
 * and entry() reads that user's submitted picks. After each click a test asks for the next screen
 * by naming its fragment class to list() or fragmentView().
 */
package com.brivovex.mobile.android.fantasy.bts.contests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.WebViewActivity;
import com.brivovex.mobile.android.fantasy.bts.contest.activity.ContestsActivity;
import com.brivovex.mobile.android.fantasy.bts.contest.fragment.ContestLeaderBoardFragment;
import com.brivovex.mobile.android.fantasy.bts.contest.fragment.ContestPickListFragment;
import com.brivovex.mobile.android.fantasy.bts.contest.fragment.ContestPlayersListFragment;
import com.brivovex.mobile.android.fantasy.bts.contest.fragment.ContestQuickPicksFragment;
import com.brivovex.mobile.android.fantasy.bts.contest.fragment.ContestTeamListFragment;
import com.brivovex.mobile.android.fantasy.bts.contest.fragment.ContestsListFragment;
import com.brivovex.mobile.android.fantasy.bts.contest.model.Contest;
import com.brivovex.mobile.android.fantasy.bts.contest.model.ContestPick;
import com.brivovex.mobile.android.fantasy.bts.contest.util.ContestsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ContestsRoutes;
import standin.World;

/** The contest list, a contest's picks and its leaderboard, from the action bar's Contests entry. */
public class ContestsTest extends AppTest {

    /**
     * Set on first use by fan() and read by entry() to build the key, so entry() throws a
     * NullPointerException if fan() has not yet run.
     */
    private World.User user;
    /**
     * Replaced by each openContests() call; every view helper below reads its fragment manager or
     * its action bar.
     */
    private ContestsActivity activity;

    @Test
    public void contestListShowsOpenUpcomingAndClosedContestsAndTheRules() throws Exception {
        openContests();
        List<String> texts = rowTexts(list(ContestsListFragment.class));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Open Contests", "Today's Hit Parade",
                "Upcoming Contests", "Tomorrow's Hit Parade", "Closed Contests", "Yesterday's Hit Parade")));

        // The info view inside the row opens the rules, not a tap on the row itself; the check
        // looks only for the rules path within the extras' string form.
        row(list(ContestsListFragment.class), "Today's Hit Parade").findViewById(R.id.contest_info_view).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getExtras().toString(), rules.getExtras().toString().contains("/contests/rules"));
    }

    @Test
    public void picksUpToTheLimitThenSubmits() throws Exception {
        openContests();
        click(list(ContestsListFragment.class), "Today's Hit Parade");
        // The pick list fills in asynchronously, so the test polls for the empty-slot row before
        // tapping its details view.
        waitFor(() -> rowTexts(list(ContestPickListFragment.class)).contains("Make a pick"));

        row(list(ContestPickListFragment.class), "Make a pick").findViewById(R.id.contest_make_pick_details_view).performClick();
        waitFor(() -> rowTexts(list(ContestTeamListFragment.class)).contains("Brookfield"));
        click(list(ContestTeamListFragment.class), "Brookfield");
        waitFor(() -> rowTexts(list(ContestPlayersListFragment.class)).contains("Tom Garner"));
        // Three batters fill every slot, so the fourth tap below on Rafa Herrera is refused with a
        // toast.
        for (String batter : new String[] {"Tom Garner", "Eli Ingram", "Noah Jensen"}) {
            click(list(ContestPlayersListFragment.class), batter);
        }
        click(list(ContestPlayersListFragment.class), "Rafa Herrera");
        assertEquals("Please remove a pick if you want to add another", ShadowToast.getTextOfLatestToast());
        click(list(ContestPlayersListFragment.class), "Tom Garner"); // picked: removes him
        click(list(ContestPlayersListFragment.class), "Rafa Herrera"); // takes the freed slot

        // The action bar's custom view is the one button for both steps: it reads Done while
        // players are chosen and Submit on the pick list.
        activity.getSupportActionBar().getCustomView().performClick(); // Done
        waitFor(() -> rowTexts(list(ContestPickListFragment.class)).contains("Rafa Herrera"));
        // The Contest travels in the shown fragment's arguments under contest_key, and it is the
        // key for the cached picks.
        Contest contest = (Contest) current().getArguments().getSerializable("contest_key");
        for (ContestPick pick : ContestsHelper.getSavedContestPickList(contest)) {
            // the cached picks keep their headshots
            assertEquals("http://localhost:8089/contests/headshots/" + pick.getPlayerId() + ".png", pick.getPlayerImage());
        }
        activity.getSupportActionBar().getCustomView().performClick(); // Submit
        // Submission is complete once World holds an entry for instance 101 and no empty-slot row
        // is left.
        waitFor(() -> entry("101") != null && !rowTexts(list(ContestPickListFragment.class)).contains("Make a pick"));
        // Keys are the instance id, a dash and the slot number, so three keys match the three-pick
        // limit the toast enforced.
        assertEquals("{101-1=5102, 101-2=5103, 101-3=5104}", entry("101").toString());
    }

    @Test
    public void quickPickFillsTheEmptySlotsOnSubmit() throws Exception {
        openContests();
        click(list(ContestsListFragment.class), "Today's Hit Parade");
        // The holder view is looked up once, so the wait below can poll the same view's
        // visibility.
        View quickPick = fragmentView(ContestPickListFragment.class).findViewById(R.id.quick_pick_view_holder);
        waitFor(() -> quickPick.getVisibility() == View.VISIBLE);

        quickPick.performClick();
        waitFor(() -> rowTexts(list(ContestQuickPicksFragment.class)).contains("Top Average"));
        click(list(ContestQuickPicksFragment.class), "Top Average");
        activity.getSupportActionBar().getCustomView().performClick(); // Done
        // No separate Submit happens here; the entry exists in World after Done alone.
        waitFor(() -> entry("101") != null && rowTexts(list(ContestPickListFragment.class)).contains("Omar Dalton"));
        // the three best averages: Dalton .327, Baker .313, Abbott .300
        assertEquals("{101-1=5004, 101-2=5002, 101-3=5001}", entry("101").toString());
    }

    @Test
    public void leaderboardShowsThePicksAndTheScoreTheStandInComputed() throws Exception {
        // A LinkedHashMap keeps the slots in insertion order, 1 to 3.
        Map<String, String> picks = new LinkedHashMap<>();
        picks.put("100-1", "5001"); // Abbott 2-4
        picks.put("100-2", "5002"); // Baker 0-4
        picks.put("100-3", "5103"); // Ingram 3-5
        // The entry is stored before the app opens, so the closed contest already has picks when
        // its leaderboard loads.
        ContestsRoutes.enter(fan(), "100", picks);
        openContests();

        click(list(ContestsListFragment.class), "Yesterday's Hit Parade");
        waitFor(() -> rowTexts(list(ContestLeaderBoardFragment.class)).contains("Eli Ingram"));
        List<String> score = texts((ViewGroup) activity.getSupportActionBar().getCustomView());
        // Abbott went 2-4 and Ingram 3-5, while Baker went 0-4, so two of the three picks got a
        // hit: 2 of 3.
        assertEquals("[Score:, 2 of 3]", score.toString());
        assertTrue(rowTexts(list(ContestLeaderBoardFragment.class)).containsAll(Arrays.asList("2-4", "0-4", "3-5")));

        // Tapping the leaderboard holder opens the full web leaderboard for instance 100.
        fragmentView(ContestLeaderBoardFragment.class).findViewById(R.id.leaderboard_view_holder).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getExtras().toString(), page.getExtras().toString().contains("/contests/leaderboard?instance_id=100"));
    }

    @Test
    public void leaderboardWithoutPicksSaysSo() throws Exception {
        openContests();
        click(list(ContestsListFragment.class), "Yesterday's Hit Parade");
        // android.R.id.empty is the standard id for a ListView's empty view.
        TextView noData = (TextView) fragmentView(ContestLeaderBoardFragment.class).findViewById(android.R.id.empty);
        waitFor(() -> noData.isShown());
        assertEquals("No picks have been submitted for this contest.", noData.getText().toString());
        assertEquals(View.GONE, activity.getSupportActionBar().getCustomView().getVisibility()); // no score
    }

    // ---- the way there: start, signed in, My Picks, the action bar's Contests entry ----

    private World.User fan() {
        // Created lazily, so every helper within one test uses the same account.
        if (user == null) {
            user = World.get().addUser("fan@example.com", "secret");
        }
        return user;
    }

    private void openContests() throws Exception {
        // Signs in as fan(), then goes from My Picks to ContestsActivity. Waiting for Today's Hit
        // Parade makes sure the list has loaded before any test taps it.
        activity = openFromActionBar(startSignedIn(fan()), ContestsActivity.class);
        waitFor(() -> rowTexts(list(ContestsListFragment.class)).contains("Today's Hit Parade"));
    }

    private Map<String, String> entry(String instanceId) {
        // Reads under World's lock so the read does not overlap a write to contestEntries. The key
        // is the user's ipid, a slash and the instance id, and null means nothing has been
        // submitted yet.
        synchronized (World.get()) {
            return World.get().contestEntries.get(user.ipid + "/" + instanceId);
        }
    }

    private View fragmentView(Class<? extends Fragment> type) throws Exception {
        // Passes the expected class to shown() for the fragment in the container and returns that
        // fragment's root view.
        return shown(activity, R.id.contestsFragmentContainer, type).getView();
    }

    private Fragment current() {
        // Unlike fragmentView(), takes whatever fragment is in the container without naming its
        // class.
        return activity.getSupportFragmentManager().findFragmentById(R.id.contestsFragmentContainer);
    }

    private ListView list(Class<? extends Fragment> type) throws Exception {
        // Every contest fragment's list uses the id contestsListView, so only the class argument
        // tells which screen is meant.
        return (ListView) fragmentView(type).findViewById(R.id.contestsListView);
    }
}
