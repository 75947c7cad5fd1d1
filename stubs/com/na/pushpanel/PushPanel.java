// Stand-in for the app's push panel server, which can't be had: a small working replacement on
// 127.0.0.1, on a free port, for tests and runs. It handles only what the library calls:
// POST api/v1/createappuser and updateappuser, and GET uploads/images/<file> from a folder.
package com.na.pushpanel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PushPanel {
    private final HttpServer server;
    private final String appSignature;
    private final File images;
    /** User i + 1 is {gcmtoken, locale}. */
    private final List<String[]> users = new ArrayList<>();

    public PushPanel(String appSignature, File images) throws IOException {
        this.appSignature = appSignature;
        this.images = images;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/createappuser", this::appUser);
        server.createContext("/api/v1/updateappuser", this::appUser);
        server.createContext("/uploads/images/", this::image);
        server.start();
    }

    public String getBaseAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The stored {gcmtoken, locale} of a user, or null. */
    public synchronized String[] getUser(int appUserId) {
        return appUserId >= 1 && appUserId <= users.size() ? users.get(appUserId - 1) : null;
    }

    public void stop() {
        server.stop(0);
    }

    private void appUser(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        JSONObject reply = new JSONObject();
        int status = 200;
        try {
            reply.put("error", true);
            if (!appSignature.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
            } else {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String[] user = {body.getString("gcmtoken"), body.getString("locale")};
                int id = body.getInt("appuserid");
                synchronized (this) {
                    if (action.equals("createappuser")) {
                        users.add(user);
                        id = users.size();
                    } else if (getUser(id) != null) {
                        users.set(id - 1, user);
                    } else {
                        id = 0;
                    }
                }
                if (id != 0) {
                    reply.put("error", false).put("appuserid", String.valueOf(id)).put("countryCode", user[1]);
                }
            }
        } catch (Exception e) {
            status = 400;
        }
        send(exchange, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        File file = new File(images, exchange.getRequestURI().getPath().substring("/uploads/images/".length()));
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        send(exchange, 200, "image/" + (type.equals("jpg") ? "jpeg" : type), Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
