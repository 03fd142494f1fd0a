/*
 * Forwards the cancel callback to its BindPaymentNumber owner by setting the owner's canceled
 * flag, and does nothing else.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.view.CancelListener;

class PaymentCancelListener implements CancelListener
{
    final BindPaymentNumber owner;
    
    PaymentCancelListener(BindPaymentNumber owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void cancel()
    {
        owner.canceled = true;
    }
}
