/*
 * Backs an autocomplete dropdown of place predictions: each row shows a prediction's description,
 * and a filter narrows the list by prefix. The filter searches a fixed copy of the starting
 * predictions, then clears and refills the adapter with the matches, so later getView calls draw
 * only the filtered rows. getView also writes the place id of the rows it draws into a static
 * field that other code can read.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.models.QueryAutoCompleteResultModel;

import java.util.ArrayList;
import java.util.List;

public class SearchAutocompleteFirstListAdapter extends ArrayAdapter<QueryAutoCompleteResultModel.Predictions> {

    /**
     * Static, so one value is shared by every instance. Each drawn row with a non-null place id
     * overwrites it, so it holds the id of the last such row drawn.
     */
    public static String placeId = "";
    // only the first row with a place id shows the places label
    boolean place_flag = false;
    private List<QueryAutoCompleteResultModel.Predictions> predictionsList;
    private List<QueryAutoCompleteResultModel.Predictions> tempPredection;
    // predictions matching the current filter text
    private List<QueryAutoCompleteResultModel.Predictions> suggestions;

    public SearchAutocompleteFirstListAdapter(Context context, List<QueryAutoCompleteResultModel.Predictions> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.predictionsList = objects;
        // A copy rather than the same reference: clear() and add() in publishResults edit the list
        // the adapter was given, and that would otherwise shrink the set each later filter pass
        // searches.
        this.tempPredection = new ArrayList<>(objects);
        this.suggestions = new ArrayList<>(objects);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        QueryAutoCompleteResultModel.Predictions predictions = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.child_actv_search, parent, false);
        }

        TextView txPlace = (TextView) convertView.findViewById(R.id.tv_places);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
        CircularImageView view = (CircularImageView) convertView.findViewById(R.id.iv_description);

        if (tvDescription != null) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(predictions.getDescription());
        }


        if (predictions.getPlace_id() != null) {
            placeId = predictions.getPlace_id();
            // The flag is set on the first such row and nothing in this class clears it, so after
            // that every row hides the label, including that same row when it is drawn again.
            if (!place_flag) {
                txPlace.setVisibility(View.VISIBLE);
                place_flag = true;
            } else {
                txPlace.setVisibility(View.GONE);
            }
        } else {
            txPlace.setVisibility(View.GONE);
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

            // The description is the text the filter reports for a chosen row, so it matches what
            // the row displays.
            return ((QueryAutoCompleteResultModel.Predictions) resultValue).getDescription();

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults;
            if (constraint != null) {
                // suggestions gets a new list on every call, so a list handed to publishResults
                // is not changed afterwards.
                suggestions = new ArrayList<>();
                for (QueryAutoCompleteResultModel.Predictions customer : tempPredection) {
                    // Case-insensitive prefix match on the whole description: "par" keeps "Paris,
                    // France" but not "Gare de Paris".
                    if (customer.getDescription().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(customer);
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            } else {
                // A null constraint yields a count of 0, which publishResults treats as no change.
                filterResults = new FilterResults();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<QueryAutoCompleteResultModel.Predictions> filteredList = (ArrayList<QueryAutoCompleteResultModel.Predictions>) results.values;
            // With zero matches the adapter keeps the rows from the previous pass instead of going
            // empty.
            if (results != null && results.count > 0) {
                clear();
                for (QueryAutoCompleteResultModel.Predictions cust : filteredList) {
                    add(cust);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
