/*
 * Stand-in for the app's servers https://app.example and https://cdn.example, which cannot be
 * reached here (stubs/hosts points both names at this machine). It keeps users in memory for
 * /color/Auth/email_signup, email_auth and social_auth, answering the JSON of ResponseModel, and
 * serves every other path from stubs/server/files, or what a test has put in its place. HTTPS on 127.0.0.1:443 with the key pair the
 * build makes in target/stub-keys.p12.
 * Run alone from the project folder: java stubs/server/StubServer.java
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final char[] PASSWORD = "changeit".toCharArray();
    static final Path FILES = Paths.get("stubs/server/files").toAbsolutePath().normalize();

    /** Users by e-mail: {id, password}; a user made by social sign-in has no password. */
    static final Map<String, String[]> users = new HashMap<>();

    /** Bodies that tests serve in place of the files, by path; null answers 404. */
    public static final Map<String, String> replaced = Collections.synchronizedMap(new HashMap<>());

    public static void main(String[] args) throws Exception {
        System.out.println(start() ? "Stand-in server on https://127.0.0.1:443" : "Port 443 is taken");
    }

    /** Starts the server, or answers false when port 443 is taken, as by one already running. */
    public static boolean start() throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return false;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub-keys.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Set up at once: in a Robolectric JVM a context first used later fails every handshake.
        tls.createSSLEngine();
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StubServer::serveFile);
        server.createContext("/color/Auth/", StubServer::auth);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return true;
    }

    static void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (replaced.containsKey(path)) {
            String body = replaced.get(path);
            send(exchange, body == null ? 404 : 200, String.valueOf(body).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = FILES.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(FILES) || !Files.isRegularFile(file)) {
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file));
    }

    static void auth(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        String email = query.get("email");
        String password = query.get("password");
        String answer;
        synchronized (users) {
            String[] user = users.get(email);
            switch (exchange.getRequestURI().getPath().substring("/color/Auth/".length())) {
                case "email_signup":
                    answer = user != null ? failure("This e-mail is already registered.")
                            : success(email, addUser(email, password));
                    break;
                case "email_auth":
                    answer = user == null || user[1] == null || !user[1].equals(password)
                            ? failure("Wrong e-mail or password.") : success(email, user);
                    break;
                case "social_auth":
                    answer = success(email, user != null ? user : addUser(email, null));
                    break;
                default:
                    send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    static String[] addUser(String email, String password) {
        String[] user = {String.valueOf(users.size() + 1), password};
        users.put(email, user);
        return user;
    }

    static String success(String email, String[] user) {
        return "{\"success\":true,\"msg\":\"Welcome\",\"session_id\":\"" + UUID.randomUUID()
                + "\",\"data\":{\"id\":" + user[0] + ",\"user_name\":" + quote(email.split("@")[0])
                + ",\"user_email\":" + quote(email) + ",\"status\":\"active\"}}";
    }

    static String failure(String message) {
        return "{\"success\":false,\"msg\":" + quote(message) + "}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
