/*
 * A long-press opens the owner's item dialog and records the row position that a confirmed
 * deletion later removes. Returning true consumes the event, so no normal click follows.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.database.model.DownloadTask;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    ItemLongClickListener(FascicleView owner)
    {
        this.owner = owner;
    }

    final FascicleView owner;
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position,
                long id)
    {
        DownloadTask item = (DownloadTask) owner.items.get(position);
        owner.showItemDialog(item);
        owner.selectedPosition = position;
        return true;
    }

}
