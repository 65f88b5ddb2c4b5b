/*
 * Stand-in server part for the older screens' Manager (vellelix.code.kernel): the requests no
 * client model makes (channels and their pages, news pages, their neighbours and the detail page
 * ViewWebPage shows, search keywords and results, albums, the older VOD lists and race days), the
 * web pay page, the pay server's card list and card orders, and the thumbnails. Every answer is
 * computed from stubs/server/data/old (the pay page also from client/cards.txt) and the request.
 */
package stubserver;

import static stubserver.StubServer.esc;
import static stubserver.StubServer.tag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class OldRoutes {
    static final String IMG = "http://img.sportsvod.example/old/img/";
    static final String MEDIA = "http://media.sportsvod.example/old/vod/";
    static final String SVR = "http://nbaapp.sportsvod.example/";
    static final int PAGE = 5;

    private OldRoutes() {
    }

    private static List<String[]> rows(String name) {
        return StubServer.rows("old/" + name);
    }

    static List<String[]> videos(String channel, String keyword) {
        List<String[]> out = new ArrayList<>();
        for (String[] v : rows("videos.txt")) {
            if ((channel == null || v[1].equals(channel)) && (keyword == null || v[2].contains(keyword))) {
                out.add(v);
            }
        }
        return out;
    }

    static String video(String[] v) {
        return "<video>" + tag("img", IMG + "v" + v[0] + ".png") + tag("title", v[2]) + tag("addtime", v[3])
                + tag("videotime", v[4]) + tag("id", v[0]) + tag("packageId", v[5]) + tag("channelId", v[1]) + "</video>";
    }

    /** The page of the videos that the request asks for (pageno), and its nexturl. */
    static String videoPage(StubServer.Call call, List<String[]> videos) {
        StringBuilder xml = new StringBuilder("<response>");
        StringBuilder next = new StringBuilder();
        for (String[] v : page(videos, call.intParam("pageno", 1), PAGE, next, "pageno=")) {
            xml.append(video(v));
        }
        return xml.append(next).append("</response>").toString();
    }

    /** One page (numbered from 1) of the list, and a nexturl element when more follow. */
    static <T> List<T> page(List<T> all, int pageNo, int size, StringBuilder xml, String next) {
        if (Math.max(0, (pageNo - 1) * size) + size < all.size()) {
            xml.append(tag("nexturl", next + (pageNo + 1)));
        }
        return StubServer.page(all, pageNo, size);
    }

    static void install(StubServer s) {
        s.route("/nba/channel.action", call -> {
            if (!"Videolist".equals(call.param("action"))) {
                call.xml(ClientRoutes.list("channelInfo", rows("channels.txt"), "channelId", "channelName"));
                return;
            }
            call.xml(videoPage(call, videos(call.param("id"), null)));
        });
        s.route("/nba/info!list.action", call -> {
            StringBuilder xml = new StringBuilder("<response>");
            StringBuilder next = new StringBuilder();
            for (String[] n : page(rows("news.txt"), call.intParam("pageno", 1), PAGE, next, "pageno=")) {
                xml.append("<info>").append(tag("id", n[0])).append(tag("title", n[1])).append(tag("publishtime", n[2]))
                        .append(tag("imageurl", IMG + "n" + n[0] + ".png")).append("</info>");
            }
            call.xml(xml.append(next).append("</response>").toString());
        });
        s.route("/nba/info!ids.action", call -> {
            List<String[]> news = rows("news.txt");
            int prev = 0, next = 0;
            for (int i = 0; i < news.size(); i++) {
                if (news.get(i)[0].equals(call.param("cid"))) {
                    prev = i > 0 ? Integer.parseInt(news.get(i - 1)[0]) : 0;
                    next = i + 1 < news.size() ? Integer.parseInt(news.get(i + 1)[0]) : 0;
                }
            }
            call.xml("<response><previousInfo>" + prev + "</previousInfo><nextInfo>" + next + "</nextInfo></response>");
        });
        s.route("/nba/info!detail", call -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
            for (String[] n : rows("news.txt")) {
                if (n[0].equals(call.param("cid"))) {
                    html.append("<h3>").append(esc(n[1])).append("</h3><p>").append(n[2]).append("</p>");
                }
            }
            call.html(html.append("</body></html>").toString());
        });
        s.route("/nba/search!keywords.action", call -> {
            StringBuilder xml = new StringBuilder("<response>");
            for (String[] k : rows("keywords.txt")) {
                xml.append("<keywords>").append(tag("title", k[0]));
                for (String word : k[1].split(",")) {
                    xml.append(tag("keyword", word));
                }
                xml.append("</keywords>");
            }
            call.xml(xml.append("</response>").toString());
        });
        s.route("/nba/search.action", call -> call.xml(videoPage(call, videos(null, call.param("keyword")))));
        s.route("/nba/album.action", call -> {
            StringBuilder xml = new StringBuilder("<response>");
            StringBuilder next = new StringBuilder();
            for (String[] a : page(rows("albums.txt"), call.intParam("pageno", 1), 4, next, "pageno=")) {
                xml.append("<subject>").append(tag("img", IMG + "a" + a[0] + ".png")).append(tag("title", a[1]))
                        .append(tag("id", a[0])).append("</subject>");
            }
            call.xml(xml.append(next).append("</response>").toString());
        });
        s.route("/nba/album!content.action", call -> {
            StringBuilder xml = new StringBuilder("<response>");
            for (String[] a : rows("albums.txt")) {
                int count = a[0].equals(call.param("id")) ? Integer.parseInt(a[2]) : 0;
                for (int i = 1; i <= count; i++) {
                    xml.append("<program>").append(tag("img", IMG + "a" + a[0] + "_" + i + ".png"))
                            .append(tag("desc", a[1] + " " + i + "/" + count)).append(tag("id", a[0] + i));
                    if (i == count) {
                        xml.append(tag("videoUrl", MEDIA + "a" + a[0] + ".m3u8"));
                    }
                    xml.append("</program>");
                }
            }
            call.xml(xml.append("</response>").toString());
        });
        s.route("/nba/vod.action", call -> {
            List<String[]> channels = rows("channels.txt");
            StringBuilder xml = new StringBuilder("<response>");
            boolean more = "More".equals(call.param("action"));
            int category = call.intParam("category", 2);
            for (int i = 1; i < channels.size(); i++) {
                if (more && i != category - 1) {
                    continue;
                }
                List<String[]> list = videos(channels.get(i)[0], null);
                // the screens play these direct URLs with no pay check: free videos only
                list.removeIf(v -> !"0".equals(v[5]));
                StringBuilder next = new StringBuilder();
                if (more) {
                    list = page(list, call.intParam("pageno", 1), PAGE, next,
                            SVR + "nba/vod.action?action=More&category=" + category + "&pageno=");
                } else {
                    list = list.subList(0, Math.min(3, list.size()));
                }
                xml.append("<vod>").append(esc(channels.get(i)[1]));
                for (String[] v : list) {
                    xml.append('|').append(IMG).append('v').append(v[0]).append(".png,").append(esc(v[2])).append(',')
                            .append(v[3]).append(',').append(v[4]).append(",,").append(MEDIA).append(v[0]).append(".mp4");
                }
                xml.append("</vod>").append(next);
            }
            call.xml(xml.append("</response>").toString());
        });
        s.route("/nba/race.action", call -> {
            StringBuilder day = new StringBuilder();
            for (String[] r : rows("races.txt")) {
                if (java.time.LocalDate.now().plusDays(Integer.parseInt(r[0])).toString().equals(call.param("date"))) {
                    day.append(day.length() > 0 ? "|" : "").append(String.join(",", r[1], r[2], r[3], r[4], r[5], r[6]));
                }
            }
            call.xml("<response>" + (day.length() > 0 ? tag("schedule", day.toString()) : "") + "</response>");
        });
        s.route("/nba/pay!page.action", OldRoutes::payPage);
        s.route("/old/img/", call -> call.reply(200, "image/png", png(call.path)));
        s.route("/nba/pay!cardinfo.action", call -> {
            StringBuilder xml = new StringBuilder("<response>");
            for (String[] c : rows("cardinfo.txt")) {
                xml.append("<").append(c[0]).append(">").append(tag("name", c[1]));
                if ("item".equals(c[0])) {
                    xml.append(tag("priceid", c[2])).append(tag("price", c[3])).append(tag("day", c[4])).append(tag("intro2", c[5]));
                } else {
                    xml.append(tag("intro", c[5])).append(tag("config", c[6].replace(';', '|')));
                }
                xml.append("</").append(c[0]).append(">");
            }
            call.xml(xml.append("</response>").toString());
        });
        s.route("/nba/pay!card.action", call -> {
            // a rechargeable card is checked by its operator, which the stand-in is not: never paid
            String result = "invalid";
            for (String[] c : rows("cardinfo.txt")) {
                if (c[2].equals(call.param("priceid")) && !call.param("cardno").isEmpty() && !call.param("cardpwd").isEmpty()) {
                    result = "unpaid";
                }
            }
            call.xml("<response><result>" + result + "</result></response>");
        });
    }

    private static int otcSeq = 0;

    /**
     * The web pay page (Manager.composeUri): the pay channel's cards; an SMS card's link tells the
     * app, by a JavaScript alert, what SMS to send ("sms;priceid;port;text;order").
     */
    static void payPage(StubServer.Call call) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        for (String[] card : StubServer.rows("client/cards.txt")) {
            if (!card[0].equals(call.param("pay"))) {
                continue;
            }
            html.append("<p>").append(esc(card[1] + " " + card[3] + "元 " + card[6]));
            for (String[] port : rows("smsports.txt")) {
                if ("sms".equals(card[0]) && port[0].equals(card[2])) {
                    String order;
                    synchronized (OldRoutes.class) {
                        order = "WEB" + (++otcSeq);
                    }
                    html.append(" <a href=\"#\" onclick=\"alert('sms;").append(card[2]).append(';').append(port[1]).append(';')
                            .append(port[2]).append(';').append(order).append("')\">购买</a>");
                }
            }
            html.append("</p>");
        }
        call.html(html.append("</body></html>").toString());
    }

    /** A 40x30 PNG of one colour taken from the image's name, so different images differ. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0xffffff | 0x404040;
        int w = 40, h = 30;
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        int len = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, len));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
