/*
 * Handles the answer from the subscribe error dialog: retry asks the chapter manager again for the
 * chapter using the chapter's own id, and cancel shows the network error hint as a toast.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.zensario.client.R;

class SubscribeRetryCallback
implements LoginCallback
{

	SubscribeRetryCallback(PlayerServiceRequestCallback owner, ListeningBookInfo chapterInfo)
	{
		this.owner = owner;
		this.chapterInfo = chapterInfo;
	}

	final PlayerServiceRequestCallback owner;
	final ListeningBookInfo chapterInfo;

	@Override
	public void resendRequest(boolean isResend)
	{
		if ( isResend )
		{
			ListeningBookChapterManager.getInstance()
			.requestChapterInfo(chapterInfo, chapterInfo.getChapterId());
		} else
		{
			Toast.makeText(owner.service.appContext,
					owner.service.getString(R.string.network_error_hint),
					Toast.LENGTH_SHORT).show();
		}
	}
}
