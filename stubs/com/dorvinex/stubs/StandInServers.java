// Stand-in for the two servers the app talks to, which cannot be reached here: the puzzle store's
// files (served from stubs/store under /store/) and the device-record backend (deviceinfoendpoint,
// which keeps each record it is sent). Both listen on 127.0.0.1.
// Run: mvn -q exec:java -Dexec.mainClass=com.dorvinex.stubs.StandInServers [-Dexec.args=PORT]
package com.dorvinex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class StandInServers {
    /** The device records the backend was sent, as JSON text. */
    public static final List<String> deviceRecords = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    private StandInServers(HttpServer server) {
        this.server = server;
    }

    public static StandInServers start(int port, final File storeDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/store/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/store/".length());
                File file = new File(storeDir, name);
                if (name.contains("..") || !file.isFile()) {
                    reply(exchange, 404, "not found".getBytes("UTF-8"));
                } else {
                    reply(exchange, 200, Files.readAllBytes(file.toPath()));
                }
            }
        });
        server.createContext("/_ah/api/deviceinfoendpoint/v1/deviceinfo", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                if ("POST".equals(exchange.getRequestMethod())) {
                    InputStream in = exchange.getRequestBody();
                    if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                        in = new GZIPInputStream(in);
                    }
                    byte[] body = readAll(in);
                    deviceRecords.add(new String(body, "UTF-8"));
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    reply(exchange, 200, body);
                } else {
                    reply(exchange, 200, ("[" + String.join(",", deviceRecords) + "]").getBytes("UTF-8"));
                }
            }
        });
        server.start();
        return new StandInServers(server);
    }

    public String storeUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/store/";
    }

    public String backendUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/_ah/api/";
    }

    /** Points the app's store and backend settings at this server. */
    public void pointAppHere() {
        System.setProperty("ichess.store.url", storeUrl());
        System.setProperty("ichess.backend.url", backendUrl());
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        StandInServers servers = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File("stubs/store"));
        System.out.println("store:   " + servers.storeUrl());
        System.out.println("backend: " + servers.backendUrl());
    }
}
