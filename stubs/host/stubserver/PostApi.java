// Stub server (host only): the JSON POST requests {"header": H, "uid": ..., "data": {...}} of the app's server,
// its billing service (answers unpaid, refuses every code, card and order) and its ad service.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/** Answers one envelope; the answer is computed from the request, the account state and the data files. */
final class PostApi {
    /** Marks an answer that is sent as XML text instead of JSON (the channel list). */
    static final String RAW_XML = "#xml";
    static final int EPG_DAYS_BEFORE = 2;
    static final int EPG_DAYS_AFTER = 4;

    private PostApi() {
    }

    static JsonObject answer(JsonObject req) {
        String header = str(req, "header");
        String uid = str(req, "uid");
        JsonObject data = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
        switch (header) {
            case "getOttNewList":
                return ottList(uid, data);
            case "getEPG":
                return epg(data);
            case "getScrollText":
                return marquee(data);
            case "getSubtitleUrl":
                return subtitleUrl(data);
            case "pricelist":
                return priceList(data);
            case "registerAccount":
            case "newRegisterAccount":
                return register(header, uid, data);
            case "checkAccount":
                return checkAccount(uid, data);
            case "getToken":
                return token(uid, data);
            case "getComboList":
                return success(header, StubData.withBase(StubServer.data.pricelist.get("combos")));
            case "getPayMethods": {
                JsonObject params = new JsonObject();
                params.add("params", StubData.withBase(StubServer.data.payMethods.get("params")));
                return success(header, params);
            }
            case "getCryptoCurrencies":
                return success(header, StubData.withBase(StubServer.data.payMethods.get("crypto")));
            case "getAgentConfig":
                return success(header, StubData.withBase(StubServer.data.ad.get("agent")));
            case "getRewardAd":
                return success(header, StubData.withBase(StubServer.data.ad.get("reward")));
            case "getOttConfig": {
                JsonArray servers = new JsonArray();
                servers.add(StubServer.base);
                return success(header, servers);
            }
            case "getEventLiveSource":
                return success(header, StubData.withBase(StubServer.data.events.get("events")));
            case "checkAppVersion":
                return appVersion(data);
            case "getRecommendPage": {
                JsonArray rows = VodApi.recommendRows(str(data, "category"));
                return rows.size() == 0 ? refuse(header, "no such page") : success(header, rows);
            }
            // billing: nothing can be bought, activated or renewed here
            case "buyComboViaCard":
            case "renewMacAccount":
                return refuse(header, str(data, "card_secret").isEmpty() ? "Please enter the activation code" : "Activation code is invalid");
            case "payViaCreditCard":
            case "payCreditCard":
            case "paywookPay":
            case "useePay":
                return refuse(header, "Payment declined");
            case "pay":
            case "hotPay":
            case "paypalMePay":
            case "createCryptoOrder":
                return refuse(header, "Order not found");
            case "paypalMeSuccess":
            case "confirmCryptoOrder": {
                JsonObject answer = refuse(header, "Payment not received");
                JsonObject msg = new JsonObject();
                msg.addProperty("msg", "Payment not received");
                answer.add("data", msg);
                return answer;
            }
            case "getPaypalMeEmail":
                return refuse(header, "PayPal is not available");
            case "requestRenewal":
                return refuse(header, "Renewal is not available");
            case "reportAds":
                return refuse(header, "Reward is not available");
            default:
                return refuse(header, "unknown header");
        }
    }

    // ---- live list, EPG, marquee, subtitles, update ----

    private static JsonObject ottList(String uid, JsonObject data) {
        String error = StubServer.checkToken(str(data, "token"), uid);
        if (error == null && StubServer.data.listVersion.equals(str(data, "ver"))) {
            error = "no need update";
        }
        if (error != null) {
            return refuse("getOttNewList", error);
        }
        JsonObject xml = new JsonObject();
        xml.addProperty(RAW_XML, StubServer.data.channelXml.replace("{base}", StubServer.base));
        return xml;
    }

    /** Programmes of the daily schedules laid out on today-2 .. today+4 in the request's timezone (hours). */
    private static JsonObject epg(JsonObject data) {
        int hours;
        try {
            hours = Math.max(-12, Math.min(14, Integer.parseInt(str(data, "timezone").trim())));
        } catch (NumberFormatException e) {
            hours = 8;
        }
        ZoneOffset zone = ZoneOffset.ofHours(hours);
        LocalDate today = LocalDate.now(zone);
        String version = StubServer.data.epg.get("version").getAsString() + "." + today.toString().replace("-", "");
        List<LocalDate> dates = new ArrayList<>();
        String wanted = str(data, "date");
        for (int d = -EPG_DAYS_BEFORE; d <= EPG_DAYS_AFTER; d++) {
            LocalDate date = today.plusDays(d);
            if (wanted.isEmpty() || wanted.equals(date.toString())) {
                dates.add(date);
            }
        }
        if (dates.isEmpty()) {
            return refuse("getEPG", "no epg for this date");
        }
        JsonObject schedules = StubServer.data.epg.getAsJsonObject("channels");
        JsonArray items = new JsonArray();
        int[] counts = new int[dates.size()];
        for (StubData.Channel c : StubServer.data.channels) {
            if (!schedules.has(c.epg)) {
                continue;
            }
            JsonArray days = new JsonArray();
            for (int i = 0; i < dates.size(); i++) {
                JsonArray parade = new JsonArray();
                for (JsonElement slot : schedules.getAsJsonArray(c.epg)) {
                    String time = slot.getAsJsonArray().get(0).getAsString();
                    JsonObject p = new JsonObject();
                    p.addProperty("channel_id", Integer.parseInt(c.id));
                    p.addProperty("parade_name", slot.getAsJsonArray().get(1).getAsString());
                    p.addProperty("parade_time", time);
                    p.addProperty("parade_timestamp", String.valueOf(dates.get(i).atTime(LocalTime.parse(time)).toEpochSecond(zone)));
                    parade.add(p);
                    counts[i]++;
                }
                JsonObject day = new JsonObject();
                day.addProperty("parade_date", dates.get(i).toString());
                day.add("parade_data", parade);
                days.add(day);
            }
            JsonObject channel = new JsonObject();
            channel.addProperty("name", c.epg);
            channel.add("items", days);
            items.add(channel);
        }
        if (!wanted.isEmpty() && version.equals(str(data, "version")) && String.valueOf(counts[0]).equals(str(data, "current_num"))) {
            return refuse("getEPG", "no need update");
        }
        JsonArray total = new JsonArray();
        for (int i = 0; i < dates.size(); i++) {
            JsonObject t = new JsonObject();
            t.addProperty("number", counts[i]);
            t.addProperty("date", dates.get(i).toString());
            total.add(t);
        }
        JsonObject out = new JsonObject();
        out.addProperty("version", version);
        out.add("total", total);
        out.add("items", items);
        return success("getEPG", out);
    }

    private static JsonObject marquee(JsonObject data) {
        JsonObject m = StubServer.data.marquee;
        if (m.get("version").getAsString().equals(str(data, "version"))) {
            return refuse("getScrollText", "no need update");
        }
        JsonObject out = new JsonObject();
        for (String key : new String[]{"version", "content", "exp_content", "display_second", "probation"}) {
            out.add(key, m.get(key));
        }
        return success("getScrollText", out);
    }

    private static JsonObject subtitleUrl(JsonObject data) {
        String key = SubtitleArchive.key(str(data, "tmdb_id"), intOf(data, "season"), intOf(data, "episode"));
        if (SubtitleArchive.find(key) == null) {
            return refuse("getSubtitleUrl", "subtitle not found");
        }
        JsonObject out = new JsonObject();
        out.addProperty("url", StubServer.base + "/subtitle/" + key + ".tar.gz.enc");
        return success("getSubtitleUrl", out);
    }

    private static JsonObject appVersion(JsonObject data) {
        JsonObject u = StubServer.data.update;
        boolean newer;
        if (!str(data, "code").isEmpty()) {
            newer = u.get("code").getAsLong() > longOf(str(data, "code"));
        } else {
            newer = compareVersions(u.get("ver").getAsString(), str(data, "ver")) > 0;
        }
        if (!newer) {
            return refuse("checkAppVersion", "no need update");
        }
        JsonObject out = new JsonObject();
        out.addProperty("url", StubServer.base + "/apk/update.apk");
        out.addProperty("md5", StubData.md5Hex(StubData.APK));
        for (String key : new String[]{"force_update", "type", "classes", "ver", "content", "save_position"}) {
            out.add(key, u.get(key));
        }
        return success("checkAppVersion", out);
    }

    /** Dotted version compare: "1.10" > "1.9"; missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? longOf(x[i]) : 0;
            long q = i < y.length ? longOf(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- billing service (unpaid) ----

    private static JsonObject priceList(JsonObject data) {
        JsonArray combos = StubServer.data.pricelist.getAsJsonArray("combos");
        JsonObject combo = combos.get(0).getAsJsonObject();
        for (JsonElement c : combos) {
            if (c.getAsJsonObject().get("name").getAsString().equals(str(data, "combo"))) {
                combo = c.getAsJsonObject();
            }
        }
        JsonObject items = new JsonObject();
        items.add("items", combo.get("pricelist"));
        JsonObject out = success("pricelist", items);
        out.addProperty("msg", "success");
        return out;
    }

    private static JsonObject register(String header, String uid, JsonObject data) {
        if (uid.isEmpty()) {
            return refuse(header, "uid not exist");
        }
        JsonObject account = accountData(uid, data);
        account.addProperty("expire_time", String.valueOf(StubServer.expireTime(uid)));
        JsonObject out = answer(header, "already registered", account);
        out.addProperty("code", "0");
        return out;
    }

    /** The account check at launch: paid -> token and access key; registered but not paid -> "account expired". */
    private static JsonObject checkAccount(String uid, JsonObject data) {
        if (uid.isEmpty()) {
            return refuse("checkAccount", "uid not exist");
        }
        JsonObject account = accountData(uid, data);
        account.addProperty("expire_time", StubServer.expireTime(uid));
        if (!StubServer.isPaid(uid)) {
            account.addProperty("token", "");
            account.addProperty("token_expire", 0);
            account.addProperty("access_key", "");
            return answer("checkAccount", "account expired", account);
        }
        Object[] token = StubServer.issueToken(uid);
        account.addProperty("token", (String) token[2]);
        account.addProperty("token_expire", (Long) token[1]);
        account.addProperty("access_key", "ak" + StubData.md5Hex(("access:" + uid).getBytes()).substring(0, 16));
        return answer("checkAccount", "success", account);
    }

    private static JsonObject token(String uid, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("header", "getToken");
        if (uid.isEmpty() || !StubServer.isPaid(uid)) {
            out.addProperty("code", "1");
            out.addProperty("error", uid.isEmpty() ? "uid not exist" : "account expired");
            return out;
        }
        Object[] token = StubServer.issueToken(uid);
        out.addProperty("code", "0");
        out.addProperty("error", "success");
        out.addProperty("token", (String) token[2]);
        out.addProperty("expire", String.valueOf(token[1]));
        out.addProperty("mac", str(data, "mac"));
        return out;
    }

    private static JsonObject accountData(String uid, JsonObject data) {
        JsonObject account = new JsonObject();
        account.addProperty("account", uid);
        account.addProperty("password", StubData.md5Hex(("password:" + uid).getBytes()).substring(0, 8));
        String combo = str(data, "combo");
        account.addProperty("combo", combo.isEmpty()
                ? StubServer.data.pricelist.getAsJsonArray("combos").get(0).getAsJsonObject().get("name").getAsString() : combo);
        return account;
    }

    // ---- helpers ----

    static JsonObject success(String header, JsonElement data) {
        return answer(header, "success", data);
    }

    static JsonObject refuse(String header, String error) {
        JsonObject out = answer(header, error, JsonNull.INSTANCE);
        out.addProperty("code", "1");
        return out;
    }

    private static JsonObject answer(String header, String error, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("header", header);
        out.addProperty("error", error);
        out.add("data", data);
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(JsonObject o, String key) {
        return (int) longOf(str(o, key));
    }

    static long longOf(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
