/*
 * When deletion is confirmed, drops the owner's dialog reference, then deletes the list entry at
 * the owner's last long-pressed position.
 */
package com.obletec.bplusc.fasciclemanagement;

class DeleteConfirmListener implements DeleteConfirmCallback
{
    DeleteConfirmListener(FascicleView owner)
    {
        this.owner = owner;
    }

    final FascicleView owner;
    @Override
    public void onDeleteConfirmed()
    {
        owner.downloadDialog = null;
        owner.deleteItem(owner.selectedPosition);
    }
}
