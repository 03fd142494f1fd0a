/*
 * Page scroll listener whose only effect is closing an open toolbar panel when a page switch
 * reports mode 1; scroll release and other modes are ignored.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.PageScrollListener;

class ReaderSettingsListener implements PageScrollListener
{
	final PDFMainActivity activity;

	ReaderSettingsListener(PDFMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onScrollRelease()
	{
	}

	@Override
	public void onPageSwitched(int mode)
	{
		switch (mode)
		{
		case 1:
			if (activity.toolsBar != null && activity.toolsBar.isPanelShowing())
			{
				activity.toolsBar.dismissPanel();
			}
			break;
		}
	}
}
