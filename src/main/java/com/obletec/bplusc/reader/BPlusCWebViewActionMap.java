/*
 * Builds a table indexed by BPlusCWebView.Actions ordinals when the class loads, and marks
 * chapterProductInfoClicked as 1.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.web.BPlusCWebView;

// Maps web view action ordinals to switch case indices.
class BPlusCWebViewActionMap
{
    /**
     * Sized to the number of Actions values, so every other slot stays 0.
     */
    static final int[] $SwitchMap$com$obletec$bplusc$web$BPlusCWebView$Actions = new int[BPlusCWebView.Actions.values().length];

    static
    {
        try
        {
            $SwitchMap$com$obletec$bplusc$web$BPlusCWebView$Actions[BPlusCWebView.Actions.chapterProductInfoClicked.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
