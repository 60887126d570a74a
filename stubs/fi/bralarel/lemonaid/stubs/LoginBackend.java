// Stand-in for the login backend's REST endpoint POST /api/1/monikirjaudu: a small HTTP server on 127.0.0.1 over the stand-in accounts.
package fi.bralarel.lemonaid.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LoginBackend {
    private final HttpServer server;

    private LoginBackend(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on the port (0 picks a free one). */
    public static LoginBackend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/1/monikirjaudu", LoginBackend::login);
        server.start();
        return new LoginBackend(server);
    }

    /** The base address, e.g. http://127.0.0.1:43210; the endpoint is url() + "/api/1/monikirjaudu". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void login(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String email = request.optString("e", null);
            String error = Accounts.check(email, request.optString("p", null));
            answer = error != null ? new JSONObject().put("error", error).toString()
                    : new JSONObject().put("tokens", new JSONObject()
                            .put("lemonaidToken", Accounts.issueToken(Accounts.byEmail(email)))).toString();
        } catch (org.json.JSONException e) {
            status = 400;
            answer = "{\"error\":\"bad-request\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
