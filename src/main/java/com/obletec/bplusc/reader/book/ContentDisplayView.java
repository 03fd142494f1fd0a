/*
 * Hosts one reader page by inflating its layout and binding a PageContentView to a MebReadPannel
 * layout engine. It applies font, spacing and margin settings from PreferenceStore to that engine
 * and sets colours and backgrounds by theme index. It also runs text selection, with two picker
 * images, a share toolbar and hit tests. In select mode the toolbar is placed relative to the
 * pickers and touches go to the layout engine. Only the single-argument constructor calls
 * initView, so views built through the two-argument constructor alone keep layoutView and the
 * pickers null. release drops these references, after which only the null-checked methods do
 * nothing rather than throw.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.page.PageInfo;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;
import com.neusoft.html.LayoutView;
import com.neusoft.html.MebReadPannel;
import com.neusoft.html.SelectStatusNotify;
import com.neusoft.reader.selection.SelectedContent;
import com.neusoft.reader.ui.pageflip.PageFrame;

public class ContentDisplayView extends RelativeLayout {
    PageContentView pageContentView;
    private int fontSize;
    private float lineSpace;
    private float paragraphSpace;
    private float verticalSpace;
    private float horizontalSpace;
    private DisplayMetrics displayMetrics;
    private BitmapFactory.Options decodeOptions;
    public int backgroundIndex;
    public int displayMode;
    ContentCallback callback;
    ShareToolBar shareToolBar;
    ImageView beginPicker;
    ImageView endPicker;
    int beginPickerHeight;
    int endPickerHeight;
    private int screenWidth;
    private int screenHeight;
    // given in dp, converted to pixels in initView()
    int pickerWidth = 11;
    /**
     * Vertical gap in dp between the end picker's top and the share toolbar, converted to pixels
     * in initView.
     */
    int pickerGap = 23;
    private final String logTag = "ContentDisplayView";
    boolean selectMode = false;
    private String fontName = "normal";
    /**
     * Read once in initView when the layout engine is bound, so changing it later does not affect
     * a view already built.
     */
    public static boolean pageFlipEnabled = false;

    LayoutView layoutView;
    
    /**
     * Extra pixels added to the toolbar's y position in updatePickerPosition.
     */
    float toolbarOffset = 0.0f;
    
    /**
     * Registered with the layout engine in initView to receive selection status changes.
     */
    private SelectStatusNotify selectStatusNotify = new SelectionStatusListener(this);
    Context context;
    
    public ContentDisplayView(Context context) {
        // The two-argument constructor stores context, which initView needs before it inflates
        // anything.
        this(context, null);
        this.initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.content_display_view, this);
        // The preference store is initialised here before any setting is read from it.
        PreferenceStore.init(context);
        displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.outHeight = displayMetrics.heightPixels;
        decodeOptions.outWidth = displayMetrics.widthPixels;
        
        pageContentView = (PageContentView)findViewById(R.id.reader_pagecontentview);

        layoutView = new MebReadPannel(context);
        pageContentView.bindLayoutView(pageFlipEnabled, layoutView);
        
        fontSize = PreferenceStore.getFontSize();
        lineSpace = PreferenceStore.getLineSpace();
        paragraphSpace = PreferenceStore.getParagraphSpace();
        verticalSpace = PreferenceStore.getVerticalSpace();
        horizontalSpace = PreferenceStore.getHorizontalSpace();
        
        // A stored value of -1 means unset. A stored line space with no paragraph space is
        // remapped, e.g. 1 becomes 1.14 and 1.5 becomes 1.54.
        if(lineSpace == -1) {
        		lineSpace = 1.34f;
        }else if(paragraphSpace == -1) {
        		if(lineSpace == 1) {
        			lineSpace = 1.14f;
	    		}else if(lineSpace == 1.5) {
	    			lineSpace = 1.54f;
	    		}else {
	    			lineSpace = 1.34f;
	    		}
        }
        
        // The paragraph default is chosen from the line space as it stands after the remap above.
        if(paragraphSpace == -1) {
        		if(lineSpace == 1) {
        			paragraphSpace = 0.2f;
	    		}else if(lineSpace == 1.5) {
	    			paragraphSpace = 0.6f;
	    		}else {
	    			paragraphSpace = 0.4f;
	    		}
        }
        
        // Unset margins fall back to the dimension resources.
        if(verticalSpace == -1) {
        		verticalSpace = context.getResources().getDimension(R.dimen.reader_common_vertical_space);
        }
        
        if(horizontalSpace == -1) {
        		horizontalSpace = context.getResources().getDimension(R.dimen.reader_common_horizontal_space);
        }
        
        backgroundIndex = PreferenceStore.getBookReaderTheme();
        
        displayMode = PreferenceStore.getFlippingMode();
        fontName = PreferenceStore.getDefaultFont();
        LocalFontManager.getInstance().loadFontDirectory( "/sdcard/Reader_zensario/Fonts/" );
        // A stored font that is not in the loaded font directory falls back to "normal".
        if ( !LocalFontManager.getInstance().hasFont( fontName ) ) {
        	fontName = "normal";
        }
        
        // setFontName writes the font back to preferences and commits, so a fallback to "normal"
        // is saved as well.
        setFontName( fontName );
        layoutView.setFontSize(fontSize);
        // Unlike setFontSize, setLineSpace does not save to preferences.
        setLineSpace(lineSpace);
        layoutView.setParagraphSpace(paragraphSpace);
        // The horizontal space is passed as the left and right margins, the vertical space as the top and bottom.
        layoutView.setLayoutScale(displayMetrics.widthPixels, displayMetrics.heightPixels, horizontalSpace,
        								horizontalSpace, verticalSpace, verticalSpace);
        beginPicker = (ImageView)findViewById(R.id.reader_picker_begin);
        endPicker = (ImageView)findViewById(R.id.reader_picker_end);
        shareToolBar = (ShareToolBar)findViewById(R.id.reader_sharetoolbar);
        shareToolBar.setVisibility(INVISIBLE);
        // The toolbar starts hidden, and its events go through ReaderEventForwarder.
        shareToolBar.setEventListener(new ReaderEventForwarder(this));
        
        layoutView.registSelectObserver(selectStatusNotify);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Converts dp to pixels; e.g. density 2 gives pickerWidth 22 and pickerGap 46. initView
        // runs once, so the conversion is not applied twice.
        pickerWidth = (int) (pickerWidth * displayMetrics.density);
        pickerGap = (int) (pickerGap * displayMetrics.density);
    }
    
    public ContentDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Clears the layout engine, page view, share toolbar and picker drawables, and releases the
     * font manager only if it was ever created. It then drops the context and removes all child
     * views.
     */
    public void release() {
        if(layoutView != null) {
            layoutView.clear();
            layoutView = null;
        }
        if(pageContentView != null){
            pageContentView.release();
            pageContentView = null;
        }
        displayMetrics = null;
        decodeOptions = null;
        callback = null;
        if(shareToolBar != null) {
            shareToolBar.release();
            shareToolBar = null;
        }
        if(null != beginPicker) {
            beginPicker.setBackgroundDrawable(null);
            beginPicker.setImageDrawable(null);
            beginPicker = null;
        }
        
        if(null != endPicker) {
            endPicker.setBackgroundDrawable(null);
            endPicker.setImageDrawable(null);
            endPicker = null;
        }
        if(LocalFontManager.isInstanced()) {
        	LocalFontManager.getInstance().release();
        }
        fontName = null;
        context = null;
        removeAllViews();
        setBackgroundDrawable(null);
    }
    
    public void setBookContent(PageInfo contentInfo, boolean backFlip) {
        // Nothing happens on null content or after release.
        if(contentInfo != null && pageContentView != null) {
        		pageContentView.setContent(contentInfo, backFlip);
        }
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        layoutView.setFontSize(fontSize);
        // The size is saved and committed on every call.
        PreferenceStore.setFontSize(fontSize);
        PreferenceStore.commit(); 
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
        layoutView.setLineSpace(lineSpace);
    }

    public boolean setParagraphSpace(float paragraphSpace) {
        // Returns whether the value changed; an equal value leaves the layout untouched.
        if(this.paragraphSpace != paragraphSpace) {
            this.paragraphSpace = paragraphSpace;
            if(layoutView != null) {
            		layoutView.setParagraphSpace(paragraphSpace);
            }
            return true;
        }
        return false;
    }
    
    public boolean setVerticalSpace(float verticalSpace) {
        if(this.verticalSpace != verticalSpace) {
            this.verticalSpace = verticalSpace;
            // Both top and bottom margins take the new value, and the horizontal margins are
            // passed again unchanged.
            layoutView.setLayoutScale(displayMetrics.widthPixels, displayMetrics.heightPixels, horizontalSpace,
            								horizontalSpace, this.verticalSpace, this.verticalSpace);
            return true;
        }
        return false;
    }

    public boolean setHorizontalSpace(float horizontalSpace) {
        if(this.horizontalSpace != horizontalSpace) {
            this.horizontalSpace = horizontalSpace;
        	// Left and right margins both take the new value.
        	layoutView.setLayoutScale(displayMetrics.widthPixels, displayMetrics.heightPixels, this.horizontalSpace,
        							this.horizontalSpace, verticalSpace, verticalSpace);
        	return true;
        }
        return false;
    }

    public void setCallback(ContentCallback callback) {
        this.callback = callback;
    }

    public void updateContent() {
    }

    public void setBackgroundTheme(int theme){
        Logger.info(logTag,"setBackGround()");
        int layout = 0;
        boolean isReeds = false;
        Integer[] bgImages = ReaderThemes.bgImages;
        // Any display mode other than 1 uses the frameless image set, and themes 0, 1 and 4 then
        // get no bitmap.
        if(displayMode!=1){
            bgImages = ReaderThemes.bgImagesNoFrame;
            isReeds = true;
        }
        
        backgroundIndex = theme;

        // The theme must be a valid index into the ReaderThemes colour arrays.
        int backgroundColor = ReaderThemes.backgroundColors[backgroundIndex];
        int textColor = ReaderThemes.textColors[backgroundIndex];
        int sidebarTextColor = ReaderThemes.sidebarTextColors[backgroundIndex];
        layoutView.setTextColor(textColor);
        pageContentView.setPageBackgroundColor(backgroundColor);
        pageContentView.refreshBackground();
        
        // Themes 2 and 3 take their image from the chosen array, themes 0, 1 and 4 use the
        // customise drawable only in framed mode, and any other index gets no bitmap.
        switch (backgroundIndex) {
        case 0:
        case 1:
            if(!isReeds){
                layout = R.drawable.cmcc_reader_customize;
            }
            break;

        case 2:
        case 3:
            layout = bgImages[backgroundIndex];
            break;

        case 4:
            if(!isReeds){
                layout = R.drawable.cmcc_reader_customize;
            }
            break;
        }
        Bitmap bitmap = null;
        if (layout != 0) {
            // On screens narrower than 480 px the decode gets 2 instead of 1 as its second
            // argument.
            if (ErrorMessages.getScreenWidth() < 480) {
                bitmap = BitmapUtil.decodeResource(layout, 2, true, true);
            } else {
                bitmap = BitmapUtil.decodeResource(layout, 1, true, true);
            }
        }

        pageContentView.applyTheme(backgroundIndex, bitmap, backgroundColor, textColor, sidebarTextColor);
    }
    
    public void setSelectMode(boolean selectMode){
    		// Leaving select mode hides the toolbar only if it is showing, hides both pickers and
    		// clears the hint. Entering select mode shows all three and sets the share hint.
    		// Either way, the layout engine's selectability follows the flag.
    		if(!selectMode) {
    			if (shareToolBar.getVisibility() == VISIBLE) {
    				shareToolBar.hide(GONE);
    			}
                beginPicker.setVisibility(INVISIBLE);
                endPicker.setVisibility(INVISIBLE);
                pageContentView.setHintText((String)null);
                
			}else {
                shareToolBar.setVisibility(VISIBLE);
                beginPicker.setVisibility(VISIBLE);
                endPicker.setVisibility(VISIBLE);
                pageContentView.setHintText(context.getString(R.string.share_hint_text));			
			}
    		
    		this.selectMode = selectMode;
    		layoutView.setSelectAble(selectMode);
    }
    
    /**
     * @return 0 when the point hits the begin picker, 1 for the end picker, -1 otherwise
     */
    public int hitTestPicker(int x, int y) {
		
		// Hit areas are enlarged by 10 px on each side
		// to make the pickers easier to grab
		
        int [] beginPikerLoc = new int[2];
        int [] endPikerLoc = new int[2];
        // Picker positions are read in screen coordinates, so x and y must be screen coordinates
        // too.
        beginPicker.getLocationOnScreen(beginPikerLoc);
        endPicker.getLocationOnScreen(endPikerLoc);
        
        // The box is two picker widths wide plus the margins; e.g. pickerWidth 22 at screen x 100
        // spans 90 to 154.
        Rect beginRect = new Rect(beginPikerLoc[0] - 10, 
        						beginPikerLoc[1] - 10,
        						beginPikerLoc[0] + pickerWidth * 2 + 10,
        						beginPikerLoc[1] + beginPickerHeight + 10);

        Rect endRect = new Rect(endPikerLoc[0] - 10, 
				endPikerLoc[1] - 10,
				endPikerLoc[0] + pickerWidth * 2 + 10,
				endPikerLoc[1] + endPickerHeight + 10);

		// When the two boxes overlap, the begin picker wins.
		if (beginRect.contains(x, y))
			return 0;
		else if (endRect.contains(x, y))
			return 1;
		return -1;
    }

    public boolean isTouchOnShareToolbar(MotionEvent event) {
    		Rect rect = new Rect();
    		shareToolBar.getHitRect(rect);
    		// Uses the event's view-relative getX and getY, not the screen coordinates that
    		// hitTestPicker expects.
    		return rect.contains((int)event.getX(), (int)event.getY());
    }
    
    public boolean handleTouchSelect(MotionEvent ev) {
            return layoutView.setTouchSelect(ev);
    }

    public String getSelectText() {
    		return layoutView.getSelectText();
    }

    public void setShareEnabled(boolean enable) {
    }

    public void setDragArea(int arg1) {
        layoutView.setDragArea(arg1);
    }
    
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed only in select mode; otherwise false lets them pass on.
		if (!selectMode) {
			return false;
		}else {
			layoutView.touchEvent(event);
			return true;
		}
	}
	
	public String getCurrentPageText(){
		// Returns an empty string after release.
		return pageContentView != null ? pageContentView.getPageText() : "";
	}
	
	public void setPageFlipContent(PageFrame pageFrame, boolean backFlip) {
        if(pageContentView != null) {
        	pageContentView.setPageFrame(pageFrame, backFlip);
        }
	}

	public void setPageFlipBookContent(PageFrame pageFrame, PageInfo contentInfo, boolean backFlip) {
        if(pageContentView != null && contentInfo != null) {
        		pageContentView.setPageFrameContent(pageFrame, contentInfo, backFlip);
        }
	}
	
	public void clearVoiceHighlight() {
        if(layoutView != null) {
        	layoutView.clearVoiceArea();
        }
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
		PreferenceStore.setDefaultFont(fontName);
        PreferenceStore.commit();
        if(layoutView != null) {
        	layoutView.setDefaultFont(fontName);
        }
	}

	public void updateVoiceArea(int lineIndex, int paraIndex, int length, boolean flush) { 
		
		if(layoutView != null) {
			layoutView.caculateVoiceArea(lineIndex, paraIndex, length, flush);
		}
	}
	
	public void dismissShareToolbar() {
		if(shareToolBar != null) {
			shareToolBar.dismiss();
		}
	}
	
	public SelectedContent getSelectedContent () {
		return layoutView.getSelectedContent();
	}
	
	public String getPartText(int pageId, int lineIndex) {
        return layoutView != null ? layoutView.getPartText(pageId, lineIndex) : "";
	}
	
	public void resetPageContent () {
		if (pageContentView != null) {
			pageContentView.resetContent();
		}
	}
	
	public Object getLayoutLibrary() {
		return layoutView.getLayoutLibrary();
	}
	
	public void refreshPage() {
        if(pageContentView != null) {
        	pageContentView.invalidate();
        }
	}
	
	final void updatePickerPosition () {
		// Reads topMargin from the pickers' RelativeLayout params, so their layout params must be
		// of that type.
		LayoutParams p = (LayoutParams) beginPicker.getLayoutParams();
		int beginPickerTop = p.topMargin;
		p = (LayoutParams) endPicker.getLayoutParams();
		int endPickerTop = p.topMargin;
		int toolbarWidth = shareToolBar.getLayoutParams().width;
		int toolbarHeight = shareToolBar.getLayoutParams().height;
		
		// The toolbar is centred horizontally on the screen.
		float xpos = (screenWidth - toolbarWidth)/2f;
		float ypos = endPickerTop + pickerGap + toolbarOffset;
		
		// place the toolbar above the begin picker when it does not fit below the end picker
		if (ypos + toolbarHeight > screenHeight) {
			shareToolBar.setPlacement(1);
			ypos = beginPickerTop  - toolbarHeight;
		}else {
			shareToolBar.setPlacement(0);
		}
		// If the toolbar would start above the screen, it goes just below the begin picker
		// instead.
		if (ypos < 0) {
			shareToolBar.setPlacement(0);
			ypos = beginPickerHeight + beginPickerTop;
		}
		
		shareToolBar.moveTo(xpos, ypos);
	}

	/** True while a selection is being made on the page. */
	public boolean isActive() {
		return selectMode;
	}

	/** True when the touch falls on the text area, inside the page margins. */
	public boolean isOnContent(MotionEvent event) {
		// The margins act as insets on all four sides.
		return event.getX() >= horizontalSpace && event.getX() <= getWidth() - horizontalSpace
				&& event.getY() >= verticalSpace && event.getY() <= getHeight() - verticalSpace;
	}

	/** True when the touch falls within a picker's width of the page edges. */
	public boolean isOnEdge(MotionEvent event) {
		// The same pickerWidth in pixels sets the edge band on both axes.
		return event.getX() < pickerWidth || event.getX() > getWidth() - pickerWidth
				|| event.getY() < pickerWidth || event.getY() > getHeight() - pickerWidth;
	}
}
