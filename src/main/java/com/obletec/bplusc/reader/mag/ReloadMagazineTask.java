/*
 * Runs after login and calls the reader's reload with true, doing no network check of its own,
 * unlike LoadMagazineTask.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.AfterLoginCallback;

/**
 * 重载加载杂志回调
 */
class ReloadMagazineTask extends AfterLoginCallback
{
	final MagazineReader reader;
	
	ReloadMagazineTask(MagazineReader reader)
	{
		this.reader = reader;
	}
	
	@Override
	public void execute() 
	{
		reader.reload(true);
	}

}
