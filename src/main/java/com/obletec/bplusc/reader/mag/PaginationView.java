/*
 * Overlay that shows the current page as "page/total" after a page turn and schedules a
 * PaginationTimerTask for 2000 ms later. Calls for an unchanged page do nothing. release cancels
 * the timer and drops the inflated views.
 */
package com.obletec.bplusc.reader.mag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensario.client.R;

import java.util.Timer;

/**
 * 弹窗提示当前浏览的页号
 */
public class PaginationView extends RelativeLayout
{
	private Context context;
	private RelativeLayout container;
	private TextView pageText;
	/**
	 * -1 means no page recorded yet, so the first call always counts as a change; resetPage
	 * restores this value.
	 */
	private int currentPage = -1;
	private Timer timer;
	Handler handler = new PaginationHandler(this);
	
	public PaginationView(Context c)
	{
		super(c);
		context = c;
		initView();
	}

	public PaginationView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView()
	{
		container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pagination_layout, this);
		pageText = (TextView) container.findViewById(R.id.page);
	}
	
	public void showPageNumber(int nextpage, int total, boolean turnPageResult)
	{
		// A repeated call for the same page does nothing, even when total or turnPageResult
		// differ.
		if (currentPage != nextpage) 
		{
			currentPage = nextpage;

			// 隐藏时只更改页号
			if (!turnPageResult)
				hide();
			else 
			{
				// The pending timer is cancelled and replaced so only the latest countdown runs,
				// since a cancelled java.util.Timer accepts no new tasks.
				if (timer != null) 
				{
					timer.cancel();
					timer = null;
				}
				timer = new Timer();
				
				// Page 0 hides the overlay rather than showing "0/total"; page 3 of 40 shows
				// "3/40".
				if (nextpage != 0) 
				{
					pageText.setText(nextpage + "/" + total);
					show();
					timer.schedule(new PaginationTimerTask(this), 2000);
				} 
				else
					hide();
			}
		}
	}
	
	public void show()
	{
		container.setVisibility(VISIBLE);
	}
	
	public void hide()
	{
		// The null check lets hide run safely after release has cleared the container.
		if (container != null) 
		{
			container.setVisibility(GONE);
		}
	}
	
	public void resetPage()
	{
		currentPage = -1;
	}

	public void release()
	{
		if (timer != null) 
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}

		container = null;
		pageText = null;
	}

}
