// Stand-in for the app's own REST server: the API on 127.0.0.1:4747 (checkuserstatus, syncnewuser,
// getNeighbourhood, getfeaturedplace, sendFcmNotification) and updateaccess on 127.0.0.1:5000. It reads and
// writes documents on the Sync Gateway stand-in; neighbourhoods and place facts come from
// stubs/data/places.json. Tests read what syncnewuser stored through phoneNumberOf.
package standin;

import com.google.firebase.messaging.FirebaseMessagingStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RestStandIn {

    private static final int API_PORT = 4747;
    private static final int UPDATE_ACCESS_PORT = 5000;
    /** Neighbourhoods farther than this from the asked point are not listed. */
    private static final double NEIGHBOURHOOD_RADIUS_METERS = 50000;

    private static RestStandIn instance;
    private final SyncGatewayStandIn gateway;
    private final List<JsonObject> places = PlacesStandIn.readPlaces();
    private final Map<String, String> phoneNumbers = new ConcurrentHashMap<>();
    private final HttpServer api;
    private final HttpServer updateAccess;

    public static synchronized RestStandIn start(SyncGatewayStandIn gateway) {
        if (instance == null) instance = new RestStandIn(gateway);
        return instance;
    }

    /** The instance this class loader started, or null. */
    static synchronized RestStandIn running() {
        return instance;
    }

    private RestStandIn(SyncGatewayStandIn gateway) {
        this.gateway = gateway;
        api = StandIns.serve(API_PORT, null, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answerApi(ex);
            }
        });
        try {
            updateAccess = StandIns.serve(UPDATE_ACCESS_PORT, null, new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    answerUpdateAccess(ex);
                }
            });
        } catch (RuntimeException e) {
            api.stop(0);
            throw e;
        }
    }

    public void stop() {
        api.stop(0);
        updateAccess.stop(0);
        synchronized (RestStandIn.class) {
            if (instance == this) instance = null;
        }
    }

    /** The phone number syncnewuser stored for a user, or null. */
    public String phoneNumberOf(String userId) {
        return phoneNumbers.get(userId);
    }

    private void answerApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StandIns.query(ex);
        Map<String, Object> out = new LinkedHashMap<>();
        if (path.equals("/checkuserstatus")) {
            String userId = q.get("user_id");
            if (StandIns.isEmpty(userId)) {
                out.put("status", false);
                out.put("message", "user_id is required");
                StandIns.sendJson(ex, 400, out);
                return;
            }
            boolean known = gateway.getDocument("p:" + userId) != null;
            out.put("status", known);
            out.put("message", known ? "existing user" : "new user");
            StandIns.sendJson(ex, 200, out);
        } else if (path.equals("/syncnewuser")) {
            String phone = q.get("phone_number"), userId = q.get("user_id");
            if (StandIns.isEmpty(phone) || StandIns.isEmpty(userId)) {
                out.put("message", "phone_number and user_id are required");
                StandIns.sendJson(ex, 400, out);
                return;
            }
            phoneNumbers.put(userId, phone);
            out.put("message", "phone number saved");
            StandIns.sendJson(ex, 200, out);
        } else if (path.equals("/getNeighbourhood")) {
            double lat = StandIns.parseDouble(q.get("latitude"), Double.NaN), lng = StandIns.parseDouble(q.get("longitude"), Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                out.put("message", "latitude and longitude are required");
                StandIns.sendJson(ex, 400, out);
                return;
            }
            StandIns.sendJson(ex, 200, neighbourhoods(lat, lng));
        } else if (path.equals("/getfeaturedplace")) {
            StandIns.sendJson(ex, 200, featuredPlaces(q));
        } else if (path.equals("/sendFcmNotification") && ex.getRequestMethod().equals("POST")) {
            sendNotifications(ex);
        } else {
            out.put("message", "no such endpoint: " + ex.getRequestMethod() + " " + path);
            StandIns.sendJson(ex, 404, out);
        }
    }

    /** Rows [{"defaultData":{name, latitude, longitude,...}}] for the neighbourhoods near a point, nearest first. */
    private List<Map<String, Object>> neighbourhoods(final double lat, final double lng) {
        final double[] at = {lat, lng};
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject p : places) {
            if (PlacesStandIn.types(p).contains("neighborhood") && PlacesStandIn.distance(p, at) <= NEIGHBOURHOOD_RADIUS_METERS) {
                near.add(p);
            }
        }
        Collections.sort(near, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(PlacesStandIn.distance(a, at), PlacesStandIn.distance(b, at));
            }
        });
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject p : near) {
            JsonObject location = p.getAsJsonObject("geometry").getAsJsonObject("location");
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("type", "neighbourhood");
            n.put("id", PlacesStandIn.text(p, "place_id"));
            n.put("name", PlacesStandIn.text(p, "name"));
            n.put("latitude", location.get("lat").getAsString());
            n.put("longitude", location.get("lng").getAsString());
            rows.add(Collections.<String, Object>singletonMap("defaultData", n));
        }
        return rows;
    }

    /**
     * Rows [{"default":{gpinfo fields}}] for the places PMF_TEAM keeps in a list of that name with that
     * list_flag, nearest first: the place's gpinfo: document, or its facts from places.json.
     */
    private List<Map<String, Object>> featuredPlaces(Map<String, String> q) {
        String listName = q.get("list_name"), flag = q.get("list_flag");
        final double lat = StandIns.parseDouble(q.get("latitude"), Double.NaN), lng = StandIns.parseDouble(q.get("longitude"), Double.NaN);
        List<Map<String, Object>> found = new ArrayList<>();
        if (StandIns.isEmpty(listName)) return found;
        Set<String> seen = new HashSet<>();
        for (Map<String, Object> doc : gateway.documentsOfType("place")) {
            String businessId = text(doc.get("business_id"));
            if (!"p:PMF_TEAM".equals(doc.get("owner")) || !listName.trim().equalsIgnoreCase(text(doc.get("list_name")).trim())
                    || (!StandIns.isEmpty(flag) && !flag.equals(text(doc.get("list_flag"))))
                    || businessId.isEmpty() || !seen.add(businessId)) {
                continue;
            }
            Map<String, Object> info = placeInfo(businessId);
            if (info != null) found.add(info);
        }
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            Collections.sort(found, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
                }
            });
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> info : found) rows.add(row(info));
        return rows;
    }

    private Map<String, Object> placeInfo(String businessId) {
        Map<String, Object> doc = gateway.getDocument("gpinfo:" + businessId);
        Map<String, Object> info = new LinkedHashMap<>();
        if (doc != null) {
            info.putAll(doc);
            info.remove("_rev");
            if (!(info.get("opening_hours") instanceof Map)) info.remove("opening_hours");
            Object updated = doc.containsKey("last_updated_at") ? doc.get("last_updated_at") : doc.get("last_modified_at");
            if (updated != null) info.put("last_updated", updated);
            return info;
        }
        JsonObject p = PlacesStandIn.find(places, businessId);
        if (p == null) return null;
        List<String> images = new ArrayList<>();
        if (p.has("photos")) {
            for (JsonElement photo : p.getAsJsonArray("photos")) images.add(PlacesStandIn.text(photo.getAsJsonObject(), "photo_reference"));
        }
        JsonObject location = p.getAsJsonObject("geometry").getAsJsonObject("location");
        info.put("type", "google-place");
        info.put("business_id", businessId);
        info.put("business_name", PlacesStandIn.text(p, "name"));
        info.put("address", PlacesStandIn.text(p, "formatted_address"));
        info.put("phone", PlacesStandIn.text(p, "formatted_phone_number"));
        info.put("lat", location.get("lat").getAsString());
        info.put("longitude", location.get("lng").getAsString());
        info.put("images", images);
        if (p.has("opening_hours")) info.put("opening_hours", PlacesStandIn.hours(p, System.currentTimeMillis()));
        info.put("accessIDs", new ArrayList<String>());
        info.put("listIDs", new ArrayList<String>());
        info.put("isPMFTEAM", true);
        return info;
    }

    private static double distance(Map<String, Object> info, double lat, double lng) {
        double placeLat = StandIns.parseDouble(info.get("lat"), Double.NaN), placeLng = StandIns.parseDouble(info.get("longitude"), Double.NaN);
        return Double.isNaN(placeLat) || Double.isNaN(placeLng) ? Double.MAX_VALUE : StandIns.meters(lat, lng, placeLat, placeLng);
    }

    /**
     * One push_notification document per recipient in "friends"; the recipient's id is in "user_id" and
     * the rest of the request body (the sender's name and user_id, type, action, place or event...) in "data".
     * A recipient whose profile names a device (device_id) is also sent a push with that data, worded
     * as the app's notifications screen words it.
     */
    private void sendNotifications(HttpExchange ex) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        JsonObject body;
        try {
            JsonElement parsed = new JsonParser().parse(new String(StandIns.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            body = null;
        }
        if (body == null) {
            out.put("success", 0);
            out.put("failure", 0);
            out.put("error", "the body must be a JSON object");
            StandIns.sendJson(ex, 400, out);
            return;
        }
        Map<String, String> data = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("friends") && e.getValue().isJsonPrimitive()) data.put(e.getKey(), e.getValue().getAsString());
        }
        int sent = 0, failed = 0;
        if (body.has("friends") && body.get("friends").isJsonArray()) {
            for (JsonElement friend : body.getAsJsonArray("friends")) {
                String recipient = friend.isJsonPrimitive() ? friend.getAsString().trim() : "";
                if (recipient.isEmpty()) {
                    failed++;
                    continue;
                }
                String now = StandIns.isoNow();
                Map<String, Object> doc = new LinkedHashMap<>();
                doc.put("type", "push_notification");
                doc.put("user_id", recipient);
                doc.put("created_at", now);
                doc.put("last_updated_at", now);
                doc.put("message_status", "unread");
                doc.put("data", new LinkedHashMap<>(data));
                gateway.putDocument("notification:" + UUID.randomUUID(), doc);
                Map<String, Object> profile = gateway.getDocument("p:" + recipient);
                String deviceId = profile == null ? "" : text(profile.get("device_id"));
                if (!deviceId.isEmpty()) {
                    String[] push = pushText(data);
                    FirebaseMessagingStandIn.send(deviceId, FirebaseMessagingStandIn.message("pmf-server", data, push[0], push[1]));
                }
                sent++;
            }
        }
        out.put("success", sent);
        out.put("failure", failed);
        StandIns.sendJson(ex, 200, out);
    }

    /** A push's title and text: a share names the place or the list, a Let's Go what happened to it. */
    private static String[] pushText(Map<String, String> data) {
        String name = text(data.get("name"));
        if ("share".equals(data.get("type"))) {
            return new String[]{"Share", text(data.get("place_name")).isEmpty()
                    ? name + " shared places of the List " + text(data.get("list_name")) + " to you."
                    : name + " shared Place " + data.get("place_name") + " to you."};
        }
        String what = "update".equals(data.get("action")) ? " made changes to their plans at "
                : "cancel".equals(data.get("action")) ? " cancelled their plans at " : " invited you to a place ";
        return new String[]{"Let's Go", name + what + text(data.get("event_location"))};
    }

    /** GET updateaccess?business_id=&access_id=&list_id=: adds the ids to gpinfo:<business_id> if it exists. */
    private void answerUpdateAccess(HttpExchange ex) throws IOException {
        Map<String, String> q = StandIns.query(ex);
        Map<String, Object> out = new LinkedHashMap<>();
        String businessId = q.get("business_id");
        if (!ex.getRequestURI().getPath().equals("/updateaccess") || StandIns.isEmpty(businessId)) {
            out.put("success", false);
            out.put("message", "GET /updateaccess?business_id=&access_id=&list_id= expected");
            StandIns.sendJson(ex, 400, out);
            return;
        }
        String docId = "gpinfo:" + businessId.trim();
        String message;
        synchronized (gateway) {
            Map<String, Object> doc = gateway.getDocument(docId);
            if (doc == null) {
                message = "no " + docId + " yet; nothing to update";
            } else {
                boolean changed = addTo(doc, "accessIDs", q.get("access_id"));
                changed |= addTo(doc, "listIDs", q.get("list_id"));
                if (changed) gateway.putDocument(docId, doc);
                message = changed ? "access updated" : "access already up to date";
            }
        }
        out.put("success", true);
        out.put("message", message);
        StandIns.sendJson(ex, 200, out);
    }

    private static boolean addTo(Map<String, Object> doc, String key, String value) {
        if (StandIns.isEmpty(value)) return false;
        Object current = doc.get(key);
        List<Object> list = current instanceof List ? new ArrayList<Object>((List<?>) current) : new ArrayList<Object>();
        if (list.contains(value.trim())) return false;
        list.add(value.trim());
        doc.put(key, list);
        return true;
    }

    private static Map<String, Object> row(Map<String, Object> value) {
        return Collections.<String, Object>singletonMap("default", value);
    }

    private static String text(Object o) {
        return o == null ? "" : o.toString();
    }
}
