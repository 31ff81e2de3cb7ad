/*
 * Stand-in for the servers the app names, which cannot be had: the mini-app API
 * (https://miniapp.example/api.php), the notify API (http://notify.example/newpostnotice/api.php),
 * the update info (http://update.example/api/version.json) and the translation endpoint
 * (http://translate.example/api/translate). Written from the app's own calls (MiniAppApi,
 * MiniAppActivity, NotificationService and the update / translate callers), not from any real
 * server. JDK only.
 *
 * The app reaches it without code changes through the JVM proxy settings
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N: every http:// request then arrives here as a
 * proxy request with an absolute URI, and is routed on its host and path. The mini-app API is
 * served over TLS only: -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=N+1 sends the JVM's CONNECT
 * for https://miniapp.example here, and the tunnel relays it to a TLS server whose self-signed
 * certificate (made by the JDK's keytool at start) names miniapp.example. The JVM trusts it through
 * clientContext(), or -Djavax.net.ssl.trustStore=<the key store that main prints>.
 *
 * State (users, tokens, projects, publish codes, download counts, threads, version info) is kept
 * per instance, and every answer is derived from it. The translation part cannot translate: it
 * keeps each separator (a UUID-shaped token with the whitespace around it) exactly and marks each
 * piece of text between separators as "[<to>] piece".
 *
 * Run: java stubs/StubServer.java [port]   (default 8099)
 * Tests: StubServer s = StubServer.start(0); s.port(); s.tlsPort(); s.clientContext(); s.addThread(..);
 * s.setVersion(..); s.stop();
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
    public static final int DEFAULT_PORT = 8099;

    private static final Pattern SEPARATOR = Pattern.compile(
            "\\s*[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}\\s*");
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static final String TLS_HOST = "miniapp.example";
    private static final String STORE_PASS = "stubpass";

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;
    private final Path keyStoreFile;
    private final KeyStore keyStore;
    private final SecureRandom random = new SecureRandom();

    // Mini-app state
    private final Map<String, String> passwordHashes = new HashMap<>();   // username -> sha-256
    private final Map<String, String> tokens = new HashMap<>();           // token -> username
    private final Map<String, Project> projects = new LinkedHashMap<>();  // id -> project
    private final Map<String, Project> byPublishCode = new HashMap<>();
    private int nextProjectId = 1;

    // Notify state
    private final List<Map<String, Object>> threads = new ArrayList<>();
    private int nextThreadId = 1;

    // Update state
    private String version = "3.1.0";
    private String changelog = "";
    private String url = "http://update.example/download/renribex.apk";

    private static final class Project {
        String id, owner, name, code, publishCode = "";
        boolean published;
        int downloads;
        long createdAt, updatedAt;
    }

    private StubServer(int port) throws IOException, GeneralSecurityException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this::handle);
        keyStoreFile = newKeyStore();
        keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, STORE_PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, STORE_PASS.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        tlsServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        tlsServer.createContext("/", this::handle);
        tunnel = new ServerSocket(port == 0 ? 0 : port + 1, 50, loopback);
        addThread("Welcome");
    }

    /** Starts a stub on 127.0.0.1:port (0 picks a free port), its CONNECT tunnel on port + 1. */
    public static StubServer start(int port) throws IOException {
        StubServer s;
        try {
            s = new StubServer(port);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        s.server.start();
        s.tlsServer.start();
        daemon(s::acceptTunnels);
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port that takes the JVM's CONNECT for https:// (its https.proxyPort). */
    public int tlsPort() {
        return tunnel.getLocalPort();
    }

    /** A TLS context that trusts this stub's certificate, for the JVM that calls it. */
    public SSLContext clientContext() throws GeneralSecurityException, IOException {
        KeyStore trust = KeyStore.getInstance("PKCS12", "SUN");
        trust.load(null, null);
        trust.setCertificateEntry("stub", keyStore.getCertificate("stub"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Adds a thread to the notify API's list; its id is greater than every earlier one. */
    public synchronized int addThread(String title) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", nextThreadId++);
        t.put("title", title);
        t.put("created_at", now());
        threads.add(0, t);
        return (Integer) t.get("id");
    }

    /** Sets what the update info answers. */
    public synchronized void setVersion(String version, String changelog, String url) {
        this.version = version;
        this.changelog = changelog;
        this.url = url;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("StubServer on 127.0.0.1:" + s.port()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.tlsPort()
                + " -Djavax.net.ssl.trustStore=" + s.keyStoreFile
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASS + ")");
    }

    // ============ TLS ============

    /** A new key store holding a self-signed certificate for TLS_HOST, made by the JDK's keytool. */
    private static Path newKeyStore() throws IOException {
        Path file = Files.createTempDirectory("stubserver").resolve("stub.p12");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + TLS_HOST, "-ext", "SAN=dns:" + TLS_HOST, "-storetype", "PKCS12",
                "-keystore", file.toString(), "-storepass", STORE_PASS, "-keypass", STORE_PASS)
                .redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return file;
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a CONNECT to TLS_HOST:443 and relays the bytes both ways to the TLS server. */
    private void relay(Socket client) {
        try (client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT " + TLS_HOST + ":443 ")) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            daemon(() -> {
                try (client) {
                    upstream.getInputStream().transferTo(out);
                } catch (IOException ignored) {
                    // the other direction closed both sockets
                }
            });
            in.transferTo(upstream.getOutputStream());
        } catch (IOException ignored) {
            // the client or the TLS server went away
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-tunnel");
        t.setDaemon(true);
        t.start();
    }

    // ============ HTTP ============

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            host = host.replaceFirst(":\\d+$", "").toLowerCase();
            String scheme = ex instanceof HttpsExchange ? "https://" : "http://";
            String method = ex.getRequestMethod();
            Map<String, String> form = parseForm(uri.getRawQuery());
            form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Map<String, Object> answer;
            synchronized (this) {
                answer = route(scheme + host + uri.getPath(), method, form);
            }
            Object code = answer.get("code");
            byte[] bytes = toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code instanceof Integer ? (Integer) code : 200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> route(String target, String method, Map<String, String> form) {
        switch (method + " " + target) {
            case "POST https://miniapp.example/api.php":
                return miniApp(form.getOrDefault("action", ""), form);
            case "GET http://notify.example/newpostnotice/api.php":
                return obj("code", 200, "from_cache", false, "data", new ArrayList<>(threads));
            case "GET http://update.example/api/version.json":
                return obj("version", version, "changelog", changelog, "url", url);
            case "POST http://translate.example/api/translate": {
                String text = form.get("text");
                if (text == null || text.isEmpty()) return error(400, "missing text");
                return obj("code", 200, "text", markTranslated(text, form.getOrDefault("to", "en")));
            }
            default:
                return error(404, "no such endpoint: " + method + " " + target);
        }
    }

    // ============ Translation (stand-in: marks, does not translate) ============

    static String markTranslated(String text, String to) {
        StringBuilder out = new StringBuilder();
        Matcher m = SEPARATOR.matcher(text);
        int last = 0;
        while (m.find()) {
            out.append(mark(text.substring(last, m.start()), to)).append(m.group());
            last = m.end();
        }
        return out.append(mark(text.substring(last), to)).toString();
    }

    private static String mark(String piece, String to) {
        if (piece.isBlank()) return piece;
        int i = 0;
        while (Character.isWhitespace(piece.charAt(i))) i++;
        return piece.substring(0, i) + "[" + to + "] " + piece.substring(i);
    }

    // ============ Mini-app API ============

    private Map<String, Object> miniApp(String action, Map<String, String> f) {
        String username = f.getOrDefault("username", "");
        String password = f.getOrDefault("password", "");
        switch (action) {
            case "register": {
                if (username.isEmpty() || password.isEmpty()) return error(400, "username and password required");
                if (passwordHashes.containsKey(username)) return error(409, "username already taken");
                passwordHashes.put(username, sha256(password));
                return obj("code", 200, "message", "registered", "token", newToken(username), "username", username);
            }
            case "login": {
                if (!sha256(password).equals(passwordHashes.get(username))) {
                    return error(401, "wrong username or password");
                }
                return obj("code", 200, "message", "logged in", "token", newToken(username), "username", username);
            }
            case "get_project_by_code": {
                Project p = byPublishCode.get(f.getOrDefault("publish_code", ""));
                return p == null ? error(404, "unknown publish code") : obj("code", 200, "message", "ok", "data", json(p));
            }
            case "increment_download": {
                Project p = byPublishCode.get(f.getOrDefault("publish_code", ""));
                if (p == null) return error(404, "unknown publish code");
                p.downloads++;
                return obj("code", 200, "message", "ok", "downloads", p.downloads, "data", json(p));
            }
            case "list_published": {
                List<Object> list = new ArrayList<>();
                for (Project p : newestFirst()) if (p.published) list.add(json(p));
                return obj("code", 200, "message", "ok", "data", list);
            }
            default:
                break;
        }
        String user = tokens.get(f.getOrDefault("token", ""));
        boolean known = List.of("logout", "create_project", "update_project", "upload_and_publish",
                "unpublish_project", "delete_project", "list_my_projects", "publish_project",
                "get_project_detail").contains(action);
        if (!known) return error(400, "unknown action: " + action);
        if (user == null) return error(401, "not logged in or token expired");
        if (action.equals("logout")) {
            tokens.remove(f.get("token"));
            return obj("code", 200, "message", "logged out");
        }
        if (action.equals("list_my_projects")) {
            List<Object> list = new ArrayList<>();
            for (Project p : newestFirst()) if (p.owner.equals(user)) list.add(json(p));
            return obj("code", 200, "message", "ok", "data", list);
        }
        Project p;
        String projectId = f.getOrDefault("project_id", "");
        if (action.equals("create_project") || (action.equals("upload_and_publish") && projectId.isEmpty())) {
            String name = f.getOrDefault("name", "");
            if (name.isEmpty()) return error(400, "name required");
            p = new Project();
            p.id = String.valueOf(nextProjectId++);
            p.owner = user;
            p.name = name;
            p.code = f.getOrDefault("code", "");
            p.createdAt = p.updatedAt = now();
            projects.put(p.id, p);
        } else {
            p = projects.get(projectId);
            if (p == null || !p.owner.equals(user)) return error(404, "project not found");
            if (action.equals("update_project") || action.equals("upload_and_publish")) {
                if (f.containsKey("name") && !f.get("name").isEmpty()) p.name = f.get("name");
                if (f.containsKey("code")) p.code = f.get("code");
                p.updatedAt = now();
            }
        }
        switch (action) {
            case "delete_project":
                projects.remove(p.id);
                setPublished(p, false);
                return obj("code", 200, "message", "deleted", "project_id", p.id);
            case "unpublish_project":
                setPublished(p, false);
                break;
            case "publish_project":
                setPublished(p, "true".equals(f.get("publish")));
                break;
            case "upload_and_publish":
                setPublished(p, true);
                break;
            default:
                break;
        }
        return obj("code", 200, "message", "ok", "project_id", p.id, "publish_code", p.publishCode, "data", json(p));
    }

    private void setPublished(Project p, boolean publish) {
        p.published = publish;
        if (publish && p.publishCode.isEmpty()) {
            String code;
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 6; i++) sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                code = sb.toString();
            } while (byPublishCode.containsKey(code));
            p.publishCode = code;
            byPublishCode.put(code, p);
        } else if (!publish && !p.publishCode.isEmpty()) {
            byPublishCode.remove(p.publishCode);
            p.publishCode = "";
        }
    }

    private List<Project> newestFirst() {
        List<Project> list = new ArrayList<>(projects.values());
        list.sort((a, b) -> a.updatedAt != b.updatedAt ? Long.compare(b.updatedAt, a.updatedAt)
                : Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id)));
        return list;
    }

    private static Map<String, Object> json(Project p) {
        return obj("id", p.id, "name", p.name, "author", p.owner, "html_code", p.code,
                "published", p.published, "publish_code", p.publishCode, "downloads", p.downloads,
                "created_at", p.createdAt, "updated_at", p.updatedAt);
    }

    private String newToken(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        return token;
    }

    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ============ Tiny JSON writer and form parser ============

    private static Map<String, Object> error(int code, String message) {
        return obj("code", code, "message", message);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, v);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object o : (Collection<?>) v) {
                sb.append(sep);
                writeJson(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
