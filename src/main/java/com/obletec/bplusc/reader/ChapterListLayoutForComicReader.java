/*
 * Shows a comic's chapter list inside the reader and queues chapter downloads. loadChapters stores
 * the book's identifiers and flattens the response's volumes into chapterItems, putting a title
 * row ahead of each named volume. It binds that list to the list view once through
 * ChapterListAdapter and refreshes the adapter on later loads. Row clicks go to
 * ChapterItemClickListener, and openChapterPage hands an intent to the hosting ReaderCallback.
 * dispatchAction routes parsed chapter info or a download action into startDownload, which queues
 * a task with DownloadContentController, while checkedPositions and the row update methods keep
 * checkbox state in step with downloads; recycle releases everything and notifies the
 * DownloadModelListener.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.presenter.parser.ChapterInfoFetcher;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 漫画阅读器的章节列表视图
 */
public class ChapterListLayoutForComicReader extends LinearLayout
{
    private final String TAG = "ChapterListLayoutForComicReader";
    
    /* 列表项左右两侧占用的宽度 */
    int leftInset = 49;
    /**
     * Both insets keep these defaults only until initViews replaces them with sums of dimension
     * resources in pixels.
     */
    int rightInset = 39;
    
    /* 加载进度对话框 */
    private LoadingDialog loadingDialog = null;
    
    /* 下载标识 */
    private boolean downloadFlag = false;
    
    /**
     * Recorded by scrollToChapter before it searches, so it holds the requested id even when no
     * chapter row matches.
     */
    String selectedChapterId;
    
    private String pageId;
    
    private String blockId;
    
    /**
     * Set from the parsed chapter response by requestChapterInfo and placed first in
     * chapterDescription, ahead of the "||" separator.
     */
    private String chapterIdInfo;
    
    String bigLogo;
    
    /**
     * contentName comes from setContentInfo; chapterSize and chapterPrice are filled by
     * requestChapterInfo and used only to build chapterDescription.
     */
    private String contentName, chapterSize, chapterPrice;
    
    String chapterName, authorName, contentId, chapterId, bookName, contentType, chargeMode;
    
    /**
     * Stays null until requestChapterInfo parses a response; startDownload sends it only when the
     * content type is "5".
     */
    private String chapterDescription = null;
    
    private ChapterListRsp chapterListRsp;
    
    /* 卷 */
    private ArrayList volumnList;
    
    /* 卷与章节合并后的列表 */
    public ArrayList chapterItems = new ArrayList();
    
    private Context context;
    
    /* 是否从离线进入 */
    private boolean fromOffline = false;
    
    private BlockListView listView;
    
    /**
     * Created by the first loadChapters call that has a response and reused by every later load;
     * recycle drops it.
     */
    public ChapterListAdapter adapter;
    
    /**
     * Count of chapter rows not yet downloaded, recomputed by countNotDownloaded on each load with
     * a response and read through getNotDownloadedCount.
     */
    private int notDownloadedCount;
    
    private String fascicleId = null;
    
    // 回收时通知的回调
    DownloadModelListener callback;
    
    /* 选中下载的项的位置 */
    SparseBooleanArray checkedPositions = new SparseBooleanArray();
    
    /**
     * Passed to ChapterListAdapter only when the adapter is first created, so a later load with
     * another block name does not reach an existing adapter.
     */
    String blockName = null;
    
    /**
     * 构造函数
     */
    public ChapterListLayoutForComicReader(Context ctxt)
    {
        super(ctxt);
        context = ctxt;
    }
    
    /**
     * 构造函数
     */
    public ChapterListLayoutForComicReader(Context ctxt, AttributeSet attrs)
    {
        super(ctxt, attrs);
        context = ctxt;
    }
    
    /**
     * 构造函数
     */
    public ChapterListLayoutForComicReader(Context ctxt, AttributeSet attrs, int defStyle)
    {
        super(ctxt, attrs, defStyle);
        context = ctxt;
    }
    
    /**
     * Stores every argument before checking the response, so a null chapterListRsp still updates
     * these fields but leaves the rows, the count and the adapter untouched. The layout must
     * already contain R.id.chapter_list_view, because initViews looks it up on every load that has
     * a response.
     */
    public void loadChapters(ChapterListRsp chapterListRsp, String bookName, String contentId, boolean downloadFlag,
            String contentType, String bigLogo, boolean fromOffline, String pageId, String blockId, String blockName,
            String chargeMode)
    {
        this.bookName = bookName;
        this.contentId = contentId;
        this.downloadFlag = downloadFlag;
        this.contentType = contentType;
        this.bigLogo = bigLogo;
        this.fromOffline = fromOffline;
        this.pageId = pageId;
        this.blockId = blockId;
        this.blockName = blockName;
        this.chargeMode = chargeMode;
        
        this.chapterListRsp = chapterListRsp;
        
        if (this.chapterListRsp != null)
        {
            if (chapterItems == null)
            {
                chapterItems = new ArrayList();
            }
            // Clearing first makes each load a full rebuild, so a second load does not append to
            // the rows of the first.
            chapterItems.clear();
            
            volumnList = this.chapterListRsp.getVolumnInfoList();
            if (volumnList != null)
            {
                int volumnCount = volumnList.size();
                for (int i = 0; i < volumnCount; i++)
                {
                    // Example: volume A (named, chapters 1 and 2) and volume B (unnamed, chapter
                    // 3) give rows [title A, 1, 2, 3]; an unnamed volume adds no title row.
                    ChapterListRsp_VolumnInfo volumn = (ChapterListRsp_VolumnInfo) volumnList.get(i);
                    String volumnName = volumn.getVolumnName();
                    if (volumnName != null)
                    {
                        // 类型 2 为卷标题项
                        ChapterListRsp_ChapterInfo volumnInfo = new ChapterListRsp_ChapterInfo(2, volumnName);
                        chapterItems.add(volumnInfo);
                    }
                    chapterItems.addAll(volumn.getChapterInfoList());
                }
            }
            // initViews has to run before the adapter is bound because it supplies listView; it
            // also builds a new LoadingDialog on every load.
            initViews();
            // Recounts notDownloadedCount from the refilled list, leaving out volume title rows.
            countNotDownloaded();
            // The adapter and the item click listener are set up only once; later loads just call
            // notifyDataSetChanged on the existing adapter.
            if (adapter == null)
            {
                adapter = new ChapterListAdapter(this, context, chapterItems, blockName);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(itemClickListener);
            }
            adapter.notifyDataSetChanged();
        }
        
    }
    
    /**
     * 初始化视图
     */
    private void initViews()
    {
        listView = (BlockListView) findViewById(R.id.chapter_list_view);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFocusable(false);
        listView.setFastScrollEnabled(true);
        listView.setSelector(new ColorDrawable(0));
        // The left inset is the abstract image width plus the text margin, and the right inset is
        // the icon width plus the same margin.
        leftInset = (int) context.getResources().getDimension(R.dimen.bookabstratct_image_width)
                + (int) context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
        rightInset = (int) context.getResources().getDimension(R.dimen.myspacereserve_block_item_iconnew_width)
                + (int) context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
        // The dialog can be cancelled by the user and shows the reserve progress message; recycle
        // dismisses it if it is showing.
        loadingDialog = new LoadingDialog(context, false);
        loadingDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
        loadingDialog.setCancelable(true);
    }
    
    /**
     * Releases views, data and listeners in one pass and tells the registered
     * DownloadModelListener through onCleared before dropping it. Afterwards context is null, and
     * loadChapters, getChapterNameWidth and startDownload all read it, so they must not be called
     * on this instance again.
     */
    public void recycle()
    {
        if (loadingDialog != null)
        {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
        loadingDialog = null;
        
        if (null != adapter)
        {
            adapter = null;
        }
        
        if (listView != null)
        {
            listView.setBackgroundDrawable(null);
            // Detaching the adapter here also removes the list view's own reference to it, since
            // nulling the field alone does not.
            listView.setAdapter(null);
            listView = null;
        }
        
        if (callback != null)
        {
            callback.onCleared();
            callback = null;
        }
        
        if (chapterItems != null)
        {
            chapterItems.clear();
            chapterItems = null;
        }
        if (volumnList != null)
        {
            volumnList.clear();
            volumnList = null;
        }
        
        if (chapterListRsp != null)
        {
            chapterListRsp = null;
        }
        context = null;
        itemClickListener = null;
        handler = null;
        clickListener = null;
        context = null;
        setBackgroundDrawable(null);
        removeAllViews();
    }
    
    /**
     * Built at field initialization with a reference to this layout, and attached to the list view
     * by loadChapters when the adapter is first created.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(
            ChapterListLayoutForComicReader.this);
    
    /**
     * Fills the intent from the fields stored by loadChapters, plus chapterId and fascicleId. It
     * then asks the host context, which must implement ReaderCallback, to close this list before
     * opening the chapter.
     */
    public void openChapterPage(String chapterId, String state)
    {
        // 打开阅读
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", this.chapterId);
        intent.putExtra("BOOKNAME_TAG", bookName);
        intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
        intent.putExtra("BIG_LOGO_TAG", bigLogo);
        intent.putExtra("COME_FROM_OFFLINE", fromOffline);
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("FASCICLE_ID_TAG", fascicleId);
        
        ((ReaderCallback) context).closeChapterList();
        ((ReaderCallback) context).openChapter(intent);
    }
    
    /**
     * Searches from the last row back to the first and matches only rows whose chapter type is
     * "3", so volume title rows are never selected. It returns true only when a match is found
     * while listView exists; a null or empty id, an empty list or no match gives false.
     */
    public boolean scrollToChapter(String mChapterId)
    {
        selectedChapterId = mChapterId;
        if (mChapterId != null)
        {
            if (mChapterId.length() > 0)
            {
                /* 判断是否是有效章节信息 */
                if (chapterItems != null && !chapterItems.isEmpty())
                {
                    int itemCount = chapterItems.size();
                    ChapterListRsp_ChapterInfo chapterItem = null;
                    for (int i = itemCount - 1; i >= 0; i--)
                    {
                        chapterItem = (ChapterListRsp_ChapterInfo) chapterItems.get(i);
                        /* 只匹配类型为 3 的章节项 */
                        if ("3".equals(chapterItem.getChapterType()))
                        {
                            if (chapterItem != null && (mChapterId.equals(chapterItem.getChapterId())))
                            {
                                if (listView != null)
                                {
                                    listView.setAdapter(adapter);
                                    
                                    listView.setSelection(i);
                                    if (null != adapter)
                                        adapter.notifyDataSetChanged();
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 计算章节名字的长度
     */
    final int getChapterNameWidth()
    {
        // Available width is the visible screen width minus leftInset, the chapter name left
        // margin and twice the line margin. The name then gets that amount minus 4.5 text sizes
        // and the download icon margin. Example: screen 720, leftInset 100, name margin 10 and
        // line margin 8 give 720-100-10-16=594; a text size of 20 and an icon margin of 10 then
        // give 594-90-10=494.
        int listDefaultWidth = (int) (getScreenWidth() - leftInset
                - (int) context.getResources().getDimension(R.dimen.multidownload_item_chaptername_marginleft)
                - 2 * context.getResources().getDimension(R.dimen.chapterlistview_book_line_margin));
        
        int chapternameWidth = listDefaultWidth
                - (int) (4.5 * context.getResources().getDimension(R.dimen.bookabstratct_textsize_size))
                - (int) context.getResources().getDimension(R.dimen.booklist_download_icon_marginright);
        
        return chapternameWidth;
    }
    
    private int getScreenWidth()
    {
        // Takes the right edge of the window's visible display frame as the screen width, which
        // requires context to be an Activity.
        Rect rect = new Rect();
        Activity activity = (Activity) context;
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.right;
    }
    
    public void refreshAdapter()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
    
    /* 保存目录需要的的主图等book info */
    public void setContentInfo(String contentName, String authorName, String mainTagUrl, String chargeMode)
    {
        // mainTagUrl replaces bigLogo, and chargeMode overwrites the value given to loadChapters;
        // startDownload sends whichever value was set last.
        this.contentName = contentName;
        this.authorName = authorName;
        this.bigLogo = mainTagUrl;
        this.chargeMode = chargeMode;
    }
    
    boolean dispatchAction(String action, Object object)
    {
        // Routes by the code StringUtils.toActionCode returns: 0 parses a ResponseData and
        // downloads, 2016 downloads with the current fields, and any other code is ignored. It
        // returns true in every case.
        switch (StringUtils.toActionCode(action))
        {
            case 0:
                requestChapterInfo((ResponseData) object);
                break;
            case 2016:
                startDownload();
                break;
            default:
                break;
        }
        
        return true;
    }
    
    Handler handler = new ChapterListLayoutHandler(this);
    
    /**
     * 解析章节信息并开始下载
     */
    public boolean requestChapterInfo(Object object)
    {
        
        // The object must be a ResponseData, as the cast requires. When parsing yields a response,
        // four of its values fill the chapter fields and chapterDescription is built as
        // id||price,size,category,tags,name, e.g. "a||b,c,d,e,f". The download starts only in that
        // case, but true is returned either way.
        ChapterInfoRsp chapterRsp = ChapterInfoFetcher.getInstance().parseChapterInfo((ResponseData) object);
        
        if (chapterRsp != null)
        {
            chapterPrice = chapterRsp.getPublisher();
            chapterSize = chapterRsp.getLanguage();
            chapterName = chapterRsp.getCoverUrl();
            chapterIdInfo = chapterRsp.getPrevChapterId();
            
            chapterDescription = chapterIdInfo + "||" + chapterPrice + "," + chapterSize + "," + chapterRsp.getCategory()
                    + "," + chapterRsp.getTags() + "," + chapterName;
            
            startDownload();
            
        }
        return true;
    }
    
    /**
     * 下载章节
     */
    public void startDownload()
    {
        HashMap<String, String> downloadParams = new HashMap<String, String>();
        downloadParams.put("contentID", contentId);
        downloadParams.put("contentName", contentName);
        downloadParams.put("authorName", authorName);
        downloadParams.put("bigLogo", bigLogo);
        // A null, empty or "null" charge mode, compared in any case, is sent as "1"; any other
        // value passes through unchanged.
        if (chargeMode == null || "".equals(chargeMode) || "null".equalsIgnoreCase(chargeMode))
        {
            downloadParams.put("chargeMode", "1");
        }
        else
        {
            downloadParams.put("chargeMode", chargeMode);
        }
        downloadParams.put("contentType", contentType);
        downloadParams.put("chapterID", chapterId);
        downloadParams.put("chapterName", chapterName);
        
        // The task bundle carries the parameter map under "DownloadParams", with download type 1.
        Bundle bundle = new Bundle();
        bundle.putSerializable("DownloadParams", downloadParams);
        bundle.putInt("DownloadType", 1);
        // 内容类型为 5 时附带章节描述
        if (contentType.equalsIgnoreCase("5"))
        {
            downloadParams.put("description", chapterDescription);
        }
        DownloadContentController.getInstance(context).addDownloadTask(bundle);
        
    }
    
    public void refreshListView()
    {
        if (listView != null && adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
    
    /* 根据夜间模式返回标题颜色和免费图标 */
    final Map getItemStyle()
    {
        // Values are resource ids, not resolved colors or drawables, chosen by the night theme
        // preference; callers look them up themselves.
        Map map = new HashMap();
        if (PreferenceStore.isNightTheme())
        {
            map.put("textColor", R.color.booklist_title_click_night_color);
            map.put("freeIcon", R.drawable.cmcc_reader_icon_free_night);
        }
        else
        {
            map.put("textColor", R.color.booklist_title_click_color);
            map.put("freeIcon", R.drawable.cmcc_reader_icon_free);
        }
        return map;
    }
    
    public void setCallback(DownloadModelListener callBack)
    {
        this.callback = callBack;
    }
    
    /**
     * Casts chapterItems to a list of ChapterListRsp_ChapterInfo, so every row must be of that
     * type, as loadChapters builds them. Example: rows [title, downloaded, new, new] give 2.
     */
    private void countNotDownloaded()
    {
        // Every row is counted except the title rows made in loadChapters.
        notDownloadedCount = 0;
        for (ChapterListRsp_ChapterInfo info : (ArrayList<ChapterListRsp_ChapterInfo>) chapterItems)
        {
            if (info.isDownloaded() == false && info.getType() != 2)
            {
                notDownloadedCount++;
            }
        }
    }
    
    public int getNotDownloadedCount()
    {
        return notDownloadedCount;
    }
    
    /**
     * Only rows currently on screen are updated. A child index plus the first visible position
     * gives the adapter position stored in checkedPositions.
     */
    public void updateDownloadStatus(String chapterid, boolean status)
    {
        if (null == listView)
        {
            return;
        }
        
        int showChild = listView.getChildCount();
        View view;
        TextView text;
        CheckBox ckBox;
        for (int i = 0; i < showChild; i++)
        {
            view = listView.getChildAt(i);
            text = (TextView) view.findViewById(R.id.chpater_text_download_status);
            if (text != null)
            {
                // Rows are matched by the chapter id stored as the tag of their status text. The
                // loop goes on after a match, so every visible row with that tag is updated.
                // Example: first visible position 10 and child 2 give key 12.
                if (chapterid != null && chapterid.equals(text.getTag()))
                {
                    ckBox = (CheckBox) view.findViewById(R.id.chapter_checkbox_download_status);
                    if (ckBox != null)
                    {
                        ckBox.setChecked(status);
                        int firstVisible = listView.getFirstVisiblePosition();
                        // checkedPositions keeps only checked positions: true adds the key and
                        // false removes it.
                        if (status)
                            checkedPositions.put(i + firstVisible, status);
                        else
                            checkedPositions.delete(i + firstVisible);
                    }
                }
            }
        }
    }
    
    /**
     * Marks the first row whose chapter id matches, ignoring case, as downloaded or not, and
     * refreshes the adapter. It sets that row's checkbox to GONE when downloaded and VISIBLE
     * otherwise. mChapterId must not be null, since it is dereferenced in the loop, and a null
     * listView skips the data change too.
     */
    public void updateChapterDownloadState(String mChapterId, boolean state)
    {
        if (null == listView)
        {
            return;
        }
        
        View view;
        TextView text;
        CheckBox checkBox;
        
        ChapterListRsp_ChapterInfo item;
        int count = chapterItems.size();
        for (int m = 0; m < count; m++)
        {
            if (mChapterId.equalsIgnoreCase(((ChapterListRsp_ChapterInfo) chapterItems.get(m)).getChapterId()))
            {
                item = (ChapterListRsp_ChapterInfo) chapterItems.get(m);
                item.setDownloaded(state);
                chapterItems.set(m, item);
                adapter.notifyDataSetChanged();
                view = listView.getChildAt(m);
                if (view != null)
                {
                    
                    text = (TextView) view.findViewById(R.id.chpater_text_download_status);
                    checkBox = (CheckBox) view.findViewById(R.id.chapter_checkbox_download_status);
                    if (checkBox != null)
                    {
                        if (text != null)
                        {
                            if (mChapterId != null && mChapterId.equals(text.getTag()))
                            {
                                checkBox.setVisibility(state ? View.GONE : View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
        
    }
    
    /**
     * Has the adapter build a fresh row for each position and uses that row's checkbox visibility
     * to decide which positions may change. Only those positions are added to or removed from
     * checkedPositions, and notifyDataSetChanged then redraws the list.
     */
    public void setAllChecked(boolean itemState)
    {
        View view;
        CheckBox ckBox;
        if (adapter != null)
        {
            for (int i = 0; i < adapter.getCount(); i++)
            {
                view = adapter.getView(i, null, null);
                ckBox = (CheckBox) view.findViewById(R.id.chapter_checkbox_download_status);
                if (ckBox != null)
                {
                    if (ckBox.getVisibility() == View.VISIBLE)
                    {
                        ckBox.setChecked(itemState);
                        if (itemState)
                            checkedPositions.put(i, itemState);
                        else
                            checkedPositions.delete(i);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    
    View.OnClickListener clickListener = new ChapterCheckListener(this);
}
