/*
 * Runs a three-step password reset by SMS inside one activity. The user enters a phone number, a
 * check request confirms it is registered, a verification code is requested, the user types the
 * six-digit code, and then a new password is encrypted and sent along with that code. Each step
 * replaces the content view and records itself in step, and both the back key and the back control
 * move one view back. Requests go through a presenter built with the static instance and the
 * shared handler; user-check results are processed by handleMessage, and code and reset results by
 * handleResponse according to request id. A countdown timer and an SMS broadcast receiver run
 * during the code step and are stopped when leaving that step or on destroy.
 */
package com.obletec.bplusc.layout;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.CheckReaderUserPresenter;
import com.obletec.bplusc.presenter.GetSMSVerifyCodePresenter;
import com.obletec.bplusc.presenter.ResetPasswordPresenter;
import com.obletec.bplusc.presenter.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.parser.ReaderUserInfoParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.EditText4Password;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.RegisterEditTextWithDel;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 短信验证码找回密码
 * 
 */
public class SMSCodeRetrievePassword extends CMActivity implements
		View.OnClickListener, BooleanCallback {
	/**
	 * Static reference to the live activity. It is set in initData and cleared in onDestroy only
	 * while it still points here. Presenters, the static dialogs and goToNonMobileRetrieve use it
	 * as their context, so they need an activity that has already been created.
	 */
	static SMSCodeRetrievePassword instance = null;

	/**
	 * Loading dialog shown while a request is in flight; dismissProgressDialog nulls it, so a
	 * second dismiss does nothing.
	 */
	LoadingDialog progressDialog = null;

	private final String TAG = "SMSCodeRetrievePassword";

	/** 当前进行到的步骤 **/
	RetrieveStep step;

	/** 进入这个Activity之前已经输入过的手机号码 **/
	String phoneNumber;

	/** 手机号码输入框 **/
	private RegisterEditTextWithDel phoneNumberInput;

	/** 获取验证码按钮 **/
	private Button findPasswordButton;

	/** 受保护用户找回密码提示 **/
	private TextView protectedTip;

	/** 手机号码显示 **/
	private TextView verifyNumber;

	/** 验证码输入框 **/
	RegisterEditTextWithDel codeInput;

	/** 重新获取验证码提示 **/
	private TextView regetCodeTip;

	/** 完成注册按钮 **/
	private Button finishRegisterButton;

	/** 新密码输入框 **/
	private EditText4Password newPasswordInput;

	/** 确认密码输入框 **/
	private EditText4Password confirmPasswordInput;

	/** 重置密码按钮 **/
	private Button resetPasswordButton;

	/** 验证码倒计时显示 **/
	TextView receiveTipSeconds;

	/** 验证码倒计时说明1 **/
	private TextView receiveTipText1;

	/** 验证码倒计时说明2 **/
	private TextView receiveTipText2;

	/** 输入的验证码 **/
	private String verifyCode;

	/**
	 * Drives the resend tip. Each entry to the code step from the phone or code step starts a new
	 * one with 60000 ms total and 1000 ms ticks; it is cancelled when leaving for either other
	 * step and on destroy.
	 */
	private CountDownTimer codeTimer;

	/** 需要重置的新密码 **/
	private String pendingPassword;

	/**
	 * Seconds written into the tip when the countdown appears; matches the 60000 ms given to
	 * CodeCountDownTimer.
	 */
	public static final int VERFICATION_CODE_COUNT_DOWN_TOTAL_SECONDS = 60;
	/**
	 * Time of the last keyboard visibility change; hideSoftKeyboard compares against it with a 500
	 * ms window.
	 */
	private long lastSoftKeyboardTime;

	/** 界面状态 **/
	private int state = 0;
	/**
	 * Values of state: clear after onDestroy, created once initData has run.
	 */
	private static final int STATE_ACTIVITY_CLEAR = 0;
	private static final int STATE_ACTIVITY_CREATED = 1;

	// SoftKeyboard helper
	private boolean softKeyboardVisible = false;
	/**
	 * Visibility before the latest keyboard callback, which lets hideSoftKeyboard report a
	 * keyboard that closed moments ago.
	 */
	boolean previousSoftKeyboardVisible = false;
	/**
	 * Registered in onCreate; keyboard changes arrive through onResult.
	 */
	private SoftKeyboardUtil helper = null;

	// Presenter
	AbsPresenter presenter = null;

	/**
	 * Bound to this activity and handed to every presenter; onDestroy removes its pending
	 * messages.
	 */
	Handler handler = new SmsCodeHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.info(TAG, "onCreate");
		// A window feature has to be requested before any content view is set, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Number typed on an earlier screen, possibly null; initPhoneNumberView prefills it.
		phoneNumber = getIntent().getStringExtra("PhoneNumber");

		setContentView(R.layout.get_password_by_phone);
		// Keeps a single live instance: an older one is finished so the static instance refers to
		// this activity.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		initData();
		initPhoneNumberView();

		// Soft keyboard helper
		helper = new SoftKeyboardUtil(this);
		helper.addKeyboardListener(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Drops view references and stops the timer, receiver, presenter and queued handler
		// messages, so no late callback touches a finished activity.
		phoneNumberInput = null;
		findPasswordButton = null;
		protectedTip = null;

		verifyNumber = null;
		codeInput = null;
		regetCodeTip = null;
		finishRegisterButton = null;

		newPasswordInput = null;
		confirmPasswordInput = null;
		resetPasswordButton = null;

		state = STATE_ACTIVITY_CLEAR;

		// unregisterSmsReceiver catches IllegalArgumentException, so this is also safe to reach
		// when the receiver was never registered.
		unregisterSmsReceiver();
		smsReceiver = null;

		if (codeTimer != null) {
			codeTimer.cancel();
		}

		progressDialog = null;
		if (presenter != null) {
			presenter.release();
		}
		handler.removeCallbacksAndMessages(null);
		// Clears the static reference only if it still points here, because a newer instance may
		// already have replaced it in its own onCreate.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Ids come from whichever of the three layouts is current; each one maps to that step's
		// action.
		switch (v.getId()) {
		case R.id.find_password_button:
			requestVerifyCode();
			break;
		case R.id.find_password_by_protected:
			goToNonMobileRetrieve();
			break;
		case R.id.reset_password_button:
			submitNewPassword();
			break;
		case R.id.reget_code_tip:
			resendVerifyCode();
			break;
		case R.id.finish_register_button:
			submitVerifyCode();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(boolean visible) {
		Logger.debug(TAG, "onSoftKeyBoardVisible is " + visible);

		// Shifts the old visibility into previous before storing the new one, and stamps the time;
		// hideSoftKeyboard reads all three.
		lastSoftKeyboardTime = System.currentTimeMillis();
		previousSoftKeyboardVisible = softKeyboardVisible;
		softKeyboardVisible = visible;
	}

	/**
	 * 请求发送验证码
	 */
	private void requestVerifyCode() {
		// Does not send a code directly. It validates the number and asks the server whether it is
		// registered; sendVerifyCode runs only when handleUserInfo sees status "1" or "2".
		if (checkPhoneNumber()) {
			checkPhoneRegistered();
		}
	}

	/**
	 * Requests a code for phoneNumber with type "8" and repeats the number as an msisdn header
	 * under the "hesders" key. It then disables the button and shows the loading dialog. On result
	 * "0", handleVerifyCodeResult moves on to the code view. With no network only an info dialog
	 * appears and nothing else changes.
	 */
	private void sendVerifyCode() {
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			Bundle bundle = new Bundle();
			bundle.putString("payMsisdn", phoneNumber);
			bundle.putString("verifyCodeType", "8");
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("x-obletec-msisdn", phoneNumber);
			bundle.putSerializable("hesders", headers);
			Logger.debug(
					"CMActivity",
					"payMsisdn: " + phoneNumber
							+ ", verifyCodeType: 8, x-obletec-msisdn: "
							+ phoneNumber);

			// The new presenter replaces the field, and onDestroy releases whichever one is held
			// last.
			presenter = new GetSMSVerifyCodePresenter(instance, handler);
			presenter.requestWithParams(bundle);
			// setCodeTimerVisible acts only on the code step: from the phone step it changes
			// nothing, and on a resend it shows the tip again at 60.
			setCodeTimerVisible(true);
			findPasswordButton.setEnabled(false);
			showProgressDialog();
		} else {
			showInfoDialog(getString(R.string.offline_dialog_title),
					getString(R.string.network_error_hint));
		}
	}

	/**
	 * 检查输入有效性
	 * 
	 * @return 输入有效则返回true，否则返回false
	 */
	private boolean checkPhoneNumber() {
		boolean result = false;
		// Normalises the input into the phoneNumber field, which every later request uses.
		// Example: an empty result shows the hint dialog, 10 characters shows the wrong-number
		// dialog, and 11 or more passes.
		phoneNumber = phoneNumberInput.getText().toString().trim();
		phoneNumber = StringUtils.formatPhoneNumber(phoneNumber);

		Logger.debug("CMActivity", "getVerificationCode() strPhoneNumber = "
				+ phoneNumber);
		if (phoneNumber.equals("")) {
			showInfoDialog(getString(R.string.title_wrong_phonenumber),
					getString(R.string.register_number_hint));
		} else if (phoneNumber.length() < 11) {
			showInfoDialog(getString(R.string.title_wrong_phonenumber),
					getString(R.string.register_wrong_number));
		} else {
			result = true;
		}
		return result;
	}

	private boolean checkVerifyCode() {
		boolean result = false;
		// Stores verifyCode for resetPassword. Only exactly six characters after trimming pass:
		// "12345" fails and "123456" passes. The server checks the code only when the new password
		// is submitted.
		verifyCode = codeInput.getText().toString().trim();
		if (verifyCode == null || verifyCode.equals("")) {
			showInfoDialog(getString(R.string.titile_wrong_code),
					getString(R.string.verify_code_hint));
		} else if (verifyCode.length() != 6) {
			showInfoDialog(getString(R.string.titile_wrong_code),
					getString(R.string.register_wrong_code));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 检查手机号是否已注册
	 */
	private void checkPhoneRegistered() {
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			// Sends a one-element msisdn list; the parsed reply reaches handleUserInfo through
			// handleMessage.
			ArrayList<String> strMsisdnList = new ArrayList<String>();
			strMsisdnList.add(phoneNumber);

			Bundle bundle = new Bundle();
			presenter = new CheckReaderUserPresenter(instance, handler);
			bundle.putStringArrayList("msisdnList", strMsisdnList);
			presenter.requestWithParams(bundle);
			findPasswordButton.setEnabled(false);
			showProgressDialog();
		} else {
			showInfoDialog(getString(R.string.offline_dialog_title),
					getString(R.string.network_error_hint));
		}
	}

	/**
	 * Null checks are needed because only views of steps already inflated have been looked up, and
	 * onDestroy nulls them all.
	 */
	final void enableButtons() {
		if (findPasswordButton != null) {
			findPasswordButton.setEnabled(true);
		}
		if (finishRegisterButton != null) {
			finishRegisterButton.setEnabled(true);
		}
		if (resetPasswordButton != null) {
			resetPasswordButton.setEnabled(true);
		}
	}

	public boolean handleMessage(Message msg) {
		boolean result = true;
		// arg1 is compared as a string. If what is 0, it returns false with no dialog. If arg1 is
		// -1, -2 or 7071, or any other non-zero value, the network error dialog is shown. Only
		// arg1 0 with a non-null ResponseData goes on to parsing. Every failure branch returns
		// false.
		String resultCode = String.valueOf(msg.arg1);

		if (msg.what == 0) {
			result = false;
		} else if (resultCode == null || resultCode.equals("-1")
				|| resultCode.equalsIgnoreCase("-2")
				|| resultCode.equalsIgnoreCase("7071")) {
			showInfoDialog(getString(R.string.offline_dialog_title),
					getString(R.string.network_error_hint));
			result = false;
		} else {
			if (msg.arg1 == 0) {
				ResponseData response = (ResponseData) msg.obj;

				if (response == null) {
					showInfoDialog(getString(R.string.offline_dialog_title),
							getString(R.string.network_error_hint));
					result = false;
				} else {
					handleUserInfo(response);
				}
			} else {
				showInfoDialog(getString(R.string.offline_dialog_title),
						getString(R.string.network_error_hint));
				result = false;
			}
		}
		return result;
	}

	/**
	 * 处理检查用户并获取用户信息的结果
	 * 
	 * @param response
	 *            检查用户接口的返回数据
	 */
	private void handleUserInfo(ResponseData response) {
		// 解析返回的用户信息
		ReaderUserInfoParser readerUserInfoparser = new ReaderUserInfoParser();
		ArrayList<ReaderUserInfo> readerUserInfo = readerUserInfoparser
				.parseUserInfoList(response);

		// Acts only when exactly one user entry is parsed. Status "0" shows the not-registered
		// dialog, "1" or "2" sends the code, and "-1" shows the wrong-number dialog; any other
		// status or entry count produces nothing visible.
		if (readerUserInfo.size() == 1) {
			String resultCode = readerUserInfo.get(0).getUserStatus();
			if (resultCode.equals("0")) {
				showPhoneNotRegisteredDialog();
			} else if (resultCode.equals("1") || resultCode.equals("2")) {
				sendVerifyCode();
			} else if (resultCode.equals("-1")) {
				showInfoDialog(getString(R.string.title_wrong_phonenumber),
						getString(R.string.register_wrong_number));
			}
		}
	}

	public boolean handleResponse(String result, int requestId) {
		boolean rt = true;

		// Request id 0 is ignored and reported as handled.
		if (requestId == 0) {
			return rt;
		}

		// Applies the same network-failure codes as handleMessage before dispatch. Id 33 is the
		// code request and 120 the reset; other ids fall through and return true.
		if (result == null || result.equals("-1")
				|| result.equalsIgnoreCase("-2")
				|| result.equalsIgnoreCase("7071")) {
			showInfoDialog(getString(R.string.offline_dialog_title),
					getString(R.string.network_error_hint));
			return false;
		}

		switch (requestId) {
		case 33:
			handleVerifyCodeResult(result);
			break;
		case 120:
			handlePasswordResult(result);
			break;
		}

		return rt;
	}

	private void handleVerifyCodeResult(String result) {
		String response = result;
		// Result "0" registers the SMS receiver and switches to the code view, which starts the
		// timer. "7188" and "7124" hide the countdown so the resend link shows. "7073" offers
		// registration, and any other code gets its text from ErrorMessages.
		if (response.equalsIgnoreCase("0")) {
			registerSmsReceiver();
			initVerificationCodeView();
		} else if (response.equalsIgnoreCase("2010")) {
			showInfoDialog(getString(R.string.title_wrong_phonenumber),
					getString(R.string.invalid_phonenumber));
		} else if (response.equalsIgnoreCase("7188")) {
			setCodeTimerVisible(false);
			showInfoDialog(getString(R.string.request_error_title),
					getString(R.string.get_verify_code_failed));
		} else if (response.equalsIgnoreCase("7124")) {
			setCodeTimerVisible(false);
			showInfoDialog(getString(R.string.titile_wrong_code),
					getString(R.string.getverifycode_limit));
		} else if (response.equalsIgnoreCase("7073")) {
			showPhoneNotRegisteredDialog();
		} else {
			showInfoDialog(getString(R.string.request_error_title),
					ErrorMessages.getErrorMessage(response));
		}
	}

	/**
	 * 处理重置密码结果，成功则关闭找回密码相关界面
	 * 
	 * @param response
	 *            重置密码返回的信息
	 * @return 网络错误时返回false，否则返回true
	 */
	private boolean handlePasswordResult(String response) {
		boolean result = true;
		if (response == null || response.equals("-1")
				|| response.equalsIgnoreCase("-2")
				|| response.equalsIgnoreCase("7071")) {
			showInfoDialog(getString(R.string.offline_dialog_title),
					getString(R.string.network_error_hint));
			result = false;
		} else if (response.equals("0")) {
			// 密码重置成功后关闭找回密码相关界面，并提示成功

			Toast.makeText(this,
					getString(R.string.toast_password_modify_success),
					Toast.LENGTH_LONG).show();

			// Success shows the toast first, then closes every retrieve screen.
			finishRetrieveActivities();
		} else if (response.equals("7118")) {
			// 密码长度非法
			showInfoDialog(getString(R.string.title_wrong_password),
					getString(R.string.password_length_invalid));
		} else if (response.equalsIgnoreCase("7110")) {
			// 动态密码校验不通过
			showInfoDialog(getString(R.string.titile_wrong_code),
					getString(R.string.register_wrong_code));
		} else {
			showInfoDialog(getString(R.string.default_title_text),
					ErrorMessages.getErrorMessage(response));
		}

		return result;
	}

	private void finishRetrieveActivities() {
		// Hides the keyboard while the focused view still exists, then closes this activity and
		// the other retrieve screens reachable through their static getInstance. The non-mobile
		// screen gets cancelRetrieve before finish.
		hideSoftKeyboard();

		finish();

		if (NonMobileUserRetrievePassword.getInstance() != null) {
			NonMobileUserRetrievePassword.getInstance().cancelRetrieve();
			NonMobileUserRetrievePassword.getInstance().finish();
		}

		if (PasswordSecurityQuestionValidate.getInstance() != null) {
			PasswordSecurityQuestionValidate.getInstance().finish();
		}

		if (SMSCodeRetrievePassword.getInstance() != null) {
			SMSCodeRetrievePassword.getInstance().finish();
		}
	}

	/**
	 * 注册短信接收广播
	 */
	public void registerSmsReceiver() {
		// Asks for the highest system priority on the SMS-received broadcast; it is registered on
		// each "0" result of a code request.
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(smsReceiver, filter);
	}

	/**
	 * 取消注册短信接收广播
	 */
	private void unregisterSmsReceiver() {
		try {
			unregisterReceiver(smsReceiver);
		} catch (IllegalArgumentException ex) {
			Logger.info("CMActivity", ex.toString());
		}
	}

	/**
	 * 跳转至受保护用户找回密码界面
	 */
	private void goToNonMobileRetrieve() {
		hideSoftKeyboard();
		// Uses the static instance as the launching context, so it relies on initData having run.
		Intent intent = new Intent(SMSCodeRetrievePassword.instance,
				NonMobileUserRetrievePassword.class);
		startActivity(intent);
	}

	/**
	 * 重新获取验证码
	 */
	private void resendVerifyCode() {
		// Resending skips the registration check because the number was already checked to reach
		// this step.
		sendVerifyCode();
	}

	/**
	 * 设置重新获取验证码的可见性
	 * 
	 * @param timerVisible
	 *            重新获取验证码可见的时候为true，否则为false
	 */
	void setCodeTimerVisible(boolean timerVisible) {
		// The countdown views exist only in the code layout, so other steps are a no-op. true
		// shows "60" with both tip texts and hides the resend link; false does the reverse.
		if (step == RetrieveStep.VERIFICATION_CODE) {
			if (timerVisible) {
				receiveTipSeconds.setVisibility(View.VISIBLE);
				receiveTipSeconds.setText(String
						.valueOf(VERFICATION_CODE_COUNT_DOWN_TOTAL_SECONDS));
				receiveTipText1.setVisibility(View.VISIBLE);
				receiveTipText2.setVisibility(View.VISIBLE);
				regetCodeTip.setVisibility(View.GONE);
			} else {
				receiveTipSeconds.setVisibility(View.GONE);
				receiveTipText1.setVisibility(View.GONE);
				receiveTipText2.setVisibility(View.GONE);
				regetCodeTip.setVisibility(View.VISIBLE);
			}
		}
	}

	private void submitVerifyCode() {
		if (checkVerifyCode()) {
			// codeTimer is non-null here because entering the code view from the phone step
			// created it. Stopping the timer and the receiver before switching keeps them off the
			// reset screen.
			codeTimer.cancel();
			unregisterSmsReceiver();
			initResetPasswordView();
		}
	}

	/**
	 * 提交新密码
	 */
	private void submitNewPassword() {
		String newPassword = newPasswordInput.getText().toString().trim();
		String confirmPassword = confirmPasswordInput.getText().toString()
				.trim();

		if (validatePasswords(newPassword, confirmPassword)) {
			resetPassword(newPassword);
		}
	}

	/**
	 * 检查两次输入的密码是否合法且一致
	 * 
	 * @param newPassword
	 *            新密码
	 * @param confirmPassword
	 *            确认密码
	 * @return 如果密码合法、一致，则返回true，否则返回false
	 */
	private boolean validatePasswords(String newPassword, String confirmPassword) {
		boolean result = false;
		// Checks run in order: empty new password, new password under 6, empty confirmation,
		// confirmation under 6, then mismatch. Example: "abc12" fails on length and focuses the
		// new-password field; "abc123" with "abc124" fails on mismatch and clears both fields.
		// These use showErrorDialog, not showInfoDialog.
		if (StringUtils.isEmpty(newPassword)) {
			showErrorDialog(getString(R.string.title_wrong_password),
					getString(R.string.wlan_error_message_empty_password));
			newPasswordInput.setFocusable(true);
			newPasswordInput.requestFocus();
		} else if (newPassword.length() < 6) {
			showErrorDialog(getString(R.string.title_wrong_password),
					getString(R.string.password_length_invalid));
			newPasswordInput.setFocusable(true);
			newPasswordInput.requestFocus();
		} else if (StringUtils.isEmpty(confirmPassword)) {
			showErrorDialog(getString(R.string.title_wrong_password),
					getString(R.string.wlan_error_message_empty_password));
			confirmPasswordInput.setFocusable(true);
			confirmPasswordInput.requestFocus();
		} else if (confirmPassword.length() < 6) {
			showErrorDialog(getString(R.string.title_wrong_password),
					getString(R.string.password_length_invalid));
			confirmPasswordInput.setFocusable(true);
			confirmPasswordInput.requestFocus();
		} else if (!newPassword.equals(confirmPassword)) {
			showErrorDialog(getString(R.string.title_wrong_password),
					getString(R.string.error_check_againPassword));
			newPasswordInput.setText("");
			confirmPasswordInput.setText("");
		} else {
			result = true;
		}
		return result;
	}

	private void resetPassword(String newPassword) {
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			// Plain text is kept in pendingPassword while the encrypted value is sent under
			// "password" along with the code from checkVerifyCode. The log masks the code, and
			// handlePasswordResult processes the reply.
			pendingPassword = newPassword;
			newPassword = LoginModel.getInstance(this).encryptPassword(
					pendingPassword);

			Bundle bundle = new Bundle();
			bundle.putString("password", newPassword);
			bundle.putString("verifyCode", verifyCode);
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("x-obletec-msisdn", phoneNumber);
			bundle.putSerializable("hesders", headers);
			Logger.debug("CMActivity", "x-obletec-msisdn: " + phoneNumber
					+ ", verifyCode: ***");

			presenter = new ResetPasswordPresenter(instance, handler);
			presenter.requestWithParams(bundle);
			resetPasswordButton.setEnabled(false);
			showProgressDialog();
		} else {
			showInfoDialog(getString(R.string.offline_dialog_title),
					getString(R.string.network_error_hint));
		}
	}

	// 接收到短信的广播接收器
	private BroadcastReceiver smsReceiver = new SmsReceiver(this);

	public static SMSCodeRetrievePassword getInstance() {
		return instance;
	}

	private void initData() {
		Logger.info(TAG, "initData");
		// Set before any presenter or static dialog can use the instance.
		instance = this;
		state = STATE_ACTIVITY_CREATED;
	}

	/**
	 * 初始化输入手机号码界面
	 */
	private void initPhoneNumberView() {
		hideSoftKeyboard();

		// Sets the layout again so that going back from the code step rebuilds a fresh phone
		// screen. The prefill then shows the normalised number from the last check.
		setContentView(R.layout.get_password_by_phone);

		phoneNumberInput = (RegisterEditTextWithDel) this
				.findViewById(R.id.find_password_number);

		phoneNumberInput.setDrawables(null, null, null, null);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// A fixed padding applies only at exactly 1440 px width; every other width gets the
		// smaller values.
		if (metrics.widthPixels == 1440) {

			phoneNumberInput.setPadding(25, 0, 47, 0);
		} else {

			phoneNumberInput.setPadding(15, 0, 34, 0);
		}
		if (phoneNumber != null && !phoneNumber.equals("")) {
			phoneNumberInput.setText(phoneNumber);
		}
		findPasswordButton = (Button) this
				.findViewById(R.id.find_password_button);
		protectedTip = (TextView) this
				.findViewById(R.id.find_password_by_protected);

		Drawable nonmember_tip_bookshelf = this.getResources().getDrawable(
				R.drawable.bookshelf_header_nonmember_arr);

		// Scales the arrow icon by screen width: 320 or less gives half, under 720 two thirds, up
		// to 800 intrinsic, under 1400 one and a half, otherwise double. Example: at 1080 px width
		// a 30 px icon becomes 45 px. Integer division rounds down.
		if (metrics.widthPixels <= 320) {
			if (nonmember_tip_bookshelf != null) {
				nonmember_tip_bookshelf.setBounds(0, 0,
						nonmember_tip_bookshelf.getIntrinsicWidth() / 2,
						nonmember_tip_bookshelf.getIntrinsicHeight() / 2);
			}
		} else if (metrics.widthPixels < 720) {
			if (nonmember_tip_bookshelf != null) {
				nonmember_tip_bookshelf.setBounds(0, 0,
						nonmember_tip_bookshelf.getIntrinsicWidth() * 2 / 3,
						nonmember_tip_bookshelf.getIntrinsicHeight() * 2 / 3);
			}
		} else if (metrics.widthPixels <= 800) {
			if (nonmember_tip_bookshelf != null) {
				nonmember_tip_bookshelf.setBounds(0, 0,
						nonmember_tip_bookshelf.getIntrinsicWidth(),
						nonmember_tip_bookshelf.getIntrinsicHeight());
			}
		} else if (metrics.widthPixels < 1400) {
			if (nonmember_tip_bookshelf != null) {
				nonmember_tip_bookshelf.setBounds(0, 0,
						nonmember_tip_bookshelf.getIntrinsicWidth() * 3 / 2,
						nonmember_tip_bookshelf.getIntrinsicHeight() * 3 / 2);
			}

		} else {
			if (nonmember_tip_bookshelf != null) {
				nonmember_tip_bookshelf.setBounds(0, 0,
						nonmember_tip_bookshelf.getIntrinsicWidth() * 2,
						nonmember_tip_bookshelf.getIntrinsicHeight() * 2);
			}
		}
		protectedTip.setCompoundDrawables(null, null, nonmember_tip_bookshelf,
				null);

		findPasswordButton.setOnClickListener(this);
		protectedTip.setOnClickListener(this);

		// Clears any plain-text password left from the reset step when returning here.
		if (pendingPassword != null) {
			pendingPassword = "";
		}

		// Stops the countdown so it no longer ticks against code-step views that are gone.
		if (codeTimer != null) {
			Logger.debug("CMActivity", "cancel codeTimer = "
					+ codeTimer.toString());
			codeTimer.cancel();
		}

		step = RetrieveStep.INPUT_PHONE_NUMBER;
	}

	final void initVerificationCodeView() {
		hideSoftKeyboard();
		// Entered from the phone step after a "0" code result, from this step on a resend, or from
		// the reset step by going back. The layout is inflated only when not already on this step.
		boolean isOnTop = step == RetrieveStep.INPUT_PHONE_NUMBER;
		boolean isOnSecond = step == RetrieveStep.VERIFICATION_CODE;

		if (!isOnSecond) {
			setContentView(R.layout.verification_code_input);

			verifyNumber = (TextView) findViewById(R.id.verify_number);
			codeInput = (RegisterEditTextWithDel) findViewById(R.id.register_phonenumber);
			codeInput.setDrawables(null, null, null, null);
			int padding = getResources().getDimensionPixelSize(
					R.dimen.register_edittext_rtimg_padding);
			codeInput.setPadding(padding, 0, 10, 0);
			regetCodeTip = (TextView) findViewById(R.id.reget_code_tip);

			receiveTipSeconds = (TextView) findViewById(R.id.receive_tip_seconds);
			receiveTipText1 = (TextView) findViewById(R.id.receive_tip_text1);
			receiveTipText2 = (TextView) findViewById(R.id.receive_tip_text2);
			finishRegisterButton = (Button) findViewById(R.id.finish_register_button);

			regetCodeTip.setOnClickListener(this);
			finishRegisterButton.setOnClickListener(this);

			finishRegisterButton.setText(getString(R.string.next_step));

			// Shows the number that will receive the SMS, prefixed with "+86 ".
			String verifyNumberText = "+86 " + phoneNumber;
			verifyNumber.setText(verifyNumberText);
		}
		// The resend link is hidden at first; setCodeTimerVisible(false) reveals it.
		regetCodeTip.setVisibility(View.GONE);

		// From the phone or code step, a new 60 s timer replaces any running one. Coming back from
		// the reset step, no timer starts and the resend link shows at once, because
		// submitVerifyCode already cancelled the old timer.
		if (isOnTop || isOnSecond) {
			regetCodeTip.setOnClickListener(this);
			regetCodeTip.setClickable(true);

			if (codeTimer != null) {
				codeTimer.cancel();
				codeTimer = null;
			}
			codeTimer = new CodeCountDownTimer(this, 60000, 1000).start();
			Logger.debug("CMActivity", "codeTimer = " + codeTimer.toString());

			step = RetrieveStep.VERIFICATION_CODE;
		} else {
			step = RetrieveStep.VERIFICATION_CODE;
			setCodeTimerVisible(false);
		}
	}

	/**
	 * 初始化重置密码界面
	 */
	private void initResetPasswordView() {
		hideSoftKeyboard();

		setContentView(R.layout.reset_password);

		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		newPasswordInput = (EditText4Password) findViewById(R.id.reset_password);
		confirmPasswordInput = (EditText4Password) findViewById(R.id.confirm_new_password);
		newPasswordInput.setDrawables(null, null, getResources().getDrawable(
				R.drawable.icon_password_hide), null, true);

		confirmPasswordInput.setDrawables(null, null, getResources().getDrawable(
				R.drawable.icon_password_hide), null, true);

		// Input paddings by screen width: exactly 1440 px, then 480 px or less, then all other
		// widths.
		if (displayMetrics.widthPixels == 1440) {

			newPasswordInput.setPadding(25, 0, 40, 0);

			confirmPasswordInput.setPadding(25, 0, 40, 0);

		} else if (displayMetrics.widthPixels <= 480) {

			newPasswordInput.setPadding(25, 0, 10, 0);

			confirmPasswordInput.setPadding(25, 0, 10, 0);
		} else {
			newPasswordInput.setPadding(15, 0, 30, 0);
			confirmPasswordInput.setPadding(15, 0, 30, 0);
		}
		resetPasswordButton = (Button) findViewById(R.id.reset_password_button);
		resetPasswordButton.setOnClickListener(this);

		step = RetrieveStep.RESET_PASSWORD;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;

		int keyCode = event.getKeyCode();

		// Back is consumed on both press and release but acts only on release, so each press moves
		// exactly one step. Phone step finishes, code step returns to the phone view, and reset
		// step returns to the code view without a new timer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.debug(TAG, "Back key event.");
			int action = event.getAction();
			if (action == KeyEvent.ACTION_UP) {
				hideSoftKeyboard();

				switch (this.step) {
				case INPUT_PHONE_NUMBER:
					finish();
					break;
				case VERIFICATION_CODE:
					initPhoneNumberView();
					break;
				case RESET_PASSWORD:
					initVerificationCodeView();
					break;
				default:
					finish();
					break;
				}
			}
		} else {
			// Every other key keeps the default handling.
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	public void onBackClickListener() {
		hideSoftKeyboard();

		switch (this.step) {

		case INPUT_PHONE_NUMBER:
			super.onBackClickListener();
			break;
		case VERIFICATION_CODE:
			initPhoneNumberView();
			break;
		case RESET_PASSWORD:
			initVerificationCodeView();
			break;
		default:
			super.onBackClickListener();
			break;
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @return 如果软键盘隐藏，则返回true，否则返回false
	 */
	private boolean hideSoftKeyboard() {
		Logger.info("softStatus", "pre:" + previousSoftKeyboardVisible
				+ ", current:" + softKeyboardVisible);
		boolean result = false;
		// If the keyboard is visible, it clears focus, hides the keyboard and returns true.
		// Otherwise, if the keyboard was visible before the last change and that change came under
		// 500 ms ago, it returns true once and clears the flag. Example: closed 200 ms ago gives
		// true; 800 ms ago gives false.
		if (softKeyboardVisible) {
			InputMethodManager manager = (InputMethodManager) this
					.getSystemService(SMSCodeRetrievePassword.INPUT_METHOD_SERVICE);
			View focused = this.getCurrentFocus();
			Logger.debug(TAG, "Current focus is " + focused);
			if (focused != null) {
				focused.clearFocus();
				manager.hideSoftInputFromWindow(focused.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			softKeyboardVisible = false;
			result = true;
		} else if (previousSoftKeyboardVisible) {
			long divideTime = System.currentTimeMillis() - lastSoftKeyboardTime;
			Logger.info("divideTime", divideTime + "");
			if (divideTime < 500) {
				previousSoftKeyboardVisible = false;
				return true;
			}
		}
		return result;
	}

	/**
	 * 显示错误对话框
	 * 
	 * @param title
	 *            对话框标题
	 * @param content
	 *            对话框内容
	 */
	public static void showErrorDialog(String title, String content) {
		// Static and built on instance, so it needs a live activity. The confirm button uses
		// DismissClickListener, while showInfoDialog uses ResetClickListener.
		final ConfirmDialog errorDialog = new ConfirmDialog(instance, 0, 0);

		errorDialog.setTitleText(title);
		errorDialog.setMessageText(content);
		errorDialog.setLineSpacing(0.0f, 1.25f);
		int padding = (int) instance.getResources().getDimension(
				R.dimen.cmreader_dialog_text_padding);
		errorDialog.setTextPadding(padding, padding, padding, padding);
		errorDialog.setPositiveButton(R.string.button_confirm,
				new DismissClickListener(errorDialog));
		errorDialog.show();
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param title
	 *            对话框标题
	 * @param content
	 *            对话框内容
	 */
	public static void showInfoDialog(String title, String content) {
		final ConfirmDialog infoDialog = new ConfirmDialog(instance, 0, 0);
		infoDialog.setTitleText(title);
		infoDialog.setMessageText(content);
		infoDialog.setLineSpacing(0.0f, 1.25f);
		int padding = (int) instance.getResources().getDimension(
				R.dimen.cmreader_dialog_text_padding);
		infoDialog.setTextPadding(padding, padding, padding, padding);

		infoDialog.setPositiveButton(R.string.button_confirm,
				new ResetClickListener(infoDialog));
		infoDialog.show();
	}

	private void showProgressDialog() {
		Logger.debug(TAG, "showRegisterProgressDialog");
		hideSoftKeyboard();

		// A new dialog is built on each call, and cancelling it goes to ProgressCancelListener.
		progressDialog = new LoadingDialog(this, false);
		progressDialog.setCancelListener(new ProgressCancelListener(this));
		progressDialog.showDialog();
	}

	final void dismissProgressDialog() {
		Logger.debug(TAG, "dismissRegisterProgressDialog");

		if (progressDialog != null) {
			progressDialog.dismissDialog();
			progressDialog = null;
		}
	}

	public void showPhoneNotRegisteredDialog() {
		int title_resource_id = R.string.register_title;

		// Two-button dialog: the positive button is labelled with the register title and handled
		// by DialogOkListener, and the negative one by DialogCancelListener.
		final ConfirmDialog dialog = new ConfirmDialog(
				SMSCodeRetrievePassword.instance, 0, 2);

		dialog.setTitleText(this
				.getString(R.string.title_wrong_phonenumber));
		dialog.setMessageText(this
				.getString(R.string.phonenumber_not_registed));
		dialog.setLineSpacing(0f, 1.25f);
		int padding = (int) SMSCodeRetrievePassword.instance.getResources()
				.getDimension(R.dimen.cmreader_dialog_text_padding);
		dialog.setTextPadding(padding, padding, padding, padding);

		dialog.setPositiveButton(title_resource_id,
				new DialogOkListener(this, dialog));
		dialog.setNegativeButton(R.string.button_cancel,
				new DialogCancelListener(this, dialog));
		dialog.show();
	}

}
