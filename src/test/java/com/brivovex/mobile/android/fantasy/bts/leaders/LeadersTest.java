/*
 * Drives the leaderboard screen end to end. Each test seeds players and their picks into the
 * shared World state, then signs one of them in through open, which builds LeadersActivity, and
 * reads its tabs from the ViewPager. page and loaded fetch a tab's fragment, and loaded also waits
 * until the tab's list has rows. names, column and own then read player names, a text column or
 * the signed-in player's own standing row. open sets the activity field, and every other helper
 * and menu check reads it, so open must run first.
 */
package com.brivovex.mobile.android.fantasy.bts.leaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.LeadersActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.PlayerCardActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.ProfileActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.WebViewActivity;
import com.brivovex.mobile.android.fantasy.bts.model.AllTimeStandingModel;
import com.brivovex.mobile.android.fantasy.bts.model.GroupModel;
import com.brivovex.mobile.android.fantasy.bts.model.HitStreakStandingModel;
import com.facebook.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.GroupsRoutes;
import standin.LeadersRoutes;
import standin.World;

/** The leaderboard tabs, the friends board after the Facebook connect, the groups tab, info and share. */
public class LeadersTest extends AppTest {

    /**
     * Set by each call to open. A second open replaces it, so pager(), menu clicks and
     * started-intent checks then act on the newest screen only.
     */
    private LeadersActivity activity;

    @Test
    public void tabsShowTheStandingsComputedFromPicksPageByPageAndRowsOpenProfilesAndPlayerCards() throws Exception {
        World.User ann = player("Ann", 2, 2, 2);          // current 3, high 3, 6/12, 3 of 3 picks
        World.User bob = player("Bob", 1, 1, 1, 1, 0, 1); // current 1, high 4, 5/24, 5 of 6
        player("Cy", 3, 0);                               // current 0, high 1, 3/8, 1 of 2
        // The nine players without picks bring the total to twelve players. That is more than the
        // ten rows of one page, so the current tab needs a second page.
        for (int i = 1; i <= 9; i++) {
            player("P0" + i);
        }
        open(ann);

        assertEquals(Arrays.asList("Ann", "Bob", "Cy"), names(loaded(0)).subList(0, 3));
        // Ann is signed in and leads the current streak with 3, so her own standing row shows rank
        // 1 and streak 3.
        assertEquals("1", own(loaded(0), R.id.leaderboard_rank));
        assertEquals("3", own(loaded(0), R.id.leaderboard_streak));
        // The season-high tab reorders the players: Bob's four straight hits beat Ann's three and
        // Cy's one.
        assertEquals(Arrays.asList("Bob", "Ann", "Cy"), names(loaded(1)).subList(0, 3));
        // Worked from the seeded hits. By average, Ann has 6 of 12 = .500, Cy 3 of 8 = .375 and
        // Bob 5 of 24 ≈ .208. By picks with a hit, Ann has 3 of 3 = 1.000, Bob 5 of 6 ≈ .833 and
        // Cy 1 of 2 = .500.
        assertEquals(Arrays.asList(".500", ".375", ".208"), column(loaded(2), R.id.leaderboard_streak).subList(0, 3));
        assertEquals(Arrays.asList("1.000", ".833", ".500"), column(loaded(3), R.id.leaderboard_streak).subList(0, 3));

        ListView current = list(loaded(0));
        assertEquals(10, current.getAdapter().getCount()); // page 1 of 2, then the next page on reaching the end
        // Measuring and laying out the list tall enough for every row lets it reach its last row,
        // which is what loads the next page. Without this step the count stays at 10 and the wait
        // times out.
        current.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        current.layout(0, 0, 480, 4000);
        waitFor(() -> current.getAdapter().getCount() == 12);

        // Position 1 of the current tab is Bob, so the profile intent must carry his guid.
        current.performItemClick(null, 1, 1);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.guid, profile.getStringExtra(ProfileActivity.KEY_ID));

        // On the all-time tab the first item is Bob with 4, while the own standing view still
        // shows Ann's 3. So the own row belongs to the signed-in player, not to the top item.
        AllTimeStandingModel ended = (AllTimeStandingModel) list(loaded(4)).getAdapter().getItem(0);
        assertEquals("Bob", ended.getNickName());
        assertEquals("4", ended.getStreak());
        assertEquals("3", ((TextView) loaded(4).getView().findViewById(R.id.leaderboard_streak)).getText().toString());

        ListView hitStreaks = list(loaded(5));
        // This tab lists batters, not players. It waits for all 24 rows and expects the longest
        // hit streak first and a shorter one last.
        waitFor(() -> hitStreaks.getAdapter().getCount() == 24);
        HitStreakStandingModel longest = (HitStreakStandingModel) hitStreaks.getAdapter().getItem(0);
        HitStreakStandingModel shortest = (HitStreakStandingModel) hitStreaks.getAdapter().getItem(23);
        assertTrue(Integer.parseInt(longest.getStreak()) > Integer.parseInt(shortest.getStreak()));
        // Clicking a batter opens the player card, keyed by the batter's playerId extra.
        hitStreaks.performItemClick(null, 0, 0);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(longest.getPlayerId(), card.getStringExtra("playerId"));
    }

    @Test
    public void friendsBoardAsksForTheFacebookConnectThenShowsTheFriendsWhoPlayAndInvites() throws Exception {
        LeadersRoutes.State facebook = World.get().leaders;
        World.User ann = player("Ann", 1, 1);
        World.User bob = player("Bob", 1, 1, 1);
        player("Cy", 1, 1, 1, 1); // plays, but is no friend
        // fbIds maps a player's ipid to a Facebook id, and facebookFriends maps the connected
        // account to its friends' ids. Only Bob is linked and 200003 belongs to no player, so
        // neither Cy nor that id may reach the board.
        facebook.fbIds.put(bob.ipid, "200002");
        facebook.facebookFriends.put(facebook.facebookAccount, Arrays.asList("200002", "200003"));
        // With no active Session the board starts unconnected.
        Session.setActiveSession(null);
        open(ann);

        Fragment friends = page(6);
        View connect = friends.getView().findViewById(R.id.fbConnectView);
        assertEquals(View.VISIBLE, connect.getVisibility());
        assertEquals("Connect with Facebook to see your friends.", ((TextView) connect.findViewById(R.id.fbMessage)).getText().toString());
        // Before connecting, the own standing row still shows the signed-in player, Ann.
        waitFor(() -> "Ann".equals(own(friends, R.id.leaderboard_playername)));
        // While not connected, the Facebook invite menu answers with a toast instead of a dialog.
        shadowOf(activity).clickMenuItem(R.id.menu_btn_addFBfriend);
        assertEquals("Sign in to Facebook", ShadowToast.getTextOfLatestToast());

        connect.findViewById(R.id.fbAuthButton).performClick();
        // After connecting, the board holds only Bob and Ann, with Bob ahead. Cy plays but is no
        // friend.
        waitFor(() -> names(friends).equals(Arrays.asList("Bob", "Ann")));
        assertEquals(View.GONE, connect.getVisibility());
        // Connecting also links Ann's ipid to the connected account. This is polled because it may
        // land after the board shows.
        waitFor(() -> facebook.fbIds.get(ann.ipid) != null);
        assertEquals(facebook.facebookAccount, facebook.fbIds.get(ann.ipid));

        shadowOf(activity).clickMenuItem(R.id.menu_btn_addFBfriend);
        // Now connected, the same menu item opens an invite dialog, and find locates its Send
        // button by its text.
        Dialog invite = ShadowDialog.getLatestDialog();
        find(invite.getWindow().getDecorView(), "Send").performClick();
        waitFor(() -> "Invite sent.".equals(ShadowToast.getTextOfLatestToast()));
        // The recorded request is the invite message with the sender's name appended directly
        // after it.
        assertEquals(Arrays.asList("Join me in the daily batter picks game!Ann"), facebook.appRequests);
    }

    @Test
    public void groupsTabJoinsTheTabsOnceThePlayerHasGroupsAndShowsTheChosenGroupsStandings() throws Exception {
        World.User ann = player("Ann", 1, 1);
        World.User bob = player("Bob", 1);
        World.User cy = player("Cy");
        // Ann owns the group and Bob is added as a member, so both belong to it and Cy belongs to
        // none.
        GroupsRoutes.Group den = World.get().groups.add("Sluggers Den", "", null, ann.ipid);
        den.members.add(bob.ipid);

        open(cy);
        loaded(0); // the groups came first: none
        // With no groups the pager keeps its seven standings tabs.
        assertEquals(7, pager().getAdapter().getCount());

        open(ann);
        // For a player in a group an eighth tab, Groups, is added after the pager first shows, so
        // the count is polled.
        waitFor(() -> pager().getAdapter().getCount() == 8);
        assertEquals("Groups", pager().getAdapter().getPageTitle(7));
        Fragment groups = page(7);
        // The spinner gets its adapter once the groups are loaded. Its selected group then decides
        // which standings fill the list.
        waitFor(() -> ((Spinner) groups.getView().findViewById(R.id.groups_spinner)).getAdapter() != null);
        assertEquals("Sluggers Den", ((GroupModel) ((Spinner) groups.getView().findViewById(R.id.groups_spinner)).getSelectedItem()).getGroupName());
        // Both members appear in either order, so the check uses containsAll rather than equals.
        waitFor(() -> names(groups).size() == 2);
        assertTrue(names(groups).containsAll(Arrays.asList("Ann", "Bob")));
    }

    @Test
    public void infoMenuOpensTheLeaderboardPageAndAddFriendShares() throws Exception {
        open(player("Ann"));
        // Info opens the leaderboard page in WebViewActivity, passing the title and address as
        // extras.
        shadowOf(activity).clickMenuItem(R.id.menu_btn_info);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Leaderboard Info", info.getStringExtra("title"));
        assertEquals("http://localhost:8089/bts/pages/leaderboard", info.getStringExtra("url"));

        // Add friend shares through a chooser whose EXTRA_INTENT is the ACTION_SEND intent
        // carrying the subject.
        shadowOf(activity).clickMenuItem(R.id.menu_btn_addfriend);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Play the daily batter picks game", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    // ---- the way to the leaderboards ----

    private void open(World.User user) throws Exception {
        // Signs in first, so the activity's requests run for this user. setup takes the activity
        // through create, start and resume so its pager and tabs exist.
        signIn(user);
        activity = Robolectric.buildActivity(LeadersActivity.class).setup().get();
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.leaderboard_pager);
    }

    /** The tab's fragment, shown. */
    private Fragment page(int position) throws Exception {
        return page(pager(), position);
    }

    /** The tab's fragment, shown with its first rows. */
    private Fragment loaded(int position) throws Exception {
        // Waiting for rows means the tab's first request has answered. Asserting right after page
        // would race with that request.
        Fragment fragment = page(position);
        waitFor(() -> list(fragment).getAdapter().getCount() > 0);
        return fragment;
    }

    private static List<String> names(Fragment fragment) {
        return userNames(list(fragment));
    }

    /**
     * Builds every row through the adapter with no convertView, so rows off screen are read too.
     * On the average tab, for example, the first three come out as .500, .375 and .208.
     */
    private static List<String> column(Fragment fragment, int id) {
        List<String> texts = new ArrayList<>();
        ListView list = list(fragment);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    private static String own(Fragment fragment, int id) {
        // Reads from the my_standing view, which is the signed-in player's own row, not from the
        // list.
        return text(fragment.getView().findViewById(R.id.my_standing), id);
    }

    /**
     * Depth-first search for the first Button whose text equals text. It returns null when none
     * matches, so a caller's performClick then fails with a NullPointerException.
     */
    static View find(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched in order, and the first match found in any subtree ends the
            // search.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
