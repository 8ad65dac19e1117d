/*
 * Exercises My Picks and the pick flows against the shared World state. Each test adds a user and
 * seeds picks with PicksRoutes.seedPick, opens My Picks signed in, and for picking taps today's
 * row to reach MakePickActivity. The helpers for dialog confirmation, fragment lookup and row
 * building poll with waitFor, because screens fill only after their requests answer. Each test, or
 * openMakePick, sets the user field before openMyPicks reads it. today and day give the yyyy-MM-dd
 * strings that the seeded picks and the rows' game dates are compared on. Outcomes are checked
 * both on screen and in World.get().picksOf.
 */
package com.brivovex.mobile.android.fantasy.bts.picks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.GameInfoActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.MakePickActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.MyPickActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.PlayerCardActivity;
import com.brivovex.mobile.android.fantasy.bts.fragment.BatterPickFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.TeamPickFragment;
import com.brivovex.mobile.android.fantasy.bts.makeapick.fragments.CustomBatterPickFragment;
import com.brivovex.mobile.android.fantasy.bts.makeapick.fragments.CustomBatterSelectionFragment;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;
import com.brivovex.mobile.android.fantasy.bts.util.PickError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.PicksRoutes;
import standin.World;

/** My Picks, make a pick, custom search, double down, game info, results, player card. */
public class PicksTest extends AppTest {

    /**
     * Read once per test instance from World. day() offsets from it, so it must be a string that
     * LocalDate.parse accepts.
     */
    private final String today = World.today();
    /**
     * Must be set before openMyPicks, which signs this user in.
     */
    private World.User user;

    @Test
    public void myPicksShowsTheDaysWithPicksResultsAndTheStreak() throws Exception {
        user = World.get().addUser("fan@example.com", "secret");
        World.Pick early = PicksRoutes.seedPick(user.ipid, day(-3), 0);
        World.Pick yesterday = PicksRoutes.seedPick(user.ipid, day(-1), 3);
        // Yesterday gets two picks. Its row still shows the first batter, and the double down row
        // is shown.
        PicksRoutes.seedPick(user.ipid, day(-1), 12);
        MyPickActivity myPicks = openMyPicks();

        // The day rows checked below run from three days back through yesterday, today and
        // tomorrow to three days ahead. Each kind of day gets its own label.
        assertEquals(7, list(myPicks).getAdapter().getCount());
        View row = dayRow(myPicks, day(-1));
        assertEquals(yesterday.batterName, text(row.findViewById(R.id.main_row), R.id.pick_upperText));
        // The result text is hits, "-for-", then at-bats, so 2 hits in 4 at-bats reads 2-for-4.
        assertEquals(yesterday.hits + "-for-" + yesterday.atBats,
                text(row.findViewById(R.id.main_row), R.id.pick_batterOverlayText));
        assertEquals(View.VISIBLE, row.findViewById(R.id.double_down_row).getVisibility());
        assertEquals(early.batterName, text(dayRow(myPicks, day(-3)).findViewById(R.id.main_row), R.id.pick_upperText));
        assertEquals(MessageUtil.getString("label_picks_nopick"), text(dayRow(myPicks, day(-2)), R.id.pick_upperText));
        assertEquals(MessageUtil.getString("label_picks_makepick"), text(dayRow(myPicks, today), R.id.pick_upperText));
        assertEquals(MessageUtil.getString("label_picks_tomorrow"), text(dayRow(myPicks, day(1)), R.id.pick_today));
        assertEquals(MessageUtil.getString("label_picks_datelocked"), text(dayRow(myPicks, day(3)), R.id.pick_upperText));
        // The streak header must match the streak World computes from the seeded picks.
        assertEquals(String.valueOf(World.get().currentStreak(user.ipid)), text(myPicks.getWindow().getDecorView(), R.id.streak));
    }

    @Test
    public void aTopPickShowsInMyPicksThenTheDoubleDownRefusesTheSameBatter() throws Exception {
        MakePickActivity makePick = openMakePick(false);
        // openMakePick(false) leaves no history, so the top picks list supplies the first pick.
        ListView topPicks = batterList(makePick, "TopPick");
        String batter = text(row(topPicks, 0), R.id.player_name);
        row(topPicks, 0).performClick();
        // confirm answers the confirmation dialog. Only after that is the pick stored and My Picks
        // opened.
        confirm(makePick);
        MyPickActivity myPicks = next(makePick, MyPickActivity.class);
        assertEquals(batter, World.get().picksOf(user.ipid, today).get(0).batterName);
        // The new My Picks screen fills after its request, so it is polled before today's row is
        // read.
        waitFor(() -> list(myPicks).getAdapter().getCount() == 7);
        View row = dayRow(myPicks, today);
        assertEquals(batter, text(row.findViewById(R.id.main_row), R.id.pick_upperText));

        // double down: the dialog, then the same batter again is a duplicate, another one is taken
        row.findViewById(R.id.double_down_row).performClick();
        // The double down explanation dialog is found by its tag, and its positive button starts
        // Make a Pick again.
        waitFor(() -> dialog(myPicks, MyPickActivity.DIALOG_FRAGMENT_TAG) != null);
        dialog(myPicks, MyPickActivity.DIALOG_FRAGMENT_TAG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MakePickActivity doubleDown = next(myPicks, MakePickActivity.class);
        ListView again = batterList(doubleDown, "TopPick");
        // The top list still offers the same first batter. Picking that batter again shows an
        // error dialog with the duplicate message instead of the confirmation.
        assertEquals(batter, text(row(again, 0), R.id.player_name));
        row(again, 0).performClick();
        waitFor(() -> dialog(doubleDown, "DialogErrorFragment") != null);
        assertTrue(shadowOf(dialog(doubleDown, "DialogErrorFragment")).getMessage().toString()
                .contains(MessageUtil.getString("pickService_DupPick")));
        dialog(doubleDown, "DialogErrorFragment").dismiss();
        // After dismissing the error, a different batter goes through, so today ends with two
        // picks.
        row(again, 1).performClick();
        confirm(doubleDown);
        next(doubleDown, MyPickActivity.class);
        assertEquals(2, World.get().picksOf(user.ipid, today).size());
    }

    @Test
    public void aPickOnADayThatLockedMeanwhileIsRefused() throws Exception {
        MakePickActivity makePick = openMakePick(false);
        ListView topPicks = batterList(makePick, "TopPick");
        // The day locks after the list was shown but before the pick is confirmed, so only the
        // sending step can meet the lock.
        World.get().lockedDays.add(today); // the first game started
        row(topPicks, 0).performClick();
        confirm(makePick);
        // The refusal shows as a toast with PickError's text for that code, and nothing is stored.
        waitFor(() -> PickError.getError(-200).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(World.get().picksOf(user.ipid, today).isEmpty());
    }

    @Test
    public void myRecordAndAllPlayersTeamToRosterToPick() throws Exception {
        // With history, yesterday's pick is seeded, so the My Record list starts with that batter.
        MakePickActivity makePick = openMakePick(true);
        ListView record = batterList(makePick, "MyRecord");
        assertEquals(World.get().picksOf(user.ipid, day(-1)).get(0).batterName, text(row(record, 0), R.id.player_name));

        ListView teams = list(fragment(makePick, TeamPickFragment.class, null));
        // The team list's adapter arrives later, and six teams are expected.
        waitFor(() -> teams.getAdapter() != null && teams.getAdapter().getCount() == 6);
        String team = text(row(teams, 0), R.id.team_name);
        // Choosing a team brings up that team's roster as a TeamRoster batter list.
        teams.performItemClick(row(teams, 0), 0, 0);
        ListView roster = batterList(makePick, "TeamRoster");
        row(roster, 2).performClick();
        confirm(makePick);
        next(makePick, MyPickActivity.class);
        World.Pick pick = World.get().picksOf(user.ipid, today).get(0);
        assertEquals(text(row(roster, 2), R.id.player_name), pick.batterName);
        // The stored pick's gameId must start with today in slash form, yyyy/MM/dd. If it does
        // not, the failure message shows the team name and abbreviation.
        assertTrue(team + " " + pick.teamAbbrev, pick.gameId.startsWith(today.replace('-', '/')));
    }

    @Test
    public void customSearchFindsHotBattersToPick() throws Exception {
        MakePickActivity makePick = openMakePick(false);
        Fragment selection = fragment(makePick, CustomBatterSelectionFragment.class, null);
        // The hot batters filter is switched on before searching.
        selection.getView().findViewById(R.id.hotBattersToggle).performClick();
        selection.getView().findViewById(R.id.searchButton).performClick();
        Fragment found = fragment(makePick, CustomBatterPickFragment.class, null);
        found.getView().findViewById(R.id.editButton).performClick(); // Edit Filters shows the filters chosen before
        // Fetched again because Edit Filters shows a selection fragment whose toggle must still be
        // selected.
        selection = fragment(makePick, CustomBatterSelectionFragment.class, null);
        assertTrue(selection.getView().findViewById(R.id.hotBattersToggle).isSelected());
        selection.getView().findViewById(R.id.searchButton).performClick();
        found = fragment(makePick, CustomBatterPickFragment.class, null);
        ListView batters = (ListView) found.getView().findViewById(R.id.listView);
        waitFor(() -> batters.getAdapter().getCount() > 0);
        int count = batters.getAdapter().getCount();
        // The filter narrows the 24 batters, so fewer than 24 must remain, and the subtitle must
        // name the hot batters filter.
        assertTrue(count + " hot of 24", count < 24);
        assertTrue(text(found.getView(), R.id.filteredPlayersSubTitleTextView).contains(MessageUtil.getString("custom_hot_batters_title")));
        String batter = text(row(batters, 0), R.id.player_name);
        row(batters, 0).performClick();
        confirm(makePick);
        next(makePick, MyPickActivity.class);
        assertEquals(batter, World.get().picksOf(user.ipid, today).get(0).batterName);
    }

    @Test
    public void gameInfoMatchupRemovesTheDaysPick() throws Exception {
        user = World.get().addUser("fan@example.com", "secret");
        // With a pick for today, today's row opens game info rather than Make a Pick.
        World.Pick pick = PicksRoutes.seedPick(user.ipid, today, 5);
        MyPickActivity myPicks = openMyPicks();
        dayRow(myPicks, today).findViewById(R.id.main_row).performClick();
        GameInfoActivity gameInfo = next(myPicks, GameInfoActivity.class);
        waitFor(() -> pick.batterName.equals(text(gameInfo.getWindow().getDecorView(), R.id.matchup_batter_name)));
        // turning the device keeps one matchup, not the restored one and a new one over it
        GameInfoActivity turned = Robolectric.buildActivity(GameInfoActivity.class, gameInfo.getIntent()).setup().recreate().get();
        waitFor(() -> turned.getSupportFragmentManager().findFragmentByTag(GameInfoActivity.MATCHUP_FRAGMENT_TAG) != null);
        // One child in the container shows that recreate kept a single matchup fragment.
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragmentContainer)).getChildCount());
        // The pick button on the first screen's matchup removes today's pick once it is confirmed.
        gameInfo.findViewById(R.id.matchup_pickbtn).performClick();
        confirm(gameInfo);
        MyPickActivity after = next(gameInfo, MyPickActivity.class);
        assertTrue(World.get().picksOf(user.ipid, today).isEmpty());
        waitFor(() -> list(after).getAdapter().getCount() == 7);
        // With the pick gone, today's row falls back to the make a pick label.
        assertEquals(MessageUtil.getString("label_picks_makepick"), text(dayRow(after, today), R.id.pick_upperText));
    }

    @Test
    public void aFinalDaysPickOpensItsResults() throws Exception {
        user = World.get().addUser("fan@example.com", "secret");
        // A pick from yesterday opens the results view of game info instead of the matchup.
        World.Pick pick = PicksRoutes.seedPick(user.ipid, day(-1), 8);
        MyPickActivity myPicks = openMyPicks();
        dayRow(myPicks, day(-1)).findViewById(R.id.main_row).performClick();
        GameInfoActivity results = next(myPicks, GameInfoActivity.class);
        waitFor(() -> results.findViewById(R.id.result_list) != null);
        assertEquals(pick.batterName, text(results.getWindow().getDecorView(), R.id.result_batter));
        assertEquals(pick.hits + "-for-" + pick.atBats, text(results.getWindow().getDecorView(), R.id.result_score));
        // The result list holds one row per at-bat of the pick.
        assertEquals(pick.atBats, ((ListView) results.findViewById(R.id.result_list)).getAdapter().getCount());
    }

    @Test
    public void playerCardLoadsThePlayersPage() throws Exception {
        Intent intent = new Intent().putExtra("playerId", "400103");
        PlayerCardActivity card = Robolectric.buildActivity(PlayerCardActivity.class, intent).setup().get();
        // The web view exists only once the card's fragment is set up, so it is polled before the
        // last loaded address is read. The playerId extra becomes the player_id query.
        waitFor(() -> card.fragment.getWebView() != null);
        assertEquals("http://localhost:8089/bts/playercard?player_id=400103",
                shadowOf(card.fragment.getWebView()).getLastLoadedUrl());
    }

    // ---- the way there: start signed in, My Picks, Make a Pick for today ----

    private MyPickActivity openMyPicks() throws Exception {
        // startSignedIn signs the user in and opens My Picks. The list and its seven rows may both
        // arrive late, so both are polled.
        MyPickActivity myPicks = startSignedIn(user);
        waitFor(() -> list(myPicks) != null && list(myPicks).getAdapter().getCount() == 7);
        return myPicks;
    }

    private MakePickActivity openMakePick(boolean withHistory) throws Exception {
        // Replaces user, so a test calling openMakePick must not add its own user first.
        user = World.get().addUser("fan@example.com", "secret");
        if (withHistory) {
            // With history, the user has one pick yesterday, which feeds the My Record list.
            PicksRoutes.seedPick(user.ipid, day(-1), 9);
        }
        MyPickActivity myPicks = openMyPicks();
        // Tapping today's empty row opens Make a Pick.
        dayRow(myPicks, today).findViewById(R.id.main_row).performClick();
        return next(myPicks, MakePickActivity.class);
    }

    private void confirm(FragmentActivity activity) throws Exception {
        // Confirmation dialogs use the tag "DialogFragment", and their positive button sends the
        // action.
        waitFor(() -> dialog(activity, "DialogFragment") != null);
        dialog(activity, "DialogFragment").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null while no fragment with that tag is added, which is what the waitFor loops poll on.
        // The cast requires the dialog to be an AlertDialog.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, String listType) throws Exception {
        List<T> found = new ArrayList<>();
        // Each poll clears found first, because collect only appends and would otherwise keep
        // fragments from an earlier poll.
        waitFor(() -> {
            found.clear();
            collect(activity.getSupportFragmentManager().getFragments(), type, listType, found);
            // A match counts only once its view exists, so the caller can look up views at once.
            // The first match in depth-first order wins.
            return !found.isEmpty() && found.get(0).getView() != null;
        });
        return found.get(0);
    }

    private static <T extends Fragment> void collect(List<Fragment> fragments, Class<T> type, String listType, List<T> into) {
        // A null fragment list counts as empty.
        for (Fragment fragment : fragments == null ? new ArrayList<Fragment>() : fragments) {
            // A null listType accepts any fragment of the type. Otherwise the fragment's
            // "listType" argument must match, such as "TopPick" or "TeamRoster".
            if (type.isInstance(fragment) && fragment.isAdded()
                    && (listType == null || listType.equals(fragment.getArguments().getString("listType")))) {
                into.add(type.cast(fragment));
            }
            // Child fragment managers are walked too, so fragments nested inside other fragments
            // are found.
            if (fragment != null && fragment.isAdded()) {
                collect(fragment.getChildFragmentManager().getFragments(), type, listType, into);
            }
        }
    }

    private ListView batterList(FragmentActivity activity, String listType) throws Exception {
        ListView list = list(fragment(activity, BatterPickFragment.class, listType));
        // Waits for rows so callers can read row 0 directly.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.btslist);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh view for the position without reuse. This works for rows not on screen,
        // and a click on it reaches that row's own listeners.
        return list.getAdapter().getView(position, null, list);
    }

    private static View dayRow(Activity myPicks, String day) {
        ListView list = list(myPicks);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by their PickModel game date, the same yyyy-MM-dd string that day
            // returns.
            if (((PickModel) list.getAdapter().getItem(i)).getGameDate().equals(day)) {
                return row(list, i);
            }
        }
        // Fails the test with the missing day named, rather than returning null.
        throw new AssertionError("no day " + day);
    }

    private String day(int fromToday) {
        // A fromToday of -1 gives the day before today, and month and year ends roll over through
        // LocalDate.
        return LocalDate.parse(today).plusDays(fromToday).toString();
    }
}
