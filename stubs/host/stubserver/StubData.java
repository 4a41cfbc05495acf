// Stub server data (host only): reads the files of stubs/data that stand in for the app servers' content.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The data files, read once at start. Text values may hold {base}, replaced by the server's address when sent. */
final class StubData {
    /** The placeholder file offered as the update package. */
    static final byte[] APK = "stub server: placeholder update package\n".getBytes(StandardCharsets.UTF_8);

    /** One channel of channels.xml. */
    static final class Channel {
        String id;
        String name;
        String epg;
    }

    String channelXml;
    String listVersion;
    final List<Channel> channels = new ArrayList<>();
    final Set<String> channelNames = new HashSet<>();
    final Set<String> liveStreams = new HashSet<>();
    final Set<String> vodFiles = new HashSet<>();
    JsonObject epg;
    JsonObject marquee;
    JsonObject update;
    JsonObject vod;
    JsonObject subtitles;
    JsonObject pricelist;
    JsonObject payMethods;
    JsonObject ad;
    JsonObject events;
    String adHtml;

    static StubData load(Path dir) throws IOException {
        StubData d = new StubData();
        d.channelXml = Files.readString(dir.resolve("channels.xml"));
        d.readChannels();
        d.epg = json(dir, "epg.json");
        d.marquee = json(dir, "marquee.json");
        d.update = json(dir, "update.json");
        d.vod = json(dir, "vod.json");
        d.subtitles = json(dir, "subtitles.json");
        d.pricelist = json(dir, "pricelist.json");
        d.payMethods = json(dir, "paymethods.json");
        d.ad = json(dir, "ad.json");
        d.events = json(dir, "events.json");
        d.adHtml = d.ad.get("plain_html").getAsString();
        for (JsonElement v : d.vod.getAsJsonArray("vods")) {
            for (JsonElement g : v.getAsJsonObject().getAsJsonArray("groups")) {
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("episodes")) {
                    d.vodFiles.add(e.getAsJsonObject().get("file").getAsString());
                }
            }
        }
        for (String group : d.events.getAsJsonObject("events").keySet()) {
            for (JsonElement e : d.events.getAsJsonObject("events").getAsJsonArray(group)) {
                d.addLive(e.getAsJsonObject().get("url").getAsString());
            }
        }
        return d;
    }

    private static JsonObject json(Path dir, String name) throws IOException {
        return StubServer.GSON.fromJson(Files.readString(dir.resolve(name)), JsonObject.class);
    }

    /** Reads ids, names, epg names and stream addresses from channels.xml (the stub's own, plain file). */
    private void readChannels() throws IOException {
        Matcher version = Pattern.compile("<newVersion>\\s*([^<]*?)\\s*</newVersion>").matcher(channelXml);
        if (!version.find()) {
            throw new IOException("channels.xml: no newVersion");
        }
        listVersion = version.group(1);
        Matcher channel = Pattern.compile("<channel\\b([^>]*)>(.*?)</channel>", Pattern.DOTALL).matcher(channelXml);
        while (channel.find()) {
            Channel c = new Channel();
            Matcher attr = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(channel.group(1));
            while (attr.find()) {
                if (attr.group(1).equals("id")) {
                    c.id = attr.group(2);
                } else if (attr.group(1).equals("name")) {
                    c.name = attr.group(2);
                } else if (attr.group(1).equals("epg")) {
                    c.epg = attr.group(2);
                }
            }
            channels.add(c);
            channelNames.add(c.name);
            Matcher url = Pattern.compile("<addressInfo[^>]*>([^<]*)</addressInfo>").matcher(channel.group(2));
            while (url.find()) {
                addLive(url.group(1).trim());
            }
        }
    }

    private void addLive(String url) {
        String prefix = "{base}/live/";
        if (url.startsWith(prefix)) {
            liveStreams.add(url.substring(prefix.length()));
        }
    }

    /** Deep copy of a data element with {base} replaced by the server's address. */
    static JsonElement withBase(JsonElement e) {
        return StubServer.GSON.fromJson(StubServer.GSON.toJson(e).replace("{base}", StubServer.base), JsonElement.class);
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
