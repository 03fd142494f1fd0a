package com.obletec.bplusc.bookshelf;

/**
 * Asked by the shelf's list whether an entry may be selected, and told when entries change.
 */
public interface ShelfSelectionListener
{
    /**
     * false keeps the entry out of the selection.
     */
    boolean isItemSelectable(ShelfEntry item);

    void onItemsChanged(ShelfEntry item, int[] positions);
}
