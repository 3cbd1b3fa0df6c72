/*
 * Stand-in for the ad exchange, an ad service that is not rebuilt here. It is a small HTTP server on
 * loopback that the JVM's HTTP proxy (http.proxyHost, http.proxyPort) points at, so the SDK's own URLs
 * reach it; HTTPS URLs reach it through a CONNECT tunnel (https.proxyHost, https.proxyPort) to an HTTPS
 * server with the certificate in the folder's exchange.p12, which the JVM's HTTPS connections then trust.
 * It answers the ad request (POST .../api/hy) from an ads file (adslotId -> one ad in HyAdXRespBody's
 * shape, or a list of them) with 200, a fresh searchId and that ad, or 204 for a slot that the file lacks;
 * every other request (tracking pings, the ads' images, APKs and videos) it answers with the file of that
 * name from a folder, else with an empty 200. It records and prints each request that it gets.
 */
package adexchange;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AdExchangeStandIn {

    private final JsonObject ads;
    private final File files;
    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public AdExchangeStandIn(File adsFile, File files, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(adsFile.toPath(), StandardCharsets.UTF_8)) {
            this.ads = JsonParser.parseReader(reader).getAsJsonObject();
        }
        this.files = files;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        try {
            char[] password = "standin".toCharArray();
            KeyStore keys = KeyStore.getInstance(new File(files, "exchange.p12"), password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("PKIX", "SunJSSE");
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/", this::handle);
        secure.start();
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(this::acceptTunnels);
        accepting.setDaemon(true);
        accepting.start();
    }

    /** Points the JVM's HTTP and HTTPS proxies at this server and trusts its certificate. */
    public AdExchangeStandIn useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", server.getAddress().getHostString());
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    /** The URLs of the requests, in the order they came. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        // A request through the tunnel names only its path; its host is in the Host header.
        String url = uri.isAbsolute() ? uri.toString() : "https://" + exchange.getRequestHeaders().getFirst("Host") + uri;
        String path = uri.getPath();
        requests.add(url);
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
                if (ads.get(slot).isJsonArray()) {
                    list = ads.get(slot).getAsJsonArray();
                } else {
                    list.add(ads.get(slot));
                }
                answer.add("ads", list);
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else {
                status = 204;
            }
        } else {
            System.out.println("[ad exchange] " + exchange.getRequestMethod() + " " + url);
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

    /** The HTTPS proxy: answers each CONNECT and then relays the bytes between the client and the HTTPS server. */
    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                // The CONNECT request ends with an empty line.
                int matched = 0;
                while (matched < 4) {
                    int b = in.read();
                    if (b < 0) {
                        throw new IOException("CONNECT request ended early");
                    }
                    matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket target = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort());
                relay(client, target);
                relay(target, client);
            } catch (IOException e) {
                System.out.println("[ad exchange] tunnel: " + e);
            }
        }
    }

    private static void relay(Socket from, Socket to) {
        Thread relaying = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (IOException ignored) {
                // the other side closed
            }
        });
        relaying.setDaemon(true);
        relaying.start();
    }
}
