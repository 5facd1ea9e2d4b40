package com.fenlebex.pmf.models;

/**
 * One review of a place, as Google Places details return it.
 */
public class GoogleReviews {
}
