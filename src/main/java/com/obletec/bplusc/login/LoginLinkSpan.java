/*
 * Clickable link inside the password alerts: on click it cancels LoginAlerts.dialog if showing,
 * then starts WLanRegister for TYPE_SET_PASSWORD or LoginActivity with the clearEditText extra for
 * TYPE_FORGET_PASSWORD; any other type only closes the dialog. It needs LoginAlerts.dialog to be
 * non-null, which holds when the span comes from showPasswordNotSetDialog or
 * showPasswordWrongDialog, since both store their dialog there before it can be clicked. Drawing
 * uses the link color with no underline.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.layout.WLanRegister;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class LoginLinkSpan extends ClickableSpan {
	private Context context;
	private static final int TYPE_NULL = -1;
	static final int TYPE_SET_PASSWORD = 2;
	static final int TYPE_FORGET_PASSWORD = 1;
	private int spanType = TYPE_NULL;

	public LoginLinkSpan(Context context, int type) {
		this.context = context;
		spanType = type;
	}

	@Override
	public void onClick(View widget) {
		if (LoginAlerts.dialog.isShowing()) {
			LoginAlerts.dialog.cancel();
		}

		switch (spanType) {
		// 点击设置密码链接
		case TYPE_SET_PASSWORD:
			// 跳转到无线宽带注册界面
			Intent intent = new Intent(context, WLanRegister.class);
			context.startActivity(intent);
			break;
		// 点击忘记密码链接
		case TYPE_FORGET_PASSWORD:
			// 跳转到登录界面，然后清空EditText
			Logger.error("lin bo",
					"open LoginActivity activityAlertDialogForLogin:886");
			intent = new Intent(context, LoginActivity.class);
			intent.putExtra("clearEditText", true);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(
				R.color.offline_dns_dialog_link_color));
		ds.setUnderlineText(false);
	}
}
