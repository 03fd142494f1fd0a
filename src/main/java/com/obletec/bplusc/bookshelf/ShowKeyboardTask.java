/*
 * Timer task that asks the input method manager to show the keyboard for the popup's search box.
 * It does nothing once the popup has been dismissed and its context cleared.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
	final SearchAnimationListener owner;

	ShowKeyboardTask(SearchAnimationListener thisAnimationListener) {
		owner = thisAnimationListener;
	}

	@Override
	public void run() {
		// 显示虚拟键盘
		if (owner.popup.context != null) {
			InputMethodManager imm = (InputMethodManager) owner.popup.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(owner.popup.searchText, 0);
		}
	}
}
