package standin;

import com.google.gson.Gson;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The leaderboard and profile part of the stand-in server (see StandInServer): standings (current
 * and high streak, batting and pick average, friends), the all-time streaks of the game's players
 * and the hit streaks of the league's batters, a player's stats, profile, points, badges and
 * prizes, all computed from the players and picks in {@link World}, page by page. It also stands
 * in for Facebook (a sign-in service): the account signed in on this device, its friends, access
 * tokens and app requests, kept in {@link State}.
 */
public class LeadersRoutes {

    static final int PAGE_SIZE = 10;
    private static final Gson GSON = new Gson();
    private static final String LIFETIME_POINTS = "250400649";
    private static final String CURRENT_POINTS = "250400650";
    /** Badges: code, title, description. */
    private static final String[][] BADGES = {
            {"first_hit", "First Hit", "One of your picks got a hit."},
            {"streak_5", "Five Straight", "Your streak reached 5."},
            {"double_down", "Double Down", "Both picks of a day got a hit."}};
    /** Prizes, earned when the high streak reaches the id: id, code, title, prize. */
    private static final String[][] PRIZES = {{"5", "prize_streak_5", "5 Game Streak", "Cap"},
            {"10", "prize_streak_10", "10 Game Streak", "Jersey"}};

    /** Leaderboard and Facebook state, held by World. */
    public static class State {
        /** The game's side: ipid -> the Facebook account the player connected, and its friends. */
        public final Map<String, String> fbIds = new LinkedHashMap<>();
        final Map<String, List<String>> fbFriends = new LinkedHashMap<>();
        /** Prizes claimed, "ipid/code". */
        public final Set<String> claimedPrizes = new HashSet<>();
        /** The Facebook service: the account signed in on this device and each account's friends. */
        public String facebookAccount = "100001";
        public final Map<String, List<String>> facebookFriends = new LinkedHashMap<>();
        final Map<String, String> tokens = new LinkedHashMap<>();
        public final List<String> appRequests = new ArrayList<>();
    }

    /** A player's numbers from the final days of their picks. */
    static class Stats {
        final World.User user;
        int cur, high, hits, atBats, picks, successes;

        Stats(World.User user) {
            World world = World.get();
            this.user = user;
            cur = world.currentStreak(user.ipid);
            high = world.highStreak(user.ipid);
            for (World.Pick pick : scored(user)) {
                hits += pick.hits;
                atBats += pick.atBats;
                picks++;
                successes += pick.hits > 0 ? 1 : 0;
            }
        }

        String battingAvg() {
            return avg(hits, atBats);
        }

        String pickAvg() {
            return avg(successes, picks);
        }

        String value(String order) {
            switch (order == null ? "" : order) {
                case "cur": return String.valueOf(cur);
                case "batting_avg": return battingAvg();
                case "pick_avg": return pickAvg();
                default: return String.valueOf(high);
            }
        }
    }

    static void register(StandInServer server) {
        server.on("/fantasylookup/json/named.bts_standings.bam", call -> standings(call, World.get().users()));
        server.on("/fantasylookup/json/named.bts_friend_standings.bam", LeadersRoutes::friendStandings);
        server.on("/fantasylookup/json/named.all_time_streaks_bts.bam", LeadersRoutes::allTimeStreaks);
        server.on("/fantasylookup/json/named.all_time_streaks_mlb.bam", LeadersRoutes::hitStreaks);
        server.on("/fantasylookup/json/named.bts_profile_basic.bam", LeadersRoutes::myStats);
        server.on("/fantasylookup/json/named.bts_profile_cmpsd.bam", LeadersRoutes::profile);
        server.on("/bts/assets", LeadersRoutes::assets);
        server.on("/bts/prizes/detail", LeadersRoutes::prizePage);
        server.on("/bts/prizes/claim", LeadersRoutes::prizePage);
        server.on("/bts/fbconnect", LeadersRoutes::fbConnect);
        server.on("/bts/fbfriends", LeadersRoutes::fbFriends);
        server.on("/facebook/oauth", LeadersRoutes::facebookLogin);
        server.on("/facebook/me", call -> facebook(call, false));
        server.on("/facebook/me/friends", call -> facebook(call, true));
        server.on("/facebook/apprequests", LeadersRoutes::facebookAppRequest);
    }

    private static State state() {
        return World.get().leaders;
    }

    static String avg(int of, int in) {
        String avg = String.format(Locale.US, "%.3f", in == 0 ? 0 : of / (double) in);
        return avg.startsWith("0") ? avg.substring(1) : avg;
    }

    static List<World.Pick> scored(World.User user) {
        List<World.Pick> picks = new ArrayList<>();
        for (List<World.Pick> day : World.get().picksOf(user.ipid).values()) {
            for (World.Pick pick : day) {
                if (pick.isScored()) {
                    picks.add(pick);
                }
            }
        }
        return picks;
    }

    static World.User byGuid(String guid) {
        for (World.User user : World.get().users()) {
            if (user.guid.equals(guid)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> query(Object rows) {
        return map("queryResults", map("totalSize", String.valueOf(rows instanceof List ? ((List<?>) rows).size() : 1), "row", rows));
    }

    // ---- standings ----

    /** The players ranked by the order (ties share a rank), one page of them and the caller's own row. */
    static Reply standings(Call call, List<World.User> players) {
        synchronized (World.get()) {
            String order = call.param("order");
            List<Stats> ranked = new ArrayList<>();
            for (World.User user : players) {
                ranked.add(new Stats(user));
            }
            ranked.sort(Comparator.comparingDouble((Stats s) -> -Double.parseDouble(s.value(order)))
                    .thenComparing(s -> s.user.nickname));
            int page = call.param("page") == null || call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
            List<Object> rows = new ArrayList<>();
            Map<String, Object> own = null;
            int rank = 0;
            for (int i = 0; i < ranked.size(); i++) {
                Stats stats = ranked.get(i);
                if (i == 0 || !stats.value(order).equals(ranked.get(i - 1).value(order))) {
                    rank = i + 1;
                }
                Map<String, Object> row = map("site", "bts", "guid", stats.user.guid, "rank", String.valueOf(rank),
                        "fbUserId", fbId(stats.user), "userName", stats.user.nickname, "cur", String.valueOf(stats.cur),
                        "high", String.valueOf(stats.high), "avatar", stats.user.avatar, "row", String.valueOf(i + 1),
                        "batting_avg", stats.battingAvg(), "pick_avg", stats.pickAvg());
                if (i >= (page - 1) * PAGE_SIZE && i < page * PAGE_SIZE) {
                    rows.add(row);
                }
                if (stats.user.ipid.equals(call.param("ipid"))) {
                    own = row;
                }
            }
            Map<String, Object> body = new LinkedHashMap<>();
            if (own != null) {
                body.put("user_standing", own);
            }
            body.put("standings", map("page", String.valueOf(page), "league_name", "Daily Picks",
                    "startRow", String.valueOf((page - 1) * PAGE_SIZE + 1),
                    "total_pages", String.valueOf(Math.max(1, (ranked.size() + PAGE_SIZE - 1) / PAGE_SIZE)),
                    "league_id", "bts", "locked", "N", "standing", rows));
            return Reply.json(GSON.toJson(body));
        }
    }

    private static String fbId(World.User user) {
        String fbId = state().fbIds.get(user.ipid);
        return fbId == null ? "" : fbId;
    }

    /** The player and those of their Facebook friends (as they last sent them) who play. */
    static Reply friendStandings(Call call) {
        synchronized (World.get()) {
            List<World.User> players = new ArrayList<>();
            World.User me = World.get().usersByIpid.get(call.param("ipid"));
            if (me != null) {
                List<String> friends = state().fbFriends.getOrDefault(me.ipid, Collections.emptyList());
                for (World.User user : World.get().users()) {
                    if (user == me || friends.contains(state().fbIds.get(user.ipid))) {
                        players.add(user);
                    }
                }
            }
            return standings(call, players);
        }
    }

    /** Every ended streak of the game's players, longest first, with the batter whose miss ended it. */
    static Reply allTimeStreaks(Call call) {
        synchronized (World.get()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (World.User user : World.get().users()) {
                int previous = 0;
                for (Map.Entry<String, Integer> day : World.get().streaks(user.ipid).entrySet()) {
                    if (day.getValue() == 0 && previous > 0) {
                        World.Pick miss = null;
                        for (World.Pick pick : World.get().picksOf(user.ipid, day.getKey())) {
                            miss = miss == null && pick.hits == 0 ? pick : miss;
                        }
                        PicksRoutes.Player batter = PicksRoutes.batter(miss.batterId);
                        rows.add(map("streak", String.valueOf(previous), "broke_by_name_display_first_last", miss.batterName,
                                "broke_by_name_display_last_first", batter == null ? miss.batterName : batter.lastFirst(),
                                "broke_by_player_id", miss.batterId, "nickname", user.nickname,
                                "broken_date", day.getKey() + "T00:00:00"));
                    }
                    previous = day.getValue();
                }
            }
            rows.sort(Comparator.comparingInt(row -> -Integer.parseInt((String) row.get("streak"))));
            return Reply.json(GSON.toJson(map("all_time_streaks_bts", query(rows))));
        }
    }

    /** Each batter's longest run of games with a hit over the last year, longest first. */
    static Reply hitStreaks(Call call) {
        LocalDate yesterday = LocalDate.parse(World.today()).minusDays(1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (PicksRoutes.Player batter : PicksRoutes.BATTERS) {
            int streak = 0;
            int best = 0;
            LocalDate bestEnd = yesterday;
            for (LocalDate day = yesterday.minusDays(364); !day.isAfter(yesterday); day = day.plusDays(1)) {
                World.Pick game = new World.Pick(day.toString(), "", batter.id, batter.name(), "", "", "");
                streak = game.hits > 0 ? streak + 1 : 0;
                if (streak > best) {
                    best = streak;
                    bestEnd = day;
                }
            }
            String[] team = PicksRoutes.TEAMS[batter.team];
            rows.add(map("streak", String.valueOf(best), "season", String.valueOf(bestEnd.getYear()),
                    "team_display", team[3] + " " + team[4], "name_display_first_last", batter.name(),
                    "name_display_last_first", batter.lastFirst(), "player_id", batter.id));
        }
        rows.sort(Comparator.comparingInt(row -> -Integer.parseInt((String) row.get("streak"))));
        return Reply.json(GSON.toJson(map("all_time_streaks_mlb", query(rows))));
    }

    // ---- a player's stats, profile and assets ----

    private static Map<String, Object> basic(World.User user) {
        Stats stats = user == null ? null : new Stats(user);
        return map("display_name", user == null ? "" : user.nickname, "avatar", user == null ? "" : user.avatar,
                "fb_uid", user == null ? "" : fbId(user), "fntsy_user_id", user == null ? "" : user.guid,
                "current_streak", String.valueOf(stats == null ? 0 : stats.cur),
                "season_high", String.valueOf(stats == null ? 0 : stats.high));
    }

    static Reply myStats(Call call) {
        synchronized (World.get()) {
            return Reply.json(GSON.toJson(map("bts_profile_basic", query(basic(byGuid(call.param("guid")))))));
        }
    }

    /** The composite profile: basics, batting average, pick record, recent results and top choices. */
    static Reply profile(Call call) {
        synchronized (World.get()) {
            World.User user = byGuid(call.param("guid"));
            Stats stats = user == null ? null : new Stats(user);
            List<Object> recent = new ArrayList<>();
            Map<String, Map<String, Object>> choices = new LinkedHashMap<>();
            if (user != null) {
                Map<String, Integer> streaks = World.get().streaks(user.ipid);
                List<World.Pick> picks = scored(user);
                Collections.reverse(picks);
                for (World.Pick pick : picks) {
                    if (recent.size() < PAGE_SIZE) {
                        recent.add(map("game_date", pick.date + "T00:00:00", "streak", String.valueOf(streaks.get(pick.date)),
                                "name_display_first_last", pick.batterName, "player_id", pick.batterId,
                                "name_abbrev", pick.teamAbbrev, "opp_descriptor", pick.oppDescriptor,
                                "hit", String.valueOf(pick.hits), "ab", String.valueOf(pick.atBats),
                                "status", pick.hits > 0 ? "success" : "fail"));
                    }
                    Map<String, Object> choice = choices.computeIfAbsent(pick.batterId, id -> map("player_name", pick.batterName,
                            "player_id", id, "times_selected", 0, "successes", 0, "failures", 0));
                    choice.put("times_selected", (Integer) choice.get("times_selected") + 1);
                    String result = pick.hits > 0 ? "successes" : "failures";
                    choice.put(result, (Integer) choice.get(result) + 1);
                }
            }
            List<Map<String, Object>> top = new ArrayList<>(choices.values());
            top.sort(Comparator.comparingInt(choice -> -(Integer) choice.get("times_selected")));
            Map<String, Object> profile = map("bts_profile_basic", query(basic(user)),
                    "bts_stats_batting_average_rptr", map("bts_stats_batting_average", query(map(
                            "total_hits", String.valueOf(stats == null ? 0 : stats.hits),
                            "total_ab", String.valueOf(stats == null ? 0 : stats.atBats),
                            "batting_avg", stats == null ? avg(0, 0) : stats.battingAvg()))),
                    "bts_stats_streak_rate_rptr", map("bts_stats_streak_rate", query(map(
                            "successes", stats == null ? 0 : stats.successes,
                            "failures", stats == null ? 0 : stats.picks - stats.successes))),
                    "bts_user_recent_results", query(recent),
                    "bts_stats_choices", query(top));
            return Reply.json(GSON.toJson(map("bts_profile_cmpsd", profile)));
        }
    }

    /** Points (10 a hit pick: lifetime, and this season), badges, and the prizes the streak earned. */
    static Reply assets(Call call) {
        synchronized (World.get()) {
            World.User user = byGuid(call.param("guid"));
            String base = "http://localhost:" + StandInServer.DEFAULT_PORT + "/bts/images/";
            int lifetime = 0;
            int season = 0;
            String[] lastEarned = new String[BADGES.length];
            int[] earned = new int[BADGES.length];
            Map<Integer, String> reached = new LinkedHashMap<>();
            if (user != null) {
                for (World.Pick pick : scored(user)) {
                    if (pick.hits > 0) {
                        lifetime += 10;
                        season += pick.date.startsWith(World.today().substring(0, 4)) ? 10 : 0;
                        earned[0] = 1;
                        lastEarned[0] = lastEarned[0] == null ? pick.date : lastEarned[0];
                    }
                }
                int previous = 0;
                for (Map.Entry<String, Integer> day : World.get().streaks(user.ipid).entrySet()) {
                    int streak = day.getValue();
                    if (previous < 5 && streak >= 5) {
                        earned[1]++;
                        lastEarned[1] = day.getKey();
                    }
                    if (World.get().picksOf(user.ipid, day.getKey()).size() == 2 && streak > 0) {
                        earned[2]++;
                        lastEarned[2] = day.getKey();
                    }
                    for (String[] prize : PRIZES) {
                        if (streak >= Integer.parseInt(prize[0])) {
                            reached.putIfAbsent(Integer.parseInt(prize[0]), day.getKey());
                        }
                    }
                    previous = streak;
                }
            }
            List<Object> badges = new ArrayList<>();
            for (int i = 0; i < BADGES.length; i++) {
                badges.add(map("asset_code", BADGES[i][0], "end_user_title", BADGES[i][1], "end_user_description", BADGES[i][2],
                        "curr_balance", String.format(Locale.US, "%.2f", (double) earned[i]),
                        "media_urls", map("detail", base + "badges/" + BADGES[i][0] + ".png"),
                        "last_earned", lastEarned[i] == null ? "" : lastEarned[i] + "T00:00:00", "is_earned", earned[i] > 0 ? "1" : "0"));
            }
            List<Object> prizes = new ArrayList<>();
            for (String[] prize : PRIZES) {
                String day = reached.get(Integer.parseInt(prize[0]));
                if (user != null && day != null) {
                    boolean claimed = state().claimedPrizes.contains(user.ipid + "/" + prize[1]);
                    prizes.add(map("id", Integer.parseInt(prize[0]), "asset_code", prize[1], "end_user_title", prize[2],
                            "prize_title", prize[3], "media_urls", map("detail", base + "prizes/" + prize[1] + ".png"),
                            "prize_media_urls", map("detail", base + "prizes/" + prize[1] + "_item.png"),
                            "is_claimed", claimed ? "1" : "0", "is_earned", "1", "earned_ts", day + "T00:00:00",
                            "claimed_ts", ""));
                }
            }
            List<Object> points = Arrays.asList(map("id", LIFETIME_POINTS, "curr_balance", String.valueOf(lifetime)),
                    map("id", CURRENT_POINTS, "curr_balance", String.valueOf(season)));
            return Reply.json(GSON.toJson(map("assets", map("badges", badges, "points", points, "prizes", prizes))));
        }
    }

    /** A prize's page (a=ipid, b=fingerprint): its claim link, which claims it for that player. */
    static Reply prizePage(Call call) {
        synchronized (World.get()) {
            World.User user = World.get().userBySession(call.param("a"), call.param("b"));
            String[] prize = null;
            for (String[] p : PRIZES) {
                prize = p[0].equals(call.param("id")) ? p : prize;
            }
            if (user == null || prize == null) {
                return new Reply(404, "text/html", "<html><body>No such prize</body></html>");
            }
            boolean claim = call.path.endsWith("/claim");
            if (claim) {
                state().claimedPrizes.add(user.ipid + "/" + prize[1]);
            }
            String link = "claim?id=" + prize[0] + "&a=" + user.ipid + "&b=" + user.fingerprint;
            return new Reply(200, "text/html", "<html><body><h1>" + prize[2] + ": " + prize[3] + "</h1>"
                    + (state().claimedPrizes.contains(user.ipid + "/" + prize[1]) ? "<p>Claimed</p>"
                    : "<a href=\"" + link + "\">Claim</a>") + "</body></html>");
        }
    }

    // ---- Facebook: the game's link to it, and the Facebook service itself ----

    /** Links the player (guid) to the Facebook account the access token was given for. */
    static Reply fbConnect(Call call) {
        synchronized (World.get()) {
            World.User user = byGuid(call.param("guid"));
            String account = state().tokens.get(call.param("token"));
            if (user == null || account == null || !account.equals(call.param("fbId"))) {
                return Reply.text(400, "not connected");
            }
            state().fbIds.put(user.ipid, account);
            return Reply.text(200, "OK");
        }
    }

    /** Keeps the player's (guid) Facebook friends, comma-separated ids. */
    static Reply fbFriends(Call call) {
        synchronized (World.get()) {
            World.User user = byGuid(call.param("guid"));
            if (user == null) {
                return Reply.text(400, "no such player");
            }
            String friends = call.param("friends");
            state().fbFriends.put(user.ipid, friends == null || friends.isEmpty() ? new ArrayList<>()
                    : new ArrayList<>(Arrays.asList(friends.split(","))));
            return Reply.text(200, "OK");
        }
    }

    /** Signs the device's Facebook account in: a new access token. */
    static Reply facebookLogin(Call call) {
        synchronized (World.get()) {
            // Each call signs in the one account held in facebookAccount and mints a fresh random
            // token, with no credentials or consent step. Real Facebook sign-in issues a token
            // only after that person logs in and approves the app.
            String token = UUID.randomUUID().toString();
            state().tokens.put(token, state().facebookAccount);
            return Reply.json(GSON.toJson(map("access_token", token)));
        }
    }

    /** The token's account, or its friends. */
    static Reply facebook(Call call, boolean friends) {
        synchronized (World.get()) {
            // A token found in the tokens map stays valid for as long as the state holds it, since
            // nothing here expires or revokes tokens. Facebook access tokens expire after a time.
            String account = state().tokens.get(call.param("access_token"));
            if (account == null) {
                return Reply.text(400, "invalid access token");
            }
            if (!friends) {
                // The display name is built from the account id. Facebook's own profile call
                // returns the name the person set on their account.
                return Reply.json(GSON.toJson(map("id", account, "name", "Facebook user " + account)));
            }
            List<Object> data = new ArrayList<>();
            // Friends come back as bare ids, with no names, and every id kept for the account is
            // listed. Facebook's friends list also names each friend, and in current API versions
            // it lists only friends who use the same app, a filter this stub does not apply.
            for (String friend : state().facebookFriends.getOrDefault(account, Collections.emptyList())) {
                data.add(map("id", friend));
            }
            return Reply.json(GSON.toJson(map("data", data)));
        }
    }

    /** An app request (invite) from the token's account to its friends. */
    static Reply facebookAppRequest(Call call) {
        synchronized (World.get()) {
            String account = state().tokens.get(call.param("access_token"));
            if (account == null) {
                return Reply.text(400, "invalid access token");
            }
            state().appRequests.add(call.param("message"));
            return Reply.json(GSON.toJson(map("request", String.valueOf(state().appRequests.size()),
                    "to", state().facebookFriends.getOrDefault(account, Collections.emptyList()))));
        }
    }
}
