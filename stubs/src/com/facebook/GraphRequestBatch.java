// Stand-in for the Facebook Android SDK's GraphRequestBatch: runs its requests on a background
// thread, then on the main thread calls each request's callback in order and then the batch
// callbacks, as the real SDK does.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphRequestBatch {
    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }

    private final List<GraphRequest> requests;
    private final List<Callback> callbacks = new ArrayList<>();

    public GraphRequestBatch(GraphRequest... requests) {
        this.requests = new ArrayList<>(Arrays.asList(requests));
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Returns nothing, unlike the SDK, whose executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<GraphResponse> responses = new ArrayList<>();
                for (GraphRequest request : requests) {
                    responses.add(request.executeAndWait());
                }
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < requests.size(); i++) {
                            requests.get(i).deliver(responses.get(i));
                        }
                        for (Callback callback : new ArrayList<>(callbacks)) {
                            callback.onBatchCompleted(GraphRequestBatch.this);
                        }
                    }
                });
            }
        }, "GraphRequestBatch");
        worker.setDaemon(true);
        worker.start();
    }
}
