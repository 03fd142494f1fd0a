/*
 * A RelativeLayout that turns HTML chapter text into paginated, drawable pages. Text passes
 * through createHtmlContent when requested and then the HTML parser. processMebDocumentRsp splits
 * the body into block paragraphs and merged runs of inline nodes, and stamps each node with its
 * chapter offset and length. nextPage and prePage find the paragraph that holds a target offset
 * and lay out forward or backward into a MebPageEntry through the recursive layoutNode, stopping
 * once the height reaches mDrawHeight; showPageEntry then hands the page to onDraw. The font,
 * colour, spacing and page-size setters write into the shared LayoutContextImpl that every layout
 * starts from, so they must run before pages are laid out.
 */
package com.neusoft.html;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.graphics.ScaledPaint;
import com.neusoft.paragraph.text.TextNodeSplitter;
import com.neusoft.paragraph.text.TextChunk;
import com.neusoft.paragraph.layout.page.ParagraphPageEntry;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.LayoutContextImpl;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.HtmlElementFactory;
import com.neusoft.html.elements.presentation.HtmlExtraBlock;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PageType;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.elements.support.font.FontBackgroundColor;
import com.neusoft.html.elements.support.font.FontColor;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Document;
import com.neusoft.html.parser.tree.Parser;
import com.neusoft.html.view.annotion.Annotation;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.region.BookDigestRegionSoul;
import com.neusoft.html.view.region.FootNoteRegionSoul;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.html.view.region.TextRegion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlViewer extends RelativeLayout {
    public static final int PROCESS_START=1;
    public static final int PROCESS_SUCCESS=2;
    public static final int PROCESS_FAILED=3;
    /**
     * Density assumed by getDensity when no display metrics are held.
     */
    private final static float DEFAULT_DENSITY = 1.5f;
    String TAG="HtmlViewer";
    /**
     * Created once in init and reused by every parseHtmlDocument call until clear() drops it.
     */
    private Parser mParser;
    /** 阅读参数  */
    private float mTopPosY = 0f;    
    /**
     * Together with mTopPosY, the vertical limits of the page body, copied onto each new page
     * entry as mTopY and mBottomY. setLayoutScale sets them to the top margin and to height minus
     * bottom margin; a page 854 high with margins 40 and 30 gives 40 and 824.
     */
    private float mBottomPosY = 854;     
    /**
     * Main text paint. getFontHeight reads its metrics, so its size must be set before mFontHeight
     * is derived.
     */
    private ScaledPaint mPaint;    
    private ScaledPaint mTempPaint; 

    /**
     * Converts the size given to setTextSize into pixels. TextView.setTextSize takes scaled pixels
     * and getTextSize returns pixels, so 24 at a scaled density of 1.5 becomes 36.
     */
    protected TextView tempTextView;
    /**
     * Holds the named layout parameters that the setters write and every layout pass reads as its
     * starting context: font size and height, colours, spacing, layout size and font family.
     */
    private LayoutContextImpl mLayoutContextImpl;

    private float mAddLineSpace;               //行间额外增加的间距
    /**
     * Descent minus ascent of mPaint, recomputed whenever the text size changes; line and
     * paragraph spacing are derived from it.
     */
    private float mFontHeight;
    private float mTextSize;                   //nNOTE: all text size endWith NS (means, not sp)
    private int mTextColor;
    private int mTextBackgroundColor;
    private DisplayMetrics mMetrics;
    /**
     * Page painted by onDraw; set by showPageEntry or setPageEntry and read by getPartText.
     */
    private MebPageEntry mPageEntry=null;
    private float mDrawHeight = 854;    	    //绘制时候的高度
    private float mDrawWidth = 480; 			//绘制时候的宽度
    private float mGloableWidth = 480;			//布局时的宽度
    private float mGloableHeight = 854;			//布局时的高度
    /**
     * Last inputs to setLineSpace and setParagraphSpace, kept so setTextSize can recompute the
     * derived spacing against a new font height.
     */
    private float mLineSpaceMulti = 0;
    private float mParSpaceMulti = 0;
    private float mLineSpace = 0;
    private float mParSpace = 0;
    private boolean mIsParaIndented = false;
    /**
     * Zero on every side until setLayoutScale replaces it; its values become the margin of the
     * template LayoutInfo of each new page.
     */
    private Margin mPageMargin =new Margin(0, 0, 0, 0);
    private Context mContext=null;
    private Bitmap mBookMarkBitmap;
    private Bitmap mFootNoteBitmap;
    private Paint mLinePaint;                  //画注记下划线
    private Paint mFootNotePaint;              //画脚注
    public Version version=Version.LAYOUT_2014_01;
    
    /**
     * Most recently constructed viewer, returned by getIntance; clear() resets it only while it
     * still refers to the viewer being cleared.
     */
    private static HtmlViewer mInstance = null;
    
    public static HtmlViewer getIntance(){
        return mInstance;
    }
    
    public HtmlViewer(Context context){
        super(context);
        if(mInstance!=this)mInstance=null;
        mInstance = this;
        init(context);
    }

    /**
     * Order matters here: the TextView and LayoutContextImpl must exist before initLocalValues,
     * because setTextSize writes through both. The final cast requires the context to be an
     * Activity, otherwise a ClassCastException is thrown.
     */
    private void init(final Context context){
        mContext=context; 
        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the current
        // page entry.
        setWillNotDraw(false);
        tempTextView=new TextView(context); 
        mLayoutContextImpl=new LayoutContextImpl();
        mParser = Parser.htmlParser();
        initLocalValues(mLayoutContextImpl);
        
        //下划线
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#cc3300"));
        // Underline stroke for annotation digests. sp2px truncates 1.75 sp to whole pixels, giving
        // 2 px at a scaled density of 1.5.
        mLinePaint.setStrokeWidth(sp2px(mContext,1.75f));
        
        //脚注
        mFootNotePaint = new Paint();
        mFootNotePaint.setAntiAlias(true); 
        mFootNotePaint.setFilterBitmap(true);
        
        //书签图片
        if (mBookMarkBitmap != null && !mBookMarkBitmap.isRecycled()) {
            mBookMarkBitmap.recycle();
            mBookMarkBitmap = null;
        }
        //脚注图片
        if (mFootNoteBitmap != null && !mFootNoteBitmap.isRecycled()) {
            mFootNoteBitmap.recycle();
            mFootNoteBitmap = null;
        }
        //生成脚注图片
        int Width=sp2px(mContext,14);
        int Height=sp2px(mContext,14);
        mFootNoteBitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(mFootNoteBitmap);
        Paint p = new Paint();
        p.setColor(Color.parseColor("#cc3300"));
        p.setAntiAlias(true);
        p.setTextSize(sp2px(mContext,10));
        cc.drawRoundRect(new RectF(0,0,Width,Height)
                ,Width/2,Height/2, p);
        p.setColor(Color.WHITE);
        cc.drawText("笔", 3, p.getTextSize() + 1, p);
        
        //创建一个备用画笔
        mTempPaint=new ScaledPaint(Paint.ANTI_ALIAS_FLAG);
        // Scaled by screen density, not by the font scale that sp2px uses.
        mTempPaint.setDensity(context.getResources().getDisplayMetrics().density);
        
        // Filled from the activity's default display; getDisplayMetrics and getDensity read it.
        mMetrics=new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }
    
    public static String DefaultImagePath = "";
    /**
     * Non-greedy match from a case-insensitive body start tag, with any attributes, to the nearest
     * closing body tag. Group 1 is the inner markup that createHtmlContent keeps.
     */
    public static final String HTML_BODY = "<body\\s*?[\\s\\S]*?>([\\s\\S]*?)</body>";
    public static final Pattern HTML_BODY_PATTERN = Pattern.compile(HTML_BODY, Pattern.CASE_INSENSITIVE);
    /**
     * Static and reassigned by each createHtmlContent call, so it holds the matcher made by the
     * last call on any viewer.
     */
    public static Matcher HTML_BODY_MATCHER ;
    
    /**
     * Both loadHtmlContent overloads only delegate to parseHtmlDocument; the four-argument forms
     * pass an empty chapter name.
     */
    public synchronized HtmlDocumentRsp loadHtmlContent(String htmlContent,HtmlParseType type,boolean appnedHead,int offsetInChapter,String chapterName){
    	return parseHtmlDocument(htmlContent, type, appnedHead, offsetInChapter, chapterName);
    }
    
    public synchronized HtmlDocumentRsp loadHtmlContent(String htmlContent,HtmlParseType type,boolean appnedHead,int offsetInChapter){
    	return parseHtmlDocument(htmlContent, type, appnedHead, offsetInChapter, "");
    }

    public synchronized HtmlDocumentRsp parseHtmlDocument(String htmlContent,HtmlParseType type, boolean appendHead,int offsetInChapter) {
    	return parseHtmlDocument(htmlContent, type, appendHead, offsetInChapter, "");
    }
    
    /**
     * Returns null only when htmlContent is null. With appendHead, the content is first reduced to
     * its body parts and rewrapped by createHtmlContent. The response is registered as
     * HtmlElementFactory's document observer before parseInput runs. The parsed tree is then split
     * into paragraphs whose offsets start at offsetInChapter.
     */
    public synchronized HtmlDocumentRsp parseHtmlDocument(String htmlContent,HtmlParseType type, boolean appendHead,int offsetInChapter,String chapterName) {

    	HtmlDocumentRsp docRsp = null;
	    if (htmlContent == null){
	    	return docRsp;
	    }
    
	    if(appendHead){
	        htmlContent = createHtmlContent(htmlContent);
	    }

    	//创建分析出的HTML结构 
    	docRsp = new HtmlDocumentRsp(chapterName);    	
    	
        //把docRsp当成观察者注册到HtmlElementFactory
        HtmlElementFactory.registDocumentObserver(docRsp);
    	
        //分析字符串
    	Document dom = mParser.parseInput(htmlContent, "");
    	
	    // All three branches make the same call, so the parse type does not change the result.
	    switch (type){
	        case PARSE_MEB_BOOK:
	        	processMebDocumentRsp(docRsp,dom,offsetInChapter,true);
	        	break;
	        case PARSE_NORMAL:
	        	processMebDocumentRsp(docRsp,dom,offsetInChapter,true);
	        	break;
	        default:
	        	processMebDocumentRsp(docRsp,dom,offsetInChapter,true);
	        	break;
	    }
    
	    return docRsp;
    }

    /**
     * 直接返回传入的HTML文本，不做处理
     * @param htmlContent
     * @return
     */
    public synchronized String translateAsSimpleHtml(String htmlContent) {
        return htmlContent;
    }
    
    /**
     * 遍历body下的节点并计算长度，块节点单独作为段落，相邻的内联节点合并为一个HtmlExtraBlock段落
     * @param docRsp
     * @param dom
     * @param offsetInChapter
     * @param appendPageEntry
     */
    private synchronized void processMebDocumentRsp(HtmlDocumentRsp docRsp, Document dom
    		,int offsetInChapter,boolean appendPageEntry) {
        // Stored so layoutParagrapList can turn data-relative offsets into chapter offsets and
        // back.
        docRsp.setDataOffsetInChapter(offsetInChapter);
    	docRsp.mDocument = dom;
        docRsp.mHtmlElement = docRsp.mDocument.children().first(); //<html.../>
        docRsp.mBodyElement = docRsp.mHtmlElement.children().last(); //<body.../>

        //对body下的内容进行分段
        List<LayoutableNode> widgets = ((LayoutableNode)docRsp.mBodyElement).getChildrenToLayout();
        List<LayoutableNode> paragraphs = new ArrayList<LayoutableNode>();
        HtmlExtraBlock textBlock = null;
        List<LayoutableNode> nodes = null;
        // contentLength and mebLength run over every top-level node, while the two split counters
        // cover only the current inline run.
        int contentSplitLength = 0;
        int mebSplitLength = 0;
        int contentLength = 0;
        int mebLength = 0;
        
        //合并内联节点，块节点直接加入Paragraphs
        for (LayoutableNode widget : widgets) {
        	
        	// Stamps the whole subtree with offsets starting at this node's chapter position and
        	// returns its content length. With offsetInChapter 100, an inline node of length 5
        	// followed by a block of length 20 gives an inline run at offset 100 with length 5 and
        	// the block at offset 105.
        	int len = caculateNodeLenght(widget, contentLength+offsetInChapter, mebLength+offsetInChapter);
        	// Read after caculateNodeLenght, which has just replaced the node's meb length with
        	// its subtree total.
        	int mebLen = widget.getNodeMebLength();
        	
            if (widget.isBlockLayoutNode()){
                paragraphs.add(widget);
                // A block ends the current inline run, so the next inline node opens a fresh
                // HtmlExtraBlock.
                textBlock = null;
                contentSplitLength = 0;
                mebSplitLength = 0;
                nodes = null;
            }else{
                //内联节点合并到同一个HtmlExtraBlock中，没有时新建一个
                if(textBlock == null){
                    textBlock = new HtmlExtraBlock();
                    nodes=new ArrayList<LayoutableNode>();
                    textBlock.setInlineNodes(nodes);
                    // A new run starts at the running totals, so its offsets equal those of its
                    // first node.
                    textBlock.setOffset(contentLength+offsetInChapter);
                    textBlock.setNodeMebOffset(mebLength+offsetInChapter);
                    paragraphs.add(textBlock);
                    contentSplitLength=0;
                    mebSplitLength = 0;
                }
                contentSplitLength= contentSplitLength+len;
                mebSplitLength = mebSplitLength + mebLen;
                nodes.add(widget);
                // Rewritten after each added node, so the run's lengths always equal the sum of
                // the nodes added so far.
                textBlock.setContentLength(contentSplitLength);
            	textBlock.setNodeMebLength(mebSplitLength);
            }

            contentLength=contentLength+len;
        	mebLength=mebLength+mebLen;
        }
        
        // List order follows document order; layoutParagrapList depends on this when it scans
        // forward and stops at the first paragraph that reaches the target.
        docRsp.mParagrahpList = paragraphs;
        docRsp.mContentLength=contentLength;
        docRsp.mMebContentLength = mebLength;

    }

	/**
     * 获得下一页数据
     * @param docRsp
     * @return
     */
    public synchronized MebPageEntry nextPage(HtmlDocumentRsp docRsp, int offsetInChapter){
        // The offset is relative to the document data; layoutParagrapList adds the data offset
        // before searching.
        return seekToPageByOffset(docRsp,offsetInChapter,true);
    }
    
    /**
     * 获得前一页数据
     * @param docRsp
     * @param offsetInChapter
     * @return
     */
    public synchronized MebPageEntry prePage(HtmlDocumentRsp docRsp, int offsetInChapter){
        // Backward layout walks from the paragraph that holds the offset toward the first
        // paragraph.
        return seekToPageByOffset(docRsp,offsetInChapter,false);
    }
    
    /**
     * 跳转到offsetInPage所在的页面
     * @param docRsp
     * @param offsetInChapter
     * @return
     */
    public synchronized MebPageEntry seekToPageByOffset(HtmlDocumentRsp docRsp, int offsetInChapter, boolean order) {
        // nextPage and prePage reach layout only through here; order true means forward.
        return layoutParagrapList(docRsp,offsetInChapter,order);
    }
    
    /**
     * 显示当前页，加入了页布局内容
     * @param entry
     */
    public synchronized void showPageEntry(MebPageEntry entry){
    	this.mPageEntry=entry;
    	// postInvalidate may be called from any thread, whereas setPageEntry calls invalidate
    	// directly and so must run on the UI thread.
    	postInvalidate();
    }
    
    /**
     * Draws nothing until a page entry is set; annotation regions are painted separately by
     * drawBookAnnotations.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if(mPageEntry!=null)mPageEntry.draw(canvas);
    }
    
    public void setPageEntry(MebPageEntry entry){
        this.mPageEntry=entry;
        invalidate();
    }

    public synchronized MebPageEntry layoutParagrapList(HtmlDocumentRsp docRsp,int offsetInChapter,boolean order){
        // Returns null for a missing response or for one that was never split into paragraphs.
        if(docRsp==null||docRsp.mParagrahpList==null) return null;
        List<LayoutableNode> paragrahps=docRsp.mParagrahpList;
        //布局相关的参数
        final LayoutInfo defaultInfo = new LayoutInfoImpl(null);
        defaultInfo.setPosX(0);
        defaultInfo.setPosY(0);
        defaultInfo.setMargin(mPageMargin.left, mPageMargin.top, mPageMargin.right, mPageMargin.bottom);
        defaultInfo.setLayoutHeight(mGloableHeight);
        defaultInfo.setLayoutWidth(mGloableWidth);
        MebPageEntry pageEntry = new MebPageEntry(defaultInfo, mLayoutContextImpl,docRsp.getDataOffsetInChapter(),docRsp.mContentLength);
        pageEntry.mTopY = mTopPosY;
        pageEntry.mBottomY = mBottomPosY;
        
        //根据offsetInChapter找到某个段落的编号
        int mParagraphNo = 0;
        // Chapter-level target: a data offset of 1000 plus a relative offset of 250 gives 1250.
        int targetOffsetInChapter=docRsp.getDataOffsetInChapter()+offsetInChapter;
        // If every paragraph ends before the target, mParagraphNo equals the list size. Backward
        // layout then starts from the last paragraph, while forward layout lays out nothing.
        if(order){
            // Forward uses <=, so a paragraph ending exactly at the target is skipped. With
            // paragraphs spanning 1000–1200 and 1200–1300 and a target of 1200, the index is 1.
            // The backward scan uses <, which keeps index 0 for the same target.
            for(LayoutableNode paragraph : paragrahps){
                int h = paragraph.getOffset();
                if ((h + paragraph.getContentLength()) <= targetOffsetInChapter) {
                	 mParagraphNo++;
                } else {
                	 break;
                }
            }
        }else{
            for(LayoutableNode paragraph : paragrahps){
                int h = paragraph.getOffset();
                if ((h + paragraph.getContentLength()) < targetOffsetInChapter) {
                     mParagraphNo++;
                } else {
                     break;
                }
            }
        }
        
        pageEntry.setOffsetInChapter(targetOffsetInChapter);
        
        // An empty list, such as a body with no layout children, returns the bare page entry with
        // no start or end data set.
        if (paragrahps != null && paragrahps.size() > 0) {
            pageEntry.setLayoutOrder(order);
            if(order){
                pageEntry = layoutForward(pageEntry, defaultInfo, paragrahps, mParagraphNo, targetOffsetInChapter);
            }else{
            	pageEntry = layoutBackward(pageEntry, defaultInfo, paragrahps, mParagraphNo, targetOffsetInChapter);
            }
            // Converts the page's chapter offset back to a data-relative start; the end is that
            // start plus the laid-out content length.
            pageEntry.setStartInData(
            		pageEntry.getOffset() - docRsp.getDataOffsetInChapter());
            pageEntry.setEndInData(
            		pageEntry.getStartInData() + pageEntry.getContentLength());
            pageEntry.setHtmlDocumentRsp(docRsp);
        }
        
        return pageEntry;
     }
    
    /** 
     * 正向布局
     */
    private synchronized MebPageEntry layoutForward(MebPageEntry pageEntry, LayoutInfo defaultInfo,
			List<LayoutableNode> paragrahps, int mParagraphNo, int offsetInChapter) {
    	// Accumulates the content height plus the top and bottom margins of each top-level
    	// paragraph. Layout stops once the page reports it is full or this total passes
    	// mDrawHeight.
    	float pageBodyDrawHeightAfterlayoutStage2 = 0.0F;
		LayoutInfo lastLayoutInfo = null;
		
		boolean one=true;
		int length=paragrahps.size();
		
        // Starts at the paragraph found by the offset scan; when that index equals the list size,
        // the loop body never runs.
        for (int j = mParagraphNo; j < length; j++) {
            lastLayoutInfo = layoutNode(pageEntry, paragrahps.get(j), LayoutStage.STAGE2, mLayoutContextImpl);
            pageBodyDrawHeightAfterlayoutStage2 += lastLayoutInfo.getContentHeight() + lastLayoutInfo.getMarginBottom() + lastLayoutInfo.getMarginTop();
            //当布局完成后，获取当前DrawHeight，判断是否当前DrawHeight大于规定的DrawHeight
            if (pageEntry.isPageLayoutOver() || pageBodyDrawHeightAfterlayoutStage2 > mDrawHeight) {
            	break;
            }
        }
        
        // Stage 1 of the page runs only after all paragraphs are placed, so it sees every child.
        pageEntry.layoutStage1(pageEntry, defaultInfo, LayoutStage.STAGE1, pageEntry.getLayoutContext());
        // Image pages skip block closing and repositioning. Every other page closes its last block
        // and anchors each child between mTopY and mBottomY, passing true in the last argument
        // only for the first child.
        if(pageEntry.getPageType() != PageType.IMGPAGE){
        	pageEntry.endLastBlock(pageEntry ,true,false);
            final List<LayoutableNode> children = pageEntry.getChildrenToLayout();
            for(LayoutableNode child : children){
            	child.moveRelative(pageEntry, 0, 0, pageEntry.mTopY, pageEntry.mBottomY, true, one);
            	if(one)one=false;
            }
            pageEntry.caculateBottomElasticSpace();
        }
	    pageEntry.layoutStage2(pageEntry, defaultInfo, pageEntry.getLayoutContext());

		return pageEntry;
	}

	/**
     * 反向布局
     */
    private synchronized MebPageEntry layoutBackward(MebPageEntry pageEntry, LayoutInfo defaultInfo,
			List<LayoutableNode> paragrahps, int mParagraphNo, int offsetInChapter) {
    	// Sums the full height of each paragraph, moving from the target paragraph toward the
    	// first, until the page is full or the sum exceeds mDrawHeight.
    	float pageBodyDrawHeightAfterlayoutStage2 = 0.0F;
		LayoutInfo lastLayoutInfo = null;
		
		//1.布局各段落, 布局完后需计算各布局的draw top
        for (int j = Math.min(mParagraphNo, paragrahps.size() - 1); j >= 0; j--) {
            lastLayoutInfo = layoutNode(pageEntry, paragrahps.get(j), LayoutStage.STAGE2, mLayoutContextImpl);
            pageBodyDrawHeightAfterlayoutStage2 += lastLayoutInfo.getHeight();
            if (pageEntry.isPageLayoutOver() || pageBodyDrawHeightAfterlayoutStage2 > mDrawHeight) {
            	break;
            }
        }
        
        if(pageEntry.getPageType() != PageType.IMGPAGE){
        	pageEntry.endLastBlock(pageEntry ,true,false);
            // Negative when the paragraphs overflow the drawable height, and capped at zero. With
            // mDrawHeight 800, 950 laid out and an elastic space of 10, the offset is -140, so
            // children shift up by 140. With only 700 laid out it would be 110 and is set to 0.
            float bottomSpaceOfPageLine = mDrawHeight-pageBodyDrawHeightAfterlayoutStage2+pageEntry.caculateBottomElasticSpace();
            if(bottomSpaceOfPageLine>0){
            	bottomSpaceOfPageLine=0;
            }
        	
            // one stays true until the first child that still has layout info after its move;
            // layoutWidget records that child.
            boolean one=true;
            BlockContainer layoutWidget = null;
            final List<LayoutableNode> children = pageEntry.getChildrenToLayout();
            LayoutableNode theLastChild=null;
            if(children.size()>0)theLastChild=children.get(children.size()-1);
            for(LayoutableNode child : children){
                boolean isLastChild=false;
                if(theLastChild==child)isLastChild=true;
                LayoutInfo layoutInfo = child.getLayoutInfo();
                float drawHeight =layoutInfo.getHeight();
                Margin margin = ((BlockContainer)child).getMargin();
            	// Each child is moved by the running offset. A result with non-zero mType is
            	// handled below; a child whose layout info is null after the move has been taken
            	// out of the page.
            	RemoveResult moveResult = child.moveRelative(pageEntry, 0, bottomSpaceOfPageLine, pageEntry.mTopY, pageEntry.mBottomY, true, isLastChild);
            	if(layoutWidget==null)if(child.getLayoutInfo()!=null) layoutWidget=(BlockContainer)child;
                if(moveResult != null && moveResult.mType != 0){ 
                   // dis is the gap between mTopY and where the child now starts. For a removed
                   // child it is measured to the child's old bottom; otherwise it is measured to
                   // the child's top, plus its system top margin if this is the first kept child.
                   // A positive gap is closed by moving the child up, and the gap is taken off the
                   // running offset.
                   float dis = 0;
                   if(child.getLayoutInfo() == null){                          //当前section的dom对象已从pageEntry中移除
                       dis = layoutInfo.getPosY()+drawHeight-pageEntry.mTopY;
                   }else{
                       dis = layoutInfo.getPosY()-pageEntry.mTopY;
                       if(one && layoutWidget!=null && margin.isSystemSetting && margin.top != 0){
                           dis += margin.top;
                       }
                   }
                   if(dis > 0){
                	   child.moveRelative(pageEntry, 0, -dis, pageEntry.mTopY, pageEntry.mBottomY, false, isLastChild);
                       bottomSpaceOfPageLine -= dis;
                   }
                }else if(one && (layoutWidget!=null) && margin.isSystemSetting && margin.top != 0){
                    LayoutInfo info = layoutInfo;
                    float dis = info.getPosY()+margin.top-pageEntry.mTopY;
                    child.moveRelative(pageEntry, 0, -dis, pageEntry.mTopY, pageEntry.mBottomY, false, isLastChild);
                    bottomSpaceOfPageLine -= dis;
             	}
                // The child's height before the move is added back, so the next child is moved by
                // the offset accumulated above it.
                bottomSpaceOfPageLine +=  drawHeight;
                if(layoutWidget!=null)one=false;
            }
        }
        // Stage 1 here uses the page's own layout info, whereas forward layout passes the template
        // defaultInfo.
        pageEntry.layoutStage1(pageEntry, pageEntry.getLayoutInfo(), LayoutStage.STAGE1, mLayoutContextImpl);
        pageEntry.layoutStage2(pageEntry, defaultInfo, pageEntry.getLayoutContext());

		return pageEntry;
	}

	/**
	 * Lays out one node and, recursively, its children in order against the shared page. The
	 * node's layout info comes from the page, and the node derives its context from the parent's.
	 * Children are laid out only if setLayoutInformation returns true. The node finishes at STAGE1
	 * if any child reported STAGE1, otherwise at STAGE2.
	 */
	public synchronized LayoutInfo layoutNode(MebPageEntry pageEntry, LayoutableNode node, LayoutStage stage,
            LayoutContext previousLayoutContext){
        //1.获得当前布局对象
        LayoutInfo layoutInfo = pageEntry.getLayoutInfo(node);
        
        //2.应用样式到节点
        LayoutContext currentLayoutContext = node.applyStyleAttributes(previousLayoutContext);
        
        //3.在当前布局上下文下计算当前节点的布局信息
        if(node.setLayoutInformation(pageEntry, layoutInfo, currentLayoutContext)){
            //4.布局子节点
            List<LayoutableNode> children = node.getChildrenToLayout();
            Iterator<LayoutableNode> iterator = null;
            if(children != null){
                iterator = children.iterator();
            }
            
            LayoutStage compltlyStage = LayoutStage.STAGE2;
            while (iterator != null && iterator.hasNext()) {
            	
                // Checked before each child, so a full page stops further children; children
                // already placed stay, and layoutStage1 below still runs on the partial result.
                if (pageEntry.isPageLayoutOver()) {
                    break;
                }
                
                LayoutableNode child = iterator.next();
                // The parent positions the child before the child lays itself out, then takes in
                // the child's result through updateFromLayoutedChild.
                node.setChildLayoutInformation(pageEntry, layoutInfo, currentLayoutContext, child, pageEntry.getLayoutInfo(child), false);
                LayoutInfo childInfo = layoutNode(pageEntry, child, LayoutStage.STAGE1, currentLayoutContext);
                if(LayoutStage.STAGE1.equals(childInfo.getLayoutStage())){
                    compltlyStage = LayoutStage.STAGE1;
                }
                node.updateFromLayoutedChild(pageEntry, layoutInfo, currentLayoutContext, child, childInfo);
            }
            
            node.layoutStage1(pageEntry, layoutInfo, compltlyStage, currentLayoutContext);
            
        }
        return layoutInfo;
    }
	//布局自定义节点
	public LayoutInfo layoutCustomizeNode(MebPageEntry pageEntry, LayoutableNode node, LayoutStage stage,
            LayoutContext previousLayoutContext){
        // Same recursion as layoutNode, but the layout info comes from the node itself and
        // children are laid out whatever setLayoutInformation returns.
        LayoutInfo layoutInfo = node.getLayoutInfo();
        LayoutContext currentLayoutContext = node.applyStyleAttributes(previousLayoutContext);
        node.setLayoutInformation(pageEntry, layoutInfo, currentLayoutContext);

        List<LayoutableNode> children = node.getChildrenToLayout();
        Iterator<LayoutableNode> iterator = null;
        if(children != null){
            iterator = children.iterator();
        }
        
        LayoutStage compltlyStage = LayoutStage.STAGE2;
        while (iterator != null && iterator.hasNext()) {
            if (pageEntry.isPageLayoutOver()) {
                break;
            }
            LayoutableNode child = iterator.next();
            node.setChildLayoutInformation(pageEntry, layoutInfo, currentLayoutContext, child, child.getLayoutInfo(), false);                    
            LayoutInfo childInfo = layoutCustomizeNode(pageEntry, child, LayoutStage.STAGE1, currentLayoutContext);
            if(LayoutStage.STAGE1.equals(childInfo.getLayoutStage())){
                compltlyStage = LayoutStage.STAGE1;
            }
            node.updateFromLayoutedChild(pageEntry, layoutInfo, currentLayoutContext, child, childInfo);
        }
        node.layoutStage1(pageEntry, layoutInfo, compltlyStage, currentLayoutContext);
        return layoutInfo;
    }
	
    /**
     * Returns the content length of the node and its subtree, and stores offset, length, meb
     * offset and meb length on every node visited. Each child starts at the parent's offset plus
     * the length counted so far: a parent of own length 2 at offset 10, with children of lengths 3
     * and 4, puts the children at 12 and 15 and returns 9. The meb total starts from the node's
     * current meb length and adds each child's total after that child's recursion.
     */
    public synchronized int  caculateNodeLenght( LayoutableNode node,int offsetInChapter,int nodeMebOffset) {
		int split=node.caculateNodeLength();
		int splitMeb = node.getNodeMebLength();
		List<LayoutableNode> childs = node.getChildrenToLayout();
		if(childs!=null){
			 for(LayoutableNode child : childs){
				split=split+caculateNodeLenght(child,offsetInChapter+split,nodeMebOffset + splitMeb);
		        splitMeb = splitMeb + child.getNodeMebLength();
			 }
		}
		node.setOffset(offsetInChapter);
        node.setContentLength(split);
        node.setNodeMebLength(splitMeb);
        node.setNodeMebOffset(nodeMebOffset);
		return split;
	}
    
	/**
	 * Runs once from init. It zeroes the draw width and the spacing state, then sets size 24 and
	 * black text through the normal setters so that the layout context receives the same values.
	 */
	private synchronized void initLocalValues(final LayoutContextImpl layoutContextImpl) {
        mDrawWidth = 0;
        mPaint= new ScaledPaint(Paint.ANTI_ALIAS_FLAG);
        mAddLineSpace=0;
        mParSpace=0;
        mParSpaceMulti=0;
        mTextSize = 24;
        mPaint.setAntiAlias(true);
        // Passes 24 as scaled pixels; setTextSize replaces mTextSize with the converted pixel
        // value.
        setTextSize(mTextSize);
        setTextColor(Color.BLACK);
        mFontHeight = getFontHeight();
    }

    public synchronized void setParaIndented(boolean isInd){
    	mIsParaIndented=isInd;
    }
    
    public synchronized boolean isParaIndented(){
    	return mIsParaIndented;
    	
    }

    /**
     * Overrides only the draw budget; setLayoutScale recomputes both values from the page size and
     * margins.
     */
    public synchronized void setDrawScale(float drawWidth,float drawHeight){
        mDrawWidth = drawWidth;
        mDrawHeight = drawHeight;
    }
    
    public synchronized void setDrawWidth(float width){
        mDrawWidth = width;
    }
    
    public synchronized void setDrawHeight(float height){
        mDrawHeight=height;
    }
    
    /**
     * Stores the pixel size rather than the argument: 24 at a scaled density of 1.5 is kept as 36.
     * Spacing is then recomputed from the new font height, and both size and height are pushed
     * into the layout context.
     */
    public synchronized void setTextSize(float textSize){
        tempTextView.setTextSize(textSize);
        textSize=tempTextView.getTextSize();
        mPaint.setTextSize(textSize); 
        mTextSize = textSize;
        mFontHeight= getFontHeight();
        setLineSpace(mLineSpace,mLineSpaceMulti);
        setParagraphSpace(mParSpace,mParSpaceMulti);
        //布局参数赋值
        mLayoutContextImpl.getParameter(Parameter.BASE_FONT_SIZE).setValue(mTextSize);
        mLayoutContextImpl.getParameter(Parameter.BASE_FONT_HEIGHT).setValue(mFontHeight);
    }
    
    /**
     * The extra line gap is the larger of the multiplier-based and absolute spacing, minus the
     * font height, with a floor of zero. With font height 36: multi 1.5 and space 40 give 18;
     * multi 1 and space 50 give 14; multi 0.8 and space 20 give 0. Only multi goes to the layout
     * context.
     */
    public synchronized void setLineSpace(float space,float multi){
        mLineSpaceMulti=multi;
        mLineSpace=space;
        float lsHeight = mFontHeight*multi;
        if ((lsHeight >= mFontHeight) && (lsHeight >= space)){
        	mAddLineSpace = lsHeight-mFontHeight;
        }else{
	        if (space > mFontHeight){
	        	mAddLineSpace = space-mFontHeight;
	        }else{
	        	mAddLineSpace=0;
	        }
        }
        //布局参数赋值
        mLayoutContextImpl.getParameter(Parameter.BASE_LINE_RELATIVE_HEIGHT).setValue(multi);
        
    }
    
    /**
     * The result is derived from multi alone. With font height 36 and multi 0.5, the paragraph
     * space is 18; a zero or negative multi leaves both space and multi at 0. The layout context
     * receives the multiplier, not the pixel space.
     */
    public synchronized void setParagraphSpace(float space,float multi){
        mParSpaceMulti = 0;
        mParSpace=0;
        float lsHeight = mFontHeight*multi;
        if (lsHeight > 0){
        	mParSpace=lsHeight;
        	mParSpaceMulti = multi;
        } 
        //布局参数赋值
        mLayoutContextImpl.getParameter(Parameter.BASE_PARAGRAPH_MARGIN).setValue(mParSpaceMulti);
    }
    
    /**
     * The colour goes both to mPaint and to the FONT_COLOR parameter, which getFontColor and
     * refreshPageFontColor read back.
     */
    public synchronized void setTextColor(int color){
        mTextColor = color;
        mPaint.setColor(color);
        mLayoutContextImpl.getParameter(Parameter.FONT_COLOR).setValue(mTextColor);
    }
    
    public synchronized void setTextBackgroundColor(int color){
    	mTextBackgroundColor = color;
    	mLayoutContextImpl.getParameter(Parameter.FONT_BACKGROUND_COLOR).setValue(mTextBackgroundColor);
    }
    
    public synchronized int getTextColor(){
        return mTextColor;
    }
    
    public synchronized float getTextSize(){
        return mTextSize;
    }
    
    /**
     * Returns only the extra gap; getLineHeight adds the font height.
     */
    public synchronized float getLineSpace(){
        return mAddLineSpace;
    }
    
    public synchronized float getParagraphSpace(){
        return mParSpace;
    }
    
    public synchronized float getDrawWidth(){
        return mDrawWidth;
    }
    
    public synchronized float getDrawHeight(){
        return mDrawHeight;
    }
    
    public synchronized ScaledPaint getPaint()
    {
      return mPaint;
    }
    
    /**
     * Font height in pixels at mPaint's current size, computed as descent minus a negative ascent.
     */
    public synchronized float getFontHeight(){
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent ;
    } 
    
    public synchronized float getLineHeight(){
        return getFontHeight()+mAddLineSpace;
    } 
    
    public Context getApplication(){
        return mContext;
    }
    
    public synchronized int getPageLength(){
        return 0;
    }
    
    public synchronized MebPageEntry getCurPagaEntry(){
        return mPageEntry;
    }
    
    /**
     * Guarded because clear() nulls the layout context.
     */
    public synchronized void setDefaultFont(String font){
        if(mLayoutContextImpl!=null){
        	mLayoutContextImpl.getParameter(Parameter.FONT_FAMILY).setValue(font);
        }
    }
    
    /**
     * Recycles both bitmaps and nulls the references held for layout and drawing; the static
     * instance is reset only if it is this viewer.
     */
    public void clear(){
        mContext=null;
        mMetrics = null;
        mLayoutContextImpl = null;
        if(mParser!=null)mParser.clear();
        mParser = null;
        mPaint =null;
        tempTextView=null;
        mPageMargin=null;
        if(mPageEntry!=null)mPageEntry.clear();
        mPageEntry=null;
        if (mBookMarkBitmap != null && !mBookMarkBitmap.isRecycled()) mBookMarkBitmap.recycle();
        mBookMarkBitmap = null;
        if (mFootNoteBitmap != null && !mFootNoteBitmap.isRecycled()) mFootNoteBitmap.recycle();
        mFootNoteBitmap = null;
        mLinePaint=null;
        mFootNotePaint=null;
        mTempPaint=null;
        version=null;
        if(mInstance==this)mInstance=null;
    }
    
    /**
     * 对布局的其他参数进行赋值
     * @param width
     * @param height
     * @param pageMargin
     */
    public synchronized void setLayoutScale(int width,int height,Margin pageMargin){
    	mGloableWidth = width;
    	mGloableHeight = height;
    	mPageMargin = pageMargin;

    	// The draw area is the page minus margins. 480 by 854 with margins of 20 left, 20 right,
    	// 40 top and 30 bottom gives 440 by 784 and body limits of 40 and 824. The layout context
    	// gets the draw size, while new pages get the full size.
    	mDrawWidth = width-pageMargin.left-pageMargin.right;
    	mDrawHeight = height-pageMargin.top-pageMargin.bottom;
        //布局参数赋值
    	mLayoutContextImpl.getParameter(Parameter.LAYOUT_WIDTH).setValue(mDrawWidth);
    	mLayoutContextImpl.getParameter(Parameter.LAYOUT_HEIGHT).setValue(mDrawHeight);
        
        //布局坐标赋值
    	mTopPosY = pageMargin.top;
    	mBottomPosY = height - pageMargin.bottom;
    }
    
    /**
     * Walks the drawn children depth first, clearing each child's layout info and then the child
     * list itself, before clearing the node. Every child must be a CustomizeNode or the cast
     * throws.
     */
    public synchronized void clearCustomizeNode(CustomizeNode customizeNode) {
        LayoutInfo layoutInfo = customizeNode.getLayoutInfo();
        if(layoutInfo != null) {
            layoutInfo.clear();
        }
      //清除各子节点布局信息
        List<LayoutableNode> child = customizeNode.getChildrenToDraw();
        if(child!=null){
        	for(LayoutableNode node : child) {
               clearCustomizeNode((CustomizeNode)node); 
            }
        	child.clear();
        }
        customizeNode.clear();
    }
    
    /**
     * Always returns a complete html, head and body wrapper. The inner content of each body
     * element found is appended in order; input that is null, empty or has no body gives an empty
     * body. For example, '<BODY class=x>a</BODY><body>b</body>' yields a body containing 'ab'.
     */
    public synchronized String createHtmlContent(String htmlForm){
    	StringBuffer sb = new StringBuffer();
    	sb.append("<html><head></head><body>");
    	if(htmlForm!=null&&htmlForm.length()>0){
    		HTML_BODY_MATCHER = HTML_BODY_PATTERN.matcher(htmlForm);
    		while (HTML_BODY_MATCHER.find()) {
        		sb.append(
						HTML_BODY_MATCHER.group(1));
        	}
    	}
    	sb.append("</body></html>");
    	return sb.toString();
    }
    /**
     * 画注记相应的颜色
     * @param canvas
     */
    public synchronized void drawBookAnnotations(Canvas canvas ,MebPageEntry mebPage ,boolean isFirst){
        
        // Nothing is drawn when the page has no extra annotation list. Regions are built once per
        // page and reused on every later draw.
        List<Annotation> extraAnnotations = mebPage.getExtraAnnotations();
        if(extraAnnotations != null){
	        //创建页中所有注记的Region框
	        if(!mebPage.hasCreateExtraRegion()){
	            Annotation annt = null;
	            Iterator<Annotation> iterator = extraAnnotations.iterator();
	            while(null != iterator && iterator.hasNext()){
	                annt = iterator.next();
	               // Only BookNoteAnnotation entries produce regions; other annotation kinds are
	               // skipped.
	               if(annt instanceof BookNoteAnnotation){
	                   createBookNoteRegion(mebPage,(BookNoteAnnotation)annt ,isFirst);
	               }
	            }
	            mebPage.setHasCreateExtraRegion(true);
	        }
      
        //画带状态的注记的背景(如高亮)相关内容
        List<TextRegion> backgroundRegions = mebPage.getBackgroundRegions();
        // Backgrounds such as highlights are drawn before front regions, so footnote badges sit on
        // top.
        if(backgroundRegions != null){
        	for(TextRegion region : backgroundRegions){
        		region.getSoul().draw(canvas);
        	}
        }

        //画不带状态的注记的前景(如笔记)相关内容
        List<TextRegion> frontRegions = mebPage.getFrontRegions();
        if(frontRegions != null){
        	for(TextRegion region : frontRegions){
        		region.getSoul().draw(canvas);
        	}
        }
        }
    }
    /**
     * 创建注记的相关区域:1.背景高亮; 2.前景文字和图标(笔记); 3.二者都有(笔记+下划线)。
     */
    private void createBookNoteRegion(MebPageEntry mebPage, BookNoteAnnotation bookNote ,boolean isFirst){
    	
        // Rectangles covering the annotated character range on this page; with none, the
        // annotation adds no region.
        Rectangle[] digestRects = mebPage.findMaxCharacterRectangle(bookNote.fromIndex(), bookNote.toIndex());//digestRegionRects
        Rectangle[] footNoteRect= null;
        if(digestRects != null && digestRects.length > 0){
        	// A badge is placed only when the note has text and the badge bitmap exists and is not
        	// recycled.
        	if(!bookNote.isEmptyNote() && mFootNoteBitmap != null && !mFootNoteBitmap.isRecycled()){//脚注
        		footNoteRect = new Rectangle[1];
        		Rectangle startRect = digestRects[0];
        		//脚注显示在第一个矩形处，否则显示在最后一个矩形处
        		if(isFirst){
        		    // The badge's left edge goes on the first rectangle's left, and the badge is
        		    // centred vertically on that rectangle's bottom edge. A 21 px badge and a
        		    // bottom of 300 give a top of 290 and a bottom of 311.
        		    if(footNoteRect[0] == null) footNoteRect[0] = new Rectangle();
                    footNoteRect[0].left =startRect.left;
                    footNoteRect[0].top = startRect.bottom - mFootNoteBitmap.getHeight()/2;
                    footNoteRect[0].right = startRect.left + mFootNoteBitmap.getWidth();
                    footNoteRect[0].bottom = footNoteRect[0].top + mFootNoteBitmap.getHeight();
        		}else{
                    // Otherwise the badge is centred on the last rectangle's bottom-right corner.
                    Rectangle endRect = digestRects[digestRects.length-1];
                    footNoteRect[0] = new Rectangle();
                    footNoteRect[0].left =endRect.right - mFootNoteBitmap.getWidth()/2;
                    footNoteRect[0].top = endRect.bottom - mFootNoteBitmap.getHeight()/2;
                    footNoteRect[0].right = footNoteRect[0].left + mFootNoteBitmap.getWidth();
                    footNoteRect[0].bottom = footNoteRect[0].top + mFootNoteBitmap.getHeight();
        		}
        	}
        	// Digest and badge regions are linked both ways, so each soul can reach its partner.
        	BookDigestRegionSoul digestRegionSoul = new BookDigestRegionSoul(bookNote, digestRects ,mLinePaint);
        	TextRegion digestRegion = new TextRegion(digestRegionSoul, digestRects);
        	mebPage.addBackgroundRegion(digestRegion);
            if (footNoteRect != null && footNoteRect[0] != null) {
                FootNoteRegionSoul foototeRegionSoul = new FootNoteRegionSoul(bookNote,mFootNoteBitmap,footNoteRect[0],mFootNotePaint);
            	TextRegion footnoteRegion = new TextRegion(foototeRegionSoul, footNoteRect);
            	mebPage.addFrontRegion(footnoteRegion);
            	digestRegionSoul.setFootRegion(footnoteRegion);
            	foototeRegionSoul.setDigestRegion(digestRegion);
                
            }
        }
    }
    
    /** 
     * 根据手机的分辨率sp 的单位 转化为 像素
     */
    public int sp2px(Context context, float spValue) {
        // Uses scaledDensity, so the result follows the user's font scale. The cast truncates: 14
        // sp at 1.5 gives 21 px, and 1.75 sp gives 2.
        final float fontScale =context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale );
    }
  
    public void setUnderLineColor(int color) {
        // Recreates the underline paint with the 1.75 sp stroke when it is null, as it is after
        // clear().
        if(mLinePaint == null) {
            mLinePaint = new Paint();
            mLinePaint.setStrokeWidth(sp2px(mContext,1.75f));
        }
        mLinePaint.setColor(color);
    }
    
    public void setFootNoteBitmap(Bitmap bitmap) {
        // The new bitmap's size decides the badge rectangle in createBookNoteRegion, which uses
        // the bitmap only while it is not recycled.
        mFootNoteBitmap = bitmap;
    }
    
    public String getPartText(int startIndex,int endIndex){
    	// Empty string when no page is shown.
    	return mPageEntry!=null?mPageEntry.getTextInPage(startIndex,endIndex):"";
    }
    
    /**
     * 对单一的段落进行布局
     * */
    public synchronized ParagraphPageEntry layoutParagraph(TextChunk textChunk,boolean isNext,boolean hasStoreTextChunk,HtmlViewerObserver observer){
        // Same page template as layoutParagrapList, but the entry is a ParagraphPageEntry with no
        // chapter offset or content length.
        LayoutInfo defaultInfo = new LayoutInfoImpl(null);
        ParagraphPageEntry pageEntry = new ParagraphPageEntry(defaultInfo, mLayoutContextImpl);
        defaultInfo.setPosX(0);
        defaultInfo.setPosY(0);
        defaultInfo.setMargin(mPageMargin.left, mPageMargin.top, mPageMargin.right, mPageMargin.bottom);
        defaultInfo.setLayoutHeight(mGloableHeight);
        defaultInfo.setLayoutWidth(mGloableWidth);
        
        pageEntry.mTopY = mTopPosY;
        pageEntry.mBottomY = mBottomPosY;
        // A null or empty first chunk returns the page without any layout stage run.
        if(textChunk != null && textChunk.getText() != null && textChunk.getText().length() > 0){
            pageEntry.setLayoutOrder(isNext);
            float bodyDrawHeight = 0;
            // Chunks keep being pulled from the observer until the page reports layout over, the
            // accumulated height exceeds the drawable height or the observer returns an empty chunk
            // or null. Backward order stops on the height alone.
            while(textChunk != null && textChunk.getText() != null && textChunk.getText().length() > 0){
                List<LayoutableNode> nodes = TextNodeSplitter.split(textChunk , 0 , hasStoreTextChunk);
                int N = nodes.size();
                // Forward layout stops inside a chunk as soon as the page is full, and the check
                // after the loop then stops requesting more chunks.
                if(isNext){
                	int j=0;
	                for(j=0;j<N;j++){
	                	LayoutInfo lastLayoutInfo = layoutNode(pageEntry, nodes.get(j), LayoutStage.STAGE2, mLayoutContextImpl);
	                    bodyDrawHeight += lastLayoutInfo.getContentHeight() + lastLayoutInfo.getMarginBottom() + lastLayoutInfo.getMarginTop();
	                    if (pageEntry.isPageLayoutOver()||bodyDrawHeight > mDrawHeight) {
	                    	break;
	                    }
	                }
	                if(pageEntry.isPageLayoutOver()||bodyDrawHeight>mDrawHeight)break;
	                else
	                textChunk=observer.requestContent(isNext);
                }else{
                    // Backward layout lays out the chunk's nodes from last to first without
                    // stopping partway, summing full heights, and checks the budget once per
                    // chunk.
                    for(int i=N-1;i>=0;i--){
                        LayoutInfo lastLayoutInfo = layoutNode(pageEntry, nodes.get(i), LayoutStage.STAGE2, mLayoutContextImpl);
                        bodyDrawHeight += lastLayoutInfo.getHeight();
                    }
                	if(bodyDrawHeight>mDrawHeight)break;
                    else
                    textChunk=observer.requestContent(isNext);
                }
            }
            
            // The closing steps match layoutForward: stage 1, then anchoring the children unless
            // this is an image page, then stage 2.
            if(isNext){
	            pageEntry.layoutStage1(pageEntry, defaultInfo, LayoutStage.STAGE1, pageEntry.getLayoutContext());
	            boolean one=true;
                if(pageEntry.getPageType() != PageType.IMGPAGE){
	                pageEntry.endLastBlock(pageEntry ,true,false);
	                final List<LayoutableNode> children = pageEntry.getChildrenToLayout();
	                for(LayoutableNode child : children){
	                	child.moveRelative(pageEntry, 0, 0, pageEntry.mTopY, pageEntry.mBottomY, true, one);
	                	if(one)one=false;
	                }
	                pageEntry.caculateBottomElasticSpace();
	            }
		        pageEntry.layoutStage2(pageEntry, defaultInfo, pageEntry.getLayoutContext());
		        return pageEntry;
            }else{
                if(pageEntry.getPageType() != PageType.IMGPAGE){
                    pageEntry.endLastBlock(pageEntry ,true,false);
                    // Overflow offset capped at zero, applied to the children exactly as in
                    // layoutBackward.
                    float bottomSpaceOfPageLine = mDrawHeight-bodyDrawHeight+pageEntry.caculateBottomElasticSpace();
                    if(bottomSpaceOfPageLine>0){
                        bottomSpaceOfPageLine=0;
                    }
                	
                    boolean one=true;
                    BlockContainer layoutWidget = null;
                    final List<LayoutableNode> children = pageEntry.getChildrenToLayout();
                    LayoutableNode theLastChild=null;
                    if(children.size()>0)theLastChild=children.get(children.size()-1);
                    for(LayoutableNode child : children){
                        boolean isLastChild=false;
                        if(theLastChild==child)isLastChild=true;
                        LayoutInfo layoutInfo = child.getLayoutInfo();
                        float drawHeight =layoutInfo.getHeight();
                        Margin margin = ((BlockContainer)child).getMargin();
                    	RemoveResult moveResult = child.moveRelative(pageEntry, 0, bottomSpaceOfPageLine, pageEntry.mTopY, pageEntry.mBottomY, true, isLastChild);
                    	if(layoutWidget==null)if(child.getLayoutInfo()!=null) layoutWidget=(BlockContainer)child;
                        if(moveResult != null && moveResult.mType != 0){ 
                           float dis = 0;
                           if(child.getLayoutInfo() == null){                          //当前section的dom对象已从pageEntry中移除
                               dis = layoutInfo.getPosY()+drawHeight-pageEntry.mTopY;
                           }else{
                               dis = layoutInfo.getPosY()-pageEntry.mTopY;
                               if(one && layoutWidget!=null && margin.isSystemSetting && margin.top != 0){
                                   dis += margin.top;
                               }
                           }
                           if(dis > 0){
                        	   child.moveRelative(pageEntry, 0, -dis, pageEntry.mTopY, pageEntry.mBottomY, false, isLastChild);
                               bottomSpaceOfPageLine -= dis;
                           }
                        }else if(one && (layoutWidget!=null) && margin.isSystemSetting && margin.top != 0){
                            LayoutInfo info = layoutInfo;
                            float dis = info.getPosY()+margin.top-pageEntry.mTopY;
                            child.moveRelative(pageEntry, 0, -dis, pageEntry.mTopY, pageEntry.mBottomY, false, isLastChild);
                            bottomSpaceOfPageLine -= dis;
                     	}
                        bottomSpaceOfPageLine +=  drawHeight;
                        if(layoutWidget!=null)one=false;
                    }
                }
                
                pageEntry.layoutStage1(pageEntry, pageEntry.getLayoutInfo(), LayoutStage.STAGE1, mLayoutContextImpl);
                pageEntry.layoutStage2(pageEntry, defaultInfo, pageEntry.getLayoutContext());
                return pageEntry;
            }
        }
        return pageEntry;
    }

    /**
     * Exposes a layout parameter by name, as written by the setters.
     */
    public FontAttribute getFontAttribute(Parameter parameter) {
        return mLayoutContextImpl.getParameter(parameter);
    }
	
    /**
     * The casts assume the context stores these two parameters as FontColor and
     * FontBackgroundColor.
     */
    public FontColor getFontColor(){
        return (FontColor)mLayoutContextImpl.getParameter(Parameter.FONT_COLOR);
    }
    
    public FontBackgroundColor getFontBackgroundColor(){
    	return (FontBackgroundColor)mLayoutContextImpl.getParameter(Parameter.FONT_BACKGROUND_COLOR);
    }
    /** 
     * 通知HtmlViewer刷新当前页面的颜色
     * @param entry
     */
    public void refreshPageFontColor(MebPageEntry entry) {
        if(entry != null) {
            // Pushes the current FONT_COLOR parameter into an already laid-out page; a null entry
            // is ignored.
            entry.resetFontColor(getFontColor());
        }
    }
    
    /**
     * 获得屏幕的DisplayMetrics
     * */
    public DisplayMetrics getDisplayMetrics(){
    	return mMetrics;
    }
    
    /**
     * 获得手机屏幕的密度
     * */
    public float getDensity(){
    	// Falls back to DEFAULT_DENSITY once clear() has nulled the metrics.
    	return mMetrics!=null?mMetrics.density:DEFAULT_DENSITY;
    }
    
}
