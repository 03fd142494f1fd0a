package com.obletec.bplusc.reader.pdf.toolbar;

/**
 * Holds the indicator bar that a delayed refresh redraws.
 */
class RefreshHost
{
    final PdfScrollableIndicatorBar owner;

    RefreshHost(PdfScrollableIndicatorBar owner)
    {
        // The bar is fixed at construction and never changes.
        this.owner = owner;
    }
}
