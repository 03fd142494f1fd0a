package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * A view that knows which of its tabs has the focus.
 */
public interface FocusTabProvider
{
    /**
     * Returns the focused tab's tag; its form is the implementer's.
     */
    String getFocusTab();
}
