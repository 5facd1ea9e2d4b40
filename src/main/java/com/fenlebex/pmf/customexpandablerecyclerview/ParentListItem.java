package com.fenlebex.pmf.customexpandablerecyclerview;

import java.util.List;

/**
 * A parent item in an expandable list, holding its children and its initial expansion state.
 */
public interface ParentListItem {

    /**
     * <p>Returns a {@link List} of children to be displayed under this parent.</p>
     *
     * @return The {@code List} of children
     */
    List<?> getChildItemList();

    /**
     * Returns whether or not the {@link ParentListItem} is initially expanded or not.
     *
     * @return True if the list item should be initially expanded, false if the item should be initially collapsed
     */
    boolean isInitiallyExpanded();
}
