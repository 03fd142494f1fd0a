/*
 * Turns a list of DownloadTask records into sorted ShelfItem wrappers. load clears the kept list,
 * stores the source and calls refresh. refresh wraps each task, caches its cover, sorts the
 * wrappers and appends them. Sorting uses the time comparator when
 * PreferenceStore.getDefaultValueOne() returns 1, and the name comparator otherwise.
 */
package com.obletec.bplusc.reader.stealbook;

import android.content.Context;

import com.obletec.bplusc.bookshelf.BookImageCache;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.bookshelf.ShelfLayoutMetrics;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StealBookLoader {
  private Context context;
  private List sourceBooks;
  private List books;
  private int position;
  private Comparator nameComparator = new NameComparator(this);
  private Comparator timeComparator = new TimeComparator(this);
  
  public StealBookLoader(Context context)
  {
    this.context = context;
    this.books = new ArrayList();
    new ShelfLayoutMetrics(context);
  }
  
  /**
   * Returns the same internal list object on every call, so a list returned earlier is cleared and
   * refilled by the next load.
   */
  public List load(List list) {
    this.books.clear();
    this.position = 0;
    this.sourceBooks = list;
    refresh();
    return this.books;
  }
  
  /**
   * Appends without clearing, so calling refresh again after load adds a second copy of every
   * source book.
   */
  public void refresh() {
    this.books.addAll(buildSorted());
  }
  
  private List buildSorted() {
    ArrayList items = new ArrayList();
    List list = wrapBooks();
    items.addAll(list);
    if (PreferenceStore.getDefaultValueOne() == 1) {
      Collections.sort(items, this.timeComparator);
    } else {
      Collections.sort(items, this.nameComparator);
    }
    return items;
  }
  
  private List wrapBooks() {
    ArrayList items = new ArrayList();
    // A null or empty source yields an empty list, and load then returns an empty books list.
    if ((this.sourceBooks == null) || (this.sourceBooks.size() <= 0))
      return items;
    int i = this.sourceBooks.size();
    for (int j = 0; j < i; j++) {
      // Each element must be a DownloadTask; anything else throws ClassCastException and aborts
      // the whole load.
      DownloadTask task = (DownloadTask)  this.sourceBooks.get(j);
      ShelfItem item = new ShelfItem();
      item.type = 2;
      item.downloadData = task;
      items.add(item);
      syncBook(task);
    }
    return items;
  }

  private void syncBook(DownloadTask box) {
    BookImageCache.cacheBookCover(box);
  }
}
