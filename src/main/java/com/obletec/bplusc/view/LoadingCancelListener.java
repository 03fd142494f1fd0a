package com.obletec.bplusc.view;

/**
 * A CancelListener under the name the listening book uses.
 */
public interface LoadingCancelListener extends CancelListener
{
}
