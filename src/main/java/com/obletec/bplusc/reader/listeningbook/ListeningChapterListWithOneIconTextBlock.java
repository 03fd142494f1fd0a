/*
 * Shows a book's chapter list in a ListView and starts chapter downloads or playback from it.
 * setChapterData flattens the response's volumes into chapterItems: a type-2 header row for each
 * named volume, then its chapters, then a type-4 "more chapters" row when hasMore is set. With
 * forParserData, the existing list is extended instead of cleared. The adapter is created once and
 * later only notified, because it shares the chapterItems list. Separate click, handler and
 * login-callback classes receive this block and call back into handleEvent, downloadChapter,
 * startListeningBook and the package-level fields. setChapterData has to run before
 * downloadChapter, which dereferences contentType.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.presenter.parser.ChapterInfoFetcher;
import com.obletec.bplusc.reader.DownloadModelListener;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ListeningChapterListWithOneIconTextBlock extends LinearLayout
{
    String logTag = "ListeningChapterListWithOneIconTextBlock";
    Context context;
    public ListView listView;

    /**
     * Starts at 60; initListView replaces it with three times a text-size dimension. calcItemWidth
     * subtracts it from the window width.
     */
    private int extraWidth = 60;
    private com.obletec.bplusc.view.LoadingDialog loadingDialog = null;

    String contentId;
    String chapterId;
    String bookName;
    String chapterName;
    private ChapterListRsp chapterListRsp;
    String contentName;
    String authorName;
    String authorName2;
    private boolean downloadFlag;
    public ChapterListAdapter adapter;
    /**
     * countUnread only adds to this value and nothing in this class resets it, so each
     * setChapterData call counts the whole list again on top.
     */
    private int unreadCount;
    private ArrayList volumes;
    ArrayList chapterItems;
    private String chapterBigLogo;
    private String chapterCoverUrl;
    private String chapterInfoId;
    private String pageId;
    private String blockId;
    String contentType;
    public boolean isLoading = false;

    private String description = null;
    private boolean comeFromOffline = false;
    String chargeMode;

    private String fascicleId = null;
    String sourceTag = null;
    boolean hasMore;
    
    /**
     * Last id passed to selectChapter, kept even when no row matches.
     */
    String selectedChapterId;
    DownloadModelListener pageReader;
    MoreChapterCallback listener;
    
    /**
     * listView的ItemClick点击Listener
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);
    
    /**
     * Receives this block so it can route results back to it, for example into handleEvent.
     */
    private Handler handler = new ChapterListHandler(this);
    
    /**
     * 章节列表ChapterList中的点击事件
     */
    View.OnClickListener clickListener = new DownloadButtonClickListener(this);

    /**
     * Built with this block so that, after a login, it can refresh this chapter list.
     */
    com.obletec.bplusc.login.AfterLoginCallback loginCallback = new RefreshChapterListTask(this);
    
    public ListeningChapterListWithOneIconTextBlock(Context context)
    {
        super(context);
        this.context = context;
    }

    public ListeningChapterListWithOneIconTextBlock(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public ListeningChapterListWithOneIconTextBlock(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setChapterData(ChapterListRsp chapterListRsp, String bookName, String contentId,
            boolean downloadFlag, String contentType, String bigLogo, boolean istest, String pageId,
            String blockId, String sourceTag, boolean hasMore, boolean forParserData)
    {
        this.bookName = bookName;
        this.contentId = contentId;
        this.downloadFlag = downloadFlag;
        this.contentType = contentType;
        // The bigLogo argument lands in authorName. setBookInfo later overwrites it, and it is
        // sent as "bigLogo" and BIG_LOGO_TAG.
        this.authorName = bigLogo;
        // Passed on as COME_FROM_OFFLINE when playback starts.
        this.comeFromOffline = istest;
        this.pageId = pageId;
        this.blockId = blockId;
        this.sourceTag = sourceTag;
        this.chapterListRsp = chapterListRsp;
        // With a null response the fields above are still updated, but the list, list view and
        // adapter are left as they were.
        if (chapterListRsp != null)
        {
            if (chapterItems == null)
            {
                chapterItems = new ArrayList();
            }
            int chapterItemsSize;
            ChapterListRsp_ChapterInfo chapterItem;
            // In append mode the last row is dropped unless it is a chapter (type 3), so the new
            // page follows the last chapter. For example, [header, c1, c2, more] becomes [header,
            // c1, c2] before new rows are added. This needs at least one existing item.
            if (forParserData)
            {
                if(chapterItems != null)
                {
                    chapterItemsSize = chapterItems.size();
                    chapterItem = (ChapterListRsp_ChapterInfo)chapterItems.get(chapterItemsSize - 1);
                    if(chapterItem != null)
                    {
                        if(chapterItem.getType() != 3)//如果不是章节item，则删除
                        {
                            chapterItems.remove(chapterItemsSize - 1);
                        }
                    }
                }
            }
            else
            {
                // In replace mode the same list object is emptied rather than swapped, so an
                // existing adapter keeps seeing it.
                chapterItems.clear();
            }
            
            volumes = chapterListRsp.getVolumeList();
            if (volumes != null)
            {
                int volumesSize = volumes.size();
                for (int i = 0; i < volumesSize; ++i)
                {
                    ChapterListRsp_VolumnInfo volume = (ChapterListRsp_VolumnInfo) volumes.get(i);

                    // 如果该分卷的名字不为空则需要加入章节列表
                    String volumeName = volume.getVolumeName();
                    // Unnamed volumes add no header row, but their chapters are always added.
                    if (volumeName != null)
                    {
                        ChapterListRsp_ChapterInfo temp = new ChapterListRsp_ChapterInfo(2, volumeName);
                        chapterItems.add(temp);
                    }
                    
                    // 就将章节加入到章节列表中去
                     chapterItems.addAll(volume.getChapterList());
                }
                // The "more" row is added only when the response had a volume list.
                if (hasMore)
                {
                    ChapterListRsp_ChapterInfo moreItem = new ChapterListRsp_ChapterInfo(4, this.context.getResources().getString(R.string.more_chapter));
                    chapterItems.add(moreItem);
                }
            }
            
            // Runs on every call, finding the list view again and creating a new loading dialog
            // each time.
            initListView();
            countUnread();

            // Only the first call creates the adapter and click listener; later calls rely on
            // notifyDataSetChanged over the shared list.
            if (adapter == null)
            {
                adapter = new ChapterListAdapter(this, context, chapterItems, this.hasMore, sourceTag);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(itemClickListener);
            }
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }


        }

    }

    private void initListView()
    {
        // The layout must contain a BlockListView with this id.
        listView = (BlockListView) findViewById(R.id.chapter_list_view);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFocusable(false);

        /* remove background drawable of list selector */
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // For example, a 14 px dimension gives an extraWidth of 42.
        extraWidth = (int) context.getResources().getDimension(R.dimen.listening_bookabstratct_textSize2) * 3;


        loadingDialog = new com.obletec.bplusc.view.LoadingDialog(context, false);
        loadingDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
        loadingDialog.setCancelable(true);

    }

    public void setFascicleId(String fascicleId)
    {
        this.fascicleId = fascicleId;
    }

    private void countUnread()
    {
        // Counts every row in chapterItems, including header and "more" rows, not only chapters.
        Iterator<ChapterListRsp_ChapterInfo> iterator;
        for (iterator = chapterItems.iterator(); iterator.hasNext(); )
            {
              ChapterListRsp_ChapterInfo chapterItem = (ChapterListRsp_ChapterInfo)iterator.next();
        		if(!chapterItem.isRead()){
        			this.unreadCount += 1;
        		}
            }
    }

    /**
     * For example, a frame right edge of 720, a 16 px margin and an extraWidth of 42 give 720 - 32
     * - 42 = 646.
     */
    final int calcItemWidth()
    {
        return getWindowWidth() - (int) (context.getResources().getDimension(R.dimen.listening_listview_item_margin)) * 2 - extraWidth;
    }

    /**
     * The right edge of the visible frame serves as the width. The context must be an Activity for
     * the cast to work.
     */
    private int getWindowWidth()
    {
        Rect frame = new Rect();

        ((Activity)this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        return frame.right;
    }

    public void selectChapter(String selectedChapterId)
    {
        this.selectedChapterId = selectedChapterId;
        if (selectedChapterId != null && selectedChapterId.length() > 0 && chapterItems != null && !chapterItems.isEmpty())
        {
            // Scans from the end and skips non-chapter rows. It does not stop at a match, so a
            // repeated id ends up selected at its lower index. Each match re-attaches the adapter
            // and scrolls the list to that row.
            for (int i = chapterItems.size() - 1; i >= 0; i--)
            {
                ChapterListRsp_ChapterInfo curInfo = (ChapterListRsp_ChapterInfo) chapterItems.get(i);
                if (curInfo.getType() != 3)
                {// 不是章节
                    continue;
                }
                if (curInfo != null)
                {
                    if (selectedChapterId.equals(curInfo.getChapterId()) && listView != null)
                    {
                        listView.setAdapter(adapter);
                        listView.setSelection(i);
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    public void setBookInfo(String bookName, String bookMetaCreatorName, String bookMetaComment,
            String chapterCharge)
    {
        this.contentName = bookName;
        this.authorName2 = bookMetaCreatorName;
        this.authorName = bookMetaComment;
        this.chargeMode = chapterCharge;
    }
    
    /**
     * 根据返回码处理请求结果
     */
    boolean handleEvent(String event, Object data)
    {
        // "0" means the chapter info arrived, so it is parsed and then downloaded. "2016"
        // downloads directly. Any other code shows its error message. The method always returns
        // true.
        switch(StringUtils.toInt(event))
        {
            case 0:
            {
                onChapterInfoLoaded((ResponseData)data);
                break;
            }
            case 2016:
            {
                downloadChapter();
                break;
            }
            default:
            {
                Toast.makeText(this.context, ErrorMessages.getMessage(event), Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }
    
    /**
     * 解析章节信息后下载该章节
     */
    public boolean onChapterInfoLoaded(Object obj)
    {
        // If parsing yields null, nothing is stored or downloaded, but the method still returns
        // true.
        ResponseData responseData = (ResponseData) obj;
        ChapterInfoRsp chapterInfoRsp = ChapterInfoFetcher.getInstance().parseChapterInfo(responseData);
        if (chapterInfoRsp != null)
        {
            this.chapterBigLogo = chapterInfoRsp.getPublisher();
            this.chapterCoverUrl = chapterInfoRsp.getLanguage();
            this.chapterName = chapterInfoRsp.getCoverUrl();
            this.chapterInfoId = chapterInfoRsp.getPrevChapterId();
            // Builds the prev-chapter id, then "||", then five comma-separated parts, for example
            // "p1||A,B,C,D,E", with the category and tags in the middle.
            this.description = chapterInfoId + "||" + chapterBigLogo + "," + chapterCoverUrl + "," + chapterInfoRsp.getCategory() + "," + chapterInfoRsp.getTags() + "," + chapterName;
            this.downloadChapter();
        }

        return true;
    }
    
    final void reloadDownloadData()
    {
        downloadChapter();
    }

    public void downloadChapter()
    {
        HashMap<String, String> param = new HashMap<String, String>();
        ArrayList datas = new ArrayList();
        
        param.put("contentID", this.contentId);
        param.put("contentName", this.contentName);
        param.put("authorName", this.authorName2);
        param.put("bigLogo", this.authorName);
        // A null, empty or "null" (any case) charge mode is sent as "0".
        if (this.chargeMode != null && !"".equals(this.chargeMode) && !"null".equalsIgnoreCase(this.chargeMode))
        {
            param.put("chargeMode", this.chargeMode);
        }
        else
        {
            param.put("chargeMode", "0");
        }
        param.put("contentType", this.contentType);
        param.put("chapterID", this.chapterId);
        param.put("chapterName", this.chapterName);
        // The download info is built from param here; the description is added to it further
        // down.
        HashMap info = DownloadContentController.buildDownloadInfo(param, 1);
        datas.add(info);

        Bundle extras = new Bundle();
        extras.putSerializable("datas", datas);
        // Marks this request as download type 3 for DownloadContentController.
        extras.putInt("DownloadType", 3);

        // Only contentType "5" carries a description. It goes into the same info map already
        // placed in datas, before startDownload receives extras. A null contentType throws here.
        if (this.contentType.equalsIgnoreCase("5") && description != null)
        {
            info.put("description", description);
        }

        DownloadContentController.getInstance(this.context).startDownload(extras);
    }

    public void startListeningBook(String linkDescription, String linkName)
    {
        // The extras carry the current book, chapter and origin fields, with isFromChaterList set
        // to true. The context must implement ReaderCallback to start the activity.
        final Intent intent = new Intent(this.context, com.obletec.bplusc.reader.listeningbook.ListeningBookActivity.class);
        intent.putExtra("CONTENT_ID_TAG", this.contentId);
        intent.putExtra("CHAPTER_ID_TAG", this.chapterId);
        intent.putExtra("BOOKNAME_TAG", this.bookName);
        intent.putExtra("DOWNLOAD_FLAG", this.downloadFlag);
        intent.putExtra("BIG_LOGO_TAG", this.authorName);
        intent.putExtra("COME_FROM_OFFLINE", this.comeFromOffline);
        intent.putExtra("PAGE_ID_TAG", this.pageId);
        intent.putExtra("BLOCK_ID_TAG", this.blockId);
        intent.putExtra("FASCICLE_ID_TAG", this.fascicleId);
        intent.putExtra("isFromChaterList", true);
        ((com.obletec.bplusc.reader.ReaderCallback)this.context).startActivityByIntent(intent);

    }
    
    /**
     * 更新章节的点击选中状态
     */
    public void updateChapterChecked(String chapterid, boolean ifdownload){
    	// Does nothing before setChapterData has set the list view. Ids match case-insensitively,
    	// and only the first matching row is updated and redrawn. chapterid must not be null.
    	if(listView != null){
    		for(int i=0; i<chapterItems.size(); i++){
    			if(chapterid.equalsIgnoreCase(((ChapterListRsp_ChapterInfo)chapterItems.get(i)).getChapterId())){
    				ChapterListRsp_ChapterInfo temp = (ChapterListRsp_ChapterInfo)chapterItems.get(i);
    				temp.setChecked(ifdownload);
    				chapterItems.set(i, temp);
    				adapter.notifyDataSetChanged();
    				break;
    			}
    		}
    	}
    }
    
    /**
     * 获取章节图标的样式风格
     */
    final Map getIconStyleMap()
    {
        // Values are resource ids for the text colour and free icon, chosen by the night theme
        // setting.
        Map iconStyleMap = new HashMap();
        if (com.obletec.bplusc.prefs.PreferenceStore.isNightTheme())
        {
            iconStyleMap.put("textColor", R.color.booklist_title_click_night_color);
            iconStyleMap.put("freeIcon", R.drawable.cmcc_reader_icon_free_night);
        }
        else
        {
            iconStyleMap.put("textColor", R.color.booklist_title_click_color);
            iconStyleMap.put("freeIcon", R.drawable.cmcc_reader_icon_free);
        }
        return iconStyleMap;
    }

    public void setListener(MoreChapterCallback listener)
    {
        this.listener = listener;
    }
}
