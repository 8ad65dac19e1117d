package com.brivovex.mobile.android.fantasy.bts.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.actionbar.NavigationListItem;
import com.brivovex.mobile.android.fantasy.bts.activity.GroupsActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.MyPickActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.ProfileActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.SplashScreenActivity;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsAddFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsGroupLeaderboardFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsJoinFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsListFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsUpdateFragment;
import com.brivovex.mobile.android.fantasy.bts.model.CurrentStandingModel;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserCredentials;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserIdentity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.GroupsRoutes;
import standin.World;

/** Jobs 20-23: the groups list, create and edit, join, a group's leaderboard and leave, from the action bar's Groups entry. */
public class GroupsTest extends AppTest {

    private GroupsActivity activity;

    @Test
    public void listShowsMyAndFeaturedGroupsJoinsAFeaturedOneAndOpensALeaderboard() throws Exception {
        World.User bob = player("bob@example.com", "Bob");
        GroupsRoutes.Group den = World.get().groups.add("Sluggers Den", "", null, bob.ipid);
        openGroups(bob);
        assertTrue(rowTexts(list()).toString(), rowTexts(list()).containsAll(Arrays.asList(
                "Your Groups", "Sluggers Den", "Popular Groups", "Streak Seekers", "Diamond Club")));

        row(list(), "Streak Seekers").findViewById(R.id.editJoinButton).performClick();
        assertEquals("Joined to Group successfully!", dialog());
        GroupsRoutes.Group seekers = World.get().groups.groups.get("1001");
        assertTrue(seekers.members.contains(bob.ipid));
        waitFor(() -> Collections.frequency(rowTexts(list()), "Streak Seekers") == 2); // mine and featured

        click(list(), "Sluggers Den");
        View board = fragmentView(GroupsGroupLeaderboardFragment.class);
        assertEquals(den.name, ((TextView) board.findViewById(R.id.groupNameTextView)).getText().toString());
    }

    @Test
    public void createChecksTheFormThenCreatesAndEditsAGroup() throws Exception {
        World.User ann = player("ann@example.com", "Ann");
        openGroups(ann);
        shadowOf(activity).clickMenuItem(R.id.menu_btn_add_group);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Create a New Group
        View form = fragmentView(GroupsAddFragment.class);
        form.findViewById(R.id.createGroupButton).performClick();
        assertEquals("Group Name is required!", dialog());

        type(form, R.id.groupNameEditText, "Bronx Bombers");
        form.findViewById(R.id.privateCheckBox).performClick();
        type(form, R.id.passwordEditText, "secret");
        type(form, R.id.confirmPasswordEditText, "secrets");
        form.findViewById(R.id.createGroupButton).performClick();
        assertEquals("Your passwords do not match up!", dialog());

        type(form, R.id.confirmPasswordEditText, "secret");
        form.findViewById(R.id.createGroupButton).performClick();
        assertEquals("Group successfully created", dialog());
        GroupsRoutes.Group group = World.get().groups.groups.get("1003");
        assertEquals("secret", group.password);
        assertEquals(Arrays.asList("bronx", "bombers"), group.tags);

        waitFor(() -> rowTexts(list()).contains("Bronx Bombers"));
        row(list(), "Bronx Bombers").findViewById(R.id.editJoinButton).performClick();
        View edit = fragmentView(GroupsUpdateFragment.class);
        assertEquals("Bronx Bombers", ((TextView) edit.findViewById(R.id.groupNameEditText)).getText().toString());
        type(edit, R.id.groupNameEditText, "Bronx Bashers");
        edit.findViewById(R.id.privateCheckBox).performClick(); // public now
        edit.findViewById(R.id.createGroupButton).performClick();
        assertEquals("Group successfully updated", dialog());
        waitFor(() -> rowTexts(list()).contains("Bronx Bashers"));
        assertNull(group.password);
    }

    @Test
    public void searchByTagFindsAPrivateGroupThatNeedsItsPassword() throws Exception {
        World.User ann = player("ann@example.com", "Ann");
        World.User bob = player("bob@example.com", "Bob");
        GroupsRoutes.Group den = World.get().groups.add("Sluggers Den", "", "pw123", ann.ipid);
        openGroups(bob);
        shadowOf(activity).clickMenuItem(R.id.menu_btn_add_group);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Join an Existing Group
        View join = fragmentView(GroupsJoinFragment.class);
        ((SearchView) join.findViewById(R.id.groupJoinSearchView)).setQuery("sluggers", true);
        ListView results = (ListView) join.findViewById(R.id.groupJoinListView);
        waitFor(() -> rowTexts(results).contains("Sluggers Den"));
        assertEquals(View.VISIBLE, row(results, "Sluggers Den").findViewById(R.id.lockIcon).getVisibility());

        enterPassword(results, "wrong");
        assertEquals("The group password is not correct", dialog());
        assertFalse(den.members.contains(bob.ipid));

        enterPassword(results, "pw123");
        assertEquals("Group successfully joined", dialog());
        assertTrue(den.members.contains(bob.ipid));
        assertEquals(View.GONE, row(results, "Sluggers Den").findViewById(R.id.editJoinButton).getVisibility());
    }

    @Test
    public void bothMembersSeeTheLeaderboardThenOneInvitesAndLeaves() throws Exception {
        World.User ann = player("ann@example.com", "Ann");
        World.User bob = player("bob@example.com", "Bob");
        GroupsRoutes.Group den = World.get().groups.add("Sluggers Den", "", "pw123", ann.ipid);
        den.members.add(bob.ipid);
        picks(ann, 1, 1, 1);    // current 3, high 3
        picks(bob, 1, 1, 0, 1); // current 1, high 2

        openLeaderboard(ann);
        assertEquals(Arrays.asList("Ann", "Bob"), standings());
        assertEquals("1", ownRow(R.id.leaderboard_rank));
        assertEquals("3", ownRow(R.id.leaderboard_current));

        openLeaderboard(bob);
        assertEquals(Arrays.asList("Ann", "Bob"), standings());
        assertEquals("Bob", ownRow(R.id.leaderboard_playername));
        assertEquals("2", ownRow(R.id.leaderboard_season));
        ListView board = (ListView) fragmentView(GroupsGroupLeaderboardFragment.class).findViewById(R.id.btslist);
        board.performItemClick(null, 0, 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann.guid, profile.getStringExtra("id"));

        shadowOf(activity).clickMenuItem(R.id.menu_btn_invite);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("groupId=" + den.id + "&password=pw123"));

        shadowOf(activity).clickMenuItem(R.id.menu_btn_more);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Leave
        assertEquals("You have successfully left the group", dialog());
        assertEquals(Arrays.asList(ann.ipid), den.members);
        waitFor(() -> current() instanceof GroupsListFragment && !rowTexts(list()).contains("Sluggers Den"));
    }

    // ---- the way there: a signed-in player starts the app, My Picks, the action bar's Groups entry ----

    private static World.User player(String email, String nickname) {
        World.User user = World.get().addUser(email, "secret");
        user.nickname = nickname;
        return user;
    }

    private void openGroups(World.User user) throws Exception {
        UserIdentity identity = IdentityManager.getInstance().getUserIdentityFromService(new UserCredentials(user.email, user.password));
        IdentityManager.getInstance().setPrimaryIdentity(identity);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent myPicksIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MyPickActivity.class.getName(), myPicksIntent.getComponent().getClassName());
        MyPickActivity myPicks = Robolectric.buildActivity(MyPickActivity.class, myPicksIntent).setup().get();
        waitFor(myPicks::isNavigation);
        // the drop-down's listener, called once as a tap on the Groups entry would (Robolectric's
        // spinner would call it again for the selection it makes)
        Spinner navigation = find(myPicks.getWindow().getDecorView(), Spinner.class);
        AdapterView.OnItemSelectedListener listener = navigation.getOnItemSelectedListener();
        navigation.setOnItemSelectedListener(null);
        for (int i = 0; i < navigation.getCount(); i++) {
            if (((NavigationListItem) navigation.getItemAtPosition(i)).getTargetClass() == GroupsActivity.class) {
                listener.onItemSelected(navigation, null, i, i);
            }
        }
        waitFor(() -> shadowOf(myPicks).peekNextStartedActivity() != null);
        activity = Robolectric.buildActivity(GroupsActivity.class, shadowOf(myPicks).getNextStartedActivity()).setup().get();
        waitFor(() -> rowTexts(list()).contains("Popular Groups"));
    }

    private void openLeaderboard(World.User user) throws Exception {
        openGroups(user);
        click(list(), "Sluggers Den");
        waitFor(() -> standings().size() == 2);
    }

    /** Final days before today, oldest first: 1 = a hit, 0 = none. */
    private static void picks(World.User user, int... hits) {
        for (int i = 0; i < hits.length; i++) {
            String day = LocalDate.parse(World.today()).minusDays(hits.length - i).toString();
            World.Pick pick = new World.Pick(day, "g" + i, "b" + i, "Batter " + i, "NYY", "vs BOS", "Pitcher");
            pick.hits = hits[i];
            World.get().picksOf(user.ipid, day).add(pick);
        }
    }

    private void enterPassword(ListView results, String password) throws Exception {
        row(results, "Sluggers Den").findViewById(R.id.editJoinButton).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for a shown message dialog, closes it and returns its message. */
    private static String dialog() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() == null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        return message;
    }

    private List<String> standings() throws Exception {
        ListAdapter adapter = ((ListView) fragmentView(GroupsGroupLeaderboardFragment.class).findViewById(R.id.btslist)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((CurrentStandingModel) adapter.getItem(i)).getUserName());
        }
        return names;
    }

    private String ownRow(int id) throws Exception {
        return ((TextView) fragmentView(GroupsGroupLeaderboardFragment.class).findViewById(R.id.my_standing).findViewById(id)).getText().toString();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.groupsFragmentContainer);
    }

    private View fragmentView(Class<? extends Fragment> type) throws Exception {
        waitFor(() -> type.isInstance(current()) && current().getView() != null);
        return current().getView();
    }

    private ListView list() throws Exception {
        return (ListView) fragmentView(GroupsListFragment.class).findViewById(R.id.groupList);
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.addAll(texts(row));
        }
        return texts;
    }

    private static View row(ListView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + rowTexts(list));
    }

    private static void click(ListView list, String text) throws Exception {
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (texts(rows.get(i)).contains(text)) {
                list.performItemClick(rows.get(i), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rowTexts(list));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
