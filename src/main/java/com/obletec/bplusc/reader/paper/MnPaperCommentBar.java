/*
 * A bar layout that finds its comment text and share image children by id and lets callers attach
 * a click listener to each.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensario.client.R;

public class MnPaperCommentBar extends RelativeLayout
{
	private TextView commentView;
	private ImageView shareView;
	
	public MnPaperCommentBar(Context context)
	{
		super(context);
		findViews();
	}
	
	public MnPaperCommentBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		findViews();
	}
	
	public MnPaperCommentBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Before the children exist, as in the constructors, both lookups give null; onFinishInflate
	 * repeats them once inflation has added the children.
	 */
	public void findViews()
    {
	    commentView = (TextView)findViewById(R.id.comment);
	    shareView = (ImageView)findViewById(R.id.share);
    }
	
	/**
	 * Call only after inflation has finished, or the null view makes this throw.
	 */
	public void setCommentClickListener(OnClickListener l)
	{
		commentView.setOnClickListener(l);
	}
	
	public void setShareClickListener(OnClickListener l)
	{
		shareView.setOnClickListener(l);
	}
	
	@Override
	protected void onFinishInflate()
	{
	    super.onFinishInflate();
	    findViews();
	}

}
