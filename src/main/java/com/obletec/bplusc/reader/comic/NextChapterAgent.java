/*
 * Post-login action that, when execute is called, logs its entry and moves the reader to the next
 * chapter through gotoNextChapter.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.util.Logger;

/*
 * AfterLoginCallback.下一章
 */
class NextChapterAgent extends AfterLoginCallback
{
	final ComicReader reader;
	
    NextChapterAgent(ComicReader reader)
    {
    	this.reader = reader;
    }
    
    @Override
	public void execute()
	{
		Logger.debug("ComicReader", "mNextChapterAgent entered");
		reader.gotoNextChapter();
	}
}
