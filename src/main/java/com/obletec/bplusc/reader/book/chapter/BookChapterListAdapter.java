/*
 * Backs the chapter list view with the owner page's items, choosing a row layout from each
 * ReaderEntry's type. Types 0 and 2 share the separator layout, type 1 is the latest-chapter row,
 * type 3 a regular chapter row, and types 4 and 5 a "more" row. Each builder reuses convertView
 * only when the ChapterItemHolder in its tag was made for the same type; otherwise it inflates a
 * fresh layout and tags it with a new holder. Every returned row gets the owner's item click
 * listener, which reads that holder back to act on the bound entry.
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

class BookChapterListAdapter extends BaseAdapter {

    BookChapterListAdapter(BookChapterListPage owner) {
        this.owner = owner;
    }

    final BookChapterListPage owner;

    @Override
    public int getCount() {
        return owner.items.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For an unknown type ret keeps convertView, which may be null, and the case is only
        // logged.
        View ret = convertView;

        ReaderEntry item = owner.items.get(position);

        switch (item.getType()) {
        case 0:
            ret = getTitleItemView(position, convertView, item);
            break;
        case 1:
            ret = getLatestChapterView(position, convertView, item);
            break;
        case 2:
            ret = getChapterItemView(position, convertView, item);
            break;
        case 3:
            ret = getChapterInfoView(position, convertView, item);
            break;
        case 4:
        case 5:
            ret = getMoreChapterView(position, convertView, item);
            break;
        default:
            Logger.info("", "zxc chapter null");
            break;
        }

        // The listener is attached on every bind; it depends on the holder tag set by the
        // builders.
        if (ret != null) {
            ret.setOnClickListener(owner.itemClickListener);
        }
        return ret;
    }

    private View getTitleItemView(int position, View convertView,
            ReaderEntry item) {
        View ret = convertView;
        ChapterItemHolder holder;

        // A recycled row whose holder was built for another type is discarded because that holder
        // lacks this type's views; the cast relies on every row from this adapter carrying a
        // ChapterItemHolder tag.
        if (ret == null
                || ((ChapterItemHolder) ret.getTag()).type != item.getType()) {
            ret = owner.inflater.inflate(R.layout.book_title_chapter_item, null);

            // create holder
            holder = new ChapterItemHolder(item.getType());
            holder.textView = (TextView) ret
                    .findViewById(R.id.block_separator_comm);
            ret.setTag(holder);
        } else {
            holder = (ChapterItemHolder) ret.getTag();
        }

        // bind entry
        holder.bindEntry(item);

        // The null check covers a layout that does not contain the expected text view.
        if (holder.textView != null) {
            holder.textView.setText(item.getValue());
        }

        return ret;
    }

    /**
     * Same layout and binding as the title builder, but the holder records type 2, so title and
     * chapter-item rows are never recycled into each other.
     */
    private View getChapterItemView(int position, View convertView,
            ReaderEntry item) {
        View ret = convertView;
        ChapterItemHolder holder;

        if (ret == null
                || ((ChapterItemHolder) ret.getTag()).type != item.getType()) {
            ret = owner.inflater.inflate(R.layout.book_title_chapter_item, null);

            // create holder
            holder = new ChapterItemHolder(item.getType());
            holder.textView = (TextView) ret
                    .findViewById(R.id.block_separator_comm);
            ret.setTag(holder);
        } else {
            holder = (ChapterItemHolder) ret.getTag();
        }

        // bind entry
        holder.bindEntry(item);

        if (holder.textView != null) {
            holder.textView.setText(item.getValue());
        }

        return ret;
    }

    /**
     * Types 4 and 5 share this layout, but the holder keeps the exact type, so a type-4 row is not
     * reused for type 5; the text colour follows owner.textColor.
     */
    private View getMoreChapterView(int position, View convertView,
            ReaderEntry item) {

        View ret = convertView;
        ChapterItemHolder holder;

        if (ret == null
                || ((ChapterItemHolder) ret.getTag()).type != item.getType()) {
            ret = owner.inflater.inflate(
                    R.layout.chapterlistview_more_chapter_block, null);

            // create holder
            holder = new ChapterItemHolder(item.getType());
            holder.textView = (TextView) ret
                    .findViewById(R.id.more_chapter_text);
            ret.setTag(holder);
        } else {
            holder = (ChapterItemHolder) ret.getTag();
        }

        // bind entry
        holder.bindEntry(item);

        if (holder.textView != null) {
            holder.textView.setText(item.getValue());
            holder.textView.setTextColor(owner.textColor);
        }

        return ret;
    }

    private View getLatestChapterView(int position, View convertView,
            ReaderEntry item) {
        View ret = convertView;
        // The cast requires type-1 entries to be ChapterListRsp_LastestChapter.
        ChapterListRsp_LastestChapter lastestChapter = (ChapterListRsp_LastestChapter) item;
        int type = item.getType();
        ChapterItemHolder holder;

        if (ret == null || ((ChapterItemHolder) ret.getTag()).type != type) {

            ret = owner.inflater.inflate(R.layout.book_lastest_chapter_ite, null);

            // create holder
            holder = new ChapterItemHolder(item.getType());
            // Only holders built here set timeView and newIcon, and the type check keeps them
            // reused for type 1 rows alone.
            holder.textView = (TextView) ret.findViewById(R.id.text);
            holder.timeView = (TextView) ret.findViewById(R.id.updatetime);
            holder.newIcon = (ImageView) ret.findViewById(R.id.icon);

            ret.setTag(holder);
        } else {
            holder = (ChapterItemHolder) ret.getTag();
        }

          // With a volume name the row reads the volume, two spaces, then the chapter, for example
          // "Vol 2  Ch 10".
          if (lastestChapter.volumeName == null) {
              holder.textView.setText(lastestChapter.chapterName);
          } else {
              holder.textView.setText(lastestChapter.volumeName + "  " + lastestChapter.chapterName);
          }

        // The update time gets a fixed label prefix; a null time shows a default text instead.
        if (lastestChapter.updateTime != null) {
            holder.timeView.setText("更新时间："+lastestChapter.updateTime);
        } else {
            holder.timeView.setText("缺省更新时间");
        }

        // bind entry
        holder.bindEntry(item);

        // Colours are reapplied on each bind so a recycled row picks up the current
        // owner.textColor.
        holder.newIcon.setImageResource(R.drawable.cmcc_reader_icon_new);
        holder.timeView.setTextColor(owner.textColor);
        holder.textView.setTextColor(owner.textColor);

        return ret;
    }

    private View getChapterInfoView(int position, View convertView,
            ReaderEntry item) {

        int type = item.getType();
        View ret = convertView;
        ChapterItemHolder holder;

        if (ret == null || ((ChapterItemHolder) ret.getTag()).type != type) {
            ret = owner.inflater.inflate(R.layout.book_chapter_list_item, null);

            // create holder
            holder = new ChapterItemHolder(item.getType());
            holder.textView = (TextView) ret
                    .findViewById(R.id.book_chapter_list_item_text);
            holder.iconView = (ImageView) ret
                    .findViewById(R.id.book_chapter_list_item_icon);
            ret.setTag(holder);
        } else {
            holder = (ChapterItemHolder) ret.getTag();
        }

        // The row whose label matches owner.currentChapterId, ignoring case, gets highlightColor;
        // both branches set a colour so a recycled row drops an old highlight.
        if (holder.textView != null) {
            holder.textView.setText(item.getValue());
            if (owner.currentChapterId != null
                    && owner.currentChapterId.equalsIgnoreCase(item.getLabel())) {
                holder.textView.setTextColor(owner.highlightColor);
            } else {
                holder.textView.setTextColor(owner.textColor);
            }
        }

        // bind entry
        holder.bindEntry(item);
        // A word count of 0 shows the free icon in its night or day variant; any other count hides
        // it with GONE, which a recycled row needs.
        if (((ChapterListRsp_ChapterInfo) item).getWordCount() == 0) {
            holder.iconView.setVisibility(View.VISIBLE);

            if (PreferenceStore.isNightTheme()) {
                holder.iconView
                        .setBackgroundResource(R.drawable.cmcc_reader_icon_free_night);
            } else {
                holder.iconView
                        .setBackgroundResource(R.drawable.cmcc_reader_icon_free);
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        return ret;
    }

}
