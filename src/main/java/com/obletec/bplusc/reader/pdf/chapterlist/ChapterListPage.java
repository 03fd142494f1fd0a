/*
 * A panel with two tabs that lists either the PDF document's own bookmarks or the bookmarks kept
 * for this file in a PdfBookmarkStore. Both paths set the shared chapters field and then send a
 * message to a ChapterListHandler, which renders chapters into the LocalBookChapterListBlock on
 * the handler's thread. setDocument starts the flow by queuing a refresh and loading or reusing
 * the document bookmarks. release() nulls the views and clears attached, so queued messages are
 * ignored afterwards.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.reader.pdf.PdfBookmarkStore;
import com.foxit.service.FoxitDoc;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

public class ChapterListPage extends RelativeLayout implements View.OnClickListener {

     private final int STATE_IDLE = 0;
     private final int STATE_LOADING = 1;
     private final int STATE_READY = 2;
     private final int STATE_ERROR = 3;

    private TextView bookmarkTab;
    private RelativeLayout mainPage;
    private RelativeLayout titleBar;
    private DisplayMetrics displayMetrics;
    private Dialog dialog;
    /**
     * When false, dispatchTouchEvent consumes every touch before any child sees it.
     */
    private boolean touchEnabled =true;
    private PdfBookmarkStore chapterSource;
    private Button storeButton;

    TextView chapterTab;
    LocalBookChapterListBlock chapterBlock;
    LinearLayout contentLayout;
     /**
      * The list on screen is either the store's bookmarks or the bookmarks field, so it may be the
      * very same list object as bookmarks.
      */
     List chapters ;
    FoxitDoc document;
    Context context;
     /**
      * Set true at the end of construction and false in release(); the handler checks it before
      * touching any view.
      */
     boolean attached;
     ArrayList bookmarks;
     private Handler handler;
    public ChapterListPage(Context context, String fileName,
            FoxitDoc document) {
        super(context);
        // The Handler is built with no Looper argument, so its messages run on the looper of the
        // thread that calls this constructor.
        this.handler = new ChapterListHandler(this);
        this.context = context;
        this.document = document;
        initViews();
        chapterSource = new PdfBookmarkStore(context, fileName);
        attached = true;
    }

    private void initViews() {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.pdf_readlocal_chapter_main_page, this);

        // Reading the display metrics requires the context to be an Activity.
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
          .getMetrics(displayMetrics);
        mainPage = (RelativeLayout)findViewById(R.id.localbook_chapterlist_main_page);
        
        contentLayout = (LinearLayout) findViewById(R.id.localbook_chapterlist_page_layout);
        chapterTab = (TextView) findViewById(R.id.read_chapter_list);
        bookmarkTab = (TextView) findViewById(R.id.read_bookmark_list);
        chapterTab.setOnClickListener(this);
        bookmarkTab.setOnClickListener(this);
        chapterBlock = new LocalBookChapterListBlock(context);
        
        mainPage.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
        titleBar = (RelativeLayout) findViewById(R.id.title_bar_layout);
        storeButton = (Button) findViewById(R.id.title_online_book_store_btn);
        storeButton.setOnClickListener(this);
    }    
    

    @Override
    public void onClick(View v) {
    	switch(v.getId())
    	{
    	// The chapter tab loads the document's own bookmarks, not the stored ones.
    	case R.id.read_chapter_list:
    		chapterTab.setBackgroundResource(R.drawable.tab_select_bar);
            chapterTab.setTextColor(context.getResources().getColor(R.color.booklist_title_click_color));
            bookmarkTab.setBackgroundResource(0);
            bookmarkTab.setTextColor(context.getResources().getColor(R.color.booklist_title_unclick_color));
    		ensureBookmarksLoaded();
        	break;
    	// The store button requires the context to be a PDFMainActivity, and scrolls its
    	// chapterPanel back to the start.
    	case R.id.title_online_book_store_btn:
    		((PDFMainActivity)context).chapterPanel.scrollToStart();
    		break;
    		
    	// The bookmark tab shows the bookmarks kept in the PdfBookmarkStore for this file.
    	case R.id.read_bookmark_list:
    		bookmarkTab.setBackgroundResource(R.drawable.tab_select_bar);
            bookmarkTab.setTextColor(context.getResources().getColor(R.color.booklist_title_click_color));
            chapterTab.setBackgroundResource(0);
            chapterTab.setTextColor(context.getResources().getColor(R.color.booklist_title_unclick_color));
    		showChapterList();
        	break;
    	}
    }

    

    
    /**
     * Replaces the on-screen list with the store's bookmarks and queues WHAT_CHAPTERLIST. The
     * handler draws the list later, not during this call.
     */
    private void showChapterList(){
    	
        chapters = chapterSource.getBookmarks();
        if(handler != null){ //Handler消息传递
        	handler.sendEmptyMessage(WHAT_CHAPTERLIST);
        }
    }

    static final int WHAT_REFRESH = 1;
    static final int WHAT_CHAPTERLIST = 2;
    static final int WHAT_BOOKMARKLIST = 3;
     /**
      * Points chapters at the cached document bookmarks and queues WHAT_BOOKMARKLIST for the
      * handler.
      */
     final void showBookmarkList(){
    	chapters = bookmarks;
    	
        if(handler != null){ //Handler消息传递
        	handler.sendEmptyMessage(WHAT_BOOKMARKLIST);
        }
    }
    
    /**
     * Queues WHAT_REFRESH before loading bookmarks. When this is called on the handler's thread,
     * the message runs only after this call returns, so the refresh already sees the chapters that
     * ensureBookmarksLoaded set.
     */
    public void setDocument(FoxitDoc document){
        this.document = document;
        if(handler != null){ //Handler消息传递
        	handler.sendEmptyMessage(WHAT_REFRESH);
        }
        ensureBookmarksLoaded();
    }
    
    /**
     * Does nothing without a document. With cached bookmarks it shows them at once; otherwise
     * BookmarkLoader builds them first.
     */
    private void ensureBookmarksLoaded()
    {
        if (document == null)
        {
        	return ;
        }
        if (bookmarks != null)
        {
        	showBookmarkList();
        }
        else
        {
           // Calling run() instead of start() executes the loader on the calling thread, so
           // bookmarks are set before this method returns.
           new Thread(new BookmarkLoader(this)).run();
        }
    }
   
    public void release() {

		// Clearing chapters also empties bookmarks when both fields refer to the same list.
		if (chapters != null) {
			chapters.clear();
			chapters = null;
		}


		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
			dialog = null;
		}
		if (chapterBlock != null) {
			chapterBlock.release();
			chapterBlock = null;
		}

		dialog = null;
		mainPage = null;
        chapterTab = null;
        contentLayout = null;
        attached = false;

	}
    
    /**
     * Moves the title bar to the given top margin in pixels and keeps its other margins.
     */
    public void setTitleBarTop(int top)
    {
    	LayoutParams titlebarLayout = (LayoutParams) titleBar.getLayoutParams();
    	titlebarLayout.setMargins(titlebarLayout.leftMargin, top, titlebarLayout.rightMargin, titlebarLayout.bottomMargin);
    	titleBar.setLayoutParams(titlebarLayout);
    }
    
    public void setNightMode(boolean night)
    {
		if (night) {
			mainPage.setBackgroundColor(0xFF111111);
		} else {
			mainPage.setBackgroundColor(0xFFF3F3F3);
		}
		if (chapterBlock != null)
			chapterBlock.setNightMode(night);
    }
    
    public void setChapterSelectListener(ChapterSelectListener selectListener)
	{
		if (chapterBlock != null)
		{
			chapterBlock.setChapterSelectListener(selectListener);
		} 
		
	}
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
	    // Returning true without calling super marks the touch as handled, so no child view
	    // receives it.
	    if(!touchEnabled){
	        return true;
	    }
	    return super.dispatchTouchEvent(ev);
	}
      /**
	 * 设置触摸使能
	 * @param enabled
	 */
    public void setTouchEnabled(boolean enabled){
        touchEnabled = enabled;
    }
    
    public void onPageChanged(String pageName, int page){
        chapterBlock.onPageChanged(pageName, page);
    }
}
