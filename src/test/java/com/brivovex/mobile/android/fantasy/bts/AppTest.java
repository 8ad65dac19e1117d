package com.brivovex.mobile.android.fantasy.bts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.actionbar.NavigationListItem;
import com.brivovex.mobile.android.fantasy.bts.activity.MyPickActivity;
import com.brivovex.mobile.android.fantasy.bts.activity.SplashScreenActivity;
import com.brivovex.mobile.android.fantasy.bts.model.CurrentStandingModel;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.ProfileManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserCredentials;
import com.playhaven.android.PlayHaven;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.PicksRoutes;
import standin.StandInServer;
import standin.World;

/**
 * Base of the job tests: the real BTSApplication under Robolectric, against the server stand-in
 * started in-process (once per sandbox) on the port the app's request configs name; and the ways
 * to the screens the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        if (server == null) {
            server = new StandInServer().start(StandInServer.DEFAULT_PORT);
        }
        World.reset();
        // singletons outlive the application between tests in one sandbox
        IdentityManager.getInstance().clearAllIdentities();
        // the first ProgressBar built from an activity's resources fails to load its drawable
        // under Robolectric; one built from the application first caches it
        new ProgressBar(RuntimeEnvironment.getApplication());
    }

    /** The next test's app start records its PlayHaven requests on an empty list. */
    @After
    public void clearPlayHaven() {
        PlayHaven.clear();
    }

    /** Runs the main looper and waits (background tasks, network) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    // ---- players and the way to the screens ----

    /** A player with picks on the final days before today, oldest first: the hits of 4 at-bats each. */
    public static World.User player(String nickname, int... hits) {
        World.User user = World.get().addUser(nickname.toLowerCase() + "@example.com", "secret");
        user.nickname = nickname;
        for (int i = 0; i < hits.length; i++) {
            String day = LocalDate.parse(World.today()).minusDays(hits.length - i).toString();
            World.Pick pick = PicksRoutes.seedPick(user.ipid, day, i);
            pick.hits = hits[i];
            pick.atBats = 4;
        }
        return user;
    }

    /** Signs the player in (the profile cached by an earlier player is dropped first). */
    public static void signIn(World.User user) throws Exception {
        ProfileManager.getInstance().clearProfile();
        IdentityManager.getInstance().setPrimaryIdentity(IdentityManager.getInstance()
                .getUserIdentityFromService(new UserCredentials(user.email, user.password)));
    }

    /** The app's start with the player signed in: the splash screen opens My Picks. */
    public static MyPickActivity startSignedIn(World.User user) throws Exception {
        signIn(user);
        return next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), MyPickActivity.class);
    }

    /** The activity the given one started next, of this type, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** My Picks' action-bar drop-down, its entry for the screen tapped; gives that screen, shown. */
    public static <T extends Activity> T openFromActionBar(MyPickActivity myPicks, Class<T> screen) throws Exception {
        waitFor(myPicks::isNavigation); // the drop-down has synced to My Picks
        Spinner navigation = find(myPicks.getWindow().getDecorView(), Spinner.class);
        // Robolectric's spinner calls its listener again on the selection the listener makes: the
        // test calls it once, as a tap on the entry would
        AdapterView.OnItemSelectedListener listener = navigation.getOnItemSelectedListener();
        navigation.setOnItemSelectedListener(null);
        for (int i = 0; i < navigation.getCount(); i++) {
            if (((NavigationListItem) navigation.getItemAtPosition(i)).getTargetClass() == screen) {
                listener.onItemSelected(navigation, null, i, navigation.getItemIdAtPosition(i));
            }
        }
        return next(myPicks, screen);
    }

    /** The fragment shown in the activity's container, once it is of this type and has its view. */
    public static Fragment shown(FragmentActivity activity, int container, Class<? extends Fragment> type) throws Exception {
        waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(container))
                && activity.getSupportFragmentManager().findFragmentById(container).getView() != null);
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** The pager's page, shown. */
    public static Fragment page(ViewPager pager, int position) throws Exception {
        pager.setCurrentItem(position);
        Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> fragment.getView() != null);
        return fragment;
    }

    // ---- views and texts ----

    public static <T extends View> T find(View view, Class<T> type) {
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

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible texts of the view and the views in it. */
    public static List<String> texts(View view) {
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

    /** The fragment's list (R.id.btslist). */
    public static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.btslist);
    }

    /** The rows as the list's adapter builds them. */
    public static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    public static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.addAll(texts(row));
        }
        return texts;
    }

    public static View row(ListView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + rowTexts(list));
    }

    /** Taps the row that shows the text. */
    public static void click(ListView list, String text) throws Exception {
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (texts(rows.get(i)).contains(text)) {
                list.performItemClick(rows.get(i), i, list.getAdapter().getItemId(i));
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rowTexts(list));
    }

    /** The player names of a standings list. */
    public static List<String> userNames(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((CurrentStandingModel) adapter.getItem(i)).getUserName());
        }
        return names;
    }
}
