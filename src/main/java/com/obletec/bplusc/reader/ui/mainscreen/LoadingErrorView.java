/*
 * A layout that takes every touch and key event for itself and, on a MENU key press, shows a fresh
 * CenterMenuPanel popup on the host activity's window. The popup's items come from a
 * PopupMenuConfig whose option code depends on whether LoginManager reports a login or a logout
 * option. showErrorView replaces any earlier popup and sets windowManager and windowParams, which
 * dispatchKeyEvent then uses to attach the popup. The lifecycle, context-menu and page-variable
 * callbacks do nothing.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.obletec.bplusc.view.ScreenUtil;

import java.util.HashMap;

public class LoadingErrorView extends LinearLayout implements PageLifecycle {
	/**
	 * Stays at its last value, 0 before any assignment, when the login option is neither login nor
	 * logout.
	 */
	private int optionCode;

	private WindowManager windowManager;
	SuperAbstractActivity activity;
	private PopupMenuConfig viewParams;
	private WindowManager.LayoutParams windowParams;
	CenterMenuPanel errorPopup;
	protected OnClickListener clickListener = new ErrorViewClickListener(this);

	AfterLoginCallback loginListener = new LoginCallback(this);
	AfterLoginCallback logoutListener = new LogoutCallback(this);

	public LoadingErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException unless the view is inflated with a
		// SuperAbstractActivity as its context.
		activity = (SuperAbstractActivity) context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true without calling super claims every touch, so no child of this layout
		// receives touch events.
		return true;
	}

	public void onDestroy() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	public void setResumed(boolean isResumed) {
	}

    private void showErrorView() {
        // Any earlier popup is dismissed and dropped, so the null check below always passes and
        // each call builds a new popup.
        if(errorPopup != null) {
            errorPopup.dismiss();
            errorPopup = null;
        }
        if (errorPopup == null) {
        	switch(LoginManager.getLoginOption()) {
        		case OPTION_LOGIN:
        			optionCode = 40;
        			break;
        		case OPTION_LOGOUT :
        			optionCode = 41;
        			break;
        		default:
        			break;
        	}
            viewParams = new PopupMenuConfig();
            viewParams.setOptionCode(optionCode);
            errorPopup = new CenterMenuPanel(activity, viewParams.getMenuItems(), viewParams.getGravity(), viewParams.getOffset());
            errorPopup.setVisibility(View.VISIBLE);
            
        	switch(LoginManager.getLoginOption()) {
        		case OPTION_LOGIN:
        			errorPopup.setAnimationStyle(0);
        			break;
        		case OPTION_LOGOUT :
        			errorPopup.setAnimationStyle(0);
        			break;
        		default:
        			break;
        	}
            
            windowManager = activity.getWindowManager();
            errorPopup.show(windowManager);
            
            windowParams = new WindowManager.LayoutParams(ScreenUtil.getScreenWidth(activity),
					LayoutParams.WRAP_CONTENT, 0, 0, 1000, 135168, LayoutParams.WRAP_CONTENT);
			windowParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			
			errorPopup.setItemClickListener(clickListener);
        }
    }
    
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
			// Only the key-down half of a MENU press acts, so one press builds one popup.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showErrorView();

				// The popup is added with windowParams only when it has no parent yet, so a view
				// already attached is not added a second time.
				if (errorPopup.getParent() == null) {
					windowManager.addView(errorPopup, windowParams);
				}
			}
		}

		// Every key, not just MENU, is reported as handled and never reaches the default handling.
		return true;
	}
	
	@Override
	public void updatePageVariables(HashMap variables) {
	}

	@Override
	public void savePageVariables() {
	}

}
