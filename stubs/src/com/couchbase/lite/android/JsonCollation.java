// Stand-in for the SQLite collations couchbase-lite-android 1.4.1 registers natively (part of the
// AndroidContext stand-in): JSON, JSON_RAW and JSON_ASCII compare JSON texts in CouchDB's order of values
// (strings by Unicode collation for JSON, by code unit for the other two); REVID compares revision ids
// "<generation>-<digest>" by generation, then digest.
package com.couchbase.lite.android;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.sqlite.Collation;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.Collator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class JsonCollation extends Collation {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Collator COLLATOR = Collator.getInstance();
    private static final int UNICODE = 0, RAW = 1, ASCII = 2;
    private final int mode;

    private JsonCollation(int mode) {
        this.mode = mode;
    }

    static void register(Connection connection) throws SQLException {
        Collation.create(connection, "JSON", new JsonCollation(UNICODE));
        Collation.create(connection, "JSON_RAW", new JsonCollation(RAW));
        Collation.create(connection, "JSON_ASCII", new JsonCollation(ASCII));
        Collation.create(connection, "REVID", new Collation() {
            @Override
            protected int xCompare(String a, String b) {
                int dashA = a.indexOf('-'), dashB = b.indexOf('-');
                try {
                    int byGeneration = Long.compare(Long.parseLong(a.substring(0, dashA)), Long.parseLong(b.substring(0, dashB)));
                    return byGeneration != 0 ? byGeneration : a.substring(dashA + 1).compareTo(b.substring(dashB + 1));
                } catch (RuntimeException notARevId) {
                    return a.compareTo(b);
                }
            }
        });
    }

    @Override
    protected int xCompare(String a, String b) {
        try {
            return Integer.signum(compare(MAPPER.readValue(a, Object.class), MAPPER.readValue(b, Object.class)));
        } catch (IOException notJson) {
            return a.compareTo(b);
        }
    }

    /** CouchDB order: null, false, true, numbers, strings, arrays, objects; raw mode: numbers, false, null, true, objects, arrays, strings. */
    private int rank(Object value) {
        int rank = value == null ? 0 : Boolean.FALSE.equals(value) ? 1 : Boolean.TRUE.equals(value) ? 2
                : value instanceof Number ? 3 : value instanceof String ? 4 : value instanceof List ? 5 : 6;
        return mode == RAW ? new int[] {2, 1, 3, 0, 6, 5, 4}[rank] : rank;
    }

    private int compare(Object a, Object b) {
        int byRank = rank(a) - rank(b);
        if (byRank != 0) {
            return byRank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return mode == UNICODE ? COLLATOR.compare((String) a, (String) b) : ((String) a).compareTo((String) b);
        }
        if (a instanceof List) {
            List<?> listA = (List<?>) a, listB = (List<?>) b;
            for (int i = 0; i < listA.size() && i < listB.size(); i++) {
                int byItem = compare(listA.get(i), listB.get(i));
                if (byItem != 0) {
                    return byItem;
                }
            }
            return listA.size() - listB.size();
        }
        if (a instanceof Map) {
            Iterator<? extends Map.Entry<?, ?>> itA = ((Map<?, ?>) a).entrySet().iterator();
            Iterator<? extends Map.Entry<?, ?>> itB = ((Map<?, ?>) b).entrySet().iterator();
            while (itA.hasNext() && itB.hasNext()) {
                Map.Entry<?, ?> entryA = itA.next(), entryB = itB.next();
                int byEntry = compare(entryA.getKey(), entryB.getKey());
                if (byEntry == 0) {
                    byEntry = compare(entryA.getValue(), entryB.getValue());
                }
                if (byEntry != 0) {
                    return byEntry;
                }
            }
            return itA.hasNext() ? 1 : itB.hasNext() ? -1 : 0;
        }
        return 0; // null, false, true
    }
}
