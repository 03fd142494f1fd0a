/*
 * Handles the answer from an error dialog after a failed post request: on retry it repeats the
 * request that matches the stored operation, and on cancel it does nothing.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 请求失败后按操作类型重试。
 */
class PostRequestRetryCallback
implements LoginCallback
{

	PostRequestRetryCallback(PlayerServiceRequestCallback owner, int operation, ListeningBookInfo chapterInfo)
	{
		this.owner = owner;
		this.errorCode = operation;
		this.chapterInfo = chapterInfo;
	}
	
	/**
	 * Holds the operation passed to the constructor, not a result code. Operation 2 re-requests
	 * chapter info, operation 9 re-fetches content with the service's product info, and any other
	 * value does nothing.
	 */
	final int errorCode;
	final PlayerServiceRequestCallback owner;
	final ListeningBookInfo chapterInfo;

	@Override
	public void resendRequest(boolean isResend)
	{
		if ( isResend )
		{
			//用户准备重试
			switch ( errorCode )
			{
				case 2:
				{
					ListeningBookChapterManager.getInstance().requestChapterInfo(
							chapterInfo, chapterInfo.getChapterId());
					break;
				}
				case 9:
				{
					ListeningBookChapterManager.getInstance().requestContentFetch(
							owner.service.productInfo, chapterInfo, chapterInfo.getChapterId());
					break;
				}
				default:
				{
					break;
				}
			}
		} else
		{
			//用户取消重试
			switch ( errorCode )
			{
				default:
				{
					break;
				}
			}
		}
	}

}
