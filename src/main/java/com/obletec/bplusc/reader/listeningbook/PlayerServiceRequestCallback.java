/*
 * Answers chapter requests for the playback service by reading and updating fields on the
 * PlayerService it holds, such as the notification view, product info and playing track. It turns
 * manager state and result codes into notification updates, toasts, retry dialogs, chapter page
 * openings or new fetches through ListeningBookChapterManager. Retry dialogs get a
 * SubscribeRetryCallback or PostRequestRetryCallback that calls back into the manager, and a
 * local-play open waits on login through a LoginResumeTask.
 */
package com.obletec.bplusc.reader.listeningbook;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

/**
 * <p>
 * 播放请求的回调。
 * </p>
 */
class PlayerServiceRequestCallback implements ChapterRequestCallback {
	
	/**
	 * 绑定播放服务
	 */
	final PlayerService service;
	
	/**
	 * 构造器入参
	 * @param service 播放服务
	 */
	PlayerServiceRequestCallback(PlayerService service) {
		this.service = service;
	}

	/**
	 * 设置图书封面
	 */
	@Override
	public void onCoverUrlChanged(String logoUrl) {
		// Nothing happens until the service has a notification view. A null cover path falls back
		// to the app icon resource, and the notification is redrawn either way.
		if (service.statusBarView != null) {
			if (logoUrl != null) {
				service.setAlbumArtFromPath(logoUrl);
			} else {
				service.setAlbumArtFromResource(R.drawable.icon);
			}
			service.updateNotification();
		}
	}

	/**
	 * 标记图书作者信息
	 */
	@Override
	public void onArtistChanged(String artistName) {
		if (service.statusBarView != null) {
			service.statusBarView.setTextViewText(
					R.id.status_bar_artist_name, artistName);
			service.updateNotification();
		}
	}

	@Override
	public void onChapterChanged(ListeningBookInfo chapterInfo) {
		// Every chapter change saves a bookmark through the chapter manager.
		ListeningBookChapterManager.getInstance().addBookmark(true);
	}

	@Override
	public void onChapterSkipped(ListeningBookInfo chapterInfo, String chapterId) {
	}

	@Override
	public void onOpenBook(final String bookId, Object product,
			String chapterId, ListeningBookInfo chapterInfo) {
		// While the manager reports local playing, the chapter info is requested only after login,
		// through LoginResumeTask.
		if (ListeningBookChapterManager.getInstance().isLocalPlaying()) {
			LoginManager.loginWithFlags(service.appContext, new LoginResumeTask(this, chapterInfo, chapterId));
		} else {
			// Only an online chapter needs a network to open; an offline chapter opens without
			// one.
			if (NetworkManager.getInstance().isNetworkAvailable()
					|| !chapterInfo.isOnline()) {
				Intent detailIntent = new Intent(service.appContext, ListeningBookActivity.class);
				detailIntent.putExtra("CONTENT_ID_TAG", chapterInfo.getContentId());
				detailIntent.putExtra("CHAPTER_ID_TAG", chapterId);
				detailIntent.putExtra("CHAPTER_NAME_TAG", chapterInfo.getChapterName());
				detailIntent.putExtra("BOOKNAME_TAG", chapterInfo.getBookName());
				detailIntent.putExtra("BIG_LOGO_TAG", chapterInfo.getBigLogo());
				detailIntent.putExtra("RECENTLYREAD_FLAG", true);
				detailIntent.putExtra("PAGE_ID_TAG", chapterInfo.getPageId());
				detailIntent.putExtra("CHAPTER_NUM_TAG", service.counter);
				detailIntent.putExtra("BLOCK_ID_TAG", chapterInfo.getBlockId());
				detailIntent.putExtra("isonline", chapterInfo.isOnline());
				detailIntent.putExtra("MINIVIEWVIEW_FLAG", true);
				// Starting an activity from a context that is not an Activity needs
				// FLAG_ACTIVITY_NEW_TASK.
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.appContext.startActivity(detailIntent);
			} else {
				Toast.makeText(service.appContext,
						R.string.network_error_hint, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onPurchaseRequired(String bookId, Object productInfo,
			String chapterId, ListeningBookInfo chapterInfo) {
		// The cast requires a ContentProductInfo: any other type throws ClassCastException, and
		// null fails on the next line.
		service.productInfo = (ContentProductInfo) productInfo;
		String bookName = service.productInfo.bookName;
		// With local playing, the content is fetched again when the manager is disabled or, if
		// online playing too, when the player is ready; otherwise the chapter page opens. Without
		// local playing, only online-and-ready fetches, and otherwise a not-subscribed toast
		// shows. The enabled flag is the one PlayerEngineImpl clears when the same content id
		// loads twice.
		if (ListeningBookChapterManager.getInstance().isLocalPlaying()) {
			if (ListeningBookChapterManager.getInstance().isOnlinePlaying()) {
				if (ListeningBookChapterManager.getInstance().isPlayerReady()
						|| ListeningBookChapterManager.getInstance().isEnabled() == false) {
					
					ListeningBookChapterManager.getInstance().requestContentFetch(service.productInfo, service.playingTrack, chapterId);
				} else {
					service.openChapterPage(chapterInfo, chapterId);
				}
			} else {
				if (ListeningBookChapterManager.getInstance().isEnabled() == false) {
					ListeningBookChapterManager.getInstance().requestContentFetch(
							service.productInfo, service.playingTrack,
							chapterId);
				} else {
					service.openChapterPage(chapterInfo, chapterId);
				}
			}
		} else if (ListeningBookChapterManager.getInstance().isOnlinePlaying()
				&& ListeningBookChapterManager.getInstance().isPlayerReady()) {
			ListeningBookChapterManager.getInstance().requestContentFetch(
					service.productInfo, service.playingTrack, chapterId);
		} else {
			Toast.makeText(service.appContext, R.string.listening_notsubscribe,
					Toast.LENGTH_SHORT).show();
		}
	}
	

	@Override
	public void onPlayChapter(ListeningBookInfo chapterInfo, String chapterId) {
		service.openChapterPage(chapterInfo, chapterId);
	}

	@Override
	public void onSubscribeResult(final ListeningBookInfo chapterInfo,
			final String status) {
		Logger.info("PlayerService",
				"onResponseForSubscribeCatalog(status=" + status
						+ ") entered");

		// 0 shows the reserve success. 2023 toasts its message and then shows success. 2027 and
		// 7086 show long toasts from fixed strings, and 9009 is silent. 7071, 9002 and 9003 open a
		// retry dialog, and any other code toasts its message.
		switch (StringUtils.toInt(status)) {
		case 0:
			service.showReserveSuccess(chapterInfo);
			break;
		case 2023:
			Toast.makeText(service.appContext,
					ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
			service.showReserveSuccess(chapterInfo);
			break;
		case 2027:
			Toast.makeText(service.appContext,
					service.appContext.getString(R.string.subscribe_catalog_limit_non_cm_user),
					Toast.LENGTH_LONG).show();
			break;
		case 7086:
			Toast.makeText(service.appContext,
					service.appContext.getString(R.string.subscribe_catalog_failed),
					Toast.LENGTH_LONG).show();
			break;
		case 9009:
			break;
		case 7071:
		case 9002:
		case 9003:
		{
			// A new error dialog is skipped while another one is showing, so at most one appears
			// at a time.
			if (!ErrorDialogHelper.isShowing(service.appContext)) {
				ErrorDialogHelper helper = new ErrorDialogHelper(service.appContext);
				helper.show(true, status,
						new SubscribeRetryCallback(this, chapterInfo));
			}
			break;
		}
		default:
			Toast.makeText(service.appContext,
					ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onPostRequestError(final ListeningBookInfo chapterInfo,
			final int operation, final String resultCode) {
		// A null code is ignored. 7187 shows the login warning and stops. -2 only toasts, since it
		// matches no retry code below. -1, 7071, 9002 and 9003 open a retry dialog that retries by
		// operation.
		if (null == resultCode) {
			return;
		}
		if ("7187".equals(resultCode)) {
			LoginAlerts.showDefaultWarningDialog(service.appContext);
			return;
		}
		if (resultCode != null && resultCode.equals("-2")) {
			Logger.verbose("PlayerService",
					"CM_POSTREQUEST_ADD_SYSTEMBOOKMARK...///..//");
			Toast.makeText(service.appContext, ErrorMessages.getMessage(resultCode),
					Toast.LENGTH_SHORT).show();
		}
		if (resultCode != null
				&& (resultCode.equalsIgnoreCase("-1")
						|| resultCode.equalsIgnoreCase("7071")
						|| resultCode.equalsIgnoreCase("9003") || resultCode
							.equalsIgnoreCase("9002"))) {
			if (!ErrorDialogHelper.isShowing(service.appContext)) {
				ErrorDialogHelper helper = new ErrorDialogHelper(
						service.appContext);
				helper.show(
						true,
						resultCode,
						new PostRequestRetryCallback(this, operation,
								chapterInfo));
			}
		}
	}

	@Override
	public void onNetworkCheck(ListeningBookInfo chapterInfo, String chapterId) {
		// Only warns; the request itself is neither blocked nor retried here.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(service.appContext,
					R.string.network_error_hint, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onErrorMessage(String tipMessage) {
		// The toast shows ErrorMessages.getMessage of the tip rather than the tip text itself.
		Toast.makeText(service.appContext,
				ErrorMessages.getMessage(tipMessage), Toast.LENGTH_SHORT).show();
	}
}
