/*
 * Runs a local HTTPS server with a key from system properties. It records each request under
 * /v2/app/ and answers by the last path segment using the bodies given to reply(). Tests poll
 * received and compare requests(). The port is fixed at 443, so only one open instance can exist
 * at a time.
 */
package com.garvotia.sdk.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's API service (api.garvotia.com and Constant.HOST_API), which can't be had
 * here. It serves HTTPS on 127.0.0.1:443 with the key store named by javax.net.ssl.trustStore.
 * A GET of /v2/app/&lt;kind&gt;/&lt;id&gt; answers with the body given for that id by reply(),
 * or 404 when none was given; every request is kept in received.
 */
public class ApiStandIn implements AutoCloseable {

    public static class Request {
        public final String path;
        public final String query;
        public final Headers headers;

        Request(String path, String query, Headers headers) {
            this.path = path;
            this.query = query;
            this.headers = headers;
        }
    }

    public final List<Request> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final HttpsServer server;

    public ApiStandIn() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v2/app/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received.add(new Request(path, exchange.getRequestURI().getQuery(), exchange.getRequestHeaders()));
            String body = replies.get(path.substring(path.lastIndexOf('/') + 1));
            byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The body answered for every kind's request of this id. */
    public void reply(String id, String body) {
        replies.put(id, body);
    }

    /** What was asked, as path?query in sorted order. */
    public String requests() {
        List<String> requests = new ArrayList<>();
        for (Request request : received) {
            requests.add(request.path + "?" + request.query);
        }
        Collections.sort(requests);
        return requests.toString();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
