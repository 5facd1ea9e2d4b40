// Stand-in for the sync function of the app's Sync Gateway (part of SyncGatewayStandIn): it puts each
// document in the channels PMFApplication.startReplication subscribes to. The "type" gives the prefix;
// the owner ("p:<id>"), user id (for a push_notification, its recipient), members, shared members or
// access ids give the suffixes.
package standin;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class SyncGatewayChannels {
    private SyncGatewayChannels() {
    }

    /** lookup gives the current body of another document: an image is read by whoever reads its list. */
    static Set<String> of(Map<String, Object> body, Function<String, Map<String, Object>> lookup) {
        Set<String> channels = new LinkedHashSet<>();
        boolean isPrivate = "true".equals(String.valueOf(body.get("isPrivate")));
        Object owner = body.get("owner");
        switch (String.valueOf(body.get("type"))) {
            case "profile": add(channels, "profiles-", body.get("user_id"));
                break;
            case "friendslist": add(channels, "friendslist-", body.get("user_id"));
                break;
            case "place-list": add(channels, isPrivate ? "private-list-" : "list-", owner);
                break;
            case "place": add(channels, isPrivate ? "private-place-" : "place-", owner);
                break;
            case "google-place": add(channels, "google-place-", owner, body.get("accessIDs"));
                break;
            case "letsgo": add(channels, "letsgo-", owner, body.get("members"));
                break;
            case "sharedplace": add(channels, "sharedplace-", owner, body.get("shared_members_list"));
                break;
            case "mutedlist": add(channels, "mutedlist-", owner);
                break;
            case "lovedplaceslist": add(channels, "lovedplaceslist-", owner);
                break;
            case "push_notification": add(channels, "notifications-", body.get("user_id")); // the REST stand-in's recipient
                break;
            case "image":
                Map<String, Object> list = body.get("list_id") instanceof String ? lookup.apply((String) body.get("list_id")) : null;
                if (list != null && "place-list".equals(list.get("type"))) channels.addAll(of(list, lookup));
                break;
            default:
                break;
        }
        return channels;
    }

    /** Adds prefix + id for each id, given as "p:<id>" or "<id>", alone or in a list. */
    private static void add(Set<String> channels, String prefix, Object... values) {
        for (Object value : values) {
            for (Object id : value instanceof Collection ? (Collection<?>) value : Collections.singleton(value)) {
                String text = id instanceof String ? (String) id : "";
                if (text.startsWith("p:")) text = text.substring(2);
                if (!text.isEmpty()) channels.add(prefix + text);
            }
        }
    }
}
