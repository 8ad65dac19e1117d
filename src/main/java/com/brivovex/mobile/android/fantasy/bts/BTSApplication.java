/*
 * Application subclass that sets up process-wide services at launch and offers static helpers over
 * a private "BTSPreferences" file. onCreate stores the singleton and registers the context and
 * request factory. It then enables persistent cookies, builds the Dagger graph, creates the push
 * channel model and starts the SDKs, in that order. The static preference helpers and the channel
 * model read through getInstance, so they need onCreate to have run first. The push service reads
 * the three event flags stored here to decide which events the single BTS channel subscribes to.
 */
package com.brivovex.mobile.android.fantasy.bts;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.adobe.mobile.Config;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.DaggerInjector;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.ApiModule;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.ApplicationModule;
import com.brivovex.mobile.android.fantasy.bts.core.dagger.modules.NetworkModule;
import com.brivovex.mobile.android.fantasy.bts.util.ExtrasHelper;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataFetcherX;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.util.BamnetCrypto;
import com.brivovex.mobile.android.lib.bamnet_services.util.ContextProvider;
import com.brivovex.mobile.android.lib.bamnet_services.util.DeviceHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.EnvironmentConfiguration;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.pushservice.model.ChannelEventModel;
import com.flurry.android.FlurryAgent;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.req.OpenRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BTSApplication extends MultiDexApplication {
    private static final String TAG = "BTSApplication";
    public static final String BTS_CHANNEL_NAME = "channel.bts";
    public static final String BTS_EVENT_SCORED = "bts.final.game.scored";
    public static final String BTS_EVENT_REMINDER = "bts.reminder";
    public static final String BTS_EVENT_PROMOTIONS = "bts.news.promotions";
    /**
     * Set in onCreate; every static helper below reads it, so they can only be used once the
     * application has been created.
     */
    private static BTSApplication instance;
    /**
     * Shared push channel model, created by startChannelSetup and changed in place by
     * getBTSChannelEventModel each time it is read.
     */
    private static ChannelEventModel channelEventModel;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any other step so that code run later in onCreate, or by services
        // started afterwards, can reach the app through getInstance.
        instance = this;
        ContextProvider.setContext(this);

        DataRequestFactory.setDataRequestFactory(new DataRequestFactory(this, new EnvironmentConfiguration(this)));

        // Cookies set by responses are kept across launches; isCookiePresent reads them back from
        // this same DataFetcherX store.
        DataFetcherX.usePersistentCookieStore(this);

        setupDagger();

        // Must run before anything calls getBTSChannelEventModel or getChannelSet, since it
        // creates the channel model those methods change.
        startChannelSetup();

        startFlurry();

        startAdobe();

        startPlayHaven();
    }

    public static BTSApplication getInstance() {
        return instance;
    }

    public static void setInstance(BTSApplication instance) {
        BTSApplication.instance = instance;
    }

    /**
     * Each setter writes one boolean key to "BTSPreferences" with commit, so the value is on disk
     * when the call returns.
     */
    public static void setShowDoubleDown(boolean isShowDDMsg) {
        BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE).edit().putBoolean("showDoubleDownMsg", isShowDDMsg).commit();
    }

    public static boolean isShowDoubleDoubleDown() {
        // Defaults to true, so the message shows until something stores false.
        boolean showDoubleDown = BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE).getBoolean("showDoubleDownMsg", true);
        return showDoubleDown;
    }

    public static void setPushNotifications(boolean isPushOn) {
        BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE).edit().putBoolean("isPushOn", isPushOn).commit();
    }

    public static boolean isPushNotificationsOn() {
        // Defaults to false: push counts as off until a successful subscribe reply stores true.
        boolean response = BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE).getBoolean("isPushOn", false);
        return response;
    }

    public static void setFirstTimeStartUp(boolean isFirstTimeStartUp) {
        BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE).edit().putBoolean("isFirstTimeStartUp", isFirstTimeStartUp).commit();
    }

    public static boolean isFirstTimeStartup() {
        // Defaults to true until setFirstTimeStartUp(false) is stored.
        boolean response = BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE).getBoolean("isFirstTimeStartUp", true);
        return response;
    }

    public static boolean setFBUserId(String fbId) {
        SharedPreferences prefs = BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Returns the result of commit, so false means the write did not reach storage.
        return editor.putString("fbUserId", fbId).commit();
    }

    public static String getFBUserId() {
        SharedPreferences prefs = BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE);
        return prefs.getString("fbUserId", null);
    }

    public static boolean clearFBUserId() {
        SharedPreferences prefs = BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // SharedPreferences treats a null string value as removing the key, so afterwards
        // getFBUserId returns null and isFBConnected returns false.
        return editor.putString("fbUserId", null).commit();
    }

    public static boolean isFBConnected(){
        SharedPreferences prefs = BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE);
        // The "-1" default stands for no stored id; connected means a stored id other than "-1",
        // compared ignoring case. Example: after clearFBUserId the key is gone, the default "-1"
        // comes back and the method returns false.
        String fbId = prefs.getString("fbUserId", "-1");
        if (fbId != null && !fbId.equalsIgnoreCase("-1")) {
            return true;
        }

        return false;
    }

    public static String getAPIKEY() {
        return BTSApplication.getInstance().getResources().getString(R.string.push_mlb_apikey);
    }

    public static String getSENDERID() {
        return BTSApplication.getInstance().getResources().getString(R.string.push_senderid);
    }

    public static String getCAMPAIGNCODE() {
        return BTSApplication.getInstance().getResources().getString(R.string.push_campaign_code);
    }

    public static boolean addEvent(String event) {
        // The event name itself is the preference key, set to true; the method returns true
        // whatever commit reports.
        BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE).edit().putBoolean(event, true).commit();
        return true;
    }

    public static boolean removeEvent(String event) {
        // Stores false rather than removing the key; getBTSChannelEventModel treats false and
        // absent alike.
        BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE).edit().putBoolean(event, false).commit();
        return true;
    }

    public static ChannelEventModel getBTSChannelEventModel() {
        // Syncs the shared model's event set with the three stored flags: a true flag adds its
        // event, a false or missing one removes it. Example: with only "bts.reminder" stored true,
        // the set ends up holding just that event, whatever it held before. The model is changed
        // in place and returned, so earlier holders see the change too.
        SharedPreferences prefs = BTSApplication.getInstance().getSharedPreferences("BTSPreferences", Context.MODE_PRIVATE);
        if (prefs.getBoolean(BTSApplication.BTS_EVENT_SCORED, false) == false) {
            BTSApplication.channelEventModel.getEventSet().remove(BTSApplication.BTS_EVENT_SCORED);
        } else {
            BTSApplication.channelEventModel.getEventSet().add(BTSApplication.BTS_EVENT_SCORED);
        }

        if (prefs.getBoolean(BTSApplication.BTS_EVENT_REMINDER, false) == false) {
            BTSApplication.channelEventModel.getEventSet().remove(BTSApplication.BTS_EVENT_REMINDER);
        } else {
            BTSApplication.channelEventModel.getEventSet().add(BTSApplication.BTS_EVENT_REMINDER);
        }

        if (prefs.getBoolean(BTSApplication.BTS_EVENT_PROMOTIONS, false) == false) {
            BTSApplication.channelEventModel.getEventSet().remove(BTSApplication.BTS_EVENT_PROMOTIONS);
        } else {
            BTSApplication.channelEventModel.getEventSet().add(BTSApplication.BTS_EVENT_PROMOTIONS);
        }

        return BTSApplication.channelEventModel;
    }

    public static Set<ChannelEventModel> getChannelSet() {
        // Wraps the refreshed BTS model in a new one-element set, the form the push service's
        // subscribe call takes.
        Set<ChannelEventModel> eventModelSet = new HashSet<ChannelEventModel>();
        eventModelSet.add(BTSApplication.getBTSChannelEventModel());
        return eventModelSet;
    }

    public String getVersionString() {
        // Starts from the version string resource and replaces it with the installed package's
        // versionName; if the package lookup throws, the resource value is kept. Either way the
        // prefix resource is prepended.
        String versionName = this.getResources().getString(R.string.version);
        String versionprefix = this.getString(R.string.versionprefix);

        try {
            PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName =  pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionprefix + versionName;
    }

    /**
     *
     * @return true if the app is running in the foreground
     */
    public boolean isAppForeground(){
        // True only when some process has foreground importance and its process name equals this
        // package name; processes at any other importance do not count.
        ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo proc : procs)
        {
            if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                LogHelper.d("Foreground App", proc.processName);
                if (this.getPackageName().equals(proc.processName)) {
                    LogHelper.d(TAG, "app is in foreground....");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *
     * @return true if the app is running.
     */
    public boolean isAppRunning(){

        // Unlike isAppForeground, any running process named after the build's application id
        // counts, whatever its importance; the loop stops at the first match.
        ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        boolean appRunning = false;
        for (int i = 0; i < pids.size(); i++) {
            LogHelper.i(TAG, "Process name = " + pids.get(i).processName);
            // Check to see if app process name exists.
            if (pids.get(i).processName.equals(BuildConfig.APPLICATION_ID)) {
                appRunning = true;
                break;
            }
        }
        return appRunning;
    }
    /**
     * @param cookieName - The name of the cookie to check for
     * @return True if found, false otherwise
     */
    public boolean isCookiePresent(String cookieName){
        // A non-null result from the persistent cookie store counts as present; the cookie's value
        // is not checked.
        Object cookie = DataFetcherX.getCookie(cookieName);
        boolean isCookiePresent = false;
        if (cookie != null){
            LogHelper.i(TAG, "Cookie " + cookieName + " found");
            isCookiePresent = true;
        }
        return isCookiePresent;
    }

    public String getStartOfDay() {
        return ExtrasHelper.getCachedStartOfDay(this);
    }

    public String getTrackingSuite() {
        return getString(R.string.trackingSuite);
    }

    /**
     * Reads the default preferences file, not the "BTSPreferences" file that the other helpers
     * use.
     */
    public static SharedPreferences getDefaultSharedPreference(){
        return PreferenceManager.getDefaultSharedPreferences(BTSApplication.getInstance());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files are installed here, before onCreate runs and loads classes from
        // them.
        installMultiDex();
    }

    protected void setupDagger(){
        DaggerInjector injector = DaggerInjector.getInstance();
        // Builds the component with the application, a network module for the lookup host from
        // resources, and the API module, then injects this application; the DaggerInjector
        // singleton keeps the component.
        injector.onApplicationCreated(new ApplicationModule(this),
                new NetworkModule(getString(R.string.fantasy_lookup_hostname)),
                new ApiModule());
        injector.getComponent().inject(this);
    }

    protected void installMultiDex(){
        MultiDex.install(this);
    }

    protected void startChannelSetup(){
        channelEventModel = new ChannelEventModel(BTS_CHANNEL_NAME);
        // Seeds BamnetCrypto with the device id followed by the package name, so the seed differs
        // per device and per app.
        BamnetCrypto.setSeed(DeviceHelper.getAndroidDeviceId() + this.getPackageName());
    }

    protected void startFlurry() {
        // SDK logging is turned off before init with the key from resources.
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, getString(R.string.flurry_api_key));
    }

    protected void startAdobe(){
        Config.setContext(getApplicationContext());
    }

    protected void startPlayHaven(){
        try {
            // Configured from the token and secret resource ids, then an open request is sent; a
            // PlayHavenException is only logged, so onCreate still completes.
            PlayHaven.configure(this, R.string.playhaven_token, R.string.playhaven_secret);
            new OpenRequest().send(this);
        } catch (PlayHavenException e) {
            LogHelper.e(TAG, "PlayHaven exception was thrown");
        }
    }
}
