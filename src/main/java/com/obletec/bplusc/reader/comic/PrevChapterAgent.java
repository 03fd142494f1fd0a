/*
 * Post-login action that, when execute is called, logs its entry and moves the reader to the
 * previous chapter through gotoPrevChapter.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.util.Logger;

/*
 * AfterLoginCallback.上一章
 */
class PrevChapterAgent extends AfterLoginCallback 
{
	final ComicReader reader;
	
    PrevChapterAgent(ComicReader reader)
    {
    	this.reader = reader;
    }
    
    @Override
	public void execute()
	{
		Logger.debug("ComicReader", "mPrevChapterAgent entered");
		reader.gotoPrevChapter();
	}
}
