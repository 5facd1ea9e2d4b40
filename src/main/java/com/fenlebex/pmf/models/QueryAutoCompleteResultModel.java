package com.fenlebex.pmf.models;

import java.util.List;

/**
 * Root of a Google Places Autocomplete or Query Autocomplete reply.
 */
public class QueryAutoCompleteResultModel {

    /**
     * Null, not an empty list, when the reply has no predictions key; check before iterating.
     */
    private List<Predictions> predictions;

    public List<Predictions> getPredictions() {
        return predictions;
    }

    /**
     * place_id stays null for query-only predictions, which callers tell apart by that null.
     */
    public static class Predictions {

        private String description;
        private String place_id;

        public String getDescription() {
            return description;
        }

        public String getPlace_id() {
            return place_id;
        }
    }
}
