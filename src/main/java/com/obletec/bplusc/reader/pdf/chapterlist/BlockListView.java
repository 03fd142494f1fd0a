/*
 * A ListView that ends a stored touch gesture before it handles a key, and asks for a new layout
 * each time it is attached to a window. The other overrides only pass calls through.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class BlockListView extends ListView 
{
	public MotionEvent pendingTouch = null;

	public BlockListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

    @Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		try
		{
			if (pendingTouch != null)
			{
				// The stored event is changed in place to a cancel and handed to the list's own
				// touch handling. Any exception is printed, and key handling still goes on.
				pendingTouch.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(pendingTouch);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onAttachedToWindow() {

		requestLayout();
		super.onAttachedToWindow();		
	}


}
