// Replacement for the publisher's activity server (it can't be had here): serves the activity
// switches, the lottery config and the activity page from a data file, and stores the award and
// prize posts. Bound to 127.0.0.1. Routes, all under /allAct/:
//   GET  switch.php   the switch digits ("switches" of the data file)
//   GET  lottery.php  the lottery config ("lottery": Open, UserEnabled, Probability)
//   GET  index.php    the activity page ("page")
//   POST award.php, prize.php   stored with their query and form fields, and "page"
//   GET  posts        the stored posts as a JSON array
// Run on its own: main [port, default 9448] [data file, default stubs/activityserver/activity.json].
package activityserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ActivityServer {
    private final JSONObject data;
    private final List<JSONObject> posts = new ArrayList<>();
    private HttpServer server;

    public ActivityServer(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/allAct/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<JSONObject> posts() {
        return new ArrayList<>(posts);
    }

    private void handle(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().substring("/allAct/".length());
        String body;
        String type = "text/plain; charset=utf-8";
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                JSONObject post = new JSONObject().put("page", page);
                fields(post, ex.getRequestURI().getRawQuery());
                fields(post, read(ex.getRequestBody()));
                synchronized (this) {
                    posts.add(post);
                }
                body = "ok";
            } else if (page.equals("switch.php")) {
                body = data.getString("switches");
            } else if (page.equals("lottery.php")) {
                body = data.getJSONObject("lottery").toString();
                type = "application/json";
            } else if (page.equals("index.php")) {
                body = data.getString("page");
                type = "text/html; charset=utf-8";
            } else if (page.equals("posts")) {
                body = new JSONArray(posts()).toString();
                type = "application/json";
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void fields(JSONObject into, String form) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9448;
        File file = new File(args.length > 1 ? args[1] : "stubs/activityserver/activity.json");
        System.out.println("activity server on http://127.0.0.1:" + new ActivityServer(file).start(port));
    }
}
