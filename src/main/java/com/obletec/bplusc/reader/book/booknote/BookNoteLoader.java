/*
 * Fetches a book's notes from the server page by page and hands the full list to a
 * BookNoteCallback. The constructor sends a first request for 100 notes when the network is up and
 * the user is logged in. Each reply reaches onNotesResult through NotesHandler, which appends the
 * parsed notes and asks for the rest until the server's totalCount is reached. Any status other
 * than "0" discards the collected notes and calls onError. release marks the loader destroyed so
 * that later replies are dropped.
 */
package com.obletec.bplusc.reader.book.booknote;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.GetContentNotesPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

public class BookNoteLoader
{
    private boolean       finished   = false;
    
    private boolean       loading   = false;

    private Context       context;

    private BookNoteCallback    callback;

    private String        bookId;
    
    private Handler       handler;

    /**
     * Read by NotesHandler on every message; once true, replies are no longer passed to
     * onNotesResult.
     */
    boolean               destroyed  = false;
    
    /**
     * Set from each reply's totalCount element; if no such element arrives it stays 0, which makes
     * the first page the last.
     */
    private int totalCount=0;
    
    private int loadedCount=0;
    
    /**
     * Accumulates all pages; this same list object is what onNotesLoaded receives.
     */
    private List notes=new ArrayList();

    public BookNoteLoader(Context context, String bookId,
            BookNoteCallback callback)
    {
        super();
        // The no-argument Handler binds to the current thread's Looper, so the loader must be
        // built on a thread that has one, such as the UI thread.
        handler = new NotesHandler(this); 
        this.context = context;
        this.bookId = bookId;
        this.callback = callback;
        finished = false;
        loading = false;
        destroyed = false;
        if (NetworkManager.getInstance().isNetworkAvailable() && LoginModel.isLoggedIn())
        {
            requestNotes(0,100);
        }
        else
        {
            if (callback != null)
            {
                // Runs before the constructor returns, with a null info string, when the device is
                // offline or the user is logged out.
                callback.onError(null);
            }
        }
    }
    
    /**
     * start is the offset of the first note wanted and count is the page size; the presenter
     * delivers the reply to handler.
     */
    private void requestNotes(int start,int count){
    	  loading = true;
          finished = false;
          GetContentNotesPresenter notePresenter = new GetContentNotesPresenter(context,
                  handler);
          Bundle params = new Bundle();
          params.putString("contentId", bookId);
          params.putInt("start", start);
          params.putInt("count", count);
          notePresenter.requestWithParams(params);
          finished = false;
    }

    /**
     * info is the status code taken from the message, requestType is its what field and data is
     * the parsed XML reply. Any exception here, including a number parse failure inside
     * parseNotes, is printed, and neither callback method runs.
     */
    final void onNotesResult(String info, int requestType, ResponseData data)
    {
        try
        {
            if (info != null && info.equals("0"))
            {
                if (notes==null)
                {
                    notes = new ArrayList();
                }
                // parseNotes also refreshes totalCount, so the comparison below uses the count
                // from this reply.
                notes.addAll(parseNotes(data)); 
                loadedCount=notes.size();
                // Keep requesting until all notes reported by the server are loaded
                if(loadedCount<totalCount){
                	// Example: with totalCount 250 and a first page of 100, loadedCount is 100, so
                	// the next request asks for start 100 and count 150.
                	requestNotes(loadedCount, totalCount-loadedCount);
                }else{
                	loading=false;
                	finished=true;
                	if (callback != null)
                	{
                		callback.onNotesLoaded(notes); 
                	}
                } 
            }
            else
            {
                // A failed page throws away the notes from earlier pages, so the caller never
                // receives a partial list.
                loading = false;
                finished = false;
                if (notes!=null)
                {
                    notes.clear();
                }
                if (callback != null)
                {
                    callback.onError(info);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Turns each NoteInfo element into a BookNote, taking the text of the first child with each
     * tag name. A missing tag leaves its field at "", or at null for clientVerType and chapterId.
     */
    private List parseNotes(ResponseData d)
    {
        List result = new ArrayList();
        if (d != null)
        {
            ArrayList totalCounts = d.findElements("Response.GetUserNotesRsp.totalCount");
            if (totalCounts != null)
            {
                XmlElement totalCountElement = (XmlElement)totalCounts.get(0);
                if (totalCountElement!=null)
                {
                    // Side effect: updates the loader's totalCount, which onNotesResult compares
                    // against.
                    totalCount=Integer.valueOf(totalCountElement.getText());
                }
            }
            
            ArrayList noteInfos = d.findElements("Response.GetUserNotesRsp.NoteInfoList.NoteInfo");
            if (noteInfos == null || ("").equals(noteInfos))
            {
                return result;
            }
            for (int i = 0; i < noteInfos.size(); i++)
            {
                XmlElement noteInfo = (XmlElement)noteInfos.get(i);
                BookNote note = new BookNote();
                // The content id comes from the loader, not from the reply.
                String contentId = bookId;
                String noteId = "";
                String noteContent = "";
                String createTime = "";
                String quote = "";
                String content = "";
                String clientVerType = null;
                String startPosition = "";
                String endPosition = "";
                String chapterId = null;
                if (noteInfo.getChildren("noteId") != null)
                {
                	noteId = noteInfo.getChildren("noteId").get(0).getText(); 
				}                
                 
                if (noteInfo.getChildren("noteContent") != null)
				{
                	noteContent =  noteInfo.getChildren("noteContent").get(0).getText(); 
				}
                
                if ( noteInfo.getChildren("createTime") != null)
				{
                	createTime =  noteInfo.getChildren("createTime").get(0).getText();
                	// Reformat yyyyMMdd... as yyyy.MM.dd
                	StringBuilder sb = new StringBuilder();
                    try
                    {
                        // Keeps the first eight characters as groups of four, two and two joined
                        // by dots, so abcdefgh becomes abcd.ef.gh. A shorter value throws here and
                        // leaves createTime as received.
                        createTime = sb.append(createTime.subSequence(0, 4)).append(".")
                                .append(createTime.subSequence(4, 6)).append(".")
                                .append(createTime.subSequence(6, 8)).toString();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                }
                
                if ( noteInfo.getChildren("quote") != null)
				{
                	quote =   noteInfo.getChildren("quote").get(0).getText();
				}
                 
                if ( noteInfo.getChildren("content") != null)
				{
                	content =  noteInfo.getChildren("content").get(0).getText();
				}
                
                if ( noteInfo.getChildren("startPosition") != null)
				{
                	startPosition =   noteInfo.getChildren("startPosition").get(0).getText();
				}
                
                if ( noteInfo.getChildren("endPosition") != null)
				{
                	endPosition =   noteInfo.getChildren("endPosition").get(0).getText();
				}
                
                if ( noteInfo.getChildren("chapterId") != null)
				{
					chapterId = noteInfo.getChildren("chapterId").get(0).getText(); 
				}
                
                if ( noteInfo.getChildren("clientVerType") != null)
				{
					clientVerType = noteInfo.getChildren("clientVerType").get(0).getText(); 
				} 
                
                note.setNoteId(noteId);
                note.setNoteContent(noteContent);
                note.setCreateTime(createTime);
                note.setQuote(quote);
                note.setContent(content);
                note.setClientVerType(clientVerType);
                // Positions are set only when present; a non-numeric value makes parseInt throw
                // out of parseNotes.
                if (startPosition.length() > 0)
                {
                    note.setStartPosition(Integer.parseInt(startPosition));
                }
                if (endPosition.length() > 0)
                {
                    note.setEndPosition(Integer.parseInt(endPosition));
                }

                note.setContentId(contentId);
                note.setChapterId(chapterId);
                result.add(note);
            }
        }
        return result;
    }

    public void release()
    {
        // Must be set, because NotesHandler checks this flag before calling onNotesResult, so a
        // late reply does nothing.
        destroyed = true;
        callback = null;
        bookId = null;
        context = null;
        notes = null;
    }

}
