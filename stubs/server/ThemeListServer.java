// Stand-in for the theme-list server the result screen loads its lists from: a small replacement on
// the JDK's HttpServer, listening on this machine, that pages through the lists of a JSON data file
// given at its start ({"pageSize": n, "lists": {name: [items]}}; the result screen asks for
// "DATA_HOT", its rows, and "", its recommendations).
// GET /themes?list=NAME&page=N (N from 1) answers {"items": [...], "hasMore": bool}; a missing or
// unknown list or a bad page number answers 400.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ThemeListServer {

    private final JSONObject lists;
    private final int pageSize;
    private final HttpServer server;

    public ThemeListServer(File dataFile, int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
        lists = data.getJSONObject("lists");
        pageSize = data.getInt("pageSize");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/themes", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                String body;
                try {
                    body = page(exchange.getRequestURI().getRawQuery());
                } catch (JSONException | NumberFormatException e) {
                    status = 400;
                    body = "Bad request: " + e.getMessage();
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }

    private String page(String query) throws JSONException, IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                params.put(pair.substring(0, split), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
            }
        }
        if (!params.containsKey("list")) {
            throw new JSONException("no list");
        }
        JSONArray list = lists.getJSONArray(params.get("list"));
        int page = Integer.parseInt(params.get("page"));
        if (page < 1) {
            throw new NumberFormatException("page " + page);
        }
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, list.length()); i++) {
            items.put(list.get(i));
        }
        return new JSONObject().put("items", items).put("hasMore", page * pageSize < list.length()).toString();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getAddress() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    // Arguments: the data file (default stubs/server/themes.json); the port is the system property
    // theme.server.port (default 8088, 0 = any free port).
    public static void main(String[] args) throws Exception {
        ThemeListServer server = new ThemeListServer(new File(args.length > 0 ? args[0] : "stubs/server/themes.json"),
                Integer.getInteger("theme.server.port", 8088));
        server.start();
        System.out.println("Theme list server at " + server.getAddress());
    }
}
