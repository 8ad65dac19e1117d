package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * The identity (sign-in) part of the stand-in server (see StandInServer), standing in for the
 * identity, profile, feature, PIN, opt-in, linking and fulfilment services. Requests come as the
 * SOAP-like envelopes of res/raw/datarequestconfig_lib.json; answers are the XML envelopes the
 * library reads. Players and their passwords are the users in {@link World}. A user sign-in sets
 * the ipid and fprt cookies the app keeps as its session. Fulfilment is a billing service: every
 * receipt is unpaid.
 */
class SignInRoutes {

    /** Device identity points by device id, and the control plane's application tokens. */
    static class State {
        final Map<String, World.User> devices = new LinkedHashMap<>();
        final Set<String> appTokens = new HashSet<>();
    }

    static void register(StandInServer server) {
        server.on("/ws/IdentityPointService/identify", SignInRoutes::identify);
        server.on("/ws/IdentityPointService/create", SignInRoutes::create);
        server.on("/ws/IdentityPointService/link", SignInRoutes::link);
        server.on("/ws/FeatureService/findEntitled", SignInRoutes::features);
        server.on("/ws/fulfillment/orderless", SignInRoutes::fulfill);
        server.on("/ws/SubscriptionService/subscribe", SignInRoutes::subscribe);
        server.on("/ws/PasswordService/reset", SignInRoutes::passwordReset);
        server.on("/ws/ProfileService/find", SignInRoutes::profileFind);
        server.on("/ws/ProfileService/save", SignInRoutes::profileSave);
        server.on("/ws/ProfileService/savePin", SignInRoutes::profileSavePin);
        server.on("/ws/SecurityCredentialService/*", SignInRoutes::securityCredential);
    }

    static Reply identify(Call call) {
        String op = "identityPoint_identify_response";
        World world = World.get();
        String deviceId = value(call.body, "deviceId");
        if (deviceId != null) {
            World.User device;
            synchronized (world) {
                device = world.signIn.devices.get(deviceId);
            }
            return device == null ? envelope(op, status(-1000, "No identity point for this device."))
                    : envelope(op, status(1, "OK") + identification(device));
        }
        World.User user = world.userByEmail(value(call.body, "address"));
        if (user == null || !user.password.equals(value(call.body, "password"))) {
            return envelope(op, status(-1000, "No identity point for this email address and password."));
        }
        return cookie(cookie(envelope(op, status(1, "OK") + identification(user)), "ipid", user.ipid), "fprt", user.fingerprint);
    }

    static Reply create(Call call) {
        String op = "identityPoint_create_response";
        World world = World.get();
        String deviceId = value(call.body, "deviceId");
        synchronized (world) {
            if (deviceId != null) {
                if (world.signIn.devices.containsKey(deviceId)) {
                    return envelope(op, status(-2000, "This device is already registered."));
                }
                World.User device = new World.User();
                world.signIn.devices.put(deviceId, device);
                return envelope(op, status(1, "OK") + identification(device));
            }
            String email = value(call.body, "address");
            String password = value(call.body, "password");
            if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                return envelope(op, status(-3000, "An email address and a password are required."));
            }
            if (world.userByEmail(email) != null) {
                return envelope(op, status(-2000, "The email address " + email + " is already registered."));
            }
            return envelope(op, status(1, "OK") + identification(world.addUser(email, password)));
        }
    }

    /** Links identity points: every point must be valid; a user's point is the best to use. */
    static Reply link(Call call) {
        JsonArray points = new JsonParser().parse(call.body).getAsJsonArray();
        JsonObject best = null;
        for (JsonElement element : points) {
            JsonObject point = element.getAsJsonObject();
            if (identity(str(point, "id"), str(point, "fingerprint")) == null) {
                return Reply.json("{\"status\":\"-1100\",\"message\":\"Invalid identity point.\"}");
            }
            if (best == null || "USER".equals(str(point, "type"))) {
                best = point;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", best == null ? "-1000" : "1");
        answer.add("bestIdentityPointToUse", best);
        return Reply.json(answer);
    }

    /** The feature service: no player is entitled to any feature, so the list is always empty. */
    static Reply features(Call call) {
        String op = "feature_findEntitled_response";
        World.User who = identity(value(call.body, "id"), value(call.body, "fingerprint"));
        if (who == null) {
            return envelope(op, status(-1100, "The fingerprint is not valid."));
        }
        String context = value(call.body, "featureContext");
        String sessionKey = Integer.toHexString((who.ipid + "/" + context).hashCode());
        return envelope(op, status(1, "OK")
                + "<userFeatures><userFeatureContextMappings><userFeatureContextMapping><features>"
                + "</features></userFeatureContextMapping></userFeatureContextMappings></userFeatures>"
                + "<identification><signOnRestriction><sessionKey>" + sessionKey
                + "</sessionKey></signOnRestriction></identification>");
    }

    /** The billing service: no receipt is ever paid. */
    static Reply fulfill(Call call) {
        boolean known = identity(call.param("ipid"), call.param("fprt")) != null;
        int code = known ? -2000 : -3000;
        String message = known ? "No valid receipt: " + call.param("sku") + " is not paid for." : "Invalid identity.";
        return Reply.xml("<orderless-fulfillment-response><status-code>" + code + "</status-code><status-message>"
                + escape(message) + "</status-message></orderless-fulfillment-response>");
    }

    static Reply subscribe(Call call) {
        String op = "subscription_subscribe_response";
        World.User user = user(call);
        if (user == null) {
            return envelope(op, status(-1100, "The fingerprint is not valid."));
        }
        synchronized (World.get()) {
            user.optIn = true;
        }
        return envelope(op, status(1, "OK"));
    }

    static Reply passwordReset(Call call) {
        String op = "password_reset_response";
        return World.get().userByEmail(value(call.body, "emailAddress")) == null
                ? envelope(op, status(-1000, "No account has this email address."))
                : envelope(op, status(1, "A password reset email was sent."));
    }

    static Reply profileFind(Call call) {
        String op = "profile_find_response";
        World.User user = user(call);
        if (user == null) {
            return envelope(op, status(-1100, "The fingerprint is not valid."));
        }
        StringBuilder profile = new StringBuilder("<profile>");
        synchronized (World.get()) {
            String[][] properties = {{"firstName", user.firstName}, {"lastName", user.lastName},
                    {"nickname", user.nickname}, {"avatar", user.avatar}, {"favoriteTeam", user.favoriteTeam},
                    {"birthday", user.birthday}, {"_guid", user.guid}, {"_useruuid", user.guid}};
            for (String[] property : properties) {
                profile.append("<profileProperty><name>").append(property[0]).append("</name><value>")
                        .append(escape(property[1])).append("</value></profileProperty>");
            }
        }
        return envelope(op, status(1, "OK") + profile + "</profile>");
    }

    static Reply profileSave(Call call) {
        String op = "profile_save_response";
        World.User user = user(call);
        if (user == null) {
            return envelope(op, status(-1100, "The fingerprint is not valid."));
        }
        Map<String, String> properties = new LinkedHashMap<>();
        Matcher m = element("profileProperty").matcher(call.body);
        while (m.find()) {
            properties.put(value(m.group(1), "name"), value(m.group(1), "value"));
        }
        World world = World.get();
        synchronized (world) {
            String nickname = properties.get("nickname");
            for (World.User other : world.users()) {
                if (other != user && nickname != null && nickname.equalsIgnoreCase(other.nickname)) {
                    return envelope(op, status(-2000, "The nickname " + nickname + " is already in use."));
                }
            }
            for (Map.Entry<String, String> property : properties.entrySet()) {
                String v = property.getValue();
                switch (property.getKey()) {
                    case "firstName": user.firstName = v; break;
                    case "lastName": user.lastName = v; break;
                    case "nickname": user.nickname = v; break;
                    case "avatar": user.avatar = v; break;
                    case "favoriteTeam": user.favoriteTeam = v; break;
                    case "birthday": user.birthday = v; break;
                    default: user.properties.put(property.getKey(), listOf(v));
                }
            }
        }
        return envelope(op, status(1, "OK"));
    }

    /** Saves the parental profile: its PIN must match the one set, if any. */
    static Reply profileSavePin(Call call) {
        String op = "profile_save_response";
        World.User user = user(call);
        if (user == null) {
            return envelope(op, status(-3000, "The fingerprint is not valid."));
        }
        String pin = value(call.body, "pin");
        synchronized (World.get()) {
            if (user.pin != null && !user.pin.equals(pin)) {
                return envelope(op, status(-1600, "The PIN does not match."));
            }
            user.pin = pin;
            user.parentalControl = value(call.body, "parental_control_sw");
        }
        return envelope(op, status(1, "OK"));
    }

    /** isPinSet, create, update (current PIN must match) and reset (forgot PIN). */
    static Reply securityCredential(Call call) {
        String action = call.path.substring(call.path.lastIndexOf('/') + 1);
        String op = "securitycredential_" + action + "_response";
        World.User user = user(call);
        if (user == null) {
            return envelope(op, status(-3000, "The fingerprint is not valid."));
        }
        synchronized (World.get()) {
            switch (action) {
                case "isPinSet":
                    return envelope(op, status(1, "OK") + "<isPinSet>" + (user.pin != null) + "</isPinSet>");
                case "create":
                    user.pin = value(call.body, "pin");
                    return envelope(op, status(1, "OK"));
                case "update":
                    if (user.pin == null || !user.pin.equals(value(call.body, "currentpin"))) {
                        return envelope(op, status(-1600, "The current PIN does not match."));
                    }
                    user.pin = value(call.body, "newpin");
                    return envelope(op, status(1, "OK"));
                case "reset":
                    user.pin = null;
                    return envelope(op, status(1, "The PIN was reset."));
                default:
                    return Reply.text(404, "no such call " + action);
            }
        }
    }

    /** The player of the request's identity point (id and fingerprint elements), else null. */
    private static World.User user(Call call) {
        return World.get().userBySession(value(call.body, "id"), value(call.body, "fingerprint"));
    }

    /** A player or a device whose identity point matches, else null. */
    static World.User identity(String ipid, String fingerprint) {
        World world = World.get();
        World.User user = world.userBySession(ipid, fingerprint);
        synchronized (world) {
            for (World.User device : world.signIn.devices.values()) {
                if (user == null && device.ipid.equals(ipid) && device.fingerprint.equals(fingerprint)) {
                    user = device;
                }
            }
        }
        return user;
    }

    /**
     * Sets a session cookie. The stand-in's host, localhost, has no dot: its effective domain is
     * ".local" (RFC 2965), the domain cookie stores match it by once they are kept.
     */
    static Reply cookie(Reply reply, String name, String value) {
        reply.setCookies.add(name + "=" + value + "; Path=/; Domain=.local");
        return reply;
    }

    private static Reply envelope(String response, String content) {
        return Reply.xml("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><"
                + response + ">" + content + "</" + response + "></soapenv:Body></soapenv:Envelope>");
    }

    private static String status(int code, String message) {
        return "<status><code>" + code + "</code><message>" + escape(message) + "</message><detail><message>"
                + escape(message) + "</message></detail></status>";
    }

    private static String identification(World.User who) {
        return "<identification><id>" + who.ipid + "</id><fingerprint>" + who.fingerprint + "</fingerprint></identification>";
    }

    private static Pattern element(String name) {
        return Pattern.compile("<(?:[\\w.-]+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:[\\w.-]+:)?" + name + ">", Pattern.DOTALL);
    }

    /** The text of the first element with this local name in an envelope, unescaped, else null. */
    static String value(String xml, String name) {
        Matcher m = element(name).matcher(xml == null ? "" : xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&") : null;
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static List<String> listOf(String value) {
        List<String> list = new ArrayList<>();
        list.add(value);
        return list;
    }
}
