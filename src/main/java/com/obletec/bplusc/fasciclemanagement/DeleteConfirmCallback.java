/*
 * Callback a caller supplies, run once a local book deletion is confirmed.
 */
package com.obletec.bplusc.fasciclemanagement;

public interface DeleteConfirmCallback {
    void onDeleteConfirmed();
}
