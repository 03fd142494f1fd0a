package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.database.model.DownloadTask;

/**
 * Shelf entry with its download record and type.
 *
 */
public class ShelfItem extends BaseShelfItem{
	public DownloadTask downloadData;	// Item Definition
	/**
	 * Defaults to 3, the type that updateItem treats as a download task.
	 */
	{
		type = 3;	// Define the default type
	}
}
