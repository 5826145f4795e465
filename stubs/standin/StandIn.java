// Stand-in for the internet the app reaches: one small server answering over https (port 443; http on port 80 too) for
// - the manga sites www.nettruyen.com, mangakakalot.com, manganelo.com, loveheaven.net (pages: MangaSites);
// - config.example: the app's remote config /json/app_config.json (app_config.json next to this file);
// - ip-api.com: /json, the caller's country (system property standin.country, default US, or setCountry(..));
// - api.example: /stories/check, the favourites new-chapter check, computed from MangaSites' data;
// - iab.example: the iab library's server under /api: licences and purchases always refused, user data stored and returned;
// - hooks.slack.example: the Slack webhook, which records each message (slackMessages(), and a log line).
// The JVM is pointed at it by settings alone (pom.xml, surefire argLine): at start the server writes the hosts file named
// by -Djdk.net.hosts.file (every host -> a random 127.x.y.z) and the trust store named by -Djavax.net.ssl.trustStore
// (a certificate for those hosts, made with keytool).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {
    public static final List<String> HOSTS = List.of("www.nettruyen.com", "mangakakalot.com", "manganelo.com", "loveheaven.net",
            "config.example", "ip-api.com", "api.example", "iab.example", "hooks.slack.example");
    private static final List<String> slack = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> users = new ConcurrentHashMap<>();
    private static Process server;

    /**
     * Starts the server, once per JVM, and returns its loopback address. It runs in a JVM of its own: the security
     * provider Robolectric installs (Conscrypt) breaks the JDK's TLS server in the JVM it is installed in.
     */
    public static synchronized String start() throws Exception {
        String running = System.getProperty("standin.address");
        if (running != null) return running; // already serving this JVM, maybe started from another class loader (Robolectric's)
        StringBuilder classPath = new StringBuilder(System.getProperty("java.class.path"));
        for (Class<?> c : List.of(StandIn.class, Gson.class)) { // when not on java.class.path (as under exec:java)
            CodeSource source = c.getProtectionDomain().getCodeSource();
            if (source != null && source.getLocation() != null) classPath.append(File.pathSeparator).append(Paths.get(source.getLocation().toURI()));
        }
        Path trustStore = Paths.get(System.getProperty("javax.net.ssl.trustStore", "target/standin/truststore.jks")).toAbsolutePath();
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath.toString(),
                "-Dstandin.country=" + System.getProperty("standin.country", "US"),
                StandIn.class.getName(), trustStore.toString(), System.getProperty("jdk.net.hosts.file", trustStore.resolveSibling("hosts").toString()))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String address = out.readLine();
        if (address == null || !address.startsWith("127.")) throw new IllegalStateException("stand-in: " + address);
        Thread log = new Thread(() -> out.lines().forEach(System.out::println), "stand-in log");
        log.setDaemon(true);
        log.start();
        System.setProperty("standin.address", address);
        return address;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.destroy();
        server = null;
        System.clearProperty("standin.address");
    }

    /** The messages posted to the Slack webhook, oldest first. */
    public static List<String> slackMessages() throws Exception {
        return Arrays.asList(new Gson().fromJson(ask("GET", "hooks.slack.example", "/standin/recorded", ""), String[].class));
    }

    /** Sets the country ip-api.com reports from now on (at start: system property standin.country, default US). */
    public static void setCountry(String countryCode) throws Exception {
        ask("POST", "ip-api.com", "/standin/country", countryCode);
    }

    // a request to the server at its address, whatever the name service of the caller: the answer's body
    private static String ask(String method, String host, String path, String body) throws Exception {
        try (Socket socket = new Socket(start(), 80)) {
            socket.getOutputStream().write((method + " " + path + " HTTP/1.0\r\nHost: " + host + "\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes());
            String reply = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return reply.substring(reply.indexOf("\r\n\r\n") + 4);
        }
    }

    /**
     * The server: args = trust store and hosts file to write (default: those under target/standin). It serves until its
     * input ends when started by start(), else until the process is ended.
     */
    public static void main(String[] args) throws Exception {
        Path trustStore = Paths.get(args.length > 0 ? args[0] : "target/standin/truststore.jks").toAbsolutePath();
        Path keyStore = trustStore.resolveSibling("server.p12"), cert = trustStore.resolveSibling("server.crt");
        Files.createDirectories(trustStore.getParent());
        for (Path p : List.of(trustStore, keyStore)) Files.deleteIfExists(p);
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=stand-in", "-storetype", "PKCS12",
                "-keystore", keyStore, "-ext", "SAN=dns:" + String.join(",dns:", HOSTS));
        keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", keyStore, "-file", cert);
        keytool("-importcert", "-noprompt", "-alias", "standin", "-storetype", "JKS", "-keystore", trustStore, "-file", cert);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) { keys.load(in, "standin".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        Random random = new Random();
        String address;
        HttpServer http = null, https = null;
        while (true) { // another JVM may serve on the address drawn: draw again
            address = "127." + random.nextInt(256) + "." + random.nextInt(256) + "." + (2 + random.nextInt(253));
            try {
                https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
                http = HttpServer.create(new InetSocketAddress(address, 80), 0);
                break;
            } catch (BindException e) {
                if (https != null) https.stop(0);
            }
        }
        ((HttpsServer) https).setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", StandIn::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        Path hosts = Paths.get(args.length > 1 ? args[1] : trustStore.resolveSibling("hosts").toString());
        Files.writeString(hosts, "127.0.0.1 localhost\n" + address + " " + String.join(" ", HOSTS) + "\n");
        System.out.println(address);
        System.out.println("[stand-in] serving " + HOSTS + " on " + address + " (hosts file " + hosts + ", trust store " + trustStore + ")");
        if (args.length > 0) {
            System.in.transferTo(OutputStream.nullOutputStream());
            System.exit(0);
        }
    }

    private static void keytool(Object... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-storepass", "standin"));
        for (Object a : args) command.add(a.toString());
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool: " + out);
    }

    private static void handle(HttpExchange x) {
        try {
            String host = x.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object[] reply = answer(host, x.getRequestMethod(), x.getRequestURI().getPath(), form(x.getRequestURI().getRawQuery()), body);
            if (reply == null) reply = new Object[]{"text/plain", "not found".getBytes(), 404};
            x.getResponseHeaders().set("Content-Type", (String) reply[0]);
            x.sendResponseHeaders(reply.length > 2 ? 404 : 200, ((byte[]) reply[1]).length);
            x.getResponseBody().write((byte[]) reply[1]);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            x.close();
        }
    }

    private static Object[] answer(String host, String method, String path, Map<String, String> q, String body) throws Exception {
        switch (host) {
            case "config.example":
                if (!path.equals("/json/app_config.json")) return null;
                try (InputStream in = StandIn.class.getResourceAsStream("app_config.json")) { return json(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
            case "ip-api.com":
                if (path.equals("/standin/country") && method.equals("POST")) System.setProperty("standin.country", body.trim());
                return path.equals("/json") ? json("{\"status\":\"success\",\"countryCode\":\"" + System.getProperty("standin.country", "US") + "\"}") : json("{}");
            case "api.example":
                return path.equals("/stories/check") ? json(check(body, q)) : null;
            case "iab.example":
                if (path.equals("/api/user-licenses")) return json("{\"success\":false,\"licenses\":[]}");
                if (path.equals("/api/check-purchase")) return json("{\"success\":false}");
                if (!path.equals("/api/user")) return null;
                if (method.equals("PUT")) {
                    JsonObject user = JsonParser.parseString(body).getAsJsonObject();
                    users.put(user.get("email").getAsString() + "\n" + user.get("source").getAsString(), body);
                    return json(body);
                }
                Map<String, String> f = form(body);
                String user = users.get(f.get("email") + "\n" + f.get("source"));
                return user == null ? null : json(user);
            case "hooks.slack.example":
                if (method.equals("GET")) return path.equals("/standin/recorded") ? json(new Gson().toJson(slack)) : null;
                JsonElement message = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject().get("text") : null;
                slack.add(message == null ? body : message.getAsString());
                System.out.println("[stand-in] slack " + path + ": " + slack.get(slack.size() - 1));
                return new Object[]{"text/plain", "ok".getBytes()};
            default:
                MangaSites site = MangaSites.of(host);
                return site == null ? null : site.get(path, q);
        }
    }

    /** The favourites check: for each story address asked (JSON {"urls":[...]} or [...], or form/query urls=a,b), its latest chapter. */
    private static String check(String body, Map<String, String> q) {
        List<String> urls = new ArrayList<>();
        if (body.startsWith("{") || body.startsWith("[")) {
            JsonElement e = JsonParser.parseString(body);
            (e.isJsonArray() ? e.getAsJsonArray() : e.getAsJsonObject().getAsJsonArray("urls")).forEach(u -> urls.add(u.getAsString()));
        } else {
            q.putAll(form(body));
            for (String key : List.of("urls", "url")) if (q.containsKey(key)) urls.addAll(Arrays.asList(q.get(key).split(",")));
        }
        JsonArray results = new JsonArray();
        for (MangaSites site : MangaSites.SITES)
            for (MangaSites.Story s : MangaSites.STORIES) {
                if (!urls.contains(site.absolute(site.story(s)))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("title", s.name());
                o.addProperty("thumbnail", site.absolute(site.cover(s)));
                o.addProperty("url", site.absolute(site.story(s)));
                o.addProperty("chapterCount", MangaSites.CHAPTERS);
                o.addProperty("newChapterAt", MangaSites.date(MangaSites.CHAPTERS) + "T10:00:00Z");
                results.add(o);
            }
        JsonObject answer = new JsonObject();
        answer.add("resutls", results); // sic: the field name the app reads
        return answer.toString();
    }

    private static Object[] json(String text) {
        return new Object[]{"application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8)};
    }

    static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return map;
    }
}
