package com.fenlebex.pmf.common;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.SavedRevision;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves what a guest saved into a signed-in user's database.
 */
public class UserProfile {

    /** Owner value of documents written while no user id is stored. */
    private static final String GUEST_OWNER = "p:";

    /**
     * Copies every guest document into the profile's database, with the guest's owner value
     * replaced by the profile id and attachments carried over, then deletes it from the guest
     * database so that a later sign-in does not copy it again. A document id that the user's
     * database already holds is left as it is there.
     */
    public static void migrateGuestData(Database guestDb, Document profile) {
        // With no guest database there is nothing to move.
        if (guestDb == null) {
            return;
        }
        Database userDb = profile.getDatabase();
        try {
            QueryEnumerator rows = guestDb.createAllDocumentsQuery().run();
            for (QueryRow row : rows) {
                Document guestDoc = row.getDocument();
                SavedRevision guestRev = guestDoc.getCurrentRevision();
                if (guestRev == null) {
                    continue;
                }
                // An id the user's database already holds wins. The guest copy is not merged, only
                // deleted.
                if (userDb.getExistingDocument(guestDoc.getId()) == null) {
                    Map<String, Object> properties = new HashMap<String, Object>(guestDoc.getUserProperties());
                    // Only the guest owner value is replaced; any other owner is copied as it is.
                    if (GUEST_OWNER.equals(properties.get("owner"))) {
                        properties.put("owner", profile.getId());
                    }
                    // The document keeps its guest id.
                    UnsavedRevision revision = userDb.getDocument(guestDoc.getId()).createRevision();
                    revision.setUserProperties(properties);
                    // Attachments go into the same revision as the properties, so one save stores
                    // both.
                    for (Attachment attachment : guestRev.getAttachments()) {
                        revision.setAttachment(attachment.getName(), attachment.getContentType(), attachment.getContent());
                    }
                    revision.save();
                }
                // Deleted whether or not it was copied, so the next sign-in finds nothing left to
                // move.
                guestDoc.delete();
            }
        } catch (CouchbaseLiteException e) {
            // Reached on the first failure. Documents already moved stay moved, and the rest stay
            // in the guest database.
            Log.e(PMFApplication.TAG, "Cannot migrate the guest data", e);
        }
    }
}
