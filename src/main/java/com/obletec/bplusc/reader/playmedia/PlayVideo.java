/*
 * Starts playback of a video URL, either directly or after looking up the stream address through a
 * web page. startVideoPlayer checks connectivity, asks for confirmation on any network other than
 * WiFi, and passes the URL to sendVideoPlayerIntent, which picks the in-app player or a system
 * viewer. startLocalVideoPlayer wraps the URL into a request for a fixed page. startPlayFromLocal
 * fetches that page on a worker thread, and parseURL pulls the stream address out of the reply.
 * mVideohandler receives that address as a message and launches the player. All these paths share
 * mContext, which is set when getInstance builds the object.
 */
package com.obletec.bplusc.reader.playmedia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class PlayVideo {
	/**
	 * Message codes that startPlayFromLocal posts to mVideohandler to report its progress.
	 */
	private final int VIDEO_PREPARING = 0;
	private final int VIDEO_FAILED = 2;
	private final int VIDEO_STARTED = 3;
	String tag = "PlayVideo";
	Context mContext;
	private static PlayVideo instance;
	/**
	 * Falls back to the context from ErrorMessages when the caller passes null, so later toasts,
	 * inflation and intents still have a context to use.
	 */
	private PlayVideo(Context context) {
		mContext = context;
		if(mContext == null) {
			mContext = ErrorMessages.getContext();
		}
	}
	
	/**
	 * Each call builds a new object bound to the given context and replaces the stored instance,
	 * so the most recent caller's context is the one in use.
	 */
	public static PlayVideo getInstance(Context c) {
		synchronized (PlayVideo.class) {
			instance = new PlayVideo(c);
		}
		return instance;
	}
	/**
	 * Expects the stream address under the key "URL". With no network it only shows a toast and
	 * returns. On WiFi it launches at once. On any other network type the launch waits until the
	 * user presses the confirm button of a dialog.
	 */
	public void startVideoPlayer(final HashMap map) {
		final String url = (String) map.get("URL");
		Logger.debug(tag, "url = " + url);
		if(!NetworkManager.getInstance().isNetworkAvailable()){
			if(mContext != null) {
				Toast.makeText(mContext, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		
		if(NetworkManager.getInstance().getNetworkType() != NetworkType.WIFI) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
	        View detailView = inflater.inflate(R.layout.bookstore_dialog, null);
	        TextView textView = (TextView) detailView.findViewById(R.id.TitleText);
	        textView.setText(R.string.book_reader_exit_remind);
			int textColor = ResourceManager.getColor(R.color.content_text_color);

			TextView dialogText = (TextView) detailView.findViewById(R.id.DialogText);
			dialogText.setTextColor(textColor);
	        dialogText.setText(mContext.getResources().getString(R.string.mn_videoplayer_confirm_msg));
	        ((LinearLayout) detailView.findViewById(R.id.line_layout)).setVisibility(View.VISIBLE);
	        ((RelativeLayout) detailView.findViewById(R.id.DialogLinearLayout_checkbox)).setVisibility(View.GONE);
	        

			// The back button only dismisses the dialog. The confirm button dismisses it and then
			// launches with the URL read again from the map at click time.
			final ConfirmDialog dialog = new ConfirmDialog(mContext, 0 , 2).setDetailView(detailView);
			dialog.setFirstButton( R.string.btn_back_text, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}
					);
			dialog.setSecondButton(
					R.string.mn_videoplayer_confirm,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							String streamURL = (String) map.get("URL");
							sendVideoPlayerIntent(mContext, streamURL);
						}
					});
			// Consumes the search key so it cannot act while the dialog is up. All other keys,
			// including back, fall through to the dialog's default handling.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_SEARCH)
						return true;
					
					return false;
				}
			});
			dialog.show();
		} else {
			String streamURL = (String) map.get("URL");
			sendVideoPlayerIntent(mContext, streamURL);
		}
		
		
	}
	
	/**
	 * On API level 14 and above with the video plugin installed, the in-app PEPlayerActivity
	 * receives the URL as the "url" extra. Otherwise a generic VIEW intent goes to whichever app
	 * handles the URI.
	 */
	final void sendVideoPlayerIntent(Context context, String streamURL) {
		Intent intent;
		Uri uri = Uri.parse(streamURL);
		Logger.debug(tag, "stream url = "+ streamURL);
		if (Build.VERSION.SDK_INT >= 14
				&& PluginUtils.isVideoPluginInstalled()) {
			Bundle b = new Bundle();
			intent = new Intent(context, PEPlayerActivity.class);
			b.putString("url", streamURL);
			intent.putExtras(b);
		} else {
			intent = new Intent("android.intent.action.VIEW");
			if (null != streamURL && streamURL.toLowerCase(Locale.getDefault()).startsWith("http")){
				AudioFocusManager.getInstance(context).broadcast("action_audiofucusnamager_getcom.zensario.client");
				intent.setDataAndType(uri, "video/*");
			}
			else{
				intent.setData(uri);
			}

		}
		try {
			// tell other media players that video playback starts
			context.sendBroadcast(new Intent("PLAY_MEDIAPLAYERcom.zensario.client"));

			// NEW_TASK is needed because the context may be an application context rather than an
			// Activity. Any launch failure, such as no app handling the intent, is caught and only
			// printed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The URL is not played directly. It is URL-encoded with the platform default charset and
	 * appended as a query parameter to a fixed page, whose reply names the stream to play.
	 */
	public void startLocalVideoPlayer(Context context, final HashMap map) {
		final String originalURL = (String) map.get("URL");
		Logger.debug(tag, "url = " + originalURL);
		Logger.error(tag, "originalURL = " + originalURL);
		final String url= "http://wap.videoportal.example/bbc/p/video_play.jsp?vt=3&ftl_video="
				+ URLEncoder.encode(originalURL);
		
		// Without a network, a dialog with a single OK button that back cannot cancel reports the
		// error, and nothing is fetched.
		if(!NetworkManager.getInstance().isNetworkAvailable()) {
			final ConfirmDialog dig = new ConfirmDialog(context, 0, 1);
			dig.setMessageText(R.string.network_error_hint)
					.setFirstButton(R.string.setting_alert_ok, new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dig.dismiss();
						}
					});
			
			dig.setCancelable(false);
			dig.show();
		} else {
			handleVideoFromLocal(context, url);
		}
		
		
	}
	
	/**
	 * Fetches at once when the network type name is WIFI. On other networks the fetch starts only
	 * after the user confirms in a dialog that back cannot dismiss.
	 */
	private void handleVideoFromLocal(final Context context, final String url) {
		if (NetworkManager.getInstance().getNetworkTypeName() == "WIFI") {
			startPlayFromLocal(context, url);
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View detailView = inflater.inflate(R.layout.bookstore_dialog, null);
			TextView textView = (TextView) detailView
					.findViewById(R.id.TitleText);
			textView.setText(R.string.book_reader_exit_remind);
			int textColor = ResourceManager
					.getColor(R.color.content_text_color);

			TextView dialogText = (TextView) detailView
					.findViewById(R.id.DialogText);
			dialogText.setTextColor(textColor);
			dialogText
					.setText(mContext
							.getResources()
							.getString(
									R.string.mn_videoplayer_confirm_msg));
			((LinearLayout) detailView.findViewById(R.id.line_layout))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) detailView
					.findViewById(R.id.DialogLinearLayout_checkbox))
					.setVisibility(View.GONE);

			final ConfirmDialog dialog = new ConfirmDialog(context, 0,
					2)
					.setDetailView(detailView);
			dialog.setFirstButton(R.string.btn_back_text,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			
			dialog.setSecondButton(R.string.mn_videoplayer_confirm, new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startPlayFromLocal(context, url);
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	/**
	 * Runs the HTTP request on a new thread so the caller is not blocked. It reports back only
	 * through mVideohandler messages, and the handler, not this thread, starts the player.
	 */
	final void startPlayFromLocal(final Context context, final String url) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = VIDEO_PREPARING;
				mVideohandler.sendMessage(msg);
				InputStream in;
				String res;
				String rtspURL;
				BasicHttpParams httpParams = new BasicHttpParams();
				// Both the connect timeout and the read timeout are 12 seconds. A timeout throws
				// and ends in the VIDEO_FAILED message.
				HttpConnectionParams.setConnectionTimeout(httpParams,
						12000);
				HttpConnectionParams.setSoTimeout(httpParams,
						12000);
				HttpClient mHttpClient = new DefaultHttpClient(httpParams);
				HttpGet mHttpGet = new HttpGet(url);
				// The request carries the client identification headers and session cookie taken
				// from ErrorMessages and HttpServiceManager.
				mHttpGet.addHeader("User-Agent", ErrorMessages.getUserAgent());
				mHttpGet.addHeader("client_version",
						ErrorMessages.getClientVersion());
				mHttpGet.addHeader("terminalUniqueId",
						HttpServiceManager.getInstance().getTerminalUniqueId());
				mHttpGet.addHeader("cookie", ErrorMessages.getCookie());
				try {
					HttpResponse mHttpRes = mHttpClient.execute(mHttpGet);
					HttpEntity entity = mHttpRes.getEntity();
					in = entity.getContent();
					res = InputStreamTOString(in);
					Logger.debug(tag, "res = " + res);
					// If the reply lacks the expected key, parseURL throws, and the catch below
					// turns that into a VIDEO_FAILED message.
					rtspURL = parseURL(res);

					Message displayMsg = new Message();

					Bundle b = new Bundle();
					b.putString("value", rtspURL);

					displayMsg.setData(b);

					displayMsg.obj = context;
					// 3 equals VIDEO_STARTED, which makes handleMessage launch the player with the
					// "value" string from the bundle.
					displayMsg.what = 3;
					mVideohandler.sendMessage(displayMsg);
				} catch (Exception e) {
					Message failMsg = new Message();
					failMsg.what = VIDEO_FAILED;
					mVideohandler.sendMessage(failMsg);
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	/**
	 * Reads the whole stream in 4096-byte chunks until end of stream. It then decodes the bytes as
	 * ISO-8859-1, which maps each byte to one character, so any byte sequence decodes without
	 * error.
	 */
	final String InputStreamTOString(InputStream in) throws IOException {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int count = -1;
		while ((count = in.read(data, 0, 4096)) != -1)
			outStream.write(data, 0, count);

		return new String(outStream.toByteArray(), "ISO-8859-1");
	}
	
	/**
	 * Takes the text from the first "rstp_url" onward, splits it on double quotes and uses the
	 * third piece. For example, rstp_url":"abc" splits into rstp_url, :, abc, which gives abc.
	 * Fewer than three pieces yields null. A reply without the key makes substring throw, because
	 * indexOf returns -1.
	 */
	final String parseURL(String res) {
		String url = null;
		if (res != null) {

			String[] rtspURL = res.substring(res.indexOf("rstp_url")).split("\"");
			if (rtspURL.length >= 3)
				url = rtspURL[2];
		}
		return url;
	}
	
	/**
	 * Created without a looper argument, so it is bound to the thread that constructs this object.
	 * Messages from the download thread are therefore handled, and the player launched, on that
	 * thread.
	 */
	Handler mVideohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case VIDEO_STARTED: {
				String rtspURL = msg.getData().getString("value");
				
				// A null value, which parseURL returns when it finds too few pieces, launches
				// nothing.
				if (rtspURL != null) {
					sendVideoPlayerIntent(mContext, rtspURL);
				}
			}
			}
		}
	};
}
