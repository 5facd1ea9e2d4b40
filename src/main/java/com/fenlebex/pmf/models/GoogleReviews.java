package com.fenlebex.pmf.models;

/**
 * One review of a place, as Google Places details return it.
 */
public class GoogleReviews {

    private String author_name;
    /**
     * Kept as an int, so a review without a rating reads as 0, outside Google's range of 1 to 5.
     */
    private int rating;
    private String relative_time_description;
    private String text;

    public String getAuthor_name() {
        return author_name;
    }

    public int getRating() {
        return rating;
    }

    public String getRelative_time_description() {
        return relative_time_description;
    }

    public String getText() {
        return text;
    }
}
