// Stand-in for stetho-couchbase's CouchbaseInspectorModulesProvider: an InspectorModulesProvider
// for Stetho that gives Stetho's default inspector modules (no Couchbase view is added, so the
// showMetadata setting has nothing to apply to).
package com.robotpajamas.stetho.couchbase;

import android.content.Context;

import com.facebook.stetho.InspectorModulesProvider;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;

public class CouchbaseInspectorModulesProvider implements InspectorModulesProvider {
    private final Context context;

    private CouchbaseInspectorModulesProvider(Context context) {
        this.context = context;
    }

    @Override
    public Iterable<ChromeDevtoolsDomain> get() {
        return Stetho.defaultInspectorModulesProvider(context).get();
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * The flag is ignored here; the real builder passes it on to its Couchbase view.
         */
        public Builder showMetadata(boolean show) {
            return this;
        }

        public CouchbaseInspectorModulesProvider build() {
            return new CouchbaseInspectorModulesProvider(context);
        }
    }
}
