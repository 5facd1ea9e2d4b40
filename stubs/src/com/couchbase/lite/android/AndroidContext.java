// Stand-in for couchbase-lite-android 1.4.1's AndroidContext: the com.couchbase.lite.Context that
// Couchbase Lite (couchbase-lite-java-core) runs on in an Android app. The real one loads a native SQLite
// built for Android devices; this one keeps the databases in the Android context's files dir and makes
// its storage engines on org.xerial:sqlite-jdbc (SqliteJdbcEngine), whose natives cover Linux x86_64 and
// aarch64. The network always counts as reachable.
package com.couchbase.lite.android;

import com.couchbase.lite.NetworkReachabilityManager;
import com.couchbase.lite.storage.SQLiteStorageEngineFactory;

import java.io.File;

public class AndroidContext implements com.couchbase.lite.Context {
    private final File filesDir;
    private final File tempDir;
    private NetworkReachabilityManager reachabilityManager = new AlwaysOnline();

    public AndroidContext(android.content.Context context) {
        this.filesDir = context.getFilesDir();
        this.tempDir = context.getCacheDir();
    }

    @Override
    public File getFilesDir() {
        return filesDir;
    }

    @Override
    public File getTempDir() {
        tempDir.mkdirs();
        return tempDir;
    }

    @Override
    public void setNetworkReachabilityManager(NetworkReachabilityManager manager) {
        reachabilityManager = manager;
    }

    @Override
    public NetworkReachabilityManager getNetworkReachabilityManager() {
        return reachabilityManager;
    }

    @Override
    public SQLiteStorageEngineFactory getSQLiteStorageEngineFactory() {
        return SqliteJdbcEngine::new;
    }

    @Override
    public String getUserAgent() {
        return "CouchbaseLite/1.4.1 (Android stand-in on sqlite-jdbc)";
    }

    private static final class AlwaysOnline extends NetworkReachabilityManager {
        @Override
        public void startListening() {
        }

        @Override
        public void stopListening() {
        }

        @Override
        public boolean isOnline() {
            return true;
        }
    }
}
