/*
 * Holds the icon and text views of one history row so SearchResultAdapter can reuse them.
 */
package com.obletec.bplusc.websearch;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchResultViewHolder 
{  
	final SearchResultAdapter adapter;
	
	SearchResultViewHolder(SearchResultAdapter adapter) {
		
		this.adapter = adapter;
	}
	
    public TextView tipsText;  
    public ImageView tipsIcon;  
}
