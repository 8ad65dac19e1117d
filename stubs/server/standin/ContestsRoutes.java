/*
 * Maps each /contests/ path to a handler on StandInServer and builds Gson replies from fixed
 * tables: contests, teams and batters are rows of arrays read by column index, and a lookup by id
 * returns null when nothing matches. Entries live in World.contestEntries under the key ipid + "/"
 * + instance id, and every read or write of that map holds the World object's lock. Submit checks
 * the caller, then the payload, the contest and its open state, then each slot and the slot count;
 * it applies the quick pick and only then stores the entry, so an error reply leaves earlier
 * entries as they were. Scores, ranks and the leaderboard are recomputed on each request from the
 * stored picks and the batters' hits-yesterday column, and only a SCORED contest earns points.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The contests part of the stand-in server (see StandInServer): the contests of three days
 * (yesterday's closed and scored, today's open, tomorrow's upcoming), the teams playing, their
 * batters and the quick picks. It takes a player's submitted picks (a quick pick fills the empty
 * slots) into World.contestEntries and scores them from the batters' results for the leaderboard.
 */
public class ContestsRoutes {

    static final String GAME_ID = "7";
    static final int NUM_PICKS = 3;
    static final String BASE = "http://localhost:" + StandInServer.DEFAULT_PORT + "/contests/";

    /** instance id, title, state, open, locked, section. */
    static final String[][] CONTESTS = {
            {"100", "Yesterday's Hit Parade", "SCORED", "false", "true", "closed"},
            {"101", "Today's Hit Parade", "OPEN", "true", "false", "open"},
            {"102", "Tomorrow's Hit Parade", "PRE", "false", "false", "upcoming"},
    };

    /** team id, abbrev, name, full name, opponent's abbrev, opponent's probable pitcher. */
    static final String[][] TEAMS = {
            {"101", "ATL", "Atlas City", "Atlas City Anchors", "BRK", "Keller 11-4, 2.95 ERA"},
            {"102", "BRK", "Brookfield", "Brookfield Bears", "ATL", "Ellis 9-6, 3.10 ERA"},
    };

    /** pool id, player id, name, team id, position, season hits, season at bats, hits and at bats yesterday. */
    static final Object[][] BATTERS = {
            {"5001", "400100", "Sam Abbott", "101", "3B", 141, 470, 2, 4},
            {"5002", "400101", "Luis Baker", "101", "SS", 150, 480, 0, 4},
            {"5003", "400102", "Jack Castillo", "101", "CF", 98, 410, 1, 3},
            {"5004", "400103", "Omar Dalton", "101", "RF", 160, 490, 0, 5},
            {"5101", "400106", "Tom Garner", "102", "RF", 130, 440, 1, 4},
            {"5102", "400107", "Rafa Herrera", "102", "LF", 120, 450, 0, 4},
            {"5103", "400108", "Eli Ingram", "102", "2B", 135, 460, 3, 5},
            {"5104", "400109", "Noah Jensen", "102", "CF", 110, 430, 0, 3},
    };

    /** quick pick id, name, description. */
    static final String[][] QUICK_PICKS = {
            {"hot", "Hot Bats", "Fills your empty slots with the batters with the most hits"},
            {"avg", "Top Average", "Fills your empty slots with the best batting averages"},
    };

    static void register(StandInServer server) {
        server.on("/contests/grouped", call -> json(groupedContests(call.user())));
        server.on("/contests/picks", call -> json(picks(call.user(), contest(call.param("instance_id")))));
        server.on("/contests/quickpicks", call -> json(rows("contest_quick_pick_list", quickPicks())));
        server.on("/contests/teams", call -> json(teams(contest(call.param("instance_id")))));
        server.on("/contests/roster", call -> json(rows("contest_player_pool",
                roster(contest(call.param("instance_id")), call.param("team_id")))));
        server.on("/contests/submit", call -> json(submit(call)));
        server.on("/contests/leaderboard", call -> leaderboard(contest(call.param("instance_id"))));
        server.on("/contests/rules", call -> html("Rules", "<p>" + description() + "</p>"));
    }

    private static StandInServer.Reply json(JsonObject body) {
        return StandInServer.Reply.json(body);
    }

    private static StandInServer.Reply html(String title, String body) {
        return new StandInServer.Reply(200, "text/html", "<html><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    static String[] contest(String instanceId) {
        for (String[] contest : CONTESTS) {
            if (contest[0].equals(instanceId)) {
                return contest;
            }
        }
        return null;
    }

    static Object[] batter(String poolId) {
        for (Object[] batter : BATTERS) {
            if (batter[0].equals(poolId)) {
                return batter;
            }
        }
        return null;
    }

    /** Records a player's picks (slot param id to pool id) for a contest: what a valid submit stores. */
    public static void enter(World.User user, String instanceId, Map<String, String> picks) {
        synchronized (World.get()) {
            World.get().contestEntries.put(user.ipid + "/" + instanceId, new LinkedHashMap<>(picks));
        }
    }

    static Map<String, String> entry(World.User user, String instanceId) {
        synchronized (World.get()) {
            return user == null ? null : World.get().contestEntries.get(user.ipid + "/" + instanceId);
        }
    }

    static boolean scored(String[] contest) {
        return "SCORED".equals(contest[2]);
    }

    /** One point for each picked batter with a hit in the contest's games (only a scored day has results). */
    static int score(String[] contest, Map<String, String> picks) {
        int score = 0;
        if (picks != null && scored(contest)) {
            for (String poolId : picks.values()) {
                if ((Integer) batter(poolId)[7] > 0) {
                    score++;
                }
            }
        }
        return score;
    }

    static JsonObject groupedContests(World.User user) {
        JsonObject groups = new JsonObject();
        for (String section : new String[] {"open", "upcoming", "closed"}) {
            JsonArray list = new JsonArray();
            for (String[] contest : CONTESTS) {
                if (contest[5].equals(section)) {
                    list.add(contestJson(contest, user));
                }
            }
            groups.add(section + "_contests", list);
        }
        return StandInServer.wrap(groups, "contests");
    }

    static JsonObject contestJson(String[] contest, World.User user) {
        Map<String, String> entry = entry(user, contest[0]);
        int score = score(contest, entry);
        JsonObject json = new JsonObject();
        json.addProperty("title", contest[1]);
        json.addProperty("description", description());
        json.addProperty("prize", "A signed bat");
        json.addProperty("instance_id", contest[0]);
        json.addProperty("pickem_game_id", GAME_ID);
        json.addProperty("contest_state", contest[2]);
        json.addProperty("is_open", Boolean.parseBoolean(contest[3]));
        json.addProperty("is_locked", Boolean.parseBoolean(contest[4]));
        json.addProperty("is_ranked", scored(contest));
        json.addProperty("is_final_rank", false);
        json.addProperty("is_user_entered", entry != null);
        json.addProperty("num_picks", NUM_PICKS);
        json.addProperty("num_tiebreakers", 0);
        json.addProperty("pick_name_line_default", "Make a pick");
        json.addProperty("pick_descriptor_line_default", "Choose a batter");
        json.addProperty("contest_status_description", "PRE".equals(contest[2]) ? "Opens tomorrow"
                : Boolean.parseBoolean(contest[4]) ? "Final" : "Open until first pitch");
        json.addProperty("leaderboard_url", BASE + "leaderboard?instance_id=" + contest[0]);
        json.addProperty("game_rules_url", BASE + "rules");
        json.addProperty("user_score", score);
        json.addProperty("user_score_display_line", entry != null && scored(contest) ? score + " of " + NUM_PICKS : "");
        json.addProperty("user_rank", entry != null && scored(contest) ? String.valueOf(rank(contest, score)) : "");
        return json;
    }

    static String description() {
        return "Pick " + NUM_PICKS + " batters: each one with a hit scores a point";
    }

    static int rank(String[] contest, int score) {
        int rank = 1;
        synchronized (World.get()) {
            for (Map.Entry<String, Map<String, String>> entry : World.get().contestEntries.entrySet()) {
                if (entry.getKey().endsWith("/" + contest[0]) && score(contest, entry.getValue()) > score) {
                    rank++;
                }
            }
        }
        return rank;
    }

    static JsonObject rows(String envelope, JsonArray rows) {
        return StandInServer.wrap(StandInServer.queryResults(rows), envelope, "queryResults");
    }

    /** The contest's pick slots, filled with the player's entry and, on a scored day, its results. */
    static JsonObject picks(World.User user, String[] contest) {
        JsonArray rows = new JsonArray();
        if (contest != null) {
            Map<String, String> entry = entry(user, contest[0]);
            for (int seq = 1; seq <= NUM_PICKS; seq++) {
                String paramId = contest[0] + "-" + seq;
                Object[] batter = entry == null ? null : batter(entry.get(paramId));
                JsonObject row = new JsonObject();
                row.addProperty("param_id", paramId);
                row.addProperty("seq", seq);
                row.addProperty("is_tiebreaker", false);
                row.addProperty("is_locked", Boolean.parseBoolean(contest[4]));
                row.addProperty("is_picked", batter != null);
                row.addProperty("player_id", batter == null ? "" : (String) batter[1]);
                row.addProperty("pool_id", batter == null ? "" : (String) batter[0]);
                row.addProperty("pick_name_line", batter == null ? "Make a pick" : (String) batter[2]);
                row.addProperty("pick_descriptor_line", batter == null ? "Choose a batter" : descriptor(batter));
                row.addProperty("headshot_image", batter == null ? "" : headshot(batter));
                boolean result = batter != null && scored(contest);
                row.addProperty("is_result_displayed", result);
                row.addProperty("is_result_final", result);
                row.addProperty("result_line", result ? batter[7] + "-" + batter[8] : "");
                row.addProperty("status_indicator", result ? ((Integer) batter[7] > 0 ? "success" : "fail") : "");
                rows.add(row);
            }
        }
        return rows("contest_user_picks", rows);
    }

    static String descriptor(Object[] batter) {
        return team((String) batter[3])[1] + " " + batter[4] + ", " + average(batter);
    }

    static String average(Object[] batter) {
        return String.format(Locale.US, "%.3f", (Integer) batter[5] / (double) (Integer) batter[6]).replaceFirst("^0", "");
    }

    static String headshot(Object[] batter) {
        return BASE + "headshots/" + batter[1] + ".png";
    }

    static String[] team(String teamId) {
        for (String[] team : TEAMS) {
            if (team[0].equals(teamId)) {
                return team;
            }
        }
        return null;
    }

    static JsonArray quickPicks() {
        JsonArray rows = new JsonArray();
        for (String[] quickPick : QUICK_PICKS) {
            JsonObject row = new JsonObject();
            row.addProperty("qp_id", quickPick[0]);
            row.addProperty("qp_name", quickPick[1]);
            row.addProperty("qp_desc", quickPick[2]);
            rows.add(row);
        }
        return rows;
    }

    /** The teams playing on a contest's day; none for an unknown contest. */
    static JsonObject teams(String[] contest) {
        JsonArray teams = new JsonArray();
        if (contest != null) {
            for (String[] team : TEAMS) {
                JsonObject json = new JsonObject();
                json.addProperty("id", team[0]);
                json.addProperty("abbrev", team[1]);
                json.addProperty("code", team[1].toLowerCase());
                json.addProperty("name", team[2]);
                json.addProperty("nameFull", team[3]);
                json.addProperty("opp_display_line", "vs " + team[4]);
                json.addProperty("short_opp_display_line", team[4]);
                json.addProperty("team_list_opp_line", "vs " + team[4]);
                json.addProperty("team_list_pstat_line", team[5]);
                teams.add(json);
            }
        }
        return StandInServer.wrap(teams, "dailyTeams", "gameDate", "team");
    }

    static JsonArray roster(String[] contest, String teamId) {
        JsonArray rows = new JsonArray();
        for (Object[] batter : contest == null ? new Object[0][] : BATTERS) {
            if (batter[3].equals(teamId)) {
                JsonObject row = new JsonObject();
                row.addProperty("pool_id", (String) batter[0]);
                row.addProperty("player_id", (String) batter[1]);
                row.addProperty("pick_name_line", (String) batter[2]);
                row.addProperty("headshot_img", headshot(batter));
                row.addProperty("team_id", teamId);
                row.addProperty("team_name_abbrev", team(teamId)[1]);
                row.addProperty("pick_descriptor_line", descriptor(batter));
                row.addProperty("stat_display_line", average(batter) + ", " + batter[5] + " H");
                row.addProperty("player_list_stat_line", average(batter) + ", " + batter[5] + " H");
                row.addProperty("player_list_opp_line", "vs " + team(teamId)[4]);
                rows.add(row);
            }
        }
        return rows;
    }

    static JsonObject response(String type, String code) {
        JsonObject response = new JsonObject();
        response.addProperty("type", type);
        response.addProperty("code", code);
        return StandInServer.wrap(response, "root", "response");
    }

    /**
     * Takes year, payload ({game_id, instances: [{instance_id, quickpick_id, params: [{value,
     * param_id}]}]}) and device_id. Each value must be a batter of the pool, once; a quick pick
     * fills the empty slots, and every slot must end up filled.
     */
    static JsonObject submit(StandInServer.Call call) {
        World.User user = call.user();
        if (user == null) {
            return response("error", "-100");
        }
        JsonObject payload;
        try {
            payload = new JsonParser().parse(call.param("payload")).getAsJsonObject();
        } catch (Exception e) {
            return response("error", "-301");
        }
        JsonObject instance = payload.getAsJsonArray("instances").get(0).getAsJsonObject();
        String[] contest = contest(instance.get("instance_id").getAsString());
        if (contest == null || !GAME_ID.equals(payload.get("game_id").getAsString())) {
            return response("error", "-305");
        }
        if (!Boolean.parseBoolean(contest[3]) || Boolean.parseBoolean(contest[4])) {
            return response("error", "-200");
        }
        Map<String, String> picks = new LinkedHashMap<>();
        for (JsonElement element : instance.getAsJsonArray("params")) {
            String paramId = element.getAsJsonObject().get("param_id").getAsString();
            String poolId = element.getAsJsonObject().get("value").getAsString();
            if (!paramId.startsWith(contest[0] + "-") || picks.containsKey(paramId)) {
                return response("error", "-301");
            }
            if (batter(poolId) == null) {
                return response("error", "-304");
            }
            if (picks.containsValue(poolId)) {
                return response("error", "-306");
            }
            picks.put(paramId, poolId);
        }
        if (picks.size() > NUM_PICKS) {
            return response("error", "-302");
        }
        if (instance.has("quickpick_id")) {
            quickPick(instance.get("quickpick_id").getAsString(), contest, picks);
        }
        if (picks.size() < NUM_PICKS) {
            return response("error", "-303");
        }
        enter(user, contest[0], picks);
        return response("success", "201");
    }

    /** Fills the empty slots with the best batters not yet picked: most hits ("hot") or best average. */
    static void quickPick(String quickPickId, String[] contest, Map<String, String> picks) {
        List<Object[]> batters = new ArrayList<>();
        Collections.addAll(batters, BATTERS);
        Comparator<Object[]> order = "hot".equals(quickPickId)
                ? Comparator.comparing(batter -> (Integer) batter[5])
                : Comparator.comparing(batter -> (Integer) batter[5] / (double) (Integer) batter[6]);
        batters.sort(order.reversed());
        for (int seq = 1; seq <= NUM_PICKS; seq++) {
            String paramId = contest[0] + "-" + seq;
            for (Object[] batter : batters) {
                if (!picks.containsKey(paramId) && !picks.containsValue(batter[0])) {
                    picks.put(paramId, (String) batter[0]);
                }
            }
        }
    }

    /** The contest's leaderboard page: the players entered, best score first. */
    static StandInServer.Reply leaderboard(String[] contest) {
        List<Object[]> standings = new ArrayList<>();
        synchronized (World.get()) {
            for (Map.Entry<String, Map<String, String>> entry : World.get().contestEntries.entrySet()) {
                String ipid = entry.getKey().substring(0, entry.getKey().indexOf('/'));
                if (contest != null && entry.getKey().endsWith("/" + contest[0])) {
                    standings.add(new Object[] {World.get().usersByIpid.get(ipid), score(contest, entry.getValue())});
                }
            }
        }
        standings.sort(Comparator.comparing((Object[] standing) -> (Integer) standing[1]).reversed());
        StringBuilder page = new StringBuilder("<ol>");
        for (Object[] standing : standings) {
            World.User user = (World.User) standing[0];
            page.append("<li>").append(user == null ? "" : user.nickname).append(" ").append(standing[1]).append("</li>");
        }
        return html(contest == null ? "" : contest[1], page.append("</ol>").toString());
    }
}
