/*
 * List adapter for the suggestions under the result title. Each row shows an icon and a
 * suggestion, with every literal occurrence of currentKeyword painted in a fixed colour. The row
 * count is resultTitle.suggestionCount, which must not exceed the size of suggestions, because
 * getView indexes that list by position.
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

class SmartTipsAdapter extends BaseAdapter {

	final WebSearchResultTitle resultTitle;
	
	SmartTipsAdapter( WebSearchResultTitle resultTitle ) {

		this.resultTitle = resultTitle;
		
	}
	
	public int getCount() {
		return resultTitle.suggestionCount;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SmartTipsViewHolder tipsViewHolder;
    	String tipsString;
    	
    	// convertView is non-null when a row is recycled; its holder is then read from the tag
    	// instead of looking the views up again.
    	if (convertView == null) 
    	{
    		tipsViewHolder = new SmartTipsViewHolder(this);
    		convertView = LayoutInflater.from(resultTitle.context).inflate(R.layout.web_search_tips_item, null);
    		tipsViewHolder.tipsIcon = (ImageView) convertView.findViewById(R.id.imageview);
    		tipsViewHolder.tipsText = (TextView) convertView.findViewById(R.id.smart_tips_text);
    		convertView.setTag(tipsViewHolder);
    	}
    	else
    	{
    		tipsViewHolder = (SmartTipsViewHolder) convertView.getTag();
    	}
    	
    	tipsString = resultTitle.suggestions.get(position).toString();
    	
    	// highlight every occurrence of the typed keyword
    	SpannableString sp = new SpannableString(tipsString);  
    	// Quoting keeps regex characters literal. For currentKeyword "ma" in "mama", the spans
    	// cover 0 to 2 and 2 to 4.
    	Matcher m = Pattern.compile(Pattern.quote(resultTitle.currentKeyword)).matcher(sp);  
    	while (m.find()) 
    	{  
	       int start = m.start(); 
	       int end = m.end();  
	       sp.setSpan(new ForegroundColorSpan(Color.parseColor("#fc6c21")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	} 
    	
    	tipsViewHolder.tipsText.setText(sp);      
    	// The icon is set on every bind, so a recycled row always shows the same search icon.
    	tipsViewHolder.tipsIcon.setBackgroundResource(R.drawable.smart_search);
    	
    	return convertView;
	}
}
