/*
 * Routes clicks by view id: the ok button calls owner.listener.onConfirm and the cancel button
 * calls onCancel. Other ids, and a null listener, are ignored.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.zensario.client.R;

class MonthTicketClickListener implements View.OnClickListener {
    final NeedBuyMonthTicketDialog owner;

    MonthTicketClickListener(NeedBuyMonthTicketDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.monthticket_ok:
                if (null != owner.listener) {
                    owner.listener.onConfirm();
                }
                break;
            case R.id.monthticket_cancel:
                if (null != owner.listener) {
                    owner.listener.onCancel();
                }
                break;
            default:
                break;
        }
    }
}
