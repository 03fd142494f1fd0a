/*
 * Supplies a folder's bookshelf items by delegating to the activity's bookLoader, so the
 * activity's folderId and bookLoader must be set before getItems runs.
 */
package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.bookshelf.ItemListProvider;

import java.util.List;

/**
 * item list provider
 */
class FolderDetailListProvider implements ItemListProvider {
	final FolderDetailListActivity activity;

	/**
	 * constructor
	 * @param folderDetailListActivity
	 */
	FolderDetailListProvider(FolderDetailListActivity folderDetailListActivity) {
		activity = folderDetailListActivity;
	}

	/**
	 * getItems
	 * @return List
	 */
	@Override
	public List getItems() {
		// Each call reloads the folder, so the returned list is rebuilt with placeholders.
		return activity.bookLoader.loadFolder(activity.folderId);
	}
}
