package com.obletec.bplusc.reader.pdf.gallery;

/** Pending gallery page direction. */
public enum PageDirection
{
    /**
     * NONE marks a consumed direction; Current is handled like NONE by the adapter.
     */
    Current, Previous, Next, NONE
}
