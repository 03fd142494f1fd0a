/*
 * Key handling for the password dialog: the search key is swallowed, the back key closes the
 * dialog and broadcasts the finish action, and any other key is left to the dialog's default
 * handling.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * 密码对话框按键事件处理：拦截搜索键，返回键关闭对话框并结束阅读界面
 */
class PasswordDialogKeyListener implements DialogInterface.OnKeyListener
{
	final PasswordDialog dialog;

	PasswordDialogKeyListener(PasswordDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		boolean handled = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_SEARCH: // no search!
			break;
		case KeyEvent.KEYCODE_BACK:
			// this.dialog is the PasswordDialog field; the parameter of the same name is the plain
			// DialogInterface and is not used.
			this.dialog.dismiss();
			Intent broadcast = new Intent("pdf_finish_broadcastcom.zensario.client");
			this.dialog.context.sendBroadcast(broadcast);
			break;
		default:
			handled = false;
		}
		return handled;
	}

}
