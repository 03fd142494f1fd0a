/*
 * Aligns the no-content label with the hot-suggestion text in the result list by copying that
 * text's size and left offset onto the label. It reads views that are already laid out, so it only
 * has an effect after the list has drawn its rows.
 */
package com.obletec.bplusc.websearch;

import android.os.Build;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensario.client.R;

class HotSuggestLayoutRunnable implements Runnable {
	
	final WebSearchActivity activity;
	
	HotSuggestLayoutRunnable( WebSearchActivity activity ) {

		this.activity = activity;
	}
	
	public void run() {
				
		// There is nothing to align against until the list has both adapter rows and child views.
		if (0 == activity.resultList.getChildCount() || 0 == activity.resultList.getCount())
		{
			return;
		}
		
		// Child index 2 serves as the sample row; getChildAt returns null when fewer rows are on
		// screen, which is handled below.
		LinearLayout firstLayout = (LinearLayout) activity.resultList.getChildAt(2);
	    if (null == firstLayout)
	    {
	    	return ;
	    }
	    
	    activity.hotWordSampleText =  (TextView) firstLayout.findViewById(R.id.hotsuggest_searchurl);
	    int left = activity.hotWordSampleText.getLeft();
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
	    
        if (null != activity.noContentText)
        {
            activity.noContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.hotWordSampleText.getTextSize());
            // On API level 10 the left margin gets 30 extra pixels: a left of 40 gives 70 there
            // and 40 elsewhere.
            lp.setMargins((10 == Build.VERSION.SDK_INT) ? (left + 30) : left, 0, 0, 0);
            activity.noContentText.setLayoutParams(lp);
        }
	}
}
