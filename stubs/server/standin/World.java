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
    }

    public final Map<String, User> usersByIpid = new LinkedHashMap<>();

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
