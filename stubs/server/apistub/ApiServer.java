// Stand-in for the app's own API server (base URL + /v1/classic/) and for the images it links.
// Plain Java on com.sun.net.httpserver, bound to 127.0.0.1 only. It works from its own small data
// set (places.csv beside this file) and the clock, and keeps what clients send while it runs.
//
// Run: java stubs/server/apistub/ApiServer.java [port]      (from the project root; 8099 by default)
// Tests start it in-process with ApiServer.start(0) and read getPort().
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class ApiServer {
    /** One place of the data set. */
    public static final class Place {
        final String state;
        final String id;
        final String name;
        final double lat;
        final double lng;
        final double utcOffset;

        Place(String state, String id, String name, double lat, double lng, double utcOffset) {
            this.state = state;
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
            this.utcOffset = utcOffset;
        }

        String key() {
            return state + "/" + id;
        }

        /** A fixed phase for the place, so each place has its own weather. */
        double phase() {
            return (Math.abs(key().hashCode()) % 628) / 100.0;
        }
    }

    /** A member account. */
    public static final class Member {
        final String name;
        String password;
        final String email;
        final String joinedUtc;
        String lastHereUtc;
        int credits;
        boolean betaTester;
        String state = "NSW";

        Member(String name, String password, String email, int credits) {
            this.name = name;
            this.password = password;
            this.email = email;
            this.credits = credits;
            this.joinedUtc = isoUtc(new Date());
            this.lastHereUtc = joinedUtc;
        }
    }

    private static final String[] CONDITIONS = {"Sunny", "Clear", "MostlySunnyPartlyCloudy", "Cloudy", "Hazy",
            "LightRain", "Fog", "Shower", "Rain", "Dusty", "Frost", "Snow", "Storm", "LightShower", "HeavyShower", "Cyclone"};
    private static final String[] DAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private final HttpServer server;
    private final java.util.concurrent.ExecutorService executor = Executors.newFixedThreadPool(4);
    private final List<Place> places = new ArrayList<>();
    private final Map<String, Member> members = new LinkedHashMap<>();
    /** Error reports received, newest last. */
    public final List<String> errorReports = new CopyOnWriteArrayList<>();
    /** How often each map film was fetched, by name. */
    public final Map<String, Integer> imageRequests = new ConcurrentHashMap<>();
    /** A message for every user, sent with the weather until it is changed. */
    public volatile String systemMessage = "";
    /** The clock the weather is computed from; tests may move it. */
    public volatile long clockMillis = -1;

    private ApiServer(int port, Path dataDir) throws IOException {
        for (String line : Files.readAllLines(dataDir.resolve("places.csv"))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",");
            places.add(new Place(f[0], f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4]), Double.parseDouble(f[5])));
        }
        members.put("sam", new Member("sam", "sampass", "sam@example.com", 2));
        members.put("alex", new Member("alex", "alexpass", "alex@example.com", 0));
        members.get("sam").betaTester = true;
        members.get("alex").state = "";
        for (String seller : new String[]{"jo", "kai", "pat"}) {
            members.put(seller, new Member(seller, seller + "pass", seller + "@example.com", 0));
        }
        for (String subject : new String[]{"Is the kite still for sale?", "Would you take $800?", "Can I see it Saturday?"}) {
            messages.add(new Message("jo", "alex", subject, "Hi Alex, " + subject.toLowerCase(Locale.ROOT), ""));
        }
        seedAdverts();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on the port (0 picks a free one), with the data set beside this file. */
    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(port, Paths.get(System.getProperty("apistub.data", "stubs/server/apistub")));
        api.server.start();
        return api;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("API stand-in listening on " + api.getBaseUrl());
    }

    private long now() {
        return clockMillis >= 0 ? clockMillis : System.currentTimeMillis();
    }

    // ---- HTTP plumbing -------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String prefix = "/v1/classic/";
            if (path.startsWith(prefix)) {
                String reply = api(path.substring(prefix.length()), params);
                if (reply == null) {
                    send(exchange, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/banner")) {
                send(exchange, 200, "text/html", bannerPage(params).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/uploads/") && uploads.containsKey(path.substring("/uploads/".length()))) {
                send(exchange, 200, "image/jpeg", uploads.get(path.substring("/uploads/".length())));
            } else if (path.startsWith("/photos/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", photoPng(path.substring("/photos/".length(), path.length() - 4)));
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                String name = path.substring("/images/".length(), path.length() - 4);
                imageRequests.merge(name, 1, Integer::sum);
                send(exchange, 200, "image/png", filmPng(name, params.getOrDefault("place", "")));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(key, value);
        }
        return map;
    }

    /** A JSON string literal. */
    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                default:
                    if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }

    static String ok(String fields) {
        return "{\"success\":1,\"message\":\"\"" + (fields.isEmpty() ? "" : "," + fields) + "}";
    }

    static String fail(String message) {
        return "{\"success\":0,\"message\":" + quote(message) + "}";
    }

    static String isoUtc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** The place's wall-clock time, as the charts write it. */
    static String wallClock(long localMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(localMillis));
    }

    private String api(String call, Map<String, String> p) {
        switch (call) {
            case "classifieds": return classifieds(p);
            case "weather": return weather(p);
            case "locationSearch": return locationSearch(p);
            case "locations/nearby": return nearby(p);
            case "members": return members(p);
            case "transactions": return transactions(p);
            default: return null;
        }
    }

    // ---- places ------------------------------------------------------------------------------------

    private Place place(String state, String id) {
        for (Place place : places) {
            if (place.state.equalsIgnoreCase(state) && place.id.equalsIgnoreCase(id)) {
                return place;
            }
        }
        return null;
    }

    private static String row(Place place) {
        return "{\"value\":" + quote(place.name + ", " + place.state) + ",\"state\":" + quote(place.state) + ",\"id\":" + quote(place.id) + "}";
    }

    private static String rows(List<Place> list) {
        StringBuilder b = new StringBuilder("[");
        for (Place place : list) {
            b.append(b.length() > 1 ? "," : "").append(row(place));
        }
        return b.append(']').toString();
    }

    /** Places whose name or state holds the text; the recent places ("state/id,...") as favourites. */
    private String locationSearch(Map<String, String> p) {
        String text = p.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        List<Place> found = new ArrayList<>();
        if (!text.isEmpty()) {
            for (Place place : places) {
                if (place.name.toLowerCase(Locale.ROOT).contains(text) || place.state.equalsIgnoreCase(text)) {
                    found.add(place);
                }
            }
        }
        List<Place> recent = new ArrayList<>();
        for (String key : p.getOrDefault("recent", "").split(",")) {
            int slash = key.indexOf('/');
            Place place = slash < 0 ? null : place(key.substring(0, slash), key.substring(slash + 1));
            if (place != null) {
                recent.add(place);
            }
        }
        return ok("\"suggestions\":" + rows(found) + ",\"favourites\":" + rows(recent));
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The five places nearest to lat/lng, nearest first. */
    private String nearby(Map<String, String> p) {
        double lat = Double.parseDouble(p.get("lat"));
        double lng = Double.parseDouble(p.get("lng"));
        List<Place> sorted = new ArrayList<>(places);
        sorted.sort((a, b) -> Double.compare(distanceKm(lat, lng, a.lat, a.lng), distanceKm(lat, lng, b.lat, b.lng)));
        return ok("\"suggestions\":" + rows(sorted.subList(0, Math.min(5, sorted.size()))) + ",\"favourites\":[]");
    }

    // ---- weather -----------------------------------------------------------------------------------

    /** Hours since the epoch at the place, as a smooth clock for the weather functions. */
    static double hours(long utcMillis) {
        return utcMillis / 3600000.0;
    }

    static double windKnots(Place pl, double h) {
        return Math.max(0, 12 + 7 * Math.sin(2 * Math.PI * h / 24 + pl.phase()) + 3 * Math.sin(2 * Math.PI * h / 7.3));
    }

    static double windDirection(Place pl, double h) {
        return (pl.phase() + h * 0.05) % (2 * Math.PI);
    }

    static double temperature(Place pl, double localHourOfDay, double h) {
        double base = 30 - Math.abs(pl.lat) * 0.35 + 2 * Math.sin(2 * Math.PI * h / 96 + pl.phase());
        return base + 5 * Math.sin(2 * Math.PI * (localHourOfDay - 9) / 24);
    }

    static double pressure(Place pl, double h) {
        return 1013 + 7 * Math.sin(2 * Math.PI * h / 60 + pl.phase());
    }

    static double tide(Place pl, double h) {
        return 1.1 + 0.8 * Math.sin(2 * Math.PI * h / 12.42 + pl.phase());
    }

    static double waveHeight(Place pl, double h) {
        return 1.3 + 0.7 * Math.sin(2 * Math.PI * h / 30 + pl.phase());
    }

    static double wavePeriod(Place pl, double h) {
        return 9 + 3 * Math.sin(2 * Math.PI * h / 40 + pl.phase());
    }

    static double rainChance(Place pl, double h) {
        return Math.max(0, 70 * Math.sin(2 * Math.PI * h / 50 + pl.phase()));
    }

    /** The moon's phase in radians (0 new, pi full) at the time. */
    static double moonPhase(long utcMillis) {
        double synodic = 29.530588853;
        double days = (utcMillis - Instant.parse("2000-01-06T18:14:00Z").toEpochMilli()) / 86400000.0;
        double age = ((days % synodic) + synodic) % synodic;
        return 2 * Math.PI * age / synodic;
    }

    /** Minutes since midnight written as the number hhmm: 1129 minutes (18:49) gives 1849. */
    static int hhmm(int minutes) {
        return minutes / 60 * 100 + minutes % 60;
    }

    private static String oneDecimal(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    private static String twoDecimals(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** The chart records, computed from the place and the clock (see GraphContainer for the layout). */
    List<String> csvData(Place pl, long nowUtc) {
        long offsetMillis = Math.round(pl.utcOffset * 3600000);
        long nowLocal = nowUtc + offsetMillis;
        long tenMinutes = 600000;
        long liveEnd = nowLocal - Math.floorMod(nowLocal, tenMinutes);
        long liveStart = liveEnd - 12 * 3600000L;
        long startMidnight = liveStart - Math.floorMod(liveStart, 86400000L);
        int minX = (int) ((liveStart - startMidnight) * 100 / 3600000L);
        int maxX = minX + 1200;
        // Daylight from 06:00 to 19:00: the charts shade the night either side of it.
        String band = "600;1900";
        String head = "," + pl.name + "," + wallClock(liveStart) + "," + wallClock(liveEnd) + ",";
        StringBuilder w = new StringBuilder("W,1" + head + band + "," + minX + "," + maxX);
        StringBuilder p = new StringBuilder("P,1" + head + band + "," + minX + "," + maxX);
        StringBuilder t = new StringBuilder("T,1" + head + band + "," + minX + "," + maxX);
        for (int x = minX; x <= maxX; x += 50) {
            long utc = liveStart - offsetMillis + (x - minX) * 36000L;
            double h = hours(utc);
            double speed = windKnots(pl, h);
            w.append(',').append(x).append(';').append(oneDecimal(speed)).append(';').append(oneDecimal(speed * 1.35)).append(';').append(twoDecimals(windDirection(pl, h)));
            p.append(',').append(x).append(';').append(oneDecimal(temperature(pl, (x / 100.0) % 24, h))).append(';').append(oneDecimal(pressure(pl, h)));
            t.append(',').append(x).append(';').append(twoDecimals(tide(pl, h)));
        }
        long dayStart = nowLocal - Math.floorMod(nowLocal, 86400000L);
        String fhead = "," + pl.name + "," + wallClock(dayStart) + "," + wallClock(dayStart + 7 * 86400000L) + ",";
        StringBuilder moons = new StringBuilder();
        for (int d = 0; d < 7; d++) {
            moons.append(d > 0 ? ";" : "").append(twoDecimals(moonPhase(dayStart - offsetMillis + d * 86400000L + 12 * 3600000L)));
        }
        StringBuilder s = new StringBuilder("S,1" + fhead + moons + ",0,16800");
        StringBuilder r = new StringBuilder("R,1" + fhead + ",0,16800");
        StringBuilder c = new StringBuilder("C,1" + fhead + ",0,16800");
        StringBuilder e = new StringBuilder("E,1" + fhead + ",0,16800");
        StringBuilder f = new StringBuilder("F,1" + fhead + ",0,16800");
        StringBuilder dd = new StringBuilder("D,1" + fhead + ",0,16800");
        for (int x = 0; x <= 16800; x += 100) {
            long utc = dayStart - offsetMillis + x * 36000L;
            double h = hours(utc);
            s.append(',').append(x).append(';').append(twoDecimals(tide(pl, h)));
            if (x % 300 != 0) {
                continue;
            }
            double chance = rainChance(pl, h);
            double speed = windKnots(pl, h);
            double dir = windDirection(pl, h);
            r.append(',').append(x).append(';').append(Math.round(chance)).append(';').append(oneDecimal(chance / 15));
            c.append(',').append(x).append(';').append(oneDecimal(temperature(pl, (x / 100.0) % 24, h)));
            e.append(',').append(x).append(';').append(twoDecimals(waveHeight(pl, h))).append(';').append(oneDecimal(wavePeriod(pl, h))).append(';').append(twoDecimals(dir + 0.4));
            f.append(',').append(x).append(';').append(twoDecimals(waveHeight(pl, h))).append(';').append(oneDecimal(speed)).append(';').append(twoDecimals(dir));
            dd.append(',').append(x).append(';').append(oneDecimal(speed)).append(';').append(twoDecimals(dir));
        }
        List<String> out = new ArrayList<>();
        out.add("L,1,SANS_SERIF,14,primaryColor,10,10,10,4,Weather for " + pl.name);
        out.add("M,1," + pl.name + "," + wallClock(liveStart) + "," + wallClock(liveEnd) + ",,"
                + "<b>" + pl.name + "</b>: no warnings current");
        out.add(w.toString());
        out.add(p.toString());
        out.add(t.toString());
        out.add("B,1,bluebar.png,1,5,10,0,10");
        out.add("A,1,/1234/coastal-weather-inline");
        out.add(f.toString());
        out.add(dd.toString());
        out.add(e.toString());
        out.add(s.toString());
        out.add(c.toString());
        out.add(r.toString());
        return out;
    }

    /** The place's days: temperatures, conditions, rain, sun and moon, computed like the charts. */
    private String forecastDays(Place pl, long nowUtc) {
        long offsetMillis = Math.round(pl.utcOffset * 3600000);
        long dayStart = (nowUtc + offsetMillis) - Math.floorMod(nowUtc + offsetMillis, 86400000L);
        StringBuilder b = new StringBuilder("[");
        for (int d = 0; d < 7; d++) {
            long localMidnight = dayStart + d * 86400000L;
            double h5 = hours(localMidnight - offsetMillis + 5 * 3600000L);
            double h15 = hours(localMidnight - offsetMillis + 15 * 3600000L);
            double min = temperature(pl, 5, h5);
            double max = temperature(pl, 15, h15);
            int chance = (int) Math.round(rainChance(pl, h15));
            String icon = chance > 50 ? "Rain" : chance > 30 ? "Shower" : chance > 10 ? "MostlySunnyPartlyCloudy" : "Sunny";
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(localMidnight);
            String desc = icon.equals("Sunny") ? "Sunny. Light winds." : icon.equals("Rain") ? "Rain at times. Fresh winds."
                    : icon.equals("Shower") ? "Showers. Moderate winds." : "Partly cloudy. Light winds.";
            b.append(d > 0 ? "," : "").append("{\"localDate\":").append(quote(wallClock(localMidnight).substring(0, 10)))
                    .append(",\"day\":").append(quote(DAY_NAMES[cal.get(Calendar.DAY_OF_WEEK) - 1]))
                    .append(",\"minTemp\":").append(oneDecimal(min)).append(",\"maxTemp\":").append(oneDecimal(max))
                    .append(",\"shortDesc\":").append(quote(desc)).append(",\"weatherIcon\":").append(quote(icon))
                    .append(",\"probabilityPrecip\":").append(chance)
                    .append(",\"rangePrecipText\":").append(quote(chance > 10 ? "1-" + (1 + chance / 10) + "mm" : ""))
                    .append(",\"sunrise\":").append(hhmm(6 * 60 + (int) Math.round(Math.abs(pl.lat) / 3)))
                    .append(",\"sunset\":").append(hhmm(19 * 60 - (int) Math.round(Math.abs(pl.lat) / 3)))
                    .append(",\"moonPhase\":").append(twoDecimals(moonPhase(localMidnight - offsetMillis + 12 * 3600000L)))
                    .append(",\"tides\":").append(quote(String.format(Locale.US, "High %.1fm, Low %.1fm",
                            tide(pl, h15) + 0.8, Math.max(0, tide(pl, h5) - 0.8))))
                    .append('}');
        }
        return b.append(']').toString();
    }

    private String weather(Map<String, String> p) {
        Place pl = place(p.getOrDefault("state", ""), p.getOrDefault("id", ""));
        if (pl == null) {
            return fail("Unknown location");
        }
        long now = now();
        long lastForecast = now - Math.floorMod(now, 6 * 3600000L);
        StringBuilder csv = new StringBuilder("[");
        for (String record : csvData(pl, now)) {
            csv.append(csv.length() > 1 ? "," : "").append(quote(record));
        }
        csv.append(']');
        String banner = pl.state.equals("WA") ? "{\"bannerServer\":\"admob\",\"bannerAdMobId\":\"ca-app-pub-0000000000000000/1111111111\"}"
                : pl.state.equals("QLD") ? "{\"bannerServer\":\"daltatia\",\"bannerDaltatiaUrl\":" + quote("http://127.0.0.1:" + getPort() + "/banner?slot=top") + "}"
                : pl.state.equals("TAS") ? null
                : "{\"bannerServer\":\"dfp\",\"bannerDfpId\":\"/1234/coastal-weather\"}";
        String location = "{\"displayName\":" + quote(pl.name.toUpperCase(Locale.ROOT)) + ",\"displayNameProperCase\":" + quote(pl.name)
                + ",\"uniqueName\":" + quote(pl.key()) + ",\"seoPath\":" + quote("/" + pl.state.toLowerCase(Locale.ROOT) + "/" + pl.id)
                + ",\"state\":" + quote(pl.state) + ",\"country\":\"Australia\",\"latitude\":" + pl.lat + ",\"longitude\":" + pl.lng
                + ",\"utcOffset\":" + pl.utcOffset + ",\"lastForecastUtc\":" + quote(isoUtc(new Date(lastForecast)))
                + ",\"nextForecastUtc\":" + quote(isoUtc(new Date(lastForecast + 6 * 3600000L)))
                + ",\"lastLiveUpdateUtc\":" + quote(isoUtc(new Date(now))) + ",\"tideDisplayName\":" + quote(pl.name)
                + ",\"forecast\":" + forecastDays(pl, now) + "}";
        return ok("\"utcNow\":" + quote(isoUtc(new Date(now))) + ",\"location\":" + location + ",\"csvData\":" + csv
                + ",\"images\":" + images(pl, now)
                + (banner == null ? "" : ",\"banner\":" + banner) + ",\"attributionText\":\"Computed by the API stand-in\""
                + ",\"systemMessage\":" + quote(systemMessage));
    }

    // ---- map films ---------------------------------------------------------------------------------

    static final String[] FILMS = {"synoptic", "colour", "infrared", "visible"};
    static final int FRAME_COUNT = 6;
    static final int FRAME_WIDTH = 320;
    static final int FRAME_HEIGHT = 240;

    /**
     * A film: FRAME_COUNT frames stacked top to bottom. Each film has its own hue; frame i is a
     * shade lighter than frame i - 1 and its disc (the "system") has moved further east.
     */
    static byte[] filmPng(String name, String place) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int film = Math.max(0, java.util.Arrays.asList(FILMS).indexOf(name));
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(FRAME_WIDTH, FRAME_HEIGHT * FRAME_COUNT,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        int drift = Math.abs(place.hashCode()) % 40;
        for (int i = 0; i < FRAME_COUNT; i++) {
            g.setColor(java.awt.Color.getHSBColor(film / 4f, 0.55f, 0.30f + 0.12f * i));
            g.fillRect(0, i * FRAME_HEIGHT, FRAME_WIDTH, FRAME_HEIGHT);
            g.setColor(java.awt.Color.WHITE);
            g.fillOval(20 + drift + i * 40, i * FRAME_HEIGHT + 80, 70, 70);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String images(Place pl, long now) {
        long last = now - Math.floorMod(now, 30 * 60000L);
        StringBuilder b = new StringBuilder("[");
        for (String film : FILMS) {
            b.append(b.length() > 1 ? "," : "").append("{\"name\":").append(quote(film))
                    .append(",\"url\":").append(quote(getBaseUrl() + "/images/" + film + ".png?place=" + pl.key()))
                    .append(",\"type\":\"png\",\"frameCount\":").append(FRAME_COUNT)
                    .append(",\"frameWidth\":").append(FRAME_WIDTH).append(",\"frameHeight\":").append(FRAME_HEIGHT)
                    .append(",\"lastUpdateUtc\":").append(quote(isoUtc(new Date(last))))
                    .append(",\"nextUpdateUtc\":").append(quote(isoUtc(new Date(last + 30 * 60000L)))).append('}');
        }
        return b.append(']').toString();
    }

    // ---- in-house banner ---------------------------------------------------------------------------

    /** The in-house banner page: a house advert sized to the screen the app reports (w, h, o). */
    static String bannerPage(Map<String, String> p) {
        String orientation = "h".equals(p.get("o")) ? "landscape" : "portrait";
        String id = "house-" + p.getOrDefault("slot", "top") + "-" + orientation;
        return "<!DOCTYPE html><html><head><script>var bannerType='house';var bannerId=" + quote(id)
                + ";var bannerWidth=320;var bannerHeight=100;</script></head>"
                + "<body style=\"margin:0;background:#0D47A1;color:#fff;font-family:sans-serif\">"
                + "<a id=\"thanks\" href=\"https://www.coastwind.example/premium\" style=\"color:#fff\">"
                + "Coastwind Premium: forecasts without ads (" + p.getOrDefault("w", "?") + "x" + p.getOrDefault("h", "?") + ")</a>"
                + "</body></html>";
    }

    // ---- classifieds -------------------------------------------------------------------------------

    /** A category: id, title, listing product, makes and subcategories. */
    static final class Category {
        final int id;
        final String title;
        final String listCode;
        final String[][] makes;
        /** 0: a make picked from the list; 1: a make typed in. */
        int makeType = 1;
        final List<Category> subs = new ArrayList<>();

        Category(int id, String title, String listCode, String[][] makes) {
            this.id = id;
            this.title = title;
            this.listCode = listCode;
            this.makes = makes;
        }

        String json(boolean top) {
            StringBuilder m = new StringBuilder("[");
            for (String[] make : makes) {
                m.append(m.length() > 1 ? "," : "").append("{\"id\":").append(quote(make[0])).append(",\"makeName\":").append(quote(make[1])).append('}');
            }
            StringBuilder b = new StringBuilder("{\"id\":" + quote(String.valueOf(id)) + ",\"title\":" + quote(title)
                    + ",\"listPrice\":9.95,\"listCode\":" + quote(listCode) + ",\"showLength\":1,\"lengthUnits\":\"foot/metre\""
                    + ",\"sizeUnits\":\"L\",\"sizeTitle\":\"Volume\",\"showSize\":1,\"showPrice\":1,\"makeType\":" + makeType
                    + ",\"sportIconUrl\":\"other\",\"makes\":" + m + "],\"maxImages\":6,\"imageWidth\":800,\"imageHeight\":600");
            if (top) {
                b.append(",\"subCategories\":[");
                for (int i = 0; i < subs.size(); i++) {
                    b.append(i > 0 ? "," : "").append(subs.get(i).json(false));
                }
                b.append(']');
            }
            return b.append('}').toString();
        }
    }

    /** A photo of an advert, in its slot, stored under its id at the path. */
    static final class Photo {
        final int imageId;
        final int slot;
        final String path;

        Photo(int imageId, int slot, String path) {
            this.imageId = imageId;
            this.slot = slot;
            this.path = path;
        }
    }

    /** An advert: the seeded ones are paid listings online; a member's new one starts as a draft. */
    public static final class Advert {
        final int id;
        final long createdMillis;
        int categoryId;
        String makeId;
        String makeName;
        String name;
        String model = "";
        String description;
        final String seller;
        String state;
        String suburb = "";
        String contactName = "";
        String phone;
        double price;
        double size;
        double length;
        String lengthUnits = "";
        String sizeUnits = "";
        int year;
        int deliveryOption;
        String paymentOptions = "";
        int status = 2;
        int listingType = 200;
        /** Whether a premium listing was paid for, with a credit or through the store. */
        boolean paid = true;

        /** A premium listing not yet paid for. */
        boolean awaitsPayment() {
            return listingType == 200 && !paid;
        }
        final List<Photo> photos = new ArrayList<>();

        Advert(int id, int categoryId, String makeId, String makeName, String name, String description, String seller,
               String state, double price, double size, int year, int ageDays, String phone) {
            this.id = id;
            this.categoryId = categoryId;
            this.makeId = makeId;
            this.makeName = makeName;
            this.name = name;
            this.description = description;
            this.seller = seller;
            this.state = state;
            this.price = price;
            this.size = size;
            this.year = year;
            this.createdMillis = System.currentTimeMillis() - ageDays * 86400000L;
            this.phone = phone;
        }
    }

    static final String[] DELIVERY_OPTIONS = {"", "Pick up only", "Can deliver", "Can post"};
    static final String[] PAYMENT_OPTIONS = {"Cash", "Bank transfer", "PayPal", "Cheque"};
    /** Photos members uploaded, by file name under /uploads/. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Store purchases recorded through transactions, as "orderId productId". */
    public final List<String> purchases = new CopyOnWriteArrayList<>();
    private int nextAdvertId = 101;
    private int nextImageId = 1;

    static final int PAGE_SIZE = 5;
    private final List<Category> categories = new ArrayList<>();
    private final List<Advert> adverts = new ArrayList<>();
    /** Watched advert ids by member name. */
    private final Map<String, List<Integer>> watches = new LinkedHashMap<>();

    private void seedAdverts() {
        Category surf = new Category(1, "Surf", "bs200", new String[][]{{"1", "Firewire"}, {"2", "Channel Islands"}, {"3", "JS"}});
        surf.subs.add(new Category(11, "Shortboards", "bs200", surf.makes));
        surf.subs.add(new Category(12, "Longboards", "bs200", surf.makes));
        for (Category c : List.of(surf, surf.subs.get(0), surf.subs.get(1))) {
            c.makeType = 0;
        }
        Category kite = new Category(2, "Kitesurf", "bs201", new String[][]{{"4", "Cabrinha"}, {"5", "North"}});
        kite.subs.add(new Category(21, "Kites", "bs201", kite.makes));
        kite.subs.add(new Category(22, "Kiteboards", "bs201", kite.makes));
        Category wetsuits = new Category(3, "Wetsuits", "bs202", new String[][]{{"6", "Rip Curl"}, {"7", "O'Neill"}});
        Category boats = new Category(4, "Boats", "bs203", new String[][]{{"8", "Quintrex"}});
        categories.add(surf);
        categories.add(kite);
        categories.add(wetsuits);
        categories.add(boats);
        String[][] rows = {
                {"11", "1", "Firewire", "Firewire Seaside 5'6", "Fish shape, great for small waves. Few dings.", "sam", "NSW", "650", "31", "2021", "2", "3"},
                {"11", "3", "JS", "JS Monsta shortboard", "Performance shortboard in good condition.", "alex", "QLD", "480", "27", "2019", "5", "2"},
                {"12", "2", "Channel Islands", "Channel Islands mini mal 8'0", "Easy cruiser, perfect for learners.", "jo", "NSW", "520", "58", "2018", "8", "1"},
                {"12", "1", "Firewire", "Firewire longboard 9'2", "Noserider, travelled once. Bag included.", "sam", "VIC", "900", "70", "2022", "12", "2"},
                {"21", "4", "Cabrinha", "Cabrinha Switchblade 12m kite", "Kite with bar and lines, serviced.", "kai", "WA", "1100", "12", "2020", "1", "3"},
                {"21", "5", "North", "North Reach 9m kite", "Light use, no repairs.", "alex", "WA", "950", "9", "2021", "20", "0"},
                {"22", "4", "Cabrinha", "Cabrinha Ace twin tip", "Twin tip board with pads and straps.", "jo", "SA", "380", "138", "2017", "30", "1"},
                {"3", "6", "Rip Curl", "Rip Curl Flashbomb 4/3 wetsuit", "Size M steamer, worn one winter.", "kai", "TAS", "220", "0", "2022", "3", "1"},
                {"3", "7", "O'Neill", "O'Neill Hyperfreak 3/2", "Size L springsuit, like new.", "sam", "NSW", "160", "0", "2023", "40", "0"},
                {"4", "8", "Quintrex", "Quintrex 420 tinnie with motor", "Boat, trailer and 30hp motor. Registered.", "pat", "QLD", "7800", "4.2", "2012", "6", "2"},
                {"11", "3", "JS", "JS Xero grom board", "Kids shortboard, bright spray.", "pat", "NSW", "300", "22", "2020", "15", "1"},
                {"12", "2", "Channel Islands", "Channel Islands log 9'6", "Heavy glass log, single fin.", "jo", "WA", "1050", "80", "2016", "60", "2"},
        };
        for (String[] r : rows) {
            Advert a = new Advert(nextAdvertId++, Integer.parseInt(r[0]), r[1], r[2], r[3], r[4], r[5], r[6], Double.parseDouble(r[7]),
                    Double.parseDouble(r[8]), Integer.parseInt(r[9]), Integer.parseInt(r[10]),
                    r[5].equals("sam") ? "0412345678" : r[5].equals("pat") ? "0298765432" : "");
            for (int n = 0; n < Integer.parseInt(r[11]); n++) {
                a.photos.add(new Photo(nextImageId++, n + 1, "/photos/" + a.id + "-" + n + ".png"));
            }
            adverts.add(a);
        }
    }

    private Category category(int id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
            for (Category s : c.subs) {
                if (s.id == id) {
                    return s;
                }
            }
        }
        return null;
    }

    private boolean inCategory(Advert a, int categoryId) {
        Category c = category(categoryId);
        if (c == null) {
            return false;
        }
        if (a.categoryId == c.id) {
            return true;
        }
        for (Category s : c.subs) {
            if (s.id == a.categoryId) {
                return true;
            }
        }
        return false;
    }

    private String advertJson(Advert a) {
        StringBuilder images = new StringBuilder("[");
        a.photos.sort((x, y) -> Integer.compare(x.slot, y.slot));
        for (Photo photo : a.photos) {
            String url = getBaseUrl() + photo.path;
            images.append(images.length() > 1 ? "," : "").append("{\"imageId\":").append(photo.imageId)
                    .append(",\"url\":").append(quote(url)).append(",\"thumbnailUrl\":").append(quote(url)).append('}');
        }
        images.append(']');
        StringBuilder paymentMethod = new StringBuilder();
        for (String option : a.paymentOptions.split(",")) {
            if (!option.isEmpty()) {
                paymentMethod.append(paymentMethod.length() > 0 ? ", " : "").append(PAYMENT_OPTIONS[Integer.parseInt(option) - 1]);
            }
        }
        return "{\"type\":\"advert\",\"id\":" + quote(String.valueOf(a.id)) + ",\"name\":" + quote(a.name)
                + ",\"categoryId\":" + a.categoryId + ",\"makeId\":" + quote(a.makeId) + ",\"makeName\":" + quote(a.makeName)
                + ",\"model\":" + quote(a.model) + ",\"year\":" + a.year + ",\"price\":" + a.price + ",\"size\":" + a.size
                + ",\"length\":" + a.length + ",\"lengthUnits\":" + quote(a.lengthUnits) + ",\"sizeUnits\":" + quote(a.sizeUnits)
                + ",\"description\":" + quote(a.description) + ",\"sellerName\":" + quote(a.seller) + ",\"phone\":" + quote(a.phone)
                + ",\"contactName\":" + quote(a.contactName) + ",\"address\":\"\",\"region\":" + quote(a.state) + ",\"state\":" + quote(a.state)
                + ",\"suburb\":" + quote(a.suburb) + ",\"deliveryOption\":" + a.deliveryOption
                + ",\"delivery\":" + quote(DELIVERY_OPTIONS[a.deliveryOption]) + ",\"paymentOptions\":" + quote(a.paymentOptions)
                + ",\"paymentMethod\":" + quote(paymentMethod.toString()) + ",\"status\":" + a.status
                + ",\"listingType\":" + a.listingType + ",\"paymentStatus\":" + (a.awaitsPayment() ? 1 : 0)
                + ",\"level\":" + (a.photos.isEmpty() ? 0 : 1)
                + ",\"createdUtc\":" + quote(isoUtc(new Date(a.createdMillis))) + ",\"images\":" + images + "}";
    }

    private static boolean inRange(double value, String from, String to) {
        return (from == null || value >= Double.parseDouble(from)) && (to == null || value <= Double.parseDouble(to));
    }

    /** Adverts matching every filter given, sorted, a page at a time, with a banner row inside. */
    private String search(Map<String, String> p) {
        List<Advert> found = new ArrayList<>();
        String[] words = p.getOrDefault("k", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (Advert a : adverts) {
            String text = (a.name + " " + a.description).toLowerCase(Locale.ROOT);
            boolean wordsMatch = true;
            for (String word : words) {
                wordsMatch &= word.isEmpty() || text.contains(word);
            }
            boolean source = !p.containsKey("sr") || p.get("sr").equals("2") == a.seller.equals("pat");
            if (a.status == 2 && (!p.containsKey("c") || inCategory(a, Integer.parseInt(p.get("c"))))
                    && (!p.containsKey("m") || a.makeId.equals(p.get("m")))
                    && (!p.containsKey("s") || a.state.equalsIgnoreCase(p.get("s")))
                    && (!p.containsKey("d") || now() - a.createdMillis <= Long.parseLong(p.get("d")) * 86400000L)
                    && inRange(a.price, p.get("p1"), p.get("p2")) && inRange(a.year, p.get("y1"), p.get("y2"))
                    && inRange(a.size, p.get("s1"), p.get("s2")) && wordsMatch && source) {
                found.add(a);
            }
        }
        String sort = p.getOrDefault("so", "0");
        found.sort(sort.equals("1") ? (a, b) -> Double.compare(a.price, b.price)
                : sort.equals("2") ? (a, b) -> Double.compare(b.price, a.price)
                : (a, b) -> Long.compare(b.createdMillis, a.createdMillis));
        return page(found, Integer.parseInt(p.getOrDefault("page", "1")), true);
    }

    private String page(List<Advert> list, int page, boolean withBanner) {
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        List<Advert> rows = list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < rows.size(); i++) {
            b.append(i > 0 ? "," : "").append(advertJson(rows.get(i)));
            if (withBanner && i == 2) {
                b.append(",{\"type\":\"banner\",\"banner\":{\"bannerServer\":\"dfp\",\"bannerDfpId\":\"/1234/classifieds-list\"}}");
            }
        }
        return ok("\"adverts\":" + b + "],\"count\":" + rows.size() + ",\"total\":" + list.size() + ",\"page\":" + page);
    }

    private synchronized String classifieds(Map<String, String> p) {
        String action = p.getOrDefault("a", "");
        if (action.equals("getCategories")) {
            StringBuilder b = new StringBuilder("[");
            for (int i = 0; i < categories.size(); i++) {
                b.append(i > 0 ? "," : "").append(categories.get(i).json(true));
            }
            return ok("\"categories\":" + b + "]");
        }
        if (action.equals("search")) {
            return search(p);
        }
        Member member = signedIn(p);
        if (member == null) {
            return fail("Please log in");
        }
        List<Integer> watched = watches.computeIfAbsent(member.name, k -> new ArrayList<>());
        switch (action) {
            case "getWatched": {
                List<Advert> list = new ArrayList<>();
                for (Advert a : adverts) {
                    if (watched.contains(a.id)) {
                        list.add(a);
                    }
                }
                return page(list, 1, false);
            }
            case "watch":
            case "unwatch": {
                int id = Integer.parseInt(p.getOrDefault("id", "0"));
                watched.remove(Integer.valueOf(id));
                if (action.equals("watch")) {
                    watched.add(id);
                }
                return ok("");
            }
            case "getMemberAdverts": {
                List<Advert> list = new ArrayList<>();
                for (Advert a : adverts) {
                    if (a.seller.equals(member.name)) {
                        list.add(0, a);
                    }
                }
                // The app counts pages from 0.
                return page(list, Integer.parseInt(p.getOrDefault("page", "0")) + 1, false);
            }
            case "saveAdvert":
                return saveAdvert(member, p);
            case "submitPurchase": {
                java.util.regex.Matcher account = java.util.regex.Pattern.compile("\"b\":\"(\\d+)\"").matcher(p.getOrDefault("accountId", ""));
                Advert a = account.find() ? own(member, account.group(1)) : null;
                if (a == null || !p.getOrDefault("productId", "").startsWith("bs2")) {
                    return fail("No such advert");
                }
                purchases.add(p.get("orderId") + " " + p.get("productId"));
                a.paid = true;
                return ok("");
            }
        }
        Advert a = own(member, p.getOrDefault("id", ""));
        if (a == null) {
            return fail("No such advert");
        }
        switch (action) {
            case "publishAdvert":
                if (a.awaitsPayment()) {
                    if (member.credits <= 0) {
                        return fail("A premium listing needs paying for");
                    }
                    member.credits--;
                    a.paid = true;
                }
                // A premium listing goes online; a standard one waits for approval.
                a.status = a.listingType == 200 ? 2 : 1;
                return ok("\"advert\":" + advertJson(a));
            case "deleteAdvert":
                adverts.remove(a);
                return ok("");
            case "uploadImage": {
                int slot = Integer.parseInt(p.getOrDefault("slot", "0"));
                a.photos.removeIf(photo -> photo.slot == slot);
                int imageId = nextImageId++;
                Photo photo = new Photo(imageId, slot, "/uploads/" + a.id + "-" + slot + "-" + imageId + ".jpg");
                uploads.put(photo.path.substring("/uploads/".length()), java.util.Base64.getDecoder().decode(p.getOrDefault("image", "")));
                a.photos.add(photo);
                String url = getBaseUrl() + photo.path;
                return ok("\"imageId\":" + photo.imageId + ",\"url\":" + quote(url) + ",\"thumbnailUrl\":" + quote(url));
            }
            case "deleteImage":
                a.photos.removeIf(photo -> String.valueOf(photo.imageId).equals(p.get("imageId")));
                return ok("");
            default:
                return fail("Unknown action " + action);
        }
    }

    /** The member's own advert with the id, or null. */
    private Advert own(Member member, String id) {
        for (Advert a : adverts) {
            if (String.valueOf(a.id).equals(id) && a.seller.equals(member.name)) {
                return a;
            }
        }
        return null;
    }

    /** Creates or updates the member's advert from the form; a premium listing not yet paid waits for payment. */
    private String saveAdvert(Member member, Map<String, String> p) {
        Advert a = p.getOrDefault("id", "").isEmpty() ? null : own(member, p.get("id"));
        Category category = category(Integer.parseInt(p.getOrDefault("categoryId", "0")));
        if (category == null || (a == null && !p.getOrDefault("id", "").isEmpty())) {
            return fail(category == null ? "No such category" : "No such advert");
        }
        int delivery = Integer.parseInt(p.getOrDefault("deliveryOption", "0"));
        if (delivery < 0 || delivery >= DELIVERY_OPTIONS.length) {
            return fail("Unknown delivery option " + delivery);
        }
        if (a == null) {
            a = new Advert(nextAdvertId++, category.id, "", "", "", "", member.name, "", 0, 0, 0, 0, "");
            a.status = 0;
            a.paid = false;
            adverts.add(a);
        }
        a.categoryId = category.id;
        a.makeId = p.getOrDefault("makeId", "");
        a.makeName = p.getOrDefault("makeName", "");
        a.model = p.getOrDefault("model", "");
        String title = (a.makeName + " " + a.model).trim();
        a.name = title.isEmpty() ? category.title : title;
        a.year = p.getOrDefault("year", "").isEmpty() ? 0 : Integer.parseInt(p.get("year"));
        a.length = Double.parseDouble(p.getOrDefault("length", "0"));
        a.lengthUnits = p.getOrDefault("lengthUnits", "");
        a.size = Double.parseDouble(p.getOrDefault("size", "0"));
        a.sizeUnits = p.getOrDefault("sizeUnits", "");
        a.description = p.getOrDefault("description", "");
        a.price = Double.parseDouble(p.getOrDefault("price", "0"));
        a.contactName = p.getOrDefault("contactName", "");
        a.phone = p.getOrDefault("contactPhone", "");
        a.state = p.getOrDefault("state", "");
        a.suburb = p.getOrDefault("suburb", "");
        a.paymentOptions = p.getOrDefault("paymentOptions", "");
        a.deliveryOption = delivery;
        a.listingType = Integer.parseInt(p.getOrDefault("listingType", "100"));
        return ok("\"advert\":" + advertJson(a));
    }

    /** Store purchases of other products, such as banner removal. */
    private synchronized String transactions(Map<String, String> p) {
        if (!"recordPurchase".equals(p.get("a")) || p.getOrDefault("orderId", "").isEmpty()) {
            return fail("Unknown purchase");
        }
        purchases.add(p.get("orderId") + " " + p.get("productId"));
        return ok("");
    }

    /** An advert photo: the advert's own colour, a shade lighter for each later photo. */
    static byte[] photoPng(String name) throws IOException {
        String[] parts = name.split("-");
        int id = Integer.parseInt(parts[0]);
        int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        System.setProperty("java.awt.headless", "true");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor((id % 12) / 12f, 0.5f, 0.45f + 0.15f * n));
        g.fillRect(0, 0, 400, 300);
        g.setColor(java.awt.Color.WHITE);
        g.fillRoundRect(60 + 40 * n, 120, 280 - 40 * n, 60, 30, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- messages ----------------------------------------------------------------------------------

    /** A message between members. */
    static final class Message {
        static int nextId = 1;
        final String id = String.valueOf(nextId++);
        final String from;
        final String to;
        final String subject;
        final String body;
        final String createdUtc = isoUtc(new Date());
        final String replyTo;
        boolean isNew = true;
        String repliedUtc;

        Message(String from, String to, String subject, String body, String replyTo) {
            this.from = from;
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.replyTo = replyTo;
        }

        String json(boolean withBody) {
            return "{\"messageId\":" + quote(id) + ",\"folderId\":1,\"fromName\":" + quote(from) + ",\"toName\":" + quote(to)
                    + ",\"subject\":" + quote(subject) + ",\"isNew\":" + quote(isNew ? "1" : "0") + ",\"createdUTC\":" + quote(createdUtc)
                    + ",\"createdLocalTime\":" + quote(createdUtc.replace('T', ' ').substring(0, 16))
                    + (repliedUtc == null ? "" : ",\"repliedUTC\":" + quote(repliedUtc))
                    + (withBody ? ",\"message\":" + quote(body) : "") + "}";
        }
    }

    private final List<Message> messages = new ArrayList<>();

    private int unread(String member) {
        int count = 0;
        for (Message m : messages) {
            if (m.to.equals(member) && m.isNew) {
                count++;
            }
        }
        return count;
    }

    private Message message(String id, Member member) {
        for (Message m : messages) {
            if (m.id.equals(id) && (m.to.equals(member.name) || m.from.equals(member.name))) {
                return m;
            }
        }
        return null;
    }

    private String messaging(String action, Member member, Map<String, String> p) {
        switch (action) {
            case "getMessageHeaders": {
                StringBuilder b = new StringBuilder("[");
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).to.equals(member.name)) {
                        b.append(b.length() > 1 ? "," : "").append(messages.get(i).json(false));
                    }
                }
                return ok("\"messages\":" + b + "]");
            }
            case "getMessage": {
                Message m = message(p.getOrDefault("messageId", ""), member);
                if (m == null) {
                    return fail("No such message");
                }
                String reply = ok("\"message\":" + m.json(true));
                if (m.to.equals(member.name)) {
                    m.isNew = false;
                }
                return reply;
            }
            case "sendMessage": {
                String to = p.getOrDefault("toName", "");
                if (!members.containsKey(to)) {
                    return fail("No member is called " + to);
                }
                if (p.getOrDefault("message", "").trim().isEmpty()) {
                    return fail("The message is empty");
                }
                String replyTo = p.getOrDefault("messageId", "");
                Message original = message(replyTo, member);
                if (original != null) {
                    original.repliedUtc = isoUtc(new Date(now()));
                }
                messages.add(new Message(member.name, to, p.getOrDefault("subject", ""), p.get("message"), replyTo));
                return ok("");
            }
            default: {
                Message m = message(p.getOrDefault("messageId", ""), member);
                if (m == null) {
                    return fail("No such message");
                }
                messages.remove(m);
                return ok("");
            }
        }
    }

    // ---- members -----------------------------------------------------------------------------------

    private Member signedIn(Map<String, String> p) {
        Member member = members.get(p.getOrDefault("m", ""));
        return member != null && member.password.equals(p.get("p")) ? member : null;
    }

    private String profile(Member m) {
        return "\"memberName\":" + quote(m.name) + ",\"active\":1,\"avatarUrl\":\"\",\"stateName\":" + quote(m.state) + ",\"suburb\":\"\",\"phone1\":\"\""
                + ",\"joinedUtc\":" + quote(m.joinedUtc) + ",\"lastHereUtc\":" + quote(m.lastHereUtc) + ",\"forumPosts\":0"
                + ",\"email\":" + quote(m.email) + ",\"newMessageCount\":" + unread(m.name)
                + ",\"classifiedsCredits\":" + m.credits + ",\"isBetaTester\":" + (m.betaTester ? 1 : 0);
    }

    private synchronized String members(Map<String, String> p) {
        String action = p.getOrDefault("a", "");
        switch (action) {
            case "reportError":
                errorReports.add(p.getOrDefault("m", "") + ": " + p.getOrDefault("errorMessage", ""));
                return ok("");
            case "getProfile":
            case "login": {
                Member member = signedIn(p);
                if (member == null) {
                    return fail("Incorrect member name or password");
                }
                member.lastHereUtc = isoUtc(new Date(now()));
                return ok(profile(member));
            }
            case "getPublicProfile": {
                Member member = members.get(p.getOrDefault("m", ""));
                return member == null ? fail("No such member")
                        : ok("\"memberName\":" + quote(member.name) + ",\"joinedUtc\":" + quote(member.joinedUtc) + ",\"lastHereUtc\":" + quote(member.lastHereUtc));
            }
            case "createMember": {
                String name = p.getOrDefault("memberName", "").trim();
                if (name.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                    return fail("A member name and password are needed");
                }
                if (members.containsKey(name)) {
                    return fail("The member name " + name + " is already taken");
                }
                members.put(name, new Member(name, p.get("password"), p.getOrDefault("email", ""), 0));
                return ok("");
            }
            case "getMessageHeaders":
            case "getMessage":
            case "sendMessage":
            case "deleteMessage": {
                Member member = signedIn(p);
                return member == null ? fail("Incorrect member name or password") : messaging(action, member, p);
            }
            case "forgotLogin": {
                for (Member member : members.values()) {
                    if (member.name.equals(p.get("m")) || (!member.email.isEmpty() && member.email.equalsIgnoreCase(p.get("e")))) {
                        return ok("\"sentTo\":" + quote(member.email));
                    }
                }
                return fail("No member has that name or email");
            }
            default:
                return fail("Unknown action " + action);
        }
    }
}
