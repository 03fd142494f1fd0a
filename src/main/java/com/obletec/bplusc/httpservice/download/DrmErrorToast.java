/*
 * A Runnable that, each time it runs, shows a long toast with the DRM download error string, using
 * LocalMainActivity's instance as the context.
 */
package com.obletec.bplusc.httpservice.download;

import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.zensario.client.R;

class DrmErrorToast
    implements Runnable
{

	final ContentDownloadQueue queue;

	DrmErrorToast(ContentDownloadQueue contentDownloadQueue)
	{
		queue = contentDownloadQueue;
	}

	@Override
	public void run()
	{
		Toast.makeText(LocalMainActivity.getInstance(), R.string.get_drm_error_when_download, 1).show();
	}
}
