package com.obletec.bplusc.reader;

/**
 * Implement this interface to perform a custom action when the user
 * confirms or cancels the PageJumpDialog pop-up.
 */
public interface PageJumpListener {

    /**
     * Called from PageJumpDialog when the user confirms a valid page number or cancels.
     */
    public void onPageJump();
}
