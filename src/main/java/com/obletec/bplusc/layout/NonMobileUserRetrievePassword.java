/*
 * Screen where a user enters a user name to start password recovery by security question. On
 * creation it saves the current login name and token, then passes a null name and token to the
 * login manager. submit validates the name, sets it as the login name and asks
 * GetMySecurityQuestionPresenter for the question; handleResult acts on the response code. A
 * result code of 0 opens PasswordSecurityQuestionValidate with the question text, and leaving by
 * the back key or cancelRetrieve restores the saved login info.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.GetMySecurityQuestionPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.EditTextWithDel;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 静默认证找回用户名密码界面
 */
public class NonMobileUserRetrievePassword extends CMActivity {
    private final String tag = "NonMobileUserRetrievePassword";

    private static NonMobileUserRetrievePassword instance = null;

    // 用户名输入框 与 确定按钮
    private EditTextWithDel userNameEdit = null;

    private Button confirmButton = null;

    private Dialog progressDialog = null;

    private int initialized = 0;

    GetMySecurityQuestionPresenter presenter;

    private String loginName;

    private String loginToken;

    private Handler handler = new NonMobileRetrieveResultHandler(this);

    /**
     * Activity 创建方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(tag, "onCreate");
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protect_back_code);

        initData();

        // Runs after initData so the name and token saved there are the ones in effect before this
        // screen replaced them with nulls.
        LoginModel.getLoginManager(this).sendLoginInfo(null, null);

        initView();
    }

    @Override
    protected void onResume() {
        Logger.info(tag, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static instance makes getInstance return null once this screen is gone.
        instance = null;
        userNameEdit = null;
        confirmButton = null;
        progressDialog = null;
        initialized = 0;
        presenter = null;
        handler = null;
    }

    /**
     * 获取唯一实例方法
     */
    public static NonMobileUserRetrievePassword getInstance() {
        return instance;
    }

    private void initView() {
        Logger.info(tag, "initView");
        setTitleBarText(getString(R.string.reset_link_edittext));
        userNameEdit = (EditTextWithDel) findViewById(R.id.user_name_edittext);
        userNameEdit.setup(null, null, null, null, false);
        // The user name field gets 25 pixels of left padding on screens exactly 1440 pixels wide
        // and 15 elsewhere.
        if (this.getResources().getDisplayMetrics().widthPixels == 1440) {
            userNameEdit.setPadding(25, 0, 0, 0);
        } else {
            userNameEdit.setPadding(15, 0, 0, 0);
        }

        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new NonMobileRetrieveClickListener(this));
    }

    private void initData() {
        Logger.info(tag, "initData");
        instance = this;
        initialized = 1;

        // 保存当前登录信息
        loginName = LoginModel.getLoginName();
        loginToken = LoginModel.getLoginToken();
    }

    /**
     * 提交
     */
    final void submit() {
        String userName = userNameEdit.getText().toString().trim();
        if (validateUserName(userName)) {
            // The typed name is set as the login name before the request, and the header value
            // below is read from LoginModel after that call.
            LoginModel.getLoginManager(this).sendLoginInfo(userName, null);

            Bundle data = new Bundle();
            HashMap<String, String> header = new HashMap<String, String>();
            header.put("x-obletec-msisdn", LoginModel.getLoginName());
            data.putSerializable("hesders", header);

            presenter = new GetMySecurityQuestionPresenter(this, handler);
            presenter.requestWithParams(data);
        }
    }

    private boolean validateUserName(String userName) {
        // Checks run in order and stop at the first failure, each with a toast and focus back on
        // the field: empty, shorter than 5 characters, any character outside U+4E00 to U+9FA5,
        // word characters, dot, underscore and @, and all digits of length 5 to 20. For example,
        // abc de fails on the space, 123456 fails as all digits, and user_1 passes.
        boolean resultState = false;
        if (StringUtils.isEmpty(userName)) {
            Toast.makeText(this, getString(R.string.input_user_name_hint), Toast.LENGTH_LONG).show();
            userNameEdit.setFocusable(true);
            userNameEdit.requestFocus();
        } else if (userName.length() < 5) {
            Toast.makeText(this, getString(R.string.register_username_counterror),
                    Toast.LENGTH_LONG).show();
            userNameEdit.setFocusable(true);
            userNameEdit.requestFocus();
        } else {
            Pattern p = Pattern.compile("[\\u4E00-\\u9FA5\\w._@]*");
            Matcher m = p.matcher(userName);
            if (!m.matches()) {
                Toast.makeText(this, getString(R.string.register_username_text_hint),
                        Toast.LENGTH_LONG).show();
                userNameEdit.setFocusable(true);
                userNameEdit.requestFocus();
            } else {
                boolean isNumber = false;
                isNumber = userName.matches("[0-9]{5,20}");
                Logger.debug(tag, "userName is " + userName + ", isValid is " + m.matches()
                        + ", isNumber is " + isNumber);
                if (isNumber) {
                    Toast.makeText(this, getString(R.string.register_username_numbererror),
                            Toast.LENGTH_LONG).show();
                    userNameEdit.setFocusable(true);
                    userNameEdit.requestFocus();
                } else {
                    resultState = true;
                }
            }
        }
        return resultState;
    }

    private void dismissDialog() {
        // Clearing the field after dismiss makes a second call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 验证响应结果，跳转至下一步
     */
    public boolean handleResult(String resultCode, ResponseData rspData) {
        try {
            dismissDialog();
            // Code 7071 shows an error dialog with a resend listener only when
            // ErrorDialogHelper.dismissDialogs returns false; either way the result counts as
            // handled.
            if ((resultCode != null) && (resultCode.equalsIgnoreCase("7071"))) {
                if (!ErrorDialogHelper.dismissDialogs(NonMobileUserRetrievePassword.this)) {
                    new ErrorDialogHelper(NonMobileUserRetrievePassword.this).handleError(true,
                            resultCode, new NonMobileResendListener(this));
                }
                return true;
            } else if ((resultCode != null) && (!resultCode.equalsIgnoreCase("-1"))) {
                if (resultCode.equals("-2")) {
                    Toast.makeText(this, ErrorMessages.getErrorMessage(resultCode),
                            Toast.LENGTH_SHORT).show();
                } else if (resultCode.equals("0")) {
                    Intent intent = new Intent(this, PasswordSecurityQuestionValidate.class);
                    intent.putExtra("question", getSecurityQuestion(rspData));
                    startActivity(intent);
                } else if (resultCode.equals("7155")){
                    Toast.makeText(this, ErrorMessages.getErrorMessage(resultCode),
                            Toast.LENGTH_LONG).show();
                    return true;
                } else if (resultCode.equals("2006")){
                    Toast.makeText(this, getResources().getString(R.string.server_response_2006),
                            Toast.LENGTH_LONG).show();
                    return true;
                }
                return true;
            } else {
                // A null code or -1 shows the network error hint and returns false.
                Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                return false;
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            // The response is closed whichever branch was taken, including the early returns.
            if (rspData != null) {
                rspData.close();
            }
        }
        return false;
    }

    /**
     * Returns the text of the first question element at the response path, or an empty string when
     * there is no response, no list or a null first element.
     */
    private String getSecurityQuestion(ResponseData rspData) {
        XmlElement elm;
        ArrayList<XmlElement> elmList;
        if (rspData != null) {
            elmList = rspData
                    .getElements("Response.GetMySecurityQuestionRsp.question");
            if (elmList != null) {
                elm = elmList.get(0);
                if (elm != null)
                    return elm.getText();
            }
        }
        return "";
    }

    /**
     * 按返回键时恢复原登录信息
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events restore the login name and token saved in initData; the event then goes
        // on to normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            LoginModel.getLoginManager(this).sendLoginInfo(loginName, loginToken);
        }
        return super.dispatchKeyEvent(event);
    }

    public void cancelRetrieve() {
        // Restores the same saved login info as the back key, for callers that cancel the flow.
        LoginModel.getLoginManager(this).sendLoginInfo(loginName, loginToken);
    }

}
