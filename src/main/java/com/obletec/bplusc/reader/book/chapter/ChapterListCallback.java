/*
 * Callback contract for a chapter list view. It receives loaded lists, load state changes and
 * chapter action errors, reports whether it is busy or refreshing, and exposes lifecycle hooks.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.ConfirmCancelListener;

public interface ChapterListCallback
{
    public abstract void setConfirmCancelListener(ConfirmCancelListener cclistener); 
        
    public abstract boolean isBusy();
    
    public abstract boolean canHandle(String methodKey);
    
    /**
     * fromCache, autoDownload and refresh let the receiver tell apart where the delivered list
     * came from and how it was requested.
     */
    public abstract void onChapterListLoaded(ChapterListRsp chapterList, boolean fromCache, boolean autoDownload, boolean refresh);
    
    public abstract void onLoadStateChanged(int what);
    
    public abstract void onChapterAction(String errorCode, String errorText, String errorDetailText, String method, String action);
    
    public abstract void onRefresh();
    
    public abstract boolean isRefreshing();
    
    public abstract void onStart();
    
    public abstract void onFinish();
    
    public abstract void onDestroy();
}
