/*
 * Part of the stand-in for the program's content server (see ContentServer): the media its answers
 * name under http://api.example:32201/media/ - images, on-demand video files, live and look-back
 * HLS playlists, set-top box QR codes, uploaded avatars and the update packages. Video bytes are
 * placeholders (the player in this build does not decode); playlists and QR codes are computed.
 */
package contentserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;

final class Media {

    /** Length of one HLS segment, in seconds. */
    private static final int SEGMENT = 10;
    /** The text a box's QR code carries; ScanFragment takes what follows "ticket=". */
    static final String QR_TEXT = "http://qrcode.example:28080/epg/qrcode/get.do?ticket=";

    private final Catalogue cat;

    Media(Catalogue cat) {
        this.cat = cat;
    }

    ContentServer.Reply serve(ContentServer.Req r, Api api) throws IOException {
        String[] p = r.path.substring("/media/".length()).split("/");
        String last = p[p.length - 1];
        switch (p[0]) {
            case "img":
                if (p.length == 2 && last.matches("[a-z0-9-]+\\.png")) {
                    byte[] png = ContentServer.resource("media/img/" + last);
                    if (png != null) {
                        return ContentServer.Reply.bytes("image/png", png);
                    }
                }
                break;
            case "vod":
                if (p.length == 3 && last.matches("(sd|hd)\\.mp4")) {
                    Catalogue.Item it = cat.find(p[1]);
                    if (it != null && it.kind != Catalogue.Kind.CHANNEL && it.kind != Catalogue.Kind.SERIES) {
                        return ContentServer.Reply.bytes("video/mp4", mp4(p[1] + "/" + last));
                    }
                }
                break;
            case "live":
                if (p.length >= 3 && cat.channels.containsKey(p[1])) {
                    return live(p);
                }
                break;
            case "lookback":
                if (p.length >= 4 && cat.channels.containsKey(p[1])) {
                    return lookback(p);
                }
                break;
            case "qr":
                if (p.length == 2 && last.endsWith(".png")) {
                    String ticket = last.substring(0, last.length() - 4);
                    for (JsonObject box : cat.boxes.values()) {
                        if (ticket.equals(Catalogue.str(box, "ticket"))) {
                            return ContentServer.Reply.bytes("image/png", qr(QR_TEXT + ticket));
                        }
                    }
                }
                break;
            case "avatar":
                if (p.length == 2 && last.endsWith(".jpg")) {
                    byte[] img = api.avatar(last.substring(0, last.length() - 4));
                    if (img != null) {
                        return ContentServer.Reply.bytes(imageType(img), img);
                    }
                }
                break;
            case "apk":
                if (p.length == 2 && last.matches("[a-z0-9.-]+\\.apk")) {
                    // the update packages the build makes (pom.xml, "update-packages"), sent as over a mobile
                    // link, so that the download's progress can be seen
                    byte[] apk = ContentServer.resource("media/apk/" + last);
                    if (apk != null) {
                        return ContentServer.Reply.bytes("application/vnd.android.package-archive", apk).paced(100);
                    }
                }
                break;
            default:
                break;
        }
        return ContentServer.Reply.text(404, "no such media");
    }

    // ---------------------------------------------------------------- HLS

    /**
     * /media/live/&lt;channel&gt;/index.m3u8 (master), /&lt;sd|hd&gt;.m3u8 (a sliding window of
     * the last three segments, numbered by the clock) and /&lt;sd|hd&gt;/&lt;n&gt;.ts.
     */
    private ContentServer.Reply live(String[] p) {
        if (p.length == 3 && p[2].equals("index.m3u8")) {
            return playlist(master(""));
        }
        if (p.length == 3 && p[2].matches("(sd|hd)\\.m3u8")) {
            String def = p[2].substring(0, 2);
            long seq = System.currentTimeMillis() / 1000 / SEGMENT - 2;
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT
                    + "\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
            for (long n = seq; n < seq + 3; n++) {
                sb.append("#EXTINF:").append(SEGMENT).append(".0,\n").append(def).append('/').append(n).append(".ts\n");
            }
            return playlist(sb.toString());
        }
        if (p.length == 4 && p[2].matches("sd|hd") && p[3].matches("\\d+\\.ts")) {
            return ContentServer.Reply.bytes("video/mp2t", ts());
        }
        return ContentServer.Reply.text(404, "no such live media");
    }

    /**
     * /media/lookback/&lt;channel&gt;/&lt;begin&gt;-&lt;end&gt;/index.m3u8 (master; its variant
     * lines carry "?begin=..&amp;end=.." as LivingActivity expects), /&lt;sd|hd&gt;.m3u8 (the
     * recorded range as a finished playlist) and /&lt;sd|hd&gt;/&lt;n&gt;.ts. Times are
     * yyyyMMddHHmmss; the range must have ended already.
     */
    private ContentServer.Reply lookback(String[] p) {
        String range = p[2];
        long begin;
        long end;
        try {
            if (!range.matches("\\d{14}-\\d{14}")) {
                return ContentServer.Reply.text(404, "look-back range must be yyyyMMddHHmmss-yyyyMMddHHmmss");
            }
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
            begin = f.parse(range.substring(0, 14)).getTime();
            end = f.parse(range.substring(15)).getTime();
        } catch (ParseException e) {
            return ContentServer.Reply.text(404, "bad look-back range");
        }
        if (begin >= end || end > System.currentTimeMillis()) {
            return ContentServer.Reply.text(404, "nothing recorded for " + range);
        }
        if (p.length == 4 && p[3].equals("index.m3u8")) {
            String query = "?begin=" + range.substring(0, 14) + "&end=" + range.substring(15);
            return playlist(master(query));
        }
        int segments = (int) ((end - begin) / 1000 + SEGMENT - 1) / SEGMENT;
        if (p.length == 4 && p[3].matches("(sd|hd)\\.m3u8")) {
            String def = p[3].substring(0, 2);
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                    + "#EXT-X-TARGETDURATION:" + SEGMENT + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int n = 0; n < segments; n++) {
                sb.append("#EXTINF:").append(SEGMENT).append(".0,\n").append(def).append('/').append(n).append(".ts\n");
            }
            return playlist(sb.append("#EXT-X-ENDLIST\n").toString());
        }
        if (p.length == 5 && p[3].matches("sd|hd") && p[4].matches("\\d+\\.ts")
                && Integer.parseInt(p[4].substring(0, p[4].length() - 3)) < segments) {
            return ContentServer.Reply.bytes("video/mp2t", ts());
        }
        return ContentServer.Reply.text(404, "no such look-back media");
    }

    private static String master(String query) {
        return "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000,RESOLUTION=640x360\nsd.m3u8" + query + "\n"
                + "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=2000000,RESOLUTION=1280x720\nhd.m3u8" + query + "\n";
    }

    private static ContentServer.Reply playlist(String text) {
        return ContentServer.Reply.bytes("application/vnd.apple.mpegurl", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- placeholder files

    /** A tiny MP4: an ftyp box and a free box naming the file. */
    private static byte[] mp4(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom\0\0\2\0isommp41".getBytes(StandardCharsets.ISO_8859_1));
        box(out, "free", ("placeholder video " + name).getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] payload) {
        int size = 8 + payload.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        out.write(payload, 0, payload.length);
    }

    /** Four MPEG-TS null packets. */
    private static byte[] ts() {
        byte[] data = new byte[4 * 188];
        for (int i = 0; i < data.length; i++) {
            int k = i % 188;
            data[i] = (byte) (k == 0 ? 0x47 : k == 1 ? 0x1F : k == 2 ? 0xFF : k == 3 ? 0x10 : 0xFF);
        }
        return data;
    }

    static byte[] qr(String text) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String imageType(byte[] img) {
        if (img.length > 3 && (img[0] & 0xFF) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G') {
            return "image/png";
        }
        if (img.length > 2 && (img[0] & 0xFF) == 0xFF && (img[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
