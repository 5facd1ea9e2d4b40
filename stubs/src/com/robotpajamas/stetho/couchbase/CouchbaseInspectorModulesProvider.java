// Stand-in for stetho-couchbase's CouchbaseInspectorModulesProvider: an InspectorModulesProvider
// for Stetho that gives Stetho's default inspector modules (no Couchbase view is added; the
// showMetadata setting is kept but has nothing to apply to).
package com.robotpajamas.stetho.couchbase;

import android.content.Context;

import com.facebook.stetho.InspectorModulesProvider;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;

public class CouchbaseInspectorModulesProvider implements InspectorModulesProvider {
    private final Context context;
    private final boolean showMetadata;

    private CouchbaseInspectorModulesProvider(Context context, boolean showMetadata) {
        this.context = context;
        this.showMetadata = showMetadata;
    }

    @Override
    public Iterable<ChromeDevtoolsDomain> get() {
        return Stetho.defaultInspectorModulesProvider(context).get();
    }

    public static class Builder {
        private final Context context;
        private boolean showMetadata;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder showMetadata(boolean show) {
            this.showMetadata = show;
            return this;
        }

        public CouchbaseInspectorModulesProvider build() {
            return new CouchbaseInspectorModulesProvider(context, showMetadata);
        }
    }
}
