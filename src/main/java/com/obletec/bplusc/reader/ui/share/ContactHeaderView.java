/*
 * Compound header that inflates contact_header_view into itself and exposes the recent-contacts
 * ListView, a show/hide switch for the layout around it and a title setter. All three views are
 * looked up once in the constructor. Callers hide the whole recent block through listLayout rather
 * than the ListView alone.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zensario.client.R;

public class ContactHeaderView extends LinearLayout
{
	private ListView listView;
	private Context context ;
	private LinearLayout listLayout ;
	private TextView titleView ;
	
	public ContactHeaderView(Context context)
	{
		super(context) ;
		
		this.context = context ;
		
		// Inflated with a null parent and added afterwards, so layout params from the XML root are
		// not applied to the added view.
		View view = LayoutInflater.from(this.context).inflate(R.layout.contact_header_view, null);
		listView = (ListView) view.findViewById(R.id.recent_listview) ;
		listLayout = (LinearLayout) view.findViewById(R.id.recent_list_layout) ;
		titleView = (TextView) view.findViewById(R.id.list_title);
		
		this.addView(view) ;
	}
	
	public ListView getListView()
	{
		return listView ;
	}
	
	public void hideRecentList()
	{
		// GONE, unlike INVISIBLE, frees the block's space so the rest of the header moves up.
		listLayout.setVisibility(View.GONE);
	}
	
	public void showRecentList()
	{
		listLayout.setVisibility(View.VISIBLE);
	}
	
	public void setTitle(Spanned text)
	{
		titleView.setText(text);
	}
	
}
