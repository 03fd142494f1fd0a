/*
 * Wraps a ListView of table-of-contents entries. It keeps the shown list, the selected entry and
 * the text color that ChapterListAdapter reads when drawing rows. setChapters and setSelected
 * attach the adapter and scroll to the selection. Item clicks go through ChapterItemClickListener,
 * and buildColorMap supplies a night or day color resource.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.zensario.client.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalBookChapterListBlock extends RelativeLayout {
	private ListView listView;
	private LayoutInflater inflater;
	Context context;
	List chapters;
	/**
	 * The entry highlighted by the adapter; setSelected compares it by reference.
	 */
	TocEntry selected;
	int textColor;
	private ChapterListAdapter adapter;
	protected final String logTag = "LocalBookChapterListBlock";
	/**
	 * Set by LocalBookChapterList before each setChapters call; true on page 1.
	 */
	public boolean onFirstPage;
	ChapterBlockListener listener;

	public LocalBookChapterListBlock(Context context) {
		this(context, null);
	}

	public LocalBookChapterListBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initList();
	}

	public void setListener(ChapterBlockListener listener) {
		this.listener = listener;
	}

	private void initList() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.readlocal_chapterlist_block, this);
		listView = (ListView) findViewById(R.id.localbook_chapterlist_block_list);
		listView.setDivider(context.getResources().getDrawable(
				R.drawable.content_background_devider));
		listView.setDividerHeight(1);
		listView.setSelector(context.getResources().getDrawable(
				R.drawable.blocklist_item_bg));
		listView.setFocusable(true);
		listView.setOnItemClickListener(itemClickListener);
	}

	public void setChapters(List newChapters) {
		// Stores the caller's list itself, not a copy. The adapter is created once and reused.
		chapters = newChapters;
		if (adapter == null) {
			adapter = new ChapterListAdapter(this, context);
		}
		if (newChapters != null) {
			listView.setAdapter(adapter);
			try {
				// A selected entry that is absent gives index -1. Exceptions here are printed and
				// then ignored.
				int index = chapters.indexOf(selected);
				listView.setSelection(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setSelected(TocEntry chapter) {
		// The comparison is by reference, so an equal but distinct entry still counts as a change.
		// If chapters is null, indexOf throws and the exception is caught below.
		if (selected != chapter) {
			selected = chapter;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			try {
				int index = chapters.indexOf(chapter);
				listView.setSelection(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void clearChapters() {
		chapters = null;
		// Detaching the adapter empties the list view.
		listView.setAdapter(null);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * click event when user click list item of LocalBookChapterListBlock.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);

	/**
	 * create color map.
	 */
	final Map buildColorMap() {
		// The values are color resource ids, not resolved colors.
		Map map = new HashMap();
		boolean night = PreferenceStore.isNightTheme();
		if (night) {
			map.put("textColor", R.color.booklist_title_click_night_color);
		} else {
			map.put("textColor", R.color.booklist_title_click_color);
		}
		return map;
	}
}
