/*
 * Stand-in for the program's content server (http://api.example:32201/, the REST API and its media),
 * for the files host (http://files.example:32202/web/...) and for the H5 host on port 80
 * (http://app.campus-portal.example/tv/event/...): a small local HTTP server on the JDK's
 * com.sun.net.httpserver. Every answer is computed from catalogue.json (beside this file) and from
 * state kept in memory for the life of the server. Start it with ContentServer.start(); the
 * /_stub/... paths let a test or a person look at that state.
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer {

    /** The API and the media (api.example). */
    static final int API_PORT = 32201;
    /** The files host (files.example): /web/agreement.html. */
    static final int FILES_PORT = 32202;
    /** The H5 host (app.campus-portal.example); bound only when the process may. */
    static final int H5_PORT = 80;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static ContentServer running;

    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool;
    private final Catalogue catalogue;
    private final Api api;
    private final Media media;
    /** The address of every web page asked for (host, path and query), oldest first. */
    private final JsonArray pages = new JsonArray();

    private ContentServer() throws IOException {
        catalogue = Catalogue.load();
        media = new Media(catalogue);
        api = new Api(catalogue);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "contentserver");
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Starts the server once per JVM; later calls return the running instance.
     */
    public static synchronized ContentServer start() {
        if (running != null) {
            return running;
        }
        try {
            ContentServer server = new ContentServer();
            server.listen("api.example", API_PORT, true);
            server.listen("files.example", FILES_PORT, true);
            server.listen("app.campus-portal.example", H5_PORT, false);
            running = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("content server could not start: " + e, e);
        }
    }

    /**
     * Stops the running server, if any. The next start() builds a new one with fresh state.
     */
    public static synchronized void stop() {
        if (running != null) {
            for (HttpServer s : running.servers) {
                s.stop(0);
            }
            running.pool.shutdownNow();
            running = null;
            log("stopped");
        }
    }

    public static void main(String[] args) {
        start();
        log("running; stop with Ctrl-C");
    }

    /** Listens on the address the host name resolves to (stubs/hosts points it at this machine). */
    private void listen(String host, int port, boolean required) throws IOException {
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(host, port), 0);
        } catch (IOException e) {
            if (required) {
                for (HttpServer other : servers) {
                    other.stop(0);
                }
                throw e;
            }
            log("port " + port + " not bound (" + e.getMessage() + "); the H5 pages stay unreachable");
            return;
        }
        s.createContext("/", this::handle);
        s.setExecutor(pool);
        s.start();
        servers.add(s);
        log("listening on " + s.getAddress() + " (" + host + ")");
    }

    static void log(String msg) {
        System.err.println("[contentserver] " + msg);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) {
        long t0 = System.nanoTime();
        String path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            Req r = Req.read(ex);
            if (path.startsWith("/_stub/")) {
                reply = stub(r);
            } else if (path.startsWith("/media/")) {
                reply = media.serve(r, api);
            } else if (path.startsWith("/web/") || path.startsWith("/tv/event/")) {
                String query = ex.getRequestURI().getRawQuery();
                synchronized (pages) {
                    pages.add("http://" + ex.getRequestHeaders().getFirst("Host") + path
                            + (query == null ? "" : "?" + query));
                }
                reply = web(path);
            } else if (path.equals(Api.QOE_PATH)) {
                reply = api.qoe(r);
            } else {
                reply = api.call(path.substring(1), r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "server error: " + e);
        }
        try {
            byte[] body = reply.body;
            ex.getResponseHeaders().set("Content-Type", reply.type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.status, head ? -1 : (body.length == 0 ? -1 : body.length));
            if (!head && body.length > 0) {
                OutputStream os = ex.getResponseBody();
                if (reply.pauseMs > 0) {
                    // sent in pieces with a pause after each, as over a slow link
                    for (int off = 0; off < body.length; off += Reply.PIECE) {
                        os.write(body, off, Math.min(Reply.PIECE, body.length - off));
                        os.flush();
                        Thread.sleep(reply.pauseMs);
                    }
                } else {
                    os.write(body);
                }
                os.close();
            }
        } catch (IOException e) {
            log("write failed for " + path + ": " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
        log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " -> "
                + reply.status + (reply.note != null ? " " + reply.note : "") + " ("
                + (System.nanoTime() - t0) / 1000000 + " ms)");
    }

    /**
     * State for tests and people: the "SMS" codes, the feedback received and the QoE uploads; and
     * /_stub/expire?phone= ends the logins of the phone's user (its tokens then answer rs 401);
     * /_stub/pages lists the web pages asked for, with their queries (the token of an H5 page).
     */
    private Reply stub(Req r) {
        switch (r.path) {
            case "/_stub/sms":
                return api.smsCode(r.get("phone"));
            case "/_stub/expire":
                return api.expire(r.get("phone"));
            case "/_stub/feedback":
                return Reply.json(200, api.feedbackReceived());
            case "/_stub/qoe":
                return Reply.json(200, api.qoeReceived());
            case "/_stub/pages":
                synchronized (pages) {
                    return Reply.json(200, pages.deepCopy());
                }
            default:
                return Reply.text(404, "no such stub path");
        }
    }

    /**
     * Plain HTML pages: /web/&lt;name&gt;.html, and the campus H5 page under /tv/event/.
     */
    private Reply web(String path) throws IOException {
        String file = path.startsWith("/tv/event/") ? "campus.html" : path.substring("/web/".length());
        if (!file.matches("[a-z]+\\.html")) {
            return Reply.text(404, "no such page");
        }
        byte[] page = resource("web/" + file);
        return page == null ? Reply.text(404, "no such page") : Reply.bytes("text/html; charset=utf-8", page);
    }

    /**
     * A file shipped beside this class (stubs/contentserver/...), or null.
     */
    static byte[] resource(String name) throws IOException {
        InputStream in = ContentServer.class.getResourceAsStream("/contentserver/" + name);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- request and reply

    /**
     * One request: its path, the parameters from the query and the form or multipart body, and the
     * files of a multipart body.
     */
    static final class Req {
        final String method;
        final String path;
        final byte[] body;
        final String contentType;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        private Req(String method, String path, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.contentType = contentType == null ? "" : contentType;
        }

        static Req read(HttpExchange ex) throws IOException {
            byte[] body = readAll(ex.getRequestBody());
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), body,
                    ex.getRequestHeaders().getFirst("Content-Type"));
            r.parseForm(ex.getRequestURI().getRawQuery());
            String ct = r.contentType.toLowerCase();
            if (ct.startsWith("application/x-www-form-urlencoded")) {
                r.parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (ct.startsWith("multipart/form-data")) {
                r.parseMultipart();
            }
            return r;
        }

        private void parseForm(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(k, v);
            }
        }

        private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
        private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

        /**
         * Text parts become parameters; parts with a filename go into files.
         */
        private void parseMultipart() {
            Matcher m = BOUNDARY.matcher(contentType);
            if (!m.find()) {
                return;
            }
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd > 0 && headEnd < next) {
                    String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                    int from = headEnd + 4;
                    int to = Math.max(from, next - 2); // CRLF before the next delimiter
                    byte[] content = new byte[to - from];
                    System.arraycopy(body, from, content, 0, content.length);
                    Matcher name = NAME.matcher(head);
                    if (name.find()) {
                        if (FILENAME.matcher(head).find()) {
                            files.put(name.group(1), content);
                        } else {
                            params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                        }
                    }
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        /** The parameter, trimmed; null when absent or blank. */
        String get(String key) {
            String v = params.get(key);
            if (v == null) {
                return null;
            }
            v = v.trim();
            return v.isEmpty() ? null : v;
        }

        int getInt(String key, int def) {
            String v = get(key);
            if (v == null) {
                return def;
            }
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class Reply {
        /** The size of the pieces a paced body is sent in. */
        static final int PIECE = 1024;

        final int status;
        final String type;
        final byte[] body;
        /** Short note for the request log, e.g. the envelope's rs. */
        final String note;
        /** The pause after each piece of the body, in ms; 0 sends it at once. */
        final int pauseMs;

        Reply(int status, String type, byte[] body, String note) {
            this(status, type, body, note, 0);
        }

        private Reply(int status, String type, byte[] body, String note, int pauseMs) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.note = note;
            this.pauseMs = pauseMs;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8",
                    GSON.toJson(json).getBytes(StandardCharsets.UTF_8), null);
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), text);
        }

        static Reply bytes(String type, byte[] data) {
            return new Reply(200, type, data, null);
        }

        Reply withNote(String note) {
            return new Reply(status, type, body, note, pauseMs);
        }

        /** The same reply, its body sent in pieces of {@link #PIECE} bytes with a pause after each. */
        Reply paced(int pauseMs) {
            return new Reply(status, type, body, note, pauseMs);
        }
    }
}
