/*
 * Stand-in for the BCTI 1.x content service (AAA, EPG and play servers in one): the paths under
 * /Service/ and /System/ that com.eltelin's requests use. Answers are computed from
 * data/bcti/catalog.txt and the request: terminals are opened and logged in (their tokens are
 * checked), lists page by PageIndex/PageSize with a TotalCount, schedules follow the dates asked
 * for and the clock, subscribers register and log in. Entitlement (auth, live auth, order, order
 * confirm, tickets) answers unpaid; only test code may put a subscriber in PAID.
 */
package stubserver;

import static stubserver.StubServer.tag;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * install reads the subscriber rows and registers three prefixes; service dispatches on the name
 * after /Service/, and any name it does not list goes to account. The private maps are static and
 * nothing here clears them, so a terminal opened or a subscriber registered in one test is still
 * there in the next. Open must come before Login, and Login's UserToken must come with the later
 * calls that check a session. The '$' account parameters decrypt with that session's EncryToken.
 */
public final class BctiRoutes {
    /** Result codes of this server (0 is success). */
    static final int OK = 0, NO_SUCH_CODE = 1, BAD_REQUEST = 2, WRONG_PASSWORD = 3, ALREADY_REGISTERED = 4,
            WRONG_VERIFY_CODE = 5, NOT_PAID = 6, NOT_LOGGED_IN = 100, SUBSCRIBER_NOT_LOGGED_IN = 101;

    /** Subscribers that tests mark paid; nothing else adds to it. */
    public static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    /** The verify codes "sent by SMS", by bill account (the SMS gateway's outbox). */
    public static final Map<String, String> SMS = new ConcurrentHashMap<>();

    static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private static List<String[]> data;
    private static final Map<String, String> opened = new ConcurrentHashMap<>();      // UserID -> TVID
    private static final Map<String, String[]> sessions = new ConcurrentHashMap<>();  // UserToken -> {UserID, EncryToken}
    private static final Map<String, String> subscribers = new ConcurrentHashMap<>(); // name -> password
    private static final Map<String, String> subscriberTokens = new ConcurrentHashMap<>(); // token -> name
    private static final Map<String, String> bound = new ConcurrentHashMap<>();       // name -> bill account
    private static final SecureRandom random = new SecureRandom();

    private BctiRoutes() {
    }

    static void install(StubServer s) {
        for (String[] row : rows("subscriber")) {
            subscribers.putIfAbsent(row[1], row[2]);
        }
        s.route("/Service/", BctiRoutes::service);
        s.route("/System/Adapter", BctiRoutes::adapter);
        s.route("/System/NetworkStatus", c -> c.xml("<Root>" + result(OK, "reachable from "
                + c.exchange.getRemoteAddress().getAddress().getHostAddress()) + "</Root>"));
    }

    private static void service(StubServer.Call c) throws IOException {
        String name = c.path.substring("/Service/".length());
        switch (name) {
            case "Open": open(c); return;
            case "Login": login(c); return;
            case "QueryCategory": categories(c); return;
            case "QueryProgramee": programee(c); return;
            case "QueryDetail": detail(c); return;
            case "QueryTrailer": trailer(c); return;
            case "QueryRecommendItemList": recommend(c); return;
            case "SearchPrograms": search(c); return;
            case "QueryFilter": filter(c); return;
            case "QueryFilterPrograms": filterPrograms(c); return;
            case "Play": play(c); return;
            case "QueryChannel": channels(c); return;
            case "QuerySchedule": schedule(c); return;
            case "QueryLive": live(c); return;
            case "QueryReview": review(c); return;
            case "QueryVChannel": vchannels(c); return;
            case "QueryVSchedule": vschedule(c); return;
            case "QueryVLive": vlive(c); return;
            case "WebAuth": webAuth(c); return;
            default: account(c, name);
        }
    }

    // ---- session ----

    private static void open(StubServer.Call c) throws IOException {
        String tvId = c.param("TVID");
        // The Authenticator only has to be present; its value is never checked, so any non-empty
        // string opens the terminal.
        if (tvId.isEmpty() || c.param("Authenticator").isEmpty()) {
            root(c, BAD_REQUEST, "TVID and Authenticator are required", "");
            return;
        }
        // The UserID is fixed per TVID, so reopening a terminal gives the same one. The UserToken
        // in this answer is not stored, so session accepts only the token from Login.
        String userId = "U" + tvId;
        opened.put(userId, tvId);
        String host = host(c);
        root(c, OK, "", "<Response>" + tag("UserToken", UUID.randomUUID().toString()) + tag("UserID", userId)
                + tag("ServerAuthenticator", hex(4)) + tag("UserGroup", "G1") + tag("UserLevel", "1")
                + tag("NickName", "Guest " + tvId.substring(Math.max(0, tvId.length() - 4)))
                + tag("AccountDesc", "Terminal " + tvId) + tag("AAASrvAddress", host) + tag("AAASrvAddress2", host) + "</Response>");
    }

    private static void login(StubServer.Call c) throws IOException {
        String userId = c.param("UserID");
        // Login takes any UserID that Open has seen, from whatever terminal. The Authenticator is
        // again checked only for presence.
        if (!opened.containsKey(userId) || c.param("Authenticator").isEmpty()) {
            root(c, NOT_LOGGED_IN, "terminal not opened or no authenticator", "");
            return;
        }
        String token = UUID.randomUUID().toString(), encryToken = hex(8), host = host(c);
        // decrypt later uses this EncryToken as the key material for SubscriberLogin,
        // RegistSubscriber and SendVerifyCode.
        sessions.put(token, new String[] {userId, encryToken});
        StringBuilder r = new StringBuilder("<Response>").append(tag("UserToken", token)).append(tag("UserID", userId))
                .append(tag("ServerAuthenticator", hex(4))).append(tag("UserGroup", "G1")).append(tag("UserLevel", "1"))
                .append(tag("ValidPoints", "0")).append(tag("ActExpiredDate", ""));
        for (String key : new String[] {"AAASrvAddress", "AAASrvAddress2", "EpgSrvAddress", "EpgSrvAddress2", "PlaySrvAddress",
                "PlaySrvAddress2", "UpgradeSrvAddress", "UpgradeSrvAddress2", "IMGSrvAddress", "ServiceAddress", "DRMSrvAddress",
                "DRMSrvAddress2", "DTAlogAdress", "DTAlogAdress2"}) {
            // Every server address in the answer is this server's own host, so EPG, play and image
            // calls come back here.
            r.append(tag(key, host));
        }
        r.append(tag("ForcedUpgrade", "0")).append(tag("EncryToken", encryToken))
                .append(tag("SystemTime", String.valueOf(System.currentTimeMillis()))).append("</Response>");
        root(c, OK, "", r.toString());
    }

    /** The session that the request's UserToken names (for its UserID), or null after answering NOT_LOGGED_IN. */
    private static String[] session(StubServer.Call c) throws IOException {
        String[] s = sessions.get(c.param("UserToken"));
        // A token is bound to the UserID it was issued for; the same token sent with another
        // UserID is refused.
        if (s == null || !s[0].equals(c.param("UserID"))) {
            root(c, NOT_LOGGED_IN, "not logged in", "");
            return null;
        }
        return s;
    }

    // ---- catalogue ----

    private static void categories(StubServer.Call c) throws IOException {
        String code = c.param("CategoryCode");
        if (session(c) == null) {
            return;
        }
        if (row("category", code) == null) {
            root(c, NO_SUCH_CODE, "no category " + code, "");
            return;
        }
        List<String[]> children = new ArrayList<>();
        for (String[] cat : rows("category")) {
            if (cat[2].equals(code)) {
                children.add(cat);
            }
        }
        StringBuilder xml = new StringBuilder();
        for (String[] cat : page(children, c)) {
            xml.append("<Category").append(attrs("Code", cat[1], "Name", cat[3], "ParentCode", cat[2], "Icon1", img(c, cat[1]),
                    "Icon2", "", "TemplateCode", cat[4])).append("/>");
        }
        root(c, OK, "", "<Categorys" + attrs("TotalCount", "" + children.size()) + ">" + xml + "</Categorys>");
    }

    /**
     * This query, QueryDetail, SearchPrograms, the filter queries and the live queries answer
     * without any session.
     */
    private static void programee(StubServer.Call c) throws IOException {
        String code = c.param("CategoryCode");
        if (row("category", code) == null) {
            root(c, NO_SUCH_CODE, "no category " + code, "");
            return;
        }
        List<String[]> items = new ArrayList<>();
        for (String[] item : rows("item")) {
            if (item[2].equals(code)) {
                items.add(item);
            }
        }
        root(c, OK, "", items(c, items, c.param("Withdetail").equals("1")));
    }

    private static void detail(StubServer.Call c) throws IOException {
        String code = c.param("ItemCode");
        String[] item = row("item", code), channel = row("channel", code);
        if (item != null) {
            root(c, OK, "", items(c, Arrays.<String[]>asList(item), true));
        } else if (channel != null) {
            root(c, OK, "", "<Programee><Item" + attrs("Code", code, "Type", "2", "Name", channel[2]) + "/></Programee>"
                    + "<Channels>" + channel(c, channel) + "</Channels>");
        } else {
            root(c, NO_SUCH_CODE, "no item " + code, "");
        }
    }

    private static void trailer(StubServer.Call c) throws IOException {
        if (session(c) == null) {
            return;
        }
        String[] t = row("trailer", c.param("ItemCode"));
        if (t == null) {
            root(c, NO_SUCH_CODE, "no trailer for " + c.param("ItemCode"), "");
            return;
        }
        root(c, OK, "", "<Programee><Item" + attrs("Code", t[2], "Type", "1", "Name", t[3], "ParentCode", t[1]) + "/></Programee>"
                + "<Programs><Program" + attrs("Code", t[2], "Name", t[3], "Type", "1", "SmallImage1", img(c, t[2]))
                + "><VideoClips><VideoClip" + attrs("VideoCode", t[4], "Type", "1") + "/></VideoClips></Program></Programs>");
    }

    /** Recommended items and channels; with DetailType, the recommended categories instead. */
    private static void recommend(StubServer.Call c) throws IOException {
        if (session(c) == null) {
            return;
        }
        String[] rec = row("recommend", c.param("Code"));
        if (rec == null) {
            root(c, NO_SUCH_CODE, "no recommendation " + c.param("Code"), "");
            return;
        }
        boolean categories = !c.param("DetailType").isEmpty();
        List<String> entries = new ArrayList<>();
        for (String code : rec[2].split(",")) {
            // Codes in the recommendation row that name nothing of the asked kind are dropped
            // before paging, so TotalCount counts only codes that exist.
            if (categories ? row("category", code) != null : row("item", code) != null || row("channel", code) != null) {
                entries.add(code);
            }
        }
        StringBuilder items = new StringBuilder(), details = new StringBuilder(), more = new StringBuilder();
        for (String code : page(entries, c)) {
            String[] item = row("item", code), channel = row("channel", code), cat = row("category", code);
            if (categories) {
                items.append("<Item").append(attrs("Code", code, "Type", "0", "Name", cat[3], "Icon1", img(c, code))).append("/>");
                more.append("<Category").append(attrs("Code", code, "Name", "", "ParentCode", cat[2], "TemplateCode", cat[4])).append("/>");
            } else if (item != null) {
                items.append(item(c, item));
                details.append(program(c, item));
            } else {
                items.append("<Item").append(attrs("Code", code, "Type", "2", "Name", channel[2], "Icon1", img(c, code))).append("/>");
                more.append(channel(c, channel));
            }
        }
        String head = "<Programee" + attrs("TotalCount", "" + entries.size()) + ">" + items + "</Programee>";
        if (categories) {
            root(c, OK, "", head + "<Categorys>" + more + "</Categorys>");
        } else {
            boolean detail = c.param("Withdetail").equals("1");
            root(c, OK, "", head + (detail ? "<Programs>" + details + "</Programs>" : "") + "<Channels>" + more + "</Channels>");
        }
    }

    /** SearchMethod marks the fields searched: name, actor, director, keywords ('1' = searched). */
    private static void search(StubServer.Call c) throws IOException {
        String keywords = c.param("Keywords").trim().toLowerCase();
        if (keywords.isEmpty()) {
            root(c, BAD_REQUEST, "no keywords", "");
            return;
        }
        String method = c.param("SearchMethod"), category = c.param("CategoryCode");
        int[] fields = {3, 5, 6, 10};
        List<String[]> found = new ArrayList<>();
        for (String[] item : rows("item")) {
            boolean hit = false;
            for (int i = 0; i < fields.length; i++) {
                // A SearchMethod shorter than four characters also searches the fields it does not
                // cover, so an empty one searches all four. A hit is a case-insensitive substring,
                // so "goal" matches "Best Goals".
                hit |= (method.length() <= i || method.charAt(i) == '1') && item[fields[i]].toLowerCase().contains(keywords);
            }
            if (hit && (category.isEmpty() || item[2].equals(category))) {
                found.add(item);
            }
        }
        root(c, OK, "", items(c, found, c.param("Withdetail").equals("1")));
    }

    /** The filters, with no XML declaration (the client puts its own in front) and no Root. */
    private static void filter(StubServer.Call c) throws IOException {
        String type = c.param("Type");
        StringBuilder xml = new StringBuilder("<filter>");
        String open = null;
        for (String[] f : rows("filter")) {
            if (!type.isEmpty() && !f[1].equals(type)) {
                continue;
            }
            if (!f[1].equals(open)) {
                xml.append(open == null ? "" : "</type>").append("<type").append(attrs("name", f[2], "code", f[1])).append(">");
                open = f[1];
            }
            // Types are grouped only by adjacent rows; a type whose rows are split in the
            // catalogue opens a second type element.
            xml.append("<").append(f[3]).append(attrs("name", f[5], "code", f[4])).append("/>");
        }
        c.xml(xml.append(open == null ? "" : "</type>").append("</filter>").toString());
    }

    /** Genre, Region and Year 0 mean any; Order 1 is newest first, 2 by name. */
    private static void filterPrograms(StubServer.Call c) throws IOException {
        String type = c.param("Type");
        if (row("category", type) == null) {
            root(c, NO_SUCH_CODE, "no type " + type, "");
            return;
        }
        List<String[]> found = new ArrayList<>();
        for (String[] item : rows("item")) {
            if (item[2].equals(type) && any(c, "Genre", item[8]) && any(c, "Region", item[7]) && any(c, "Year", item[9])) {
                found.add(item);
            }
        }
        if (c.param("Order").equals("1")) {
            // Order 1 compares the year field as text, which is numeric order only for four-digit
            // years; any other Order keeps catalogue order.
            found.sort(Comparator.comparing((String[] item) -> item[9]).reversed());
        } else if (c.param("Order").equals("2")) {
            found.sort(Comparator.comparing((String[] item) -> item[3]));
        }
        StringBuilder xml = new StringBuilder();
        for (String[] item : page(found, c)) {
            xml.append(program(c, item));
        }
        root(c, OK, "", "<Programs" + attrs("TotalCount", "" + found.size()) + ">" + xml + "</Programs>");
    }

    private static void play(StubServer.Call c) throws IOException {
        if (session(c) == null) {
            return;
        }
        String code = c.param("ItemCode"), clip = c.param("ClipCode");
        String[] item = row("item", code), channel = row("channel", code);
        String url;
        if (item != null) {
            List<String> clips = Arrays.asList(item[12].split(","));
            if (!clip.isEmpty() && !clips.contains(clip)) {
                root(c, NO_SUCH_CODE, "no clip " + clip + " in " + code, "");
                return;
            }
            // The clip is built into a URL without any entitlement check; without a ClipCode the
            // item's first clip is used.
            url = "http://" + host(c) + "/bcti/media/" + (clip.isEmpty() ? clips.get(0) : clip) + ".m3u8";
        } else if (channel != null) {
            url = "http://" + host(c) + "/bcti/live/" + code + ".m3u8"
                    + (c.param("StartTime").isEmpty() ? "" : "?start=" + c.param("StartTime") + "&end=" + c.param("EndTime"));
        } else {
            root(c, NO_SUCH_CODE, "no item " + code, "");
            return;
        }
        root(c, OK, "", "<Response>" + tag("PlayURL", url) + "</Response>");
    }

    // ---- live ----

    /** Type 2 asks for the radio channels; else the TV channels, paged, with icons of Version. */
    private static void channels(StubServer.Call c) throws IOException {
        boolean radio = c.param("Type").equals("2");
        List<String[]> list = new ArrayList<>();
        for (String[] ch : rows("channel")) {
            if (ch[3].equals(radio ? "2" : "1")) {
                list.add(ch);
            }
        }
        StringBuilder xml = new StringBuilder();
        // Only TV channels are paged, but TotalCount is always the full list.
        for (String[] ch : radio ? list : page(list, c)) {
            xml.append(channel(c, ch));
        }
        root(c, OK, "", "<Channels" + attrs("TotalCount", "" + list.size()) + ">" + xml + "</Channels>");
    }

    /** The channel's programmes from StartDate to EndDate (or DayCount days), within the EPG's days. */
    private static void schedule(StubServer.Call c) throws IOException {
        String[] ch = row("channel", c.param("ChannelCode"));
        LocalDate from, to;
        try {
            from = LocalDate.parse(c.param("StartDate"), DAY);
            to = c.intParam("DayCount", 0) > 0 ? from.plusDays(c.intParam("DayCount", 0) - 1)
                    : c.param("EndDate").isEmpty() ? from : LocalDate.parse(c.param("EndDate"), DAY);
        } catch (RuntimeException e) {
            root(c, BAD_REQUEST, "dates are yyyyMMdd", "");
            return;
        }
        if (ch == null) {
            root(c, NO_SUCH_CODE, "no channel " + c.param("ChannelCode"), "");
            return;
        }
        LocalDate today = LocalDate.now();
        // The range is clamped to seven days either side of today, so asking from 20 days ago to
        // 20 days ahead gives 15 days. A range wholly outside leaves from after to, which gives no
        // schedules and TotalCount 0.
        from = from.isBefore(today.minusDays(7)) ? today.minusDays(7) : from;
        to = to.isAfter(today.plusDays(7)) ? today.plusDays(7) : to;
        List<String> schedules = new ArrayList<>();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            for (String[] s : rows("schedule")) {
                if (s[1].equals(ch[1])) {
                    // Every schedule row repeats each day at the same HHmm times.
                    LocalDateTime[] t = times(day, s[2], s[3]);
                    schedules.add("<Schedule" + attrs("Status", status(t), "ChannelCode", ch[1], "Name", s[4], "Desc", s[5],
                            "StartTime", TIME.format(t[0]), "EndTime", TIME.format(t[1])) + "/>");
                }
            }
        }
        String range = from.isAfter(to) ? attrs("TotalCount", "0") : attrs("TotalCount", "" + schedules.size(),
                "StartDate", DAY.format(from), "EndDate", DAY.format(to));
        root(c, OK, "", "<Schedules" + range + ">" + String.join("", page(schedules, c)) + "</Schedules>");
    }

    /** What is on at TimeStamp (yyyyMMddHHmmss, or now) on ChannelCode, or on every TV channel. */
    private static void live(StubServer.Call c) throws IOException {
        LocalDateTime at;
        try {
            at = c.param("TimeStamp").isEmpty() ? LocalDateTime.now() : LocalDateTime.parse(c.param("TimeStamp"), TIME);
        } catch (RuntimeException e) {
            root(c, BAD_REQUEST, "TimeStamp is yyyyMMddHHmmss", "");
            return;
        }
        String code = c.param("ChannelCode");
        if (!code.isEmpty() && row("channel", code) == null) {
            root(c, NO_SUCH_CODE, "no channel " + code, "");
            return;
        }
        StringBuilder xml = new StringBuilder();
        for (String[] ch : rows("channel")) {
            // With no ChannelCode only type 1 channels are listed; a named channel is listed
            // whatever its type.
            if (code.isEmpty() ? !ch[3].equals("1") : !ch[1].equals(code)) {
                continue;
            }
            xml.append("<Channel").append(attrs("Code", ch[1], "Name", ch[2], "Icon1", img(c, ch[1]), "ChannelID", ch[5])).append(">");
            for (String[] s : rows("schedule")) {
                LocalDateTime[] t = times(at.toLocalDate(), s[2], s[3]);
                if (s[1].equals(ch[1]) && !at.isBefore(t[0]) && at.isBefore(t[1])) {
                    xml.append("<Schedule").append(attrs("Status", status(t), "Name", s[4], "Desc", s[5], "StartTime", TIME.format(t[0]),
                            "EndTime", TIME.format(t[1]))).append("/>");
                }
            }
            xml.append("</Channel>");
        }
        root(c, OK, "", xml.toString());
    }

    /** The programmes of ChannelCode that ended within its time-shift window. */
    private static void review(StubServer.Call c) throws IOException {
        String[] ch = row("channel", c.param("ChannelCode"));
        if (ch == null) {
            root(c, NO_SUCH_CODE, "no channel " + c.param("ChannelCode"), "");
            return;
        }
        // Take a window of 24 hours with now at 10:00. Yesterday's 09:00 show is out, because it
        // starts before since, while one at 10:30 yesterday that has ended is in.
        LocalDateTime now = LocalDateTime.now(), since = now.minusHours(Integer.parseInt(ch[4]));
        StringBuilder xml = new StringBuilder();
        for (LocalDate day = since.toLocalDate(); !day.isAfter(now.toLocalDate()); day = day.plusDays(1)) {
            for (String[] s : rows("schedule")) {
                LocalDateTime[] t = times(day, s[2], s[3]);
                if (s[1].equals(ch[1]) && t[0].isAfter(since) && !t[1].isAfter(now)) {
                    xml.append("<Channel").append(attrs("Code", ch[1], "Name", s[4], "StartTime", TIME.format(t[0]),
                            "EndTime", TIME.format(t[1]))).append("/>");
                }
            }
        }
        root(c, OK, "", xml.toString());
    }

    // ---- virtual channels ----

    private static void vchannels(StubServer.Call c) throws IOException {
        StringBuilder xml = new StringBuilder("<VChannels>");
        for (String[] v : rows("vchannel")) {
            xml.append("<VChannel").append(attrs("ID", v[1], "Name", v[2], "SmallIcon", img(c, v[1]), "BigIcon", img(c, v[1] + "_big"),
                    "SMSCode", v[3])).append(">").append(vprogram(c, v[1], LocalDateTime.now())).append("</VChannel>");
        }
        root(c, OK, "", xml + "</VChannels>");
    }

    /** The trailer of ProgramCode and its showings from StartDate to EndDate. */
    private static void vschedule(StubServer.Call c) throws IOException {
        String code = c.param("ProgramCode");
        String[] item = row("item", code), t = row("trailer", code);
        LocalDate from, to;
        try {
            from = LocalDate.parse(c.param("StartDate"), DAY);
            to = c.param("EndDate").isEmpty() ? from : LocalDate.parse(c.param("EndDate"), DAY);
        } catch (RuntimeException e) {
            root(c, BAD_REQUEST, "dates are yyyyMMdd", "");
            return;
        }
        if (item == null) {
            root(c, NO_SUCH_CODE, "no program " + code, "");
            return;
        }
        StringBuilder xml = new StringBuilder(t == null ? "" : "<Trailer>" + tag("Name", t[3]) + tag("Code", t[2])
                + tag("SmallImage", img(c, t[2])) + tag("BigImage", img(c, t[2] + "_big"))
                + tag("PlayURL", "http://" + host(c) + "/bcti/media/" + t[4] + ".m3u8") + "</Trailer>");
        xml.append("<VSchedules>");
        // At most 32 days are listed from StartDate, whatever EndDate asks.
        for (LocalDate day = from; !day.isAfter(to) && !day.isAfter(from.plusDays(31)); day = day.plusDays(1)) {
            for (String[] s : rows("vschedule")) {
                if (s[2].equals(code)) {
                    LocalDateTime[] when = times(day, s[3], s[4]);
                    xml.append("<Schedule").append(attrs("VChannelID", s[1], "VChannelNam", row("vchannel", s[1])[2],
                            "StartTime", TIME.format(when[0]), "EndTime", TIME.format(when[1]), "SMSCode", row("vchannel", s[1])[3],
                            "Language", s[5])).append("/>");
                }
            }
        }
        root(c, OK, "", xml + "</VSchedules>");
    }

    private static void vlive(StubServer.Call c) throws IOException {
        if (session(c) == null) {
            return;
        }
        String id = c.param("ChannelID");
        if (row("vchannel", id) == null) {
            root(c, NO_SUCH_CODE, "no virtual channel " + id, "");
            return;
        }
        String program = vprogram(c, id, LocalDateTime.now());
        String start = program.substring(program.indexOf("<StartTime>") + 11, program.indexOf("</StartTime>"));
        root(c, OK, "", "<VChannel>" + tag("PlayURL", "http://" + host(c) + "/bcti/vlive/" + id + ".m3u8") + tag("StartTime", start)
                + program + "</VChannel>");
    }

    /** The Program element of what vchannel shows at the time. */
    private static String vprogram(StubServer.Call c, String vchannel, LocalDateTime at) {
        for (String[] s : rows("vschedule")) {
            LocalDateTime[] t = times(at.toLocalDate(), s[3], s[4]);
            if (s[1].equals(vchannel) && !at.isBefore(t[0]) && at.isBefore(t[1])) {
                String[] item = row("item", s[2]);
                return "<Program>" + tag("StartTime", TIME.format(t[0])) + tag("Name", item[3]) + tag("Code", item[1])
                        + tag("SmallImage", img(c, item[1])) + tag("BigImage", img(c, item[1] + "_big")) + "</Program>";
            }
        }
        return "";
    }

    // ---- account and orders ----

    private static void account(StubServer.Call c, String name) throws IOException {
        String[] s = session(c);
        if (s == null) {
            return;
        }
        String who = subscriberTokens.get(c.param("SubscriberToken"));
        String header = tag("UserToken", c.param("UserToken")) + tag("UserID", s[0]);
        switch (name) {
            case "SubscriberLogin": {
                String[] p = decrypt(s[1], c.param("SubLoginParams"));
                // Field 1 is the user name and field 2 the password; the names are checked against
                // the catalogue rows and registrations kept in memory.
                if (p == null || p.length < 4 || !p[2].equals(subscribers.get(p[1]))) {
                    root(c, WRONG_PASSWORD, "wrong user name or password", "");
                    return;
                }
                String token = UUID.randomUUID().toString();
                subscriberTokens.put(token, p[1]);
                root(c, OK, "", "<Response>" + header + tag("SubscriberUserName", p[1]) + tag("SubscriberToken", token)
                        + tag("SubscriberTokenExpireTime", TIME.format(LocalDateTime.now().plusDays(1))) + "</Response>");
                return;
            }
            case "RegistSubscriber": {
                String[] p = decrypt(s[1], c.param("SubOpenParams"));
                if (p == null || p.length < 5 || p[1].isEmpty() || p[3].isEmpty()) {
                    root(c, BAD_REQUEST, "name and password are required", "");
                } else if (subscribers.putIfAbsent(p[1], p[3]) != null) {
                    root(c, ALREADY_REGISTERED, p[1] + " is already registered", "");
                } else {
                    root(c, OK, "", "<Response>" + header + "</Response>");
                }
                return;
            }
            case "SendFindPasswordMail": {
                String user = c.param("SubscriberUserName");
                root(c, subscribers.containsKey(user) ? OK : NO_SUCH_CODE, subscribers.containsKey(user) ? "mail sent" : "no subscriber " + user, "");
                return;
            }
            case "SendVerifyCode": {
                String[] p = decrypt(s[1], c.param("SendSMSParams"));
                if (p == null || p.length < 5 || p[3].isEmpty()) {
                    root(c, BAD_REQUEST, "no bill account", "");
                    return;
                }
                // The code is only stored in SMS and is never sent; a later code for the same bill
                // account replaces it.
                SMS.put(p[3], String.format("%06d", random.nextInt(1000000)));
                root(c, OK, "code sent to " + p[3], "");
                return;
            }
            case "auth": {
                String[] item = row("item", c.param("ItemCode"));
                // The Signature only has to be present. The item's category, or LIVE for a
                // channel, picks the products whose comma-separated category list holds it.
                String category = item != null ? item[2] : row("channel", c.param("ItemCode")) != null ? "LIVE" : null;
                if (category == null || c.param("Signature").isEmpty()) {
                    root(c, category == null ? NO_SUCH_CODE : BAD_REQUEST, "no item or no signature", "");
                    return;
                }
                StringBuilder products = new StringBuilder("<ProductList>");
                for (String[] p : rows("product")) {
                    if (Arrays.asList(p[8].split(",")).contains(category)) {
                        products.append("<Product>").append(tag("ProductID", p[1])).append(tag("ProductName", p[2])).append(tag("Fee", p[3]))
                                .append(tag("PurchaseType", p[5])).append(tag("ProductDesc", p[2] + ", " + p[6] + " days"))
                                .append(tag("ListPrice", p[4])).append(tag("RentalTerm", p[6])).append(tag("LimitTimes", p[7])).append("</Product>");
                    }
                }
                // Only a subscriber in PAID gets OK and a PlayURL; everyone else, including a
                // caller with no subscriber token, gets NOT_PAID with the products.
                boolean paid = who != null && PAID.contains(who);
                root(c, paid ? OK : NOT_PAID, paid ? "" : "not ordered", "<Response>" + header
                        + tag("SubscriberToken", c.param("SubscriberToken")) + tag("ContentID", c.param("ItemCode"))
                        + tag("BusinessAcount", who != null && bound.containsKey(who) ? "1" : "0")
                        + (paid ? tag("PlayURL", "http://" + host(c) + "/bcti/media/" + c.param("ClipCode") + ".m3u8") : "")
                        + products + "</ProductList></Response>");
                return;
            }
            case "ConsumeTicket":
                // A ticket is never consumed: a known virtual channel gives NOT_PAID.
                root(c, row("vchannel", c.param("VChannelID")) == null ? NO_SUCH_CODE : NOT_PAID, "ticket not paid", "");
                return;
            default:
        }
        // The cases below need a subscriber token from SubscriberLogin, as well as the terminal
        // session.
        if (who == null) {
            root(c, SUBSCRIBER_NOT_LOGGED_IN, "subscriber not logged in", "");
            return;
        }
        switch (name) {
            case "BindAccount": {
                boolean ok = !c.param("VerifyCode").isEmpty() && c.param("VerifyCode").equals(SMS.get(c.param("BillAccount")));
                if (ok) {
                    bound.put(who, c.param("BillAccount"));
                }
                root(c, ok ? OK : WRONG_VERIFY_CODE, ok ? "bound" : "wrong verify code", "");
                return;
            }
            case "LiveAuth":
                root(c, PAID.contains(who) ? OK : NOT_PAID, PAID.contains(who) ? "" : "live not ordered", "");
                return;
            case "order": {
                String[] p = row("product", c.param("ProductID"));
                if (p == null) {
                    root(c, NO_SUCH_CODE, "no product " + c.param("ProductID"), "");
                    return;
                }
                // An order never completes; there is no step here that adds to PAID.
                root(c, NOT_PAID, "payment not completed", "<Response>" + header + tag("SubscriberToken", c.param("SubscriberToken"))
                        + tag("ProductID", p[1]) + tag("ServiceID", c.param("ServiceID")) + tag("ContentID", c.param("ContentID"))
                        + tag("ProductName", p[2]) + tag("PurchaseType", p[5]) + tag("Fee", p[3])
                        + tag("BusinesAccountCode", bound.containsKey(who) ? "1" : "0") + "</Response>");
                return;
            }
            case "OrderVerifyCodeConfirm":
                // Any non-empty verify code gives NOT_PAID, so confirming never pays either.
                root(c, c.param("VerifyCode").isEmpty() ? WRONG_VERIFY_CODE : NOT_PAID, "payment not completed", "");
                return;
            default:
                root(c, NO_SUCH_CODE, "no service " + name, "");
        }
    }

    /** The page a browser opens to authorise ClipCode: it says what the subscriber may do. */
    private static void webAuth(StubServer.Call c) throws IOException {
        String[] s = sessions.get(c.param("UserToken"));
        String who = subscriberTokens.get(c.param("SubscriberToken"));
        String text = s == null ? "Not logged in." : who == null ? "Log in to order clip " + c.param("ClipCode") + "."
                : (PAID.contains(who) ? "Clip " + c.param("ClipCode") + " is ordered for " : "Clip " + c.param("ClipCode") + " is not ordered for ") + who + ".";
        c.html("<html><body><p>" + StubServer.esc(text) + "</p></body></html>");
    }

    /** Answers every parameter of the action back, with the server's time. */
    private static void adapter(StubServer.Call c) throws IOException {
        String action = c.param("action");
        StringBuilder xml = new StringBuilder();
        for (String key : c.exchange.getRequestURI().getRawQuery() == null ? new String[0] : c.exchange.getRequestURI().getRawQuery().split("&")) {
            String k = java.net.URLDecoder.decode(key.split("=")[0], "UTF-8");
            xml.append("<param").append(attrs("name", k)).append(">").append(StubServer.esc(c.param(k))).append("</param>");
        }
        xml.append("<param name=\"serverTime\">").append(TIME.format(LocalDateTime.now())).append("</param>");
        // resultCode is 1 only when no action is given; a key repeated in the query is echoed once
        // per occurrence.
        c.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root><Adapter" + attrs("resultCode", action.isEmpty() ? "1" : "0") + ">"
                + xml + "</Adapter></Root>");
    }

    // ---- pieces ----

    /** Programee of the page of items (TotalCount all of them), then their Programs when asked. */
    private static String items(StubServer.Call c, List<String[]> all, boolean withDetail) {
        StringBuilder items = new StringBuilder(), programs = new StringBuilder();
        for (String[] item : page(all, c)) {
            items.append(item(c, item));
            programs.append(program(c, item));
        }
        return "<Programee" + attrs("TotalCount", "" + all.size()) + ">" + items + "</Programee>"
                + (withDetail ? "<Programs" + attrs("TotalCount", "" + all.size()) + ">" + programs + "</Programs>" : "");
    }

    private static String item(StubServer.Call c, String[] item) {
        return "<Item" + attrs("Code", item[1], "Type", "1", "ParentCode", item[2], "Name", item[3], "Desc", item[4],
                "Icon1", img(c, item[1]), "Summary", item[4]) + "/>";
    }

    private static String program(StubServer.Call c, String[] item) {
        String[] clips = item[12].split(",");
        StringBuilder xml = new StringBuilder("<Program").append(attrs("Code", item[1], "Name", item[3], "Type", "1", "Length", item[11],
                "EpisodeNum", "" + clips.length, "Actor", item[5], "Director", item[6], "Region", filterName(item[2], "region", item[7]),
                "ProgramType", clips.length > 1 ? "2" : "1", "Keywords", item[10], "Desc", item[4], "SmallImage1", img(c, item[1]),
                "BigImage1", img(c, item[1] + "_big"))).append("><VideoClips>");
        for (int i = 0; i < clips.length; i++) {
            // EpisodeIndex is 0 for a single clip, and 1 to n when there are several.
            xml.append("<VideoClip").append(attrs("VideoCode", clips[i], "Type", "1", "EpisodeIndex", "" + (clips.length > 1 ? i + 1 : 0))).append("/>");
        }
        return xml.append("</VideoClips></Program>").toString();
    }

    private static String channel(StubServer.Call c, String[] ch) {
        String version = c.param("Version").isEmpty() ? "" : "_v" + c.param("Version");
        return "<Channel" + attrs("Code", ch[1], "Name", ch[2], "Desc", ch[6], "Type", ch[3], "TimeShiftDuration", ch[4],
                "Icon1", img(c, ch[1] + version), "Url1", "http://" + host(c) + "/bcti/live/" + ch[1] + ".m3u8", "ChannelID", ch[5]) + "/>";
    }

    private static boolean any(StubServer.Call c, String key, String value) {
        return c.intParam(key, 0) == 0 || c.param(key).equals(value);
    }

    private static String filterName(String type, String dimension, String code) {
        for (String[] f : rows("filter")) {
            if (f[1].equals(type) && f[3].equals(dimension) && f[4].equals(code)) {
                return f[5];
            }
        }
        return "";
    }

    /** Status of a programme by the clock: 0 over, 1 on now, 2 to come. */
    private static String status(LocalDateTime[] t) {
        LocalDateTime now = LocalDateTime.now();
        return now.isBefore(t[0]) ? "2" : now.isBefore(t[1]) ? "1" : "0";
    }

    private static LocalDateTime[] times(LocalDate day, String from, String to) {
        // A time such as "0930" gives 09:30 on that day; "2400" gives midnight of the next day.
        return new LocalDateTime[] {day.atStartOfDay().plusHours(Integer.parseInt(from.substring(0, 2))).plusMinutes(Integer.parseInt(from.substring(2))),
                day.atStartOfDay().plusHours(Integer.parseInt(to.substring(0, 2))).plusMinutes(Integer.parseInt(to.substring(2)))};
    }

    /** The PageIndex'th page (from 1) of PageSize entries; all of them when no PageSize is given. */
    private static <T> List<T> page(List<T> all, StubServer.Call c) {
        int size = c.intParam("PageSize", 0);
        return size <= 0 ? all : StubServer.page(all, Math.max(1, c.intParam("PageIndex", 1)), size);
    }

    /**
     * The '$' fields of a value the client 3DES-encrypted with its EncryToken (the key is the SHA-1 hex
     * of the token padded with '0' to 24 characters), or null when it does not decrypt.
     */
    private static String[] decrypt(String encryToken, String hex) {
        try {
            StringBuilder key = new StringBuilder(encryToken);
            while (key.length() < 24) {
                key.append('0');
            }
            StringBuilder sha = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA").digest(key.toString().getBytes(StandardCharsets.UTF_8))) {
                sha.append(String.format("%02X", b));
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(sha.toString().getBytes(StandardCharsets.UTF_8))));
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            // The -1 limit keeps trailing empty fields, so the length checks in account count
            // them.
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8).split("\\$", -1);
        } catch (Exception e) {
            return null;
        }
    }

    private static void root(StubServer.Call c, int code, String msg, String body) throws IOException {
        c.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root>" + result(code, msg) + body + "</Root>");
    }

    private static String result(int code, String msg) {
        return "<Result" + attrs("ResultCode", "" + code, "ResultMsg", msg) + "/>";
    }

    private static String attrs(String... kv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            s.append(' ').append(kv[i]).append("=\"").append(StubServer.esc(kv[i + 1])).append('"');
        }
        return s.toString();
    }

    /** host:port as the client named this server, without a scheme. */
    private static String host(StubServer.Call c) {
        String host = c.exchange.getRequestHeaders().getFirst("Host");
        // The Host header carries the port the client used, so the URLs built from it reach the
        // same listener.
        return host != null ? host : "127.0.0.1:" + c.exchange.getLocalAddress().getPort();
    }

    private static String img(StubServer.Call c, String code) {
        return "http://" + host(c) + "/bcti/img/" + code + ".png";
    }

    private static String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            s.append(String.format("%02x", random.nextInt(256)));
        }
        return s.toString();
    }

    /**
     * The catalogue is read on the first call and kept for the life of the JVM; each call builds a
     * new list of that kind's rows.
     */
    private static synchronized List<String[]> rows(String kind) {
        if (data == null) {
            data = StubServer.rows("bcti/catalog.txt");
        }
        List<String[]> rows = new ArrayList<>();
        for (String[] row : data) {
            if (row[0].equals(kind)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String[] row(String kind, String code) {
        for (String[] row : rows(kind)) {
            if (row[1].equals(code)) {
                return row;
            }
        }
        return null;
    }
}
