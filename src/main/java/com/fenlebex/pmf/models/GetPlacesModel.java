package com.fenlebex.pmf.models;

import java.util.List;

/**
 * Root of a Google Places Nearby Search reply; only its "results" array is read.
 */
public class GetPlacesModel {

    /**
     * Stays null when the reply has no "results" key, since Gson leaves missing fields unset.
     */
    private List<Results> results;

    public List<Results> getResults() {
        return results;
    }
}
