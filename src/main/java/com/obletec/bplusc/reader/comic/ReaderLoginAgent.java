/*
 * Reloads reader content after login. It queries the chapter from the database and loads it when
 * offline and still not loaded. Online, it then requests part content and enqueues the request;
 * offline, it dismisses the progress dialog. Cancelling or failing login closes the reader while a
 * reader instance exists.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.AfterLoginCallback;

/*
 * AfterLoginCallback.Reload the reader content after login
 */
class ReaderLoginAgent extends AfterLoginCallback
{
    final ComicReader reader;
    
    ReaderLoginAgent(ComicReader reader)
    {
    	this.reader = reader;
    }
    
    @Override
    public void execute()
    {
        // The flag is cleared first so that the check below reflects only this query.
        this.reader.chapterLoaded = false;
        this.reader.queryChapterFromDb();
        if (!ComicReader.isOnline && !this.reader.chapterLoaded)
        {
            this.reader.loadChapterAndUpdate();
        }
        
        if (ComicReader.isOnline)
        {
            this.reader.requestPartContent();
            this.reader.enqueueRequest();
        } 
        else
        {
            this.reader.dismissProgressDialog();
        }
    }
    
	@Override
	public void onCancel() 
	{
	    if (ComicReader.getInstance() != null)
	    {
	    	this.reader.closeReader();
	    }
	}
	
	@Override
	public void onLoginFail(String msg)
	{
		super.onLoginFail(msg);
	    if (ComicReader.getInstance() != null)
	    {
	    	this.reader.closeReader();
	    }
	}
}
