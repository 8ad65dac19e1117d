/*
 * Drives GroupsActivity end to end. Tests put users and groups into World and open the screen
 * through a signed-in start or an invite link. They then click through the fragments in
 * groupsFragmentContainer and check rows, dialogs, started intents and World's group objects.
 * dialog() waits for a message dialog, dismisses it and returns its text, so each assert compares
 * a whole message. Two tests hold World's lock while pressing Back, so the reply arrives after the
 * form or board is gone.
 */
package com.brivovex.mobile.android.fantasy.bts.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.activity.GroupsActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.ProfileActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.SplashScreenActivity;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsAddFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsGroupLeaderboardFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsJoinFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsListFragment;
import com.brivovex.mobile.android.fantasy.bts.fragment.GroupsUpdateFragment;
import com.brivovex.mobile.android.fantasy.bts.util.MessageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.GroupsRoutes;
import standin.World;

/** The groups list, create and edit, join, a group's leaderboard and leave, from the action bar's Groups entry. */
public class GroupsTest extends AppTest {

    /**
     * Replaced by every opening helper and by recreate(); all the view helpers read it.
     */
    private GroupsActivity activity;

    @Test
    public void listShowsMyAndFeaturedGroupsJoinsAFeaturedOneAndOpensALeaderboard() throws Exception {
        World.User bob = player("Bob");
        // Streak Seekers and Diamond Club are never added here, so World already holds them.
        GroupsRoutes.Group den = World.get().groups.add("Sluggers Den", "", null, bob.ipid);
        openGroups(bob);
        assertTrue(rowTexts(list()).toString(), rowTexts(list()).containsAll(Arrays.asList(
                "Your Groups", "Sluggers Den", "Popular Groups", "Streak Seekers", "Diamond Club")));
        assertEquals(View.VISIBLE, row(list(), "Diamond Club").findViewById(R.id.lockIcon).getVisibility()); // private, not his

        row(list(), "Streak Seekers").findViewById(R.id.editJoinButton).performClick();
        // The featured group is public, so joining needs no password prompt.
        assertEquals("Joined to Group successfully!", dialog());
        GroupsRoutes.Group seekers = World.get().groups.groups.get("1001");
        assertTrue(seekers.members.contains(bob.ipid));
        waitFor(() -> Collections.frequency(rowTexts(list()), "Streak Seekers") == 2); // mine and featured

        click(list(), "Sluggers Den");
        View board = fragmentView(GroupsGroupLeaderboardFragment.class);
        // The board's header shows the tapped group's name.
        assertEquals(den.name, ((TextView) board.findViewById(R.id.groupNameTextView)).getText().toString());
    }

    @Test
    public void createChecksTheFormThenCreatesAndEditsAGroup() throws Exception {
        World.User ann = player("Ann");
        openGroups(ann);
        shadowOf(activity).clickMenuItem(R.id.menu_btn_add_group);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Create a New Group
        View form = fragmentView(GroupsAddFragment.class);
        form.findViewById(R.id.createGroupButton).performClick();
        // Validation runs before any request, and an empty name is refused first.
        assertEquals("Group Name is required!", dialog());

        type(form, R.id.groupNameEditText, "Bronx Bombers");
        form.findViewById(R.id.privateCheckBox).performClick();
        type(form, R.id.passwordEditText, "secret");
        type(form, R.id.confirmPasswordEditText, "secrets");
        form.findViewById(R.id.createGroupButton).performClick();
        // With private checked, both password fields must match, and "secret" against "secrets"
        // fails.
        assertEquals("Your passwords do not match up!", dialog());

        type(form, R.id.confirmPasswordEditText, "secret");
        // Listing the path in outage makes World fail that request, so the general request error
        // is shown.
        World.get().outage.add("/groupservice/add");
        form.findViewById(R.id.createGroupButton).performClick();
        assertEquals(MessageUtil.getString("error_request"), dialog());
        // Cleared so that a retry with the same form succeeds.
        World.get().outage.clear();
        form.findViewById(R.id.createGroupButton).performClick();
        assertEquals("Group successfully created", dialog());
        GroupsRoutes.Group group = World.get().groups.groups.get("1003");
        assertEquals("secret", group.password);
        // The tags are the group name split into lowercase words: "Bronx Bombers" gives bronx and
        // bombers.
        assertEquals(Arrays.asList("bronx", "bombers"), group.tags);

        waitFor(() -> rowTexts(list()).contains("Bronx Bombers"));
        // On a group the user owns, editJoinButton opens the edit form rather than joining.
        row(list(), "Bronx Bombers").findViewById(R.id.editJoinButton).performClick();
        View edit = fragmentView(GroupsUpdateFragment.class);
        assertEquals("Bronx Bombers", ((TextView) edit.findViewById(R.id.groupNameEditText)).getText().toString());
        type(edit, R.id.groupNameEditText, "Bronx Bashers");
        // Unchecking private drops the password, which the final assert checks on the same group
        // object.
        edit.findViewById(R.id.privateCheckBox).performClick(); // public now
        edit.findViewById(R.id.createGroupButton).performClick();
        assertEquals("Group successfully updated", dialog());
        waitFor(() -> rowTexts(list()).contains("Bronx Bashers"));
        assertNull(group.password);
    }

    @Test
    public void goingBackBeforeTheCreateAnswerShowsNoDialog() throws Exception {
        openGroups(player("Ann"));
        shadowOf(activity).clickMenuItem(R.id.menu_btn_add_group);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Create a New Group
        View form = fragmentView(GroupsAddFragment.class);
        type(form, R.id.groupNameEditText, "Bronx Bombers");
        synchronized (World.get()) { // the stand-in answers only after Back
            form.findViewById(R.id.createGroupButton).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the request is on its way
            activity.getSupportFragmentManager().popBackStackImmediate(); // Back at once
        }
        // changes reaching 1 shows that the create went through even though the form was left.
        waitFor(() -> World.get().groups.changes == 1); // the answer has come and been handled
        // No fragment under this tag means the late reply showed no dialog after Back.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DialogGroupsSimpleFragment"));
    }

    @Test
    public void theDeviceCanTurnOnAGroupsLeaderboardAndItsEditScreen() throws Exception {
        // turning rebuilds the shown screen from its arguments, then the activity shows its list
        World.User ann = player("Ann");
        World.get().groups.add("Sluggers Den", "", null, ann.ipid);
        signIn(ann);
        // Kept as a controller so recreate() can rebuild the activity. Each recreate returns a new
        // instance, so activity is reassigned after it.
        ActivityController<GroupsActivity> groups = Robolectric.buildActivity(GroupsActivity.class).setup();
        activity = groups.get();
        waitFor(() -> rowTexts(list()).contains("Sluggers Den"));
        click(list(), "Sluggers Den");
        // One standing row means the board has loaded for Ann, its only member, before the device
        // turns.
        waitFor(() -> standings().size() == 1);
        activity = groups.recreate().get();
        waitFor(() -> rowTexts(list()).contains("Sluggers Den"));
        row(list(), "Sluggers Den").findViewById(R.id.editJoinButton).performClick();
        fragmentView(GroupsUpdateFragment.class);
        activity = groups.recreate().get();
        waitFor(() -> rowTexts(list()).contains("Sluggers Den"));
    }

    @Test
    public void searchByTagFindsAPrivateGroupThatNeedsItsPassword() throws Exception {
        World.User ann = player("Ann");
        World.User bob = player("Bob");
        GroupsRoutes.Group den = World.get().groups.add("Sluggers Den", "", "pw123", ann.ipid);
        openGroups(bob);
        shadowOf(activity).clickMenuItem(R.id.menu_btn_add_group);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Join an Existing Group
        View join = fragmentView(GroupsJoinFragment.class);
        ((SearchView) join.findViewById(R.id.groupJoinSearchView)).setQuery("sluggers", true);
        ListView results = (ListView) join.findViewById(R.id.groupJoinListView);
        waitFor(() -> rowTexts(results).contains("Sluggers Den"));
        // The lock icon marks a group that has a password and is not the viewer's.
        assertEquals(View.VISIBLE, row(results, "Sluggers Den").findViewById(R.id.lockIcon).getVisibility());

        enterPassword(results, "wrong");
        assertEquals("The group password is not correct", dialog());
        // A wrong password leaves the membership unchanged.
        assertFalse(den.members.contains(bob.ipid));

        enterPassword(results, "pw123");
        assertEquals("Group successfully joined", dialog());
        assertTrue(den.members.contains(bob.ipid));
        // Once joined, that result row hides its join button.
        assertEquals(View.GONE, row(results, "Sluggers Den").findViewById(R.id.editJoinButton).getVisibility());
    }

    @Test
    public void bothMembersSeeTheLeaderboardThenOneInvitesAndLeaves() throws Exception {
        World.User ann = player("Ann", 1, 1, 1);    // current 3, high 3
        World.User bob = player("Bob", 1, 1, 0, 1); // current 1, high 2
        GroupsRoutes.Group den = World.get().groups.add("Sluggers Den", "", "pw123", ann.ipid);
        // Bob is added straight to members, without going through the join flow.
        den.members.add(bob.ipid);

        openLeaderboard(ann);
        assertEquals(Arrays.asList("Ann", "Bob"), standings());
        assertEquals("1", ownRow(R.id.leaderboard_rank));
        assertEquals("3", ownRow(R.id.leaderboard_current));

        openLeaderboard(bob);
        assertEquals(Arrays.asList("Ann", "Bob"), standings());
        assertEquals("Bob", ownRow(R.id.leaderboard_playername));
        assertEquals("2", ownRow(R.id.leaderboard_season));
        // Row 0 is Ann, so tapping it opens her profile with her guid as the id.
        ListView board = (ListView) fragmentView(GroupsGroupLeaderboardFragment.class).findViewById(R.id.btslist);
        board.performItemClick(null, 0, 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann.guid, profile.getStringExtra("id"));

        shadowOf(activity).clickMenuItem(R.id.menu_btn_invite);
        // The share goes through a chooser, so the actual share intent is nested under
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A private group's invite carries both its id and its password.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("groupId=" + den.id + "&password=pw123"));

        shadowOf(activity).clickMenuItem(R.id.menu_btn_more);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Leave
        assertEquals("You have successfully left the group", dialog());
        // Leaving removes only Bob, so Ann remains the sole member.
        assertEquals(Arrays.asList(ann.ipid), den.members);
        waitFor(() -> current() instanceof GroupsListFragment && !rowTexts(list()).contains("Sluggers Den"));
    }

    @Test
    public void goingBackBeforeTheLeaveAnswerShowsNoDialog() throws Exception {
        World.User ann = player("Ann");
        World.User bob = player("Bob");
        GroupsRoutes.Group den = World.get().groups.add("Sluggers Den", "", null, ann.ipid);
        den.members.add(bob.ipid);
        openLeaderboard(bob);
        shadowOf(activity).clickMenuItem(R.id.menu_btn_more);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Leave
        synchronized (World.get()) { // the stand-in answers only after Back
            shadowOf(Looper.getMainLooper()).idle(); // the request is on its way
            activity.getSupportFragmentManager().popBackStackImmediate(); // Back at once
        }
        // The leave still takes effect even though its reply comes after Back.
        waitFor(() -> !den.members.contains(bob.ipid) && current() instanceof GroupsListFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DialogGroupsSimpleFragment"));
    }

    @Test
    public void anInviteLinkOpensTheAppAndJoinsTheGroup() throws Exception {
        World.User ann = player("Ann");
        World.User bob = player("Bob");
        GroupsRoutes.Group open = World.get().groups.add("Sluggers Den", "", null, ann.ipid);
        GroupsRoutes.Group locked = World.get().groups.add("Night Owls", "", "pw123", ann.ipid);
        signIn(bob);
        // share_group_url takes the group id; share_group_url_private takes the id and then a
        // password.
        openInvite(String.format(MessageUtil.getString("share_group_url"), open.id));
        waitFor(() -> rowTexts(list()).contains("Sluggers Den"));
        assertTrue(open.members.contains(bob.ipid));

        openInvite(String.format(MessageUtil.getString("share_group_url_private"), locked.id, "wrong"));
        // A wrong password in the link is reported by a toast rather than a dialog.
        waitFor(() -> MessageUtil.getString("group_add_failed").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(locked.members.contains(bob.ipid));
        openInvite(String.format(MessageUtil.getString("share_group_url_private"), locked.id, "pw123"));
        waitFor(() -> rowTexts(list()).contains("Night Owls"));
        assertTrue(locked.members.contains(bob.ipid));
    }

    /** The link as a browser hands it on: the app's start takes it and opens the groups screen. */
    private void openInvite(String url) throws Exception {
        // ACTION_VIEW with CATEGORY_BROWSABLE matches the link the way a browser's handoff would.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo start = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // The link must resolve to the splash screen, and the splash in turn starts
        // GroupsActivity.
        assertEquals(SplashScreenActivity.class.getName(), start.activityInfo.name);
        activity = next(Robolectric.buildActivity(SplashScreenActivity.class, link).setup().get(), GroupsActivity.class);
    }

    // ---- the way there: a signed-in player starts the app, My Picks, the action bar's Groups entry ----

    private void openGroups(World.User user) throws Exception {
        activity = openFromActionBar(startSignedIn(user), GroupsActivity.class);
        // Popular Groups shows once the list has loaded.
        waitFor(() -> rowTexts(list()).contains("Popular Groups"));
    }

    private void openLeaderboard(World.User user) throws Exception {
        openGroups(user);
        click(list(), "Sluggers Den");
        // Both callers set up a two-member Sluggers Den, so two rows mean every standing has
        // arrived.
        waitFor(() -> standings().size() == 2);
    }

    private void enterPassword(ListView results, String password) throws Exception {
        row(results, "Sluggers Den").findViewById(R.id.editJoinButton).performClick();
        // A private group's join button opens a password prompt, whose view is the EditText filled
        // below.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for a shown message dialog, closes it and returns its message. */
    private static String dialog() throws Exception {
        // Only a dialog without a custom view counts, so a password prompt that is still the
        // latest dialog is not taken for a message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() == null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for it to close so that the next dialog() call does not read the same dialog
        // again.
        waitFor(() -> !dialog.isShowing());
        return message;
    }

    private List<String> standings() throws Exception {
        // Reads the user names from the board's btslist rows, in their on-screen order.
        return userNames((ListView) fragmentView(GroupsGroupLeaderboardFragment.class).findViewById(R.id.btslist));
    }

    private String ownRow(int id) throws Exception {
        // my_standing is the viewer's own row, kept apart from the list.
        return text(fragmentView(GroupsGroupLeaderboardFragment.class).findViewById(R.id.my_standing), id);
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.groupsFragmentContainer);
    }

    private View fragmentView(Class<? extends Fragment> type) throws Exception {
        return shown(activity, R.id.groupsFragmentContainer, type).getView();
    }

    private ListView list() throws Exception {
        return (ListView) fragmentView(GroupsListFragment.class).findViewById(R.id.groupList);
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }
}
