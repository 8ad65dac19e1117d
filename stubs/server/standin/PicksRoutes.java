/*
 * Builds the league once, in the static block, from the name tables: six players per team, the
 * first four batters and the other two pitchers. Each day's three games are derived only from the
 * date's epoch day, so the same day always yields the same pairings, pitchers and game ids. Game
 * ids embed the date, which lets game() rebuild the day's schedule from the id's first ten
 * characters instead of storing games. pick() checks the game and batter before taking the World
 * lock, then checks the day's lock and the tomorrow limit, duplicates and the two-pick cap, in
 * that order. The read handlers turn the same tables into the JSON or HTML the app expects, and
 * the shared bvp rows give each listing its batter-versus-pitcher line.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * The picks part of the stand-in server (see StandInServer), standing in for the game's pick
 * service and its baseball data: a small league (six teams, their batters and pitchers) playing
 * three games a day, and each player's picks by day kept in {@link World}. It answers My Picks,
 * top picks, a player's record, teams, rosters, matchups, the custom batter search, the player
 * card page, and makes and removes picks with the pick service's error codes (-100 not signed in,
 * -200 day locked, -302 too many picks, -304 no such pick, -305 no such game, -306 duplicate).
 * Days before today are final: a pick's hits and at-bats are in World.Pick.
 */
public class PicksRoutes {

    static final String[][] TEAMS = {
            {"101", "ATL", "atl", "Atlas City", "Anchors"}, {"102", "BRK", "brk", "Brookfield", "Bears"},
            {"103", "CAP", "cap", "Capital", "Comets"}, {"104", "DUN", "dun", "Dunmore", "Dukes"},
            {"105", "EVR", "evr", "Everton", "Eagles"}, {"106", "FAL", "fal", "Fallbrook", "Foxes"}};
    static final String[] FIRST = {"Sam", "Luis", "Jack", "Omar", "Ben", "Kenji", "Tom", "Rafa", "Eli", "Noah",
            "Max", "Ivan", "Cole", "Dane", "Finn", "Gus", "Hugo", "Joel", "Kai", "Leo", "Milo", "Nate", "Owen", "Reid",
            "Seth", "Troy", "Vic", "Wade", "Zack", "Abe", "Bo", "Cy", "Dom", "Ezra", "Flynn", "Gabe"};
    static final String[] LAST = {"Abbott", "Baker", "Castillo", "Dalton", "Ellis", "Fujita", "Garner", "Herrera",
            "Ingram", "Jensen", "Keller", "Lopez", "Marsh", "Nolan", "Ortiz", "Porter", "Quinn", "Reyes", "Sato",
            "Tucker", "Ulrich", "Vance", "Walsh", "Young", "Zamora", "Archer", "Boone", "Cruz", "Drake", "Ennis",
            "Ford", "Grady", "Hale", "Irwin", "Judd", "Kerr"};
    static final int BATTERS_PER_TEAM = 4;

    /** A player: a batter (bats, order, season line) or a pitcher (throws, era). */
    static class Player {
        String id, first, last, hand, era;
        int team, order, atBats, hits;
        boolean hot;

        String name() {
            return first + " " + last;
        }

        String lastFirst() {
            return last + ", " + first;
        }

        String avg() {
            return atBats == 0 ? ".000" : String.format(java.util.Locale.US, "%.3f", hits / (double) atBats).substring(1);
        }
    }

    static final List<Player> BATTERS = new ArrayList<>();
    static final List<Player> PITCHERS = new ArrayList<>();

    static {
        for (int t = 0; t < TEAMS.length; t++) {
            for (int i = 0; i < BATTERS_PER_TEAM + 2; i++) {
                int n = t * (BATTERS_PER_TEAM + 2) + i;
                Player p = new Player();
                p.first = FIRST[n];
                p.last = LAST[n];
                p.team = t;
                if (i < BATTERS_PER_TEAM) {
                    p.id = String.valueOf(400100 + n);
                    p.hand = new String[] {"R", "L", "S", "R"}[(n + t) % 4];
                    p.order = i + 1 + (t % 2) * 2;
                    p.atBats = 180 + n * 7 % 60;
                    p.hits = p.atBats * (24 + n * 5 % 11) / 100;
                    p.hot = n % 3 == 0;
                    BATTERS.add(p);
                } else {
                    p.id = String.valueOf(500100 + n);
                    p.hand = n % 2 == 0 ? "R" : "L";
                    p.era = String.format(java.util.Locale.US, "%.2f", 2.5 + n * 0.37 % 3);
                    PITCHERS.add(p);
                }
            }
        }
    }

    /** A game of a day: away at home, both starting pitchers. */
    static class Game {
        String day, id, pk, time, timeDisplay;
        int home, away;
        Player homePitcher, awayPitcher;

        boolean isHome(int team) {
            return team == home;
        }

        int opponent(int team) {
            return team == home ? away : home;
        }

        Player pitcherAgainst(int team) {
            return team == home ? awayPitcher : homePitcher;
        }

        String descriptor(int team) {
            return (isHome(team) ? "vs " : "@ ") + TEAMS[opponent(team)][1];
        }
    }

    /** The day's three games: the teams paired round-robin by day, home and away alternating. */
    static List<Game> games(String day) {
        LocalDate date = LocalDate.parse(day);
        int e = (int) date.toEpochDay();
        int[] r = new int[5];
        for (int i = 0; i < 5; i++) {
            r[i] = 1 + (i + e % 5 + 5) % 5;
        }
        int[][] pairs = {{0, r[0]}, {r[1], r[4]}, {r[2], r[3]}};
        String[] times = {"13:05", "16:10", "19:05"};
        String[] displays = {"1:05 PM", "4:10 PM", "7:05 PM"};
        List<Game> games = new ArrayList<>();
        for (int g = 0; g < 3; g++) {
            Game game = new Game();
            game.day = day;
            game.home = pairs[g][e % 2];
            game.away = pairs[g][1 - e % 2];
            game.homePitcher = PITCHERS.get(game.home * 2 + e % 2);
            game.awayPitcher = PITCHERS.get(game.away * 2 + e % 2);
            game.id = day.replace('-', '/') + "/" + TEAMS[game.away][2] + "mlb-" + TEAMS[game.home][2] + "mlb-1";
            game.pk = String.valueOf(e * 10L + g);
            game.time = day + "T" + times[g] + ":00-04:00";
            game.timeDisplay = displays[g];
            games.add(game);
        }
        return games;
    }

    static Game game(String gameId) {
        if (gameId == null || gameId.length() < 10) {
            return null;
        }
        try {
            for (Game game : games(gameId.substring(0, 10).replace('/', '-'))) {
                if (game.id.equals(gameId)) {
                    return game;
                }
            }
        } catch (Exception e) {
            // not a game id
        }
        return null;
    }

    static Game gameOf(String day, int team) {
        for (Game game : games(day)) {
            if (game.home == team || game.away == team) {
                return game;
            }
        }
        return null;
    }

    static Player batter(String id) {
        for (Player batter : BATTERS) {
            if (batter.id.equals(id)) {
                return batter;
            }
        }
        return null;
    }

    /** A request's date, MM/dd/yyyy or yyyy-MM-dd, as yyyy-MM-dd. */
    static String day(String date) {
        if (date == null || date.isEmpty()) {
            return World.today();
        }
        return date.contains("/") ? LocalDate.parse(date, DateTimeFormatter.ofPattern("MM/dd/yyyy")).toString() : date;
    }

    static String appDate(String day) {
        return LocalDate.parse(day).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    static String tomorrow() {
        return LocalDate.parse(World.today()).plusDays(1).toString();
    }

    static void register(StandInServer server) {
        server.on("/bts/picks", PicksRoutes::picks);
        server.on("/bts/pick", PicksRoutes::pickAction);
        server.on("/bts/teams", PicksRoutes::teams);
        server.on("/bts/roster", PicksRoutes::roster);
        server.on("/bts/playercard", PicksRoutes::playerCard);
        server.on("/fantasylookup/json/named.bts_recommended_picks_aug.bam", PicksRoutes::topPicks);
        server.on("/fantasylookup/json/named.bts_recent_picks_user_aug.bam", PicksRoutes::recentPicks);
        server.on("/fantasylookup/json/named.bts_picks_custom_search_aug.bam", PicksRoutes::customSearch);
        server.on("/fantasylookup/json/named.bts_game_bvp.bam", PicksRoutes::matchup);
    }

    // ---- picks of a player ----

    /** Makes or removes a pick for the player; returns 0 or the pick service's error code. */
    public static int pick(String ipid, String method, String gameId, String batterId) {
        Game game = game(gameId);
        Player batter = batter(batterId);
        if (game == null) {
            return -305;
        }
        if (batter == null || (batter.team != game.home && batter.team != game.away)) {
            return -301;
        }
        World world = World.get();
        synchronized (world) {
            if (world.isLocked(game.day) || game.day.compareTo(tomorrow()) > 0) {
                return -200;
            }
            List<World.Pick> day = world.picksOf(ipid, game.day);
            World.Pick existing = null;
            for (World.Pick pick : day) {
                if (pick.batterId.equals(batterId)) {
                    existing = pick;
                }
            }
            if ("bts.remove_pick".equals(method)) {
                if (existing == null || !existing.gameId.equals(gameId)) {
                    return -304;
                }
                day.remove(existing);
                return 0;
            }
            if (!"bts.make_pick".equals(method)) {
                return -301;
            }
            if (existing != null) {
                return -306;
            }
            if (day.size() >= 2) {
                return -302;
            }
            day.add(new World.Pick(game.day, gameId, batterId, batter.name(), TEAMS[batter.team][1],
                    game.descriptor(batter.team), game.pitcherAgainst(batter.team).name()));
            return 0;
        }
    }

    /** Puts a pick on any day, locked or not: a player's history (the n-th batter of the league). */
    public static World.Pick seedPick(String ipid, String day, int n) {
        Player batter = BATTERS.get(n % BATTERS.size());
        Game game = gameOf(day, batter.team);
        World.Pick pick = new World.Pick(day, game.id, batter.id, batter.name(), TEAMS[batter.team][1],
                game.descriptor(batter.team), game.pitcherAgainst(batter.team).name());
        synchronized (World.get()) {
            World.get().picksOf(ipid, day).add(pick);
        }
        return pick;
    }

    static Reply pickAction(Call call) {
        World.User user = call.user();
        int code = user == null ? -100 : pick(user.ipid, call.param("m"), call.param("game_id"), call.param("player_id"));
        JsonObject response = new JsonObject();
        response.addProperty("type", code == 0 ? "success" : "error");
        if (code != 0) {
            response.addProperty("code", String.valueOf(code));
        }
        return Reply.json(StandInServer.wrap(response, "root", "response"));
    }

    /** My Picks: the days from three before today to three after, with the picks and results. */
    static Reply picks(Call call) {
        World.User user = call.user();
        if (user == null) {
            return Reply.text(401, "not signed in");
        }
        World world = World.get();
        JsonArray days = new JsonArray();
        JsonObject json = new JsonObject();
        synchronized (world) {
            String today = World.today();
            Map<String, Integer> streaks = world.streaks(user.ipid);
            for (int d = -3; d <= 3; d++) {
                String day = LocalDate.parse(today).plusDays(d).toString();
                List<World.Pick> picks = world.picksOf(user.ipid, day);
                boolean locked = world.isLocked(day);
                List<Game> games = games(day);
                JsonObject date = new JsonObject();
                date.addProperty("game_date", day);
                date.addProperty("relative_to_today_et", d < 0 ? "past" : d == 0 ? "today" : "future");
                date.addProperty("is_tomorrow", yn(d == 1));
                date.addProperty("can_add_pick", yn(!locked && d <= 1 && picks.size() < 2));
                date.addProperty("is_picks_locked", yn(locked));
                date.addProperty("is_day_locked", yn(locked));
                date.addProperty("picks_lock_time_et", games.get(0).time);
                date.addProperty("day_lock_time_et", games.get(2).time);
                date.addProperty("is_game_date", "Y");
                boolean scored = !picks.isEmpty() && picks.get(0).isScored();
                date.addProperty("day_result", !scored ? "" : streaks.get(day) > 0 ? "success" : "fail");
                JsonArray pickArray = new JsonArray();
                for (World.Pick pick : picks) {
                    pickArray.add(pickJson(pick, locked, streaks.get(day)));
                }
                date.add("picks", pickArray);
                days.add(date);
            }
            JsonObject streak = new JsonObject();
            streak.addProperty("facebook_uid", "");
            streak.addProperty("current_streak", String.valueOf(world.currentStreak(user.ipid)));
            streak.addProperty("high_streak", String.valueOf(world.highStreak(user.ipid)));
            json.add("user", streak);
        }
        json.add("pick_dates", days);
        return Reply.json(json);
    }

    static JsonObject pickJson(World.Pick pick, boolean locked, Integer streak) {
        Game game = game(pick.gameId);
        Player batter = batter(pick.batterId);
        Player pitcher = game.pitcherAgainst(batter.team);
        int opp = game.opponent(batter.team);
        boolean scored = pick.isScored();
        JsonObject o = new JsonObject();
        o.addProperty("game_id", pick.gameId);
        o.addProperty("game_pk", game.pk);
        o.addProperty("game_nbr", "1");
        o.addProperty("game_is_doubleheader", "N");
        o.addProperty("game_date", pick.date);
        o.addProperty("game_time_et_display", game.timeDisplay);
        o.addProperty("pick_lock_time_et_display", game.timeDisplay);
        o.addProperty("is_game_locked", yn(locked));
        o.addProperty("can_edit_pick", yn(!locked));
        o.addProperty("is_scored", yn(scored));
        o.addProperty("running_streak", scored ? String.valueOf(streak) : "");
        o.addProperty("score_result_type", !scored ? "" : pick.hits > 0 ? "success" : "fail");
        o.addProperty("pick_result", !scored ? "" : pick.hits > 0 ? "SUCCESS" : "FAIL");
        o.addProperty("score_description", scored ? pick.hits + "-for-" + pick.atBats : "");
        o.addProperty("player_id", batter.id);
        o.addProperty("name_display_first_last", batter.name());
        o.addProperty("name_display_last_first", batter.lastFirst());
        o.addProperty("bats", batter.hand);
        o.addProperty("team_id", TEAMS[batter.team][0]);
        o.addProperty("team_name_abbrev", TEAMS[batter.team][1]);
        o.addProperty("team_file_code", TEAMS[batter.team][2]);
        o.addProperty("opp_team_id", TEAMS[opp][0]);
        o.addProperty("opp_team_name_abbrev", TEAMS[opp][1]);
        o.addProperty("opp_team_file_code", TEAMS[opp][2]);
        o.addProperty("opp_descriptor", pick.oppDescriptor);
        o.addProperty("opp_prob_pitcher_id", pitcher.id);
        o.addProperty("opp_prob_pitcher_name_display_first_last", pitcher.name());
        o.addProperty("opp_prob_pitcher_name_display_last_first", pitcher.lastFirst());
        o.addProperty("opp_prob_pitcher_throws", pitcher.hand);
        o.addProperty("opp_prob_pitcher_curr_era", pitcher.era);
        JsonArray results = new JsonArray();
        for (int i = 0; scored && i < pick.atBats; i++) {
            JsonObject atBat = new JsonObject();
            atBat.addProperty("inning", String.valueOf(1 + i * 2));
            atBat.addProperty("pitcher_name", pick.pitcherName);
            atBat.addProperty("description", i < pick.hits ? "Single" : "Groundout");
            results.add(atBat);
        }
        o.add("results", results);
        return o;
    }

    // ---- batters of a day ----

    static int pickCount(String day, String batterId) {
        int count = 0;
        World world = World.get();
        synchronized (world) {
            for (World.User user : world.users()) {
                for (World.Pick pick : world.picksOf(user.ipid, day)) {
                    count += pick.batterId.equals(batterId) ? 1 : 0;
                }
            }
        }
        return count;
    }

    static List<Player> battersOf(String day) {
        List<Player> batters = new ArrayList<>();
        for (Player batter : BATTERS) {
            if (gameOf(day, batter.team) != null) {
                batters.add(batter);
            }
        }
        return batters;
    }

    /** A batter against the opposing starter: season line and history against him. */
    static JsonObject bvpRow(Game game, Player batter) {
        Player pitcher = game.pitcherAgainst(batter.team);
        int seed = Math.abs((batter.id + pitcher.id).hashCode());
        int hAtBats = 4 + seed % 18;
        int hHits = hAtBats * (15 + seed / 18 % 25) / 100;
        JsonObject row = new JsonObject();
        row.addProperty("batter_first_last", batter.name());
        row.addProperty("batter_last_first", batter.lastFirst());
        row.addProperty("bats", batter.hand);
        row.addProperty("b_ab", String.valueOf(batter.atBats));
        row.addProperty("b_hits", String.valueOf(batter.hits));
        row.addProperty("b_avg", batter.avg());
        row.addProperty("b_g", String.valueOf(batter.atBats / 4));
        row.addProperty("h_ab", String.valueOf(hAtBats));
        row.addProperty("h_hits", String.valueOf(hHits));
        row.addProperty("h_avg", String.format(java.util.Locale.US, "%.3f", hHits / (double) hAtBats).substring(1));
        row.addProperty("h_g", String.valueOf(hAtBats / 3 + 1));
        row.addProperty("start_year", "2019");
        row.addProperty("end_year", game.day.substring(0, 4));
        row.addProperty("probable_pitcher_id", pitcher.id);
        row.addProperty("pitcher_first_last", pitcher.name());
        row.addProperty("pitcher_last_first", pitcher.lastFirst());
        row.addProperty("pitcher_display_roster", pitcher.last);
        row.addProperty("p_era", pitcher.era);
        row.addProperty("throws", pitcher.hand);
        row.addProperty("home_name_abbrev", TEAMS[game.home][1]);
        row.addProperty("away_name_abbrev", TEAMS[game.away][1]);
        row.addProperty("is_home", game.isHome(batter.team) ? "y" : "n");
        row.addProperty("game_date", LocalDate.parse(game.day).format(DateTimeFormatter.ofPattern("MM-dd-yyyy")) + " 12:00:00");
        row.addProperty("game_time_et", game.time);
        return row;
    }

    static JsonObject bvp(Game game, Player batter, int percent) {
        JsonObject o = new JsonObject();
        o.addProperty("pick_percent", String.valueOf(percent));
        o.addProperty("player_id", batter.id);
        o.addProperty("home_team_id", TEAMS[game.home][0]);
        o.addProperty("away_team_id", TEAMS[game.away][0]);
        o.addProperty("home_probable_pitcher", game.homePitcher.id);
        o.addProperty("away_probable_pitcher", game.awayPitcher.id);
        o.addProperty("is_doubleheader", "N");
        o.addProperty("game_nbr", "1");
        o.addProperty("game_id", game.id);
        o.addProperty("locked", yn(World.get().isLocked(game.day)));
        o.addProperty("lock_time_et", game.time);
        JsonArray rows = new JsonArray();
        rows.add(bvpRow(game, batter));
        o.add("queryResults", StandInServer.queryResults(rows));
        return o;
    }

    static Reply bvpList(String root, String day, List<Player> batters) {
        JsonArray items = new JsonArray();
        int users = Math.max(1, World.get().users().size());
        for (Player batter : batters) {
            items.add(bvp(gameOf(day, batter.team), batter, pickCount(day, batter.id) * 100 / users));
        }
        return Reply.json(StandInServer.wrap(items, root, "bts_game_bvp"));
    }

    static int maxRows(Call call) {
        String max = call.param("max_rows");
        return max == null || max.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(max);
    }

    /** The day's most picked batters, then the best hitters. */
    static Reply topPicks(Call call) {
        String day = day(call.param("game_date"));
        List<Player> batters = battersOf(day);
        batters.sort(Comparator.comparingInt((Player b) -> -pickCount(day, b.id))
                .thenComparing(b -> -b.hits / (double) b.atBats));
        return bvpList("bts_recommended_picks_aug", day, batters.subList(0, Math.min(maxRows(call), batters.size())));
    }

    /** The batters the player picked before (latest first) who play on the day. */
    static Reply recentPicks(Call call) {
        String day = day(call.param("game_date"));
        World.User user = call.user();
        List<Player> batters = new ArrayList<>();
        World world = World.get();
        synchronized (world) {
            for (List<World.Pick> picks : (user == null ? new java.util.TreeMap<String, List<World.Pick>>()
                    : world.picksOf(user.ipid)).descendingMap().values()) {
                for (World.Pick pick : picks) {
                    Player batter = batter(pick.batterId);
                    if (!batters.contains(batter) && gameOf(day, batter.team) != null && batters.size() < maxRows(call)) {
                        batters.add(batter);
                    }
                }
            }
        }
        return bvpList("bts_recent_picks_user_aug", day, batters);
    }

    /** The day's batters matching the filters, best hitters first, one page (recSP from 1, recPP). */
    static Reply customSearch(Call call) {
        String day = day(call.param("gameDate"));
        List<Player> batters = new ArrayList<>();
        for (Player batter : battersOf(day)) {
            Game game = gameOf(day, batter.team);
            Player pitcher = game.pitcherAgainst(batter.team);
            boolean platoon = (on(call, "leftyVsRHP") && !"R".equals(batter.hand) && "R".equals(pitcher.hand))
                    || (on(call, "rightyVsLHP") && !"L".equals(batter.hand) && "L".equals(pitcher.hand));
            if ((on(call, "onTheRoad") && game.isHome(batter.team)) || (on(call, "atHome") && !game.isHome(batter.team))
                    || (on(call, "coldPitchers") && Double.parseDouble(pitcher.era) < 4.0)
                    || ((on(call, "leftyVsRHP") || on(call, "rightyVsLHP")) && !platoon)
                    || (on(call, "top_of_order") && batter.order > 3)
                    || (on(call, "batterOver300") && batter.hits * 1000 / batter.atBats < 300)
                    || (on(call, "hotBatters") && !batter.hot)
                    || (!on(call, "returnLocked") && World.get().isLocked(day))) {
                continue;
            }
            batters.add(batter);
        }
        batters.sort(Comparator.comparingDouble(b -> -b.hits / (double) b.atBats));
        int page = Integer.parseInt(call.param("bts_picks_custom_search.recSP"));
        int size = Integer.parseInt(call.param("bts_picks_custom_search.recPP"));
        int from = Math.min((page - 1) * size, batters.size());
        return bvpList("bts_picks_custom_search_aug", day, batters.subList(from, Math.min(from + size, batters.size())));
    }

    static Reply matchup(Call call) {
        Game game = game(call.param("game_id"));
        Player batter = batter(call.param("player_id"));
        JsonArray rows = new JsonArray();
        if (game != null && batter != null) {
            rows.add(bvpRow(game, batter));
        }
        return Reply.json(StandInServer.wrap(StandInServer.queryResults(rows), "bts_game_bvp", "queryResults"));
    }

    /** The day's teams, each with its opponent and the opposing starter. */
    static Reply teams(Call call) {
        String day = day(call.param("game_date"));
        boolean locked = World.get().isLocked(day);
        JsonArray teams = new JsonArray();
        for (Game game : games(day)) {
            for (int team : new int[] {game.away, game.home}) {
                Player pitcher = game.pitcherAgainst(team);
                JsonObject t = team(team);
                t.addProperty("wloc", game.isHome(team) ? "home" : "away");
                t.addProperty("isHome", game.isHome(team) ? "y" : "n");
                t.addProperty("isDH", "N");
                t.addProperty("lock", yn(locked));
                t.add("opp", team(game.opponent(team)));
                JsonObject p = new JsonObject();
                p.addProperty("gameId", game.id);
                p.addProperty("gameNbr", "1");
                p.addProperty("id", pitcher.id);
                p.addProperty("name", pitcher.name());
                p.addProperty("nameShort", pitcher.last);
                p.addProperty("era", pitcher.era);
                p.addProperty("lock_time_et", game.time);
                JsonArray pitchers = new JsonArray();
                pitchers.add(p);
                t.add("pitcher", pitchers);
                teams.add(t);
            }
        }
        JsonObject date = new JsonObject();
        date.addProperty("id", appDate(day));
        date.add("team", teams);
        return Reply.json(StandInServer.wrap(date, "dailyTeams", "gameDate"));
    }

    static JsonObject team(int team) {
        JsonObject t = new JsonObject();
        t.addProperty("id", TEAMS[team][0]);
        t.addProperty("abbrev", TEAMS[team][1]);
        t.addProperty("code", TEAMS[team][2]);
        t.addProperty("name", TEAMS[team][3]);
        t.addProperty("displayName", TEAMS[team][4]);
        t.addProperty("nameFull", TEAMS[team][3] + " " + TEAMS[team][4]);
        return t;
    }

    /** A team's batters against a pitcher on a day. */
    static Reply roster(Call call) {
        String day = day(call.param("game_date"));
        String pitcherId = call.param("pitcher_id");
        JsonArray players = new JsonArray();
        String era = "";
        for (Player pitcher : PITCHERS) {
            era = pitcher.id.equals(pitcherId) ? pitcher.era : era;
        }
        for (Player batter : BATTERS) {
            if (TEAMS[batter.team][0].equals(call.param("team_id"))) {
                JsonObject p = new JsonObject();
                p.addProperty("id", batter.id);
                p.addProperty("name", batter.name());
                p.addProperty("ab", String.valueOf(batter.atBats));
                p.addProperty("hits", String.valueOf(batter.hits));
                p.addProperty("avg", batter.avg());
                players.add(p);
            }
        }
        JsonObject oppEra = new JsonObject();
        oppEra.addProperty("era", era);
        JsonObject team = new JsonObject();
        team.addProperty("gameDate", appDate(day));
        team.addProperty("pitcher", pitcherId);
        team.add("player", players);
        JsonObject roster = new JsonObject();
        roster.add("header", StandInServer.wrap(oppEra, "oppEra"));
        roster.add("team", team);
        return Reply.json(StandInServer.wrap(roster, "roster"));
    }

    /** The player card page. */
    static Reply playerCard(Call call) {
        Player batter = batter(call.param("player_id"));
        if (batter == null) {
            return Reply.text(404, "no such player");
        }
        Reply reply = new Reply(200, "text/html", "<html><body><h1>" + batter.name() + "</h1><p>"
                + TEAMS[batter.team][3] + " " + TEAMS[batter.team][4] + "</p><p>Bats " + batter.hand + " &middot; "
                + batter.avg() + " (" + batter.hits + "-for-" + batter.atBats + ")</p></body></html>");
        return reply;
    }

    static boolean on(Call call, String flag) {
        return "true".equals(call.param(flag));
    }

    static String yn(boolean value) {
        return value ? "Y" : "N";
    }
}
