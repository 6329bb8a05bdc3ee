// A stand-in for the OpenWeather server, for runs and tries on this machine: it answers
// GET /data/2.5/weather?lat=..&lon=..&units=..&appid=.. with the weather of the station in
// stubs/stations.csv nearest to lat/lon. Start it from the repository root:
//     java stubs/OpenWeatherStub.java [port]      (default 8089, on 127.0.0.1 only)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the weather request from the station in stubs/stations.csv nearest to lat/lon, sending
 * only weather id and description, main.temp and name, far fewer fields than OpenWeather returns;
 * appid is never read, so a missing or wrong key still gets 200, where OpenWeather answers 401.
 */
public class OpenWeatherStub {

    record Station(String name, double lat, double lon, int id, String description, double tempC) {}

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        List<Station> stations = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "stations.csv"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(",");
            stations.add(new Station(f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]),
                    Integer.parseInt(f[3]), f[4], Double.parseDouble(f[5])));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                answer(exchange, stations);
            }
        });
        server.start();
        System.out.println("OpenWeather stand-in on http://127.0.0.1:" + port + "/data/2.5/weather");
    }

    static void answer(HttpExchange exchange, List<Station> stations) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/data/2.5/weather")) {
            send(exchange, 404, "{\"cod\":\"404\",\"message\":\"not found\"}");
            return;
        }
        if (!exchange.getRequestMethod().equals("GET")) {
            send(exchange, 405, "{\"cod\":\"405\",\"message\":\"method not allowed\"}");
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        // Any parsable lat and lon are accepted, even out of range such as lat=200, which
        // OpenWeather rejects with 400.
        double lat, lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            send(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        Station nearest = null;
        double best = Double.MAX_VALUE;
        for (Station s : stations) {
            double d = distance(lat, lon, s.lat(), s.lon());
            if (d < best) {
                best = d;
                nearest = s;
            }
        }
        String units = query.getOrDefault("units", "standard");
        double temp = units.equals("imperial") ? nearest.tempC() * 9 / 5 + 32
                : units.equals("metric") ? nearest.tempC() : nearest.tempC() + 273.15;
        send(exchange, 200, String.format(Locale.ROOT,
                "{\"weather\":[{\"id\":%d,\"description\":\"%s\"}],\"main\":{\"temp\":%.2f},\"name\":\"%s\"}",
                nearest.id(), nearest.description(), temp, nearest.name()));
    }

    /** Great-circle distance in radians. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
