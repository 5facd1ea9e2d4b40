package com.fenlebex.pmf.adapters;

/**
 * What a {@link SwipeController} does with a row the user has swiped right.
 */
public interface SwipeControllerActions {

    /**
     * @param position the adapter position of the swiped row
     * @param viewTag  the tag of the row's item view (for example "parent:child" in the
     *                 expandable lists), or null if the row has none
     */
    void onRightClicked(int position, Object viewTag);
}
