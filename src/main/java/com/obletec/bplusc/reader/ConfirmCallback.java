package com.obletec.bplusc.reader;

/**
 * Answer of a confirm dialog such as NeedBuyMonthTicketDialog.
 */
public interface ConfirmCallback
{
    /**
     * The positive answer; onCancel is the other answer.
     */
    void onConfirm();

    void onCancel();
}
