// Stand-in for the single-sign-on service and the partner web app that the web container reaches (not to be
// had here): routes added to the backend stand-in (stubs/backend/BackendServer) on this machine.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the single-sign-on service the web container (BTLinkActivity) talks to, its event log,
 * a SOAP web service and a partner web app; routes added to BackendServer (base_url):
 *   GET  publicsso/swtLogin/check?client_id&client_secret&appUrl&gdbsTokenId&gdbsRandom  check page: for a
 *        known client (data/sso_clients.json) and a gov session handle (gdbsTokenId: a backend token or
 *        any non-empty handle) it issues the partner-side identity and sends the page on to
 *        jmt://cgi-bin/authorize?user_id&third_party_id&user_special_secret&expiry_date&return_url
 *   POST publicsso/v2  OpenID-style form, answer in key:value lines:
 *        credential_type=password (userid, thirdpartyid, specialsecret) -> ex.oauth_access_token,
 *        ex.oauth_access_token_expires, ex.token (ticket-granting token);
 *        credential_type=tgt (openid.ex.token) -> ex.login_ticket; refusals -> mode:cancel + error
 *   GET  publicsso/swtLogin/login?client_id&app_url&grant_code  redirect to app_url
 *   POST webservice/log/saveAllEventLog (form eventLog=[...])  -> result:ok
 *   POST webservice/soap  SOAP 1.1 operation getGreeting(name) -> getGreetingResponse/return
 *   GET|POST jmtapp/...  partner app: index.html (shows login_ticket), api/echo (JSON of method,
 *        query, form and the Authorization header); api/* answers 401 unless "Bearer <access token>"
 *        carries a token that publicsso/v2 issued and that has not expired.
 * State lives in memory for the server's life.
 */
public class SsoRoutes {
    private static final Map<String, String[]> ACCOUNTS = new HashMap<String, String[]>(); // user -> {third, secret}
    private static final Map<String, String> TGTS = new HashMap<String, String>(); // tgt -> user
    private static final Map<String, String> TICKETS = new HashMap<String, String>(); // ticket -> user
    private static final Map<String, Long> ACCESS = new HashMap<String, Long>(); // access token -> expiry (ms)
    static final List<String> EVENT_LOGS = new ArrayList<String>();

    public static void register(HttpServer server) {
        server.createContext("/publicsso/", SsoRoutes::sso);
        server.createContext("/webservice/log/", SsoRoutes::log);
        server.createContext("/webservice/soap", SsoRoutes::soap);
        server.createContext("/jmtapp/", SsoRoutes::app);
    }

    private static void sso(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        if (path.endsWith("/swtLogin/check")) {
            String user = BackendServer.userOf(q.get("gdbsTokenId"));
            if (user == null) {
                user = q.get("gdbsTokenId");
            }
            if (!knownClient(q.get("client_id"), q.get("client_secret"))) {
                html(ex, 401, "<h3>未注册的应用 (client_id)</h3>");
            } else if (user == null || user.isEmpty() || "null".equals(user)) {
                html(ex, 403, "<h3>请先登录政务服务</h3>");
            } else {
                String[] account;
                synchronized (ACCOUNTS) {
                    account = ACCOUNTS.get(user);
                    if (account == null) {
                        account = new String[] {"tp-" + user, UUID.randomUUID().toString().replace("-", "")};
                        ACCOUNTS.put(user, account);
                    }
                }
                String next = "jmt://cgi-bin/authorize?user_id=" + enc(user) + "&third_party_id=" + account[0]
                        + "&user_special_secret=" + account[1]
                        + "&expiry_date=" + (System.currentTimeMillis() + 365L * 24 * 3600 * 1000)
                        + "&return_url=" + enc(q.get("appUrl") == null ? "" : q.get("appUrl"));
                html(ex, 200, "<p>正在登录…</p><a id=\"next\" href=\"" + next + "\">继续</a>"
                        + "<script>location.href=document.getElementById('next').href;</script>");
            }
        } else if (path.endsWith("/swtLogin/login")) {
            String appUrl = q.get("app_url");
            if (appUrl == null || !knownClient(q.get("client_id"), null)) {
                html(ex, 400, "<h3>参数错误</h3>");
            } else {
                ex.getResponseHeaders().set("Location", appUrl);
                send(ex, 302, "text/plain", new byte[0]);
            }
        } else if (path.endsWith("/v2") && "POST".equals(ex.getRequestMethod())) {
            Map<String, String> f = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String reply;
            if (!knownClient(f.get("openid.ex.client_id"), f.get("openid.ex.client_secret"))) {
                reply = "mode:cancel\nerror:invalid client";
            } else if ("tgt".equals(f.get("credential_type"))) {
                String user;
                synchronized (ACCOUNTS) {
                    user = TGTS.get(f.get("openid.ex.token"));
                }
                if (user == null) {
                    reply = "mode:cancel\nerror:invalid token";
                } else {
                    String ticket = "LT-" + UUID.randomUUID().toString().replace("-", "");
                    synchronized (ACCOUNTS) {
                        TICKETS.put(ticket, user);
                    }
                    reply = "mode:id_res\nex.login_ticket:" + ticket;
                }
            } else {
                String user = f.get("userid");
                String[] account;
                synchronized (ACCOUNTS) {
                    account = user == null ? null : ACCOUNTS.get(user);
                }
                if (account == null || !account[0].equals(f.get("thirdpartyid")) || !account[1].equals(f.get("specialsecret"))) {
                    reply = "mode:cancel\nerror:invalid credentials";
                } else {
                    String tgt = "TGT-" + UUID.randomUUID().toString().replace("-", "");
                    String at = "AT-" + UUID.randomUUID().toString().replace("-", "");
                    synchronized (ACCOUNTS) {
                        TGTS.put(tgt, user);
                        ACCESS.put(at, System.currentTimeMillis() + 7200 * 1000L);
                    }
                    reply = "mode:id_res\nex.oauth_access_token:" + at + "\nex.oauth_access_token_expires:7200\nex.token:" + tgt;
                }
            }
            send(ex, 200, "text/plain; charset=utf-8", (reply + "\n").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void log(HttpExchange ex) throws IOException {
        Map<String, String> f = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (f.get("eventLog") == null) {
            send(ex, 400, "text/plain", "result:error\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (EVENT_LOGS) {
            EVENT_LOGS.add(f.get("eventLog"));
        }
        send(ex, 200, "text/plain", "result:ok\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void soap(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String env = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
        if (body.contains(":getGreeting") || body.contains("<getGreeting")) {
            String name = between(body, "name");
            send(ex, 200, "text/xml; charset=utf-8", (env + "<ns:getGreetingResponse xmlns:ns=\"http://gov.example/ws\">"
                    + "<return>你好，" + (name == null ? "" : name) + "</return></ns:getGreetingResponse>"
                    + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 500, "text/xml; charset=utf-8", (env + "<soap:Fault><faultcode>soap:Client</faultcode>"
                    + "<faultstring>Unknown operation</faultstring></soap:Fault></soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void app(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Long expiry;
        synchronized (ACCOUNTS) {
            expiry = auth == null ? null : ACCESS.get(auth.replaceFirst("^Bearer ", ""));
        }
        if (path.contains("/api/") && (expiry == null || expiry < System.currentTimeMillis())) {
            html(ex, 401, "<h3>访问令牌无效或已过期</h3>");
        } else if (path.endsWith("/api/echo")) {
            JsonObject o = new JsonObject();
            o.addProperty("method", ex.getRequestMethod());
            o.addProperty("query", ex.getRequestURI().getQuery());
            o.addProperty("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            o.addProperty("authorization", ex.getRequestHeaders().getFirst("Authorization"));
            send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            String user;
            synchronized (ACCOUNTS) {
                user = TICKETS.get(q.get("login_ticket"));
            }
            html(ex, 200, "<h3>合作应用</h3><p>" + (user == null ? "未登录" : "已登录：" + user) + "</p>");
        }
    }

    private static boolean knownClient(String id, String secret) {
        JsonObject c = BackendServer.find(BackendServer.array("sso_clients.json"), "client_id", id);
        return c != null && (secret == null || secret.equals(BackendServer.s(c, "client_secret")));
    }

    private static String between(String xml, String tag) {
        int s = xml.indexOf("<" + tag);
        int e = xml.indexOf("</" + tag + ">");
        return s < 0 || e < 0 ? null : xml.substring(xml.indexOf('>', s) + 1, e);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw != null && raw.length() > 0) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void html(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
