/*
 * Holds the icon and text views of one suggestion row so SmartTipsAdapter can reuse them.
 */
package com.obletec.bplusc.websearch;

import android.widget.ImageView;
import android.widget.TextView;

final class SmartTipsViewHolder 
{  
	final SmartTipsAdapter adapter;
	
	SmartTipsViewHolder( SmartTipsAdapter adapter ) {

		this.adapter = adapter;
	}
	
    public TextView tipsText;  
    public ImageView tipsIcon;  
}
