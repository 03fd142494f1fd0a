/*
 * Shows a list of TocEntry items in an inflated ListView whose height is fixed to fit every row,
 * and tracks the selected row through ChapterListAdapter. setChapters must run before
 * onPageChanged, because it supplies both the list and the adapter. Taps go through
 * ChapterItemClickListener, which reads this block's fields.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.zensario.client.R;

import java.util.List;

public class LocalBookChapterListBlock extends RelativeLayout 
{		
	private LayoutInflater inflater;
	private ListView listView;
	ChapterListAdapter adapter;
	Context context;
	List  chapters;
	ChapterSelectListener selectListener;
	protected final String tag="LocalBookChapterListBlock";
	
	public void setChapterSelectListener(ChapterSelectListener selectListener)
	{
		this.selectListener = selectListener;
	}
	
	public LocalBookChapterListBlock(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public LocalBookChapterListBlock(Context context)
	{
		this(context,null);
		this.context = context;
	}

	private void init() 
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.readlocal_chapterlist_block, this);
		listView = (ListView) findViewById(R.id.localbook_chapterlist_block_list);
		listView.setOnItemClickListener(itemClickListener);		
		listView.setSelector(context.getResources().getDrawable(R.drawable.pdf_list_background));
		listView.setVerticalScrollBarEnabled(false);
	}

	/**
	 * Instance initializers run right after the super constructor, so this listener already exists
	 * when init() registers it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);
	
	/**
	 * Selects the last entry whose pageIndex is at most pageNum, and only when the active page is
	 * named CHAPTER_LIST_PAGE in any case. Example with pageIndex 0, 5, 12: page 7 stops the loop
	 * at i = 2 and selects 1; page 20 ends the loop at 3 and selects 2; a page before the first
	 * entry keeps 0.
	 */
	public void onPageChanged(String activePage, int pageNum) {
		if ("CHAPTER_LIST_PAGE".equalsIgnoreCase(activePage)) {
			int i;
			for (i = 0; i < chapters.size(); i++) {
				if (pageNum < ((TocEntry)chapters.get(i)).pageIndex) {
					break;
				}
			}
			
			if (i > 0) {
				--i;
			}
			adapter.setSelectedPosition(i);
			adapter.notifyDataSetInvalidated();
		}
	}
	

	public void setChapters(List chapters) 
	{
		this.chapters = chapters;
		// The adapter is created on the first call and kept for later lists.
		if (adapter == null)
		{
			adapter = new ChapterListAdapter(this, context);
			listView.setAdapter(adapter);
		}
		if (chapters != null)
		{
			adapter.notifyDataSetChanged();
			fixListHeight(listView);
		}
	}
	
	/**
	 * Sets the list's height to the sum of each row's measured height plus one divider between
	 * each pair of rows. Example: three 40px rows with 1px dividers give 120 + 2 = 122.
	 */
	private void fixListHeight(ListView mListView) {
		ListAdapter listAdapter = mListView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, mListView);
			// A spec of 0 is UNSPECIFIED, so each row takes its own preferred size.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		int dividerHeight = mListView.getDividerHeight();

		params.height = (totalHeight + dividerHeight
				* (listAdapter.getCount() - 1));
		mListView.setLayoutParams(params);
	}

	int dpToPx(Context context, float dp)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public void setNightMode(boolean night) 
	{
		if (night)
			listView.setDivider(new ColorDrawable(0xFF494444));
		else 			
			listView.setDivider(new ColorDrawable(0xFFDADADA));
		// setDivider takes its height from the drawable, which a ColorDrawable does not supply, so
		// the height is set back to 1px afterwards.
		listView.setDividerHeight(1);
	}
	
	public void release() 
	{
		listView = null;
		adapter = null;
	}
}
