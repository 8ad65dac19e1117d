/*
 * Converts the picks-and-results JSON reply into model objects. parse walks the "pick_dates" array
 * and builds one PickModel per date. parseUserStreak separately reads the "user" object into a
 * UserStreakModel. For each date, parsePicks turns the "picks" array into GameModel objects, and
 * each flat pick record is read five times to fill the game, batter, pitcher, batter-team and
 * opposing-team models. Flag fields arrive as strings and are compared case-insensitively with
 * "Y", so any other value, including a missing key, becomes false. Apart from its constants the
 * class holds no fields, so nothing carries over from one call to the next.
 */
package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.BatterModel;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PickModel;
import com.brivovex.mobile.android.fantasy.bts.model.PitcherModel;
import com.brivovex.mobile.android.fantasy.bts.model.ResultModel;
import com.brivovex.mobile.android.fantasy.bts.model.TeamModel;
import com.brivovex.mobile.android.fantasy.bts.model.UserStreakModel;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless parser: each call builds fresh model objects from the JSON it is given and keeps no
 * reference to them afterwards.
 */
public class PicksAndResultsResponseParser {

	/**
	 * The only value any flag check treats as true. Because every check uses equalsIgnoreCase, "y"
	 * also counts, while "N", "", "true" or a missing key all count as false.
	 */
	private static final String YES = "Y";
	/**
	 * Used only for the game lock state, which GameModel stores as a "Y"/"N" string rather than as
	 * a boolean.
	 */
	private static final String NO = "N";

	/**
	 * Sample reply in which every date has an empty "picks" array. Passed to parse, it yields
	 * PickModels whose game model lists are null, because parsePicks returns null for an empty
	 * array. The entries run from locked "past" days with can_add_pick "N", through one unlocked
	 * "today" entry, to unlocked "future" days. The user block holds current_streak "3" and
	 * high_streak "10".
	 */
	public static final String testResponseDefault = "{\"pick_dates\":[{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-13\",\"can_add_pick\":\"N\",\"relative_to_today_et\":\"past\","
			+ "\"is_picks_locked\":\"Y\",\"is_day_locked\":\"Y\",\"picks_lock_time_et\":\"2013-05-13T22:05:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-13T22:05:00-04:00\",\"is_game_date\":\"Y\"}," + "{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-14\",\"can_add_pick\":\"N\",\"relative_to_today_et\":\"past\","
			+ "\"is_picks_locked\":\"Y\",\"is_day_locked\":\"Y\",\"picks_lock_time_et\":\"2013-05-14T22:05:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-14T22:05:00-04:00\",\"is_game_date\":\"Y\"}," + "{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-15\",\"can_add_pick\":\"N\",\"relative_to_today_et\":\"past\","
			+ "\"is_picks_locked\":\"Y\",\"is_day_locked\":\"Y\",\"picks_lock_time_et\":\"2013-05-15T22:05:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-15T22:05:00-04:00\",\"is_game_date\":\"Y\"}," + "{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-16\",\"can_add_pick\":\"N\",\"relative_to_today_et\":\"past\","
			+ "\"is_picks_locked\":\"Y\",\"is_day_locked\":\"Y\",\"picks_lock_time_et\":\"2013-05-16T22:05:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-16T22:05:00-04:00\",\"is_game_date\":\"Y\"}," + "{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-17\",\"can_add_pick\":\"N\",\"relative_to_today_et\":\"past\","
			+ "\"is_picks_locked\":\"Y\",\"is_day_locked\":\"Y\",\"picks_lock_time_et\":\"2013-05-17T22:05:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-17T22:05:00-04:00\",\"is_game_date\":\"Y\"}," + "{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-18\",\"can_add_pick\":\"Y\",\"relative_to_today_et\":\"today\","
			+ "\"is_picks_locked\":\"N\",\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-05-18T21:00:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-18T21:00:00-04:00\",\"is_game_date\":\"Y\"}," + "{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-19\",\"can_add_pick\":\"Y\",\"relative_to_today_et\":\"future\","
			+ "\"is_picks_locked\":\"N\",\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-05-19T20:00:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-19T20:00:00-04:00\",\"is_game_date\":\"Y\"}," + "{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-20\",\"can_add_pick\":\"Y\",\"relative_to_today_et\":\"future\","
			+ "\"is_picks_locked\":\"N\",\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-05-20T22:10:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-20T22:10:00-04:00\",\"is_game_date\":\"Y\"}," + "{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-21\",\"can_add_pick\":\"Y\",\"relative_to_today_et\":\"future\","
			+ "\"is_picks_locked\":\"N\",\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-05-21T22:10:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-21T22:10:00-04:00\",\"is_game_date\":\"Y\"}," + "{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-22\",\"can_add_pick\":\"Y\",\"relative_to_today_et\":\"future\","
			+ "\"is_picks_locked\":\"N\",\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-05-22T22:05:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-22T22:05:00-04:00\",\"is_game_date\":\"Y\"}," + "{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-23\",\"can_add_pick\":\"Y\",\"relative_to_today_et\":\"future\","
			+ "\"is_picks_locked\":\"N\",\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-05-23T20:05:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-23T20:05:00-04:00\",\"is_game_date\":\"Y\"}," + "{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-24\",\"can_add_pick\":\"Y\",\"relative_to_today_et\":\"future\","
			+ "\"is_picks_locked\":\"N\",\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-05-24T22:10:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-24T22:10:00-04:00\",\"is_game_date\":\"Y\"}," + "{"
			+ "\"day_result\":\"\",\"picks\":[],\"game_date\":\"2013-05-25\",\"can_add_pick\":\"Y\",\"relative_to_today_et\":\"future\","
			+ "\"is_picks_locked\":\"N\",\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-05-25T22:05:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-05-25T22:05:00-04:00\",\"is_game_date\":\"Y\"}"
			+ "],\"user\":{\"facebook_uid\":\"1000000000\",\"current_streak\":\"3\",\"high_streak\":\"10\"}}";

	/**
	 * Sample reply in which each date carries picks with nested "results" arrays, so it drives
	 * parsePicks and every per-pick parser. day_result is "SUCCESS" or "FAIL" per date. No entry
	 * has an "is_tomorrow" key, so every parsed date gets tomorrowPick false. Its second date has
	 * is_picks_locked "Y" but is_day_locked "N", which shows that the two lock flags are read
	 * independently.
	 */
	public static final String testResponseResult = "{\"pick_dates\":["
			+ "{\"day_result\":\"SUCCESS\",\"picks\":[" + "{\"opp_prob_pitcher_id\":\"407793\",\"is_scored\":\"Y\","
			+ "\"game_nbr\":\"1\",\"is_game_locked\":\"Y\",\"pick_result\":\"SUCCESS\",\"name_display_first_last\":\"Jhonny Peralta\","
			+ "\"game_time_et_display\":\"7:08 PM\",\"id\":\"94528490\",\"score_result_type\":\"SUCCESS\",\"team_name_abbrev\":\"DET\","
			+ "\"results\":["
			+ "{\"pitcher_name\":\"John Lackey\",\"description\":\"Out\",\"inning\":\"2\",\"event_id\":\"\",\"pitcher_id\":\"407793\"},"
			+ "{\"pitcher_name\":\"John Lackey\",\"description\":\"Out\",\"inning\":\"5\",\"event_id\":\"\",\"pitcher_id\":\"407793\"},"
			+ "{\"pitcher_name\":\"John Lackey\",\"description\":\"Out\",\"inning\":\"6\",\"event_id\":\"\",\"pitcher_id\":\"407793\"},"
			+ "{\"pitcher_name\":\"Andrew Bailey\",\"description\":\"Home Run\",\"inning\":\"9\",\"event_id\":\"\",\"pitcher_id\":\"457732\"}"
			+ "],\"bats\":\"R\",\"game_id\":\"2013/06/20/bosmlb-detmlb-1\",\"opp_prob_pitcher_throws\":\"R\",\"game_time_et\":\"2013-06-20T19:08:00-04:00\","
			+ "\"game_is_doubleheader\":\"N\",\"opp_prob_pitcher_is_tbd\":\"N\",\"team_file_code\":\"det\",\"score_description\":\"1-for-4\","
			+ "\"opp_prob_pitcher_name_display_last_first\":\"Lackey, John\",\"can_edit_pick\":\"N\",\"doubleheader_descriptor\":\"\","
			+ "\"game_date\":\"2013-06-20\",\"game_lock_time_et\":\"2013-06-20T19:03:00-04:00\",\"running_streak\":\"2\",\"opp_team_name_abbrev\":\"BOS\","
			+ "\"game_pk\":\"347830\",\"game_is_tbd_time\":\"N\",\"pick_lock_time_et_display\":\"8:10 PM\","
			+ "\"opp_descriptor\":\"vs Lackey (3.52)DET (Game 1)\",\"name_display_last_first\":\"Peralta, Jhonny\","
			+ "\"curr_avg\":\".303\",\"opp_prob_pitcher_curr_era\":\"3.52\","
			+ "\"opp_team_file_code\":\"bos\",\"pick_lock_time_et\":\"2013-06-20T20:10:00-04:00\",\"player_id\":\"425509\","
			+ "\"opp_prob_pitcher_name_display_first_last\":\"John Lackey\",\"team_id\":\"116\",\"opp_team_id\":\"111\"},"

			+ "{\"opp_prob_pitcher_id\":\"444857\",\"is_scored\":\"Y\",\"game_nbr\":\"1\",\"is_game_locked\":\"Y\",\"pick_result\":\"SUCCESS\","
			+ "\"name_display_first_last\":\"Yadier Molina\",\"game_time_et_display\":\"8:15 PM\",\"id\":\"94683118\","
			+ "\"score_result_type\":\"SUCCESS\",\"team_name_abbrev\":\"STL\",\"results\":[" + "{\"pitcher_name\":\"Scott Feldman\","
			+ "\"description\":\"Walk\",\"inning\":\"2\",\"event_id\":\"\",\"pitcher_id\":\"444857\"}," + "{\"pitcher_name\":\"Scott Feldman\","
			+ "\"description\":\"Walk\",\"inning\":\"3\",\"event_id\":\"\",\"pitcher_id\":\"444857\"},"
			+ "{\"pitcher_name\":\"Scott Feldman\",\"description\":\"Double\",\"inning\":\"6\",\"event_id\":\"\",\"pitcher_id\":\"444857\"},"
			+ "{\"pitcher_name\":\"Henry Rodriguez\",\"description\":\"Out\",\"inning\":\"7\",\"event_id\":\"\",\"pitcher_id\":\"469159\"}"
			+ "],\"bats\":\"R\",\"game_id\":\"2013/06/20/chnmlb-slnmlb-1\",\"opp_prob_pitcher_throws\":\"R\",\"game_time_et\":\"2013-06-20T20:15:00-04:00\","
			+ "\"game_is_doubleheader\":\"N\",\"opp_prob_pitcher_is_tbd\":\"N\",\"team_file_code\":\"sln\",\"score_description\":\"1-for-2\","
			+ "\"opp_prob_pitcher_name_display_last_first\":\"Feldman, Scott\",\"can_edit_pick\":\"N\",\"doubleheader_descriptor\":\"\","
			+ "\"game_date\":\"2013-06-20\",\"game_lock_time_et\":\"2013-06-20T20:10:00-04:00\",\"running_streak\":\"2\",\"opp_team_name_abbrev\":\"CHC\","
			+ "\"game_pk\":\"347841\",\"game_is_tbd_time\":\"N\",\"pick_lock_time_et_display\":\"8:10 PM\","
			+ "\"opp_descriptor\":\"vs Feldman (3.86)STL (Game 1)\",\"name_display_last_first\":\"Molina, Yadier\","
			+ "\"curr_avg\":\".319\",\"opp_prob_pitcher_curr_era\":\"3.86\","
			+ "\"opp_team_file_code\":\"chn\",\"pick_lock_time_et\":\"2013-06-20T20:10:00-04:00\",\"player_id\":\"425877\","
			+ "\"opp_prob_pitcher_name_display_first_last\":\"Scott Feldman\",\"team_id\":\"138\",\"opp_team_id\":\"112\"}"
			+

			"],\"game_date\":\"2013-06-20\",\"can_add_pick\":\"N\",\"relative_to_today_et\":\"future\",\"is_picks_locked\":\"N\","
			+ "\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-06-20T20:10:00-04:00\",\"day_lock_time_et\":\"2013-06-20T22:10:00-04:00\","
			+ "\"is_game_date\":\"Y\"},"

			+

			"{\"day_result\":\"FAIL\",\"picks\":[{\"opp_prob_pitcher_id\":\"543037\",\"is_scored\":\"Y\",\"game_nbr\":\"1\","
			+ "\"is_game_locked\":\"Y\",\"pick_result\":\"FAIL\",\"name_display_first_last\":\"Howie Kendrick\",\"game_time_et_display\":\"10:05 PM\","
			+ "\"id\":\"94528722\",\"score_result_type\":\"FAIL\",\"team_name_abbrev\":\"LAA\",\"results\":["
			+ "{\"pitcher_name\":\"Gerrit Cole\",\"description\":\"Out\",\"inning\":\"2\",\"event_id\":\"\",\"pitcher_id\":\"543037\"},"
			+ "{\"pitcher_name\":\"Gerrit Cole\",\"description\":\"Out\",\"inning\":\"4\",\"event_id\":\"\",\"pitcher_id\":\"543037\"},"
			+ "{\"pitcher_name\":\"Gerrit Cole\",\"description\":\"Out\",\"inning\":\"7\",\"event_id\":\"\",\"pitcher_id\":\"543037\"},"
			+ "{\"pitcher_name\":\"Jason Grilli\",\"description\":\"Out\",\"inning\":\"9\",\"event_id\":\"\",\"pitcher_id\":\"276351\"}"
			+ "],\"bats\":\"R\",\"game_id\":\"2013/06/21/pitmlb-anamlb-1\",\"opp_prob_pitcher_throws\":\"R\","
			+ "\"game_time_et\":\"2013-06-21T22:05:00-04:00\",\"game_is_doubleheader\":\"N\",\"opp_prob_pitcher_is_tbd\":\"N\","
			+ "\"team_file_code\":\"ana\",\"score_description\":\"0-for-4\",\"opp_prob_pitcher_name_display_last_first\":\"Cole, Gerrit\","
			+ "\"can_edit_pick\":\"Y\",\"doubleheader_descriptor\":\"\",\"game_date\":\"2013-06-21\",\"game_lock_time_et\":\"2013-06-21T22:00:00-04:00\","
			+ "\"running_streak\":\"0\",\"opp_team_name_abbrev\":\"PIT\",\"game_pk\":\"347850\",\"game_is_tbd_time\":\"N\","
			+ "\"pick_lock_time_et_display\":\"10:00 PM\",\"opp_descriptor\":\"vs Cole (3.22)LAA (Game 1)\",\"name_display_last_first\":\"Kendrick, Howie\","
			+ "\"curr_avg\":\".297\",\"opp_prob_pitcher_curr_era\":\"3.22\","
			+ "\"opp_team_file_code\":\"pit\",\"pick_lock_time_et\":\"2013-06-21T22:00:00-04:00\",\"player_id\":\"435062\","
			+ "\"opp_prob_pitcher_name_display_first_last\":\"Gerrit Cole\",\"team_id\":\"108\",\"opp_team_id\":\"134\"},"

			+ "{\"opp_prob_pitcher_id\":\"527054\",\"is_scored\":\"Y\",\"game_nbr\":\"1\",\"is_game_locked\":\"Y\",\"pick_result\":\"SUCCESS\","
			+ "\"name_display_first_last\":\"Jean Segura\",\"game_time_et_display\":\"8:10 PM\",\"id\":\"94683184\",\"score_result_type\":\"SUCCESS\","
			+ "\"team_name_abbrev\":\"MIL\",\"results\":[{\"pitcher_name\":\"Julio Teheran\",\"description\":\"Single\",\"inning\":\"1\",\"event_id\":\"\","
			+ "\"pitcher_id\":\"527054\"}," + "{\"pitcher_name\":\"Julio Teheran\",\"description\":\"Single\",\"inning\":\"3\",\"event_id\":\"\","
			+ "\"pitcher_id\":\"527054\"}," + "{\"pitcher_name\":\"Julio Teheran\",\"description\":\"Home Run\",\"inning\":\"5\",\"event_id\":\"\","
			+ "\"pitcher_id\":\"527054\"},"
			+ "{\"pitcher_name\":\"Cory Gearrin\",\"description\":\"Out\",\"inning\":\"7\",\"event_id\":\"\",\"pitcher_id\":\"518715\"}"
			+ "],\"bats\":\"R\",\"game_id\":\"2013/06/21/atlmlb-milmlb-1\",\"opp_prob_pitcher_throws\":\"R\",\"game_time_et\":\"2013-06-21T20:10:00-04:00\","
			+ "\"game_is_doubleheader\":\"N\",\"opp_prob_pitcher_is_tbd\":\"N\",\"team_file_code\":\"mil\",\"score_description\":\"3-for-4\","
			+ "\"opp_prob_pitcher_name_display_last_first\":\"Teheran, Julio\",\"can_edit_pick\":\"Y\",\"doubleheader_descriptor\":\"\","
			+ "\"game_date\":\"2013-06-21\",\"game_lock_time_et\":\"2013-06-21T20:05:00-04:00\",\"running_streak\":\"0\",\"opp_team_name_abbrev\":\"ATL\","
			+ "\"game_pk\":\"347854\",\"game_is_tbd_time\":\"N\",\"pick_lock_time_et_display\":\"10:00 PM\","
			+ "\"opp_descriptor\":\"vs Teheran (3.20)MIL (Game 1)\",\"name_display_last_first\":\"Segura, Jean\","
			+ "\"curr_avg\":\".294\",\"opp_prob_pitcher_curr_era\":\"3.20\","
			+ "\"opp_team_file_code\":\"atl\",\"pick_lock_time_et\":\"2013-06-21T22:00:00-04:00\",\"player_id\":\"516416\","
			+ "\"opp_prob_pitcher_name_display_first_last\":\"Julio Teheran\",\"team_id\":\"158\",\"opp_team_id\":\"144\"}"
			+

			"],\"game_date\":\"2013-06-21\",\"can_add_pick\":\"N\",\"relative_to_today_et\":\"future\",\"is_picks_locked\":\"Y\","
			+ "\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-06-21T22:00:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-06-21T22:10:00-04:00\",\"is_game_date\":\"Y\"},"

			+

			"{\"day_result\":\"FAIL\",\"picks\":[{\"opp_prob_pitcher_id\":\"218596\",\"is_scored\":\"Y\",\"game_nbr\":\"1\",\"is_game_locked\":\"Y\","
			+ "\"pick_result\":\"SUCCESS\",\"name_display_first_last\":\"Jean Segura\",\"game_time_et_display\":\"4:10 PM\",\"id\":\"94683250\","
			+ "\"score_result_type\":\"SUCCESS\",\"team_name_abbrev\":\"MIL\",\"results\":[{\"pitcher_name\":\"Tim Hudson\",\"description\":\"Out\","
			+ "\"inning\":\"1\",\"event_id\":\"\",\"pitcher_id\":\"218596\"},{\"pitcher_name\":\"Tim Hudson\",\"description\":\"Out\",\"inning\":\"3\","
			+ "\"event_id\":\"\",\"pitcher_id\":\"218596\"},{\"pitcher_name\":\"Tim Hudson\",\"description\":\"Single\",\"inning\":\"5\",\"event_id\":\"\","
			+ "\"pitcher_id\":\"218596\"},{\"pitcher_name\":\"Tim Hudson\",\"description\":\"Out\",\"inning\":\"6\",\"event_id\":\"\",\"pitcher_id\":\"218596\"}"
			+ "],\"bats\":\"R\",\"game_id\":\"2013/06/22/atlmlb-milmlb-1\","
			+ "\"opp_prob_pitcher_throws\":\"R\",\"game_time_et\":\"2013-06-22T16:10:00-04:00\",\"game_is_doubleheader\":\"N\","
			+ "\"opp_prob_pitcher_is_tbd\":\"N\",\"team_file_code\":\"mil\",\"score_description\":\"1-for-4\","
			+ "\"opp_prob_pitcher_name_display_last_first\":\"Hudson, Tim\",\"can_edit_pick\":\"Y\",\"doubleheader_descriptor\":\"\","
			+ "\"game_date\":\"2013-06-22\",\"game_lock_time_et\":\"2013-06-22T16:05:00-04:00\",\"running_streak\":\"0\",\"opp_team_name_abbrev\":\"ATL\","
			+ "\"game_pk\":\"347857\",\"game_is_tbd_time\":\"N\",\"pick_lock_time_et_display\":\"4:05 PM\","
			+ "\"opp_descriptor\":\"vs Hudson, T (3.97)MIL (Game 1)\",\"name_display_last_first\":\"Segura, Jean\","
			+ "\"curr_avg\":\".294\",\"opp_prob_pitcher_curr_era\":\"3.97\","
			+ "\"opp_team_file_code\":\"atl\",\"pick_lock_time_et\":\"2013-06-22T16:05:00-04:00\",\"player_id\":\"516416\","
			+ "\"opp_prob_pitcher_name_display_first_last\":\"Tim Hudson\",\"team_id\":\"158\",\"opp_team_id\":\"144\"},"

			+ "{\"opp_prob_pitcher_id\":\"425426\",\"is_scored\":\"Y\",\"game_nbr\":\"1\",\"is_game_locked\":\"Y\",\"pick_result\":\"FAIL\","
			+ "\"name_display_first_last\":\"Manny Machado\",\"game_time_et_display\":\"1:07 PM\",\"id\":\"94528863\","
			+ "\"score_result_type\":\"FAIL\",\"team_name_abbrev\":\"BAL\",\"results\":[" + "{\"pitcher_name\":\"Chien-Ming Wang\","
			+ "\"description\":\"Out\",\"inning\":\"1\",\"event_id\":\"\",\"pitcher_id\":\"425426\"},"
			+ "{\"pitcher_name\":\"Chien-Ming Wang\",\"description\":\"Out\",\"inning\":\"4\",\"event_id\":\"\",\"pitcher_id\":\"425426\"},"
			+ "{\"pitcher_name\":\"Chien-Ming Wang\",\"description\":\"Out\",\"inning\":\"6\",\"event_id\":\"\",\"pitcher_id\":\"425426\"},"
			+ "{\"pitcher_name\":\"Darren Oliver\",\"description\":\"Out\",\"inning\":\"8\",\"event_id\":\"\",\"pitcher_id\":\"119984\"}"
			+ "],\"bats\":\"R\",\"game_id\":\"2013/06/22/balmlb-tormlb-1\",\"opp_prob_pitcher_throws\":\"R\",\"game_time_et\":\"2013-06-22T13:07:00-04:00\","
			+ "\"game_is_doubleheader\":\"N\",\"opp_prob_pitcher_is_tbd\":\"N\",\"team_file_code\":\"bal\",\"score_description\":\"0-for-4\","
			+ "\"opp_prob_pitcher_name_display_last_first\":\"Wang, Chien-Ming\",\"can_edit_pick\":\"Y\",\"doubleheader_descriptor\":\""
			+ "\",\"game_date\":\"2013-06-22\",\"game_lock_time_et\":\"2013-06-22T13:02:00-04:00\",\"running_streak\":\"0\",\"opp_team_name_abbrev\":\"TOR\","
			+ "\"game_pk\":\"347870\",\"game_is_tbd_time\":\"N\",\"pick_lock_time_et_display\":\"4:05 PM\","
			+ "\"opp_descriptor\":\"@ BAL (Game 1)\",\"name_display_last_first\":\"Machado, Manny\","
			+ "\"curr_avg\":\".283\",\"opp_prob_pitcher_curr_era\":\"7.67\","
			+ "\"opp_team_file_code\":\"tor\",\"pick_lock_time_et\":\"2013-06-22T16:05:00-04:00\","
			+ "\"player_id\":\"592518\",\"opp_prob_pitcher_name_display_first_last\":\"Chien-Ming Wang\",\"team_id\":\"110\",\"opp_team_id\":\"141\"}"
			+

			"],\"game_date\":\"2013-06-22\",\"can_add_pick\":\"N\",\"relative_to_today_et\":\"future\",\"is_picks_locked\":\"N\","
			+ "\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-06-22T16:05:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-06-22T22:05:00-04:00\",\"is_game_date\":\"Y\"},"

			+

			"{\"day_result\":\"SUCCESS\",\"picks\":[{\"opp_prob_pitcher_id\":\"435178\",\"is_scored\":\"Y\",\"game_nbr\":\"1\",\"is_game_locked\":\"Y\","
			+ "\"pick_result\":\"SUCCESS\",\"name_display_first_last\":\"Chris Davis\",\"game_time_et_display\":\"1:07 PM\",\"id\":\"94528997\","
			+ "\"score_result_type\":\"SUCCESS\",\"team_name_abbrev\":\"BAL\",\"results\":["
			+ "{\"pitcher_name\":\"Josh Johnson\",\"description\":\"Walk\",\"inning\":\"1\",\"event_id\":\"\",\"pitcher_id\":\"435178\"},"
			+ "{\"pitcher_name\":\"Josh Johnson\",\"description\":\"Out\",\"inning\":\"4\",\"event_id\":\"\",\"pitcher_id\":\"435178\"},"
			+ "{\"pitcher_name\":\"Josh Johnson\",\"description\":\"Out\",\"inning\":\"6\",\"event_id\":\"\",\"pitcher_id\":\"435178\"},"
			+ "{\"pitcher_name\":\"Juan Perez\",\"description\":\"Single\",\"inning\":\"8\",\"event_id\":\"\",\"pitcher_id\":\"448722\"}"
			+ "],\"bats\":\"L\",\"game_id\":\"2013/06/23/balmlb-tormlb-1\",\"opp_prob_pitcher_throws\":\"R\",\"game_time_et\":\"2013-06-23T13:07:00-04:00\","
			+ "\"game_is_doubleheader\":\"N\",\"opp_prob_pitcher_is_tbd\":\"N\",\"team_file_code\":\"bal\",\"score_description\":\"1-for-3\","
			+ "\"opp_prob_pitcher_name_display_last_first\":\"Johnson, Josh\",\"can_edit_pick\":\"Y\",\"doubleheader_descriptor\":\"\","
			+ "\"game_date\":\"2013-06-23\",\"game_lock_time_et\":\"2013-06-23T13:02:00-04:00\",\"running_streak\":\"2\",\"opp_team_name_abbrev\":\"TOR\","
			+ "\"game_pk\":\"347882\",\"game_is_tbd_time\":\"N\",\"pick_lock_time_et_display\":\"1:02 PM\","
			+ "\"opp_descriptor\":\"@ BAL (Game 1)\",\"name_display_last_first\":\"Davis, Chris\",\"curr_avg\":\".286\","
			+ "\"opp_prob_pitcher_curr_era\":\"6.20\",\"opp_team_file_code\":\"tor\",\"pick_lock_time_et\":\"2013-06-23T13:02:00-04:00\","
			+ "\"player_id\":\"448801\",\"opp_prob_pitcher_name_display_first_last\":\"Josh Johnson\",\"team_id\":\"110\",\"opp_team_id\":\"141\"},"

			+ "{\"opp_prob_pitcher_id\":\"435178\",\"is_scored\":\"Y\",\"game_nbr\":\"1\",\"is_game_locked\":\"Y\",\"pick_result\":\"SUCCESS\","
			+ "\"name_display_first_last\":\"Manny Machado\",\"game_time_et_display\":\"1:07 PM\",\"id\":\"94683348\",\"score_result_type\":\"SUCCESS\","
			+ "\"team_name_abbrev\":\"BAL\",\"results\":[{\"pitcher_name\":\"Josh Johnson\",\"description\":\"Out\",\"inning\":\"1\",\"event_id\":\"\","
			+ "\"pitcher_id\":\"435178\"},{\"pitcher_name\":\"Josh Johnson\",\"description\":\"Out\",\"inning\":\"3\",\"event_id\":\"\","
			+ "\"pitcher_id\":\"435178\"},{\"pitcher_name\":\"Josh Johnson\",\"description\":\"Double\",\"inning\":\"6\",\"event_id\":\"\","
			+ "\"pitcher_id\":\"435178\"},{\"pitcher_name\":\"Aaron Loup\",\"description\":\"Single\",\"inning\":\"7\",\"event_id\":\"\","
			+ "\"pitcher_id\":\"571901\"},{\"pitcher_name\":\"Dustin McGowan\",\"description\":\"Out\","
			+ "\"inning\":\"9\",\"event_id\":\"\",\"pitcher_id\":\"430661\"}"
			+ "],\"bats\":\"R\",\"game_id\":\"2013/06/23/balmlb-tormlb-1\",\"opp_prob_pitcher_throws\":\"R\",\"game_time_et\":\"2013-06-23T13:07:00-04:00\","
			+ "\"game_is_doubleheader\":\"N\",\"opp_prob_pitcher_is_tbd\":\"N\",\"team_file_code\":\"bal\",\"score_description\":\"2-for-5\","
			+ "\"opp_prob_pitcher_name_display_last_first\":\"Johnson, Josh\",\"can_edit_pick\":\"Y\",\"doubleheader_descriptor\":\"\","
			+ "\"game_date\":\"2013-06-23\",\"game_lock_time_et\":\"2013-06-23T13:02:00-04:00\",\"running_streak\":\"2\",\"opp_team_name_abbrev\":\"TOR\","
			+ "\"game_pk\":\"347882\",\"game_is_tbd_time\":\"N\",\"pick_lock_time_et_display\":\"1:02 PM\","
			+ "\"opp_descriptor\":\"@ BAL (Game 1)\",\"name_display_last_first\":\"Machado, Manny\","
			+ "\"curr_avg\":\".283\",\"opp_prob_pitcher_curr_era\":\"6.20\","
			+ "\"opp_team_file_code\":\"tor\",\"pick_lock_time_et\":\"2013-06-23T13:02:00-04:00\","
			+ "\"player_id\":\"592518\",\"opp_prob_pitcher_name_display_first_last\":\"Josh Johnson\",\"team_id\":\"110\",\"opp_team_id\":\"141\"}"
			+

			"],\"game_date\":\"2013-06-23\",\"can_add_pick\":\"N\",\"relative_to_today_et\":\"future\",\"is_picks_locked\":\"N\","
			+ "\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-06-23T13:02:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-06-23T20:00:00-04:00\",\"is_game_date\":\"Y\"},"

			+

			"{\"day_result\":\"FAIL\",\"picks\":[{\"opp_prob_pitcher_id\":\"547943\",\"is_scored\":\"Y\",\"game_nbr\":\"1\","
			+ "\"is_game_locked\":\"Y\",\"pick_result\":\"SUCCESS\",\"name_display_first_last\":\"Marco Scutaro\","
			+ "\"game_time_et_display\":\"10:10 PM\",\"id\":\"95329528\",\"score_result_type\":\"SUCCESS\",\"team_name_abbrev\":\"SF\","
			+ "\"results\":[{\"pitcher_name\":\"Hyun-Jin Ryu\",\"description\":\"Single\",\"inning\":\"1\",\"event_id\":\"\","
			+ "\"pitcher_id\":\"547943\"},{\"pitcher_name\":\"Hyun-Jin Ryu\",\"description\":\"Out\",\"inning\":\"3\","
			+ "\"event_id\":\"\",\"pitcher_id\":\"547943\"},{\"pitcher_name\":\"Hyun-Jin Ryu\",\"description\":\"Out\",\"inning\":\"5\","
			+ "\"event_id\":\"\",\"pitcher_id\":\"547943\"},{\"pitcher_name\":\"Hyun-Jin Ryu\",\"description\":\"Out\",\"inning\":\"7\","
			+ "\"event_id\":\"\",\"pitcher_id\":\"547943\"},{\"pitcher_name\":\"Kenley Jansen\",\"description\":\"Out\",\"inning\":\"9\","
			+ "\"event_id\":\"\",\"pitcher_id\":\"445276\"}"
			+ "],\"bats\":\"R\",\"game_id\":\"2013/06/24/sfnmlb-lanmlb-1\",\"opp_prob_pitcher_throws\":\"L\",\"game_time_et\":\"2013-06-24T22:10:00-04:00\","
			+ "\"game_is_doubleheader\":\"N\",\"opp_prob_pitcher_is_tbd\":\"N\",\"team_file_code\":\"sfn\",\"score_description\":\"1-for-5\","
			+ "\"opp_prob_pitcher_name_display_last_first\":\"Ryu, Hyun-Jin\",\"can_edit_pick\":\"Y\",\"doubleheader_descriptor\":\"\","
			+ "\"game_date\":\"2013-06-24\",\"game_lock_time_et\":\"2013-06-24T22:05:00-04:00\",\"running_streak\":\"0\",\"opp_team_name_abbrev\":\"LAD\","
			+ "\"game_pk\":\"347890\",\"game_is_tbd_time\":\"N\",\"pick_lock_time_et_display\":\"10:05 PM\","
			+ "\"opp_descriptor\":\"@ SF (Game 1)\",\"name_display_last_first\":\"Scutaro, Marco\","
			+ "\"curr_avg\":\".297\",\"opp_prob_pitcher_curr_era\":\"3.00\","
			+ "\"opp_team_file_code\":\"lan\",\"pick_lock_time_et\":\"2013-06-24T22:05:00-04:00\","
			+ "\"player_id\":\"340192\",\"opp_prob_pitcher_name_display_first_last\":\"Hyun-Jin Ryu\",\"team_id\":\"137\",\"opp_team_id\":\"119\"},"

			+ "{\"opp_prob_pitcher_id\":\"434622\",\"is_scored\":\"Y\",\"game_nbr\":\"1\",\"is_game_locked\":\"Y\",\"pick_result\":\"FAIL\","
			+ "\"name_display_first_last\":\"Chris Davis\",\"game_time_et_display\":\"7:05 PM\",\"id\":\"95329160\",\"score_result_type\":\"FAIL\","
			+ "\"team_name_abbrev\":\"BAL\",\"results\":[" + "{\"pitcher_name\":\"Ubaldo Jimenez\",\"description\":\"Out\",\"inning\":\"2\",\"event_id\":\"\","
			+ "\"pitcher_id\":\"434622\"}," + "{\"pitcher_name\":\"Ubaldo Jimenez\",\"description\":\"Out\",\"inning\":\"3\",\"event_id\":\"\","
			+ "\"pitcher_id\":\"434622\"}," + "{\"pitcher_name\":\"Ubaldo Jimenez\",\"description\":\"Out\",\"inning\":\"5\",\"event_id\":\"\","
			+ "\"pitcher_id\":\"434622\"},"
			+ "{\"pitcher_name\":\"Joe Smith\",\"description\":\"Out\",\"inning\":\"8\",\"event_id\":\"\",\"pitcher_id\":\"501925\"}"
			+ "],\"bats\":\"L\",\"game_id\":\"2013/06/24/clemlb-balmlb-1\",\"opp_prob_pitcher_throws\":\"R\",\"game_time_et\":\"2013-06-24T19:05:00-04:00\","
			+ "\"game_is_doubleheader\":\"N\",\"opp_prob_pitcher_is_tbd\":\"N\",\"team_file_code\":\"bal\",\"score_description\":\"0-for-4\","
			+ "\"opp_prob_pitcher_name_display_last_first\":\"Jimenez, Ubaldo\",\"can_edit_pick\":\"Y\",\"doubleheader_descriptor\":\"\","
			+ "\"game_date\":\"2013-06-24\",\"game_lock_time_et\":\"2013-06-24T19:00:00-04:00\",\"running_streak\":\"0\",\"opp_team_name_abbrev\":\"CLE\","
			+ "\"game_pk\":\"347887\",\"game_is_tbd_time\":\"N\",\"pick_lock_time_et_display\":\"10:05 PM\","
			+ "\"opp_descriptor\":\"vs Jimenez, U (3.30)BAL (Game 1)\",\"name_display_last_first\":\"Davis, Chris\","
			+ "\"curr_avg\":\".286\",\"opp_prob_pitcher_curr_era\":\"3.30\","
			+ "\"opp_team_file_code\":\"cle\",\"pick_lock_time_et\":\"2013-06-24T22:05:00-04:00\","
			+ "\"player_id\":\"448801\",\"opp_prob_pitcher_name_display_first_last\":\"Ubaldo Jimenez\",\"team_id\":\"110\",\"opp_team_id\":\"114\"}"
			+

			"],\"game_date\":\"2013-06-24\",\"can_add_pick\":\"N\",\"relative_to_today_et\":\"future\",\"is_picks_locked\":\"N\","
			+ "\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-06-24T22:05:00-04:00\","
			+ "\"day_lock_time_et\":\"2013-06-24T22:05:00-04:00\",\"is_game_date\":\"Y\"},"

			+

			"{\"day_result\":\"SUCCESS\",\"picks\":[{\"opp_prob_pitcher_id\":\"605228\",\"is_scored\":\"Y\",\"game_nbr\":\"1\",\"is_game_locked\":\"Y\","
			+ "\"pick_result\":\"SUCCESS\",\"name_display_first_last\":\"Joe Mauer\",\"game_time_et_display\":\"7:10 PM\",\"id\":\"94683960\","
			+ "\"score_result_type\":\"SUCCESS\",\"team_name_abbrev\":\"MIN\",\"results\":["
			+ "{\"pitcher_name\":\"Jose Fernandez\",\"description\":\"Out\",\"inning\":\"1\",\"event_id\":\"\",\"pitcher_id\":\"605228\"},"
			+ "{\"pitcher_name\":\"Jose Fernandez\",\"description\":\"Out\",\"inning\":\"3\",\"event_id\":\"\",\"pitcher_id\":\"605228\"},"
			+ "{\"pitcher_name\":\"Jose Fernandez\",\"description\":\"Single\",\"inning\":\"5\",\"event_id\":\"\",\"pitcher_id\":\"605228\"},"
			+ "{\"pitcher_name\":\"Mike Dunn\",\"description\":\"Single\",\"inning\":\"8\",\"event_id\":\"\",\"pitcher_id\":\"445197\"}"
			+ "],\"bats\":\"L\",\"game_id\":\"2013/06/25/minmlb-miamlb-1\",\"opp_prob_pitcher_throws\":\"R\",\"game_time_et\":\"2013-06-25T19:10:00-04:00\","
			+ "\"game_is_doubleheader\":\"N\",\"opp_prob_pitcher_is_tbd\":\"N\",\"team_file_code\":\"min\",\"score_description\":\"2-for-4\","
			+ "\"opp_prob_pitcher_name_display_last_first\":\"Fernandez, Jose\",\"can_edit_pick\":\"Y\",\"doubleheader_descriptor\":\"\","
			+ "\"game_date\":\"2013-06-25\",\"game_lock_time_et\":\"2013-06-25T19:05:00-04:00\",\"running_streak\":\"2\",\"opp_team_name_abbrev\":\"MIA\","
			+ "\"game_pk\":\"347902\",\"game_is_tbd_time\":\"N\",\"pick_lock_time_et_display\":\"7:05 PM\","
			+ "\"opp_descriptor\":\"@ MIN (Game 1)\",\"name_display_last_first\":\"Mauer, Joe\",\"curr_avg\":\".324\",\"opp_prob_pitcher_curr_era\":\"2.19\","
			+ "\"opp_team_file_code\":\"mia\",\"pick_lock_time_et\":\"2013-06-25T19:05:00-04:00\",\"player_id\":\"408045\","
			+ "\"opp_prob_pitcher_name_display_first_last\":\"Jose Fernandez\",\"team_id\":\"142\",\"opp_team_id\":\"146\"}," + "{"

			+ "\"opp_prob_pitcher_id\":\"475416\",\"is_scored\":\"Y\",\"game_nbr\":\"1\",\"is_game_locked\":\"Y\",\"pick_result\":\"SUCCESS\",\"name_display_first_last\":\"Chris Davis\",\"game_time_et_display\":\"7:05 PM\",\"id\":\"94529327\","
			+ "\"score_result_type\":\"SUCCESS\",\"team_name_abbrev\":\"BAL\",\"results\":[" + "{\"pitcher_name\":\"Justin Masterson\",\"description\":\"Out\",\"inning\":\"2\",\"event_id\":\"\",\"pitcher_id\":\"475416\"},"
			+ "{\"pitcher_name\":\"Justin Masterson\",\"description\":\"Single\",\"inning\":\"5\",\"event_id\":\"\",\"pitcher_id\":\"475416\"}," + "{\"pitcher_name\":\"Justin Masterson\",\"description\":\"Home Run\",\"inning\":\"7\",\"event_id\":\"\",\"pitcher_id\":\"475416\"},"
			+ "{\"pitcher_name\":\"Matt Albers\",\"description\":\"Out\",\"inning\":\"8\",\"event_id\":\"\",\"pitcher_id\":\"458006\"}"
			+ "],\"bats\":\"L\",\"game_id\":\"2013/06/25/clemlb-balmlb-1\",\"opp_prob_pitcher_throws\":\"R\",\"game_time_et\":\"2013-06-25T19:05:00-04:00\",\""
			+ "game_is_doubleheader\":\"N\",\"opp_prob_pitcher_is_tbd\":\"N\",\"team_file_code\":\"bal\",\"score_description\":\"2-for-4\",\""
			+ "opp_prob_pitcher_name_display_last_first\":\"Masterson, Justin\",\"can_edit_pick\":\"Y\",\"doubleheader_descriptor\":\"\",\""
			+ "game_date\":\"2013-06-25\",\"game_lock_time_et\":\"2013-06-25T19:00:00-04:00\",\"running_streak\":\"2\",\"opp_team_name_abbrev\":\"CLE\","
			+ "\"game_pk\":\"347895\",\"game_is_tbd_time\":\"N\",\"pick_lock_time_et_display\":\"7:05 PM\","
			+ "\"opp_descriptor\":\"vs Masterson (3.45)BAL (Game 1)\",\"name_display_last_first\":\"Davis, Chris\",\""
			+ "curr_avg\":\".286\",\"opp_prob_pitcher_curr_era\":\"3.45\","
			+ "\"opp_team_file_code\":\"cle\",\"pick_lock_time_et\":\"2013-06-25T19:05:00-04:00\",\""
			+ "player_id\":\"448801\",\"opp_prob_pitcher_name_display_first_last\":\"Justin Masterson\",\"team_id\":\"110\",\"opp_team_id\":\"114\"}"
			+

			"],\""
			+ "game_date\":\"2013-06-25\",\"can_add_pick\":\"N\",\"relative_to_today_et\":\"future\",\""
			+ "is_picks_locked\":\"N\",\"is_day_locked\":\"N\",\"picks_lock_time_et\":\"2013-06-25T19:05:00-04:00\",\"day_lock_time_et\":\"2013-06-25T22:05:00-04:00\",\"is_game_date\":\"Y\"}"
			+ "],\"user\":{\"facebook_uid\":\"1000000000\",\"current_streak\":\"3\",\"high_streak\":\"10\"}}";

	/**
	 * Returns one PickModel per element of "pick_dates", in array order, and never returns null.
	 * It throws JSONException, discarding any work done so far, when an element is not an object
	 * or when a pick lacks the fields read with getString or getJSONArray further down.
	 */
	public List<PickModel> parse(EZJSONObject ezResponseObject) throws JSONException {

		// The result is checked for null below, and a null array is handled exactly like an empty
		// one.
		JSONArray pickDateArray = ezResponseObject.getJSONArray("pick_dates");
		// Stays 0 when the array is null, which sends control to the empty-list branch.
		int pickDateArrayLength = 0;

		if (null != pickDateArray) {
			pickDateArrayLength = pickDateArray.length();
		}

		List<PickModel> pickModelList;
		// Absent or empty date arrays give an empty list rather than null, so callers can iterate
		// the result without a null check.
		if (0 == pickDateArrayLength) {
			pickModelList = new ArrayList<PickModel>();
		} else {
			// Presized to the number of dates, because each loop pass adds exactly one model.
			pickModelList = new ArrayList<PickModel>(pickDateArrayLength);
			for (int pdaCount = 0; pdaCount < pickDateArrayLength; pdaCount++) {

				// getJSONObject throws JSONException if the element is not a JSON object. That
				// aborts the whole parse instead of skipping the entry.
				JSONObject jsonPickInfo = pickDateArray.getJSONObject(pdaCount);
				PickModel pickModel = new PickModel();
				// optString yields "" for a missing key. Days that have not been settled, like
				// those in testResponseDefault, get an empty day result.
				pickModel.setDayResult(jsonPickInfo.optString("day_result"));
				// optJSONArray yields null when "picks" is missing or not an array. parsePicks
				// then returns null, so the game model list is null for dates with no picks.
				pickModel.setGameModelList(parsePicks(jsonPickInfo.optJSONArray("picks")));
				pickModel.setGameDate(jsonPickInfo.optString("game_date"));

				// For example, "Y" or "y" gives true, while "N" or an absent key gives false.
				if (YES.equalsIgnoreCase(jsonPickInfo.optString("can_add_pick"))) {
					pickModel.setCanAddPick(true);
				} else {
					pickModel.setCanAddPick(false);
				}

				// The raw string is stored as well as the derived flag below, so the difference
				// between "past" and "future" stays available to callers.
				String relativeToToday = jsonPickInfo.optString("relative_to_today_et");
				pickModel.setRelativeToTodayET(relativeToToday);

				// Only "today" in any letter case sets the flag. "past" and "future" both give
				// false.
				if ("today".equalsIgnoreCase(relativeToToday)) {
					pickModel.setTodaysPick(true);
				} else {
					pickModel.setTodaysPick(false);
				}

				// When the key is absent, optString returns "" and the flag is false. This is the
				// case for every entry in both samples.
				if (YES.equalsIgnoreCase(jsonPickInfo.optString("is_tomorrow"))) {
					pickModel.setTomorrowPick(true);
				} else {
					pickModel.setTomorrowPick(false);
				}

				// The picks lock and the day lock are separate keys and separate flags. One can be
				// "Y" while the other is "N", as in the second date of testResponseResult.
				if (YES.equalsIgnoreCase(jsonPickInfo.optString("is_picks_locked"))) {
					pickModel.setPicksLocked(true);
				} else {
					pickModel.setPicksLocked(false);
				}

				// Read independently of the picks lock above. No consistency between the two lock
				// flags is enforced here.
				if (YES.equalsIgnoreCase(jsonPickInfo.optString("is_day_locked"))) {
					pickModel.setDayLocked(true);
				} else {
					pickModel.setDayLocked(false);
				}

				// Lock times are passed through as the raw ISO-style strings with an offset, for
				// example "...T22:05:00-04:00". No date parsing happens here, so malformed values
				// reach the model unchanged.
				pickModel.setPicksLockTimeET(jsonPickInfo.optString("picks_lock_time_et"));
				pickModel.setDayLockTimeET(jsonPickInfo.optString("day_lock_time_et"));

				// Any value other than "Y"/"y", including a missing key, marks the date as not a
				// game day.
				if (YES.equalsIgnoreCase(jsonPickInfo.optString("is_game_date"))) {
					pickModel.setGameDay(true);
				} else {
					pickModel.setGameDay(false);
				}

				// Appended in the same order as the JSON array, so list index matches the index in
				// "pick_dates".
				pickModelList.add(pickModel);
			}
		}

		// Either the empty list from the zero-length branch or one model per date. The result is
		// never null.
		return pickModelList;
	}

	/**
	 * Returns null, not an empty list, when the array is null or has no elements. Otherwise it
	 * returns one GameModel per pick, in array order. Any JSONException from the batter or pitcher
	 * parser abandons the whole list.
	 */
	private ArrayList<GameModel> parsePicks(JSONArray jsonPicksArray) throws JSONException {

		// Stays null unless there is at least one pick, which is why callers can receive a null
		// game model list.
		ArrayList<GameModel> gameModelList = null;
		// Both the null case and the zero-length case skip list creation.
		if (null != jsonPicksArray && 0 != jsonPicksArray.length()) {
			int picksLength = jsonPicksArray.length();
			gameModelList = new ArrayList<GameModel>(picksLength);

			for (int p = 0; p < picksLength; p++) {
				// The element is cast rather than fetched with getJSONObject. A non-object element
				// therefore fails with ClassCastException instead of JSONException.
				JSONObject gameObject = (JSONObject) jsonPicksArray.get(p);
				// parseGameModel fills the game-level fields. The next four calls attach
				// sub-models built from the same pick object, so every nested model describes the
				// same pick. None of these calls depends on another's output, so their order does
				// not change the result.
				GameModel gm = parseGameModel(gameObject);
				gm.setBatterModel(parseBatterModel(gameObject));
				gm.setPitcherModel(parsePitcherModel(gameObject));
				gm.setBatterTeamModel(parseBatterTeamModel(gameObject));
				gm.setOppTeamModel(parseOppoTeamModel(gameObject));
				gameModelList.add(gm);
			}
		}

		// Null for no picks, otherwise a list whose size equals the JSON array length.
		return gameModelList;
	}

	/**
	 * Builds the opposing team from the "opp_"-prefixed keys. Unlike the batter's team, its
	 * display name is the file code upper-cased, so "bos" becomes "BOS", and no team code is set.
	 * A null input returns null.
	 */
	private TeamModel parseOppoTeamModel(JSONObject gameObject) {
		TeamModel tm = null;

		if (null != gameObject) {
			tm = new TeamModel();
			tm.setTeamId(gameObject.optString("opp_team_id"));
			tm.setTeamAbbrev(gameObject.optString("opp_team_name_abbrev"));
			// A missing file code gives "" from optString, and upper-casing keeps it "". The call
			// therefore cannot fail on a missing key.
			tm.setDisplayName(gameObject.optString("opp_team_file_code").toUpperCase());
			tm.setDescriptor(gameObject.optString("opp_descriptor"));
		}

		return tm;
	}

	/**
	 * Builds the batter's own team from the unprefixed team keys. A null input returns null.
	 */
	private TeamModel parseBatterTeamModel(JSONObject gameObject) {
		TeamModel tm = null;

		if (null != gameObject) {
			tm = new TeamModel();
			tm.setTeamId(gameObject.optString("team_id"));

			// The abbreviation serves as both abbreviation and display name, for example "DET" for
			// both. The lower-case file code, for example "det", is kept separately as the team
			// code.
			String teamNameAbbrev = gameObject.optString("team_name_abbrev");
			tm.setTeamAbbrev(teamNameAbbrev);
			tm.setDisplayName(teamNameAbbrev);
			tm.setTeamCode(gameObject.optString("team_file_code"));
		}

		return tm;
	}

	/**
	 * Builds the opposing probable pitcher. It is the only per-pick parser that reads a field with
	 * getString, so a pick without "opp_prob_pitcher_id" throws JSONException and aborts the whole
	 * parse. Every other field defaults to "".
	 */
	private PitcherModel parsePitcherModel(JSONObject gameObject) throws JSONException {
		PitcherModel pm = null;

		if (null != gameObject) {
			pm = new PitcherModel();
			// getString also turns a non-null non-string value into its string form, but it throws
			// when the key is absent or its value is JSON null.
			pm.setPitcherId(gameObject.getString("opp_prob_pitcher_id"));

			// The first-last name, for example "John Lackey", is used both as that name and as the
			// roster display text.
			String pitcherName = gameObject.optString("opp_prob_pitcher_name_display_first_last");
			pm.setPitcherNameFirstLast(pitcherName);
			pm.setPitcherDisplayRoster(pitcherName);
			pm.setPitcherNameLastFirst(gameObject.optString("opp_prob_pitcher_name_display_last_first"));
			pm.setPitcherThrowHand(gameObject.optString("opp_prob_pitcher_throws"));
			// The ERA stays a string such as "3.52". No numeric conversion happens here.
			pm.setPitcherEra(gameObject.optString("opp_prob_pitcher_curr_era"));
		}

		return pm;
	}

	/**
	 * Builds the picked batter and attaches the at-bat results read from the same pick object. A
	 * null input returns null.
	 */
	private BatterModel parseBatterModel(JSONObject gameObject) throws JSONException {
		BatterModel bm = null;

		if (null != gameObject) {
			bm = new BatterModel();
			bm.setBatterNameFirstLast(gameObject.optString("name_display_first_last"));
			bm.setBatterNameLastFirst(gameObject.optString("name_display_last_first"));
			// The batting hand is passed through as given, for example "R" or "L".
			bm.setBatterBattingHand(gameObject.optString("bats"));
			bm.setBatterId(gameObject.optString("player_id"));
			// Gets the pick's "results" array through a separate re-parse of the pick. Any
			// JSONException from that step propagates and aborts the parse.
			JSONArray jArray = parseActions(gameObject);
			// ResultModel converts the raw array. In both samples each entry carries pitcher_name,
			// description, inning, event_id and pitcher_id.
			List<ResultModel> listResultModels = ResultModel.getResultListModelFromJSON(jArray);
			bm.setResults(listResultModels);
		}

		return bm;
	}

	/**
	 * Fills game-level fields of one pick. Yes/no fields become booleans, except the lock state,
	 * which stays a "Y"/"N" string. Counts and descriptions are copied as strings. A null input
	 * returns null.
	 */
	private GameModel parseGameModel(JSONObject gameObject) {
		GameModel gm = null;

		if (null != gameObject) {
			gm = new GameModel();
			// A doubleheader only when the value is "Y" in any case. A missing key counts as not a
			// doubleheader.
			if (YES.equalsIgnoreCase(gameObject.optString("game_is_doubleheader"))) {
				gm.setDoubleHeader(true);
			} else {
				gm.setDoubleHeader(false);
			}
			gm.setGameId(gameObject.optString("game_id"));
			// The game number stays a string, for example "1", and is not range-checked.
			gm.setGameNumber(gameObject.optString("game_nbr"));

			// "is_scored" of "Y" marks the game as scored. Anything else, including absence,
			// leaves it unscored.
			if (YES.equalsIgnoreCase(gameObject.optString("is_scored"))) {
				gm.setScored(true);
			} else {
				gm.setScored(false);
			}

			// Editing is allowed only for "Y". The two samples contain both "Y" and "N" here.
			if (YES.equalsIgnoreCase(gameObject.optString("can_edit_pick"))) {
				gm.setCanEditPick(true);
			} else {
				gm.setCanEditPick(false);
			}

			// The running streak is kept as text, for example "2" or "0". Non-numeric values are
			// stored as-is because nothing parses them.
			gm.setRunningStreak(gameObject.optString("running_streak"));
			// The score result type and the pick result are stored separately even though they
			// match in every sample pick, for example both "FAIL".
			gm.setScoreResultType(gameObject.optString("score_result_type"));
			gm.setPickResultType(gameObject.optString("pick_result"));
			// A human-readable line such as "1-for-4", copied without being split into numbers.
			gm.setScoreStr(gameObject.optString("score_description"));

			// Normalises the lock flag to exactly "Y" or "N". For example, "y" is stored as "Y",
			// and a missing key is stored as "N".
			if (YES.equalsIgnoreCase(gameObject.optString("is_game_locked"))) {
				gm.setLocked(YES);
			} else {
				gm.setLocked(NO);
			}

			// These are display strings such as "8:10 PM", not timestamps. The game-time display
			// value, for example "7:08 PM", is what goes into the game date-time field.
			gm.setPickLockTimeDisplayET(gameObject.optString("pick_lock_time_et_display"));
			gm.setGameDate(gameObject.optString("game_date"));
			gm.setGameDateTime(gameObject.optString("game_time_et_display"));
			// The game primary key stays a string, for example "347830".
			gm.setGamePk(gameObject.optString("game_pk"));
		}

		return gm;
	}

	/**
	 * Reads the "user" object independently of parse, so it can run on the same response whether
	 * or not parse has run. The streak values stay strings, for example current "3" and high "10"
	 * in both samples.
	 */
	public UserStreakModel parseUserStreak(EZJSONObject ezResponseObject) throws JSONException {

		// Only the "user" object is read. The "pick_dates" array is ignored here.
		JSONObject jsonUser = ezResponseObject.getJSONObject("user");
		UserStreakModel usm = new UserStreakModel();

		// A missing streak or id key gives "" through optString rather than throwing.
		usm.setHighStreak(jsonUser.optString("high_streak"));
		usm.setCurrentStreak(jsonUser.optString("current_streak"));
		usm.setFacebookUid(jsonUser.optString("facebook_uid"));

		return usm;
	}

	// Re-reads the pick object as an EZJSONObject to get its "results" array.
	private JSONArray parseActions(JSONObject jObject) throws JSONException {
		// jObject is serialised back to text and parsed again. The array returned below therefore
		// belongs to that new object, not to jObject itself.
		EZJSONObject actions = new EZJSONObject(jObject.toString());
		// Taken from the re-parsed copy, so later changes to this array do not touch the original
		// pick object.
		JSONArray actionList = actions.getJSONArray("results");
		return actionList;
	}

}
