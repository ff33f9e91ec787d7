/*
 * Starts the server stand-ins on one loopback port: the forum's XML-RPC endpoint
 * (ForumXmlRpcServer, every path containing "mobiquo"), the consent service (requests the app
 * addressed to the privacy SDK's hosts are handed on to ConsentServiceStandIn) and the vendor's
 * JSON API (VendorApiServer, every other path). The app is pointed at it with -Dforum.server=127.0.0.1:<port> (read by
 * app.network.request.HttpClients). Run: java -cp <classes> stubs.server.StubServer [port]
 */
package stubs.server;

import com.selmemex.mobilesdk.server.ConsentServiceStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class StubServer {

    public final ForumXmlRpcServer forum = new ForumXmlRpcServer();
    public final VendorApiServer vendor = new VendorApiServer();
    public final ConsentServiceStandIn consent = new ConsentServiceStandIn();
    private final HttpServer server;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        vendor.forum = forum;
    }

    /** Starts the stand-ins on 127.0.0.1 at the given port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.consent.start();
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the forum.server setting. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        consent.stop();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
            if (host != null && (host.endsWith("privacymanager.io") || host.endsWith("selmemex.com"))) {
                toConsent(exchange, body);
            } else if (path.endsWith("/attachment.php")) {
                // The files that posts list as their attachments' url.
                ForumXmlRpcServer.Attachment attachment = forum.attachment(params(exchange, body).get("id"));
                if (attachment == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "No such attachment");
                } else {
                    String type = java.net.URLConnection.guessContentTypeFromName(attachment.fileName);
                    send(exchange, 200, type == null ? "application/octet-stream" : type, attachment.data);
                }
            } else if (path.matches("/api/file/\\d+")) {
                // The files the vendor's uploads keep, at the addresses they answered.
                byte[] file = vendor.file(Integer.parseInt(path.substring("/api/file/".length())));
                String type = file == null ? null : java.net.URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
                send(exchange, file == null ? 404 : 200, type == null ? "application/octet-stream" : type, file == null ? new byte[0] : file);
            } else if (path.contains("mobiquo")) {
                serveForum(exchange, body);
            } else {
                Map<String, String> params = params(exchange, body);
                VendorApiServer.Answer answer = vendor.handle(path, params);
                send(exchange, answer.code, "application/json; charset=utf-8", answer.body);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    /** Hands a request on to the consent service's stand-in and its answer back. */
    private void toConsent(HttpExchange exchange, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(consent.baseUrl().replaceAll("/+$", "")
                + exchange.getRequestURI()).openConnection();
        connection.setRequestMethod(exchange.getRequestMethod());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null) connection.setRequestProperty("Content-Type", type);
        if (body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        java.io.InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        byte[] answer = in == null ? new byte[0] : in.readAllBytes();
        String answerType = connection.getContentType();
        send(exchange, code, answerType == null ? "application/json" : answerType, new String(answer, StandardCharsets.UTF_8));
    }

    private void serveForum(HttpExchange exchange, byte[] body) throws IOException {
        String session = null;
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String item : cookie.split(";")) {
                String[] kv = item.trim().split("=", 2);
                if (kv.length == 2 && "mobiquo_session".equals(kv[0])) session = kv[1];
            }
        }
        String xml;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        try {
            ForumXmlRpcServer.Result result;
            if (type != null && type.startsWith("multipart/form-data")) {
                // The upload URL (mobiquo/upload.<ext>): form fields and one file.
                Map<String, String> form = new LinkedHashMap<>();
                String[] file = new String[2];
                readMultipart(body, boundary(type), form, file);
                result = forum.upload(form, file[0] == null ? "" : file[0],
                        file[1] == null ? null : file[1].getBytes(StandardCharsets.ISO_8859_1), session);
            } else {
                XmlRpc.Call call = XmlRpc.read(new ByteArrayInputStream(body));
                result = forum.call(call.method, call.params, session);
            }
            if (result.newSession != null) {
                exchange.getResponseHeaders().add("Set-Cookie", "mobiquo_session=" + result.newSession);
            }
            exchange.getResponseHeaders().add("Mobiquo_is_login", String.valueOf(result.loggedIn));
            xml = XmlRpc.response(result.value);
        } catch (ForumXmlRpcServer.Fault fault) {
            xml = XmlRpc.fault(fault.code, fault.getMessage());
        } catch (Exception e) {
            xml = XmlRpc.fault(-32700, "Malformed request: " + e.getMessage());
        }
        send(exchange, 200, "text/xml; charset=utf-8", xml);
    }

    private static String boundary(String type) {
        return type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
    }

    /** Splits a multipart body into its fields and its file (file[0] its name, file[1] its bytes as ISO-8859-1). */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> form, String[] file) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fileName.find()) {
                file[0] = new String(fileName.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                file[1] = content;
                if (file.length > 2 && name.find()) file[2] = name.group(1);
            } else if (name.find()) {
                form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, String> params(HttpExchange exchange, byte[] body) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.contains("json") && !text.trim().isEmpty()) {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, String.valueOf(json.get(key)));
            }
        } else if (type != null && type.contains("form-urlencoded")) {
            decodeForm(text, params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            // A sign-up with an avatar (AvatarUploader): the fields, and the picture as "avatar"
            // (its form field's name as "file_field").
            String[] file = new String[3];
            readMultipart(body, boundary(type), params, file);
            if (file[1] != null) params.put("avatar", file[1]);
            if (file[2] != null) params.put("file_field", file[2]);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-ins listening; start the app with -D" + "forum.server=" + stub.address());
    }
}
