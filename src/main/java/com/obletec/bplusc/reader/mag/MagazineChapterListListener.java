/*
 * Stores the loaded child book list on the reader before asking it to show them, so showChildBooks
 * sees the new list.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.FavoriteBooksCallback;

import java.util.List;

/**
 * 目录加载监听器
 */
class MagazineChapterListListener implements FavoriteBooksCallback
{
	final MagazineReader reader;
	
	MagazineChapterListListener(MagazineReader reader)
	{
		this.reader = reader;
	}
	
	@Override
	public void onBooksLoaded(List childBookList) 
	{
		reader.childBookList = childBookList;
		reader.showChildBooks();
	}
}
