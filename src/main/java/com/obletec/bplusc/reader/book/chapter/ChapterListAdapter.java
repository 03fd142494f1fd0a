/*
 * Feeds the chapter ListView one row per ReaderEntry in owner.items, choosing a layout by the
 * entry's type. Each bind method reuses the recycled convertView only when its ChapterItemHolder
 * tag has the same type. Otherwise it inflates a new layout and caches the child views in a fresh
 * holder. Rows then get day or night divider colors from PreferenceStore and the owner's text
 * colors. getView attaches owner.itemClickListener to each returned row, and that listener reads
 * the holder back from the tag.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.reader.ReaderEntry;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class ChapterListAdapter extends BaseAdapter{
	final ChapterListLayout owner;

	ChapterListAdapter(ChapterListLayout chapterListLayout) {
		owner = chapterListLayout;
	}

	@Override
	public int getCount() {
		// The count and items are read live from owner.items with no copy, so the owner must call
		// notifyDataSetChanged after changing that list.
		return owner.items.size();
	}

	@Override
	public Object getItem(int pos) {
		return owner.items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Item ids are the positions themselves, so an id stays meaningful only while the items
		// keep their order.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// For an unknown type, view keeps convertView, so the recycled row, or null, comes back
		// unchanged and the case is only logged.
		View view = convertView;
		ReaderEntry item = owner.items.get(pos);

		switch (item.getType()) {
		case 0:
			view = bindTitleItem(pos, convertView, item);
			break;
		case 1:
			view = bindLatestChapterItem(pos, convertView, item);
			break;
		case 2:
			view = bindSeparatorItem(pos, convertView, item);
			break;
		case 3:
			view = bindChapterItem(pos, convertView, item);
			break;
		case 4:
		case 5:
			view = bindMoreChapterItem(pos, convertView, item);
			break;
		default:
			Logger.debug("", "zxc chapter null");
			break;
		}

		// The listener is set on every bind, reused rows included.
		if (view != null) {
			view.setOnClickListener(owner.itemClickListener);
		}

		return view;
	}

	private View bindTitleItem(int pos, View convertView, ReaderEntry item) {
		View view = null;
		ChapterItemHolder holder = null;
		// Recycling assumes every convertView carries a ChapterItemHolder tag, which each bind
		// method sets when it inflates. The type check stops one kind of holder being reused for
		// another: a title holder, for example, has no timeView for a latest-chapter row.
		if (convertView != null
				&& ((ChapterItemHolder) convertView.getTag()).type == item
				.getType()) {
			view = convertView;
			holder = (ChapterItemHolder) convertView.getTag();
		} else {
			// Title and separator rows share this layout and the same holder fields; they differ
			// only in the type recorded on the holder.
			view = owner.inflater.inflate(R.layout.book_title_chapter_item, null);
			holder = new ChapterItemHolder(item.getType());
			holder.textView = (TextView) view
			.findViewById(R.id.block_separator_comm);
			holder.lineView = view
			.findViewById(R.id.interal_line);
			view.setTag(holder);
		}
		// The divider color is reapplied on every bind, reused or not, so a theme change shows
		// once rows are rebound.
		if (PreferenceStore.isNightTheme()) {
			holder.lineView.setBackgroundColor(owner.host.getResources().getColor(
					R.color.chapterlist_line_night_color));
		} else {
			holder.lineView.setBackgroundColor(owner.host.getResources().getColor(
					R.color.chapterlist_line_day_color));
		}
		holder.bind(item);
		if (holder.textView != null) {
			holder.textView.setText(item.getValue());
		}
		return view;
	}

	private View bindSeparatorItem(int pos, View convertView, ReaderEntry item) {

		View view = null;
		ChapterItemHolder holder = null;
		if (convertView != null
				&& ((ChapterItemHolder) convertView.getTag()).type == item
				.getType()) {
			view = convertView;
			holder = (ChapterItemHolder) convertView.getTag();
		} else {
			view = owner.inflater.inflate(R.layout.book_title_chapter_item, null);
			holder = new ChapterItemHolder(item.getType());
			holder.textView = (TextView) view
			.findViewById(R.id.block_separator_comm);
			holder.lineView = view
			.findViewById(R.id.interal_line);
			view.setTag(holder);
		}
		if (PreferenceStore.isNightTheme()) {
			holder.lineView.setBackgroundColor(owner.host.getResources().getColor(
					R.color.chapterlist_line_night_color));
		} else {
			holder.lineView.setBackgroundColor(owner.host.getResources().getColor(
					R.color.chapterlist_line_day_color));
		}
		holder.bind(item);
		if (holder.textView != null) {
			holder.textView.setText(item.getValue());
		}

		return view;
	}

	private View bindMoreChapterItem(int pos, View convertView, ReaderEntry item) {
		View view = null;
		ChapterItemHolder holder = null;
		if (convertView != null
				&& ((ChapterItemHolder) convertView.getTag()).type == item
				.getType()) {
			view = convertView;
			holder = (ChapterItemHolder) convertView.getTag();
		} else {
			// Both more-chapter types, 4 and 5, use this layout, and their text also takes
			// owner.textColor.
			view = owner.inflater.inflate(
					R.layout.chapterlistview_more_chapter_block, null);
			holder = new ChapterItemHolder(item.getType());
			holder.textView = (TextView) view
			.findViewById(R.id.more_chapter_text);
			holder.lineView = (TextView) view
			.findViewById(R.id.chapterlist_interal_line);
			view.setTag(holder);
		}
		if (PreferenceStore.isNightTheme()) {
			holder.lineView.setBackgroundColor(owner.host.getResources().getColor(
					R.color.chapterlist_line_night_color));
		} else {
			holder.lineView.setBackgroundColor(owner.host.getResources().getColor(
					R.color.chapterlist_line_day_color));
		}
		holder.bind(item);
		if (holder.textView != null) {
			holder.textView.setText(item.getValue());
			holder.textView.setTextColor(owner.textColor);
		}
		return view;
	}

	private View bindLatestChapterItem(int pos, View convertView,
			ReaderEntry item) {
		View view = null;
		ChapterItemHolder holder = null;
		// Type-1 entries must be ChapterListRsp_LastestChapter instances, or this cast throws.
		ChapterListRsp_LastestChapter lastItem = (ChapterListRsp_LastestChapter) item;

		int type = item.getType();
		if (convertView != null
				&& ((ChapterItemHolder) convertView.getTag()).type == type) {
			view = convertView;
			holder = (ChapterItemHolder) convertView.getTag();
		} else {
			view = owner.inflater.inflate(R.layout.book_lastest_chapter_ite, null);
			holder = new ChapterItemHolder(item.getType());
			holder.textView = (TextView) view
			.findViewById(R.id.text);
			holder.timeView = (TextView) view
			.findViewById(R.id.updatetime);
			holder.newIcon = (ImageView) view
			.findViewById(R.id.icon);
			view.setTag(holder);
		}

		// With a prefix, the text joins prefix, two spaces and the name: prefix "A" and name "B"
		// show as "A  B".
		if(null==lastItem.prefix){
			holder.textView.setText(lastItem.chapterName);
		}else{
			holder.textView.setText(lastItem.prefix + "  "+ lastItem.chapterName);
		}
		// The time line is a fixed label followed by updateTime, or a separate fixed text when
		// updateTime is null.
		if (lastItem.updateTime != null)
		{
			holder.timeView.setText("\u66f4\u65b0\u65f6\u95f4\uff1a"
					+ lastItem.updateTime);
		}
		else
		{
			holder.timeView.setText("\u7f3a\u7701\u66f4\u65b0\u65f6\u95f4");
		}
		holder.bind(item);

		holder.newIcon.setImageResource(R.drawable.cmcc_reader_icon_new);
		holder.timeView.setTextColor(owner.textColor);
		holder.textView.setTextColor(owner.textColor);

		return view;
	}

	private View bindChapterItem(int pos, View convertView, ReaderEntry item) {
		View view = null;
		ChapterItemHolder holder = null;

		int type = item.getType();
		if (convertView != null
				&& ((ChapterItemHolder) convertView.getTag()).type == type) {
			view = convertView;
			holder = (ChapterItemHolder) convertView.getTag();
		} else {
			view = owner.inflater.inflate(R.layout.book_chapter_list_item, null);
			holder = new ChapterItemHolder(item.getType());
			holder.textView = (TextView) view
			.findViewById(R.id.book_chapter_list_item_text);
			holder.iconView = (ImageView) view
			.findViewById(R.id.book_chapter_list_item_icon);
			holder.lineView = view
			.findViewById(R.id.book_chapter_list_item_line);
			view.setTag(holder);
		}

		if (holder.textView != null) {
			holder.textView.setText(item.getValue());
			// The current chapter is matched against the label ignoring case. Color is set in both
			// branches, so a reused row never keeps an old highlight.
			if (owner.currentChapterId != null
					&& owner.currentChapterId
					.equalsIgnoreCase(item.getLabel())) {
				holder.textView.setTextColor(owner.highlightColor);
			} else {
				holder.textView.setTextColor(owner.textColor);
			}
		}
		holder.bind(item);

		// Type-3 entries must be ChapterListRsp_ChapterInfo instances for the word-count check
		// below.
		ChapterListRsp_ChapterInfo itemChapter = (ChapterListRsp_ChapterInfo) item;
		boolean isNightMode = PreferenceStore.isNightTheme();
		if (isNightMode)
		{
			holder.lineView.setBackgroundColor(owner.host.getResources().getColor(
					R.color.chapterlist_line_night_color));
		}
		else
		{
			holder.lineView.setBackgroundColor(owner.host.getResources().getColor(
					R.color.chapterlist_line_day_color));
		}

		// Only a word count of exactly 0 shows the free icon, in its day or night variant. Any
		// other count hides it with GONE, so it takes no space in the row.
		if (itemChapter.getWordCount() == 0) {
			holder.iconView.setVisibility(View.VISIBLE);
			if (isNightMode) {
				holder.iconView
				.setBackgroundResource(R.drawable.cmcc_reader_icon_free_night);
			} else {
				holder.iconView
				.setBackgroundResource(R.drawable.cmcc_reader_icon_free);
			}
		} else {
			holder.iconView.setVisibility(View.GONE);
		}
		return view;
	}

}
