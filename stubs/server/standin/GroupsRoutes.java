/*
 * Keeps groups in World's State, which starts with two featured groups; ids count up from 1001,
 * and each xref is "9" before the id. The fantasylookup routes return JSON built by row, which
 * ranks members by their current and high streaks from World and reports the viewer's membership,
 * ranks and rights. list writes a lone row as an object, several as an array, and leaves out "row"
 * when there is none. Standings are found by xref and handed to LeadersRoutes.standings. The
 * groupservice routes answer in XML envelopes from ok or fail; add, update, join and leave need a
 * signed-in user, and update also needs the owner. Name clashes ignore case and the requested
 * name's surrounding spaces. Tags are the lowercase alphanumeric words of the name, and findByTags
 * matches a group sharing any word. Every route that reads or changes groups holds World's lock.
 */
package standin;

import com.google.gson.Gson;

import standin.StandInServer.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups part of the stand-in server (see StandInServer): the fantasy lookups that list a
 * player's groups, the featured groups and a group's standings (JSON), and the group service
 * that finds, creates, updates, joins and leaves groups (XML envelopes). Groups live in
 * {@link State}, held by World; standings come from the members' picks in World.
 */
public class GroupsRoutes {

    /** One group: a password makes it private (access level 2); tags are the name's words. */
    public static class Group {
        public String id;
        String xref;
        public String name;
        String description = "";
        public String password;
        public List<String> tags = new ArrayList<>();
        boolean featured;
        String owner;
        public final List<String> members = new ArrayList<>();
    }

    /** The groups the stand-in holds, starting with two featured ones (one of them private). */
    public static class State {
        public final Map<String, Group> groups = new LinkedHashMap<>();
        int nextId = 1001;
        /** The group changes the app has told of (onCreate). */
        public volatile int changes;

        State() {
            add("Streak Seekers", "Chasing 57 together", null, null).featured = true;
            add("Diamond Club", "Invitation only", "diamond", null).featured = true;
        }

        public Group add(String name, String description, String password, String owner) {
            Group group = new Group();
            group.id = String.valueOf(nextId++);
            group.xref = "9" + group.id;
            group.owner = owner;
            if (owner != null) {
                group.members.add(owner);
            }
            edit(group, name, description, password);
            groups.put(group.id, group);
            return group;
        }

        void edit(Group group, String name, String description, String password) {
            group.name = name;
            group.description = description == null ? "" : description;
            group.password = password == null || password.isEmpty() ? null : password;
            group.tags = words(name);
        }

        Group byXref(String xref) {
            for (Group group : groups.values()) {
                if (group.xref.equals(xref)) {
                    return group;
                }
            }
            return null;
        }
    }

    private static final Gson GSON = new Gson();

    static void register(StandInServer server) {
        server.on("/fantasylookup/json/named.bts_user_group_list.bam", call -> {
            List<Object> rows = new ArrayList<>();
            synchronized (World.get()) {
                World.User user = World.get().usersByIpid.get(call.param("ipid"));
                for (Group group : state().groups.values()) {
                    if (user != null && group.members.contains(user.ipid)) {
                        rows.add(row(group, user));
                    }
                }
            }
            return Reply.json(list("bts_user_group_list", rows));
        });
        server.on("/fantasylookup/json/named.bts_featured_group_list.bam", call -> {
            List<Object> rows = new ArrayList<>();
            synchronized (World.get()) {
                for (Group group : state().groups.values()) {
                    if (group.featured) {
                        rows.add(row(group, call.user()));
                    }
                }
            }
            return Reply.json(list("bts_featured_group_list", rows));
        });
        server.on("/fantasylookup/json/named.bts_group_standings.bam", GroupsRoutes::standings);
        server.on("/groupservice/findById", call -> {
            synchronized (World.get()) {
                Group group = state().groups.get(call.param("groupId"));
                if (group == null) {
                    return fail("findById", "Group not found", "groupId: No group with id " + call.param("groupId"));
                }
                return ok("findById", "", groupXml(group, call.user()));
            }
        });
        server.on("/groupservice/findByTags", call -> {
            List<String> wanted = words(call.param("tags"));
            StringBuilder found = new StringBuilder();
            synchronized (World.get()) {
                for (Group group : state().groups.values()) {
                    if (!Collections.disjoint(group.tags, wanted)) {
                        found.append(groupXml(group, call.user()));
                    }
                }
            }
            return ok("findByTags", "", found.toString());
        });
        server.on("/groupservice/add", call -> {
            World.User user = call.user();
            if (user == null) {
                return signedOut("add");
            }
            synchronized (World.get()) {
                if (named(call.param("name"), null)) {
                    return fail("add", "Group not created", "name: A group with this name already exists");
                }
                Group group = state().add(call.param("name"), call.param("description"), call.param("password"), user.ipid);
                return ok("add", " groupId=\"" + group.id + "\"", "");
            }
        });
        server.on("/groupservice/update", call -> {
            World.User user = call.user();
            if (user == null) {
                return signedOut("update");
            }
            synchronized (World.get()) {
                Group group = state().groups.get(call.param("groupId"));
                if (group == null || !user.ipid.equals(group.owner)) {
                    return fail("update", "Group not updated", "groupId: Only the group's owner can edit it");
                }
                if (named(call.param("name"), group)) {
                    return fail("update", "Group not updated", "name: A group with this name already exists");
                }
                state().edit(group, call.param("name"), call.param("description"), call.param("password"));
                return ok("update", "", "");
            }
        });
        server.on("/groupservice/join", call -> {
            World.User user = call.user();
            if (user == null) {
                return signedOut("join");
            }
            synchronized (World.get()) {
                Group group = state().groups.get(call.param("groupId"));
                if (group == null) {
                    return fail("join", "Group not joined", "groupId: No such group");
                }
                if (group.password != null && !group.password.equals(call.param("password"))) {
                    return fail("join", "Group not joined", "password: The group password is not correct");
                }
                if (!group.members.contains(user.ipid)) {
                    group.members.add(user.ipid);
                }
                return ok("join", "", "");
            }
        });
        server.on("/groupservice/leave", call -> {
            World.User user = call.user();
            if (user == null) {
                return signedOut("leave");
            }
            synchronized (World.get()) {
                Group group = state().groups.get(call.param("groupId"));
                if (group == null || !group.members.remove(user.ipid)) {
                    return fail("leave", "Group not left", "groupId: You are not a member of this group");
                }
                return ok("leave", "", "");
            }
        });
        server.on("/groupservice/onCreate", call -> {
            synchronized (World.get()) {
                return Reply.text(200, "changes " + (++state().changes));
            }
        });
    }

    private static State state() {
        return World.get().groups;
    }

    /** A group's standings: its members ranked as the leaderboards rank all players. */
    private static Reply standings(StandInServer.Call call) {
        synchronized (World.get()) {
            Group group = state().byXref(call.param("gid"));
            if (group == null) {
                return Reply.text(404, "no group " + call.param("gid"));
            }
            return LeadersRoutes.standings(call, members(group));
        }
    }

    private static List<World.User> members(Group group) {
        List<World.User> members = new ArrayList<>();
        for (String ipid : group.members) {
            members.add(World.get().usersByIpid.get(ipid));
        }
        return members;
    }

    private static List<World.User> ranked(Group group, boolean byHigh) {
        List<World.User> members = members(group);
        int index = byHigh ? 1 : 0;
        members.sort((a, b) -> streaks(b)[index] - streaks(a)[index]);
        return members;
    }

    /** A player's current and season-high streak, from the picks World holds. */
    private static int[] streaks(World.User user) {
        return new int[] {World.get().currentStreak(user.ipid), World.get().highStreak(user.ipid)};
    }

    /** A group list row as the player sees it (membership, rights, own rank and streaks). */
    private static Map<String, Object> row(Group group, World.User user) {
        boolean member = user != null && group.members.contains(user.ipid);
        List<World.User> byCur = ranked(group, false);
        List<World.User> byHigh = ranked(group, true);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("group_name", group.name);
        row.put("group_id", group.id);
        row.put("group_id_xref", group.xref);
        row.put("group_size", String.valueOf(group.members.size()));
        row.put("can_invite", member ? "1" : "0");
        row.put("can_edit", member && user.ipid.equals(group.owner) ? "1" : "0");
        row.put("is_member", member ? "Y" : "N");
        row.put("leader_name", byHigh.isEmpty() ? "" : byHigh.get(0).nickname);
        row.put("leader_streak", byHigh.isEmpty() ? "0" : String.valueOf(streaks(byHigh.get(0))[1]));
        if (member) {
            row.put("c_rank", String.valueOf(byCur.indexOf(user) + 1));
            row.put("h_rank", String.valueOf(byHigh.indexOf(user) + 1));
            row.put("cur", String.valueOf(streaks(user)[0]));
            row.put("high", String.valueOf(streaks(user)[1]));
        }
        if (group.password != null) { // the list's lock; the password itself only for members
            row.put("password", member ? group.password : "********");
        }
        return row;
    }

    private static String list(String root, List<Object> rows) {
        Map<String, Object> queryResults = new LinkedHashMap<>();
        queryResults.put("totalSize", String.valueOf(rows.size()));
        if (!rows.isEmpty()) {
            queryResults.put("row", rows.size() == 1 ? rows.get(0) : rows);
        }
        return GSON.toJson(Collections.singletonMap(root, Collections.singletonMap("queryResults", queryResults)));
    }

    /** The group service's view of a group; its password only for the owner. */
    private static String groupXml(Group group, World.User user) {
        StringBuilder xml = new StringBuilder("<group>");
        element(xml, "id", group.id);
        element(xml, "name", group.name);
        element(xml, "description", group.description);
        element(xml, "size", String.valueOf(group.members.size()));
        element(xml, "accessLevel", group.password == null ? "1" : "2");
        element(xml, "invitationRoles", "MEMBER");
        element(xml, "managementRoles", "OWNER");
        if (group.password != null && user != null && user.ipid.equals(group.owner)) {
            element(xml, "password", group.password);
        }
        for (String tag : group.tags) {
            element(xml, "tag", tag);
        }
        return xml.append("</group>").toString();
    }

    private static boolean named(String name, Group except) {
        for (Group group : state().groups.values()) {
            if (group != except && group.name.equalsIgnoreCase(name == null ? "" : name.trim())) {
                return true;
            }
        }
        return false;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : Arrays.asList((text == null ? "" : text.toLowerCase()).split("[^a-z0-9]+"))) {
            if (!word.isEmpty() && !words.contains(word)) {
                words.add(word);
            }
        }
        return words;
    }

    private static Reply signedOut(String service) {
        return fail(service, "Not signed in", "session: Please sign in again");
    }

    private static Reply ok(String service, String attributes, String content) {
        return envelope(service, attributes, "<status><code>1</code><message>[OK]</message></status>" + content);
    }

    /** A refused call: status code -1 and a message "[summary] [field: reason]". */
    private static Reply fail(String service, String summary, String reason) {
        return envelope(service, "", "<status><code>-1</code><message>" + escape("[" + summary + "] [" + reason + "]")
                + "</message><exceptionClass>GroupServiceException</exceptionClass></status>");
    }

    private static Reply envelope(String service, String attributes, String content) {
        return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Envelope><Body><group_" + service + "_response"
                + attributes + ">" + content + "</group_" + service + "_response></Body></Envelope>");
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
