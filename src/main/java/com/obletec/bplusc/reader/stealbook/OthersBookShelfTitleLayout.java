/*
 * Vertical LinearLayout holding one inflated title view whose height is fixed to the top title
 * height plus the info area height; both constructors run the same setup.
 */
package com.obletec.bplusc.reader.stealbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zensario.client.R;

public class OthersBookShelfTitleLayout extends LinearLayout{
	
	private LayoutInflater inflater;
	private View titleView;
	private Context context;
	public OthersBookShelfTitleLayout(Context context) {
        super(context);
        this.context = context;
        initView();      
    }
	
	public OthersBookShelfTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
	
	private void initView(){
		setOrientation(VERTICAL);
		inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root leaves the view without the layout params from its XML, so
		// they are set below.
		titleView = inflater.inflate(R.layout.stealbook_ohters_bookshelf_title_layout, null);
		// Each dimension is truncated before the sum, e.g. 48.5 and 60.5 give 48 + 60 = 108.
		int layoutHeight = (int) getResources().getDimension(R.dimen.top_title_height) 
			+ (int) getResources().getDimension(R.dimen.stealbook_others_bookshelf_info_layout_height); 
		titleView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,layoutHeight));
		addView(titleView);
	}

}
