/*
 * Hosts the full recently-read list in a titled frame. It creates a RecentlyReadActivity
 * controller for the base class's content loading and forwards activity results to it. Two static
 * counters decide whether the controller refreshes when the screen resumes after a pause.
 * onDestroy drops views, drawables and the controller.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.util.HashMap;

public class RecentlyReadMoreActivity extends SuperAbstractActivity {
	
	private LayoutInflater inflater;

	private RecentlyReadActivity contentController;

	private View rootView;

	private FrameLayout contentFrame;
	private ImageView backgroundView;

	/**
	 * Static and shared across instances; onCreate, onPause and onDestroy each reset both to 0.
	 */
	public static int contentVersion = 0;
	public static int refreshVersion = 0;

	private boolean paused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set; here the request also precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		onKVEventStart("time_recentlyRead", "trr_recentlyRead");
		
		contentVersion = 0;
		refreshVersion = 0;
		inflater = LayoutInflater.from(RecentlyReadMoreActivity.this);
		rootView = inflater.inflate(R.layout.single_title, null);
		contentFrame = (FrameLayout) rootView.findViewById(R.id.activity_content);
		contentFrame.setBackgroundColor(ResourceManager.getColorResource(R.color.bookshelf_bg_color));

		setContentView(rootView);

		setTitleBarText(R.string.myspace_recently_read);

		HashMap bundle = new HashMap();
		loadContent(bundle);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Ends the timed event begun in onCreate; it runs on every resume, including the first.
		onKVEventEnd("time_recentlyRead", "trr_recentlyRead");
		Logger.error("rroe", "on KV event end");
		// Refreshes only after a pause and only if the counters differ; onPause zeroes both, so
		// they differ only if other code changes one while paused.
		if (paused && RecentlyReadMoreActivity.refreshVersion != RecentlyReadMoreActivity.contentVersion) {
			paused = false;
			contentVersion = 0;
			refreshVersion = 0;
			if (contentController != null) {
				contentController.refresh();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		contentVersion = 0;
		refreshVersion = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contentVersion = 0;
		refreshVersion = 0;
		if (contentController != null) {
			contentController.onDestroy();
			contentController.setBackgroundDrawable(null);
			contentController = null;
		}
		if (backgroundView != null) {
			backgroundView.setBackgroundDrawable(null);
			backgroundView.setImageDrawable(null);
			backgroundView = null;
		}
		if (contentFrame != null) {
			contentFrame.removeAllViews();
			contentFrame.setBackgroundDrawable(null);
			contentFrame = null;
		}
		inflater = null;
		rootView = null;
		System.gc();
	}

	@Override
	protected ViewGroup getContentContainer() {
		return contentFrame;
	}

	@Override
	protected void initContent(HashMap bundle) {
		// The controller is built with this activity and registered in the bundle through
		// NetworkRetryListener.put.
		contentController = new RecentlyReadActivity(this, null);
		NetworkRetryListener.put(bundle, contentController);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects initContent to have created the controller already; a null controller throws
		// here.
		contentController.onActivityResult(requestCode, resultCode, data);
	}
}
