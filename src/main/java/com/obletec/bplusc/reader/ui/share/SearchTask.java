/*
 * Runs a contact search off the main thread for activity.searchKeyword and, if it is still the
 * current search, publishes the results to activity.searchResults. Each result takes its checked
 * and recent flags from the first matching entry in the full list, matched by name and phone
 * ignoring case, so the results show the current selection. It then posts 0 to searchHandler when
 * there are results and 1 when there are none.
 */
package com.obletec.bplusc.reader.ui.share;

import java.util.ArrayList;

class SearchTask implements Runnable {

    final SearchTextWatcher watcher;

    SearchTask(SearchTextWatcher bound) {
        super();
        this.watcher = bound;
    }

    @Override
    public void run() {
        try {
            // The old list is left intact, since the adapter may still hold it: the search returns a new one.
            // 搜索联系人
            ArrayList results = ContactSearch.search(watcher.activity.getBaseContext(), watcher.activity.searchKeyword);
            // Locks the watcher, the same monitor SearchTextWatcher holds when clearing
            // searchThread.
            synchronized (watcher) {
                // A search that newer input has replaced (SearchTextWatcher clears searchThread under this lock)
                // publishes nothing, so it cannot show its results over the newer ones.
                if (watcher.activity.searchThread != Thread.currentThread()) {
                    return;
                }
                watcher.activity.searchResults = results;
                // A null result counts as no results and posts 1.
                if (watcher.activity.searchResults != null && watcher.activity.searchResults.size() > 0) {
                    for (int i = 0; i < watcher.activity.searchResults.size(); i++) {
                        String name = ((ContactInfo)watcher.activity.searchResults.get(i)).getName();
                        String phone = ((ContactInfo)watcher.activity.searchResults.get(i)).getPhone();
                        for (int j = 0; j < watcher.activity.contacts.size(); j++) {
                            if (((ContactInfo)watcher.activity.contacts.get(j)).getName().equalsIgnoreCase(name)
                                    && ((ContactInfo)watcher.activity.contacts.get(j)).getPhone().equalsIgnoreCase(phone))
                            {
                                ((ContactInfo)watcher.activity.searchResults.get(i)).setChecked(((ContactInfo)watcher.activity.contacts
                                            .get(j)).isChecked());
                                ((ContactInfo)watcher.activity.searchResults.get(i)).setRecent(((ContactInfo)watcher.activity.contacts
                                            .get(j)).isRecent());
                                break;
                            }
                        }
                    }
                    watcher.activity.searchHandler.sendEmptyMessage(0);
                } else {
                    watcher.activity.searchHandler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e) {
            // Errors post -1, which SearchResultHandler ignores, so the previous view stays.
            e.printStackTrace();
            watcher.activity.searchHandler.sendEmptyMessage(-1);
        }
    }

}
