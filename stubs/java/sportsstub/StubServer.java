// Stand-in for the news service and the sports data service, which can't be had here: one small
// HTTP server that serves both from a JSON data file, keeps each user's state (selected sources,
// not-new mark, ad-free mark) in memory, and serves the images that its data names as plain
// solid-colour PNGs. Paths: /news/ (NewsService), /data/ (GamesService, TeamsService,
// VideosService), /images/.
package sportsstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, Set<Integer>> selectedSources = new HashMap<>();
    private final Map<String, Integer> notNewMarks = new HashMap<>();
    private final Set<String> adFreeUsers = new HashSet<>();

    public StubServer(String dataJson, int port) throws IOException {
        data = JsonParser.parseString(dataJson).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer fromFile(String path, int port) throws IOException {
        return new StubServer(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), port);
    }

    /** Starts the stub: data file, then the port (0 or none for a free one). */
    public static void main(String[] args) throws IOException {
        StubServer stub = fromFile(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Stub server at " + stub.baseURL());
    }

    public String baseURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the app's three base addresses at this server. */
    public void pointAppAtStub() {
        System.setProperty("sportsnews.newsServiceURL", baseURL() + "news/");
        System.setProperty("sportsdata.restServiceURL", baseURL() + "data/");
        System.setProperty("sportsdata.imageBaseURL", baseURL() + "images/");
    }

    public void stop() {
        server.stop(0);
    }

    /** Marks a user ad-free, as a purchase would; only a test's own call does this. */
    public synchronized void markAdFree(String userUID) {
        adFreeUsers.add(userUID);
    }

    private static class HttpError extends Exception {
        final int code;

        HttpError(int code) {
            this.code = code;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] body;
        String contentType = "application/json";
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            params.putAll(parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Object result;
            if (path[0].equals("images")) {
                String name = exchange.getRequestURI().getPath().substring("/images/".length());
                body = solidPng(get(obj("images"), name).getAsString());
                contentType = "image/png";
                result = null;
            } else if (path[0].equals("news") && path.length > 1) {
                result = news(path, params);
                body = null;
            } else if (path[0].equals("data") && path.length > 1) {
                result = sportsData(path, params, exchange);
                body = null;
            } else {
                throw new HttpError(404);
            }
            if (body == null) {
                body = result == null ? new byte[0] : new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            code = e.code;
            body = new byte[0];
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            code = 400;
            body = new byte[0];
        } catch (RuntimeException e) {
            // Data that lacks what the request needs
            code = 500;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Object news(String[] path, Map<String, String> params) throws HttpError {
        switch (path[1]) {
            case "teams":
                return get(obj("teams"), path[2]);
            case "startupValues": {
                JsonObject startup = get(data, "startup").getAsJsonObject();
                JsonArray parameters = new JsonArray();
                parameters.add(parameter("adFree", adFreeUsers.contains(path[2]) ? "1" : "0"));
                parameters.add(parameter("useTeamLogos", startup.get("useTeamLogos").getAsString()));
                if (startup.has("upgradeMessage")) {
                    parameters.add(parameter("upgradeMessage", startup.get("upgradeMessage").getAsString()));
                }
                return parameters;
            }
            case "newsSources": {
                Set<Integer> selected = selection(path[2], params.get("deviceID"));
                JsonArray sources = new JsonArray();
                for (JsonElement element : sources(path[2])) {
                    JsonObject source = element.getAsJsonObject().deepCopy();
                    source.addProperty("Selected", selected.contains(source.get("SourceID").getAsInt()));
                    source.remove("Default");
                    sources.add(source);
                }
                return sources;
            }
            case "defaultUserNewsSources":
                selectedSources.put(path[2] + "/" + path[3], defaults(path[2]));
                return null;
            case "userNewsSources": {
                Set<Integer> ids = new HashSet<>();
                Set<Integer> known = new HashSet<>();
                for (JsonElement source : sources(path[2])) {
                    known.add(source.getAsJsonObject().get("SourceID").getAsInt());
                }
                String list = params.get("sourceIDList");
                if (list == null) {
                    throw new HttpError(400);
                }
                for (String id : list.split(",")) {
                    if (!id.isEmpty()) {
                        ids.add(Integer.parseInt(id.trim()));
                    }
                }
                if (!known.containsAll(ids)) {
                    throw new HttpError(400);
                }
                selectedSources.put(path[2] + "/" + path[3], ids);
                return null;
            }
            case "newsItems":
                return newsItems(path[2], path[3], params);
            case "setAllNewsItemsNotNew":
                notNewMarks.put(path[2], Integer.parseInt(params.get("maxItemID")));
                return null;
            default:
                throw new HttpError(404);
        }
    }

    private JsonArray newsItems(String teamId, String userUID, Map<String, String> params) throws HttpError {
        JsonArray all = get(obj("newsItems"), teamId).getAsJsonArray();
        Set<Integer> selected = selection(teamId, userUID);
        boolean allSources = Boolean.parseBoolean(params.get("allSources"));
        int numItems = params.containsKey("numItems") ? Integer.parseInt(params.get("numItems")) : Integer.MAX_VALUE;
        Integer before = params.containsKey("beforeItemID") ? Integer.parseInt(params.get("beforeItemID")) : null;
        Integer after = params.containsKey("afterItemID") ? Integer.parseInt(params.get("afterItemID")) : null;
        int notNewMark = notNewMarks.getOrDefault(userUID, 0);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all) {
            JsonObject item = element.getAsJsonObject();
            int id = item.get("ItemID").getAsInt();
            if ((allSources || selected.contains(item.get("SourceID").getAsInt()))
                    && (before == null || id < before) && (after == null || id > after)) {
                JsonObject copy = item.deepCopy();
                copy.addProperty("NewItem", id > notNewMark);
                if (item.has("MinutesAgo")) {
                    copy.addProperty("PubDateStr", minutesAgo(item.get("MinutesAgo").getAsInt()));
                }
                copy.remove("MinutesAgo");
                if (item.has("ImageURL")) {
                    copy.addProperty("ImageURL", baseURL() + "images/" + item.get("ImageURL").getAsString());
                }
                items.add(copy);
            }
        }
        items.sort((a, b) -> b.get("ItemID").getAsInt() - a.get("ItemID").getAsInt());
        JsonArray result = new JsonArray();
        items.stream().limit(numItems).forEach(result::add);
        return result;
    }

    private Object sportsData(String[] path, Map<String, String> params, HttpExchange exchange) throws HttpError {
        switch (path[1]) {
            case "games": {
                int leagueId = Integer.parseInt(path[2]);
                int offset = Integer.parseInt(params.get("dayWeekOffset"));
                JsonArray games = get(obj("games"), path[2]).getAsJsonArray();
                JsonArray result = new JsonArray();
                Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                day.add(Calendar.DAY_OF_MONTH, offset);
                int week = leagueId == 2 ? obj("currentWeek").get(path[2]).getAsInt() + offset : 0;
                if (leagueId == 2) {
                    exchange.getResponseHeaders().set("Game-Week", String.valueOf(week));
                } else {
                    exchange.getResponseHeaders().set("Game-Date", format("MM/dd/yyyy", day.getTime()));
                }
                for (JsonElement game : games) {
                    JsonObject object = game.getAsJsonObject();
                    if (leagueId == 2 ? object.get("Week").getAsInt() == week : object.get("Day").getAsInt() == offset) {
                        result.add(game(object));
                    }
                }
                return result;
            }
            case "game":
                return game(findGame(path[2]));
            case "gameDetails":
                return game(findGame(path[3]));
            case "footballGameStatLeaders":
                return get(obj("statLeaders"), path[2]);
            case "teamRoster":
                return get(obj("rosters"), knownTeam(path[3]));
            case "teamVideos": {
                JsonArray videos = new JsonArray();
                JsonElement list = obj("videos").get(knownTeam(path[2]));
                for (JsonElement element : list == null ? new JsonArray() : list.getAsJsonArray()) {
                    JsonObject video = element.getAsJsonObject().deepCopy();
                    video.addProperty("PubDateStr", minutesAgo(video.remove("MinutesAgo").getAsInt()));
                    video.addProperty("ThumbnailURL", baseURL() + "images/" + video.get("ThumbnailURL").getAsString());
                    videos.add(video);
                }
                return videos;
            }
            default:
                throw new HttpError(404);
        }
    }

    /** A game with its start time made from its day and time of day (GMT). */
    private JsonObject game(JsonObject stored) {
        JsonObject game = stored.deepCopy();
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        day.add(Calendar.DAY_OF_MONTH, stored.has("Day") ? stored.get("Day").getAsInt() : 0);
        game.addProperty("StartTimeStr", format("MM/dd/yyyy", day.getTime()) + " " + stored.get("StartTime").getAsString());
        return game;
    }

    private JsonObject findGame(String gameId) throws HttpError {
        int id = Integer.parseInt(gameId);
        for (Map.Entry<String, JsonElement> league : obj("games").entrySet()) {
            for (JsonElement game : league.getValue().getAsJsonArray()) {
                if (game.getAsJsonObject().get("GameID").getAsInt() == id) {
                    return game.getAsJsonObject();
                }
            }
        }
        throw new HttpError(404);
    }

    private String knownTeam(String sportsDataTeamId) throws HttpError {
        int id = Integer.parseInt(sportsDataTeamId);
        for (Map.Entry<String, JsonElement> league : obj("teams").entrySet()) {
            for (JsonElement team : league.getValue().getAsJsonArray()) {
                if (team.getAsJsonObject().get("SportsDataTeamID").getAsInt() == id) {
                    return sportsDataTeamId;
                }
            }
        }
        throw new HttpError(404);
    }

    private JsonArray sources(String teamId) throws HttpError {
        return get(obj("newsSources"), teamId).getAsJsonArray();
    }

    private Set<Integer> defaults(String teamId) throws HttpError {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement source : sources(teamId)) {
            if (source.getAsJsonObject().get("Default").getAsBoolean()) {
                ids.add(source.getAsJsonObject().get("SourceID").getAsInt());
            }
        }
        return ids;
    }

    /** The user's chosen sources of the team; the team's defaults until the user chooses. */
    private Set<Integer> selection(String teamId, String userUID) throws HttpError {
        Set<Integer> selected = selectedSources.get(teamId + "/" + userUID);
        return selected != null ? selected : defaults(teamId);
    }

    private JsonObject obj(String name) {
        return data.has(name) ? data.getAsJsonObject(name) : new JsonObject();
    }

    private static JsonElement get(JsonObject object, String key) throws HttpError {
        if (!object.has(key)) {
            throw new HttpError(404);
        }
        return object.get(key);
    }

    private static JsonObject parameter(String key, String value) {
        JsonObject parameter = new JsonObject();
        parameter.addProperty("Key", key);
        parameter.addProperty("Value", value);
        return parameter;
    }

    private static String minutesAgo(int minutes) {
        return format("MM/dd/yyyy HH:mm", new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /** A 16 by 16 PNG of one colour ("#RRGGBB"). */
    static byte[] solidPng(String color) {
        int rgb = Integer.parseInt(color.substring(1), 16);
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        byte[] compressed = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", compressed);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, content.length);
        out.writeBytes(typeBytes);
        out.writeBytes(content);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
