package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.util.Logger;

/*
 * LoginCallback2.下一章
 */
class NextChapterAgent extends LoginCallback2
{
	/**
	 * This agent is the login callback that resumes going to the next chapter once execute() runs.
	 */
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
