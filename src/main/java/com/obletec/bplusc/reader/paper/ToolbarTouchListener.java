/*
 * Gives the back button and back layout a pressed background while touched: down (0) and move (2)
 * set it for those two views only, and any other action clears it. Returns false so normal click
 * handling still runs.
 */
package com.obletec.bplusc.reader.paper;

import android.view.MotionEvent;
import android.view.View;

import com.zensario.client.R;

class ToolbarTouchListener implements View.OnTouchListener
{
	final MnPaperReader reader;

	ToolbarTouchListener(final MnPaperReader reader)
	{
		this.reader = reader;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		if (motionevent.getAction() == 0 || motionevent.getAction() == 2) 
		{
			if (view.equals(reader.backButton)||view.equals(reader.backLayout))
			{
				reader.backLayout.setBackgroundDrawable(reader.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
			}
		} 
		else
		{
			if (reader.backLayout != null)
				reader.backLayout.setBackgroundDrawable(null);
		}
		return false;
	}
}
