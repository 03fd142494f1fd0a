/*
 * Binds a mixed list of chapter records to rows of the listening-book chapter list, and picks one
 * of three row layouts from each record's type. getView hands each record to a builder for its
 * type. A builder reuses the recycled view only when that view's ChapterViewHolder tag has the
 * same type; otherwise it inflates a fresh layout. Normal chapter rows read shared settings from
 * the owning block: width, selected chapter, charge mode, icon styles and click listener. They
 * also report free chapters to the block's page reader. The constructor writes hasMore and
 * sourceTag into that block, and row binding reads sourceTag back later.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.reader.ChapterBean;
import com.obletec.bplusc.reader.ReaderEntry;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

import java.util.ArrayList;

/**
 * 阅读页“章节目录列表”功能的适配器
 */
public final class ChapterListAdapter extends BaseAdapter {
    /**
     * Owning block. It supplies the settings read while binding and holds the hasMore and
     * sourceTag values given to the constructor.
     */
    final ListeningChapterListWithOneIconTextBlock block;
    private LayoutInflater inflater;
    /**
     * Raw list of chapter records. Each element is cast to ChapterListRsp_ChapterInfo, and type-4
     * records are cast further to ReaderEntry.
     */
    private ArrayList chapters;
    private Context context;
    
    /**
     * @param context - 上下文
     * @param chapterList - 适配器填充的数据
     */
    public ChapterListAdapter(final ListeningChapterListWithOneIconTextBlock block, Context context, final ArrayList chapterList,boolean hasMore, String sourceTag) {
        this.block = block;
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // These values are stored on the block, not in the adapter, so the block and the
        // chapter-row binder share one copy.
        block.hasMore = hasMore;
        block.sourceTag = sourceTag;
        this.chapters = chapterList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return this.chapters == null ? 0 : this.chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return this.chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        // The record type picks the layout: 3 is a normal chapter row, 2 a title separator and 4 a
        // "more chapters" row. Any other type is logged, and the convertView passed in is returned
        // unchanged.
        ChapterListRsp_ChapterInfo chapter = (ChapterListRsp_ChapterInfo) chapters.get(position); 
    	switch(chapter.getType())
        {
	    	case 3 :
	    		convertView = getCommonChapterView(position, convertView, chapter);
	    		break;
	    	case 2 : 
	    		convertView = getTitleChapterView(position, convertView, chapter);
	    		break;
	        case 4:
	            convertView = getMoreChapterView(position, convertView, (ReaderEntry)chapter);
	            break;
	    	default : 
	    		Logger.info(block.logTag, "chapter null");
	    		break;
        }
    	
        return convertView;
    }
    
    private View getTitleChapterView(int position, View convertView, ChapterListRsp_ChapterInfo chapter) {
        LinearLayout templateLayout;
    	ChapterViewHolder viewHolder;
    	// Reuse requires the recycled view's tag to be a ChapterViewHolder of the same type. Every
    	// builder here sets such a tag, so a title row never receives another type's layout, whose
    	// child views would be missing.
    	if (convertView == null || ((ChapterViewHolder)convertView.getTag()).type != chapter.getType()) {
            convertView = inflater.inflate(R.layout.book_title_chapter_item, null);
            viewHolder = new ChapterViewHolder(this, chapter.getType());
            templateLayout = (LinearLayout) convertView.findViewById(R.id.block_separator_layout_id);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.block_separator_comm);
            viewHolder.dividerLine = (LinearLayout) convertView.findViewById(R.id.interal_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChapterViewHolder) convertView.getTag();
            templateLayout = null;
        }
        // Padding is reset only on a freshly inflated view; a reused view had it cleared when it
        // was first built.
        if (templateLayout != null) {
        	templateLayout.setPadding(0, 0, 0, 0);
        }
        
        if(viewHolder.textView != null)
        {
	        viewHolder.textView.setText(chapter.getValue());
	        // The dimension value, truncated to whole pixels, indents the title text from the
	        // left.
	        float density = this.context.getResources().getDimension(R.dimen.chapterlistview_book_line_margin);
	        viewHolder.textView.setPadding((int) density, 0, 0, 0);
        }
        
        if (viewHolder.dividerLine != null) {
            // ARGB black at alpha 0x1A gives a faint divider. It is set on every bind, so recycled
            // rows look the same as fresh ones.
            viewHolder.dividerLine.setBackgroundColor(0x1A000000); 
        }

        return convertView;
    }
    
    private View getMoreChapterView(final int position, View convertView, final ReaderEntry chapter) {
        ChapterViewHolder viewHolder = null;
        // Same reuse rule as the other builders: a missing view or a different holder type means a
        // fresh inflate.
        if ((convertView == null) || ((ChapterViewHolder) convertView.getTag()).type != chapter.getType()) {
            View moreChapterView = inflater.inflate(R.layout.chapterlistview_more_chapter_block, null);
            viewHolder = new ChapterViewHolder(this, chapter.getType());
            viewHolder.textView = (TextView) moreChapterView.findViewById(R.id.more_chapter_text);
            viewHolder.dividerLine = (LinearLayout) moreChapterView.findViewById(R.id.chapterlist_interal_line);
            moreChapterView.setTag(viewHolder);
            convertView = moreChapterView;
        } else {
            viewHolder = (ChapterViewHolder) convertView.getTag();
        }

        if (viewHolder.textView != null) {
            viewHolder.textView.setText(chapter.getValue());
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.listening_base_blue));
        }
		 if (viewHolder.dividerLine != null) {
            viewHolder.dividerLine.setBackgroundColor(0x1A000000);
        }
        return convertView;
    }
   
    private View getCommonChapterView(int position, View convertView, ChapterListRsp_ChapterInfo chapter){
    	Logger.debug(block.logTag, "ListeningListWithOneIconTextBlockAdapter, getCommonChapterView");
    	// textWidth starts at the block's full item width and shrinks below for each visible icon.
    	// For example, 600 px minus a 60 px free icon and a 10 px margin leaves 530; a further 40
    	// px new icon plus its 10 px margin leaves 480.
    	int textWidth = block.calcItemWidth();
    	
    	ChapterListRsp_ChapterInfo bookAbstact = (ChapterListRsp_ChapterInfo) chapters.get(position);
    	// chapterBean describes this row for the page reader and is handed over only when the
    	// chapter is free, further down.
    	ChapterBean chapterBean=new ChapterBean();
        chapterBean.setChargeMode(bookAbstact.getChargeMode());
        chapterBean.setType(1);
        chapterBean.setSelected(false);
        chapterBean.setAuthor(block.authorName2);
        chapterBean.setAuthorName(block.authorName);
        chapterBean.setChapterId(bookAbstact.getChapterId());
        chapterBean.setChapterName(bookAbstact.getValue());
        chapterBean.setContentType(block.contentType);
        // A null, empty or literal "null" charge mode on the block falls back to "1". Otherwise
        // the block's value replaces the per-chapter value set above.
        if (block.chargeMode == null || "".equals(block.chargeMode) || "null".equalsIgnoreCase(block.chargeMode)) {
            chapterBean.setChargeMode("1");
        } else {
            chapterBean.setChargeMode(block.chargeMode);
        }
        chapterBean.setContentId(block.contentId);
        chapterBean.setBookName(block.bookName);
        chapterBean.setExtra("");
        
        // isFree() decides which one of the download button and the download status text is shown.
        boolean isChapterDownloaded = ((ChapterListRsp_ChapterInfo) chapters.get(position)).isFree();
    	
        ChapterViewHolder viewHolder;
    	if (convertView == null || ((ChapterViewHolder)convertView.getTag()).type != chapter.getType()) {
            convertView = (LinearLayout) inflater.inflate(R.layout.listening_chapterlist_listview_item_layout, null);
            viewHolder = new ChapterViewHolder(this, chapter.getType());
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.list_one_icon_text_layout);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.newIconView = (ImageView) convertView.findViewById(R.id.icon_new);
            viewHolder.downloadStatusView = (TextView) convertView.findViewById(R.id.chpater_text_download_status);
            if (viewHolder.downloadStatusView != null){
            	viewHolder.downloadStatusView.setTextColor(ResourceManager.getColorResource(R.color.listening_listview_text_color_2));
            }
            
            viewHolder.downloadButton = (Button) convertView.findViewById(R.id.buttondownload);
            // Keeping the button unfocusable lets taps on the rest of the row still reach the
            // list's item click handling.
            viewHolder.downloadButton.setFocusable(false);
            viewHolder.dividerLine = (LinearLayout) convertView.findViewById(R.id.chapterlist_interal_line);
            convertView.setTag(viewHolder);
            
        } else {
            viewHolder = (ChapterViewHolder) convertView.getTag();
        }
        
        // A NullPointerException inside this block is printed, for example one from a null chapter
        // name. Binding then continues with the button and tag wiring after the catch.
        try
        {
        	String chapterId = ((ChapterListRsp_ChapterInfo) chapters.get(position)).getChapterId();
        	
        	updateDownloadStatus(convertView, viewHolder, isChapterDownloaded);
        	
        	String chapterName = ((ChapterListRsp_ChapterInfo) chapters.get(position)).getValue();
        	
        	// 章节名称中替换文字
    		if (chapterName.indexOf("\ue003") > 0) {
    			chapterName = chapterName.replaceAll("\ue003", "  ");
    		}
    		chapterName = chapterName.replaceAll("\ue003", "  ");
    		// Tags are stripped before entities are decoded, so decoded text such as "&lt;b&gt;"
    		// stays as literal text.
    		chapterName = StringUtils.decodeEntities(StringUtils.filterTags(chapterName));
    		
            // Any of these four entity strings still present at this point becomes a single space;
            // for example, "A&mdash;B" becomes "A B".
            chapterName = chapterName.replaceAll("&nbsp;", " "); // 部分标签替换为空格
            chapterName = chapterName.replaceAll("&mdash;", " ");  
            chapterName = chapterName.replaceAll("&ldquo;", " ");  
            chapterName = chapterName.replaceAll("&rdquo;", " ");    
            
        	// The full width is applied first so the row keeps a bound even if a later step throws
        	// before the final, narrower width is set.
        	viewHolder.textView.setMaxWidth(textWidth);
            viewHolder.textView.setText(chapterName);
            viewHolder.textView.setTextColor(ResourceManager.getColorResource(R.color.booklist_title_unclick_color));
           
           // Only the row whose id matches selectedChapterId, ignoring case, takes the style map's
           // "textColor". The others keep the unclicked color set just above, which also clears
           // the highlight on recycled rows.
           if (block.selectedChapterId != null && block.selectedChapterId.equalsIgnoreCase(chapterId)) {
        	   viewHolder.textView.setTextColor(this.context.getResources().getColor((Integer)block.getIconStyleMap().get("textColor")));
           }
           
           if (viewHolder.dividerLine != null) {
               viewHolder.dividerLine.setBackgroundColor(0x1A000000); 
           }
           
           if(viewHolder.itemLayout != null)
           {
        	   // The background is reapplied on every bind, because a recycled view may come from
        	   // any earlier row.
        	   viewHolder.itemLayout.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.boolist_list_item_bg));
           }
       	// Each bind of a free chapter passes its bean to the page reader, so scrolling back over a
       	// row reports it again.
       	if (((ChapterListRsp_ChapterInfo) chapters.get(position)).isFree()) {
    			block.pageReader.onModelAdded(chapterBean);
    		}
           
           // 免费图标
            if (((ChapterListRsp_ChapterInfo) chapters.get(position)).getWordCount() == 0) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setBackgroundResource((Integer)block.getIconStyleMap().get("freeIcon"));
                float maxWidth = context.getResources().getDimension(R.dimen.bookabstratct_image_width);
                float divide = context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
                textWidth -= (int)maxWidth;
                textWidth -= (int)divide;
            } else {
                viewHolder.iconView.setVisibility(View.GONE);
            }
            // 更新icon
            if (block.sourceTag != null && block.sourceTag.equals(chapterId)) {
                viewHolder.newIconView.setImageResource(R.drawable.cmcc_reader_icon_new);
                viewHolder.newIconView.setVisibility(View.VISIBLE);
                float maxWidth = context.getResources().getDimension(R.dimen.myspacereserve_block_item_iconnew_width);
                float divide = context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
                textWidth -= (int)maxWidth;
                textWidth -= (int)divide;
            } else {
                viewHolder.newIconView.setVisibility(View.GONE);
            }
            // Final width after all icon deductions.
            viewHolder.textView.setMaxWidth(textWidth);
         }
        catch(NullPointerException e)
        {
        	e.printStackTrace();
        }
        
        // The tag carries the row position, which DownloadButtonClickListener reads back to index
        // the block's chapterItems. That list must be in the same order as this adapter's list.
        viewHolder.downloadButton.setOnClickListener(block.clickListener);
        viewHolder.downloadButton.setTag(Integer.valueOf(position));
        
        // Unlike the button, the status text is tagged with the chapter id rather than the
        // position.
        viewHolder.downloadStatusView.setTag(((ChapterListRsp_ChapterInfo) chapters.get(position)).getChapterId());
    	return convertView;
    }
    
    /**
     * Exactly one of the two views is visible: chapters flagged here show the status text, and all
     * others show the download button.
     */
    private void updateDownloadStatus(View convertView, ChapterViewHolder viewHolder, boolean isChapterDownloaded) {
        if (isChapterDownloaded) {
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.downloadStatusView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
            viewHolder.downloadStatusView.setVisibility(View.GONE);
        }
    }

}
