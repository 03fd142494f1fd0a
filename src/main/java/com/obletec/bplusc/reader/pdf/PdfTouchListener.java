/*
 * Maps tap zones to reader actions: a left tap goes back a page, a right tap forward, and a center
 * tap toggles the toolbar unless crop mode is active; other action codes do nothing.
 */
package com.obletec.bplusc.reader.pdf;

import android.view.MotionEvent;

/**
 * 触屏事件监听
 */
class PdfTouchListener implements TouchEventListener
{
	final PDFMainActivity activity;

	PdfTouchListener(PDFMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTouchAction(int action, MotionEvent event)
	{
		switch (action)
		{
		case 1:
			// 左点击
			activity.goPrevPage();
			break;
		case 2:
			// 右点击
			activity.goNextPage();
			break;
		case 3:
			// 中心点击
			if (ViewMode.CROPING != activity.viewMode)
			{
				if (activity.toolsBar.isToolbarShowing())
				{
					{
						// 更新书签图标
						activity.updateBookmarkState();
						
						try
						{
							// Stores the 1-based page of the selected gallery item, so position 0
							// becomes 1; any exception is logged and the toolbar is still hidden.
							activity.resetPosition = activity.gallery
									.getSelectedItemPosition() + 1;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						// 隐藏Toolbar
						activity.toolsBar.hideToolbar();
					}
				}
				else
				{
					activity.toolsBar.showToolbar(event);
				}
			}
			break;
		}

	}
}
