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
  
  public List load(List list) {
    this.books.clear();
    this.position = 0;
    this.sourceBooks = list;
    refresh();
    return this.books;
  }
  
  public void refresh() {
    List localList = buildSorted();
    this.books.addAll(localList);
  }
  
  private List buildSorted() {
    ArrayList localArrayList = new ArrayList();
    List list = wrapBooks();
    localArrayList.addAll(list);
    if (PreferenceStore.getDefaultValueOne() == 1) {
      Collections.sort(localArrayList, this.timeComparator);
    } else {
      Collections.sort(localArrayList, this.nameComparator);
    }
    return localArrayList;
  }
  
  private List wrapBooks() {
    ArrayList localArrayList = new ArrayList();
    if ((this.sourceBooks == null) || (this.sourceBooks.size() <= 0))
      return localArrayList;
    int i = this.sourceBooks.size();
    for (int j = 0; j < i; j++) {
      DownloadTask localDownloadTask = (DownloadTask)  this.sourceBooks.get(j);
      ShelfItem localShelfItem = new ShelfItem();
      localShelfItem.type = 2;
      localShelfItem.downloadData = localDownloadTask;
      localArrayList.add(localShelfItem);
      syncBook(localDownloadTask);
    }
    return localArrayList;
  }

  private void syncBook(DownloadTask box) {
    BookImageCache.cacheBookCover(box);
  }
}
