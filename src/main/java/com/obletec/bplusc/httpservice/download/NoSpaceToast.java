/*
 * A Runnable that, each time it runs, shows a long toast with the not-enough-space download
 * string, using LocalMainActivity's instance as the context.
 */
package com.obletec.bplusc.httpservice.download;

import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.zensario.client.R;

class NoSpaceToast
	implements Runnable
{
	final ContentDownloadQueue queue;

	NoSpaceToast(ContentDownloadQueue contentDownloadQueue)
	{
		queue = contentDownloadQueue;
	}

	@Override
	public void run()
	{
		Toast.makeText(LocalMainActivity.getInstance(), R.string.download_notenough_space, 1).show();
	}
}
