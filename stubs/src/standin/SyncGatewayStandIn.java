// Stand-in for the app's Couchbase Sync Gateway (PMFApplication.SYNC_URL_HTTP: port 4984, database
// "default"). An in-memory server on 127.0.0.1 that speaks what Couchbase Lite 1.4.1's replicator sends:
// GET _session and POST _facebook (tokens from <standin.data>/facebook.json, then a SyncGatewaySession
// cookie), _local checkpoints, _changes (normal and longpoll, since, channel filter, style=all_docs,
// heartbeats), _revs_diff, _bulk_docs and multipart PUTs with new_edits=false, _bulk_get, _all_docs
// (keys, include_docs), document GETs (rev, revs, attachments, atts_since) and attachment GETs (which the
// app's fragments make without a session). Channels come from SyncGatewayChannels. The REST stand-in and
// tests read and write documents through getDocument, putDocument and documentsOfType.
// Not supported: per-user channel access (a signed-in user may read any channel it names), "removed"
// entries when a document leaves a channel, revs_limit pruning, the continuous and websocket feeds, and
// edits through HTTP without new_edits=false (the replicator never makes them).
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

@SuppressWarnings("unchecked")
public class SyncGatewayStandIn {
    private static final String DB = "default";
    private static final String COOKIE = "SyncGatewaySession";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<Integer, SyncGatewayStandIn> RUNNING = new HashMap<>();

    private final int port;
    private HttpServer server;

    // The store. Guarded by "this", whose monitor also wakes the waiting longpolls.
    private final Map<String, Doc> docs = new HashMap<>();
    private final Map<String, byte[]> blobs = new HashMap<>(); // attachment bodies by digest
    private final Map<String, Map<String, Object>> localDocs = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // session id -> user id
    private final Map<String, String> tokens = new HashMap<>(); // Facebook token -> user id
    private long lastSeq;
    private boolean stopped;

    private static final class Rev {
        final String id;
        final String parent;
        final boolean deleted;
        final Map<String, Object> body; // properties and "_attachments" stubs; null for an ancestor known by id only

        Rev(String id, String parent, boolean deleted, Map<String, Object> body) {
            this.id = id;
            this.parent = parent;
            this.deleted = deleted;
            this.body = body;
        }
    }

    private static final class Doc {
        final String id;
        final Map<String, Rev> revs = new HashMap<>();
        Rev winner;
        long seq;
        Set<String> channels = new HashSet<>();

        Doc(String id) {
            this.id = id;
        }
    }

    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private SyncGatewayStandIn(int port) {
        this.port = port;
    }

    /** Starts the server on 127.0.0.1:port, or returns the instance already started for that port. */
    public static synchronized SyncGatewayStandIn start(int port) {
        SyncGatewayStandIn running = RUNNING.get(port);
        if (running != null) return running;
        running = new SyncGatewayStandIn(port);
        for (JsonElement account : StandIns.readJson("facebook.json").getAsJsonObject().getAsJsonArray("accounts")) {
            JsonObject fields = account.getAsJsonObject();
            running.tokens.put(fields.get("token").getAsString(), fields.get("id").getAsString());
        }
        // Each exchange on its own thread: a longpoll waits for changes while others come in.
        running.server = StandIns.serve(port, Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "sync-gateway-stand-in");
            thread.setDaemon(true);
            return thread;
        }), running::handle);
        RUNNING.put(port, running);
        return running;
    }

    public void stop() {
        synchronized (SyncGatewayStandIn.class) {
            RUNNING.remove(port);
        }
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        server.stop(0);
    }

    /** The current body with _id and _rev (attachments as stubs), or null if missing or deleted. */
    public synchronized Map<String, Object> getDocument(String docId) {
        Doc doc = docs.get(docId);
        return doc == null || doc.winner.deleted ? null : revJson(doc, doc.winner, false, false, 0);
    }

    /** A server-side write: a new revision on the current one. Returns its id. */
    public synchronized String putDocument(String docId, Map<String, Object> body) {
        Doc doc = docs.containsKey(docId) ? docs.get(docId) : new Doc(docId);
        Rev parent = doc.winner;
        int generation = parent == null ? 1 : generation(parent.id) + 1;
        Map<String, Object> content = content(body, null, generation, parent == null ? null : parent.body);
        // The suffix is a random UUID, while Sync Gateway derives a new revision id from a digest
        // of the revision's content and its parent. So two identical server-side writes here get
        // different ids, where Sync Gateway would give them the same one.
        String revId = generation + "-" + UUID.randomUUID().toString().replace("-", "");
        doc.revs.put(revId, new Rev(revId, parent == null ? null : parent.id, false, content));
        commit(doc);
        return revId;
    }

    /** The current non-deleted bodies with that "type", by document id. */
    public synchronized List<Map<String, Object>> documentsOfType(String type) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Doc doc : new TreeMap<>(docs).values()) {
            if (!doc.winner.deleted && type.equals(doc.winner.body.get("type"))) found.add(revJson(doc, doc.winner, false, false, 0));
        }
        return found;
    }

    // ---------------------------------------------------------------- the store (callers hold the lock)

    private static int generation(String revId) {
        return Integer.parseInt(revId.substring(0, revId.indexOf('-')));
    }

    /** The revisions with a body that no other revision has as parent. */
    private static List<Rev> leaves(Doc doc) {
        Set<String> parents = new HashSet<>();
        for (Rev rev : doc.revs.values()) parents.add(rev.parent);
        List<Rev> leaves = new ArrayList<>();
        for (Rev rev : doc.revs.values()) {
            if (!parents.contains(rev.id) && rev.body != null) leaves.add(rev);
        }
        return leaves;
    }

    /** The winning revision is a live leaf before a deleted one, then the higher generation, then the higher id. */
    private static boolean beats(Rev rev, Rev best) {
        if (best == null || rev.deleted != best.deleted) return best == null || best.deleted;
        int byGeneration = generation(rev.id) - generation(best.id);
        return byGeneration != 0 ? byGeneration > 0 : rev.id.compareTo(best.id) > 0;
    }

    /** After a change: the winner, the channels, a new sequence; waiting longpolls wake up. */
    private void commit(Doc doc) {
        docs.put(doc.id, doc);
        doc.winner = null;
        for (Rev rev : leaves(doc)) {
            if (beats(rev, doc.winner)) doc.winner = rev;
        }
        if (!doc.winner.deleted) doc.channels = SyncGatewayChannels.of(doc.winner.body, this::currentBody); // a deletion keeps them
        doc.seq = ++lastSeq;
        // Sync Gateway runs the sync function only on the document being written, and in that
        // version the sync function cannot read other documents. Its images would keep their
        // channels when their list changes. Here, each live image naming this list is given fresh
        // channels, and a new sequence if they differ.
        if ("place-list".equals(doc.winner.body.get("type"))) { // images follow their list, which may come after them
            for (Doc image : docs.values()) {
                if (!image.winner.deleted && "image".equals(image.winner.body.get("type")) && doc.id.equals(image.winner.body.get("list_id"))) {
                    Set<String> channels = SyncGatewayChannels.of(image.winner.body, this::currentBody);
                    if (!channels.equals(image.channels)) {
                        image.channels = channels;
                        image.seq = ++lastSeq;
                    }
                }
            }
        }
        notifyAll();
    }

    private Map<String, Object> currentBody(String docId) {
        Doc doc = docs.get(docId);
        return doc == null || doc.winner.deleted ? null : doc.winner.body;
    }

    /** Stores a revision as given, with its "_revisions" history (new_edits=false). */
    private String insert(Map<String, Object> body, Map<String, byte[]> follows) {
        String docId = (String) body.get("_id");
        String revId = (String) body.get("_rev");
        if (docId == null || revId == null || revId.indexOf('-') < 1) throw new HttpError(400, "_id and _rev are required");
        List<String> history = new ArrayList<>(Collections.singletonList(revId));
        Map<String, Object> revisions = (Map<String, Object>) body.get("_revisions");
        if (revisions != null) {
            history.clear();
            int start = ((Number) revisions.get("start")).intValue();
            for (Object id : (List<Object>) revisions.get("ids")) history.add((start--) + "-" + id);
        }
        Doc doc = docs.containsKey(docId) ? docs.get(docId) : new Doc(docId);
        if (doc.revs.containsKey(revId) && doc.revs.get(revId).body != null) return revId;
        for (int i = history.size() - 1; i >= 1; i--) {
            if (!doc.revs.containsKey(history.get(i))) doc.revs.put(history.get(i), new Rev(history.get(i), i + 1 < history.size() ? history.get(i + 1) : null, false, null));
        }
        Map<String, Object> ancestor = null; // the newest ancestor with a body: attachment stubs name its attachments
        for (int i = 1; i < history.size() && ancestor == null; i++) {
            ancestor = doc.revs.containsKey(history.get(i)) ? doc.revs.get(history.get(i)).body : null;
        }
        Map<String, Object> content = content(body, follows, generation(revId), ancestor);
        doc.revs.put(revId, new Rev(revId, history.size() > 1 ? history.get(1) : null, Boolean.TRUE.equals(body.get("_deleted")), content));
        commit(doc);
        return revId;
    }

    /** The stored form of a body: no "_" keys but "_attachments", made stubs (digest, length, revpos) whose data is in blobs. */
    private Map<String, Object> content(Map<String, Object> body, Map<String, byte[]> follows, int generation, Map<String, Object> parent) {
        Map<String, Object> content = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            if (!entry.getKey().startsWith("_")) content.put(entry.getKey(), entry.getValue());
        }
        content = (Map<String, Object>) copy(content);
        Map<String, Object> attachments = (Map<String, Object>) body.get("_attachments");
        if (attachments == null || attachments.isEmpty()) return content;
        Map<String, Object> parentAttachments = parent == null ? null : (Map<String, Object>) parent.get("_attachments");
        Map<String, Object> stubs = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : attachments.entrySet()) {
            Map<String, Object> meta = new LinkedHashMap<>((Map<String, Object>) entry.getValue());
            byte[] data = meta.get("data") != null ? Base64.getDecoder().decode((String) meta.get("data"))
                    : Boolean.TRUE.equals(meta.get("follows")) && follows != null ? follows.get(entry.getKey()) : null;
            if (data != null) {
                String digest = "sha1-" + Base64.getEncoder().encodeToString(sha1(data));
                blobs.put(digest, data);
                meta.put("digest", digest);
                meta.put("length", data.length);
                if (!(meta.get("revpos") instanceof Number)) meta.put("revpos", generation);
            } else if (!blobs.containsKey(meta.get("digest"))) { // a stub that names the parent's attachment
                if (parentAttachments == null || parentAttachments.get(entry.getKey()) == null) {
                    throw new HttpError(400, "attachment " + entry.getKey() + " has no data");
                }
                meta.putAll((Map<String, Object>) parentAttachments.get(entry.getKey()));
            }
            meta.keySet().removeAll(Arrays.asList("data", "follows", "encoded_length"));
            meta.put("stub", true);
            stubs.put(entry.getKey(), meta);
        }
        content.put("_attachments", stubs);
        return content;
    }

    /** A revision as JSON; attachments with a revpos after attsSince get their data inline when asked. */
    private Map<String, Object> revJson(Doc doc, Rev rev, boolean revs, boolean attachments, int attsSince) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("_id", doc.id);
        json.put("_rev", rev.id);
        if (rev.deleted) json.put("_deleted", true);
        json.putAll((Map<String, Object>) copy(rev.body));
        Map<String, Object> stubs = (Map<String, Object>) json.get("_attachments");
        for (Object value : attachments && stubs != null ? stubs.values() : Collections.emptyList()) {
            Map<String, Object> meta = (Map<String, Object>) value;
            if (((Number) meta.get("revpos")).intValue() > attsSince) {
                meta.remove("stub");
                meta.put("data", Base64.getEncoder().encodeToString(blobs.get(meta.get("digest"))));
            }
        }
        if (revs) {
            List<String> ids = new ArrayList<>();
            for (Rev r = rev; r != null; r = r.parent == null ? null : doc.revs.get(r.parent)) ids.add(r.id.substring(r.id.indexOf('-') + 1));
            json.put("_revisions", map("start", generation(rev.id), "ids", ids));
        }
        return json;
    }

    /** The highest generation among the revisions in atts_since that the document has. */
    private static int attsSince(Doc doc, Object revIds) {
        int since = 0;
        for (Object rev : revIds instanceof List ? (List<Object>) revIds : Collections.emptyList()) {
            if (doc != null && doc.revs.containsKey(rev)) since = Math.max(since, generation((String) rev));
        }
        return since;
    }

    // ---------------------------------------------------------------- HTTP

    /** The "Server" header tells the replicator that it talks to a Sync Gateway (so it uses _bulk_get). */
    private void handle(HttpExchange exchange) {
        try {
            exchange.getResponseHeaders().set("Server", "Couchbase Sync Gateway/1.4.1");
            route(exchange);
        } catch (Exception e) {
            int status = e instanceof HttpError ? ((HttpError) e).status : 500;
            String error = status == 404 ? "not_found" : status == 401 ? "Unauthorized" : status == 400 ? "Bad Request" : "error";
            try {
                send(exchange, status, map("error", error, "reason", String.valueOf(e.getMessage())));
            } catch (Exception responseStartedOrClientGone) {
                // nothing more to say
            }
        }
    }

    private void route(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        List<String> path = new ArrayList<>();
        for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
            if (!segment.isEmpty()) path.add(URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8"));
        }
        Map<String, Object> params = new LinkedHashMap<String, Object>(StandIns.query(exchange));
        byte[] raw = StandIns.readAll(exchange.getRequestBody());
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) raw = gunzip(raw);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Object body = raw.length > 0 && contentType.startsWith("application/json") ? JSON.readValue(raw, Object.class) : null;
        String first = path.size() > 1 ? path.get(1) : "";
        boolean isDoc = path.size() > 1 && !first.startsWith("_");
        if (path.isEmpty() || !DB.equals(path.get(0))) {
            throw new HttpError(404, "no such database");
        } else if (path.size() == 2 && (first.equals("_session") || first.equals("_facebook"))) {
            session(exchange, method, first, (Map<String, Object>) body);
        } else if (isDoc && path.size() > 2 && method.equals("GET")) { // an attachment: the app asks without a session
            attachment(exchange, first, String.join("/", path.subList(2, path.size())));
        } else if (user(exchange) == null) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Couchbase Sync Gateway\"");
            throw new HttpError(401, "Login required");
        } else if (first.equals("_local") && path.size() == 3) {
            local(exchange, method, "_local/" + path.get(2), (Map<String, Object>) body);
        } else if (first.equals("_changes")) {
            if (body instanceof Map) params.putAll((Map<String, Object>) body);
            changes(exchange, params);
        } else if (first.equals("_revs_diff") && method.equals("POST")) {
            revsDiff(exchange, (Map<String, Object>) body);
        } else if (first.equals("_bulk_docs") && method.equals("POST")) {
            bulkDocs(exchange, (Map<String, Object>) body);
        } else if (first.equals("_bulk_get") && method.equals("POST")) {
            bulkGet(exchange, params, (Map<String, Object>) body);
        } else if (first.equals("_all_docs")) {
            allDocs(exchange, params, (Map<String, Object>) body);
        } else if (isDoc && path.size() == 2 && method.equals("GET")) {
            getDoc(exchange, first, params);
        } else if (isDoc && path.size() == 2 && method.equals("PUT") && "false".equals(params.get("new_edits"))) {
            putDoc(exchange, first, contentType, raw, (Map<String, Object>) body);
        } else {
            throw new HttpError(404, "not supported by the stand-in: " + method + " " + exchange.getRequestURI());
        }
    }

    private synchronized String user(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        for (String header : headers == null ? Collections.<String>emptyList() : headers) {
            for (String cookie : header.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
            }
        }
        return null;
    }

    /** GET _session: whose session the cookie is; POST _facebook {access_token}: a new session for that account. */
    private void session(HttpExchange exchange, String method, String endpoint, Map<String, Object> body) throws IOException {
        String user = user(exchange);
        if (method.equals("POST") && endpoint.equals("_facebook") && body != null) {
            synchronized (this) {
                user = tokens.get(body.get("access_token"));
                if (user == null) throw new HttpError(401, "Facebook verification server status 400");
                String sessionId = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sessionId, user);
                // Max-Age rather than Expires: under Robolectric an instrumented clock may be far in the past
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sessionId + "; Path=/" + DB + "/; Max-Age=86400");
            }
        } else if (!method.equals("GET") || !endpoint.equals("_session")) {
            throw new HttpError(405, "method not allowed");
        }
        send(exchange, 200, map("ok", true, "userCtx", map("channels", map(), "name", user)));
    }

    private synchronized void local(HttpExchange exchange, String method, String id, Map<String, Object> body) throws IOException {
        Map<String, Object> stored = localDocs.get(id);
        if (method.equals("GET") && stored != null) {
            send(exchange, 200, stored);
        } else if (method.equals("GET")) {
            throw new HttpError(404, "missing");
        } else if (method.equals("PUT") && body != null) {
            // The _rev in the request body is never compared with the stored one. A write based on
            // an old checkpoint therefore always succeeds and bumps the counter, for example "0-3"
            // to "0-4", where Sync Gateway would answer 409 conflict.
            String rev = "0-" + (stored == null ? 1 : Integer.parseInt(((String) stored.get("_rev")).substring(2)) + 1);
            Map<String, Object> copy = new LinkedHashMap<>(body);
            copy.put("_id", id);
            copy.put("_rev", rev);
            localDocs.put(id, copy);
            send(exchange, 201, map("id", id, "ok", true, "rev", rev));
        } else {
            throw new HttpError(405, "method not allowed");
        }
    }

    private static boolean truthy(Object value) {
        return value != null && "true".equals(value.toString());
    }

    private static long number(Object value) {
        return value == null ? 0 : Long.parseLong(value.toString());
    }

    private void changes(HttpExchange exchange, Map<String, Object> params) throws Exception {
        long since = number(params.get("since"));
        Set<String> channels = null;
        if ("sync_gateway/bychannel".equals(params.get("filter"))) {
            channels = new HashSet<>(Arrays.asList(String.valueOf(params.get("channels")).split(",")));
        }
        long heartbeat = Math.min(number(params.get("heartbeat")), 10000); // newlines at least every 10 s
        long deadline = System.currentTimeMillis() + 300000; // a longpoll with no change ends after 5 minutes
        OutputStream out = null;
        while (true) {
            Map<String, Object> result;
            synchronized (this) {
                result = scan(since, channels, "all_docs".equals(params.get("style")));
                long wait = deadline - System.currentTimeMillis();
                if (((List<?>) result.get("results")).isEmpty() && "longpoll".equals(params.get("feed")) && !stopped && wait > 0) {
                    wait(heartbeat > 0 ? Math.min(heartbeat, wait) : wait);
                    result = null;
                }
            }
            if (result != null && out == null) {
                send(exchange, 200, result);
                return;
            } else if (result != null) {
                out.write(JSON.writeValueAsBytes(result));
                return;
            } else if (heartbeat > 0) { // a newline keeps the connection open, and fails once the client has gone
                if (out == null) {
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, 0);
                    out = exchange.getResponseBody();
                }
                out.write('\n');
                out.flush();
            }
        }
    }

    private Map<String, Object> scan(long since, Set<String> channels, boolean allDocs) {
        List<Doc> changed = new ArrayList<>();
        for (Doc doc : docs.values()) {
            if (doc.seq > since && (channels == null || !Collections.disjoint(channels, doc.channels))) changed.add(doc);
        }
        changed.sort((a, b) -> Long.compare(a.seq, b.seq));
        List<Object> results = new ArrayList<>();
        for (Doc doc : changed) {
            List<Object> revs = new ArrayList<>();
            for (Rev rev : allDocs ? leaves(doc) : Collections.singletonList(doc.winner)) revs.add(map("rev", rev.id));
            Map<String, Object> entry = map("seq", doc.seq, "id", doc.id, "changes", revs);
            if (doc.winner.deleted) entry.put("deleted", true);
            results.add(entry);
        }
        return map("results", results, "last_seq", lastSeq);
    }

    private synchronized void revsDiff(HttpExchange exchange, Map<String, Object> body) throws IOException {
        Map<String, Object> response = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            Doc doc = docs.get(entry.getKey());
            List<String> missing = new ArrayList<>();
            List<String> ancestors = new ArrayList<>();
            for (String rev : (List<String>) entry.getValue()) {
                if (doc == null || !doc.revs.containsKey(rev)) missing.add(rev);
            }
            for (Rev rev : doc == null || missing.isEmpty() ? Collections.<Rev>emptyList() : doc.revs.values()) {
                if (rev.body != null) ancestors.add(rev.id);
            }
            if (!missing.isEmpty()) response.put(entry.getKey(), map("missing", missing, "possible_ancestors", ancestors));
        }
        send(exchange, 200, response);
    }

    private void bulkDocs(HttpExchange exchange, Map<String, Object> body) throws IOException {
        if (!Boolean.FALSE.equals(body.get("new_edits"))) throw new HttpError(400, "the stand-in takes new_edits=false only");
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> doc : (List<Map<String, Object>>) body.get("docs")) {
            try {
                synchronized (this) {
                    results.add(map("id", doc.get("_id"), "rev", insert(doc, null)));
                }
            } catch (HttpError e) {
                results.add(map("id", doc.get("_id"), "error", "Bad Request", "reason", e.getMessage(), "status", e.status));
            }
        }
        send(exchange, 201, results);
    }

    /**
     * A PUT with new_edits=false from the pusher: JSON, or multipart/related whose first part is the body and
     * whose other parts are the attachments that "follow", each named by its Content-Disposition filename.
     */
    private void putDoc(HttpExchange exchange, String docId, String contentType, byte[] raw, Map<String, Object> body) throws IOException {
        Map<String, byte[]> follows = new HashMap<>();
        if (contentType.startsWith("multipart/")) {
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            String[] parts = text.split("(\r\n)?--" + Pattern.quote(param(contentType, "boundary")));
            for (int i = 1; i < parts.length && !parts[i].startsWith("--"); i++) {
                int split = parts[i].indexOf("\r\n\r\n");
                String headers = parts[i].substring(0, split);
                byte[] data = parts[i].substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                if ("gzip".equalsIgnoreCase(header(headers, "Content-Encoding"))) data = gunzip(data);
                if (body == null) {
                    body = JSON.readValue(data, Map.class);
                } else {
                    follows.put(param(header(headers, "Content-Disposition"), "filename"), data);
                }
            }
        }
        if (body == null) throw new HttpError(400, "a JSON or multipart body is required");
        body.put("_id", docId);
        String rev;
        synchronized (this) {
            rev = insert(body, follows);
        }
        send(exchange, 201, map("ok", true, "id", docId, "rev", rev));
    }

    /** GET of a document: the current or a given revision. */
    private synchronized void getDoc(HttpExchange exchange, String docId, Map<String, Object> params) throws IOException {
        Doc doc = docs.get(docId);
        int since = attsSince(doc, params.get("atts_since") == null ? null : JSON.readValue(params.get("atts_since").toString(), List.class));
        Rev rev = doc == null ? null : params.get("rev") != null ? doc.revs.get(params.get("rev").toString()) : doc.winner;
        if (rev == null || rev.body == null) throw new HttpError(404, "missing");
        if (params.get("rev") == null && rev.deleted) throw new HttpError(404, "deleted");
        send(exchange, 200, revJson(doc, rev, truthy(params.get("revs")), truthy(params.get("attachments")), since));
    }

    private void bulkGet(HttpExchange exchange, Map<String, Object> params, Map<String, Object> body) throws IOException {
        List<Object> found = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> wanted : (List<Map<String, Object>>) body.get("docs")) {
                Doc doc = docs.get(wanted.get("id"));
                Rev rev = doc == null ? null : wanted.get("rev") == null ? doc.winner : doc.revs.get(wanted.get("rev"));
                found.add(rev == null || rev.body == null
                        ? map("id", wanted.get("id"), "rev", wanted.get("rev"), "error", "not_found", "reason", "missing", "status", 404)
                        : revJson(doc, rev, truthy(params.get("revs")), truthy(params.get("attachments")), attsSince(doc, wanted.get("atts_since"))));
            }
        }
        sendMixed(exchange, found);
    }

    private synchronized void allDocs(HttpExchange exchange, Map<String, Object> params, Map<String, Object> body) throws IOException {
        List<String> keys = body != null && body.get("keys") instanceof List ? (List<String>) body.get("keys") : null;
        List<Object> rows = new ArrayList<>();
        for (String id : keys != null ? keys : new ArrayList<>(new TreeMap<>(docs).keySet())) {
            Doc doc = docs.get(id);
            if (doc == null) {
                rows.add(map("key", id, "error", "not_found"));
            } else if (keys != null || !doc.winner.deleted) {
                Map<String, Object> row = map("id", id, "key", id, "value", doc.winner.deleted ? map("rev", doc.winner.id, "deleted", true) : map("rev", doc.winner.id));
                if (truthy(params.get("include_docs"))) row.put("doc", doc.winner.deleted ? null : revJson(doc, doc.winner, false, false, 0));
                rows.add(row);
            }
        }
        send(exchange, 200, map("total_rows", rows.size(), "update_seq", lastSeq, "rows", rows));
    }

    private void attachment(HttpExchange exchange, String docId, String name) throws IOException {
        Map<String, Object> meta;
        byte[] data;
        synchronized (this) {
            Map<String, Object> current = currentBody(docId);
            Map<String, Object> attachments = current == null ? null : (Map<String, Object>) current.get("_attachments");
            meta = attachments == null ? null : (Map<String, Object>) attachments.get(name);
            data = meta == null ? null : blobs.get(meta.get("digest"));
        }
        if (meta == null) throw new HttpError(404, "missing");
        StandIns.send(exchange, 200, String.valueOf(meta.get("content_type")), data);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** A deep copy made of JSON values (maps, lists, strings, numbers, booleans, null). */
    private static Object copy(Object value) {
        try {
            return JSON.readValue(JSON.writeValueAsBytes(value), Object.class);
        } catch (IOException e) {
            throw new IllegalArgumentException("not JSON: " + value, e);
        }
    }

    /** The value of a parameter in a header such as {@code multipart/related; boundary="x"}. */
    private static String param(String header, String name) {
        Matcher matcher = Pattern.compile("(?i);\\s*" + name + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header == null ? "" : header);
        return !matcher.find() ? null : matcher.group(2) != null ? matcher.group(2) : matcher.group(1);
    }

    private static String header(String headers, String name) {
        Matcher matcher = Pattern.compile("(?im)^" + name + ":\\s*(.*?)\\s*$").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void send(HttpExchange exchange, int status, Object json) throws IOException {
        StandIns.send(exchange, status, "application/json", JSON.writeValueAsBytes(json));
    }

    /** multipart/mixed with one application/json part per document, as _bulk_get answers. */
    private static void sendMixed(HttpExchange exchange, List<Object> docs) throws IOException {
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object doc : docs) {
            out.write(("--" + boundary + "\r\nContent-Type: application/json\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(JSON.writeValueAsBytes(doc));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        StandIns.send(exchange, 200, "multipart/mixed; boundary=\"" + boundary + "\"", out.toByteArray());
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gunzip(byte[] data) {
        try {
            return StandIns.readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            throw new HttpError(400, "bad gzip data: " + e);
        }
    }
}
