// Part of the AMap SDK stand-in (maps, location, search), not an SDK class: loads the stand-in
// server's data file (system property amap.data, default stubs/server/data.json) and does the
// geometry, searching and route planning the stand-in's map, location and search classes answer with.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StandInData {
    /**
     * Speeds are in metres per second and turn straight-line metres into whole seconds, so a 5000
     * m bus ride takes 1000 s; AMap's route service gives its own durations instead of fixed
     * speeds.
     */
    public static final double WALK_SPEED = 1.2, BUS_SPEED = 5.0, SUBWAY_SPEED = 10.0, MAX_WALK = 2000;

    public static final class City { public String name, cityCode, adCode, province; }
    public static final class Station { public String id, name; public double lat, lng; public boolean subway; }
    public static final class Line {
        public String id, name, amapLineId, firstTime, lastTime;
        public int direction;
        public boolean subway;
        public double price;
        public List<String> stations;
    }
    public static final class Poi { public String id, name, type, typeCode, address, district, adCode; public double lat, lng; }
    public static final class Ride {
        public final Line line; public final List<Station> stops; public final double distance; public final long duration;
        Ride(Line line, List<Station> stops, double distance) {
            this.line = line; this.stops = stops; this.distance = distance;
            this.duration = Math.round(distance / (line.subway ? SUBWAY_SPEED : BUS_SPEED));
        }
    }
    public static final class Plan {
        public final double walkIn, walkOut; public final List<Ride> rides = new ArrayList<>(); public long duration;
        Plan(double walkIn, double walkOut) { this.walkIn = walkIn; this.walkOut = walkOut; }
    }

    private static final class Raw { City city; List<Station> stations; List<Line> lines; List<Poi> pois; }

    private static StandInData cached;
    private static String cachedKey;
    private static Handler main;

    public final City city;
    public final List<Station> stations;
    public final List<Line> lines;
    public final List<Poi> pois;
    private final List<Poi> stationPois = new ArrayList<>();
    private final Map<String, Station> byId = new HashMap<>();

    private StandInData(Raw raw) {
        city = raw.city != null ? raw.city : new City();
        stations = raw.stations != null ? raw.stations : new ArrayList<>();
        lines = raw.lines != null ? raw.lines : new ArrayList<>();
        pois = raw.pois != null ? raw.pois : new ArrayList<>();
        for (Station s : stations) byId.put(s.id, s);
        for (Station s : stations) {
            List<String> names = new ArrayList<>();
            for (Line l : lines) if (l.stations != null && l.stations.contains(s.id) && !names.contains(l.name)) names.add(l.name);
            Poi near = nearestPoi(s.lat, s.lng, Double.MAX_VALUE);
            Poi p = new Poi();
            p.id = s.id; p.lat = s.lat; p.lng = s.lng;
            p.name = s.name + (s.subway ? "(地铁站)" : "(公交站)");
            p.type = s.subway ? "交通设施服务;地铁站;地铁站" : "交通设施服务;公交车站;公交车站";
            p.typeCode = s.subway ? "150500" : "150700";
            p.address = String.join(";", names);
            p.district = near != null ? near.district : "";
            p.adCode = near != null ? near.adCode : city.adCode;
            stationPois.add(p);
        }
    }

    public static synchronized StandInData get() {
        File file = new File(System.getProperty("amap.data", "stubs/server/data.json"));
        String key = file.getAbsolutePath() + "@" + file.lastModified();
        if (cached == null || !key.equals(cachedKey)) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                cached = new StandInData(new Gson().fromJson(in, Raw.class));
                cachedKey = key;
            } catch (Exception e) {
                throw new IllegalStateException("AMap stand-in: cannot read its data file " + file.getAbsolutePath()
                        + " (system property amap.data)", e);
            }
        }
        return cached;
    }

    /** The device's position: system property amap.location = "lat,lng", else the data's first station. */
    public static double[] location() {
        String setting = System.getProperty("amap.location");
        if (setting != null && !setting.trim().isEmpty()) {
            String[] parts = setting.split(",");
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        }
        List<Station> all = get().stations;
        if (all.isEmpty()) throw new IllegalStateException("AMap stand-in: no amap.location and no station in the data file");
        return new double[] {all.get(0).lat, all.get(0).lng};
    }

    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public static synchronized void post(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }

    public boolean cityMatches(String c) {
        if (c == null || c.trim().isEmpty()) return true;
        c = c.trim();
        return c.equals(city.name) || c.equals(city.cityCode) || c.equals(city.adCode)
                || (city.name != null && c.equals(city.name.replaceFirst("市$", "")));
    }

    public Poi nearestPoi(double lat, double lng, double within) {
        Poi best = null;
        double bestD = within;
        for (Poi p : pois) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d <= bestD) { best = p; bestD = d; }
        }
        return best;
    }

    public String formatAddress(Poi near) {
        String s = nz(city.province) + nz(city.name);
        return near == null ? s : s + nz(near.district) + nz(near.address);
    }

    public List<Station> stationsOf(Line line) {
        List<Station> out = new ArrayList<>();
        if (line.stations != null) for (String id : line.stations) if (byId.containsKey(id)) out.add(byId.get(id));
        return out;
    }

    public List<Line> linesByName(String query, String cityName) {
        List<Line> exact = new ArrayList<>(), partial = new ArrayList<>();
        if (query == null || !cityMatches(cityName)) return exact;
        String q = lineKey(query);
        for (Line l : lines) {
            if (lineKey(l.name).equals(q)) exact.add(l);
            else if (l.name.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT))) partial.add(l);
        }
        return exact.isEmpty() ? partial : exact;
    }

    /** POIs (and stations as AMap lists them) by type and name; nearest first when a centre is given. */
    public List<PoiItem> searchPois(String keyword, String types, String cityName, boolean cityLimit,
                                    LatLonPoint center, int radius) {
        List<PoiItem> out = new ArrayList<>();
        if (cityLimit && !cityMatches(cityName)) return out;
        String kw = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<String> cats = new ArrayList<>();
        if (types != null) for (String t : types.split("\\|")) if (!t.trim().isEmpty()) cats.add(t.trim());
        final Map<PoiItem, Integer> scores = new HashMap<>();
        List<Poi> all = new ArrayList<>(pois);
        all.addAll(stationPois);
        for (Poi p : all) {
            if (!cats.isEmpty() && !matchesType(p, cats)) continue;
            int score = kw.isEmpty() ? 0 : score(p, kw);
            if (score < 0) continue;
            int d = -1;
            if (center != null) {
                d = (int) Math.round(distance(center.getLatitude(), center.getLongitude(), p.lat, p.lng));
                if (d > radius) continue;
            }
            PoiItem item = new PoiItem(p.id, new LatLonPoint(p.lat, p.lng), p.name, nz(p.address));
            item.cityName = city.name; item.cityCode = city.cityCode; item.adName = nz(p.district);
            item.typeCode = p.typeCode; item.distance = d;
            scores.put(item, score);
            out.add(item);
        }
        Comparator<PoiItem> byScore = Comparator.comparingInt(scores::get);
        Comparator<PoiItem> byDistance = Comparator.comparingInt(PoiItem::getDistance);
        Collections.sort(out, center != null ? byDistance.thenComparing(byScore) : byScore);
        return out;
    }

    public static PoiItemV2 v2(PoiItem item) {
        return new PoiItemV2(item.getPoiId(), item.getLatLonPoint(), item.getTitle(), item.getSnippet());
    }

    /**
     * Walk, ride one line, walk: for each line (one direction), board at its station nearest the
     * start and leave at the later station nearest the end; lines with the same two stations make
     * one plan. Strategy 1 orders by fare, 3 by walking, 5 leaves out the subway, others by time.
     */
    public List<Plan> plans(LatLonPoint from, LatLonPoint to, int strategy) {
        double fLat = from.getLatitude(), fLng = from.getLongitude(), tLat = to.getLatitude(), tLng = to.getLongitude();
        double direct = distance(fLat, fLng, tLat, tLng);
        Map<String, Plan> byStops = new LinkedHashMap<>();
        for (Line l : lines) {
            if (strategy == 5 && l.subway) continue;
            List<Station> s = stationsOf(l);
            int i = -1, j = -1;
            for (int k = 0; k < s.size() - 1; k++)
                if (i < 0 || distance(fLat, fLng, s.get(k).lat, s.get(k).lng) < distance(fLat, fLng, s.get(i).lat, s.get(i).lng)) i = k;
            for (int k = i + 1; i >= 0 && k < s.size(); k++)
                if (j < 0 || distance(tLat, tLng, s.get(k).lat, s.get(k).lng) < distance(tLat, tLng, s.get(j).lat, s.get(j).lng)) j = k;
            if (j < 0) continue;
            double in = distance(fLat, fLng, s.get(i).lat, s.get(i).lng), out = distance(s.get(j).lat, s.get(j).lng, tLat, tLng);
            if (in > MAX_WALK || out > MAX_WALK || in + out >= direct) continue;
            double ride = 0;
            for (int k = i; k < j; k++) ride += distance(s.get(k).lat, s.get(k).lng, s.get(k + 1).lat, s.get(k + 1).lng);
            Plan plan = byStops.get(s.get(i).id + ">" + s.get(j).id);
            if (plan == null) byStops.put(s.get(i).id + ">" + s.get(j).id, plan = new Plan(in, out));
            plan.rides.add(new Ride(l, new ArrayList<>(s.subList(i, j + 1)), ride));
        }
        List<Plan> plans = new ArrayList<>(byStops.values());
        for (Plan p : plans) {
            p.rides.sort(Comparator.comparingLong(r -> r.duration));
            p.duration = Math.round((p.walkIn + p.walkOut) / WALK_SPEED) + p.rides.get(0).duration;
        }
        if (plans.isEmpty() && direct <= MAX_WALK) {
            Plan walk = new Plan(0, direct);
            walk.duration = Math.round(direct / WALK_SPEED);
            plans.add(walk);
        }
        Comparator<Plan> order = strategy == 1 ? Comparator.comparingDouble(p -> p.rides.isEmpty() ? 0 : p.rides.get(0).line.price)
                : strategy == 3 ? Comparator.comparingDouble(p -> p.walkIn + p.walkOut) : Comparator.comparingLong(p -> p.duration);
        plans.sort(order.thenComparingLong(p -> p.duration));
        return plans;
    }

    private static boolean matchesType(Poi p, List<String> cats) {
        for (String c : cats) {
            if (c.matches("\\d{6}") ? p.typeCode != null && p.typeCode.startsWith(c.replaceFirst("(00)+$", ""))
                    : p.type != null && p.type.contains(c)) return true;
        }
        return false;
    }

    private static int score(Poi p, String kw) {
        String name = nz(p.name).toLowerCase(Locale.ROOT);
        if (name.equals(kw)) return 0;
        if (name.startsWith(kw)) return 1;
        String all = name + " " + nz(p.address).toLowerCase(Locale.ROOT) + " " + nz(p.type).toLowerCase(Locale.ROOT);
        boolean inName = true, inAll = true;
        for (String w : kw.split("\\s+")) { inName &= name.contains(w); inAll &= all.contains(w); }
        return inName ? 2 : inAll ? 3 : -1;
    }

    private static String lineKey(String name) {
        return name.trim().toLowerCase(Locale.ROOT).replaceFirst("路$", "");
    }

    private static String nz(String s) { return s == null ? "" : s; }
}
