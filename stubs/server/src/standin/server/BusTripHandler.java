// Stand-in backend: bus lines and stations of data.json, with live buses computed from the time of
// day (departures every few minutes from the first station, moving along the stations), plan
// times, nearby stations, favourites' real-time data, map labels and the users' common addresses.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;

import standin.server.StandInServer.ApiError;
import standin.server.StandInServer.Call;

import static standin.server.StandInServer.obj;

final class BusTripHandler {
    private static final int DWELL = 30;
    private final StandInServer s;

    // A bus of one departure: at a station (at >= 0) or moving towards station next.
    private final class Bus {
        final JsonObject line;
        final int planNo;
        final double elapsed;
        int at = -1;
        int next;
        double lat;
        double lng;

        Bus(JsonObject line, int planNo, double elapsed) {
            this.line = line;
            this.planNo = planNo;
            this.elapsed = elapsed;
            double[] times = arrivals(line);
            List<JsonObject> stops = stops(line);
            for (int i = 0; i < times.length; i++) {
                if (elapsed <= times[i] + DWELL) {
                    if (elapsed >= times[i]) {
                        at = i;
                        lat = num(stops.get(i), "lat");
                        lng = num(stops.get(i), "lng");
                    } else {
                        next = i;
                        double part = (elapsed - times[i - 1] - DWELL) / (times[i] - times[i - 1] - DWELL);
                        lat = num(stops.get(i - 1), "lat") + part * (num(stops.get(i), "lat") - num(stops.get(i - 1), "lat"));
                        lng = num(stops.get(i - 1), "lng") + part * (num(stops.get(i), "lng") - num(stops.get(i - 1), "lng"));
                    }
                    return;
                }
            }
        }

        String id() {
            return str(line, "id") + "B" + planNo;
        }

        String no() {
            return busNo(line, planNo);
        }

        int order() {
            return (at >= 0 ? at : next) + 1;
        }

        boolean before(int station) {
            return (at >= 0 ? at : next) <= station;
        }

        int minutesTo(int station) {
            return (int) Math.ceil(Math.max(0, arrivals(line)[station] - elapsed) / 60);
        }

        int stopsTo(int station) {
            return at >= 0 ? station - at : next == station ? -1 : station - next + 1;
        }

        int metersTo(int station) {
            List<JsonObject> stops = stops(line);
            int from = at >= 0 ? at : next;
            double m = at >= 0 ? 0 : meters(lat, lng, num(stops.get(next), "lat"), num(stops.get(next), "lng"));
            for (int i = from; i < station; i++) {
                m += meters(stops.get(i), stops.get(i + 1));
            }
            return (int) m;
        }

        JsonObject item(int station) {
            return obj("arrived", at >= 0 ? "1" : "0", "busId", id(), "busNo", no(), "busOrder", String.valueOf(order()),
                    "busType", "0", "latitude", String.valueOf(lat), "longitude", String.valueOf(lng), "lineType", "0",
                    "preTime", String.valueOf(minutesTo(station)), "rate", "0", "gpsSpeed", "18", "gpsTime", "");
        }
    }

    BusTripHandler(StandInServer server) {
        s = server;
        s.route("/app/v2/bus/new/search", c -> {
            String keyword = c.required("keyword", "请输入关键字");
            JsonArray lines = new JsonArray();
            JsonArray stops = new JsonArray();
            for (JsonObject line : each("lines")) {
                if (str(line, "name").contains(keyword)) {
                    lines.add(lineBase(line));
                }
            }
            for (JsonObject station : each("stations")) {
                if (str(station, "name").contains(keyword)) {
                    stops.add(stationBase(station));
                }
            }
            return obj("lineDetailList", lines, "stopDetailList", stops);
        });
        s.route("/app/v2/bus/new/line", c -> lineDetail(line(decrypt(c.str("lineCode")))));
        s.route("/app/v2/bus/new/lines", c -> {
            JsonObject datas = new JsonObject();
            for (JsonElement item : c.body.getAsJsonArray("list")) {
                JsonObject line = line(decrypt(str(item.getAsJsonObject(), "lineCode")));
                datas.add(str(line, "id"), lineDetail(line));
            }
            return obj("datas", datas);
        });
        s.route("/app/v2/bus/new/planTime", c -> planTimes(line(decrypt(c.str("lineId"))),
                c.body.has("filterPass") && c.body.get("filterPass").getAsBoolean()));
        s.route("/app/v2/bus/new/detailStopNoData", c -> {
            JsonObject line = line(decrypt(c.str("lineId")));
            int station = c.str("stopNo").isEmpty() ? 0 : Integer.parseInt(c.str("stopNo")) - 1;
            if (station < 0 || station >= stops(line).size()) {
                throw new ApiError("1001", "站序错误");
            }
            JsonArray live = new JsonArray();
            JsonArray forecast = new JsonArray();
            for (Bus bus : buses(line)) {
                live.add(obj("busNo", bus.no(), "busId", bus.id(), "busType", "0", "longitude", bus.lng, "latitude", bus.lat,
                        "arrived", bus.at >= 0 ? 1 : 0, "busOrder", bus.order()));
            }
            for (Bus bus : approaching(line, station)) {
                JsonObject item = bus.item(station);
                item.remove("busNo");
                item.addProperty("distance", String.valueOf(bus.metersTo(station)));
                item.addProperty("state", 1);
                forecast.add(item);
            }
            return obj("lineBusDtoList", live, "lineDetailDto", forecast);
        });
        s.route("/app/v2/bus/new/station", c -> {
            JsonObject station = station(decrypt(c.str("destinationId")));
            return obj("stopDto", stationBase(station), "lineList", stationLines(station));
        });
        s.route("/app/v2/bus/new/nearyBy", c -> {
            double lat = Double.parseDouble(c.required("latitude", "缺少位置"));
            double lng = Double.parseDouble(c.required("longitude", "缺少位置"));
            int page = c.body.has("page") ? Math.max(1, c.body.get("page").getAsInt()) : 1;
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject station : each("stations")) {
                if (!station.get("subway").getAsBoolean() && meters(lat, lng, num(station, "lat"), num(station, "lng")) <= 3000) {
                    near.add(station);
                }
            }
            near.sort(Comparator.comparingDouble(st -> meters(lat, lng, num(st, "lat"), num(st, "lng"))));
            JsonArray result = new JsonArray();
            for (JsonObject station : near.subList(Math.min(near.size(), (page - 1) * 10), Math.min(near.size(), page * 10))) {
                JsonObject item = stationBase(station);
                item.addProperty("distance", (int) meters(lat, lng, num(station, "lat"), num(station, "lng")));
                item.add("lineList", stationLines(station));
                result.add(item);
            }
            return result;
        });
        s.route("/app/v2/bus/new/exchangeId", c -> {
            JsonObject ids = new JsonObject();
            JsonArray amapIds = c.body.has("amapIds") ? c.body.getAsJsonArray("amapIds") : new JsonArray();
            String realLineId = null;
            for (JsonObject line : each("lines")) {
                if (amapIds.contains(line.get("amapLineId"))) {
                    ids.addProperty(str(line, "amapLineId"), str(line, "id"));
                }
                if (str(line, "amapLineId").equals(c.str("amapId"))) {
                    realLineId = str(line, "id");
                }
            }
            return obj("realLineId", realLineId, "realLineIds", ids);
        });
        s.route("/linePoint/getByRid", c -> {
            JsonObject line = line(c.query.getOrDefault("rid", ""));
            JsonArray points = new JsonArray();
            List<JsonObject> stops = stops(line);
            for (int i = 0; i < stops.size(); i++) {
                JsonObject stop = stops.get(i);
                if (i > 0) {
                    points.add(obj("lat", (num(stop, "lat") + num(stops.get(i - 1), "lat")) / 2,
                            "lng", (num(stop, "lng") + num(stops.get(i - 1), "lng")) / 2, "type", 0));
                }
                points.add(obj("lat", num(stop, "lat"), "lng", num(stop, "lng"), "type", 1, "stopName", str(stop, "name")));
            }
            return obj("enable", true, "points", points, "lineName", str(line, "name"), "rid", str(line, "id"),
                    "cityCode", str(s.data.getAsJsonObject("city"), "adCode"));
        });
        s.route("/app/v2/common/hefei/getMapLabelList", c -> s.table("mapLabels"));
        s.route("/app/v2/bus/new/favorites", c -> {
            JsonArray result = new JsonArray();
            for (JsonElement item : c.body.getAsJsonArray("favorites")) {
                JsonObject line = line(str(item.getAsJsonObject(), "lineId"));
                JsonObject station = station(str(item.getAsJsonObject(), "stationId"));
                int index = stops(line).indexOf(station);
                List<Bus> buses = index < 0 ? new ArrayList<>() : approaching(line, index);
                result.add(obj("lineId", str(line, "id"), "lineName", str(line, "name"), "stationId", str(station, "id"),
                        "stationName", str(station, "name"), "stopsFromCurrentStation",
                        index < 0 ? -3 : buses.isEmpty() ? -2 : buses.get(0).stopsTo(index)));
            }
            return result;
        });
        s.route("/app/v2/bus/oftenUseLocation/list", c -> {
            JsonArray result = new JsonArray();
            String userId = str(c.user(), "userId");
            for (JsonObject item : each("addresses")) {
                if (str(item, "userId").equals(userId)) {
                    result.add(item);
                }
            }
            return result;
        });
        s.route("/app/v2/bus/oftenUseLocation/save", c -> {
            String userId = str(c.user(), "userId");
            JsonObject item = address(c, Integer.parseInt(s.nextId("")), userId);
            int type = item.get("locationType").getAsInt();
            if (type == 1 || type == 2) {
                for (JsonObject old : each("addresses")) {
                    if (str(old, "userId").equals(userId) && old.get("locationType").getAsInt() == type) {
                        s.list("addresses").remove(old);
                    }
                }
            }
            s.list("addresses").add(item);
            s.changed();
            return item.get("id").getAsInt();
        });
        s.route("/app/v2/bus/oftenUseLocation/update", c -> {
            JsonObject old = ownAddress(c);
            JsonObject item = address(c, old.get("id").getAsInt(), str(old, "userId"));
            for (String field : item.keySet()) {
                old.add(field, item.get(field));
            }
            s.changed();
            return true;
        });
        s.route("/app/v2/bus/oftenUseLocation/delete", c -> {
            s.list("addresses").remove(ownAddress(c));
            s.changed();
            return true;
        });
    }

    private List<JsonObject> each(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : s.list(name)) {
            items.add(item.getAsJsonObject());
        }
        return items;
    }

    private static String str(JsonObject o, String field) {
        JsonElement value = o.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double num(JsonObject o, String field) {
        return o.get(field).getAsDouble();
    }

    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(s.key("rsaPrivateKey")))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError("1001", "参数无法解密");
        }
    }

    private JsonObject line(String id) {
        JsonObject line = s.find("lines", "id", id);
        if (line == null) {
            throw new ApiError("4040", "线路不存在");
        }
        return line;
    }

    private JsonObject station(String id) {
        JsonObject station = s.find("stations", "id", id);
        if (station == null) {
            throw new ApiError("4040", "站点不存在");
        }
        return station;
    }

    private List<JsonObject> stops(JsonObject line) {
        List<JsonObject> stops = new ArrayList<>();
        for (JsonElement id : line.getAsJsonArray("stations")) {
            stops.add(station(id.getAsString()));
        }
        return stops;
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742000 * Math.asin(Math.sqrt(a));
    }

    private static double meters(JsonObject a, JsonObject b) {
        return meters(num(a, "lat"), num(a, "lng"), num(b, "lat"), num(b, "lng"));
    }

    // Seconds from departure to the arrival at each station: 5 m/s by bus, 10 m/s by subway, 30 s stops.
    private double[] arrivals(JsonObject line) {
        List<JsonObject> stops = stops(line);
        double speed = line.get("subway").getAsBoolean() ? 10 : 5;
        double[] times = new double[stops.size()];
        for (int i = 1; i < times.length; i++) {
            times[i] = times[i - 1] + DWELL + meters(stops.get(i - 1), stops.get(i)) / speed;
        }
        return times;
    }

    private static String busNo(JsonObject line, int planNo) {
        return String.format("皖A%s%03d", str(line, "id").substring(1), planNo);
    }

    private static int minuteOf(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    // Departure minutes of the day, every 6 (subway) or 10 minutes from the first to the last time.
    private static List<Integer> departures(JsonObject line) {
        List<Integer> minutes = new ArrayList<>();
        int step = line.get("subway").getAsBoolean() ? 6 : 10;
        for (int m = minuteOf(str(line, "firstTime")); m <= minuteOf(str(line, "lastTime")); m += step) {
            minutes.add(m);
        }
        return minutes;
    }

    private List<Bus> buses(JsonObject line) {
        double[] times = arrivals(line);
        int now = s.nowSeconds();
        List<Bus> buses = new ArrayList<>();
        List<Integer> departures = departures(line);
        for (int i = 0; i < departures.size(); i++) {
            double elapsed = now - departures.get(i) * 60;
            if (elapsed >= 0 && elapsed <= times[times.length - 1] + DWELL) {
                buses.add(new Bus(line, i + 1, elapsed));
            }
        }
        return buses;
    }

    private List<Bus> approaching(JsonObject line, int station) {
        List<Bus> buses = new ArrayList<>();
        for (Bus bus : buses(line)) {
            if (bus.before(station)) {
                buses.add(bus);
            }
        }
        buses.sort(Comparator.comparingDouble(bus -> -bus.elapsed));
        return buses;
    }

    private JsonArray planTimes(JsonObject line, boolean filterPass) {
        double[] times = arrivals(line);
        JsonArray plans = new JsonArray();
        List<Integer> departures = departures(line);
        for (int i = 0; i < departures.size(); i++) {
            int start = departures.get(i);
            if (!filterPass || start * 60 >= s.nowSeconds()) {
                int end = start + (int) Math.ceil(times[times.length - 1] / 60);
                plans.add(obj("busId", str(line, "id") + "B" + (i + 1), "busNo", busNo(line, i + 1), "planNo", i + 1,
                        "planStartTime", String.format("%02d:%02d", start / 60, start % 60),
                        "planEndTime", String.format("%02d:%02d", end / 60 % 24, end % 60)));
            }
        }
        return plans;
    }

    private JsonObject reverse(JsonObject line) {
        for (JsonObject other : each("lines")) {
            if (str(other, "name").equals(str(line, "name")) && !other.equals(line)) {
                return other;
            }
        }
        return null;
    }

    private JsonObject lineBase(JsonObject line) {
        List<JsonObject> stops = stops(line);
        double price = num(line, "price");
        return obj("lineId", str(line, "id"), "lineNum", str(line, "name"), "startStation", str(stops.get(0), "name"),
                "endStation", str(stops.get(stops.size() - 1), "name"), "startTime", str(line, "firstTime"),
                "endTime", str(line, "lastTime"), "price", price == Math.rint(price) ? String.valueOf((int) price) : String.valueOf(price));
    }

    private static JsonObject stationBase(JsonObject station) {
        return obj("stationId", str(station, "id"), "stationName", str(station, "name"),
                "latitude", num(station, "lat"), "longitude", num(station, "lng"));
    }

    private JsonObject lineDetail(JsonObject line) {
        JsonObject base = lineBase(line);
        JsonObject reverse = reverse(line);
        int now = s.nowSeconds();
        base.addProperty("currentTime", String.format("%02d:%02d:%02d", now / 3600, now / 60 % 60, now % 60));
        base.addProperty("direction", reverse == null ? "" : str(reverse, "id"));
        base.addProperty("crowdUrl", "");
        base.addProperty("linePlanShow", 1);
        base.addProperty("ss", false);
        JsonArray buses = new JsonArray();
        for (Bus bus : buses(line)) {
            int next = bus.at >= 0 ? Math.min(bus.at + 1, stops(line).size() - 1) : bus.next;
            buses.add(obj("busId", bus.id(), "busNo", bus.no(), "busOrder", String.valueOf(bus.order()),
                    "arrived", bus.at >= 0 ? "1" : "0", "preTime", bus.minutesTo(next), "busType", "0", "theme", "0",
                    "barrierfree", bus.planNo % 3 == 0 ? "1" : "0", "longitude", String.valueOf(bus.lng), "latitude", String.valueOf(bus.lat)));
        }
        JsonArray stations = new JsonArray();
        List<JsonObject> stops = stops(line);
        for (int i = 0; i < stops.size(); i++) {
            JsonObject stop = stops.get(i);
            JsonArray transfers = new JsonArray();
            for (JsonObject other : each("lines")) {
                if (other.get("subway").getAsBoolean() && other.get("direction").getAsInt() == 0 && !other.equals(line)) {
                    for (JsonObject subwayStop : stops(other)) {
                        if (meters(stop, subwayStop) < 300) {
                            transfers.add(obj("iconUrl", "", "statId", str(subwayStop, "id"), "subwayLineNo", str(other, "name")));
                        }
                    }
                }
            }
            String hospital = "0";
            for (JsonObject poi : each("pois")) {
                if (str(poi, "typeCode").startsWith("09") && meters(stop, poi) < 500) {
                    hospital = "1";
                }
            }
            stations.add(obj("stopId", str(stop, "id"), "stopName", str(stop, "name"), "stopNo", i + 1,
                    "latitude", num(stop, "lat"), "longitude", num(stop, "lng"), "stopDesc", "", "platformType", "0",
                    "platformTypeName", "", "transferInfos", transfers, "ext", obj("hospital", hospital, "railway", "0")));
        }
        return obj("lineDetailBaseDto", base, "lineBusDtoList", buses, "planList", planTimes(line, true), "stopDetailList", stations);
    }

    // One entry per line name at the station: direction 0 as positive, direction 1 as negative.
    private JsonArray stationLines(JsonObject station) {
        List<String> names = new ArrayList<>();
        JsonArray result = new JsonArray();
        for (JsonObject line : each("lines")) {
            if (!line.getAsJsonArray("stations").contains(station.get("id")) || names.contains(str(line, "name"))) {
                continue;
            }
            names.add(str(line, "name"));
            JsonObject info = obj("lineName", str(line, "name"));
            for (JsonObject dir : new JsonObject[]{line, reverse(line)}) {
                List<JsonObject> stops = dir == null ? new ArrayList<>() : stops(dir);
                int index = stops.indexOf(station);
                if (index < 0) {
                    continue;
                }
                String side = dir.get("direction").getAsInt() == 0 ? "positive" : "negative";
                List<Bus> buses = approaching(dir, index);
                JsonArray busList = new JsonArray();
                for (Bus bus : buses.subList(0, Math.min(2, buses.size()))) {
                    busList.add(bus.item(index));
                }
                int stopsAway = buses.isEmpty() ? -2 : buses.get(0).stopsTo(index);
                JsonArray plans = planTimes(dir, true);
                String planTime = buses.isEmpty() && plans.size() > 0 ? str(plans.get(0).getAsJsonObject(), "planStartTime") : "";
                info.addProperty(side + "LineId", str(dir, "id"));
                info.addProperty(side + "EndStationName", str(stops.get(stops.size() - 1), "name"));
                info.addProperty(side + "NextStationName", index + 1 < stops.size() ? str(stops.get(index + 1), "name") : "终点站");
                info.add(side + "BusList", busList);
                info.addProperty(side + "StopsFromCurrentStation", stopsAway);
                info.addProperty(side + "StopsFromNextStation", stopsAway > 0 ? stopsAway - 1 : stopsAway);
                info.addProperty(side + "EarlyTime", str(dir, "firstTime"));
                info.addProperty(side + "LastTime", str(dir, "lastTime"));
                info.addProperty(side + "PlanTime", planTime);
            }
            result.add(info);
        }
        return result;
    }

    private JsonObject address(Call c, int id, String userId) {
        return obj("id", id, "userId", userId, "locationType", c.body.has("locationType") ? c.body.get("locationType").getAsInt() : 3,
                "locationName", c.required("locationName", "请输入地址名称"), "latitudeInfo", c.required("latitudeInfo", "缺少位置"),
                "longitudeInfo", c.required("longitudeInfo", "缺少位置"), "cityCode", c.str("cityCode"), "cityName", c.str("cityName"));
    }

    private JsonObject ownAddress(Call c) {
        JsonObject item = s.find("addresses", "id", c.str("id"));
        if (item == null || !str(item, "userId").equals(str(c.user(), "userId"))) {
            throw new ApiError("4040", "地址不存在");
        }
        return item;
    }
}
