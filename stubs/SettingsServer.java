// A stand-in for the app's own settings server (settings.example), which can't be had here.
// Run: java stubs/SettingsServer.java PORT FILE, where FILE holds lines package=link (read at each request).
// GET /analytics/get_settings.php?pkg=P answers {"custom_link": "<P's link>"}, "" for a package the file doesn't list.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class SettingsServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/analytics/get_settings.php", exchange -> {
            Properties links = new Properties();
            try (Reader in = Files.newBufferedReader(Path.of(args[1]))) {
                links.load(in);
            }
            String query = exchange.getRequestURI().getQuery(), pkg = "";
            for (String pair : String.valueOf(query).split("&")) {
                if (pair.startsWith("pkg=")) pkg = pair.substring(4);
            }
            String link = links.getProperty(pkg, "").replace("\\", "\\\\").replace("\"", "\\\"");
            byte[] body = ("{\"custom_link\": \"" + link + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("settings server on 127.0.0.1:" + args[0] + " with " + args[1]);
    }
}
