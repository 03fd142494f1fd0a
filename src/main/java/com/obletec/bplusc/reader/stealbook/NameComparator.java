/*
 * Orders ShelfItems by their download's chapterName, ignoring case. Items whose name is empty sort
 * after named ones, and two empty names compare equal. For example, "b" against an empty name
 * returns -1, putting "b" first.
 */
package com.obletec.bplusc.reader.stealbook;

import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.util.StringUtils;

import java.util.Comparator;

class NameComparator
  implements Comparator
{
  NameComparator(StealBookLoader loader)
  {
    this.owner = loader;
  }

  @Override
  public int compare(Object first, Object second) {
    ShelfItem firstItem = (ShelfItem)first;
    ShelfItem secondItem = (ShelfItem)second;
    return compareByName(firstItem, secondItem);
  }

  public int compareByName(ShelfItem firstItem, ShelfItem secondItem) {
    int i;
    if (StringUtils.isEmpty(firstItem.downloadData.chapterName))
      i = StringUtils.isEmpty(secondItem.downloadData.chapterName) ? 0 : 1;
    else if (StringUtils.isEmpty(secondItem.downloadData.chapterName))
      i = -1;
    else
      i = firstItem.downloadData.chapterName.compareToIgnoreCase(secondItem.downloadData.chapterName);
    return i;
  }

  final StealBookLoader owner;
}
