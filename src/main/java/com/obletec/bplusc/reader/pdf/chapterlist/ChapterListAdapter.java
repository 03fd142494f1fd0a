/*
 * Feeds a list view from the block's chapters list, one row per TocEntry. Inflated rows are reused
 * through a ChapterItemHolder kept in each row's tag. Bookmark entries show their save time and
 * page number, while chapter entries show their title. The row at the position last passed to
 * setSelectedPosition gets the highlight colour.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.zensario.client.R;

public class ChapterListAdapter extends BaseAdapter {
    final LocalBookChapterListBlock block;
    private LayoutInflater inflater;
    /**
     * The value -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public ChapterListAdapter(LocalBookChapterListBlock localBookChapterListBlock,
            Context context) {
        block = localBookChapterListBlock;
        inflater = LayoutInflater.from(block.context);
    }

    @Override
    public int getCount() {
        // The count and the items are read live from block.chapters, so the adapter must be
        // notified after that list changes.
        return block.chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return block.chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterItemHolder holder;
        // A row is built only once per recycled view and later calls reuse the holder stored in
        // its tag, so each view property set below must be set again on every call.
        if (convertView == null) {
            holder = new ChapterItemHolder(block);
            convertView = inflater.inflate(R.layout.bookmark_list_one_item, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.text);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.addtime);
            // INVISIBLE keeps the space of the time view, so chapter rows and bookmark rows keep
            // the same layout.
            holder.timeView.setVisibility(View.INVISIBLE);
            // Adds 16 dp of horizontal padding, converted to pixels by the block.
            int padding = block.dpToPx(block.context, 16.0F);
            convertView.setPadding(padding, 0, padding, 0);
            convertView.setTag(holder);
        } else {
            holder = (ChapterItemHolder) convertView.getTag();
        }
        TocEntry entry = (TocEntry) block.chapters.get(position);

        String title = entry.title;
        // 标识是否为选中章节
        String id = entry.state;
        // pageIndex is zero-based, so a pageIndex of 4 is shown as page 5.
        int pageNumer = entry.pageIndex + 1;
        long time = entry.time;
        // 书签条目显示添加时间和页码，章节条目显示标题
        if ("bookmark".equals(title)) {
            holder.timeView.setVisibility(View.VISIBLE);
            // The kk pattern prints the hour as 1 to 24.
            String timeText = (String) DateFormat.format("yyyy-MM-dd kk:mm", time);
            holder.timeView.setText(timeText);
            holder.titleView.setText(block.context.getResources().getString(R.string.about) + pageNumer + block.context.getResources().getString(R.string.page));
        } else {
            holder.timeView.setVisibility(View.INVISIBLE);
            holder.titleView.setText(title);
        }
        if (id != null && "selected".equals(id)) {
            holder.titleView.setTextColor(block.context.getResources().getColor(
                    R.color.booklist_title_click_color));
        } else {
            holder.titleView.setTextColor(block.context.getResources().getColor(
                    R.color.booklist_title_unclick_color));
        }
        // This check runs after the state-based one, so the colour finally shown depends only on
        // selectedPosition. Rows that are not selected also get their background set back to
        // transparent.
        if (position == selectedPosition) {
            holder.titleView.setTextColor(block.context.getResources().getColor(
                    R.color.booklist_title_click_color));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            holder.titleView.setTextColor(block.context.getResources().getColor(
                    R.color.booklist_title_unclick_color));
        }
        return convertView;
    }

    /**
     * Only stores the index; a row shows the change on its next getView call.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
