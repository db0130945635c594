/*
 * STAND-IN, not part of the app: a small local HTTP server in place of the app's config and plugin
 * server. The app's code names fixed hosts (cloud.example, config-server.example); this server
 * answers for all of them from files kept beside it, by host and path:
 *
 *   GET http://cloud.example/videodownloader/plugin.txt  ->  data/cloud.example/videodownloader/plugin.txt
 *   GET /app/config.txt with "Host: config-server.example"  ->  data/config-server.example/app/config.txt
 *
 * It answers proxy-form requests (the absolute URL in the request line), so the app reaches it
 * through the JVM proxy settings without any URL in the code changing:
 *
 *   java stubs/configserver/ConfigServer.java 8099 [data-dir]     (from the repository root)
 *   ... then run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8099
 *
 * Port 0 picks a free port. The first line on stdout names the port it listens on. The data
 * directory defaults to stubs/configserver/data. Only GET and HEAD; unknown paths give 404.
 * The build leaves this file out (pom.xml, maven-compiler-plugin excludes).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/configserver/data");
        HttpServer server = start(port, dataDir);
        System.out.println("ConfigServer listening on 127.0.0.1:" + server.getAddress().getPort()
                + " serving " + dataDir.getAbsolutePath());
        System.out.flush();
    }

    public static HttpServer start(int inPort, File inDataDir) throws IOException {
        final Path root = inDataDir.getCanonicalFile().toPath();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), inPort), 0);
        server.createContext("/", exchange -> answer(exchange, root));
        server.start();
        return server;
    }

    private static void answer(HttpExchange inExchange, Path inRoot) throws IOException {
        try {
            String method = inExchange.getRequestMethod();
            Path file = resolve(inExchange, inRoot);
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                send(inExchange, 405, null);
            } else if (file == null || !Files.isRegularFile(file)) {
                send(inExchange, 404, null);
            } else {
                inExchange.getResponseHeaders().set("Content-Type", contentType(file));
                send(inExchange, 200, "HEAD".equals(method) ? null : Files.readAllBytes(file));
            }
            System.out.println(method + " " + inExchange.getRequestURI() + " -> "
                    + inExchange.getResponseCode());
        } finally {
            inExchange.close();
        }
    }

    /**
     * The host comes from the absolute URL of a proxy-form request, else from the Host header.
     * Returns null for a path that would leave the data directory.
     */
    private static Path resolve(HttpExchange inExchange, Path inRoot) {
        URI uri = inExchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = inExchange.getRequestHeaders().getFirst("Host");
        }
        if (host == null || uri.getPath() == null) {
            return null;
        }
        int colon = host.indexOf(':');
        if (colon > -1) {
            host = host.substring(0, colon);
        }
        Path file = inRoot.resolve(host.toLowerCase()).resolve(uri.getPath().replaceFirst("^/+", ""))
                .normalize();
        return file.startsWith(inRoot.resolve(host.toLowerCase())) ? file : null;
    }

    private static String contentType(Path inFile) {
        String name = inFile.getFileName().toString();
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "text/plain; charset=utf-8";
    }

    private static void send(HttpExchange inExchange, int inCode, byte[] inBody) throws IOException {
        inExchange.sendResponseHeaders(inCode, inBody == null ? -1 : inBody.length);
        if (inBody != null) {
            OutputStream out = inExchange.getResponseBody();
            out.write(inBody);
            out.close();
        }
    }
}
