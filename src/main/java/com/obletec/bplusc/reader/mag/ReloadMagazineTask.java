package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback2;

/**
 * 重载加载杂志回调
 */
class ReloadMagazineTask extends LoginCallback2
{
	final MagazineReader reader;
	
	ReloadMagazineTask(MagazineReader reader)
	{
		this.reader = reader;
	}
	
	/**
	 * Reloads the magazine with true once login is done.
	 */
	@Override
	public void execute() 
	{
		reader.reload(true);
	}

}
