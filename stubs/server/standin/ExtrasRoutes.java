/*
 * Serves the /bts documents. extras builds a nested map of fixed settings, page links and image
 * URLs rooted at the request's Host header (or localhost on DEFAULT_PORT). It adds a copy of
 * World's page banners, taken under World's lock, and Gson writes the map. messages wraps each
 * World message under "en", and the override route returns World's text unchanged. image paints a
 * 320x50 PNG in one colour from the low 24 bits of the path's hash, so a given path always gets
 * the same colour. page returns HTML headed by the last path segment.
 */
package standin;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in routes (part of the server stand-in, see StandInServer) for the app's extras document,
 * its server messages, its data-config overrides, and the images and web pages those name. The
 * documents are built from {@link World}: its page banners, messages and overrides.
 */
public class ExtrasRoutes {

    private static final Gson GSON = new Gson();

    public static void register(StandInServer server) {
        server.on("/bts/extras", ExtrasRoutes::extras);
        server.on("/bts/servermessage", ExtrasRoutes::messages);
        server.on("/bts/dataconfigoverride", call -> StandInServer.Reply.text(200, World.get().dataConfigOverrides));
        server.on("/bts/images/*", ExtrasRoutes::image);
        server.on("/bts/pages/*", ExtrasRoutes::page);
    }

    private static String base(StandInServer.Call call) {
        String host = call.header("Host");
        return "http://" + (host == null ? "localhost:" + StandInServer.DEFAULT_PORT : host) + "/bts/";
    }

    private static Map<String, Object> text(String value) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("__text__", value);
        return node;
    }

    private static Map<String, Object> page(String title, String url, String type) {
        Map<String, Object> node = new LinkedHashMap<>();
        if (type != null) {
            node.put("type", type);
        }
        node.put("title", title);
        node.put("url", url);
        return node;
    }

    /** The extras document: app settings, web pages, sponsor colours and the page banners. */
    static StandInServer.Reply extras(StandInServer.Call call) {
        String base = base(call);
        World world = World.get();
        Map<String, Object> extras = new LinkedHashMap<>();
        extras.put("extrasRefreshTime", text("3600"));
        extras.put("startOfDay", text("10:00:00"));
        extras.put("startdate", text("2016-04-03"));
        extras.put("announcements", new LinkedHashMap<>());
        extras.put("killSwitch", new LinkedHashMap<>());
        Map<String, Object> banners = new LinkedHashMap<>();
        synchronized (world) {
            banners.put("banner", new ArrayList<>(world.pageBanners));
        }
        List<Object> pageBanners = new ArrayList<>();
        pageBanners.add(banners);
        extras.put("pagebanners", pageBanners);
        List<Object> about = new ArrayList<>();
        about.add(page("How To Play", base + "pages/howtoplay", "webview"));
        about.add(page("Official Rules", base + "pages/rules", "webview"));
        about.add(page("Privacy Policy", base + "pages/privacy", "webview"));
        about.add(page("Terms and Conditions", base + "pages/terms", "external"));
        extras.put("extra", about);
        extras.put("webview_leaderboard", page("Leaderboard Info", base + "pages/leaderboard", null));
        extras.put("webview_howtoplay", page("How To Play", base + "pages/howtoplay", null));
        extras.put("webview_settings", page("Settings", base + "pages/settings", null));
        Map<String, Object> colors = new LinkedHashMap<>();
        colors.put("name", "default");
        colors.put("color", "#0a2240");
        colors.put("startColor", "#0a2240");
        colors.put("endColor", "#1d4f91");
        extras.put("sponsor_primary_color", colors);
        Map<String, Object> mulligan = page("Mulligan", base + "pages/mulligan?ipid=%s&fprt=%s&guid=%s", "webview");
        mulligan.put("sponsorLogo", base + "images/mulligan_sponsor.png");
        extras.put("mulligan", mulligan);
        extras.put("mulliganIcon", text(base + "images/mulligan.png"));
        extras.put("splashLogo", text(base + "images/splash.png"));
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("extras", extras);
        return StandInServer.Reply.json(GSON.toJson(root));
    }

    /** The server's messages, {"id":{"en":"text"}}; ids it doesn't hold come from the app's own copy. */
    static StandInServer.Reply messages(StandInServer.Call call) {
        Map<String, Object> root = new LinkedHashMap<>();
        World world = World.get();
        synchronized (world) {
            for (Map.Entry<String, String> message : world.messages.entrySet()) {
                Map<String, String> langs = new LinkedHashMap<>();
                langs.put("en", message.getValue());
                root.put(message.getKey(), langs);
            }
        }
        return StandInServer.Reply.json(GSON.toJson(root));
    }

    /** A plain PNG whose colour follows the image's name. */
    static StandInServer.Reply image(StandInServer.Call call) throws Exception {
        BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(call.path.hashCode() & 0xffffff);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StandInServer.Reply reply = new StandInServer.Reply(200, "image/png", null);
        reply.bytes = out.toByteArray();
        return reply;
    }

    /** A web page titled after its path. */
    static StandInServer.Reply page(StandInServer.Call call) {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        return new StandInServer.Reply(200, "text/html", "<html><body><h1>" + name + "</h1></body></html>");
    }
}
