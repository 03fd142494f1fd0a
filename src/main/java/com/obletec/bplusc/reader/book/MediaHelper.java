/*
 * Starts video playback from a map whose "URL" entry holds the source address. An http .m3u8 URL
 * without the video plugin first shows a plugin download dialog, and its callback continues into
 * playVideoUrl. playVideoUrl builds a lookup request that wraps the source URL, stops with a
 * notice when offline, and asks for confirmation when not on WIFI. fetchStreamUrl then runs
 * StreamUrlFetchTask on a new thread; that task uses readStream and parseRstpUrl and reports back
 * through handler. startPlayer launches either the plugin player activity or a system viewer.
 * After release, getContext falls back to the application-wide context.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

/**
 * Desc: 视频播放辅助类.
 */
public class MediaHelper {
	String logTag = "MediaHelper";

	// Handles msgs from HTTP requesting thread
	Handler handler;
	/**
	 * 进度loading窗口
	 */
	protected LoadingDialog loadingDialog;
	private Context context;

	public MediaHelper(Context context) {
		super();
		// StreamUrlFetchTask posts its progress and result to this handler from its worker thread.
		this.handler = new PageMessageHandler(this);
		this.context = context;
	}

	/**
	 * 播放视频
	 * 
	 * @param playMap
	 */
	public void playVideo(HashMap playMap) {

		Logger.debug(logTag, "playVideo enter");
		String urlStr = (String) playMap.get("URL");
		
		// Only http URLs ending in a .m3u8 segment on API 14 or later need the plugin. When the
		// plugin is missing, PlayCheckCallback resumes with playVideoUrl once the download dialog
		// hides.
		if (isHlsUrl(urlStr)) {
			Logger.debug(logTag, "isPEPlayerSupported() = true");
			if (!PluginUtils.isVideoPluginInstalled()) {
				Logger.debug(logTag, "!PluginManager.isVideoPluginSetuped()");
				// 未安装视频插件时，提示下载插件
				Bundle bundle = new Bundle();
				bundle.putString("plugid", "0202");
				PluginDownloadDialog pluginDownloadDialog = new PluginDownloadDialog();
				bundle.putSerializable("callback", new PlayCheckCallback(this, playMap));
				pluginDownloadDialog.setArguments(bundle);
				// Requires context to be a CMActivity so that its fragment manager can host the
				// dialog.
				pluginDownloadDialog.show(((CMActivity) context).getSupportFragmentManager(), "dialog");
			} else {
				playVideoUrl(playMap);
			}
		} else {
			Logger.debug(logTag, "isPEPlayerSupported() = false");
			playVideoUrl(playMap);
		}
	}

	/**
	 * 视频播放
	 * 
	 * @param map
	 *            播放的参数
	 */
	public void playVideoUrl(HashMap map) {

		String vFow = (String) map.get("URL");

		Logger.error(logTag, "Magzine originalURL = " + vFow);

		// The source URL is URL-encoded into the query of a lookup request, and the response to
		// that request carries the stream address.
		String url = "http://video.example/bbc/p/video_play.jsp?"
				+ "vt=3" + "&" + "ftl_video=" + URLEncoder.encode(vFow);
		// When offline, a non-cancelable notice is shown and nothing is fetched; otherwise the
		// flow continues to the network-type check.
		if (!NetworkManager.getInstance().isConnected()) {
			ConfirmDialog confirmDialog = new ConfirmDialog(context, 0, 1);
			confirmDialog.setMessage(R.string.network_error_hint)
					.addButton(R.string.setting_alert_ok, new DismissClickListener(this, confirmDialog));
			confirmDialog.setCancelable(false);
			confirmDialog.show();
		} else {
			showMobileDataDialog(context, url);
		}
	}

	/**
	 * 显示移动网络下的播放确认的Dialog
	 * 
	 * @param context
	 *            Activity的Context
	 * @param url
	 *            视频检索链接地址
	 */
	private void showMobileDataDialog(final Context context, final String url) {
		// Only on WIFI does the fetch start at once. Otherwise a confirmation dialog appears, and
		// ConfirmPlayClickListener starts the fetch.
		if (NetworkManager.getNetworkTypeName() == "WIFI") {
			fetchStreamUrl(context, url);
		} else {
			final LayoutInflater inflater = LayoutInflater.from(this.context);
			View view = inflater.inflate(R.layout.bookstore_dialog, null);

			final TextView titleTextView = (TextView) view.findViewById(R.id.TitleText);
			titleTextView.setText(R.string.book_reader_exit_remind);

			final TextView dialogTextView = (TextView) view.findViewById(R.id.DialogText);
			dialogTextView.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
			dialogTextView.setText(this.context.getResources().getString(R.string.mn_videoplayer_confirm_msg));

			LinearLayout line = (LinearLayout) view.findViewById(R.id.line_layout);
			line.setVisibility(View.VISIBLE);

			RelativeLayout checkBoxLayout = (RelativeLayout) view.findViewById(R.id.DialogLinearLayout_checkbox);
			checkBoxLayout.setVisibility(View.GONE);

			final ConfirmDialog confirmDialog = new ConfirmDialog(context, 0, 2);
			confirmDialog.setCustomView(view).addButton(R.string.btn_back_text,
					new CancelClickListener(this, confirmDialog)).addConfirmButton(R.string.mn_videoplayer_confirm,
					new ConfirmPlayClickListener(this, confirmDialog, context, url));
			confirmDialog.setCancelable(false);
			confirmDialog.show();
		}
	}

	/**
	 * Each call starts a new thread; results come back only through handler.
	 */
	final void fetchStreamUrl(final Context context, final String url) {
		new Thread(new StreamUrlFetchTask(this, url, context)).start();
	}

	final void startPlayer(Context context, String url) {
		Uri uri = null;
		if (url != null && url.length() > 0) {
			uri = Uri.parse(url);
		}
		Logger.debug(logTag, "stream url = " + url);
		Intent playerIntent;
		if (this.isHlsUrl(url)) {
			if (PluginUtils.isVideoPluginInstalled()) { // 存在HLS视频播放插件
				Bundle bundle = new Bundle();
				playerIntent = new Intent(context, PEPlayerActivity.class);
				bundle.putString("url", url);
				playerIntent.putExtras(bundle);
			} else {// 不存在HLS视频播放插件，交由系统播放
				playerIntent = new Intent(Intent.ACTION_VIEW);
				if (url != null && url.toLowerCase(Locale.getDefault()).startsWith("http")) {
					playerIntent.setDataAndType(uri, "video/*");
				} else {
					AudioFocusManager.getInstance(getContext())
							.broadcast("action_audiofucusnamager_getcom.zensario.client");
					playerIntent.setData(uri);
				}
			}
		} else {
			playerIntent = new Intent(Intent.ACTION_VIEW);
			if (url != null && url.toLowerCase(Locale.getDefault()).startsWith("http")) {
				playerIntent.setDataAndType(uri, "video/*");
			} else {
				AudioFocusManager.getInstance(getContext()).broadcast("action_audiofucusnamager_getcom.zensario.client");
				playerIntent.setData(uri);
			}
		}
		// A broadcast goes out before the launch. Any launch failure, such as no activity that
		// handles the intent, is only printed.
		try {
			context.sendBroadcast(new Intent("PLAY_MEDIAPLAYERcom.zensario.client"));
			context.startActivity(playerIntent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Reads to the end of the stream in 4096-byte chunks and does not close it. ISO-8859-1 maps
	 * each byte to one char, so the text mirrors the bytes rather than decoding UTF-8.
	 */
	String readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
		byte[] sBuffer = new byte[4096];
		int size = 0;
		while ((size = inputStream.read(sBuffer, 0, 4096)) != -1) {
			contentStream.write(sBuffer, 0, size);
		}
		return new String(contentStream.toByteArray(), "ISO-8859-1");
	}

	String parseRstpUrl(final String result) {
		String rptpURL = null;
		if (result != null) {
			final String content = result.substring(result.indexOf("rstp_url"));
			final String[] pList = content.split("\"");
			if (pList.length >= 3) {
				rptpURL = pList[2];
			}
		}
		return rptpURL;
	}

	// 判断是否为需要HLS插件播放的m3u8地址
	private boolean isHlsUrl(String url) {
		return (Build.VERSION.SDK_INT >= 14 && url != null
				&& url.length() > 0 && url.startsWith("http") && url.lastIndexOf(".") != -1 && url.substring(
				url.lastIndexOf(".")).toLowerCase().contains(".m3u8"));
	}

	/**
	 * 显示滚动条
	 */
	protected void showLoading() {
		// One dialog is created lazily and reused across calls.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context, false, false);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 隐藏滚动条
	 */
	protected void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void release() {

		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}

		logTag = null;
		context = null;
	}

	public Context getContext() {
		return context != null ? context.getApplicationContext() : ErrorMessages.getAppContext();
	}

}
