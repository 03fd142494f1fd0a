package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.bookshelf.BaseShelfItem;
import com.obletec.bplusc.database.model.FolderRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder Item, extends BaseShelfItem
 * 
 */
public class FolderItem extends BaseShelfItem {
	/** Folder record. */
	public FolderRecord folderRecord;

	/** Shelf item list */
	public List items = new ArrayList();

	/**
	 * Add shelf item to item list
	 * @param item The book item
	 */
	public void addItem(ShelfItem item) {
		// The folder's modifiedTime only ever grows, to the largest totalBytes among the added
		// items; folderRecord must be set before any item is added.
		if (item.downloadData.totalBytes > folderRecord.modifiedTime) {
			folderRecord.modifiedTime = item.downloadData.totalBytes;
		}
		items.add(item);
	}
}
