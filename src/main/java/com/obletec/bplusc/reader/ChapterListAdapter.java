/*
 * Adapts owner.chapterItems-style lists into chapter-catalog rows for
 * ChapterListLayoutForComicReader. getView picks a layout by the item type: type 3 gets a chapter
 * row with a download checkbox, and type 2 gets a title separator. Each row kind caches its child
 * views in a ChapterViewHolder. Binding reads shared state on the owner (checkedPositions,
 * selectedChapterId, blockName, insets and item style). Binding also calls owner.callback and
 * attaches owner.clickListener, so selection state and the list view stay linked.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

import java.util.ArrayList;

/**
 * 章节目录列表适配器
 * 
 */
class ChapterListAdapter extends BaseAdapter {
    /**
     * The list layout whose book fields, selection map and callback the rows read and write.
     */
    final ChapterListLayoutForComicReader owner;
    private Context context;
    private ArrayList items;
    private LayoutInflater inflater;

    /**
     * The constructor stores blockName on the owner, where binding compares it with each chapter
     * id to place the "new" marker.
     */
    public ChapterListAdapter(ChapterListLayoutForComicReader owner, Context context, ArrayList items, String blockName) {
        this.owner = owner;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.owner.blockName = blockName;
        this.items = items;
    }

    /**
     * 获取章节列表视图
     * 
     * @param position
     *            列表文章索引
     * @param convertView
     * @param parent
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // For any type other than 2 or 3, the recycled view is returned unchanged, which may be
        // null.
        View v = null;

        final ChapterListRsp_ChapterInfo chapter = (ChapterListRsp_ChapterInfo) items.get(position);

        switch (chapter.getType()) {
            case 3: // book
                v = buildChapterView(position, convertView, chapter);
                break;
            case 2: // title
                v = buildTitleView(position, convertView, chapter);
                break;
            default:
                v = convertView;
                Logger.info("ChapterListLayoutForComicReader", "chapter null");
                break;
        }
        return v;
    }

    private View buildTitleView(int position, View convertView, ChapterListRsp_ChapterInfo chapter) {

        View view = null;
        ChapterViewHolder holder = null;

        // A recycled view is reused only if its holder was built for the same row type; otherwise
        // a chapter row could be bound into a title layout that lacks its child views.
        if (convertView == null || ((ChapterViewHolder) convertView.getTag()).type != chapter.getType()) {

            view = inflater.inflate(R.layout.book_title_chapter_item, null);
            holder = new ChapterViewHolder(ChapterListAdapter.this, chapter.getType());
            holder.titleView = (TextView) view.findViewById(R.id.block_separator_comm);
            holder.internalLine = (LinearLayout) view.findViewById(R.id.interal_line);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ChapterViewHolder) convertView.getTag();
        }

        if (holder.titleView != null) {
            holder.titleView.setText(chapter.getChapterName());
        }

        if (holder.internalLine != null) {
            holder.internalLine.setBackgroundColor(0x1A000000);
        }

        return view;
    }

    /**
     * Builds or rebinds one chapter row. Its bean copies this chapter's id, name and charge mode,
     * but the word count comes from owner.chargeMode, which the last checkbox click set.
     */
    private View buildChapterView(int position, View convertView, ChapterListRsp_ChapterInfo chapter) {

        final ChapterViewHolder holder;
        View view = null;

        int maxWidth = owner.getChapterNameWidth();

        // 获取章节大小文本
        String size = ((ChapterListRsp_ChapterInfo) items.get(position)).getChargeMode();
        ChapterListRsp_ChapterInfo item = (ChapterListRsp_ChapterInfo) items.get(position);
        ChapterBean bean = new ChapterBean();
        bean.setChargeMode(item.getChargeMode());
        // 类型
        bean.setType(1);
        bean.setSelected(false);
        // 作者
        bean.setAuthorName(owner.authorName);
        // 大logo
        bean.setBigLogo(owner.bigLogo);
        // 章节id
        bean.setChapterId(item.getChapterId());
        // 章节名
        bean.setChapterName(item.getChapterName());
        // ContentType
        bean.setContentType(owner.contentType);
        if (owner.chargeMode != null && !"".equals(owner.chargeMode) && !"null".equalsIgnoreCase(owner.chargeMode)) {
            bean.setWordCount(owner.chargeMode);
        } else {
            bean.setWordCount("1");
        }
        // 内容id
        bean.setContentId(owner.contentId);
        // 书名

        bean.setBookName(owner.bookName);

        bean.setGroupName("");

        // isFree decides the downloaded look: a free row hides its checkbox and shows the status
        // text.
        boolean isChapterDownloaded = ((ChapterListRsp_ChapterInfo) items.get(position)).isFree();
        if (convertView == null || ((ChapterViewHolder) convertView.getTag()).type != chapter.getType()) {
            view = inflater.inflate(R.layout.multidownload_list_one_icon_text2_with_size, null);

            holder = new ChapterViewHolder(ChapterListAdapter.this, chapter.getType());

            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.list_one_icon_text_layout);
            holder.titleView = (TextView) view.findViewById(R.id.text);
            holder.titleView.setTextColor(ResourceManager.getColorResource(R.color.chapterlist_item_text_bg));

            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.newIconView = (ImageView) view.findViewById(R.id.icon_new);
            holder.sizeView = (TextView) view.findViewById(R.id.text_size);
            if (holder.sizeView != null) {
                holder.sizeView.setTextColor(ResourceManager.getColorResource(R.color.chapterlist_item_text_bg));
            }
            holder.downloadCheckBox = (CheckBox) view.findViewById(R.id.chapter_checkbox_download_status);
            if (holder.downloadCheckBox != null) {
                holder.downloadCheckBox.setBackgroundDrawable(ResourceManager
                        .getDrawable(R.drawable.multidownload_checkbox_style));

            }
            holder.downloadStatusView = (TextView) view.findViewById(R.id.chpater_text_download_status);
            if (holder.downloadStatusView != null) {
                holder.downloadStatusView.setTextColor(ResourceManager.getColorResource(R.color.chapterlist_item_text_bg));
            }
            holder.internalLine = (LinearLayout) view.findViewById(R.id.chapterlist_interal_line);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChapterViewHolder) convertView.getTag();
        }

        try {
            String chapterId = ((ChapterListRsp_ChapterInfo) items.get(position)).getChapterId();

            if (null != holder.downloadCheckBox) {
                // The checked state is reset on every bind from checkedPositions, so a recycled
                // view does not keep another row's tick.
                holder.downloadCheckBox.setChecked(owner.checkedPositions.get(position));
                holder.downloadCheckBox.setBackgroundDrawable(ResourceManager
                        .getDrawable(R.drawable.multidownload_checkbox_style));
            }

            updateDownloadStatus(view, holder, isChapterDownloaded);

            if (holder.sizeView != null) {
                holder.sizeView.setText(" " + size);
            }

            String titleName = ((ChapterListRsp_ChapterInfo) items.get(position)).getChapterName();
            if (titleName.indexOf("\ue003") > 0) {
                titleName = titleName.replaceAll("\ue003", "  ");
            }
            titleName = titleName.replaceAll("\ue003", "  "); // 占位符替换为两个空格
            
            // Cleans and formats the title, then replaces four HTML entities with a single space
            // each.
            titleName = StringUtils.formatText(StringUtils.cleanText(titleName));
            titleName = titleName.replaceAll("&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ")
                    .replaceAll("&rdquo;", " ");
            holder.titleView.setMaxWidth(maxWidth);
            holder.titleView.setText(titleName);

            String currentChapterId = chapterId;
            holder.titleView.setTextColor(ResourceManager.getColorResource(R.color.booklist_title_unclick_color));
            // The currently selected chapter is drawn in the item style's textColor; the ids are
            // compared ignoring case.
            if (null != this.owner.selectedChapterId) {
                if (this.owner.selectedChapterId.equalsIgnoreCase(currentChapterId)) {
                    holder.titleView.setTextColor(context.getResources().getColor(
                            (Integer) this.owner.getItemStyle().get("textColor")));
                }
            }
            if (null != holder.internalLine) {
                holder.internalLine.setBackgroundColor(0x1A000000);
            }

            if (holder.itemLayout != null) {
                holder.itemLayout.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.boolist_list_item_bg));
            }

            // Each bind of a free row removes its bean from the download selection through the
            // callback.
            if (((ChapterListRsp_ChapterInfo) items.get(position)).isFree()) {
                owner.callback.onModelRemoved(bean);
            }
            // A word count of 0 shows the free icon. Otherwise the icon is hidden and its width
            // goes to the title: for a width of 300, a leftInset of 20 and a rightInset of 30, a
            // newest chapter with a non-zero count gets 300 + 20 − 30 = 290.
            if (((ChapterListRsp_ChapterInfo) items.get(position)).getWordCount() == 0) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setBackgroundResource((Integer) this.owner.getItemStyle().get("freeIcon"));
            } else {
                holder.iconView.setVisibility(View.GONE);
                // 免费标记
                maxWidth += this.owner.leftInset;
            }
            if (null != holder.newIconView) {
                // 最新标识
                if (null != this.owner.blockName) {
                    // The row whose chapter id equals blockName gets the "new" icon, which takes
                    // rightInset from the title width.
                    if (this.owner.blockName.equalsIgnoreCase(chapterId)) {
                        holder.newIconView.setImageResource(R.drawable.cmcc_reader_icon_new);
                        holder.newIconView.setVisibility(View.VISIBLE);
                        maxWidth -= this.owner.rightInset;
                    } else {
                        holder.newIconView.setVisibility(View.GONE);
                    }
                } else {
                    holder.newIconView.setVisibility(View.GONE);
                }
            }
            holder.titleView.setMaxWidth(maxWidth);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The listener is attached again and the position tag is rewritten on every bind, because
        // ChapterCheckListener reads the row index from this tag.
        holder.downloadCheckBox.setOnClickListener(this.owner.clickListener);
        holder.downloadCheckBox.setTag(position);

        // The status view carries the chapter id as its tag.
        holder.downloadStatusView.setTag(((ChapterListRsp_ChapterInfo) items.get(position)).getChapterId());
        return view;
    }

    /**
     * Shows either the checkbox or the status text. An unfocusable checkbox lets row taps still
     * reach the list's OnItemClickListener.
     */
    private void updateDownloadStatus(View view, ChapterViewHolder holder, boolean isChapterDownloaded) {
        if (isChapterDownloaded) {
            holder.downloadCheckBox.setVisibility(View.GONE);
            holder.downloadStatusView.setVisibility(View.VISIBLE);
        } else {
            holder.downloadCheckBox.setVisibility(View.VISIBLE);
            holder.downloadStatusView.setVisibility(View.GONE);
            holder.downloadCheckBox.setFocusable(false);
        }
    }

    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The item id is the position itself, which ChapterItemClickListener relies on.
        return position;
    }
}
