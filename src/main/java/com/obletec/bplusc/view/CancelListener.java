package com.obletec.bplusc.view;

/**
 * Told when the user cancels a waiting dialog.
 */
public interface CancelListener
{
    /**
     * LoadingDialog calls this on back and on cancelLoading, not on hideLoading.
     */
    void cancel();
}
