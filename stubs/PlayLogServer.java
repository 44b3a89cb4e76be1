/*
 * Stand-in for the app's API server, which can't be had here: just the play log endpoint that
 * PlayerHelper calls, POST /program/play_log?program_id=ID. It records how often each program was
 * played, prints each play and answers with what it recorded for that program.
 * Run: java stubs/PlayLogServer.java [port]  (default 8765, the port of the app's api_base_url)
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PlayLogServer {
    public static void main (String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Map<String, Integer> plays = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/program/play_log", exchange -> {
            String programId = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("program_id=")) {
                    programId = URLDecoder.decode(pair.substring("program_id=".length()), StandardCharsets.UTF_8);
                }
            }
            String body;
            int status = 200;
            if (programId == null) {
                status = 400;
                body = "{\"error\":\"program_id missing\"}";
            } else {
                int count = plays.merge(programId, 1, Integer::sum);
                System.out.println("played " + programId + " " + count);
                body = "{\"program_id\":\"" + programId + "\",\"plays\":" + count + "}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("listening on " + port);
    }
}
