package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's in-memory state (part of the stand-in, see StandInServer): the players
 * registered with it and what each area's requests change. {@link #reset()} empties it.
 */
public class World {

    private static World world = new World();

    public static synchronized World get() {
        return world;
    }

    /** Forgets everything (tests start from an empty world). */
    public static synchronized void reset() {
        world = new World();
    }

    /** A registered player. */
    public static class User {
        public final String ipid = String.valueOf(100000 + (int) (Math.random() * 800000));
        public final String guid = UUID.randomUUID().toString();
        public String fingerprint = UUID.randomUUID().toString().replace("-", "");
        public String email;
        public String password;
        public String firstName = "";
        public String lastName = "";
        public String nickname = "";
        public String birthday = "";
        public String favoriteTeam = "";
        public String avatar = "";
        // sign-in services (SignInRoutes, ControlPlaneRoutes): PIN, parental switch, opt-in,
        // further profile properties and linked provider tokens
        public String pin;
        public String parentalControl;
        public boolean optIn;
        public final Map<String, List<String>> properties = new LinkedHashMap<>();
        public final List<String> links = new ArrayList<>();
    }

    /** Sign-in state besides the players: device identity points, control-plane app tokens. */
    public final SignInRoutes.State signIn = new SignInRoutes.State();

    public final Map<String, User> usersByIpid = new LinkedHashMap<>();

    /** Paths the server can't answer for now, as in an outage: each call gets a 503. */
    public final java.util.Set<String> outage = java.util.concurrent.ConcurrentHashMap.newKeySet();

    // extras, server messages and data-config overrides (ExtrasRoutes): the page banners the
    // extras document lists, the server's message texts (id -> English text) and the overrides
    // document as the server sends it
    public final List<Map<String, Object>> pageBanners = new ArrayList<>();
    public final Map<String, String> messages = new LinkedHashMap<>();
    public String dataConfigOverrides = "{}";
    public final GroupsRoutes.State groups = new GroupsRoutes.State();
    public final LeadersRoutes.State leaders = new LeadersRoutes.State();

    /** Contest picks per "ipid/contest instance": slot param id to pool id (ContestsRoutes). */
    public final Map<String, Map<String, String>> contestEntries = new LinkedHashMap<>();
    public final Map<String, PushRoutes.Device> pushDevices = new LinkedHashMap<>();

    // picks (PicksRoutes; standings and profile stats are computed from them): each player's
    // picks by day, the days locked early, and the streaks the final days give
    /** A pick of a batter in a game on a day (yyyy-MM-dd). Before today the game is final. */
    public static class Pick {
        public final String date, gameId, batterId, batterName, teamAbbrev, oppDescriptor, pitcherName;
        public int hits, atBats;

        public Pick(String date, String gameId, String batterId, String batterName, String teamAbbrev,
                String oppDescriptor, String pitcherName) {
            this.date = date;
            this.gameId = gameId;
            this.batterId = batterId;
            this.batterName = batterName;
            this.teamAbbrev = teamAbbrev;
            this.oppDescriptor = oppDescriptor;
            this.pitcherName = pitcherName;
            // mixes the batter into the day's seed, so each batter has his own run of hits
            int seed = Math.abs((batterId + date).hashCode() * 31 + batterId.hashCode() * date.hashCode());
            atBats = 3 + seed % 3;
            hits = seed / 3 % 3;
        }

        public boolean isScored() {
            return date.compareTo(today()) < 0;
        }
    }

    /** ipid -> day -> that day's picks (a second one is the double down). */
    public final Map<String, java.util.TreeMap<String, List<Pick>>> picks = new LinkedHashMap<>();
    /** Days whose picks locked (a game started); days before today are always locked. */
    public final java.util.Set<String> lockedDays = new java.util.HashSet<>();

    public static String today() {
        return java.time.LocalDate.now(java.time.ZoneId.of("America/New_York")).toString();
    }

    public synchronized java.util.TreeMap<String, List<Pick>> picksOf(String ipid) {
        return picks.computeIfAbsent(ipid, k -> new java.util.TreeMap<>());
    }

    public synchronized List<Pick> picksOf(String ipid, String day) {
        return picksOf(ipid).computeIfAbsent(day, k -> new ArrayList<>());
    }

    public synchronized boolean isLocked(String day) {
        return day.compareTo(today()) < 0 || lockedDays.contains(day);
    }

    /** The streak after each final day with picks: all of a day's picks hit extends it, a miss ends it. */
    public synchronized java.util.TreeMap<String, Integer> streaks(String ipid) {
        java.util.TreeMap<String, Integer> streaks = new java.util.TreeMap<>();
        int streak = 0;
        for (Map.Entry<String, List<Pick>> day : picksOf(ipid).entrySet()) {
            if (day.getValue().isEmpty() || !day.getValue().get(0).isScored()) {
                continue;
            }
            boolean allHit = true;
            for (Pick pick : day.getValue()) {
                allHit &= pick.hits > 0;
            }
            streak = allHit ? streak + day.getValue().size() : 0;
            streaks.put(day.getKey(), streak);
        }
        return streaks;
    }

    public synchronized int currentStreak(String ipid) {
        java.util.TreeMap<String, Integer> streaks = streaks(ipid);
        return streaks.isEmpty() ? 0 : streaks.lastEntry().getValue();
    }

    public synchronized int highStreak(String ipid) {
        int high = 0;
        for (int streak : streaks(ipid).values()) {
            high = Math.max(high, streak);
        }
        return high;
    }

    public synchronized User userByEmail(String email) {
        for (User user : usersByIpid.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The player whose ipid and fingerprint match, else null. */
    public synchronized User userBySession(String ipid, String fingerprint) {
        User user = ipid == null ? null : usersByIpid.get(ipid);
        return user != null && user.fingerprint.equals(fingerprint) ? user : null;
    }

    public synchronized User addUser(String email, String password) {
        User user = new User();
        user.email = email;
        user.password = password;
        usersByIpid.put(user.ipid, user);
        return user;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(usersByIpid.values());
    }
}
