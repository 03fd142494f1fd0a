/*
 * Checks whether the video plugin is installed before handing the URL extra to PEPlayerActivity.
 * onCreate normalises the URL in parseUrl. It then either starts the player at once or leaves up a
 * dialog whose buttons are handled by listener classes.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

/**  
 *  
 *  This class will prompt user to down plugin or will
 *   switch to internal video player to play video
 *  
 *  
 */
public class PlayManagerActivity extends CMActivity {

	public final String logTag = "VideoPlayerActivity";
	String videoUrl = null;
	String playUrl = null;
	boolean pluginReady = true;
	protected LoadingDialog loadingDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(logTag, " enter oncreate");
		// requestWindowFeature has to precede setContentView, as it does here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_player);
		parseUrl();
		if (checkPluginInstalled()) {
			startPlayer();
		}
	}

	void parseUrl() {
		String url = getIntent().getStringExtra("URL");
		videoUrl = url;
		if (url != null && url.startsWith("rtsp")) {
			String urlElement[] = url.split("/");
			String port = urlElement[2];
			if (port.indexOf(":") < 0){
				port += ":554";
				url = url.replace(urlElement[2], port);
			}
		}
		playUrl = url;
	}

	/**
	 * Returns false while the plugin is missing, which stops onCreate from starting the player, so
	 * this screen stays open behind the dialog.
	 */
	private boolean checkPluginInstalled() {
		if (!PluginUtils.isVideoPluginInstalled()) {
			final ConfirmDialog dialog = new ConfirmDialog(this, 0, 2);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.bookstore_dialog, null);
			LinearLayout ll1 = (LinearLayout) view
					.findViewById(R.id.line_layout);
			ll1.setVisibility(View.VISIBLE);
			TextView title = (TextView) view.findViewById(R.id.TitleText);
			title.setText(R.string.book_reader_exit_remind);
			TextView text = (TextView) view.findViewById(R.id.DialogText);
			text.setTextColor(ResourceManager
					.getColorResource(R.color.content_text_color));
			text.setText(R.string.plug_in_video_download_confirm);
			text.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout ll = (RelativeLayout) view
					.findViewById(R.id.DialogLinearLayout_checkbox);
			ll.setVisibility(View.GONE);

			dialog.setCustomView(view);
			dialog.setPositiveButton(R.string.confirm_button, new PluginInfoClickListener(
					this, dialog));
			dialog.setNegativeButton(R.string.plug_in_manage_status_cancel,
					new VideoPlayerClickListener(this, dialog));
			dialog.show();

			return false;
		}
		return true;
	}

	/**
	 * Passes playUrl under "url" with a fixed name, then finishes so this screen does not remain
	 * on the back stack.
	 */
	private void startPlayer() {
		String file = playUrl;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("name", "test");
		bundle.putString("url", file);
		intent.putExtras(bundle);
		intent.setClass(getApplicationContext(), PEPlayerActivity.class); 
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
