/*
 * Runs the registration screen, with a phone-number flow and a username flow that swap layouts
 * inside this one activity. In the phone flow, a register click passes through startRegister and
 * checkRegisterStatus, which may start a server check of the number; if that check reports the
 * number free, handleReaderUserInfo calls startRegister again. A successful SMS-code response
 * switches to the code-entry layout with a 60-second countdown, and submitting the code sends the
 * register request. The phone check, SMS-code and phone register requests all report on
 * presenterHandler; handleCheckMessage reads phone-check results and handleResponse routes the
 * other two by request code. The username flow builds its own layout, fetches a captcha image and
 * posts through three separate handlers. Keyboard visibility arrives through onResult and decides
 * whether a back press only closes the keyboard or changes the screen.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.ChkAccountInUsePresenter;
import com.obletec.bplusc.presenter.CheckReaderUserPresenter;
import com.obletec.bplusc.presenter.GetSMSVerifyCodePresenter;
import com.obletec.bplusc.presenter.GetVerificationsPresenter;
import com.obletec.bplusc.presenter.RegisterPresenter;
import com.obletec.bplusc.presenter.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.parser.ReaderUserInfoParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.EditText4Password;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.bplusc.view.RegisterEditTextWithDel;
import com.zensario.client.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Serves as the click and touch listener for every layout it shows, and receives keyboard
 * visibility through onResult once onCreate registers it with RegisterSoftKeyboardUtil.
 */
public class WLanRegister extends CMActivity implements View.OnClickListener,
		View.OnTouchListener, BooleanCallback {
	/**
	 * Static, so it is shared across instances. Only submitUsernameRegister sets it, and the same
	 * value becomes the msisdn header of that request.
	 */
	public static String encodedMsisdn; // URL编码后的用户名
	/**
	 * Static. Both submitUsernameRegister and requestRegister write it just before the password is
	 * encrypted.
	 */
	public static String plainPassword; // 原始输入的密码

	EditTextWithDel usernameEdit;
	EditTextWithDel accountPasswordEdit;
	private CheckBox agreementCheckBox;
	CheckBox passwordCheckBox;
	EditTextWithDel verificationCodeEdit;
	TextView errorText;
	private TextView agreementText;
	TextView verificationCodeErrorText;
	Button registerButton;
	LoadingDialog progressDialog;
	ImageView verificationCodeImage;
	private TextView showPasswordText;

	Context context;
	AbsPresenter presenter;
	private RegisterSoftKeyboardUtil keyboardHelper;

	/**
	 * onResult keeps this current. previousSoftKeyboardVisible holds the value it had before the
	 * last change.
	 */
	private boolean softKeyboardVisible = false;
	boolean previousSoftKeyboardVisible = false;
	/**
	 * Progress of the server check on the phone number. checkRegisterStatus reads it to decide
	 * whether a register click may go on, start a check, or wait for one.
	 */
	VerifyState verifyStatus = VerifyState.NOT_VERIFIED;
	/**
	 * Set when a register click has to wait for the phone check, so that handleReaderUserInfo can
	 * resume it.
	 */
	boolean autoRegisterPending = false;
	protected LoadingDialog loadingDialog;
	protected LoadingHintViewSmall loadingView;

	/**
	 * Sent as the type parameter of each captcha request.
	 */
	private final String accountType = "5";

	private final String logTag = "WLanRegister";
	/**
	 * sendRequest compares callers' strings with these two values, ignoring case. An action that
	 * matches neither does nothing.
	 */
	private final String smsVerifyAction = "getSMSVerifyCode";
	private final String registerAction = "register";

	/**
	 * UI state
	 */
	private static final int PHONE_NUMBER_REGISTER = 1; // 手机号码注册界面
	/**
	 * While true, handleResponse drops every response before looking at its code.
	 */
	private boolean ignoreResponses = false;
	private int pageState = 0;
	/**
	 * Says which of the three layouts is on screen. Back handling, updateCountdownUi and
	 * requestSmsCode branch on it.
	 */
	RegisterStep registerMode;
	RegisterEditTextWithDel phoneNumberEdit = null;
	private EditText4Password passwordEdit = null;
	private TextView byUsernameButton = null;
	private TextView protocolContentText = null;
	private TextView verifyNumberText = null;
	RegisterEditTextWithDel verifyCodeEdit = null;
	TextView receiveTipSeconds = null;
	private TextView receiveTipText1 = null;
	private TextView receiveTipText2 = null;
	TextView regetCodeTip = null;
	/**
	 * Starts as the PhoneNumber intent extra, which may be null. checkRegisterStatus replaces it
	 * with the trimmed, normalized field text.
	 */
	String phoneNumber;
	/**
	 * Holds the trimmed, normalized password for validatePassword only. requestRegister reads
	 * passwordEdit again and trims it, without normalizing.
	 */
	private String encodedPassword;
	/**
	 * Filled by validateVerifyCode and read by requestRegister. The field has to be validated
	 * first or requestRegister returns early.
	 */
	private String verifyCode;
	/**
	 * Rebuilt on every showPhoneNumberLayout call and bound to presenterHandler.
	 */
	private GetSMSVerifyCodePresenter smsCodePresenter;
	private CountDownTimer countDownTimer;
	private DisplayMetrics displayMetrics;

	/**
	 * Shared by the phone check, the SMS-code request and the phone register request. The three
	 * username-flow handlers below are separate.
	 */
	Handler presenterHandler = new WLanRegisterResultHandler(this);
	private BroadcastReceiver smsReceiver;

	private Handler passwordRegisterHandler;
	private Handler usernameCheckHandler;
	private Handler captchaHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// super.onCreate and initLayoutByMode.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Must be set before initLayoutByMode, because showPhoneNumberLayout reads widthPixels to
		// choose the paddings.
		displayMetrics = getResources().getDisplayMetrics();
		context = this;
		// Only created here. It is registered after a successful SMS-code response and
		// unregistered before a new code request, on submit, and in onDestroy.
		smsReceiver = new RegisterSmsReceiver(this);
		startTrackOnEvent("rate_reg_callReg", "");
		pageState = PHONE_NUMBER_REGISTER;
		registerMode = RegisterStep.PHONE_NUMBER_REGISTER;

		phoneNumber = this.getIntent().getStringExtra("PhoneNumber");

		// registerMode was just set to PHONE_NUMBER_REGISTER, so this always builds the phone
		// layout first.
		initLayoutByMode();

		// These handlers are first used by the username layout, which only opens on a later click,
		// so creating them after the layout is built leaves no gap.
		passwordRegisterHandler = new UserNameRegisterHandler(this);
		usernameCheckHandler = new UserNameCheckHandler(this);
		captchaHandler = new VerificationCodeHandler(this);
		keyboardHelper = new RegisterSoftKeyboardUtil(this);
		keyboardHelper.setKeyboardListener(this, this);
	}

	/**
	 * 根据验证手机号码结果，更新界面显示
	 * 
	 * @param msg
	 * @return
	 */
	public boolean handleCheckMessage(Message msg) {
		// The checking animation is stopped before any branch, so every outcome, early returns
		// included, ends it.
		hidePhoneCheckingLoading();
		String ret = String.valueOf(msg.arg1);
		// A what of 0 returns false and leaves verifyStatus as it was. If it was VERIFING, later
		// clicks only mark autoRegisterPending.
		if (msg.what == 0) {
			return false;
		} else if (ret == null || ret.equals("-1") || ret.equalsIgnoreCase("-2")
				|| ret.equalsIgnoreCase("7071")) {
			showErrorDialog(
					getString(R.string.offline_dialog_title),
					getString(R.string.network_error_hint));
			return false;
		}

		// Only arg1 0 with a response goes on to parse the user list. Any other arg1 not matched
		// above returns true without touching verifyStatus.
		if (msg.arg1 == 0) {
			ResponseData response = (ResponseData) msg.obj;
			if (response == null) {
				showErrorDialog(
						getString(R.string.offline_dialog_title),
						getString(R.string.network_error_hint));
				return false;
			} else {
				handleReaderUserInfo(response);
				return true;
			}
		}
		return true;
	}

	/**
	 * Acts only when the parsed list holds exactly one entry. An empty or longer list leaves
	 * verifyStatus unchanged and shows nothing. For example, status "0" sets VERIFY_SUCCESSED, so
	 * a waiting click re-enters startRegister and now gets past checkRegisterStatus. Status "1" or
	 * "2" sets REGISTED and offers the registered dialog, and any other status sets VERIFY_FAILED.
	 */
	private void handleReaderUserInfo(ResponseData rd) {
		ReaderUserInfoParser userInfoParser = new ReaderUserInfoParser();
		ArrayList<ReaderUserInfo> userInfoList = userInfoParser
				.parseUserInfoList(rd);
		if (userInfoList.size() == 1) {
			/**
			 * 0–未注册，可继续注册;
			 * 1、2–已注册;
			 * 其它–号码无效
			 * */
			ReaderUserInfo userInfo = userInfoList.get(0);
			String status = userInfo.getStatus();
			Logger.debug(logTag,
					"Check reader user " + userInfo.getMsisdn() + " " + status);
			if (status.equals("0")) {
				verifyStatus = VerifyState.VERIFY_SUCCESSED;
				// Finishes the register click that was waiting on this check. autoRegisterPending
				// is never reset here, so every later successful check also calls startRegister.
				if (autoRegisterPending) {
					Logger.debug(logTag, "Auto Start Regist Again");
					startRegister();
				}
			} else if (status.equals("1") || status.equals("2")) {
				verifyStatus = VerifyState.REGISTED;
				showPhoneRegisteredDialog();
			} else {
				verifyStatus = VerifyState.VERIFY_FAILED;
				showErrorDialog(
						getString(R.string.title_wrong_phonenumber),
						getString(R.string.register_wrong_number));
			}
		}
	}

	/**
	 * Returns true for ignored, routed and unknown request codes, and false only for the
	 * network-failure codes, which show the offline dialog. Codes other than the two cases below
	 * cause no UI change.
	 */
	public boolean handleResponse(String respCode, int reqCode) {
		boolean result = true;
		if (reqCode == 0 || ignoreResponses) {
			// ignore presenter's auto onResponse
			return result;
		}
		if (respCode == null || respCode.equals("-1")
				|| respCode.equalsIgnoreCase("-2")
				|| respCode.equalsIgnoreCase("7071")) {
			showErrorDialog(
					getString(R.string.offline_dialog_title),
					getString(R.string.network_error_hint));
			return false;
		}
		switch (reqCode) {
		case 33: // 获取短信验证码
			handleSmsCodeResult(respCode);
			break;
		case 104: // 注册
			handleRegisterResult(respCode);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Priority 1000 is the top of the range Android allows for application filters, so this
	 * receiver is among the first to get the ordered SMS broadcast. It is called after each
	 * successful code response.
	 */
	public void registerSmsReceiver() {
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(1000);
		registerReceiver(smsReceiver, filter);
	}

	/**
	 * 更新 短信验证码请求结果
	 * 
	 * @param ret
	 */
	private void handleSmsCodeResult(String ret) {
		// Only the success branch registers the receiver and switches to the code layout. Both
		// updateCountdownUi(false) branches swap the countdown for the re-request link, and that
		// only has an effect once the code layout exists.
		if (ret.equalsIgnoreCase("0")) {
			// 验证码发送成功
			registerSmsReceiver();
			showVerificationCodeLayout();
		} else if (ret.equalsIgnoreCase("2010")) {
			// 手机号码格式错误
			showErrorDialog(
					getString(R.string.title_wrong_phonenumber),
					getString(R.string.invalid_phonenumber));
		} else if (ret.equalsIgnoreCase("7188")) {
			// 验证码发送失败
			updateCountdownUi(false);
			showErrorDialog(
					getString(R.string.default_title_text),
					getString(R.string.get_verify_code_failed));

		} else if (ret.equalsIgnoreCase("7124")) {
			// 获取验证码超过上限
			updateCountdownUi(false);
			showErrorDialog(
					getString(R.string.titile_wrong_code),
					getString(R.string.getverifycode_limit));

		} else if (ret.equalsIgnoreCase("7072")) {
			// 手机号已注册
			showPhoneRegisteredDialog();
		} else {
			// 其它错误
			showErrorDialog(
					getString(R.string.default_title_text),
					ErrorMessages.getMessage(ret));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(logTag, "onDestroy");
		usernameEdit = null;
		accountPasswordEdit = null;
		verificationCodeEdit = null;
		errorText = null;
		agreementText = null;
		verificationCodeErrorText = null;
		registerButton = null;
		progressDialog = null;
		if (verificationCodeImage != null) {
			verificationCodeImage.setBackgroundDrawable(null);
			verificationCodeImage = null;
		}
		if (passwordCheckBox != null) {
			passwordCheckBox.setBackgroundDrawable(null);
			passwordCheckBox = null;
		}
		agreementCheckBox = null;
		showPasswordText = null;
		presenter = null;
		presenterHandler = null;
		passwordRegisterHandler = null;
		usernameCheckHandler = null;
		captchaHandler = null;
		// unregisterSmsReceiver absorbs the error for a receiver that was never registered, so
		// destroying the screen before any code request does not throw.
		unregisterSmsReceiver();
		smsReceiver = null;
		// Cancelling stops further ticks from touching views after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		passwordEdit.setOnFocusChangeListener(null);
		pageState = 0;
	}

	/**
	 * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered. Catching it lets every caller unregister without tracking whether a register
	 * happened.
	 */
	private void unregisterSmsReceiver() {
		try {
			unregisterReceiver(smsReceiver);
		} catch (IllegalArgumentException e) {
			Logger.info(logTag, e.toString());
		}
	}

	/**
	 * 初始化UI
	 */
	private void initLayoutByMode() {
		// Every mode other than USER_NAME_REGISTER, VERIFICATION_CODE included, builds the phone
		// layout.
		setTitleBarText(getString(R.string.user_register));
		if (registerMode == RegisterStep.USER_NAME_REGISTER) {
			showUsernameLayout();
		} else {
			showPhoneNumberLayout();
		}
	}

	/**
	 * Bind listeners to views.
	 */
	private void bindListeners() {
		// Dereferences fields that only showUsernameLayout fills, so it must run after that
		// method's view lookups.
		usernameEdit.setOnFocusChangeListener(new UserNameFocusListener(this));
		agreementCheckBox
				.setOnCheckedChangeListener(new NoOpCheckedChangeListener(this));
		passwordCheckBox
				.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		usernameEdit.setOnTouchListener(this);
		accountPasswordEdit.setOnTouchListener(this);
		accountPasswordEdit.setPressed(false);
		verificationCodeEdit.setOnTouchListener(this);
		registerButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		verificationCodeImage.setOnClickListener(this);
		showPasswordText.setOnClickListener(this);
	}

	/**
	 * 显示phone number register
	 */
	private void showPhoneNumberLayout() {
		// Each call inflates a fresh layout, so every view field and listener for this screen is
		// looked up and bound again. Typed text survives only through the phoneNumber prefill
		// below.
		hideKeyboardIfShown();
		setContentView(R.layout.phone_number_register);

		phoneNumberEdit = (RegisterEditTextWithDel) this
				.findViewById(R.id.register_phonenumber);
		phoneNumberEdit.setDrawables(null, null, null, null);

		loadingView = (LoadingHintViewSmall) this
				.findViewById(R.id.checking_phonenumber_anim);

		// Paddings are raw pixels chosen by screen width. A 1440-pixel screen gets a right padding
		// of 47, a 480-pixel or narrower one gets 14, and for example a 1080-pixel one gets 34.
		if (displayMetrics.widthPixels == 1440) {
			phoneNumberEdit.setPadding(25, 0, 47, 0);
		} else if (displayMetrics.widthPixels <= 480) {
			phoneNumberEdit.setPadding(25, 0, 14, 0);
		} else {
			phoneNumberEdit.setPadding(15, 0, 34, 0);
		}

		phoneNumberEdit.addTextChangedListener(new RegisterTextWatcher(this));
		// The watcher is attached before setText, so it also sees the prefilled number. Coming
		// back from the code screen refills the number checkRegisterStatus stored.
		if (phoneNumber != null && !phoneNumber.equals("")) {
			phoneNumberEdit.setText(phoneNumber);
			phoneNumberEdit.requestFocus();
		}
		passwordEdit = (EditText4Password) this
				.findViewById(R.id.register_password);
		passwordEdit.setOnFocusChangeListener(new PhoneNumberFocusListener(this));
		byUsernameButton = (TextView) this
				.findViewById(R.id.register_by_username_button);
		registerButton = (Button) this
				.findViewById(R.id.register_button);
		agreementCheckBox = (CheckBox) this
				.findViewById(R.id.agreement_checkbox);
		protocolContentText = (TextView) this
				.findViewById(R.id.register_protocol_content);
		passwordEdit.setDrawables(null, null,
				getResources().getDrawable(R.drawable.icon_password_hide), null,
				true);
		if (displayMetrics.widthPixels == 1440) {
			passwordEdit.setPadding(25, 0, 40, 0);
		} else if (displayMetrics.widthPixels <= 480) {
			passwordEdit.setPadding(25, 0, 10, 0);
		} else {
			passwordEdit.setPadding(15, 0, 30, 0);
		}
		registerButton.setOnClickListener(this);
		byUsernameButton.setOnClickListener(this);
		protocolContentText.setOnClickListener(this);
		smsCodePresenter = new GetSMSVerifyCodePresenter(context,
				presenterHandler);
		// Leaving the code screen stops its countdown. The timer object is kept, so
		// submitVerifyCode can still reach it.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		registerMode = RegisterStep.PHONE_NUMBER_REGISTER;
	}

	/**
	 * check the phone number with server.
	 */
	final void checkPhoneNumber() {
		// An empty number returns silently. checkRegisterStatus already reports empty input before
		// it calls here.
		if (phoneNumber.equals("")) {
			return;
		}
		// The validation sets verifyStatus to VERIFING or VERIFY_FAILED before any request goes
		// out.
		if (validatePhoneNumberInput()) {
			showPhoneCheckingLoading();
			requestPhoneCheck();
		}
	}

	public boolean validatePhoneNumberInput() {
		boolean isValid = true;
		if (phoneNumber == null || !isValidPhoneNumber(phoneNumber)) {
			showErrorDialog(
					getString(R.string.title_wrong_phonenumber),
					getString(R.string.register_wrong_number));
			isValid = false;
			verifyStatus = VerifyState.VERIFY_FAILED;
		} else {
			verifyStatus = VerifyState.VERIFING;
		}
		return isValid;
	}

	/**
	 * Showing and hiding each check isLoading first, so the animation is never started twice or
	 * stopped when idle.
	 */
	private void showPhoneCheckingLoading() {
		phoneNumberEdit.onCheckStart();
		loadingView.setVisibility(View.VISIBLE);
		if (!loadingView.isLoading()) {
			loadingView.startLoading();
		}
	}

	private void hidePhoneCheckingLoading() {
		loadingView.setVisibility(View.GONE);
		if (loadingView.isLoading()) {
			loadingView.stopLoading();
		}
		phoneNumberEdit.onCheckFinish();
	}

	/**
	 * 重置手机号码的验证状态
	 */
	public void resetVerifyStatus() {
		verifyStatus = VerifyState.NOT_VERIFIED;
	}

	/**
	 * 验证手机使用情况 Request phone number check.
	 */
	private void requestPhoneCheck() {
		// When offline, verifyStatus is reset to NOT_VERIFIED, so the next register click starts a
		// fresh check.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			showErrorDialog(
					getString(R.string.offline_dialog_title),
					getString(R.string.network_error_hint));
			verifyStatus = VerifyState.NOT_VERIFIED;
			hidePhoneCheckingLoading();
			return;
		}
		ArrayList<String> strList = new ArrayList<String>();
		strList.add(phoneNumber);
		Bundle params = new Bundle();

		// This local presenter shadows the presenter field, which stays unchanged.
		CheckReaderUserPresenter presenter = new CheckReaderUserPresenter(
				context, presenterHandler);
		params.putStringArrayList("msisdnList", strList);
		presenter.requestWithParams(params);
	}

	/**
	 * 
	 * 根据注册请求结果，更新界面
	 * 
	 * @param ret
	 */
	private void handleRegisterResult(String ret) {
		// Success shows a toast and finishes the activity. The branch that reuses
		// getverifycode_limit also rebuilds the code layout, which clears the typed code and
		// restarts the 60-second countdown.
		if (ret.equalsIgnoreCase("0")) {
			Toast.makeText(this, R.string.register_success_info,
					Toast.LENGTH_LONG).show();
			hideKeyboardIfShown();
			finish();
		} else if (ret.equalsIgnoreCase("7110")) {
			showErrorDialog(
					getString(R.string.titile_wrong_code),
					getString(R.string.register_wrong_code));
		} else if (ret.equalsIgnoreCase("2010")) {
			showErrorDialog(
					getString(R.string.title_wrong_phonenumber),
					getString(R.string.register_wrong_number));
		} else if (ret.equalsIgnoreCase("7124")) {
			showErrorDialog(getString(R.string.titile_wrong_code),
					getString(R.string.getverifycode_limit));
			showVerificationCodeLayout();
		} else {
			// 其它错误
			showErrorDialog(
					getString(R.string.default_title_text),
					ErrorMessages.getMessage(ret));
		}
	}

	/**
	 * 显示验证码录入界面
	 */
	private void showVerificationCodeLayout() {
		// The verification layout reuses the register_phonenumber id for its code field, so
		// verifyCodeEdit and phoneNumberEdit come from different layouts under the same id.
		hideKeyboardIfShown();
		setContentView(R.layout.verification_code_input);
		verifyNumberText = (TextView) this.findViewById(R.id.verify_number);
		verifyCodeEdit = (RegisterEditTextWithDel) this
				.findViewById(R.id.register_phonenumber);
		verifyCodeEdit.setDrawables(null, null, null, null);
		int padding = getResources().getDimensionPixelSize(
				R.dimen.login_EditText_padding);
		verifyCodeEdit.setPadding(padding, 0, padding, 0);
		receiveTipSeconds = (TextView) this
				.findViewById(R.id.receive_tip_seconds);
		receiveTipText1 = (TextView) this.findViewById(R.id.receive_tip_text1);
		receiveTipText2 = (TextView) this.findViewById(R.id.receive_tip_text2);
		regetCodeTip = (TextView) this.findViewById(R.id.reget_code_tip);
		// The prefix is for display only. Requests send phoneNumber without it.
		String displayedNumber = "+86 " + phoneNumber;
		verifyNumberText.setText(displayedNumber);
		// The 60 shown here matches the timer's 60000 ms span ticked every 1000 ms.
		receiveTipSeconds.setText(String.valueOf(60));
		registerButton = (Button) this
				.findViewById(R.id.finish_register_button);
		registerButton.setOnClickListener(this);
		regetCodeTip.setVisibility(View.GONE);
		regetCodeTip.setOnClickListener(this);
		regetCodeTip.setClickable(true);
		// Any earlier timer is cancelled and dropped, so only one countdown updates these views.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// 60秒倒计时，每秒更新一次
		countDownTimer = new RegisterCodeCountDownTimer(this, 60000L, 1000L).start();
		registerMode = RegisterStep.VERIFICATION_CODE;
	}

	/**
	 * 显示username registration layout.
	 */
	private void showUsernameLayout() {
		// Detaches the focus listener from the phone field that is about to be replaced.
		if (phoneNumberEdit != null) {
			phoneNumberEdit.setOnFocusChangeListener(null);
		}
		hideKeyboardIfShown();
		setContentView(R.layout.wlan_register);

		showPasswordText = (TextView) this.findViewById(R.id.show_password);

		usernameEdit = (EditTextWithDel) this
				.findViewById(R.id.username_edittext);
		usernameEdit.setDrawables(null, null, null, null, false);
		usernameEdit.setPadding(
				(int) getResources().getDimension(
						R.dimen.wlan_login_edittext_padding), 0, (int) getResources()
						.getDimension(R.dimen.wlan_login_edittext_padding), 0);

		passwordCheckBox = (CheckBox) this.findViewById(R.id.password_checkbox);
		verificationCodeEdit = (EditTextWithDel) this
				.findViewById(R.id.register_verification_code_edittext);
		verificationCodeEdit.setDrawables(null, null, null, null,
				false);
		verificationCodeEdit.setPadding(
				(int) getResources().getDimension(
						R.dimen.wlan_login_edittext_padding), 0, (int) getResources()
						.getDimension(R.dimen.wlan_login_edittext_padding), 0);

		verificationCodeImage = (ImageView) this
				.findViewById(R.id.verification_code_imageview);
		accountPasswordEdit = (EditTextWithDel) this
				.findViewById(R.id.password_edittext);
		accountPasswordEdit.setDrawables(null, null, null, null,
				false);
		accountPasswordEdit.addTextChangedListener(passwordWatcher);
		accountPasswordEdit.setPadding(
				(int) getResources().getDimension(
						R.dimen.wlan_login_edittext_padding), 0, (int) getResources()
						.getDimension(R.dimen.wlan_login_edittext_padding), 0);

		agreementCheckBox = (CheckBox) this.findViewById(R.id.agreement_checkbox);
		registerButton = (Button) this.findViewById(R.id.immediately_register);
		agreementText = (TextView) this.findViewById(R.id.agreement_text);
		verificationCodeErrorText = (TextView) this
				.findViewById(R.id.show_erification_code_error);
		errorText = (TextView) this
				.findViewById(R.id.register_username_error_text);

		// requestCaptcha hides verificationCodeErrorText, so it has to come after that view is
		// looked up.
		requestCaptcha();

		registerButton.setVisibility(View.VISIBLE);
		usernameEdit.setText("");
		usernameEdit.setFocusable(true);
		accountPasswordEdit.setText("");
		verificationCodeEdit.setText("");
		errorText.setTextColor(ResourceManager
				.getColor(R.color.Unite_Red_Text));
		errorText.setText("");

		verificationCodeImage
				.setBackgroundResource(R.drawable.verification_code_refresh);

		// registerMode is set before bindListeners, so any listener that fires during binding
		// already sees the username mode.
		registerMode = RegisterStep.USER_NAME_REGISTER;
		bindListeners();
	}

	/**
	 * Field initializers run during construction, so this watcher exists before onCreate and
	 * showUsernameLayout can attach it.
	 */
	private TextWatcher passwordWatcher = new AlphanumericTextWatcher(this);

	/**
	 * 提交用户名注册
	 */
	final void submitUsernameRegister() {
		// The checks run in this order: agreement, empty username, username rules, empty captcha,
		// empty password, password under 6 characters, network. The first failure writes errorText
		// and stops. For example, "abcd" with the agreement ticked fails on the username length
		// rule.
		String userName = usernameEdit.getText().toString().trim();
		String password = accountPasswordEdit.getText().toString().trim();
		String verifyCode = verificationCodeEdit.getText().toString().trim();

		if (!agreementCheckBox.isChecked()) {
			errorText.setTextColor(getResources().getColor(
					R.color.Unite_Red_Text));
			errorText.setText(R.string.register_agreement_text_hint);
			usernameEdit.setFocusable(true);
		} else if (userName == null || "".equalsIgnoreCase(userName)) {
			errorText.setTextColor(ResourceManager
					.getColor(R.color.Unite_Red_Text));
			errorText.setText(R.string.register_name_null);
			usernameEdit.setFocusable(true);
		} else {
			if (!validateUsername(userName)) {
				usernameEdit.setFocusable(true);
			} else {
				if (verifyCode == null || "".equalsIgnoreCase(verifyCode)) {
					errorText.setTextColor(ResourceManager
							.getColor(R.color.Unite_Red_Text));
					errorText.setText(R.string.server_response_7110);
					verificationCodeEdit.setFocusable(true);
				} else {
					if (password == null || "".equalsIgnoreCase(password)) {
						errorText.setTextColor(ResourceManager
								.getColor(R.color.Unite_Red_Text));
						errorText
								.setText(R.string.wlan_error_message_empty_password);
						accountPasswordEdit.setFocusable(true);
					} else {
						if (password.length() < 6) {
							errorText.setTextColor(ResourceManager
									.getColor(R.color.Unite_Red_Text));
							errorText
									.setText(R.string.wlan_error_message_password_length_less_than_six);
							accountPasswordEdit.setFocusable(true);
						} else {
							// When offline, a toast appears and no progress dialog is opened.
							if (!NetworkManager.getInstance().isNetworkAvailable()) {
								Toast.makeText(this, ErrorMessages.getMessage("-2"),
										Toast.LENGTH_SHORT).show();
							} else {
								// The progress dialog opens before the request is built, so a
								// failure during encoding still leaves it on screen.
								showProgressDialog();
								try {
									encodedMsisdn = URLEncoder.encode(userName,
											"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								plainPassword = password;
								String cryptedPwd = LoginModel.getInstance(this).encryptPassword(
										plainPassword);
								Bundle params = new Bundle();
								params.putBoolean("includeResponse", true);
								params.putString("password", cryptedPwd);
								params.putString("verifyCode", verifyCode);
								Map<String, String> headers = new HashMap<String, String>();
								headers.put("x-obletec-msisdn", encodedMsisdn);
								params.putSerializable("headers",
										(Serializable) headers);

								// The reply goes to passwordRegisterHandler, not presenterHandler,
								// so handleResponse is not on this path.
								presenter = new RegisterPresenter(this,
										passwordRegisterHandler);
								presenter.requestWithParams(params);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 通过手机进行注册
	 */
	private void startRegister() {
		// Entered from register_button and again from handleReaderUserInfo once a waiting check
		// succeeds. An SMS code is requested only after the number is verified, the password has
		// at least 6 characters and the agreement is ticked.
		Logger.debug(logTag, "startRegister");
		if (!checkRegisterStatus()) {
			return;
		}
		encodedPassword = passwordEdit.getText().toString().trim();
		encodedPassword = StringUtils.normalize(encodedPassword);
		Logger.debug(logTag, "startRegister() password entered");

		if (!validatePassword(encodedPassword)) {
			return;
		}

		if (!agreementCheckBox.isChecked()) {
			Toast.makeText(
					context,
					getString(R.string.register_agreement_text_hint),
					Toast.LENGTH_LONG).show();
			return;
		}
		sendRequest("getSMSVerifyCode");
	}

	/**
	 * 检查手机号码是否判定成功
	 * 
	 * @return
	 */
	private boolean checkRegisterStatus() {
		// Returns true only for VERIFY_SUCCESSED. For example, a first click in NOT_VERIFIED reads
		// the field, sets autoRegisterPending and starts the check, which moves the state to
		// VERIFING. A second click before the reply only sets the flag again.
		Logger.debug(logTag, "CheckPhoneNumberStatus = " + verifyStatus);
		switch (verifyStatus) {
		case VERIFY_SUCCESSED:
			return true;
		case NOT_VERIFIED:
			phoneNumber = phoneNumberEdit.getText().toString().trim();
			phoneNumber = StringUtils.normalize(phoneNumber);
			if (phoneNumber.equals("")) {
				showErrorDialog(
						getString(R.string.title_wrong_phonenumber),
						getString(R.string.register_number_hint));
				break;
			}
			Logger.debug(logTag,
					"Waiting for checkReaderUser result then restart startRegsiter");
			autoRegisterPending = true;
			checkPhoneNumber();
			break;
		case VERIFING:
			autoRegisterPending = true;
			break;
		case VERIFY_FAILED:
			showErrorDialog(
					getString(R.string.title_wrong_phonenumber),
					getString(R.string.register_wrong_number));
			phoneNumberEdit.requestFocus();
			break;
		case REGISTED:
			showPhoneRegisteredDialog();
			phoneNumberEdit.requestFocus();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 重新获取验证码
	 */
	private void regetVerifyCode() {
		// The old receiver is dropped here, and a successful response registers it again.
		unregisterSmsReceiver();
		sendRequest("getSMSVerifyCode");
	}

	/**
	 * 获取验证码、验证码获取失败后，更新提示
	 * */
	void updateCountdownUi(boolean sent) {
		// Does nothing outside the code layout, because showVerificationCodeLayout is the only
		// place the tip views are looked up.
		if (registerMode == RegisterStep.VERIFICATION_CODE) {
			if (sent) {
				receiveTipSeconds.setVisibility(View.VISIBLE);
				receiveTipSeconds.setText(String.valueOf(60));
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

	/**
	 * 提交验证码
	 */
	private void submitVerifyCode() {
		// finish_register_button exists only on the code layout, which always creates
		// countDownTimer, so the timer is non-null here. CountDownTimer.cancel does not run
		// onFinish, so it is called directly.
		Logger.debug(logTag, "registPhoneNumber");
		unregisterSmsReceiver();
		countDownTimer.cancel();
		countDownTimer.onFinish();

		if (!validateVerifyCode()) {
			return;
		}

		sendRequest("register");
	}

	/**
	 * 校验验证码
	 */
	private boolean validateVerifyCode() {
		// Only the length is checked: "12345" fails and "123456" passes, and letters are accepted.
		// The stored value is what requestRegister sends.
		verifyCode = verifyCodeEdit.getText().toString().trim();
		verifyCode = StringUtils.normalize(verifyCode);
		Logger.debug(logTag, "registPhoneNumber() strVerificationCode = "
				+ verifyCode);
		if (verifyCode == null || verifyCode.equals("")) {
			showErrorDialog(
					getString(R.string.titile_wrong_code),
					getString(R.string.verify_code_hint));
			return false;
		} else if (verifyCode.length() != 6) {
			showErrorDialog(
					getString(R.string.titile_wrong_code),
					getString(R.string.register_wrong_code));
			return false;
		}
		return true;
	}

	/**
	 * getCurrentFocus may return null. The resulting exception is swallowed, so the request still
	 * goes out with the keyboard left as it was.
	 */
	private void sendRequest(String actionType) {
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			showErrorDialog(
					getString(R.string.offline_dialog_title),
					getString(R.string.network_error_hint));
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			try {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
			if (actionType.equalsIgnoreCase(smsVerifyAction)) {
				requestSmsCode();
			}

			if (actionType.equalsIgnoreCase(registerAction)) {
				requestRegister();
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void requestSmsCode() {
		// Rechecks the network even though sendRequest already did.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			showErrorDialog(
					getString(R.string.offline_dialog_title),
					getString(R.string.network_error_hint));
		} else {
			Bundle params = new Bundle();
			params.putString("payMsisdn", phoneNumber);
			params.putString("verifyCodeType", "7");
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("x-obletec-msisdn", phoneNumber);
			params.putSerializable("hesders", (Serializable) headers);
			Logger.debug(logTag, "payMsisdn: " + phoneNumber
					+ ", verifyCodeType: 7, x-obletec-msisdn: "
					+ LoginModel.getMsisdn());
			// With no presenter, nothing is sent and no UI changes.
			if (smsCodePresenter != null) {
				smsCodePresenter.requestWithParams(params);
				// On the phone layout this call does nothing. On the code layout it resets the
				// visible countdown text to 60.
				updateCountdownUi(true);
				// Disables whichever trigger is on screen so a second tap cannot send a duplicate
				// request while this one is running.
				if (registerMode == RegisterStep.PHONE_NUMBER_REGISTER) {
					registerButton.setEnabled(false);
				} else {
					regetCodeTip.setEnabled(false);
				}
				showProgressDialog();
			}
		}
	}

	/**
	 * 手机注册注册
	 */
	private void requestRegister() {
		// The password comes from the phone layout's passwordEdit, which is still held although
		// the code layout is showing.
		String strPassword = passwordEdit.getText().toString().trim();
		if (verifyCode == null || "".equalsIgnoreCase(verifyCode)) {
			verificationCodeEdit.setFocusable(true);
			return;
		}
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(this, ErrorMessages.getMessage("-2"), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		plainPassword = strPassword;
		String cryptedPwd = LoginModel.getInstance(this).encryptPassword(
				plainPassword);
		Bundle params = new Bundle();
		params.putBoolean("includeResponse", true);
		params.putString("password", cryptedPwd);
		params.putString("verifyCode", verifyCode);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", phoneNumber);
		params.putSerializable("headers", (Serializable) headers);

		// The reply arrives on presenterHandler, the same handler used by the phone check and the
		// SMS request.
		presenter = new RegisterPresenter(context, presenterHandler);
		presenter.requestWithParams(params);
		registerButton.setEnabled(false);
		showProgressDialog();
	}

	/**
	 * 检查用户名是否存在
	 * 
	 * @param name
	 */
	final void checkUsername(String name) {
		// Applies the same empty and rule checks as submitUsernameRegister. The availability
		// answer goes to usernameCheckHandler.
		String userName = name;
		if (userName == null || "".equals(userName)) {
			errorText.setTextColor(ResourceManager
					.getColor(R.color.Unite_Red_Text));
			errorText.setText(R.string.register_name_null);
			usernameEdit.setFocusable(true);
		} else if (!validateUsername(userName)) {
			usernameEdit.setFocusable(true);
		} else {
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				Toast.makeText(this, ErrorMessages.getMessage("-2"),
						Toast.LENGTH_SHORT).show();
			} else {
				Bundle params = new Bundle();
				params.putString("accountName", userName);
				ChkAccountInUsePresenter presenter = new ChkAccountInUsePresenter(
						this, usernameCheckHandler);
				presenter.requestWithParams(params);
			}
		}
	}

	/** 获取图片验证码 */
	final void requestCaptcha() {
		// Replaces the presenter field with the captcha presenter. The accountName is sent empty,
		// and the image reply goes to captchaHandler.
		verificationCodeErrorText.setVisibility(View.GONE);
		Bundle params = new Bundle();
		params.putString("type", accountType);
		params.putString("accountName", "");
		presenter = new GetVerificationsPresenter(this, captchaHandler);
		presenter.requestWithParams(params);
	}

	/**
	 * 检测用户名是否合法
	 */
	private boolean validateUsername(String userName) {
		// The rules run in order: at least 5 characters, not all digits, and only CJK ideographs,
		// ASCII letters, digits, underscore, dot or @. For example, "abc" fails on length,
		// "123456" fails as all digits, "user#1" fails on the character set, and "user_01" passes.
		boolean isValid = false;
		if (userName.length() < 5) {
			errorText.setTextColor(ResourceManager
					.getColor(R.color.Unite_Red_Text));
			errorText.setText(R.string.register_username_counterror);

		}

		else if (Pattern.compile("[0-9]*").matcher(userName).matches()) {
			errorText.setTextColor(ResourceManager
					.getColor(R.color.Unite_Red_Text));
			errorText.setText(R.string.register_username_numbererror);
		}

		else if (Pattern.compile("[\\u4E00-\\u9FA5\\w._@]*")
				.matcher(userName).matches() == false) {

			errorText.setTextColor(ResourceManager
					.getColor(R.color.Unite_Red_Text));
			errorText.setText(R.string.register_username_text_hint);
		} else {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * 判断手机号码是否合法
	 * 
	 * @param strPhoneNumber
	 *            被验证的手机号
	 * @return
	 */
	private boolean isValidPhoneNumber(String strPhoneNumber) {
		// Length is the only test. Ten characters fail, and any string of 11 or more passes,
		// including non-digits.
		if (strPhoneNumber.length() < 11) {
			return false;
		}
		return true;
	}

	/**
	 * 密码检验 密码验证，不能为空，长度最少6个字符
	 * 
	 * @param password
	 * @return
	 */
	private boolean validatePassword(String password) {
		// Empty input and input under 6 characters each show a dialog and move focus back to the
		// field. For example, "12345" fails and "123456" passes.
		if (StringUtils.isEmpty(password)) {
			showErrorDialog(
					getString(R.string.title_wrong_password),
					getString(R.string.wlan_error_message_empty_password));
			passwordEdit.setFocusable(true);
			passwordEdit.requestFocus();

		} else if (password.length() < 6) {

			showErrorDialog(
					getString(R.string.title_wrong_password),
					getString(R.string.password_length_invalid));
			passwordEdit.setFocusable(true);
			passwordEdit.requestFocus();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 显示注册进度对话框
	 */
	private void showProgressDialog() {
		// Each call builds a new LoadingDialog and overwrites progressDialog, so
		// dismissProgressDialog reaches only the newest one.
		Logger.debug(logTag, "showRegisterProgressDialog");
		hideKeyboardIfShown();
		progressDialog = new LoadingDialog(this, false);
		progressDialog.setCancelListener(new ProgressCancelHandler(this));
		progressDialog.showDialog();
	}

	/**
	 * 关闭注册进度对话框
	 */
	final void dismissProgressDialog() {
		// Clearing the reference makes repeated calls do nothing.
		if (progressDialog != null) {
			progressDialog.dismissDialog();
			progressDialog = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets each touched field go on with its normal focus and cursor handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		// One listener serves ids from all three layouts. Only the views of the current layout are
		// bound, so only their cases can fire.
		switch (v.getId()) {
		case R.id.register_protocol_content:
		case R.id.agreement_text:
			Intent intent = new Intent(this, RegisterAgreePage.class);
			startActivity(intent);
			break;
		case R.id.register_button:
			startRegister();
			break;
		case R.id.register_by_username_button:
			showUsernameLayout();
			break;
		case R.id.reget_code_tip:
			regetVerifyCode();
			break;
		case R.id.finish_register_button:
			submitVerifyCode();
			break;
		case R.id.show_password:
			// setChecked also notifies the listener that bindListeners put on passwordCheckBox,
			// along with the input type and background changes made here.
			if (passwordCheckBox.isChecked()) {
				passwordCheckBox.setChecked(false);
				accountPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordCheckBox.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.transparent_checkbox_unchecked));
			} else {
				passwordCheckBox.setChecked(true);
				accountPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordCheckBox.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.transparent_checkbox_checked));
			}
			break;
		case R.id.verification_code_imageview:
			hideKeyboardIfShown();
			requestCaptcha();
			showProgressDialog();
			break;
		case R.id.immediately_register:
			submitUsernameRegister();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Back is consumed on both down and up, and only the up event acts. If the keyboard is
		// open, or closed within the last 500 ms, the press only closes it. Otherwise the code and
		// username layouts return to the phone layout, and the phone layout finishes the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (hideKeyboardIfShown()) {
					return result;
				}
				switch (registerMode) {
				case VERIFICATION_CODE:
					showPhoneNumberLayout();
					break;
				case USER_NAME_REGISTER:
					showPhoneNumberLayout();
					break;
				default:
					this.finish();
					break;
				}
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * Written by onResult on each visibility change. hideKeyboardIfShown measures the 500 ms
	 * window from it.
	 */
	private long lastKeyboardToggleTime; // 标记上一次键盘状态改变的时间点

	/**
	 * 隐藏键盘；键盘在500毫秒内刚刚收起时，也视为已处理
	 * */
	final boolean hideKeyboardIfShown() {
		// For example, if the system closed the keyboard 300 ms ago with
		// previousSoftKeyboardVisible true, this returns true and clears the flag, so that back
		// press is absorbed. At 600 ms it returns false. Hiding the keyboard here sets
		// softKeyboardVisible false without updating previousSoftKeyboardVisible.
		Logger.info("softStatus", "pre:" + previousSoftKeyboardVisible + ", current:"
				+ softKeyboardVisible);
		boolean hidKeyboard = false;
		if (softKeyboardVisible) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			View v = this.getCurrentFocus();
			if (v != null) {
				Logger.debug(logTag, "Current focus is " + v);
				v.clearFocus();

				imm.hideSoftInputFromWindow((v).getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			softKeyboardVisible = false;
			hidKeyboard = true;
		} else if (previousSoftKeyboardVisible) {
			long divideTime = System.currentTimeMillis() - lastKeyboardToggleTime;
			Logger.info("divideTime", "" + divideTime);
			if (divideTime < 500) {
				previousSoftKeyboardVisible = false;
				hidKeyboard = true;
			}
		}
		return hidKeyboard;
	}

	@Override
	public void onBackClickListener() {
		// Unlike the back key, the title-bar back always goes on to change layout or close, even
		// when it has just hidden the keyboard.
		hideKeyboardIfShown();
		switch (registerMode) {
		case VERIFICATION_CODE:
			showPhoneNumberLayout();
			break;
		case USER_NAME_REGISTER:
			showPhoneNumberLayout();
			break;
		default:
			super.onBackClickListener();
			break;
		}
	}

	@Override
	public void onResult(boolean visible) {
		Logger.debug(logTag, "onSoftKeyBoardVisible = " + visible);
		// The old current value moves into previous before the new one is stored, which is what
		// lets hideKeyboardIfShown tell that the keyboard just closed.
		lastKeyboardToggleTime = System.currentTimeMillis(); // 记录键盘状态改变的时间点
		previousSoftKeyboardVisible = softKeyboardVisible;
		softKeyboardVisible = visible;
	}

	public void showErrorDialog(String title, String message) {
		// Every phone-flow validation and network failure reports through a new dialog from here.
		// The username flow writes to errorText instead.
		ConfirmDialog confirmDialog = new ConfirmDialog(context, 0, 0);
		confirmDialog.setTitleText(title);
		confirmDialog.setMessageText(message);
		confirmDialog.setLineSpacing(0.0f, 1.25f);
		final int padding = (int) context.getResources().getDimension(
				R.dimen.cmreader_dialog_text_padding);
		confirmDialog.setContentPadding(padding, padding, padding,
				padding);
		confirmDialog.setPositiveButton(R.string.button_confirm,
				new FocusFieldClickListener(this, confirmDialog));
		confirmDialog.show();
	}

	public void showPhoneRegisteredDialog() {
		// Reached from the phone check, from the SMS-code response and from a click while in
		// REGISTED. It offers a reset-password action and a landing action.
		ConfirmDialog confirmDialog = new ConfirmDialog(context, 0, 2);
		confirmDialog.setTitleText(getString(R.string.title_phone_registed));
		confirmDialog.setMessageText(getString(R.string.phonenumber_was_registed));
		confirmDialog.setLineSpacing(0.0f, 1.25f);
		int topPadding = (int) context.getResources().getDimension(
				R.dimen.cmreader_dialog_text_padding);
		confirmDialog.setContentPadding(topPadding, topPadding, topPadding,
				topPadding);

		confirmDialog.setPositiveButton(R.string.button_reset_password,
				new SmsCodeRetrieveClickListener(this, confirmDialog));
		confirmDialog.setNegativeButton(R.string.landing,
				new FinishActivityClickListener(this, confirmDialog));
		confirmDialog.show();
	}
}
