// Stand-in for the school's backend (HTTP JSON API, FTP host, live bus positions), used for development and tests.
// Start: mvn -q -f stubs/school-server/pom.xml compile exec:java [-Dexec.args="port=8080 ftpPort=2121 ..."]
// In-process: SchoolServer s = SchoolServer.start(8080, 2121, dir); ... s.stop();
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SchoolServer {
    /** One request: lower-case query names to values, and the body; returns the reply (a JSON value, or raw JSON text). */
    interface Handler { Object handle(Map<String, String> q, String body) throws Exception; }

    public final String host, ftpPassivePorts;
    public final int port, ftpPort, statsWindowDays, gpsTickSeconds;
    public final boolean seedThroughToday;
    public final Path dataDir;
    private final Map<String, Handler> routes = new HashMap<>();
    Data data;
    private FileRoot files;
    private HttpServer http;
    private long started;

    /** Settings (all optional): host, port, ftpPort, ftpPassivePorts, dataDir, statsWindowDays, gpsTickSeconds, seedThroughToday. */
    public SchoolServer(Properties s) {
        host = s.getProperty("host", "127.0.0.1");
        port = Integer.parseInt(s.getProperty("port", "8080"));
        ftpPort = Integer.parseInt(s.getProperty("ftpPort", "2121"));
        ftpPassivePorts = s.getProperty("ftpPassivePorts", "2122-2130");
        statsWindowDays = Integer.parseInt(s.getProperty("statsWindowDays", "30"));
        gpsTickSeconds = Integer.parseInt(s.getProperty("gpsTickSeconds", "5"));
        seedThroughToday = Boolean.parseBoolean(s.getProperty("seedThroughToday", "true"));
        try {
            dataDir = s.getProperty("dataDir") != null ? Path.of(s.getProperty("dataDir")) : Files.createTempDirectory("school-server");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts a server with default settings on these ports and files root; returns once it listens. */
    public static SchoolServer start(int port, int ftpPort, Path dataDir) {
        Properties p = new Properties();
        p.setProperty("port", String.valueOf(port));
        p.setProperty("ftpPort", String.valueOf(ftpPort));
        p.setProperty("dataDir", dataDir.toString());
        return new SchoolServer(p).start();
    }

    /** Loads fresh seed data, writes the placeholder images, starts FTP and HTTP; returns once both listen. */
    public synchronized SchoolServer start() {
        try {
            data = new Data(seedThroughToday);
            routes.clear();
            CommonApi.register(this);
            ParentApi.register(this);
            TeacherApi.register(this);
            PrincipalApi.register(this);
            files = new FileRoot(dataDir, data);
            files.startFtp(host, ftpPort, ftpPassivePorts, data);
            http = HttpServer.create(new InetSocketAddress(host, port), 0);
            http.createContext("/", this::serve);
            http.start();
            started = System.currentTimeMillis();
            return this;
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (files != null) files.stop();
        http = null;
        files = null;
    }

    /** The HTTP base the school-code reply names, e.g. http://127.0.0.1:8080. */
    public String backend() { return "http://" + host + ":" + port; }

    /** Whole gps ticks since start: the live bus position advances one waypoint per tick. */
    long gpsTicks() { return (System.currentTimeMillis() - started) / (1000L * Math.max(1, gpsTickSeconds)); }

    void on(String path, Handler h) { routes.put(path.toLowerCase(Locale.ROOT), h); }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath(), lower = path.toLowerCase(Locale.ROOT).replaceAll("/+$", "");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Handler h = routes.get(lower);
            if (lower.startsWith("/images/")) {
                Path f = files.find(path);
                type = f == null ? "text/plain" : URLConnection.guessContentTypeFromName(f.getFileName().toString());
                if (type == null) type = "application/octet-stream";
                out = f == null ? new byte[0] : Files.readAllBytes(f);
                if (f == null) code = 404;
            } else if (lower.startsWith("/firebase/tjs/") && lower.endsWith(".json")) {
                out = CommonApi.livePosition(this, Data.id(lower.substring(14, lower.length() - 5))).getBytes(StandardCharsets.UTF_8);
            } else if (h != null) {
                Object r = h.handle(q, body);
                out = (r instanceof JSONObject || r instanceof JSONArray ? r.toString() : String.valueOf(r)).getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                out = "null".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = "null".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
                // the app sends most values un-encoded: keep them as they came
            }
            q.put(k.toLowerCase(Locale.ROOT), v);
        }
        return q;
    }

    /** Runs until stopped; settings from system properties, overridden by key=value arguments. */
    public static void main(String[] args) throws InterruptedException {
        Properties p = new Properties();
        for (String k : System.getProperties().stringPropertyNames()) p.setProperty(k, System.getProperty(k));
        for (String a : args) if (a.contains("=")) p.setProperty(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        SchoolServer s = new SchoolServer(p).start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("School backend stand-in: HTTP " + s.backend() + ", FTP " + s.host + ":" + s.ftpPort + ", files " + s.dataDir);
        Thread.currentThread().join();
    }
}
