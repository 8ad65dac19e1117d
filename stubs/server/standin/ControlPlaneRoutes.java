/*
 * Registers handlers for the /cp paths on StandInServer. They read and change the players World
 * holds, and each takes World's lock while it touches a player. A client first trades Basic
 * credentials at /cp/token for an application token, which login and user creation require in the
 * Authorization header. The other routes need a user token: tokenOf builds it as "cp." plus base64
 * JSON plus the player's fingerprint, and byToken resolves it back only when the userid and
 * fingerprint both match. Most routes also require the id parameter to equal the player's ipid.
 * Their JSON status replies carry that player's token, or an anonymous one, as the Authorization
 * cookie through SignInRoutes.cookie.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * The control plane (REST, JSON) part of the stand-in server (see StandInServer): application
 * token, user login and creation, password, PIN, profile, email, provider link and entitlements,
 * for the players in {@link World}. The user token is "cp.&lt;base64 of the user data&gt;.&lt;the
 * player's fingerprint&gt;"; every answer sets it as the Authorization cookie (an anonymous one
 * while nobody is signed in), as the library reads it back from there.
 */
class ControlPlaneRoutes {

    private static final Gson GSON = new Gson();

    static void register(StandInServer server) {
        server.on("/cp/token", ControlPlaneRoutes::token);
        server.on("/cp/user/login", call -> signIn(call, false));
        server.on("/cp/user", call -> signIn(call, true));
        server.on("/cp/password/reset", ControlPlaneRoutes::passwordReset);
        server.on("/cp/password", ControlPlaneRoutes::password);
        server.on("/cp/pin", ControlPlaneRoutes::pin);
        server.on("/cp/pin/verify", ControlPlaneRoutes::pin);
        server.on("/cp/profile", ControlPlaneRoutes::profile);
        server.on("/cp/email", ControlPlaneRoutes::email);
        server.on("/cp/link", ControlPlaneRoutes::link);
        server.on("/cp/features", ControlPlaneRoutes::features);
    }

    static Reply token(Call call) {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ") || auth.length() <= "Basic ".length()) {
            return Reply.text(401, "client credentials required");
        }
        String token = "app-" + UUID.randomUUID();
        World world = World.get();
        synchronized (world) {
            world.signIn.appTokens.add(token);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        return Reply.json(answer);
    }

    /** Login, or with create a new player; both need an application token. */
    static Reply signIn(Call call, boolean create) {
        World world = World.get();
        synchronized (world) {
            if (!world.signIn.appTokens.contains(call.header("Authorization"))) {
                return answer(null, "0", "Application token required.");
            }
        }
        JsonObject request = new JsonParser().parse(call.body).getAsJsonObject();
        String email = request.getAsJsonObject("email").get("address").getAsString();
        String password = request.getAsJsonObject("password").get("value").getAsString();
        World.User user = world.userByEmail(email);
        if (create) {
            if (user != null) {
                return answer(null, "0", "The email address " + email + " is already registered.");
            }
            user = world.addUser(email, password);
        } else if (user == null || !user.password.equals(password)) {
            return answer(null, "0", "Invalid email address or password.");
        }
        return answer(user, "1", "OK");
    }

    static Reply passwordReset(Call call) {
        boolean known = World.get().userByEmail(call.param("email")) != null;
        return answer(byToken(call.cookies.get("Authorization")), known ? "1" : "0",
                known ? "A password reset email was sent." : "No account has this email address.");
    }

    static Reply password(Call call) {
        World.User user = owner(call);
        if (user == null) {
            return answer(null, "0", "Not signed in.");
        }
        synchronized (World.get()) {
            user.password = new JsonParser().parse(call.body).getAsJsonObject().get("password").getAsString();
        }
        return answer(user, "1", "OK");
    }

    /** create (POST), update (PUT, old PIN must match), reset (DELETE), exists (GET), verify. */
    static Reply pin(Call call) {
        World.User user = signedIn(call);
        if (user == null) {
            return answer(null, "0", "Not signed in.");
        }
        synchronized (World.get()) {
            if (call.path.endsWith("/verify")) {
                boolean ok = user.pin != null && user.pin.equals(call.param("pin"));
                return answer(user, ok ? "1" : "0", ok ? "OK" : "The PIN does not match.");
            }
            switch (call.method) {
                case "POST":
                    user.pin = call.param("pin");
                    return answer(user, "1", "OK");
                case "PUT":
                    if (user.pin == null || !user.pin.equals(call.param("oldPin"))) {
                        return answer(user, "0", "The current PIN does not match.");
                    }
                    user.pin = call.param("newPin");
                    return answer(user, "1", "OK");
                case "DELETE":
                    user.pin = null;
                    return answer(user, "1", "OK");
                default:
                    JsonObject exists = new JsonObject();
                    exists.addProperty("isPinSet", user.pin != null);
                    return withToken(Reply.json(exists), user);
            }
        }
    }

    /** The profile's properties: name, a list of values (GET), or replaced from the body (PUT). */
    static Reply profile(Call call) {
        World.User user = owner(call);
        if (user == null) {
            return answer(null, "0", "Not signed in.");
        }
        synchronized (World.get()) {
            if ("PUT".equals(call.method)) {
                JsonObject profile = new JsonParser().parse(call.body).getAsJsonObject().getAsJsonObject("profile");
                for (JsonElement element : profile.getAsJsonArray("profileProperty")) {
                    JsonObject property = element.getAsJsonObject();
                    List<String> values = new ArrayList<>();
                    for (JsonElement value : property.getAsJsonArray("value")) {
                        values.add(value.getAsString());
                    }
                    user.properties.put(property.get("name").getAsString(), values);
                }
                return answer(user, "1", "OK");
            }
            Map<String, List<String>> all = new LinkedHashMap<>();
            all.put("firstName", Collections.singletonList(user.firstName));
            all.put("lastName", Collections.singletonList(user.lastName));
            all.putAll(user.properties);
            JsonArray properties = new JsonArray();
            for (Map.Entry<String, List<String>> entry : all.entrySet()) {
                JsonObject property = new JsonObject();
                property.addProperty("name", entry.getKey());
                property.add("value", GSON.toJsonTree(entry.getValue()));
                properties.add(property);
            }
            return withToken(Reply.json(StandInServer.wrap(properties, "profile", "profileProperty")), user);
        }
    }

    /** The primary email (GET: its id is the player's ipid), or a new address for it (PUT). */
    static Reply email(Call call) {
        World.User user = owner(call);
        if (user == null) {
            return answer(null, "0", "Not signed in.");
        }
        World world = World.get();
        synchronized (world) {
            if ("PUT".equals(call.method)) {
                JsonObject request = new JsonParser().parse(call.body).getAsJsonObject();
                String address = request.get("address").getAsString();
                if (!user.ipid.equals(request.get("id").getAsString())) {
                    return answer(user, "0", "Unknown email id.");
                }
                if (world.userByEmail(address) != null) {
                    return answer(user, "0", "The email address " + address + " is already registered.");
                }
                user.email = address;
                return answer(user, "1", "OK");
            }
            JsonObject email = new JsonObject();
            email.addProperty("id", user.ipid);
            email.addProperty("address", user.email);
            JsonObject answer = status("1", "OK");
            answer.add("email", email);
            return withToken(Reply.json(answer), user);
        }
    }

    /** Links a provider: "Multi &lt;user token&gt; &lt;provider token&gt;". */
    static Reply link(Call call) {
        String[] parts = String.valueOf(call.header("Authorization")).split(" ");
        World.User user = parts.length == 3 && "Multi".equals(parts[0]) ? byToken(parts[1]) : null;
        if (user == null || !user.ipid.equals(call.param("id"))) {
            return answer(null, "0", "Not signed in.");
        }
        synchronized (World.get()) {
            user.links.add(parts[2]);
        }
        return answer(user, "1", "OK");
    }

    /** The entitlement service: no player is entitled to any feature, so the list is always empty. */
    static Reply features(Call call) {
        if (owner(call) == null) {
            return answer(null, "0", "Not signed in.");
        }
        return Reply.json(StandInServer.wrap(new JsonArray(), "userFeatures", "userFeatureContextMappings",
                "userFeatureContextMapping", "features", "feature"));
    }

    /** The player whose user token is in the Authorization header, else null. */
    private static World.User signedIn(Call call) {
        return byToken(call.header("Authorization"));
    }

    /** The signed-in player, when the id in the request is theirs. */
    private static World.User owner(Call call) {
        World.User user = signedIn(call);
        return user != null && user.ipid.equals(call.param("id")) ? user : null;
    }

    static World.User byToken(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            JsonObject data = new JsonParser().parse(new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            World world = World.get();
            synchronized (world) {
                World.User user = data.has("userid") ? world.usersByIpid.get(data.get("userid").getAsString()) : null;
                return user != null && user.fingerprint.equals(parts[2]) ? user : null;
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The user token of a player, or an anonymous one. */
    static String tokenOf(World.User user) {
        JsonObject data = new JsonObject();
        if (user != null) {
            data.addProperty("userid", user.ipid);
            data.addProperty("email", user.email);
            data.addProperty("pc_max_rating_tv", first(user, "pc_max_rating_tv"));
            data.addProperty("pc_max_rating_movie", first(user, "pc_max_rating_movie"));
        }
        String payload = Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8));
        return "cp." + payload + "." + (user == null ? "anonymous" : user.fingerprint);
    }

    private static String first(World.User user, String property) {
        List<String> values = user.properties.get(property);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static JsonObject status(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1".equals(code) ? "ok" : "error");
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static Reply answer(World.User user, String code, String message) {
        return withToken(Reply.json(status(code, message)), user);
    }

    private static Reply withToken(Reply reply, World.User user) {
        return SignInRoutes.cookie(reply, "Authorization", tokenOf(user));
    }
}
