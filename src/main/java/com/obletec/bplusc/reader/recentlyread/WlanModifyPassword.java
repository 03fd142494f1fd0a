/*
 * Lets the user change a password. The login number comes in as the "name" intent extra and is
 * shown read-only. savePassword checks the old password, the new password and its confirmation in
 * that order, clears the boxes that depend on any failing check, and then sends both passwords,
 * encrypted, through ModifyPasswordPresenter. PasswordResultHandler receives the presenter's
 * reply; it also gets message 777 and can reach the package-private fields, including newPassword.
 * showProgress and dismissProgress manage the single dialog referenced by progressDialog.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ModifyPasswordPresenter;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

/**
 * 修改密码界面的类，继承自CMActivity
 *
 */
public class WlanModifyPassword extends CMActivity {
	private final String TAG = "WlanModifyPassword";

	String newPassword;
	private static WlanModifyPassword instance;
	private Dialog progressDialog = null;
	boolean saving = false;
	/** 登录号输入框*/
	private EditTextWithDel loginNoInput = null;
	/** 旧密码输入框 */
	EditTextWithDel oldPasswordInput = null;
	/** 新密码输入框 */
	EditTextWithDel newPasswordInput = null;
	/** 确认密码输入框 */
	EditTextWithDel againPasswordInput = null;
	/** 保存密码按钮 */
	private Button saveButton = null;
	/** 老密码非法输入监听 */
	private AlphanumericTextWatcher oldPasswordWatcher = null;
	/** 新密码非法输入监听 */
	private AlphanumericTextWatcher newPasswordWatcher = null;
	/** 确认密码非法输入监听 */
	private AlphanumericTextWatcher againPasswordWatcher = null;
	/** 当前页状态 1：创建界面；0：销毁界面 */
	private int state = 0;

	private ModifyPasswordPresenter modifyPresenter;

	/**
	 * This is also the handler given to ModifyPasswordPresenter, so it gets both message 777 and
	 * the request result.
	 */
	Handler handler = new PasswordResultHandler(this);

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_modify_password);

		instance = this;
		// state is 1 from onCreate until onDestroy sets it back to 0.
		state = 1;
		initViews();
		// initData fills loginNoInput, so initViews must run first to find that view.
		initData();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		state = 0;
		loginNoInput = null;
		oldPasswordInput = null;
		newPasswordInput = null;
		againPasswordInput = null;
		oldPasswordWatcher = null;
		newPasswordWatcher = null;
		againPasswordWatcher = null;
		dismissProgress();

		if (null != saveButton) {
			saveButton.setBackgroundDrawable(null);
			saveButton = null;
		}

		if (null != modifyPresenter) {
			modifyPresenter.release();
			modifyPresenter = null;
		}
	}

	private void initViews() {
		/* 初始化输入框 */
		loginNoInput = (EditTextWithDel) findViewById(R.id.loginNoET);
		loginNoInput.setDrawables(null, null, null, null, false);

		oldPasswordInput = (EditTextWithDel) findViewById(R.id.oldPasswordET);
		oldPasswordInput.setDrawables(null, null, null, null, false);

		newPasswordInput = (EditTextWithDel) findViewById(R.id.newPasswordET);
		newPasswordInput.setDrawables(null, null, null, null, false);

		againPasswordInput = (EditTextWithDel) findViewById(R.id.againPasswordET);
		againPasswordInput.setDrawables(null, null, null, null, false);

		/* 初始化输入框样式 */
		oldPasswordInput.setPadding((int) getResources().getDimension(
				R.dimen.EditText_Padding_Left_New), 0, (int) getResources()
				.getDimension(R.dimen.EditText_Padding_Left_New), 0);
		newPasswordInput.setPadding((int) getResources().getDimension(
				R.dimen.EditText_Padding_Left_New), 0, (int) getResources()
				.getDimension(R.dimen.EditText_Padding_Left_New), 0);
		againPasswordInput.setPadding((int) getResources().getDimension(
				R.dimen.EditText_Padding_Left_New), 0, (int) getResources()
				.getDimension(R.dimen.EditText_Padding_Left_New), 0);

		/* 初始化非法输入监听 */
		oldPasswordWatcher = new AlphanumericTextWatcher(oldPasswordInput);
		newPasswordWatcher = new AlphanumericTextWatcher(newPasswordInput);
		againPasswordWatcher = new AlphanumericTextWatcher(againPasswordInput);

		/* 添加非法输入监听 */
		oldPasswordInput.addTextChangedListener(oldPasswordWatcher);
		newPasswordInput.addTextChangedListener(newPasswordWatcher);
		againPasswordInput.addTextChangedListener(againPasswordWatcher);

		/* 初始化保存密码按钮 */
		saveButton = (Button) findViewById(R.id.savePasswordBut);
		saveButton.setOnClickListener(new PasswordClickListener(this));
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		PreferenceStore.init(this);

		try {
			// The extra may be absent, and the NullPointerException is caught, so the field can
			// end up empty.
			String loginno = getIntent().getStringExtra("name");
			loginNoInput.setText(loginno);
		} catch (NullPointerException e) {
			Logger.error(TAG,
					"we met NullPointerException when we get 'name' from other page, so the text on the view probably be blank!");
		}

		// The login number is shown only; turning off focus keeps the user from editing it.
		loginNoInput.setFocusable(false);
	}

	/**
	 * 处理保存密码事件
	 */
	final void savePassword() {
		String oldPassword = oldPasswordInput.getText().toString().trim();

		// Each check clears its own box on failure, and the lines after it clear the boxes that
		// depend on it. For example, an old password of "abc" (3 characters) is rejected, and all
		// three password boxes end up empty.
		if (false == checkOldPassword(oldPassword, oldPasswordInput)) {
			againPasswordInput.setText("");
			newPasswordInput.setText("");
			return;
		}

		String newPassword = newPasswordInput.getText().toString().trim();
		if (false == checkNewPassword(newPassword, newPasswordInput)) {
			againPasswordInput.setText("");
			return;
		}

		String againPassword = againPasswordInput.getText().toString().trim();
		// The confirmation uses the same 6 to 14 rule as the new password, and failing it clears
		// the new password box too.
		if (false == checkNewPassword(againPassword, againPasswordInput)) {
			newPasswordInput.setText("");
			return;
		}

		// This runs only after both values are valid. For example, "abcdefg" against "abcdefh"
		// shows the mismatch toast and clears both boxes.
		if (!newPassword.equals(againPassword)) {
			Toast.makeText(this,
					this.getString(R.string.error_check_againPassword),
					Toast.LENGTH_LONG).show();
			newPasswordInput.setText("");
			newPasswordInput.setFocusable(true);

			againPasswordInput.setText("");
			return;
		}

		// Message 777 shows the progress before the request starts.
		handler.sendEmptyMessage(777);
		saving = false;

		modifyPresenter = new ModifyPasswordPresenter(this, handler);
		Bundle params = new Bundle();
		// Both passwords are encrypted with LoginModel before being put in the request, and the
		// answer parameter is explicitly null.
		params.putString("oldPassword", LoginModel.getInstance(this)
				.encryptPassword(oldPassword));
		params.putString("newPassword", LoginModel.getInstance(this)
				.encryptPassword(newPassword));
		params.putString("answer", null);
		modifyPresenter.requestWithParams(params);
		// The local newPassword hides the field of the same name, so this.newPassword is needed to
		// keep the value in the activity.
		this.newPassword = newPassword;// 保存待修改密码
	}

	/**
	 * 检查新密码
	 */
	private boolean checkNewPassword(String password, EditText passwordInput) {
		String newPassword;
		newPassword = password.trim();
		// Length is counted after trim, and 6 to 14 characters pass. For example, 14 characters is
		// accepted and 15 shows the more-than-fourteen toast.
		if (null == newPassword || "".equals(newPassword)) {
			// 密码为空情况
			Toast.makeText(this, R.string.wlan_modify_password_empty,
					Toast.LENGTH_LONG).show();
			passwordInput.setText("");
			passwordInput.setFocusable(true);
			return false;
		} else if (newPassword.length() < 6) {
			// 密码长度小于6位
			Toast.makeText(this,
					R.string.wlan_error_message_password_length_less_than_six,
					Toast.LENGTH_LONG).show();
			passwordInput.setText("");
			passwordInput.setFocusable(true);
			return false;
		}
		else if(newPassword.length() > 14)
		{
			Toast.makeText(
					this,
					R.string.wlan_error_message_password_length_more_than_fourteen,
					Toast.LENGTH_LONG).show();
			passwordInput.setText("");
			passwordInput.setFocusable(true);
			return false;
		}
		return true;
	}
	
	/**
	 * 检查旧密码
	 */
	private boolean checkOldPassword(String password, EditText passwordInput) {
		String newPassword;
		newPassword = password.trim();
		// Same as checkNewPassword, but the minimum is 4 characters, so a 4-character old password
		// passes while a new one of that length fails.
		if (null == newPassword || "".equals(newPassword)) {
			// 密码为空情况
			Toast.makeText(this, R.string.wlan_modify_password_empty,
					Toast.LENGTH_LONG).show();
			passwordInput.setText("");
			passwordInput.setFocusable(true);
			return false;
		} else if (newPassword.length() < 4) {
			// 密码长度小于4位
			Toast.makeText(this,
					R.string.wlan_error_message_password_length_less_than_four,
					Toast.LENGTH_LONG).show();
			passwordInput.setText("");
			passwordInput.setFocusable(true);
			return false;
		}
		else if(newPassword.length() > 14)
		{
			Toast.makeText(
					this,
					R.string.wlan_error_message_password_length_more_than_fourteen,
					Toast.LENGTH_LONG).show();
			passwordInput.setText("");
			passwordInput.setFocusable(true);
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Menu presses are swallowed, and Back finishes the activity directly; every other key
		// goes to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			handled = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * 显示进度
	 */
	final void showProgress() {
		// Each call creates a new dialog and keeps only the latest in progressDialog.
		progressDialog = LoadingDialog.createDialog(this, "",
				"" + getString(R.string.wlan_registering), true, false, false);
	}

	/**
	 * 隐藏进度
	 */
	final void dismissProgress() {
		// The field is set to null after dismiss, so repeated calls, such as the one in onDestroy,
		// do nothing.
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
