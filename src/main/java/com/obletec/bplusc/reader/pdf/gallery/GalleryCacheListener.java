package com.obletec.bplusc.reader.pdf.gallery;

/**
 * Releases the adapter's cached page tiles when the page changes.
 */
class GalleryCacheListener implements PageChangeListener
{
    /** Parent adapter. */
    final PdfPageAdapter adapter;
    
    /**
     * Constructs a listener for the given adapter.
     */
    GalleryCacheListener(PdfPageAdapter host)
    {
        adapter = host;
    }

	/**
	 * Any page change drops tiles of all cached pages, not only the old one.
	 */
	@Override
	public void onPageChanged(int pageIndex)
	{
		adapter.releaseBitmaps();
	}
}
