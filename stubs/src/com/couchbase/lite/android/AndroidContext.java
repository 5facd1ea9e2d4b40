// Stand-in for couchbase-lite-android 1.4.1's AndroidContext: the com.couchbase.lite.Context that
// Couchbase Lite (couchbase-lite-java-core) runs on inside an Android app. The real one loads a
// native SQLite built for Android devices; this one keeps databases in the Android context's files
// dir and makes its storage engines on org.xerial:sqlite-jdbc (see SqliteJdbcEngine), which ships
// natives for Linux x86_64 and aarch64. The network is always reported as reachable.
package com.couchbase.lite.android;

import com.couchbase.lite.NetworkReachabilityManager;
import com.couchbase.lite.storage.SQLiteStorageEngineFactory;

import java.io.File;

public class AndroidContext implements com.couchbase.lite.Context {
    private final File filesDir;
    private final File tempDir;
    private NetworkReachabilityManager reachabilityManager = new AlwaysReachable();

    public AndroidContext(android.content.Context wrappedContext) {
        this(wrappedContext.getFilesDir(), wrappedContext.getCacheDir());
    }

    /** For tests on a plain JVM: databases under filesDir, temporary files under tempDir. */
    AndroidContext(File filesDir, File tempDir) {
        this.filesDir = filesDir;
        this.tempDir = tempDir != null ? tempDir : new File(filesDir, "tmp");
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
        return new SQLiteStorageEngineFactory() {
            @Override
            public com.couchbase.lite.storage.SQLiteStorageEngine createStorageEngine() {
                return new SqliteJdbcEngine();
            }
        };
    }

    @Override
    public String getUserAgent() {
        return "CouchbaseLite/1.4.1 (Android; sqlite-jdbc stand-in)";
    }

    /** Reports the network as always online; there is nothing to listen to. */
    static class AlwaysReachable extends NetworkReachabilityManager {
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
