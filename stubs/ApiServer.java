package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK's API server (not the real one): a small JDK-only HTTP server on localhost
 * for the calls of com.galrara.sdk.networklayer.ApiInterface.
 * <ul>
 * <li>POST /users/{userId}/token issues a fresh token for the user (the re-authentication).</li>
 * <li>GET /parents/{parentId}/lostcharacters answers the parent's letter tiles (from letters.txt)
 * in alphabetical order, missingCharacter set for the ids the parent reported lost.</li>
 * <li>POST /parents/{parentId}/lostcharacters replaces the parent's lost ids with the JSON list
 * sent; a list of one empty string clears them.</li>
 * <li>POST /users/{userId}/playsets stores and prints the playset record sent.</li>
 * </ul>
 * Any call but the token call needs "Authorization: Bearer token" with a token this server
 * issued, else it answers 401.
 * <p>
 * Run from the project's folder: {@code java stubs/ApiServer.java [port] [letters file]}
 * (defaults 8089 and stubs/letters.txt; the port is the one of the api_base_url setting).
 */
public class ApiServer {

    private static final Pattern PATH = Pattern.compile("^/(users|parents)/([^/]+)/(token|lostcharacters|playsets)$");
    private static final Pattern JSON_STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final HttpServer server;
    /** Each tile as {id, letter}, in alphabetical order. */
    private final List<String[]> tiles = new ArrayList<>();
    private final Map<String, Set<String>> lostByParent = new ConcurrentHashMap<>();
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();
    /** The registered playsets, each as "userId {record JSON}". */
    public final List<String> playsets = new CopyOnWriteArrayList<>();

    public ApiServer(int port, Path lettersFile) throws IOException {
        Map<String, Integer> occurrences = new HashMap<>();
        for (String line : Files.readAllLines(lettersFile)) {
            if (line.startsWith("#")) {
                continue;
            }
            for (String letter : line.trim().split("\\s+")) {
                if (!letter.isEmpty()) {
                    int occurrence = occurrences.merge(letter, 1, Integer::sum);
                    tiles.add(new String[]{letter + occurrence, letter});
                }
            }
        }
        tiles.sort((a, b) -> (a[1] + a[0]).compareTo(b[1] + b[0]));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public String issueToken() {
        String token = UUID.randomUUID().toString();
        issuedTokens.add(token);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
        String method = exchange.getRequestMethod();
        if (!path.matches()) {
            answer(exchange, 404, "{\"message\":\"Not found\"}");
            return;
        }
        String id = path.group(2);
        String call = method + " " + path.group(1) + "/" + path.group(3);
        if (call.equals("POST users/token")) {
            answer(exchange, 200, "{\"id\":\"" + id + "\",\"tokenId\":\"" + issueToken() + "\"}");
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !issuedTokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            answer(exchange, 401, "{\"message\":\"Unauthorized\"}");
        } else if (call.equals("GET parents/lostcharacters")) {
            Set<String> lost = lostByParent.getOrDefault(id, Collections.<String>emptySet());
            StringBuilder json = new StringBuilder("[");
            for (String[] tile : tiles) {
                json.append(json.length() > 1 ? "," : "").append("{\"id\":\"").append(tile[0])
                        .append("\",\"letter\":\"").append(tile[1])
                        .append("\",\"missingCharacter\":").append(lost.contains(tile[0])).append("}");
            }
            answer(exchange, 200, json.append("]").toString());
        } else if (call.equals("POST parents/lostcharacters")) {
            Set<String> lost = ConcurrentHashMap.newKeySet();
            Matcher ids = JSON_STRING.matcher(body);
            while (ids.find()) {
                if (!ids.group(1).isEmpty()) {
                    lost.add(ids.group(1));
                }
            }
            lostByParent.put(id, lost);
            answer(exchange, 200, "{\"message\":\"Lost characters saved\"}");
        } else if (call.equals("POST users/playsets")) {
            playsets.add(id + " " + body);
            System.out.println("Playset registered for user " + id + ": " + body);
            answer(exchange, 201, "{\"message\":\"Playset created\"}");
        } else {
            answer(exchange, 405, "{\"message\":\"Method not allowed\"}");
        }
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path letters = Paths.get(args.length > 1 ? args[1] : "stubs/letters.txt");
        new ApiServer(port, letters).start();
        System.out.println("API server stand-in listening on http://localhost:" + port + "/");
    }
}
