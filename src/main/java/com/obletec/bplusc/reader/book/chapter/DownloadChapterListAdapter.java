/*
 * List adapter over a mixed list of ReaderEntry rows, used for a chapter list with per-chapter
 * download controls. getView dispatches on each entry's type to a binder that reuses convertView
 * only when its ViewHolder tag has the same type, and otherwise inflates a new row. Types 0, 1 and
 * 4 are drawn only in mode "1"; types 2 and 3 are drawn in every mode. Chapter rows read layout
 * widths, style, selection, check states and pay settings from the shared ChapterListLayoutCommon.
 * They register free chapters with its download manager as DownloadModel entries.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.reader.ReaderEntry;
import com.obletec.bplusc.reader.DownloadModel;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

import java.util.ArrayList;

class DownloadChapterListAdapter extends BaseAdapter
{
    private Context context = null;
    private LayoutInflater inflater;
    /**
     * Raw list of ReaderEntry objects. Type 3 entries are cast to ChapterListRsp_ChapterInfo and
     * type 1 entries to ChapterListRsp_LastestChapter when bound.
     */
    private ArrayList chapters;
    
    /**
     * Writes latestChapterId into the shared common object, and keeps the given list by reference
     * rather than copying it.
     */
    public DownloadChapterListAdapter(ChapterListLayoutCommon common, Context context, ArrayList data, String latestChapterId) 
    {
        this.common = common;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        common.latestChapterId = latestChapterId;
        this.chapters = data;
    }
    
    @Override
    public int getCount() 
    {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) 
    {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        // The item id is simply the position.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        final ReaderEntry chapter = (ReaderEntry)chapters.get(position);
        // For types 0, 1 and 4 outside mode "1", and for unknown types, the passed convertView is
        // returned as is.
        switch(chapter.getType())
        {
        case 0:
            if(common.mode.equalsIgnoreCase("1"))
            {
                convertView = this.bindTitleChapter(position, convertView, chapter);
            }
            break;
        case 1://最近更新章节
            if(common.mode.equalsIgnoreCase("1")) {
                convertView = this.bindLastestChapter(position, convertView, chapter);
            }
            break;
        case 2:
            convertView = this.bindTitleChapterWithLine(position, convertView, chapter);
            break;
        case 3:
            convertView = bindChapterItem(position, convertView, chapter);
            break;
        case 4:
            if(common.mode.equalsIgnoreCase("1")) {
                convertView = bindMoreChapter(position, convertView, chapter);
            }
            break;
        
            default:
                Logger.info("", "zxc chapter null");
                break;
        }
        return convertView;
    }

    /**
     * 阅读区章节对象
     */
    private View bindChapterItem(final int position, View convertView, final ReaderEntry chapter)
    {
        // intval starts at the base width and is adjusted by the icons below; the title's maximum
        // width is derived from it at the end.
        ViewHolder holder = null;
        int intval = common.getBaseWidth();
        

        String strVal = ((ChapterListRsp_ChapterInfo)chapters.get(position)).getChargeMode();
        final ChapterListRsp_ChapterInfo readerChapter = (ChapterListRsp_ChapterInfo) chapters.get(position);
      //置入管理里
        DownloadModel model = new DownloadModel();
        model.setChargeMode(readerChapter.getChargeMode());
        model.setDownloadType(1);
        model.setSelected(false);
        model.setBookId(this.common.bookId);
        model.setBookName(this.common.bookName);
        model.setChapterId(readerChapter.getChapterId());
        model.setChapterName(readerChapter.getChapterName());
        model.setPayType(this.common.mode);
        // The chapter source is common.payType unless it is null, empty or the text "null", in
        // which case "1" is used.
        if (common.payType != null && !"".equals(common.payType) && !"null".equalsIgnoreCase(common.payType)) {
            model.setChapterSource(common.payType);
        }
        else
        {
            model.setChapterSource("1");
        }
        model.setContentType(this.common.contentType);
        
        model.setChapterIndex(this.common.chapterSource);
        model.setExtra("");
        boolean isfree = ((ChapterListRsp_ChapterInfo)chapters.get(position)).isFree();
            
        // A recycled row is reused only when its holder was made for the same entry type; every
        // convertView is expected to carry a ViewHolder tag.
        if(convertView != null &&((ViewHolder) convertView.getTag()).type==chapter.getType())
        {
            holder = (ViewHolder) convertView.getTag();
        }
        else
        {
            // Modes "2" and "5" with a known charge mode use the multi-download layout with size
            // text, checkbox and status views; all other cases use the plain icon-and-text row.
            if((this.common.mode != null) && (strVal != null) 
                    && (this.common.mode.equalsIgnoreCase("2")
                    || this.common.mode.equalsIgnoreCase("5")))
            {
                convertView = inflater.inflate(
                        R.layout.multidownload_list_one_icon_text2_with_size, null);
            }
            else
            {
                convertView = (LinearLayout) inflater.inflate(R.layout.list_one_icon_text2, null);
            }
            holder = new ViewHolder(this, chapter.getType());
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.list_one_icon_text_layout);
            holder.title = (TextView) convertView.findViewById(R.id.text);
            holder.title.setTextColor(ResourceManager.getColorResource(R.color.chapterlist_item_text_bg));
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.icon_new);
            
            holder.textSize = (TextView) convertView.findViewById(R.id.text_size);
            if (holder.textSize != null)
            {
                holder.textSize.setTextColor(ResourceManager.getColorResource(R.color.chapterlist_item_text_bg));
            }
            
            holder.checkBox  = (CheckBox) convertView.findViewById(R.id.chapter_checkbox_download_status);
            if (null != holder.checkBox)
            {
                holder.checkBox.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.multidownload_checkbox_style));
            }
            holder.downloadStatus = (TextView) convertView.findViewById(R.id.chpater_text_download_status);
            if (null != holder.downloadStatus)
            {
                holder.downloadStatus.setTextColor(ResourceManager.getColorResource(R.color.chapterlist_item_text_bg));
            }
            holder.internalLine = (LinearLayout) convertView.findViewById(R.id.chapterlist_interal_line);
            
            convertView.setTag(holder);
        }
        
        // 对章节name进行处理
        try
        {
            // This first cleaned name is overwritten further down, where the title is set again
            // from the second pass.
            String tempChapterName = ((ChapterListRsp_ChapterInfo)chapters.get(position)).getChapterName();
            String tempChapterId = ((ChapterListRsp_ChapterInfo)chapters.get(position)).getChapterId();
            tempChapterName = tempChapterName.replace("\ue003", "");
            tempChapterName = StringUtils.normalizeText(tempChapterName);
            tempChapterName = StringUtils.cleanText(tempChapterName);
            tempChapterName = tempChapterName.replaceAll("&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ").replaceAll("&rdquo;", " ");
            if (holder.title != null)
            {
                holder.title.setText(tempChapterName);
            }
            
            if (null != holder.checkBox)
            {
                // The checkbox state comes from common.checkedStates by position, so checks
                // survive row recycling.
                holder.checkBox.setChecked(common.checkedStates.get(position));
                holder.checkBox.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.multidownload_checkbox_style));
            }
            this.setDownloadStateVisible(convertView, holder, isfree);
            holder.downloadButton = (Button) convertView.findViewById(R.id.buttondownload);
            if (null != holder.downloadButton) {
                holder.downloadButton.setFocusable(false);
            }
            if (holder.textSize != null)
            {
                holder.textSize.setText(" "+strVal);
            }
            
            // 换行
            String blank = "  ";
            String chapterName = ((ChapterListRsp_ChapterInfo)chapters.get(position)).getChapterName();
            String name = "";
            // In both branches every marker character becomes two spaces, so the resulting name is
            // the same either way.
            int markerIndex = chapterName.indexOf("\ue003");
            if (markerIndex > 0)
            {
                chapterName = chapterName.replaceAll("\ue003", "  ");
                name = chapterName.replaceAll("\ue003", blank);
            }
            else
            {
                name = chapterName.replaceAll("\ue003", blank);
            }
            
            
            name = StringUtils.normalizeText(name);
            name = StringUtils.cleanText(name);
            name = name.replaceAll("&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ").replaceAll("&rdquo;", " ");
            if (holder.title != null)
            {
                holder.title.setText(name);
                holder.title.setTextColor(ResourceManager.getColorResource(R.color.booklist_title_unclick_color));
            }
          //正在阅读的highlight
            if((common.selectedChapterId != null)&&common.selectedChapterId.equalsIgnoreCase(tempChapterId))
            {   
                holder.title.setTextColor(this.context.getResources().getColor(((Integer) this.common.getStyleMap().get("textColor")).intValue()));
            }
            
            if (holder.internalLine != null)
            {
                holder.internalLine.setBackgroundColor(436207616);
            }
            
            if (null != holder.layout)
            {
                holder.layout.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.boolist_list_item_bg));
            }
            if(isfree)
            {
                this.common.downloadManager.addChapter(model);
            }
            
            // A word count of 0 shows the free icon. Otherwise the icon is hidden, and the lock
            // icon width is added back to intval.
            if (((ChapterListRsp_ChapterInfo)chapters.get(position)).getWordCount() == 0){
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setBackgroundResource((Integer)this.common.getStyleMap().get("freeIcon"));
            }
            else{
                holder.icon.setVisibility(View.GONE);
                intval = intval+ this.common.lockIconWidth;
            }
            
            if (holder.newIcon != null)
            {
                // Only the latest chapter shows the new icon, and its width is taken from intval.
                // Example: base 600 with new icon 40 leaves 560 before the text margins.
                if ((common.latestChapterId != null) && common.latestChapterId.equalsIgnoreCase(tempChapterId))
                {
                    holder.newIcon.setImageResource(R.drawable.cmcc_reader_icon_new);
                    holder.newIcon.setVisibility(View.VISIBLE);
                    intval = intval - this.common.newIconWidth;
                }
                else
                {
                    holder.newIcon.setVisibility(View.GONE);
                }
            }
            boolean autoDownload = common.autoDownload;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        if (null != holder.checkBox)
        {
            // The position tag lets the shared click listener find which row's checkbox was
            // toggled.
            holder.checkBox.setOnClickListener(common.downloadClickListener);
            holder.checkBox.setTag(position);
        }
        if (null != holder.downloadButton)
        {
            holder.downloadButton.setVisibility(View.GONE);
        }
        
        if (holder.downloadStatus != null)
        {
            // The status view is tagged with the chapter id, so download progress can be matched
            // to this row.
            holder.downloadStatus.setTag(((ChapterListRsp_ChapterInfo)chapters.get(position)).getChapterId());
        }
        
        if (holder.title != null)
        {
            // Example: intval 600, a text size dimension of 20 px (4.5 × 20 = 90) and a right
            // margin of 10 px give a maximum width of 500.
            int maxWidth = intval - (int)(4.5 * this.context.getResources().getDimensionPixelSize(R.dimen.bookabstratct_textsize_size))
                    - this.context.getResources().getDimensionPixelSize(R.dimen.booklist_download_icon_marginright);
            holder.title.setMaxWidth(maxWidth);
        }
        
        return convertView;
    }
    
    /**
     * Acts only in modes "2" and "5" and only when both views exist. Free chapters show the status
     * text instead of the checkbox; others show a non-focusable checkbox.
     */
    private void setDownloadStateVisible(View convertView, ViewHolder holder, boolean isFree)
    {
        if ((common.mode.equals("2") || common.mode.equals("5")) && (holder.checkBox != null && holder.downloadStatus != null))
        {
            if (isFree)
            {
                holder.checkBox.setVisibility(View.GONE);
                holder.downloadStatus.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.downloadStatus.setVisibility(View.GONE);
                holder.checkBox.setFocusable(false);
            }
        }
    }
    /**
     * 最新章节阅读区
     */
    private View bindLastestChapter(int position, View convertView, ReaderEntry chapter){
        // Row for the latest chapter. The title is the prefix and the title joined by two spaces,
        // or just the title when there is no prefix. A fallback text is shown when no update time
        // is given.
        ChapterListRsp_LastestChapter info = (ChapterListRsp_LastestChapter)chapter;
        ViewHolder holder = null;
        final int curtype = chapter.getType();
        if (convertView != null
                && ((ViewHolder) convertView.getTag()).type == curtype) {
            holder = (ViewHolder) convertView.getTag();
        }else

        {
            convertView = inflater.inflate(R.layout.book_lastest_chapter_ite, null);
            holder = new ViewHolder(this, chapter.getType());
            holder.title = (TextView) convertView.findViewById(R.id.text);
            holder.updateTime =  (TextView) convertView.findViewById(R.id.updatetime);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        }
        
        if(info.prefix == null)
        {
            holder.title.setText(info.title);
        }
        else
        {
            holder.title.setText(info.prefix + "  " + info.title);
        }
        
        if(info.updateTime != null)
        {
            holder.updateTime.setText("更新时间：" + info.updateTime);
        }
        else
        {
            holder.updateTime.setText("缺省更新时间");
        }
        
        holder.newIcon.setImageResource(R.drawable.cmcc_reader_icon_new);
        // Both texts use the shared text color, so this row follows the current style.
        holder.updateTime.setTextColor(this.common.textColor);
        holder.title.setTextColor(this.common.textColor);
        return convertView;
    }
    /**
     * 全文目录
     */
    private View bindMoreChapter(int position, View convertView, ReaderEntry chapter){
        // Row for the "more chapters" entry, showing the entry's value in the shared text color.
        ViewHolder holder = null;
        final int curtype = chapter.getType();
        if (convertView != null
                && ((ViewHolder) convertView.getTag()).type == curtype) {
            holder = (ViewHolder) convertView.getTag();
        }else
        {
            convertView = inflater.inflate(R.layout.chapterlistview_more_chapter_block,null);
            holder = new ViewHolder(this, chapter.getType());
            holder.title = (TextView) convertView.findViewById(R.id.more_chapter_text);
            convertView.setTag(holder);
        }
        if (holder.title != null)
        {
            holder.title.setText(chapter.getValue());
            holder.title.setTextColor(this.common.textColor);
        }
        return convertView ;
    }
    
    /**
     * 显示章节标题，无分割线
     * 对应阅读区属性0
     */
    private View bindTitleChapter(int position, View convertView, ReaderEntry chapter)
    {
        // Title row without a separator line, used for type 0.
        ViewHolder holder = null;
        final int curtype = chapter.getType();
        if (convertView != null
                && ((ViewHolder) convertView.getTag()).type == curtype) {
            holder = (ViewHolder) convertView.getTag();
        }else
        {
            convertView = inflater.inflate(R.layout.book_title_chapter_item,null);
            holder = new ViewHolder(this, chapter.getType());
            holder.title = (TextView) convertView.findViewById(R.id.block_separator_comm);
            convertView.setTag(holder);
        }
        if (holder.title != null)
        {
            holder.title.setText(chapter.getValue());
        }
        return convertView ;
    }
    /**
     * 显示章节标题，有分割线
     * 对应阅读区属性2
     */
    private View bindTitleChapterWithLine(int position, View convertView, ReaderEntry chapter)
    {
        // Title row for type 2. It uses the same layout as bindTitleChapter but also looks up the
        // separator line and colors its background.
        ViewHolder holder = null;
        final int curtype = chapter.getType();
        if (convertView != null
                && ((ViewHolder) convertView.getTag()).type == curtype) {
            holder = (ViewHolder) convertView.getTag();
        }else
        {
            convertView = inflater.inflate(R.layout.book_title_chapter_item,null);
            holder = new ViewHolder(this, chapter.getType());
            holder.title = (TextView) convertView.findViewById(R.id.block_separator_comm);
            holder.internalLine = (LinearLayout) convertView.findViewById(R.id.interal_line);
            convertView.setTag(holder);
        }
        if (holder.title != null)
        {
            holder.title.setText(chapter.getValue());
        }
        
        if (holder.internalLine != null)
        {
            holder.internalLine.setBackgroundColor(436207616);
        }
        return convertView ;
    }
    
    /** 整体公用property*/
    final ChapterListLayoutCommon common;
}
