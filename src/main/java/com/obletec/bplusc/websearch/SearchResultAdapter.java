/*
 * List adapter that shows the history entries as rows with an icon and the entry text, painting
 * every literal occurrence of the current keyword in a fixed colour. The row count comes from
 * activity.historyType, which SearchResultHandler sets to the size of historyList, so the two must
 * change together.
 */
package com.obletec.bplusc.websearch;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensario.client.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SearchResultAdapter extends BaseAdapter 
{
	final WebSearchActivity activity;
	
	SearchResultAdapter(WebSearchActivity activity) {
		
		this.activity = activity;
	}
	
	public int getCount()
	{
		// This must not exceed the size of historyList, or getView indexes past the end of that
		// list.
		return activity.historyType;
	}
	
	public Object getItem(int position) 
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		SearchResultViewHolder tipsViewHolder;
    	String keywordsString;
    	
    	// Each row is inflated once and then reused; the holder kept in the tag saves repeated
    	// findViewById lookups.
    	if (convertView == null) 
    	{
    		tipsViewHolder = new SearchResultViewHolder(this);
    		convertView = LayoutInflater.from(activity).inflate(R.layout.web_search_tips_item, null);
    		tipsViewHolder.tipsIcon = (ImageView) convertView.findViewById(R.id.imageview);
    		tipsViewHolder.tipsText = (TextView) convertView.findViewById(R.id.smart_tips_text);
    		convertView.setTag(tipsViewHolder);
    	}
    	else 
    	{
    		tipsViewHolder = (SearchResultViewHolder) convertView.getTag();
    	}
		
		keywordsString = activity.historyList.get(position).toString();
    	
    	// highlight every occurrence of the typed keyword
    	SpannableString sp = new SpannableString(keywordsString);  
    	// Pattern.quote makes the keyword match literally, so a dot or plus is not a regex
    	// operator. For keyword "ab" in "abcab", the spans cover 0 to 2 and 3 to 5.
    	Matcher m = Pattern.compile(Pattern.quote(activity.keyword)).matcher(sp);  
    	while (m.find()) 
    	{  
	       int start = m.start(); 
	       int end = m.end();  
	       sp.setSpan(new ForegroundColorSpan(Color.parseColor("#fc6c21")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	} 
    	tipsViewHolder.tipsText.setText(sp);  
    	tipsViewHolder.tipsIcon.setBackgroundResource(R.drawable.smart_search);
    	
    	return convertView;
	}
}
