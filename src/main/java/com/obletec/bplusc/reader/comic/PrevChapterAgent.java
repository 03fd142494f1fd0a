package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.util.Logger;

/*
 * LoginCallback2.上一章
 */
class PrevChapterAgent extends LoginCallback2 
{
	/**
	 * This agent is the login callback that resumes going to the previous chapter once execute()
	 * runs.
	 */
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
