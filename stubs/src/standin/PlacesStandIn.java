// Stand-in for Google's Places web service (the JSON API under /maps/api/place/): nearbysearch, details,
// autocomplete, queryautocomplete and photo, served on 127.0.0.1:4990 from the places in
// stubs/data/places.json. Filters by distance, type, keyword and input; open_now and weekday_text are
// worked out from each place's periods at the current time. The key parameter is ignored.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * One lazily made instance reads the place list once at start and never changes it, so answers
 * vary only with the clock, through open_now, the opennow filter and review ages. Where the real
 * service draws on Google's whole index and ranking, every search here is a plain filter and sort
 * over that list.
 */
public class PlacesStandIn {

    private static final int PORT = 4990;
    private static final String PREFIX = "/maps/api/place/";
    private static final int WEEK = 7 * 24 * 60;
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /** Google's place types; a type= value outside them (the app sends "all") does not filter. */
    private static final Set<String> TYPES = new HashSet<>(Arrays.asList((
            "accounting airport amusement_park aquarium art_gallery atm bakery bank bar beauty_salon bicycle_store"
            + " book_store bowling_alley bus_station cafe campground car_dealer car_rental car_repair car_wash casino"
            + " cemetery church city_hall clothing_store convenience_store courthouse dentist department_store doctor"
            + " drugstore electrician electronics_store embassy fire_station florist funeral_home furniture_store"
            + " gas_station gym hair_care hardware_store hindu_temple home_goods_store hospital insurance_agency"
            + " jewelry_store laundry lawyer library light_rail_station liquor_store local_government_office locksmith"
            + " lodging meal_delivery meal_takeaway mosque movie_rental movie_theater moving_company museum night_club"
            + " painter park parking pet_store pharmacy physiotherapist plumber police post_office primary_school"
            + " real_estate_agency restaurant roofing_contractor rv_park school secondary_school shoe_store"
            + " shopping_mall spa stadium storage store subway_station supermarket synagogue taxi_stand"
            + " tourist_attraction train_station transit_station travel_agency university veterinary_care zoo"
            + " establishment food point_of_interest").split(" ")));

    /** Autocomplete types= collections and the place types each admits. */
    private static final Map<String, List<String>> COLLECTIONS = new HashMap<>();
    static {
        List<String> regions = Arrays.asList("locality", "sublocality", "neighborhood", "postal_code", "country",
                "administrative_area_level_1", "administrative_area_level_2");
        List<String> geocode = new ArrayList<>(regions);
        geocode.addAll(Arrays.asList("political", "route", "street_address", "premise"));
        COLLECTIONS.put("geocode", geocode);
        COLLECTIONS.put("address", Arrays.asList("street_address", "route", "premise"));
        COLLECTIONS.put("establishment", Collections.singletonList("establishment"));
        COLLECTIONS.put("(regions)", regions);
        COLLECTIONS.put("(cities)", Collections.singletonList("locality"));
    }

    private static PlacesStandIn instance;
    private final List<JsonObject> places = readPlaces();
    private final Map<String, int[]> photoSizes = new HashMap<>();

    public static synchronized PlacesStandIn start() {
        if (instance == null) instance = new PlacesStandIn();
        return instance;
    }

    private PlacesStandIn() {
        for (JsonObject p : places) {
            for (JsonElement photo : array(p, "photos")) {
                JsonObject o = photo.getAsJsonObject();
                photoSizes.put(o.get("photo_reference").getAsString(),
                        new int[]{o.get("width").getAsInt(), o.get("height").getAsInt()});
            }
            for (JsonElement review : array(p, "reviews")) {
                String url = text(review.getAsJsonObject(), "profile_photo_url");
                int at = url.indexOf("photoreference=");
                if (at >= 0) photoSizes.put(url.substring(at + "photoreference=".length()).split("&")[0], new int[]{100, 100});
            }
        }
        StandIns.serve(PORT, null, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
    }

    /** The places of stubs/data/places.json ({"places":[...]}, each shaped like a Places details result). */
    static List<JsonObject> readPlaces() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : StandIns.readJson("places.json").getAsJsonObject().getAsJsonArray("places")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StandIns.query(ex);
        String op = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
        if (op.equals("nearbysearch/json")) {
            StandIns.sendJson(ex, 200, nearby(q));
        } else if (op.equals("details/json")) {
            StandIns.sendJson(ex, 200, details(q));
        } else if (op.equals("autocomplete/json")) {
            StandIns.sendJson(ex, 200, autocomplete(q, false));
        } else if (op.equals("queryautocomplete/json")) {
            StandIns.sendJson(ex, 200, autocomplete(q, true));
        } else if (op.equals("photo")) {
            photo(ex, q);
        } else {
            StandIns.send(ex, 404, "text/plain", ("No such endpoint: " + path).getBytes("UTF-8"));
        }
    }

    private JsonObject nearby(Map<String, String> q) {
        double[] at = latLng(q.get("location"));
        boolean byDistance = "distance".equals(q.get("rankby"));
        String type = q.get("type"), keyword = q.get("keyword");
        double radius = StandIns.parseDouble(q.get("radius"), -1);
        // With rankby=distance the real service also takes name in place of type or keyword; name
        // is ignored here, so such a request gets INVALID_REQUEST.
        if (at == null
                || (byDistance && (q.containsKey("radius") || (StandIns.isEmpty(type) && StandIns.isEmpty(keyword))))
                || (!byDistance && (radius <= 0 || radius > 50000))) {
            return reply("results", new JsonArray(), "INVALID_REQUEST");
        }
        if (byDistance) radius = 50000;
        List<JsonObject> found = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject p : places) {
            if (distance(p, at) > radius) continue;
            if (type != null && TYPES.contains(type) && !types(p).contains(type)) continue;
            // Only the name, vicinity and types are searched, and every word must appear, while
            // the real service matches the keyword against all content it holds for a place,
            // reviews included.
            if (!StandIns.isEmpty(keyword) && !matchesKeyword(p, keyword)) continue;
            if (q.containsKey("opennow") && !(p.has("opening_hours") && openAt(p, now))) continue;
            found.add(p);
        }
        // Without rankby=distance results come highest rated first, not in the real service's
        // prominence order.
        sort(found, byDistance ? at : null);
        JsonArray results = new JsonArray();
        // The list stops at 20 and carries no next_page_token, so no further page can be asked for
        // as with the real service.
        for (JsonObject p : found.subList(0, Math.min(20, found.size()))) {
            JsonObject r = new JsonObject();
            for (String key : new String[]{"place_id", "name", "vicinity", "geometry", "types", "rating", "price_level", "photos"}) {
                if (p.has(key)) r.add(key, p.get(key));
            }
            if (p.has("opening_hours")) {
                JsonObject hours = new JsonObject();
                hours.addProperty("open_now", openAt(p, now));
                // Nearby search sends the day lines empty; details fills them.
                hours.add("weekday_text", new JsonArray());
                r.add("opening_hours", hours);
            }
            results.add(r);
        }
        return reply("results", results, results.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    private JsonObject details(Map<String, String> q) {
        String id = q.containsKey("placeid") ? q.get("placeid") : q.get("place_id");
        JsonObject out = new JsonObject();
        out.add("html_attributions", new JsonArray());
        JsonObject p = StandIns.isEmpty(id) ? null : find(places, id);
        if (p == null) {
            out.addProperty("status", StandIns.isEmpty(id) ? "INVALID_REQUEST" : "NOT_FOUND");
            return out;
        }
        long now = System.currentTimeMillis();
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) result.add(e.getKey(), e.getValue());
        if (p.has("opening_hours")) result.add("opening_hours", hours(p, now));
        if (p.has("reviews")) {
            JsonArray reviews = new JsonArray();
            for (JsonElement r : array(p, "reviews")) {
                JsonObject review = new JsonObject();
                for (Map.Entry<String, JsonElement> e : r.getAsJsonObject().entrySet()) review.add(e.getKey(), e.getValue());
                review.addProperty("relative_time_description", ago(now / 1000 - review.get("time").getAsLong()));
                reviews.add(review);
            }
            result.add("reviews", reviews);
        }
        out.add("result", result);
        out.addProperty("status", "OK");
        return out;
    }

    /** autocomplete (places only, types= collections) and queryautocomplete (also type names as queries). */
    private JsonObject autocomplete(Map<String, String> q, boolean queries) {
        String input = q.get("input");
        String types = q.get("types");
        List<String> admitted = queries || StandIns.isEmpty(types) ? null : COLLECTIONS.get(types);
        if (StandIns.isEmpty(input) || (!queries && !StandIns.isEmpty(types) && admitted == null)) {
            return reply("predictions", new JsonArray(), "INVALID_REQUEST");
        }
        String needle = " " + input.trim().toLowerCase();
        JsonArray predictions = new JsonArray();
        if (queries) {
            Set<String> typeNames = new LinkedHashSet<>();
            for (JsonObject p : places) typeNames.addAll(types(p));
            typeNames.retainAll(TYPES);
            typeNames.removeAll(Arrays.asList("establishment", "point_of_interest"));
            for (String t : typeNames) {
                String words = t.replace('_', ' ');
                if (predictions.size() < 5 && (" " + words).contains(needle)) {
                    JsonObject prediction = new JsonObject();
                    prediction.addProperty("description", words);
                    predictions.add(prediction);
                }
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : places) {
            // Only the place name is searched, and the input must start one of its words, while
            // the real service also matches addresses.
            if (!(" " + text(p, "name").toLowerCase()).contains(needle)) continue;
            if (admitted != null && Collections.disjoint(admitted, types(p))) continue;
            found.add(p);
        }
        // location only orders the matches here; radius and the other bias parameters are ignored.
        sort(found, latLng(q.get("location")));
        for (JsonObject p : found) {
            if (predictions.size() >= 5) break;
            String name = text(p, "name"), address = text(p, "formatted_address");
            // Predictions carry neither the matched_substrings nor the terms field of the real
            // service's predictions.
            JsonObject prediction = new JsonObject();
            prediction.addProperty("description", address.startsWith(name) ? address : name + ", " + address);
            prediction.add("place_id", p.get("place_id"));
            prediction.add("reference", p.get("place_id"));
            prediction.add("types", p.get("types"));
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", name);
            formatting.addProperty("secondary_text", address.startsWith(name + ", ") ? address.substring(name.length() + 2) : address);
            prediction.add("structured_formatting", formatting);
            predictions.add(prediction);
        }
        return reply("predictions", predictions, predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    /** A solid-colour PNG at most maxwidth x maxheight, keeping the photo's proportions. */
    private void photo(HttpExchange ex, Map<String, String> q) throws IOException {
        String ref = q.get("photoreference");
        double maxWidth = StandIns.parseDouble(q.get("maxwidth"), 0), maxHeight = StandIns.parseDouble(q.get("maxheight"), 0);
        int[] size = ref == null ? null : photoSizes.get(ref);
        if (size == null || (maxWidth < 1 && maxHeight < 1) || maxWidth > 1600 || maxHeight > 1600) {
            JsonObject error = new JsonObject();
            error.addProperty("status", "INVALID_REQUEST");
            StandIns.sendJson(ex, 400, error);
            return;
        }
        double scale = 1;
        if (maxWidth >= 1) scale = Math.min(scale, maxWidth / size[0]);
        if (maxHeight >= 1) scale = Math.min(scale, maxHeight / size[1]);
        int w = Math.max(1, (int) Math.round(size[0] * scale)), h = Math.max(1, (int) Math.round(size[1] * scale));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (ref.hashCode() & 0xbfbfbf);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StandIns.send(ex, 200, "image/png", png.toByteArray());
    }

    /** opening_hours as details gives it: open_now, the stored periods, and weekday_text Monday..Sunday. */
    static JsonObject hours(JsonObject p, long now) {
        JsonArray periods = p.getAsJsonObject("opening_hours").getAsJsonArray("periods");
        boolean allDay = false;
        for (JsonElement e : periods) allDay |= !e.getAsJsonObject().has("close");
        JsonArray weekdayText = new JsonArray();
        for (int i = 1; i <= 7; i++) {
            int day = i % 7;
            StringBuilder text = new StringBuilder();
            for (JsonElement e : periods) {
                JsonObject period = e.getAsJsonObject();
                if (allDay || period.getAsJsonObject("open").get("day").getAsInt() != day) continue;
                if (text.length() > 0) text.append(", ");
                text.append(clock(period.getAsJsonObject("open"))).append(" \u2013 ").append(clock(period.getAsJsonObject("close")));
            }
            weekdayText.add(new JsonPrimitive(DAYS[day] + ": " + (allDay ? "Open 24 hours" : text.length() == 0 ? "Closed" : text.toString())));
        }
        JsonObject hours = new JsonObject();
        hours.addProperty("open_now", openAt(p, now));
        hours.add("periods", periods);
        hours.add("weekday_text", weekdayText);
        return hours;
    }

    /** Whether the place is open at the given instant, in its own time (utc_offset minutes). */
    static boolean openAt(JsonObject p, long millis) {
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        local.setTimeInMillis(millis + (p.has("utc_offset") ? p.get("utc_offset").getAsLong() : 0) * 60000L);
        int minute = (local.get(Calendar.DAY_OF_WEEK) - 1) * 1440 + local.get(Calendar.HOUR_OF_DAY) * 60 + local.get(Calendar.MINUTE);
        for (JsonElement e : p.getAsJsonObject("opening_hours").getAsJsonArray("periods")) {
            JsonObject period = e.getAsJsonObject();
            if (!period.has("close")) return true;
            int open = minuteOfWeek(period.getAsJsonObject("open")), close = minuteOfWeek(period.getAsJsonObject("close"));
            if (close <= open) close += WEEK;
            if ((minute >= open && minute < close) || (minute + WEEK >= open && minute + WEEK < close)) return true;
        }
        return false;
    }

    private static int minuteOfWeek(JsonObject dayTime) {
        String t = dayTime.get("time").getAsString();
        return dayTime.get("day").getAsInt() * 1440 + Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(2));
    }

    /** "0630" as "6:30 AM". */
    private static String clock(JsonObject dayTime) {
        String t = dayTime.get("time").getAsString();
        int h = Integer.parseInt(t.substring(0, 2));
        return (h % 12 == 0 ? 12 : h % 12) + ":" + t.substring(2) + (h < 12 ? " AM" : " PM");
    }

    private static String ago(long seconds) {
        long days = seconds / 86400;
        if (days >= 365) return days < 730 ? "a year ago" : days / 365 + " years ago";
        if (days >= 30) return days < 60 ? "a month ago" : days / 30 + " months ago";
        if (days >= 7) return days < 14 ? "a week ago" : days / 7 + " weeks ago";
        if (days >= 1) return days < 2 ? "a day ago" : days + " days ago";
        return "today";
    }

    /** Every word of the keyword appears in the name, the vicinity or the types. */
    private static boolean matchesKeyword(JsonObject p, String keyword) {
        String hay = (text(p, "name") + " " + text(p, "vicinity") + " " + types(p).toString().replace('_', ' ')).toLowerCase();
        for (String word : keyword.toLowerCase().trim().split("\\s+")) {
            if (!hay.contains(word)) return false;
        }
        return true;
    }

    /** Nearest first when a point is given, else highest rated first. */
    private static void sort(List<JsonObject> list, final double[] at) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (at != null) return Double.compare(distance(a, at), distance(b, at));
                return Double.compare(b.has("rating") ? b.get("rating").getAsDouble() : 0, a.has("rating") ? a.get("rating").getAsDouble() : 0);
            }
        });
    }

    static JsonObject find(List<JsonObject> places, String placeId) {
        for (JsonObject p : places) {
            if (placeId.equals(text(p, "place_id"))) return p;
        }
        return null;
    }

    static double distance(JsonObject p, double[] at) {
        JsonObject loc = p.getAsJsonObject("geometry").getAsJsonObject("location");
        return StandIns.meters(at[0], at[1], loc.get("lat").getAsDouble(), loc.get("lng").getAsDouble());
    }

    static List<String> types(JsonObject p) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array(p, "types")) list.add(e.getAsString());
        return list;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** "lat,lng" as two numbers, or null. */
    private static double[] latLng(String s) {
        String[] parts = s == null ? new String[0] : s.split(",");
        if (parts.length != 2) return null;
        double lat = StandIns.parseDouble(parts[0], Double.NaN), lng = StandIns.parseDouble(parts[1], Double.NaN);
        return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[]{lat, lng};
    }

    private static JsonObject reply(String key, JsonArray items, String status) {
        JsonObject out = new JsonObject();
        out.add("html_attributions", new JsonArray());
        out.add(key, items);
        out.addProperty("status", status);
        return out;
    }
}
