/*
 * Routes the progress bar's callbacks to the reader's static handlers. Button clicks go to
 * onBarButtonClick, and progress changes go to onProgressBarChanged with only the flag argument,
 * not the status.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.widget.BarListener;

/**
 * 进度滚动条监听器
 */
class MagazineWidgetListener implements BarListener 
{
	final MagazineReader reader;
	
	MagazineWidgetListener(MagazineReader reader)
	{
		this.reader = reader;
	}

    @Override
    public void onButtonClicked(ReaderButton action) 
    {
    	MagazineReader.onBarButtonClick(reader, action);
    }

	@Override
	public void onProgressChanged(int status, int flag) 
	{
		MagazineReader.onProgressBarChanged(reader, flag);
	}

}
