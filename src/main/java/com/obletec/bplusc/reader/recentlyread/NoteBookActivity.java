/*
 * Hosts the user's note list in a single-title layout. The list is a RecentlyReadFragment
 * controller that this activity registers with its SuperAbstractActivity base, and the activity
 * forwards refresh, pause, context-menu and destroy calls to it. getContentContainer hands the
 * base class the FrameLayout from the inflated layout.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.zensario.client.R;

import java.util.HashMap;

public class NoteBookActivity extends SuperAbstractActivity{
	/**内容列表控制器*/
	private RecentlyReadFragment noteListController;
	private LayoutInflater inflater;
	
	private View rootView;
	
	private FrameLayout contentContainer;
	
	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before super.onCreate and before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// no title
		super.onCreate(savedInstanceState);
		
		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.single_title, null);
		
		contentContainer = (FrameLayout) rootView.findViewById(R.id.activity_content);
		contentContainer.setBackgroundColor(ResourceManager.getColorResource(R.color.background_color_oct));
		setContentView(rootView);

		HashMap params = new HashMap();
		// An empty map is passed; initNoteList uses that same map object as its key in
		// controllerMap.
		createContent(params);
		
		setTitleBarText(getString(R.string.my_note));
	}

	// 结果码为1时刷新列表
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 refreshes the list. Every code is still passed on to super.
		if (resultCode == 1) {
			noteListController.refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// This assumes initNoteList has run, since the controller is used here without a null
		// check.
		noteListController.onPause();
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clear();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The controller adds its menu entries before the base class handles the event.
		if(noteListController != null)
			noteListController.onCreateContextMenu(menu, v, menuInfo);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	protected ViewGroup getContentContainer() {
		return contentContainer;
	}

	@Override
	protected void initNoteList(HashMap params) {
		// 内容列表
		noteListController = new RecentlyReadFragment(this, null);
		// The controller is both stored under the params key and made current, so the base class
		// can reach it either way.
		controllerMap.put(params, noteListController);
		currentController = noteListController;
	}
	
	@Override
	public void clear() {
		// The base class clears first, then the controller is destroyed and the container emptied,
		// so a later clear finds nulls and skips those steps.
		super.clear();
		if (noteListController != null) {
			noteListController.onDestroy();
			noteListController = null;
		}
		inflater = null;
		rootView = null;
		if (contentContainer != null) {
			contentContainer.removeAllViews();
			contentContainer.setBackgroundDrawable(null);
			contentContainer = null;
		}	
	}
}
