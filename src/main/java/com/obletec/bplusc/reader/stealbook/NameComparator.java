package com.obletec.bplusc.reader.stealbook;

import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.util.StringUtils;

import java.util.Comparator;

class NameComparator
  implements Comparator
{
  NameComparator(StealBookLoader paramStealBookLoader)
  {
    this.owner = paramStealBookLoader;
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2) {
    ShelfItem localShelfItem1 = (ShelfItem)paramObject1;
    ShelfItem localShelfItem2 = (ShelfItem)paramObject2;
    return compareByName(localShelfItem1, localShelfItem2);
  }

  public int compareByName(ShelfItem paramShelfItem1, ShelfItem paramShelfItem2) {
    int i;
    if (StringUtils.isEmpty(paramShelfItem1.downloadData.chapterName))
      i = StringUtils.isEmpty(paramShelfItem2.downloadData.chapterName) ? 0 : 1;
    else if (StringUtils.isEmpty(paramShelfItem2.downloadData.chapterName))
      i = -1;
    else
      i = paramShelfItem1.downloadData.chapterName.compareToIgnoreCase(paramShelfItem2.downloadData.chapterName);
    return i;
  }

  final StealBookLoader owner;
}
