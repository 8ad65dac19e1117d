package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The push part of the stand-in server (see StandInServer): the DC2 push settings calls
 * (fntsy.push_notif.update / .get) and the cloud notification service calls of push v2
 * (create, update, switchon, deactivate, deactivate_pushid, info, language switch). Each device's
 * push id and channel events are kept in World.pushDevices.
 */
public class PushRoutes {

    /** A device known to the push service. */
    public static class Device {
        public final String deviceId;
        public String pushId;
        String campaignCode;
        String language;
        boolean canceled;
        public final Map<String, List<String>> channels = new LinkedHashMap<>();

        Device(String deviceId) {
            this.deviceId = deviceId;
        }

        /** The events held for a channel (empty when none). */
        public List<String> events(String channel) {
            List<String> events = channels.get(channel);
            return events == null ? new ArrayList<String>() : events;
        }
    }

    static void register(StandInServer server) {
        server.on("/push/dc2", PushRoutes::dc2);
        server.on("/push/cns", PushRoutes::cns);
        server.on("/push/cns/lang", PushRoutes::switchLanguage);
    }

    /** DC2: an update needs a signed-in player; the settings of a known device are answered to it. */
    private static StandInServer.Reply dc2(StandInServer.Call call) {
        World world = World.get();
        synchronized (world) {
            String deviceId = call.param("deviceId");
            if ("fntsy.push_notif.update".equals(call.param("m"))) {
                if (call.user() == null) {
                    return dc2Result("Error", "Not signed in");
                }
                Device device = device(world, deviceId, true);
                device.pushId = call.param("pushId");
                device.campaignCode = call.param("campaignCode");
                readChannels(new JsonParser().parse(call.param("pushSettings")).getAsJsonObject(), device);
                return dc2Result("Success", null);
            }
            if ("fntsy.push_notif.get".equals(call.param("m"))) {
                Device device = device(world, deviceId, false);
                if (device == null) {
                    return dc2Result("Error", "Unknown device");
                }
                JsonArray channels = new JsonArray();
                for (Map.Entry<String, List<String>> channel : device.channels.entrySet()) {
                    JsonObject entry = new JsonObject();
                    entry.add(channel.getKey(), eventsObject(channel.getValue()));
                    channels.add(entry);
                }
                return StandInServer.Reply.json(StandInServer.wrap(channels, "fntsy_push_notif_get", "channels"));
            }
            return dc2Result("Error", "Unknown method " + call.param("m"));
        }
    }

    /** Cloud notification service (push v2): the request kind is the parameter set to true. */
    private static StandInServer.Reply cns(StandInServer.Call call) {
        World world = World.get();
        synchronized (world) {
            Device device = device(world, call.param("deviceId"), "true".equals(call.param("create")));
            if (device == null) {
                return cnsResult(null);
            }
            if ("true".equals(call.param("create")) || "true".equals(call.param("update"))) {
                JsonObject settings = new JsonParser().parse(call.param("pushSettings")).getAsJsonObject();
                device.pushId = settings.get("pushId").getAsString();
                device.campaignCode = settings.get("campaignCode").getAsString();
                readChannels(settings, device);
                device.canceled = false;
            } else if ("true".equals(call.param("switchon"))) {
                device.canceled = false;
            } else if ("true".equals(call.param("deactivate"))) {
                device.canceled = true;
            } else if ("true".equals(call.param("deactivate_pushid"))) {
                if (call.param("pushId").equals(device.pushId)) {
                    device.pushId = null;
                    device.canceled = true;
                }
            } else if (!"true".equals(call.param("info"))) {
                return cnsResult(null);
            }
            return cnsResult(device);
        }
    }

    /** Push v2 language switch: keeps the new language, and the push id when asked to. */
    private static StandInServer.Reply switchLanguage(StandInServer.Call call) {
        World world = World.get();
        synchronized (world) {
            Device device = device(world, call.param("deviceId"), false);
            if (device != null) {
                device.language = call.param("newLang");
                if ("true".equals(call.param("updatePushId"))) {
                    device.pushId = call.param("pushId");
                }
            }
            return cnsResult(device);
        }
    }

    private static Device device(World world, String deviceId, boolean create) {
        Device device = deviceId == null ? null : world.pushDevices.get(deviceId);
        if (device == null && create && deviceId != null) {
            device = new Device(deviceId);
            world.pushDevices.put(deviceId, device);
        }
        return device;
    }

    /** Takes the channels of a pushSettings object ({"channels":{name:{"events":[..]}}}). */
    private static void readChannels(JsonObject settings, Device device) {
        JsonObject channels = settings.getAsJsonObject("channels");
        for (Map.Entry<String, JsonElement> channel : channels.entrySet()) {
            List<String> events = new ArrayList<>();
            JsonArray array = channel.getValue().getAsJsonObject().getAsJsonArray("events");
            for (int i = 0; array != null && i < array.size(); i++) {
                events.add(array.get(i).getAsString());
            }
            device.channels.put(channel.getKey(), events);
        }
    }

    private static JsonObject eventsObject(List<String> events) {
        JsonArray array = new JsonArray();
        for (String event : events) {
            array.add(event);
        }
        return StandInServer.wrap(array, "events");
    }

    private static StandInServer.Reply dc2Result(String type, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("type", type);
        if (message != null) {
            response.addProperty("message", message);
        }
        return StandInServer.Reply.json(StandInServer.wrap(response, "root", "response"));
    }

    /** The subscriber as the cloud notification service reports it; unsuccessful for no device. */
    private static StandInServer.Reply cnsResult(Device device) {
        JsonObject body = new JsonObject();
        body.addProperty("successful", device != null);
        if (device != null) {
            body.addProperty("deviceId", device.deviceId);
            body.addProperty("campaignCode", device.campaignCode);
            body.addProperty("pushId", device.pushId == null ? "" : device.pushId);
            body.addProperty("canceled", device.canceled);
            JsonObject channels = new JsonObject();
            for (Map.Entry<String, List<String>> channel : device.channels.entrySet()) {
                channels.add(channel.getKey(), eventsObject(channel.getValue()));
            }
            body.add("channels", channels);
        }
        return StandInServer.Reply.json(body);
    }
}
