/*
 * Exercises requests that DataRequestBuilder looks up by config name, and the cookie handling of
 * DataFetcherX, against a service whose state World holds. One test covers a synchronous fetch,
 * the saved copy and the app's raw copy, the memory cache with a forced refresh, an asynchronous
 * fetch whose callback runs on a given Handler, a URL overload and an unknown name. The other
 * signs in through IdentityManager so the service sets cookies, then reloads the persistent cookie
 * store as a restart would and checks the cookies remain until HttpCookieHelper removes them.
 */
package com.brivovex.mobile.android.lib.bamnet_services.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivovex.mobile.android.fantasy.bts.AppTest;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.identity.IdentityManager;
import com.brivovex.mobile.android.lib.bamnet_services.identity.UserCredentials;
import com.brivovex.mobile.android.lib.bamnet_services.util.HttpCookieHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.World;

/** Requests by config name (sync, async, local, raw, cache, URL overload) and persistent cookies. */
public class DataRequestsTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new dataconfigOverride request on each call with a cache expiry of 60, so two
     * unforced calls in a row are answered from memory; String.valueOf and trim turn the result
     * into comparable text.
     */
    private static String overrides(boolean forceRefresh) throws Exception {
        DataRequest request = DataRequestBuilder.request("dataconfigOverride").withUrlParam("version", "1");
        request.setCacheExpireTime(60);
        if (forceRefresh) {
            request.forceRefresh();
        }
        return String.valueOf(request.fetchSync()).trim();
    }

    @Test
    public void fetchesByConfigName() throws Exception {
        // The message stored under the key welcome comes back at the path welcome.en in the
        // servermessage JSON.
        World.get().messages.put("welcome", "Play ball");
        assertEquals("Play ball", ((EZJSONObject) DataRequestBuilder.request("servermessage").withUrlParam("version", "1").fetchSync()).pathString("welcome.en"));
        // persisted internally by the fetch, and the app's own copy in res/raw
        assertEquals("Play ball", ((EZJSONObject) DataRequestBuilder.request("servermessage").fetchLocal(app)).pathString("welcome.en"));
        assertEquals("Bats: L", ((EZJSONObject) DataRequestBuilder.request("servermessage").fetchRaw(app)).pathString("batting_hand_left.en"));

        // the memory cache answers until a refresh is forced
        World.get().dataConfigOverrides = "{\"a\":1}";
        assertEquals("{\"a\":1}", overrides(false));
        // Trace: the first call fetched {"a":1}; World now holds {"a":2}, yet the unforced call
        // still gives {"a":1} from the cache, and only the forced call returns {"a":2}.
        World.get().dataConfigOverrides = "{\"a\":2}";
        assertEquals("{\"a\":1}", overrides(false));
        assertEquals("{\"a\":2}", overrides(true));

        // async: the callback runs on the handler's thread
        AtomicReference<Object> answer = new AtomicReference<>();
        OnResponse callback = new OnResponse() {
            @Override
            public void success(Object result, Map<?, ?> params) {
                // The result is stored only when the callback runs on the main looper; otherwise a
                // marker string is stored, and the cast below then fails the test.
                answer.set(Looper.myLooper() == Looper.getMainLooper() ? result : "off the main thread");
            }

            @Override
            public void failure(Exception e, Map<?, ?> params) {
                answer.set(e);
            }
        };
        // The Handler on the main looper is where OnResponse is expected to deliver the outcome.
        callback.setHandler(new Handler(Looper.getMainLooper()));
        DataRequestBuilder.request("servermessage").withUrlParam("version", "1").forceRefresh().setCallback(callback).fetchAsync();
        // waitFor polls until the callback sets answer; a failure also sets it, to the exception,
        // which then fails the cast.
        waitFor(() -> answer.get() != null);
        assertEquals("Play ball", ((EZJSONObject) answer.get()).pathString("welcome.en"));

        // a URL overload sends the template's requests elsewhere; an unknown name gives no request
        DataRequestFactory.overloadURL("servermessage", "http://localhost:8089/bts/extras?version=$[version]");
        assertTrue(((EZJSONObject) DataRequestBuilder.request("servermessage").withUrlParam("version", "1").fetchSync()).has("extras"));
        // request returns null for a name that has no config entry, instead of throwing.
        assertNull(DataRequestBuilder.request("no_such_request"));
    }

    @Test
    public void cookiesSurviveARestartUntilCleared() throws Exception {
        World.User ann = World.get().addUser("ann@example.com", "secret1");
        // Clearing all identities first means the sign-in below starts from nothing, and it is
        // that sign-in whose cookies are checked.
        IdentityManager.getInstance().clearAllIdentities();
        IdentityManager.getInstance().getUserIdentityFromService(new UserCredentials("ann@example.com", "secret1"));

        DataFetcherX.usePersistentCookieStore(app); // what BTSApplication.onCreate does at a restart
        // The cookies named ipid and fprt must carry ann's ipid and fingerprint as World holds
        // them.
        assertEquals(ann.ipid, DataFetcherX.getCookie("ipid"));
        assertEquals(ann.fingerprint, DataFetcherX.getCookie("fprt"));
        // CookieManager.get gives the headers to send for that URI; its Cookie entry must include
        // ann's ipid.
        Map<String, ?> sent = DataFetcherX.getCookieManager().get(new URI("http://localhost:8089/bts/picks"), Collections.emptyMap());
        assertTrue(String.valueOf(sent.get("Cookie")).contains("ipid=" + ann.ipid));

        HttpCookieHelper.getInstance().removeAllCookies(); // sign out
        // Reloading after the removal shows removeAllCookies emptied the persisted store too, not
        // only the cookies in memory.
        DataFetcherX.usePersistentCookieStore(app);
        assertNull(DataFetcherX.getCookie("ipid"));
    }
}
