/*
 * Confirm/cancel callback pair, called by MonthTicketClickListener.
 */
package com.obletec.bplusc.reader;

/**
 * 
 * 确认-取消
 * 
 */
public interface ConfirmCancelListener {
    public void onConfirm();

    public void onCancel();
}
