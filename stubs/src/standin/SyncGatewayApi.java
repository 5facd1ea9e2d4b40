// Part of the Sync Gateway stand-in (SyncGatewayStandIn, which stands in for the app's Couchbase Sync
// Gateway): the Java API other stand-ins use. It is also the JMX interface through which a
// SyncGatewayStandIn loaded by another class loader reaches the one that runs the server.
package standin;

import java.util.List;
import java.util.Map;

public interface SyncGatewayApi {
    Map<String, Object> getDocument(String docId);

    String putDocument(String docId, Map<String, Object> body);

    List<Map<String, Object>> documentsOfType(String type);

    void stop();
}
