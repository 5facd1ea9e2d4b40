package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.QueryEnumerator;

/**
 * A list adapter over the rows of a Couchbase Lite {@link LiveQuery}, one item per row. The query
 * is started here; each time its result changes the new rows are taken over on the UI thread and
 * the list is refreshed. Items are the rows' {@link com.couchbase.lite.Document}s; subclasses
 * supply getView. The context is not needed here (views come from the parent in getView).
 */
public abstract class LiveQueryAdapter extends BaseAdapter {

    private QueryEnumerator enumerator;

    /**
     * The listener is added before the query is started, so the first result reaches it.
     */
    public LiveQueryAdapter(Context context, LiveQuery query) {
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                // A change without rows keeps the last result on screen.
                final QueryEnumerator rows = event.getRows();
                if (rows == null) {
                    return;
                }
                // The listener runs off the UI thread. Swapping the enumerator and notifying the
                // list happen together on the main looper, so getCount and getItem never see rows
                // the list was not told about.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        enumerator = rows;
                        notifyDataSetChanged();
                    }
                });
            }
        });
        query.start();
    }

    @Override
    public int getCount() {
        // The list is empty until the first result arrives.
        return enumerator != null ? enumerator.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return enumerator != null ? enumerator.getRow(position).getDocument() : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
