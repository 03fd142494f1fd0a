package com.obletec.bplusc.view;

/**
 * A CancelListener under the name the comic reader uses.
 */
public interface OnCancelCallback extends CancelListener
{
}
