/*
 * Stand-in server part for the client version's models (com.lanvezo.client.model): the app's
 * api/epg/portal/pay/key servers, reached through the proxy setting and routed by path. Answers
 * come from stubs/server/data/client and the request; users, passwords and feedback live in this
 * server instance's memory. Entitlement (authen, periods) is 0 days for every user.
 */
package stubserver;

import static stubserver.StubServer.tag;

import com.lanvezo.client.util.CheckTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class ClientRoutes {
    /** The server's error codes. */
    static final int ERR_NO_USER = 1, ERR_PASSWORD = 2, ERR_EXISTS = 3, ERR_REQUEST = 4, ERR_PRODUCT = 5, ERR_NO_CONTENT = 6,
            ERR_NOT_PAID = 7;
    /** News items per page of the info list. */
    static final int INFO_PAGE = 3;

    private final Properties init = props("init.properties");
    /** email -> {password, userCode} */
    private final Map<String, String[]> users = new LinkedHashMap<>();
    /** {owner, userFlag, time, detail} */
    private final List<String[]> feedback = new ArrayList<>();
    private int nextUserCode = 1001;
    private int otcSeq = 0;

    private ClientRoutes() {
        for (String[] u : rows("users.txt")) {
            users.put(u[0], new String[] {u[1], u[2]});
            nextUserCode = Math.max(nextUserCode, Integer.parseInt(u[2]) + 1);
        }
    }

    static void install(StubServer s) {
        ClientRoutes r = new ClientRoutes();
        s.route("/nba/init!start.action", r::start);
        s.route("/nba/init!authen.action", c -> c.xml(ok("<timeleft>0</timeleft>")));
        s.route("/nba/init!regLogCan.action", r::regLogCan);
        s.route("/nba/init!passwd.action", r::passwd);
        s.route("/nba/init!colPeriods.action", r::periods);
        s.route("/nba/nba!info.action", ClientRoutes::contract);
        s.route("/nba/backinfo.action", r::backinfo);
        s.route("/nba/feedback.action", r::feedback);
        s.route("/nba/banner.action", c -> c.xml(list("banner", rows("banners.txt"),
                "title", "imageFile", "contentId", "type", "packageId", "channelId", "linkFlag", "adurl")));
        s.route("/nba/recom.action", c -> c.xml(list("video", rows("videos.txt"),
                "img", "sourceType", "title", "addtime", "videotime", "channelId", "contentId", "packageId",
                "hometeamid", "visitteamid", "status", "begintime")));
        s.route("/nba/play.action", r::play);
        s.route("/nba/schedule", ClientRoutes::schedule);
        s.route("/nba/app.action", c -> c.xml(list("app", rows("apps.txt"),
                "appId", "appName", "appImg", "appVer", "appSize", "appDate", "appReq", "appUrl", "appDesc")));
        s.route("/nba/pay!channel.action", r::payChannels);
        s.route("/nba/pay!cards.action", ClientRoutes::payCards);
        s.route("/nba/pay!pay", ClientRoutes::payOrder);
        s.route("/portal/clt/info/index.jsp", ClientRoutes::infoList);
        s.route("/portal/clt/info/detail.jsp", ClientRoutes::infoDetail);
        s.route("/key/getkey.php", ClientRoutes::cmccKey);
        s.route("/img/", c -> c.file("client/img/" + new File(c.path).getName(), "image/png"));
        s.route("/upgrade/", c -> c.file("client/upgrade/" + new File(c.path).getName(), "application/vnd.android.package-archive"));
    }

    private void start(StubServer.Call c) throws IOException {
        if (!init.getProperty("pid").equals(c.param("pid")) || !"android".equals(c.param("platform"))) {
            c.xml(error(ERR_PRODUCT));
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : new String[] {"version", "softurl", "desc", "comUpgrade", "imgflag", "imgurl", "adurl", "tipflag",
                "tip", "player", "feedback", "newbuy", "sharesina", "shareweixin", "sharefriend", "refreshtime",
                "refreshtime2", "infourl"}) {
            sb.append(tag(key, !key.equals("comUpgrade") ? init.getProperty(key)
                    : CheckTool.compareVersion(c.param("version"), init.getProperty("minversion")) < 0 ? "1" : "0"));
        }
        c.xml(ok(sb.toString()));
    }

    private synchronized void regLogCan(StubServer.Call c) throws IOException {
        String action = c.param("action");
        String email = c.param("email");
        String[] user = users.get(email);
        if ("Logout".equals(action)) {
            c.xml(ok(""));
        } else if (email.isEmpty() || c.param("pwd").isEmpty()) {
            c.xml(error(ERR_REQUEST));
        } else if ("Register".equals(action)) {
            if (user != null) {
                c.xml(error(ERR_EXISTS));
                return;
            }
            user = new String[] {c.param("pwd"), String.valueOf(nextUserCode++)};
            users.put(email, user);
            c.xml(ok(tag("username", email) + tag("userCode", user[1])));
        } else if (user == null) {
            c.xml(error(ERR_NO_USER));
        } else if (!user[0].equals(c.param("pwd"))) {
            c.xml(error(ERR_PASSWORD));
        } else {
            c.xml(ok(tag("username", email) + tag("userCode", user[1])));
        }
    }

    private synchronized void passwd(StubServer.Call c) throws IOException {
        if ("ObtainPwd".equals(c.param("action"))) {
            // the password would be mailed to a registered address
            c.xml(users.containsKey(c.param("email")) ? ok("") : error(ERR_NO_USER));
            return;
        }
        String[] user = byCode(c.param("user"));
        if (user == null) {
            c.xml(error(ERR_NO_USER));
        } else if (!user[0].equals(c.param("oldpwd"))) {
            c.xml(error(ERR_PASSWORD));
        } else if (c.param("pwd").isEmpty()) {
            c.xml(error(ERR_REQUEST));
        } else {
            user[0] = c.param("pwd");
            c.xml(ok(""));
        }
    }

    private synchronized void periods(StubServer.Call c) throws IOException {
        c.xml(byCode(c.param("user")) == null ? error(ERR_NO_USER)
                : ok(tag("package", "直播卡") + tag("timeleft", "0") + tag("pkgId", "1001") + tag("pkgName", "直播卡")));
    }

    private String[] byCode(String code) {
        for (String[] u : users.values()) {
            if (u[1].equals(code)) {
                return u;
            }
        }
        return null;
    }

    private static void contract(StubServer.Call c) throws IOException {
        File file = new File(StubServer.DATA, "client/contract/" + c.param("type") + ".txt");
        if (!c.param("type").matches("\\w+") || !file.isFile()) {
            c.xml(error(ERR_NO_CONTENT));
            return;
        }
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(tag("name", lines.get(0)) + "<content>");
        for (String line : lines.subList(1, lines.size())) {
            sb.append(tag("line", line));
        }
        c.xml(ok(sb + "</content>"));
    }

    /** Feedback belongs to the user, or to the device when nobody is logged in. */
    private static String owner(StubServer.Call c) {
        return c.param("user").isEmpty() ? "tc:" + c.param("tc") : c.param("user");
    }

    private synchronized void backinfo(StubServer.Call c) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] tip : rows("tips.txt")) {
            // the first note is the list's tip, its text first (the older screens read it as "tip")
            sb.append(sb.length() == 0 ? "<tip>" + StubServer.esc(tip[1]) + tag("userFlag", "system") + tag("time", tip[0]) + "</tip>"
                    : "<feedback>" + tag("userFlag", "system") + tag("time", tip[0]) + tag("detail", tip[1]) + "</feedback>");
        }
        for (String[] f : feedback) {
            if (f[0].equals(owner(c))) {
                sb.append("<feedback>").append(tag("userFlag", f[1])).append(tag("time", f[2]))
                        .append(tag("detail", f[3])).append("</feedback>");
            }
        }
        c.xml(ok(sb.toString()));
    }

    private synchronized void feedback(StubServer.Call c) throws IOException {
        String memo = c.param("memo").trim();
        if (!"POST".equals(c.method) || memo.isEmpty()) {
            c.reply(400, "text/plain", new byte[0]);
            return;
        }
        feedback.add(new String[] {owner(c), "user", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), memo});
        c.xml(ok(""));
    }

    /**
     * The play URL of free content (package "0"), the older screens' videos among it. A package's
     * content plays only with paid days, which no user has (authen answers 0), so it gets none.
     */
    private void play(StubServer.Call c) throws IOException {
        String action = c.param("action");
        String id = c.param("videoid");
        String pkg = null;
        if ("Vod".equals(action)) {
            for (String[] v : rows("videos.txt")) {
                pkg = v[6].equals(id) && "Video".equals(v[1]) ? v[7] : pkg;
            }
            for (String[] b : rows("banners.txt")) {
                pkg = b[2].equals(id) && "Video".equals(b[3]) ? b[4] : pkg;
            }
            for (String[] v : OldRoutes.videos(null, null)) {
                pkg = v[0].equals(id) ? v[5] : pkg;
            }
        } else if ("Live".equals(action) || "Replay".equals(action)) {
            for (String[] m : rows("matches.txt")) {
                pkg = m[0].equals(id) && ("Live".equals(action) ? "0".equals(m[3]) : "3".equals(m[3])) ? m[5] : pkg;
            }
        }
        c.xml(pkg == null ? error(ERR_NO_CONTENT) : !pkg.equals("0") ? error(ERR_NOT_PAID)
                : ok(tag("playUrl", String.format(init.getProperty("playurl"), action.toLowerCase(), id))));
    }

    /** Livelist: live, coming and ended matches; Replaylist: replays; both of the asked category. */
    private static void schedule(StubServer.Call c) throws IOException {
        boolean replay = "Replaylist".equals(c.param("action"));
        List<String[]> matches = new ArrayList<>();
        for (String[] m : rows("matches.txt")) {
            int status = Integer.parseInt(m[3]);
            if (m[8].equals(c.param("category")) && (replay ? status == 3 : status <= 2)) {
                matches.add(m);
            }
        }
        c.xml(list("match", matches, "id", "hometeamid", "visitteamid", "status", "begintime", "packageId", "channelId", "delay"));
    }

    private synchronized void payChannels(StubServer.Call c) throws IOException {
        String otc = "OTC" + (++otcSeq);
        c.xml(list("item", rows("paychannels.txt"), "payid", "payName", "intro", "pay")
                .replace("<response>", "<response>" + tag("otc", otc) + tag("integralWallEnable", "0")));
    }

    private static void payCards(StubServer.Call c) throws IOException {
        List<String[]> cards = new ArrayList<>();
        for (String[] card : rows("cards.txt")) {
            if (card[0].equals(c.param("pay"))) {
                cards.add(Arrays.copyOfRange(card, 1, card.length));
            }
        }
        c.xml(list("item", cards, "name", "priceid", "price", "day", "plus", "intro1"));
    }

    /** The SMS order of a known card is taken as sent; no days are granted here. */
    private static void payOrder(StubServer.Call c) throws IOException {
        for (String[] card : rows("cards.txt")) {
            if (card[2].equals(c.param("priceid"))) {
                c.xml(ok(""));
                return;
            }
        }
        c.xml(error(ERR_NO_CONTENT));
    }

    /** INFO_PAGE items a page (news and other types), the next page starting after lastContId. */
    private static void infoList(StubServer.Call c) throws IOException {
        List<String[]> all = rows("info.txt");
        int from = 0;
        if (c.has("lastContId")) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i)[0].equals(c.param("lastContId"))) {
                    from = i + 1;
                }
            }
        }
        int to = Math.min(all.size(), from + INFO_PAGE);
        StringBuilder sb = new StringBuilder("{\"hasNext\":\"" + (to < all.size() ? 1 : 0) + "\",\"data\":[");
        for (int i = from; i < to; i++) {
            String[] n = all.get(i);
            sb.append(i > from ? "," : "").append(json("contentId", n[0], "types", n[1], "name", n[2], "summary", n[3],
                    "gameName", n[4], "picUrl", n[5], "pubTime", n[6],
                    "detailUrl", "http://portal.example/portal/clt/info/detail.jsp?contentId=" + n[0]));
        }
        c.json(sb + "]}");
    }

    private static void infoDetail(StubServer.Call c) throws IOException {
        for (String[] n : rows("info.txt")) {
            if (n[0].equals(c.param("contentId"))) {
                c.json("{\"data\":" + json("name", n[2], "picUrl", n[5], "author", n[7], "pubTime", n[6],
                        "content", n[8].replace("\\n", "\n")) + "}");
                return;
            }
        }
        c.json("{\"data\":{}}");
    }

    /** The channel's key as JSON, DES-encrypted under the key shared with the client, in Base64 lines. */
    private static void cmccKey(StubServer.Call c) throws IOException {
        Properties keys = props("cmcc_keys.properties");
        String key = keys.getProperty(c.param("channelId"), keys.getProperty("default"));
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(keys.getProperty("des").getBytes(StandardCharsets.UTF_8))));
            byte[] data = cipher.doFinal(json("key", key).getBytes(StandardCharsets.UTF_8));
            c.reply(200, "text/plain", Base64.getMimeEncoder().encode(data));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String ok(String body) {
        return "<response><errorCode>0</errorCode>" + body + "</response>";
    }

    private static String error(int code) {
        return "<response><errorCode>" + code + "</errorCode></response>";
    }

    /** One element per row, its children named by the columns in order. */
    static String list(String element, List<String[]> rows, String... columns) {
        StringBuilder sb = new StringBuilder("<response>");
        for (String[] row : rows) {
            sb.append('<').append(element).append('>');
            for (int i = 0; i < columns.length; i++) {
                sb.append(tag(columns[i], i < row.length ? row[i] : ""));
            }
            sb.append("</").append(element).append('>');
        }
        return sb + "</response>";
    }

    private static String json(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i > 0 ? "," : "").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
        }
        return sb + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static List<String[]> rows(String name) {
        return StubServer.rows("client/" + name);
    }

    private static Properties props(String name) {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(StubServer.DATA, "client/" + name)),
                StandardCharsets.UTF_8)) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }
}
