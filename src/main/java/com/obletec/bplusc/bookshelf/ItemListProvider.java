package com.obletec.bplusc.bookshelf;

import java.util.List;

/**
 * provides a list
 */
public interface ItemListProvider {

    /**
     * provide the list
     * 
     * @return list
     */
    public List getItems();

}
