/*
 * Keeps HTTP cookies in an in-memory store taken from java.net.CookieManager and mirrors them into
 * a private SharedPreferences file so they can be restored later. Each cookie is saved as Gson
 * JSON under a key built from its name, and a comma-joined list of those keys is saved separately.
 * The constructor reads that list back and refills the memory store. Lookups go straight to the
 * memory store, add writes to both, and removeAll clears both.
 */
package com.brivovex.mobile.android.lib.bamnet_services.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Persists cookies in SharedPref
 */
public class PersistentCookieStore implements CookieStore {

    /**
     * SharedPref file name
     */
    private static final String PREFS_NAME = PersistentCookieStore.class
            .getName();

    /**
     * Prefix joined to the cookie name to form its preference key, e.g. a cookie named "session"
     * is stored under "cookie_key_session".
     */
    private static final String PREF_COOKIE_KEY = "cookie_key_";
    /**
     * Preference entry holding all cookie keys joined by commas; the constructor reads it and
     * saveCookieKeys rewrites it.
     */
    private static final String PREF_COOKIE_KEY_LIST = "cookie_keys";
    private static final String PREF_DEFAULT_STRING = "";

    private Context mContext;
    private CookieStore mStore;
    private Set<String> keys;

    /**
     * 
     * Creates new instance
     * 
     * @param context 
     */
    public PersistentCookieStore(final Context context) {
        mContext = context.getApplicationContext();
        mStore = new CookieManager().getCookieStore();

        final String cookieKeys = getCookieKeys();
        if (cookieKeys.isEmpty()) {
            keys = new HashSet<>();
        } else {
            // Splits the saved list, e.g. "cookie_key_a,cookie_key_b" becomes two keys; the
            // HashSet drops duplicates.
            keys = new HashSet<>(Arrays.asList(cookieKeys.split(",")));
        }
        for (final String key : keys) {
            final String jsonCookieString = getJsonCookieString(key);
            if (!jsonCookieString.equals("")) {

                final Gson gson = new Gson();
                final HttpCookie cookie = gson.fromJson(jsonCookieString,
                        HttpCookie.class);
                // Restored cookies are filed under a URI built from their domain, not under the
                // URI they were first received for.
                mStore.add(URI.create(cookie.getDomain()), cookie);
            }
        }
    }

    @Override
    public void add(final URI uri, final HttpCookie cookie) {
        final String key = PREF_COOKIE_KEY + cookie.getName();
        // A cookie with an empty name gives a key equal to the bare prefix; it is still saved
        // below but never listed, so the constructor does not reload it.
        if (!key.equalsIgnoreCase(PREF_COOKIE_KEY)) {
            if (!keys.contains(key)) {
                keys.add(key);
                // The list is rewritten only when a new name appears; a cookie that reuses a name
                // overwrites its stored JSON under the same key.
                saveCookieKeys();
            }
        }
        saveCookie(key, cookie);
        mStore.add(URI.create(cookie.getDomain()), cookie);
    }

    @Override
    public List<HttpCookie> get(final URI uri) {
        return mStore.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public boolean remove(final URI uri, final HttpCookie cookie) {
        // Only the memory store changes here; the saved preference entry and the key list stay as
        // they are.
        return mStore.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        keys.clear();
        // Clearing the whole preference file drops both the cookie JSON entries and the key list,
        // matching the cleared key set.
        getPrefs().edit().clear().apply();
        return mStore.removeAll();
    }

    /**
     * 
     * Gets the String of keys for cookies.
     * 
     * @return String
     */
    private String getCookieKeys() {
        return getPrefs().getString(PREF_COOKIE_KEY_LIST, PREF_DEFAULT_STRING);
    }

    private void saveCookieKeys() {
        // save the set
        final StringBuilder sb = new StringBuilder();
        for (final String key : keys) {
            sb.append(key);
            sb.append(",");
        }
        // Drops the trailing comma; keys is never empty at this point because the only caller runs
        // right after adding a key.
        sb.deleteCharAt(sb.length() - 1); // remove last comma

        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(PREF_COOKIE_KEY_LIST, sb.toString());
        editor.apply();
    }

    /**
     * 
     * Gets the specific json string value via passed in key.
     * 
     * @param key
     * @return specific json string value
     */
    private String getJsonCookieString(final String key) {
        return getPrefs().getString(key, PREF_DEFAULT_STRING);
    }

    private void saveCookie(final String key, final HttpCookie cookie) {
        // save actual cookie
        final Gson gson = new Gson();
        final String gsonCookie = gson.toJson(cookie);

        // save cookie
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, gsonCookie);
        editor.apply();
    }

    private SharedPreferences getPrefs() {
        // Every read and write opens the same file named after this class, through the application
        // context kept by the constructor.
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

}
