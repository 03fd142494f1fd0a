/*
 * Load-more click handler: it hides the more block, moves to the next page, marks the list for
 * refresh and clears isEnd, all before calling loadData on the fragment.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.util.Logger;

class MoreBlockClickListener implements View.OnClickListener {
    final RecentlyReadFragment owner;

    MoreBlockClickListener(RecentlyReadFragment host) {
        owner = host;
    }

    @Override
    public void onClick(View v) {
        Logger.info("MySpaceNote", "mMoreBlock is click");
        owner.showMoreBlock = false;
        owner.pageNo++;
        owner.needRefresh = true;
        owner.isEnd = false;
        owner.loadData();
    }
}
