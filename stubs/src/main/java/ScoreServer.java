// Stand-in for the game's online high-score server (the URLH setting), for running and testing
// on this machine only. It is NOT the real service: it keeps one table in memory and forgets it
// when stopped.
//
// Request (HighScores.uploadScores): POST <URLH>&n0=<name>&s0=<score>...&n9=..&s9=..&cnt=10 with
// the parameters in the URL and no body; spaces arrive as '_'.
// Reply: HTTP 200, one "name-*-score" row per kept entry (highest first), each ended by CR LF,
// then an empty line (CR LF) that ends HighScores.readLine's loop. Malformed request: 400.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {
    private static final int MAX = 10;

    private final HttpServer server;
    // Kept entries, highest score first; ties keep arrival order. Guarded by "this".
    private final List<String> names = new ArrayList<String>();
    private final List<Integer> scores = new ArrayList<Integer>();

    private ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static ScoreServer start(int port) throws IOException {
        return new ScoreServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ScoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("ScoreServer listening on http://127.0.0.1:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The whole raw URI is split on '&', so parameters are found even if URLH has no '?'.
            Map<String, String> p = new HashMap<String, String>();
            String query = ex.getRequestURI().getRawQuery();
            parse(ex.getRequestURI().getRawPath() + (query == null ? "" : "&" + query), p);
            String reply = merge(p);
            send(ex, reply == null ? 400 : 200, reply == null ? "bad request\n" : reply);
        } finally {
            ex.close();
        }
    }

    private static void parse(String s, Map<String, String> p) {
        for (String part : s.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
    }

    /** Returns the reply body, or null if the request is malformed (then nothing is merged). */
    private synchronized String merge(Map<String, String> p) {
        int cnt;
        List<String> newNames = new ArrayList<String>();
        List<Integer> newScores = new ArrayList<Integer>();
        try {
            cnt = Integer.parseInt(p.get("cnt"));
            if (cnt < 0 || cnt > MAX) {
                return null;
            }
            for (int i = 0; i < cnt; ++i) {
                String name = p.get("n" + i);
                if (name == null) {
                    return null;
                }
                newNames.add(name);
                newScores.add(Integer.parseInt(p.get("s" + i)));
            }
        } catch (NumberFormatException e) { // also covers a missing cnt or s<i> (null)
            return null;
        }
        for (int i = 0; i < newNames.size(); ++i) {
            String name = newNames.get(i);
            int score = newScores.get(i);
            int at = 0;
            boolean dup = false;
            for (int j = 0; j < names.size(); ++j) {
                dup |= names.get(j).equals(name) && scores.get(j) == score;
                if (scores.get(j) >= score) {
                    at = j + 1;
                }
            }
            if (!dup) {
                names.add(at, name);
                scores.add(at, score);
            }
        }
        while (names.size() > MAX) {
            names.remove(MAX);
            scores.remove(MAX);
        }
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < names.size(); ++j) {
            sb.append(names.get(j)).append("-*-").append(scores.get(j)).append("\r\n");
        }
        return sb.append("\r\n").toString();
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("ISO-8859-1");
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
