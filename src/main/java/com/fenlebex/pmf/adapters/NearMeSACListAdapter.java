/*
 * Backs an autocomplete dropdown of place predictions, showing each prediction's description in a
 * custom row. Filtering keeps predictions whose description starts with the typed text, ignoring
 * case. It always searches a copy of the full list taken at construction, because publishing
 * results clears and refills the adapter's own list. The dropdown can therefore widen again as the
 * text changes, not only narrow.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.fenlebex.pmf.R;
import com.fenlebex.pmf.models.QueryAutoCompleteResultModel;
import com.google.android.gms.location.places.GeoDataClient;

import java.util.ArrayList;
import java.util.List;

public class NearMeSACListAdapter extends ArrayAdapter<QueryAutoCompleteResultModel.Predictions> {
    private List<QueryAutoCompleteResultModel.Predictions> predictionsList;
    private List<QueryAutoCompleteResultModel.Predictions> tempPredection;
    private List<QueryAutoCompleteResultModel.Predictions> suggestions;
    GeoDataClient mGeoDataClient;
    boolean place_flag = false;
    NearMeSACListAdapter.ItemClickListener itemClickListener;

    public NearMeSACListAdapter(Context context, List<QueryAutoCompleteResultModel.Predictions> predictionList) {
        super(context, android.R.layout.simple_list_item_1, predictionList);
        // ArrayAdapter keeps this same list object as its data, so clear and add in publishResults
        // also change the caller's list.
        predictionsList = predictionList;

        // A snapshot of every starting prediction, searched by each filter pass. Later changes to
        // the passed list are not seen by filtering.
        tempPredection = new ArrayList<>(predictionList);
        suggestions = new ArrayList<>(predictionList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QueryAutoCompleteResultModel.Predictions prediction = getItem(position);
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.child_actv_near_me, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_description);
        if (textView != null) {
            textView.setText(prediction.getDescription());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    Filter myFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            QueryAutoCompleteResultModel.Predictions predictions = (QueryAutoCompleteResultModel.Predictions) resultValue;
            return predictions.getDescription();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults;
            if (charSequence != null) {
                // Each filter pass builds a new suggestions list and returns it as the results,
                // so earlier results are left untouched.
                suggestions = new ArrayList<>();
                for (QueryAutoCompleteResultModel.Predictions prediction : tempPredection) {
                    // Example: typing "ca" keeps "Cafe Blue" and "CAFE" but not "Blue Cafe",
                    // because only the start of the description is matched.
                    if (prediction.getDescription().toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                        suggestions.add(prediction);
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            } else {
                // A null constraint yields empty results with a count of zero, which
                // publishResults ignores.
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            ArrayList<QueryAutoCompleteResultModel.Predictions> suggestionList = (ArrayList<QueryAutoCompleteResultModel.Predictions>) results.values;
            // When nothing matches, the adapter keeps showing the previous matches instead of
            // being emptied.
            if (results != null && results.count > 0) {
                clear();
                for (QueryAutoCompleteResultModel.Predictions predictions : suggestionList) {
                    add(predictions);
                    // Called once per added item; each call tells the attached list that the data
                    // changed.
                    notifyDataSetChanged();
                }
            }
        }
    };

    public interface ItemClickListener {
        void itemClickListener(String placeID);
    }
}
