/*
 * Reads and refreshes the server extras configuration document for the current app version string.
 * Refreshes go through DataRequestBuilder with forceRefresh and asynchronous callbacks. On success
 * they send BROADCAST_EXTRASLOAD app-wide; on failure they reschedule themselves on ThreadHelper's
 * scheduler while the static _fetchAttempts counter, shared by both refresh paths, stays under a
 * limit, so a run of one path changes the retries the other has left. The reader methods load the
 * stored copy synchronously, pull one node by path and return null or a default instead of
 * throwing; several fall back to the raw copy when the local read throws. overloadExtras changes
 * the extras URL and reports progress through toasts posted on a caller's Handler.
 */
package com.brivovex.mobile.android.fantasy.bts.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.model.MulliganModel;
import com.brivovex.mobile.android.fantasy.bts.model.SponsorPrimaryColorModel;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestBuilder;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestFactory;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.brivovex.mobile.android.lib.bamnet_services.util.ThreadHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtrasHelper {

	private static final String TAG = ExtrasHelper.class.getSimpleName();

	/**
	 * Returned by getCachedStartOfDay whenever no start-of-day value could be read.
	 */
	private static final String START_OF_DAY_DEFAULT = "10:00:00";

	// broadcast that extras have been successfully loaded
	public final static String BROADCAST_EXTRASLOAD = "com.brivovex.mobile.android.gameday.EXTRASLOAD";

	// number of attempts
	private static int _fetchAttempts = 0;

	/**
	 * Fetches the extras from the network, but only while the app is in the foreground.
	 */
	public static Runnable _lazyLoadExtrasRunnable = new Runnable() {
		public void run() {
			LogHelper.d(TAG, "Loading extras....");
			// Retries scheduled from fetchExtras' failure callback also pass this check, so a
			// failure while the app is in the background ends the retry chain with no further
			// request or callback.
			if (BTSApplication.getInstance().isAppForeground()) {
				LogHelper.d(TAG, "making network call....");
				fetchExtras();
			}
		}
	};

	/**
	 * Forces an asynchronous refresh of the extras for the current app version,
	 * broadcasting on success and retrying on failure.
	 */
	public static void fetchExtras() {

		// Failure reschedules _lazyLoadExtrasRunnable rather than calling fetchExtras directly, so
		// every retry goes through the foreground check again.
		OnResponse extrasDataOnResponseCallBack = new OnResponse() {

			@Override
			public void success(Object result, Map<?, ?> params) {

				LogHelper.d(TAG, "onSomething: loaded extras");

				// Resetting here gives the next run of failures the full set of retries.
				_fetchAttempts = 0;
				sendBroadcast();
			}

			@Override
			public void failure(Exception e, Map<?, ?> params) {

				// five attempts...
				if (_fetchAttempts < 5) {
					// The count runs from 1 to 5 and the delay is 2 * count seconds, so retries
					// wait 2, 4, 6, 8 and 10 seconds; the sixth consecutive failure finds the
					// count at 5 and stops with no notice.
					_fetchAttempts++;

					// use linear backoff to increase chance of success
					ThreadHelper.getScheduler().schedule(_lazyLoadExtrasRunnable, 2*_fetchAttempts, TimeUnit.SECONDS);
				}
			}
		};

		// Uses the same request name and version parameter as fetchLocalExtras and fetchRawExtras,
		// but forceRefresh asks for a fresh copy instead of a cached one.
		DataRequestBuilder.request("extras")
				.withUrlParam("version", BTSApplication.getInstance().getVersionString())
				.setCallback(extrasDataOnResponseCallBack)
				.forceRefresh()
				.fetchAsync();
	}

	/**
	 * Synchronous read of the stored extras for the current version; it can throw, and callers
	 * either log and give up or fall back to fetchRawExtras.
	 */
	private static EZJSONObject fetchLocalExtras(Context applicationContext) throws Exception {
		String versionString = BTSApplication.getInstance().getVersionString();
		EZJSONObject extras = (EZJSONObject) DataRequestBuilder.request("extras").withUrlParam("version", versionString).fetchLocal(applicationContext,true);
		return extras;
	}


	/**
	 * Second source, used only when fetchLocalExtras throws; its exceptions are likewise handled
	 * by the callers.
	 */
	private static EZJSONObject fetchRawExtras(Context applicationContext) throws Exception {
		String versionString = BTSApplication.getInstance().getVersionString();
		EZJSONObject extras = (EZJSONObject) DataRequestBuilder.request("extras").withUrlParam("version", versionString).fetchRaw(applicationContext);
		return extras;
	}

	/**
	 * Returns the __text__ of extras.extrasRefreshTime, or null when extras are absent or the
	 * lookup throws; a node without __text__ gives an empty string from optString.
	 */
	public static String getCachedExtrasRefreshTime(Context applicationContext) {
		String ret = null;

		try {
			EZJSONObject extras = fetchLocalExtras(applicationContext);
			if (extras != null)
				ret = extras.pathObject("extras.extrasRefreshTime").optString("__text__");
		} catch (Exception e) {
			LogHelper.e(applicationContext.getClass().getName(),
					"Error getting server extras from cache.", e);
		}

		return ret;
	}

	/**
	 * Returns the announcements node or null; a node of another type makes the cast throw, which
	 * is caught and logged, leaving null.
	 */
	public static JSONObject getCachedServerAnnouncements(Context applicationContext) {
		JSONObject announcements = null;

		try {
			EZJSONObject extras = fetchLocalExtras(applicationContext);
			if (extras != null)
				announcements = (JSONObject) extras
						.pathObject("extras.announcements");
		} catch (Exception e) {
			LogHelper.e(TAG,
					"Error getting server extras from cache.", e);
		}

		return announcements;
	}

	/**
	 * Same pattern for the pagebanners array; the stored extras are logged first, even when null.
	 */
	public static JSONArray getCachedServerBanners(Context applicationContext) {
		JSONArray banners = null;

		try {
			EZJSONObject extras = fetchLocalExtras(applicationContext);
			LogHelper.i(TAG, "ServerBanners: " + extras);
			if (extras != null)
				banners = (JSONArray) extras
						.pathArray("extras.pagebanners");
		} catch (Exception e) {
			LogHelper.e(TAG,
					"Error getting server extras from cache.", e);
		}

		return banners;
	}

	/**
	 * Returns the extras.extra array, or null when extras are absent or the lookup throws.
	 */
	public static JSONArray getCachedServerExtras(Context applicationContext) {
		Map<String, Object> extras = new HashMap<String, Object>();
		extras.put("context", applicationContext);

		JSONArray serverExtras = null;

		try {
			EZJSONObject localExtras = fetchLocalExtras(applicationContext);
			if (localExtras != null)
				serverExtras = localExtras.pathArray("extras.extra");
		} catch (Exception e) {
			LogHelper.e(TAG,
					"Error getting server extras from cache.", e);
		}

		return serverExtras;
	}

	/**
	 * Never returns null: absent extras or any exception during the lookup leave startOfDay null,
	 * which becomes START_OF_DAY_DEFAULT. A node that exists but lacks __text__ returns "" from
	 * optString, which is kept.
	 */
	public static String getCachedStartOfDay(Context applicationContext) {
		String startOfDay = null;

		try {
			EZJSONObject extras = fetchLocalExtras(applicationContext);
			if (extras != null)
				startOfDay = ((JSONObject) extras
						.pathObject("extras.startOfDay")).optString("__text__");
		} catch (Exception e) {
			LogHelper.e(TAG,
					"Error getting server extras from cache.", e);
		}


		if (startOfDay == null)
			startOfDay = START_OF_DAY_DEFAULT;

		return startOfDay;
	}

	/**
	 * Retrieve the kill switch information from the cached extras
	 * @param applicationContext the application context
	 *
	 * @return the JSON
	 */
	public static JSONObject getCachedKillSwitch(Context applicationContext) {
		// Null when extras are absent, or when the node is not a JSONObject, because the cast
		// failure is caught and logged.
		JSONObject killSwitch = null;

		try {
			EZJSONObject extras = fetchLocalExtras(applicationContext);
			if (extras != null)
				killSwitch = (JSONObject) extras
						.pathObject("extras.killSwitch");
		} catch (Exception e) {
			LogHelper.e(TAG,
					"Error getting server extras from cache.", e);
		}

		return killSwitch;
	}

	/**
	 * Manually load this string as the new server extras file
	 * @param loadUrl remote extras file to fetch, if fetch succeeds, will broadcast extras loaded,
	 *                otherwise will retry and report the failure with a toast
	 */
	public static void overloadExtras(String loadUrl, final Handler handler) {
		// Posted before any work, so the user sees feedback even if overloadURL throws below.
		toastOnUIThread(handler, "Refreshing...");
		// Gives this manual reload a fresh retry budget; it also resets the count that a running
		// fetchExtras retry chain uses.
		_fetchAttempts = 0;

		try {

			// The returned string is used only in the success toast; if overloadURL throws, the
			// catch below reports the failure and nothing is scheduled.
			final String overloadedUrlFromFactory = DataRequestFactory.overloadURL("extras", loadUrl);

			Runnable lazyLoadRunner = new Runnable() {

				// Keeps a reference to the runnable so the failure callback can reschedule this
				// same object; inside the OnResponse, this would name the callback instead.
				final Runnable self = this;

				// Field initialisers run once when the runnable is built, so one callback instance
				// serves the first request and every retry.
				OnResponse overloadDataOnResponse = new OnResponse() {

					@Override
					public void success(Object result, Map<?, ?> params) {

						LogHelper.d(TAG, "onSomething: loaded extras");

						_fetchAttempts = 0;
						toastOnUIThread(handler, "Successfully overloaded extras. New URL: " + overloadedUrlFromFactory);
						sendBroadcast();
					}

					@Override
					public void failure(Exception e, Map<?, ?> params) {

						// three attempts...
						if (_fetchAttempts < 3) {
							// With a fixed 2-second delay and up to three retries, at most four
							// requests are made; each failure toasts, and the last one toasts that
							// it is giving up.
							_fetchAttempts++;
							toastOnUIThread(handler, "Unable to refresh extras, trying again...");

							// Unlike fetchExtras, these retries do not check whether the app is in
							// the foreground.
							ThreadHelper.getScheduler().schedule(self, 2, TimeUnit.SECONDS);
						} else {
							toastOnUIThread(handler, "Unable to refresh extras, giving up.");
						}
					}
				};

				@Override
				public void run() {

					String versionString = BTSApplication.getInstance().getVersionString();

					DataRequestBuilder.request("extras")
							.withUrlParam("version", versionString)
							.setCallback(overloadDataOnResponse)
							.forceRefresh()
							.fetchAsync();
				}
			};

			// A zero delay still runs the request on the scheduler's thread rather than on the
			// caller's.
			ThreadHelper.getScheduler().schedule(lazyLoadRunner, 0, TimeUnit.SECONDS);

		}
		catch(Exception e) {
			toastOnUIThread(handler, "Unable to refresh extras, issue with recreating extras object.");
			LogHelper.e(TAG, "Unable to refresh extras, issue with recreating extras object.", e);
		}
	}

	/**
	 * Returns the league season start date from extras, falling back to the raw extras if the local ones can't be read
	 * @param context the context used to read the extras
	 * @return the start date of league for which fantasy is playing
	 */
	public static String getCachedSeasonStart(Context context) {
		// The local read comes first, and only an exception, not a null result, triggers the raw
		// read. If both reads throw, null is returned.
		String seasonStartDate = null;
		EZJSONObject extras;
		try {
			extras = fetchLocalExtras(context);
		} catch (Exception e) {
			LogHelper.e(TAG, "Error getting server extras from local. Trying raw.", e);
            e.printStackTrace();
            try {
                extras = fetchRawExtras(context);
            } catch (Exception e1) {
                LogHelper.e(TAG, "Can't retrieve extras from raw", e);
                e1.printStackTrace();
                return seasonStartDate;
            }
		}

		// getString, unlike optString, throws when __text__ is missing; that is caught, so the
		// result is either the text or null.
		try {
			LogHelper.i(TAG, "EXTRAS: " + extras.toString());
			if (extras != null) {
                seasonStartDate = extras.pathObject("extras.startdate").getString("__text__");
            }
			if(seasonStartDate != null) {
                return seasonStartDate;
            }
		} catch (Exception e) {
			LogHelper.e(TAG, "Can't fun season start date", e);
            e.printStackTrace();
            return seasonStartDate;
		}

        LogHelper.e(TAG, "Could not find season start date");
        return seasonStartDate;
	}

	/**
	 * Returns {title, url} from extras.webview_leaderboard, with missing keys as empty strings. It
	 * returns null when no extras could be read or the lookup throws; the node is looked up twice,
	 * once per field.
	 */
	public static String[] getLeaderBoardExtra(Context context) {
		String[] leaderBoard = null;
		EZJSONObject extras;
		try {
			extras = fetchLocalExtras(context);
		} catch (Exception e) {
			LogHelper.e(TAG, "Error getting server extras from local. Trying raw.", e);
            e.printStackTrace();
            try {
                extras = fetchRawExtras(context);
            } catch (Exception e1) {
                LogHelper.e(TAG, "Can't retrieve extras from raw", e);
                e1.printStackTrace();
                return leaderBoard;
            }
		}

		if (extras != null) {
			try {
                leaderBoard = new String[]{extras.pathObject("extras.webview_leaderboard").optString("title"),
                        extras.pathObject("extras.webview_leaderboard").optString("url")};
			} catch (Exception e) {
				LogHelper.e(TAG,
						"Error getting server extras from cache.", e);
			}
		}

		return leaderBoard;
	}

	/**
	 * Same as getLeaderBoardExtra but reads extras.webview_howtoplay.
	 */
	public static String[] getHowToPlayExtra(Context context) {
		String[] leaderBoard = null;
		EZJSONObject extras;
		try {
			extras = fetchLocalExtras(context);
		} catch (Exception e) {
			LogHelper.e(TAG, "Error getting server extras from local. Trying raw.", e);
            e.printStackTrace();
            try {
                extras = fetchRawExtras(context);
            } catch (Exception e1) {
                LogHelper.e(TAG, "Can't retrieve extras from raw", e);
                e1.printStackTrace();
                return leaderBoard;
            }
		}

		if (extras != null) {
			try {
                leaderBoard = new String[]{extras.pathObject("extras.webview_howtoplay").optString("title"),
                        extras.pathObject("extras.webview_howtoplay").optString("url")};
			} catch (Exception e) {
				LogHelper.e(TAG,
						"Error getting server extras from cache.", e);
			}
		}

		return leaderBoard;
	}

	/**
	 * Same as getLeaderBoardExtra but reads extras.webview_settings.
	 */
	public static String[] getSettingsExtra(Context context) {
		String[] leaderBoard = null;
		EZJSONObject extras;
		try {
			extras = fetchLocalExtras(context);
		} catch (Exception e) {
			LogHelper.e(TAG, "Error getting server extras from local. Trying raw.", e);
            e.printStackTrace();
            try {
                extras = fetchRawExtras(context);
            } catch (Exception e1) {
                LogHelper.e(TAG, "Can't retrieve extras from raw", e);
                e1.printStackTrace();
                return leaderBoard;
            }
		}

		if (extras != null) {
			try {
                leaderBoard = new String[]{extras.pathObject("extras.webview_settings").optString("title"),
                        extras.pathObject("extras.webview_settings").optString("url")};
			} catch (Exception e) {
				LogHelper.e(TAG,
						"Error getting server extras from cache.", e);
			}
		}

		return leaderBoard;
	}

    /**
     * Returns a parsed model when the sponsor_primary_color node is non-null, otherwise null. Cast
     * or parse errors are caught and logged with the exception appended to the message text.
     */
    public static SponsorPrimaryColorModel getCachedSponsorPrimaryColorModel(Context applicationContext) {
        SponsorPrimaryColorModel sponsorModel = null;

        try {
            EZJSONObject extras = fetchLocalExtras(applicationContext);
            if (extras != null) {
                JSONObject sponsorObj = (JSONObject) extras
                        .pathObject("extras.sponsor_primary_color");
                if (sponsorObj != null) {
                    sponsorModel = SponsorPrimaryColorModel.parseSponsorPrimaryColorModel(sponsorObj);
                }

            }
        } catch (Exception e) {
            LogHelper.e(applicationContext.getClass().getName(),
                    "Error getting server extras from cache." + e);
        }

        return sponsorModel;
    }

    /**
     * Same pattern for extras.mulligan, parsed by MulliganModel.parseMulliganExtra.
     */
    public static MulliganModel getCachedMulligan(Context applicationContext) {
        MulliganModel mulligan = null;

        try {
            EZJSONObject extras = fetchLocalExtras(applicationContext);
            if (extras != null) {
                JSONObject mulliganObj = (JSONObject) extras
                        .pathObject("extras.mulligan");
                if (mulliganObj != null) {
                    mulligan = MulliganModel.parseMulliganExtra(mulliganObj);
                }
            }
        } catch (Exception e) {
            LogHelper.e(applicationContext.getClass().getName(),
                    "Error getting server extras from cache." + e);
        }

        return mulligan;
    }

    /**
     * Same local-then-raw lookup as getCachedSeasonStart, reading extras.mulliganIcon; returns its
     * __text__ or null.
     */
    public static String getCachedMulliganIcon(Context mContext) {
        String url = null;
        EZJSONObject extras;
        try {
            extras = fetchLocalExtras(mContext);
        } catch (Exception e) {
            LogHelper.e(TAG, "Error getting server extras from local. Trying raw.", e);
            e.printStackTrace();
            try {
                extras = fetchRawExtras(mContext);
            } catch (Exception e1) {
                LogHelper.e(TAG, "Can't retrieve extras from raw", e);
                e1.printStackTrace();
                return url;
            }
        }

        try {
            LogHelper.i(TAG, "EXTRAS: " + extras.toString());
            if (extras != null) {
                url = extras.pathObject("extras.mulliganIcon").getString("__text__");
            }
            if(url != null) {
                return url;
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "Can't find mulligan url", e);
            e.printStackTrace();
            return url;
        }

        LogHelper.e(TAG, "Can't find mulligan url");
        return url;
    }

    /**
     * Same local-then-raw lookup as getCachedSeasonStart, reading extras.splashLogo; returns its
     * __text__ or null.
     */
    public static String getSplashLogo(Context context) {
        String url = null;
        EZJSONObject extras;
        try {
            extras = fetchLocalExtras(context);
        } catch (Exception e) {
            LogHelper.e(TAG, "Error getting server extras from local. Trying raw.", e);
            e.printStackTrace();
            try {
                extras = fetchRawExtras(context);
            } catch (Exception e1) {
                LogHelper.e(TAG, "Can't retrieve extras from raw", e);
                e1.printStackTrace();
                return url;
            }
        }

        try {
            LogHelper.i(TAG, "EXTRAS: " + extras.toString());
            if (extras != null) {
                url = extras.pathObject("extras.splashLogo").getString("__text__");
            }
            if(url != null) {
                return url;
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "Can't find splash logo url", e);
            e.printStackTrace();
            return url;
        }

        LogHelper.e(TAG, "Can't find splash logo url");
        return url;
    }

	/**
	 * Toast needs a thread with a Looper, so the message is posted to the handler's thread. The
	 * application context is used, so the toast does not depend on any activity.
	 */
	private static void toastOnUIThread(final Handler handler, final String msg) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(BTSApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Sent after either refresh path succeeds; the intent carries only the action and no extras.
	 */
	public static void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_EXTRASLOAD);
		BTSApplication.getInstance().sendBroadcast(intent); // global broadcast, we are loading extras application wide and that's why we are app context
		LogHelper.d(TAG, "broadcast sent");
	}

}
