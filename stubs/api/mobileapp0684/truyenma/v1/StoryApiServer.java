// Stand-in for the story API server: a small HTTP server on 127.0.0.1 that answers the player's
// POST with the chapters of the story whose id the form names, from stories.json beside it.
package mobileapp0684.truyenma.v1;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryApiServer {

    private final JSONObject stories;
    private final HttpServer server;

    /** Starts on a free port. */
    public StoryApiServer() throws IOException, JSONException {
        try (InputStream in = StoryApiServer.class.getResourceAsStream("stories.json")) {
            stories = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/story", this::answer);
        server.start();
    }

    /** The address to give Config.apiUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/story";
    }

    public void stop() {
        server.stop(0);
    }

    /** {"data": [chapters]} for a story it holds, else a reply without "data". */
    private void answer(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String id = null;
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && pair[0].equals("story_id")) {
                id = URLDecoder.decode(pair[1], "UTF-8");
            }
        }
        JSONObject reply = new JSONObject();
        try {
            if (id != null && stories.has(id)) {
                reply.put("data", stories.getJSONArray(id));
            } else {
                reply.put("error", "no story " + id);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
