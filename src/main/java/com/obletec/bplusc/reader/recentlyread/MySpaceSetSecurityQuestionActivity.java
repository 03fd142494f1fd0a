/*
 * Lets the user set a security question. When created, the screen asks the server for the current
 * question, and when submit is called it sends the question and answer fields. Both presenters
 * report to presenterHandler. Helper classes in this package (the handler, the click listeners and
 * UpdateViewRunnable) reach into the package-private fields. A second layout, completeView, is
 * inflated but not shown at first; UpdateViewRunnable later makes it the content view to show the
 * saved question and answer.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.GetMySecurityQuestionPresenter;
import com.obletec.bplusc.presenter.SetMySecurityQuestionPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CMTitleBar;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.HashMap;

/**
 * 设置密保问题界面
 */
public class MySpaceSetSecurityQuestionActivity extends CMActivity {
	private CMTitleBar titleBar;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while a screen is alive.
	 */
	private static MySpaceSetSecurityQuestionActivity instance;

	/**提交按钮*/
	private Button submitButton;
	private Button completeButton;
	LinearLayout setSecurityLayout;
	/**
	 * These edit boxes belong to the activity layout. questionView and answerView below live in
	 * completeView and are looked up with the same ids.
	 */
	EditTextWithDel questionInput, answerInput;
	View completeView;
	TextView questionView, answerView;
	boolean hasQuestionLoaded = false, hasAnswerLoaded = false;
	String question = "", answer = "";
	private LoadingDialog loadingDialog;
	private LayoutInflater inflater;

	private GetMySecurityQuestionPresenter securityQuestionPresenter;
	private SetMySecurityQuestionPresenter submitPresenter;

	/**
	 * A single handler receives the replies from both the get presenter and the set presenter.
	 */
	Handler presenterHandler = new SecurityQuestionHandler(this);
	View.OnClickListener submitClickListener = new SubmitClickListener(this);

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myspace_set_security_question);

		instance = this;
		// loadData runs before initViews, so the question request is already sent before any view
		// field is set.
		loadData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		// This must come before loadingDialog is set to null, because dismissProgress reads that
		// field and does nothing when it is null.
		dismissProgress();
		loadingDialog = null;
		answerInput = null;
		answerView = null;
		questionInput = null;
		questionView = null;

		if (completeButton != null) {
			completeButton.setBackgroundDrawable(null);
			completeButton = null;
		}

		if (submitButton != null) {
			submitButton.setBackgroundDrawable(null);
			submitButton = null;
		}

		if (setSecurityLayout != null) {
			setSecurityLayout.removeAllViews();
			setSecurityLayout = null;
		}
	}

	private void loadData() {
		// The dialog is built before the network check, because showProgress silently skips a null
		// dialog.
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog.initDialog();
		loadingDialog.setCancelListener(new DialogCancelListener(this));
		if (NetworkManager.getInstance().isNetworkConnected()) {
			showProgress();
			Bundle headers = new Bundle();
			HashMap<String, String> headersMap = new HashMap<String, String>();
			headersMap.put("x-obletec-msisdn", LoginModel.getMsisdn());
			headers.putSerializable("hesders", headersMap);
			securityQuestionPresenter = new GetMySecurityQuestionPresenter(
					this, presenterHandler);
			// The request takes no parameters; its reply goes to presenterHandler.
			securityQuestionPresenter.requestWithParams(null);
		} else {
			Toast.makeText(this, R.string.network_error_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initViews() {
		inflater = LayoutInflater.from(this);
		
		// completeView is not attached here. It only becomes the content view in
		// UpdateViewRunnable, and its own title bar is set up now.
		completeView = inflater.inflate(R.layout.myspace_complete_set_security_question, null);
		
		titleBar = (CMTitleBar) completeView.findViewById(R.id._title_bar);
		titleBar.setTitleText(R.string.set_security_question);
		setTitleBarText(getString(R.string.set_security_question));

		setSecurityLayout = (LinearLayout) findViewById(R.id.set_security_layout);

		questionInput = (EditTextWithDel) findViewById(R.id.question);
		answerInput = (EditTextWithDel) findViewById(R.id.answer);
		questionInput.setPadding(
				(int) getResources().getDimension(
						R.dimen.EditText_Padding_Left), 0,
				(int) getResources().getDimension(
						R.dimen.EditText_Padding_Left), 0);
		answerInput.setPadding(
				(int) getResources().getDimension(
						R.dimen.EditText_Padding_Left), 0,
				(int) getResources().getDimension(
						R.dimen.EditText_Padding_Left), 0);

		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(submitClickListener);

		// These lookups are scoped to completeView, so R.id.question finds the TextView there, not
		// the edit box of the same id.
		questionView = (TextView) completeView.findViewById(R.id.question);
		answerView = (TextView) completeView.findViewById(R.id.answer);
		completeButton = (Button) completeView.findViewById(R.id.complete);
		completeButton.setOnClickListener(new CompleteClickListener(this));
	}

	final void submit() {
		if (NetworkManager.getInstance().isNetworkConnected()) {
			showProgress();
			// Any earlier submit presenter is released before a new one replaces it, so repeated
			// submits leave just one live presenter.
			if (null != submitPresenter) {
				submitPresenter.release();
				submitPresenter = null;
			}

			submitPresenter = new SetMySecurityQuestionPresenter(
					MySpaceSetSecurityQuestionActivity.this, presenterHandler);
			Bundle params = new Bundle();
			// What is sent are the question and answer fields, encoded with StringUtils.encode,
			// not the edit boxes' current text, so those fields must be filled before submit runs.
			params.putString("question", StringUtils.encode(this.question));
			params.putString("answer", StringUtils.encode(this.answer));
			submitPresenter.requestWithParams(params);
		} else {
			Toast.makeText(this, ErrorMessages.getMessage("-2"),
					Toast.LENGTH_SHORT).show();
		}
	}

	final void showError(String errorCode) {
		String errorMessage = com.obletec.bplusc.util.ErrorMessages
				.getMessage(errorCode);
		if (null != errorMessage) {
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			// With no known message, the toast is built from pieces; for code "9001" it reads
			// network_error_hint, fix2, "9001", fix3.
			String toast = getResources().getString(R.string.network_error_hint) 
								+ getResources().getString(R.string.bookabstract_purchase_fix2) 
									+ errorCode + getResources().getString(R.string.bookabstract_purchase_fix3);
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
		}
	}

	private void showProgress() {
		// Checking isLoadingShowing keeps a second call from showing the dialog again;
		// dismissProgress uses the same check the other way.
		if (null != loadingDialog && !loadingDialog.isLoadingShowing()) {
			loadingDialog.showLoading();
		}
	}

	final void dismissProgress() {
		if (null != loadingDialog && loadingDialog.isLoadingShowing()) {
			loadingDialog.dismissLoading();
		}
	}

	/*
	 * 屏蔽Menu键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes both the down and up events of the menu key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
