/*
 * Adapts the block's chapters list to list rows and reuses rows through a ChapterViewHolder stored
 * as each row's tag. Each row shows the chapter title in the block's text colour. The chapter that
 * matches the block's selected entry switches to a colour taken from the colour map. An empty
 * title on the block's first page is replaced by a first-page label.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.zensario.client.R;

public class ChapterListAdapter extends BaseAdapter {

    /**
     * Source of the chapters list, colours, context and current selection, all read again on every
     * getView call.
     */
    final LocalBookChapterListBlock block;

    private LayoutInflater inflater;

    public ChapterListAdapter(LocalBookChapterListBlock block, Context context) {
        this.block = block;
        // The inflater comes from the block's context; the context parameter is not used.
        inflater = LayoutInflater.from(block.context);
    }

    @Override
    public int getCount() {
        return block.chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return block.chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift whenever the chapters list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder;
        // A new row looks up its views once and caches them in the holder; the time view is hidden
        // because these rows show only titles.
        if (convertView == null) {
            if (0 == 0)
                holder = new ChapterViewHolder(block);
            else
                holder = null;
            convertView = inflater.inflate(R.layout.bookmark_list_one_item, null);
            holder.textView = ((TextView) convertView.findViewById(R.id.text));
            holder.timeView = ((TextView) convertView.findViewById(R.id.addtime));
            holder.timeView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }
        // Items are cast to TocEntry, so the chapters list must hold only TocEntry objects.
        TocEntry chapter = (TocEntry) block.chapters.get(position);
        String title = chapter.title;
        String containsStr = chapter.href;
        long startPos = chapter.chapterOffset;
        // Resetting the colour first matters for reused rows, which may still carry the highlight
        // of an earlier chapter.
        holder.textView.setTextColor(block.textColor);
        // Entries with a non-empty href are matched by href alone; entries without one fall back
        // to comparing chapterOffset with the selected entry's offset.
        if (block.selected != null)
            if ((containsStr != null) && (containsStr.length() > 0)) {
                // The highlight colour is the resource id stored under "textColor" in the block's
                // colour map, resolved through the context's resources.
                if (containsStr.equals(block.selected.href))
                    holder.textView.setTextColor(block.context.getResources().getColor(((Integer) block.buildColorMap().get("textColor")).intValue()));
            } else if (startPos == block.selected.chapterOffset) {
                holder.textView.setTextColor(block.context.getResources().getColor(((Integer) block.buildColorMap().get("textColor")).intValue()));
            }
        // Only a null or empty title on the first page is replaced; elsewhere an empty title is
        // shown as it is.
        if ((block.onFirstPage) && ((title == null) || (title.length() == 0)))
            title = block.context.getString(R.string.chapter_first_page);
        holder.textView.setText(title);
        return convertView;
    }
}
