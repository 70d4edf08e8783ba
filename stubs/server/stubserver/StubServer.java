// Stand-in server for tests, not the real services: one small HTTP server on 127.0.0.1 answering
// the app's SOAP web service (WSWelcomeIn/*.asmx, see WebService), PayPal's REST calls
// (v1/oauth2/token, v1/payments/payment) and Google's userinfo, from data.json.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StubServer implements HttpHandler {

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private static HttpServer running;

    /** Starts the server on the port of system property prontopharm.ws.url, unless it is running. */
    public static synchronized void ensureStarted() {
        if (running != null) return;
        String url = System.getProperty("prontopharm.ws.url");
        if (url == null) throw new IllegalStateException("system property prontopharm.ws.url is not set");
        int port;
        try {
            port = new URL(url).getPort();
        } catch (MalformedURLException e) {
            throw new IllegalStateException("bad prontopharm.ws.url: " + url, e);
        }
        if (port <= 0) throw new IllegalStateException("prontopharm.ws.url has no port: " + url);
        try {
            running = start(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stops the server; the next ensureStarted starts it again with the data file's content. */
    public static synchronized void stop() {
        if (running != null) {
            running.stop(0);
            running = null;
        }
    }

    /** args[0] = port. Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + port + "/");
    }

    private static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new StubServer(loadData()));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json");
        if (in == null) throw new IOException("resource /stubserver/data.json not found");
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    // --- one server's state ---

    private final WebService webService;
    private final Map<String, JsonObject> payments = new HashMap<String, JsonObject>();
    private final Set<String> tokens = new HashSet<String>();
    private final Map<String, JsonObject> googleAccounts = new HashMap<String, JsonObject>();
    private final Random random = new Random();

    private StubServer(JsonObject data) {
        webService = new WebService(data, payments::containsKey);
        for (JsonElement a : data.getAsJsonArray("googleAccounts")) {
            JsonObject account = a.getAsJsonObject();
            googleAccounts.put(account.get("email").getAsString().toLowerCase(Locale.ROOT), account);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        // No connection outlives a request, so a client never reuses one across a restart.
        ex.getResponseHeaders().set("Connection", "close");
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                if (path.toLowerCase(Locale.ROOT).endsWith(".asmx") && method.equals("POST")) {
                    soap(ex, path, body);
                } else if (path.equals("/v1/oauth2/token") && method.equals("POST")) {
                    token(ex, body);
                } else if (path.equals("/v1/payments/payment") && method.equals("POST")) {
                    createPayment(ex, body);
                } else if (path.startsWith("/v1/payments/payment/") && method.equals("GET")) {
                    getPayment(ex, path.substring("/v1/payments/payment/".length()));
                } else if (path.equals("/oauth2/v1/userinfo") && method.equals("GET")) {
                    userinfo(ex);
                } else {
                    json(ex, 404, error("not_found", method + " " + path));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // --- SOAP ---

    private void soap(HttpExchange ex, String path, byte[] body) throws IOException {
        String service = path.substring(path.lastIndexOf('/') + 1, path.length() - ".asmx".length());
        String op = "";
        String result;
        String ns = "";
        try {
            Element call;
            Map<String, String> params = new LinkedHashMap<String, String>();
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
                call = firstChild(firstChild(doc.getDocumentElement(), "Body"), null);
                for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        Element p = (Element) n;
                        params.put(p.getLocalName(), "true".equals(p.getAttributeNS(XSI, "nil")) ? null : p.getTextContent());
                    }
                }
            } catch (Exception e) {
                throw new WebService.Fault("Richiesta SOAP non valida");
            }
            op = call.getLocalName();
            ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
            result = webService.call(service, op, params);
        } catch (WebService.Fault fault) {
            String tail = op.equals("RecuperoPassword")
                    ? " at WSBittAdvisor.wsUtente.RecuperaPassword(String Email)"
                    : " at WSWelcomeIn." + service + "." + op + "()";
            String faultString = "System.Web.Services.Protocols.SoapException: " + fault.getMessage() + tail;
            send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + WebService.escape(faultString) + "</faultstring><detail /></soap:Fault>"));
            return;
        }
        send(ex, 200, "text/xml; charset=utf-8", envelope("<" + op + "Response xmlns=\"" + WebService.escape(ns) + "\">"
                + WebService.el(op + "Result", result) + "</" + op + "Response>"));
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        }
        throw new IllegalArgumentException("no element " + localName);
    }

    private static String envelope(String bodyXml) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                + "\" xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + bodyXml + "</soap:Body></soap:Envelope>";
    }

    // --- PayPal ---

    private void token(HttpExchange ex, byte[] body) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String form = new String(body, StandardCharsets.UTF_8);
        // Any non-empty Basic credentials pass, because only the header's form and the grant type
        // are checked. PayPal verifies the client id and secret.
        if (auth == null || !auth.startsWith("Basic ") || auth.length() <= 6 || !form.contains("grant_type=client_credentials")) {
            JsonObject e = new JsonObject();
            e.addProperty("error", "invalid_client");
            json(ex, 401, e);
            return;
        }
        String token = "A21AA" + randomId(40);
        tokens.add(token);
        JsonObject r = new JsonObject();
        r.addProperty("access_token", token);
        r.addProperty("token_type", "Bearer");
        // expires_in is only reported. A token stays valid in tokens until this server stops,
        // while PayPal tokens lapse.
        r.addProperty("expires_in", 32400);
        json(ex, 200, r);
    }

    /**
     * No Authorization header is required, and every stored payment is marked approved at once.
     * PayPal requires a bearer token for this call.
     */
    private void createPayment(HttpExchange ex, byte[] body) throws IOException {
        JsonObject payment;
        try {
            payment = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            json(ex, 400, error("MALFORMED_REQUEST", "Incoming JSON request does not map to API request"));
            return;
        }
        String id = "PAY-" + randomId(24);
        payment.addProperty("id", id);
        payment.addProperty("state", "approved");
        if (payment.has("transactions")) {
            for (JsonElement t : payment.getAsJsonArray("transactions")) {
                if (!t.getAsJsonObject().has("related_resources")) t.getAsJsonObject().add("related_resources", new JsonArray());
            }
        }
        payments.put(id, payment);
        json(ex, 201, payment);
    }

    private void getPayment(HttpExchange ex, String id) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring("Bearer ".length()).trim())) {
            JsonObject e = new JsonObject();
            e.addProperty("error", "invalid_token");
            e.addProperty("error_description", "Token signature verification failed");
            json(ex, 401, e);
            return;
        }
        JsonObject payment = payments.get(id);
        if (payment == null) {
            json(ex, 404, error("INVALID_RESOURCE_ID", "Requested resource ID was not found."));
            return;
        }
        json(ex, 200, payment);
    }

    // --- Google ---

    private void userinfo(HttpExchange ex) throws IOException {
        String token = null;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("access_token=")) token = URLDecoder.decode(pair.substring(13), "UTF-8");
            }
        }
        JsonObject account = token != null && token.startsWith("gtoken-")
                ? googleAccounts.get(token.substring(7).toLowerCase(Locale.ROOT)) : null;
        if (account == null) {
            JsonObject e = new JsonObject();
            e.addProperty("code", 401);
            e.addProperty("message", "Invalid Credentials");
            JsonObject r = new JsonObject();
            r.add("error", e);
            json(ex, 401, r);
            return;
        }
        // Only these three fields come back, fewer than Google's userinfo answer, which also has
        // fields such as id, name and picture.
        JsonObject r = new JsonObject();
        r.add("email", account.get("email"));
        r.add("given_name", account.get("given_name"));
        r.add("family_name", account.get("family_name"));
        json(ex, 200, r);
    }

    // --- HTTP helpers ---

    private String randomId(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    private static JsonObject error(String name, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("name", name);
        e.addProperty("message", message);
        return e;
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json", body.toString());
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
