/*
 * Shows a full-screen LocalSearchBarPopup placed just below the status bar, and keeps it in one
 * field so that it can be dismissed or queried later. dismissPopup dismisses the window and clears
 * the field, and isPopupShowing is false once the field is null.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 状态栏弹出框
 */
public class StatusBarPopup {
	// 弹出框
	private PopupWindow popupWindow = null;
	// popup弹出
	public void showPopup(Context context, View sourceView) {
		if (popupWindow != null) {
			popupWindow = null;
		}
		// The earlier reference is simply replaced here: showPopup does not call dismiss on it.
		popupWindow = new LocalSearchBarPopup(context);
		// 全屏
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.FILL_PARENT);
		// 不裁剪到屏幕范围内
		popupWindow.setClippingEnabled(false);
		int statusBarHeight = getStatusBarHeight(context);
		if (statusBarHeight == 0) {
			// 50 px is used when the system status_bar_height dimension cannot be found.
			statusBarHeight = 50;
		}
		popupWindow.showAtLocation(sourceView, Gravity.NO_GRAVITY, 0, statusBarHeight);
	}

	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public boolean isPopupShowing() {
		return null != popupWindow && popupWindow.isShowing();
	}

	/**
	 * <p>
	 * Description: 获取手机状态栏高度
	 * </p>
	 * 
	 * @return int
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		// getIdentifier returns 0 when there is no such resource, so in that case the method
		// returns 0.
		int statusBarHeightId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (statusBarHeightId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(
					statusBarHeightId);
		}
		return statusBarHeight;
	}
	
}
