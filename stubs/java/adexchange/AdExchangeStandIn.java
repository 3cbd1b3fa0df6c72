/*
 * Stand-in for the ad exchange, an ad service that is not rebuilt here. It is a small HTTP server on
 * loopback that the JVM's HTTP proxy (http.proxyHost, http.proxyPort) points at, so the SDK's own URLs
 * reach it: it answers the ad request (POST .../api/hy) from an ads file (adslotId -> one ad in
 * HyAdXRespBody's shape) with 200, a fresh searchId and that ad, or 204 for a slot that the file lacks;
 * every other request (tracking pings, the ads' images, APKs and videos) it records and answers with the
 * file of that name from a folder, else with an empty 200. It prints each request that it gets.
 */
package adexchange;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class AdExchangeStandIn {

    private final JsonObject ads;
    private final File files;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public AdExchangeStandIn(File adsFile, File files, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(adsFile.toPath(), StandardCharsets.UTF_8)) {
            this.ads = JsonParser.parseReader(reader).getAsJsonObject();
        }
        this.files = files;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the JVM's HTTP proxy at this server. */
    public AdExchangeStandIn useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    /** The URLs of the requests other than ad requests, in the order they came. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String url = exchange.getRequestURI().toString();
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        if (path.endsWith("/api/hy")) {
            JsonObject request;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                request = JsonParser.parseReader(reader).getAsJsonObject();
            }
            System.out.println("[ad exchange] " + exchange.getRequestMethod() + " " + url + " " + request);
            String slot = request.get("adslotId").getAsString();
            if (ads.has(slot)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("searchId", UUID.randomUUID().toString());
                JsonArray list = new JsonArray();
                list.add(ads.get(slot));
                answer.add("ads", list);
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else {
                status = 204;
            }
        } else {
            System.out.println("[ad exchange] " + exchange.getRequestMethod() + " " + url);
            requests.add(url);
            File file = new File(files, new File(path).getName());
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(status, status == 204 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
