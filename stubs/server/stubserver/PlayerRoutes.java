/*
 * Stand-in CDN paths of the players' play URLs: /play/<code> redirects to the item's first play
 * URL (the redirect APlayer resolves; a paid item not ordered is refused, as by the play-data
 * service), /hls/<clip>/index.m3u8 gives an HLS playlist of 10-second segments for the item's length.
 */
package stubserver;

import java.nio.charset.StandardCharsets;

final class PlayerRoutes {
    private PlayerRoutes() {
    }

    static void install(StubServer server) {
        server.route("/play/", call -> {
            String[] item = PlayDataService.find(call.path.substring("/play/".length()));
            if (item == null || !PlayDataService.playable(item)) {
                call.reply(item == null ? 404 : 403, "text/plain", new byte[0]);
                return;
            }
            call.exchange.getResponseHeaders().set("Location", item[5].split(" ")[0]);
            call.reply(302, "text/plain", new byte[0]);
        });
        server.route("/hls/", call -> {
            String clip = call.path.substring("/hls/".length()).split("/")[0];
            String[] item = PlayDataService.find(clip.split("_")[0]);
            if (item == null) {
                call.reply(404, "text/plain", new byte[0]);
                return;
            }
            int seconds = Integer.parseInt(item[4]);
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
            for (int s = 0; s < seconds; s += 10) {
                m3u8.append("#EXTINF:").append(Math.min(10, seconds - s)).append(",\nseg").append(s / 10).append(".ts\n");
            }
            m3u8.append("#EXT-X-ENDLIST\n");
            call.reply(200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
