/*
 * Screen in the password-change flow that shows a security question passed in the launching Intent
 * under "question", collects the typed answer and sends it for checking through
 * ValidateMySecurityQuestionPresenter, which is given this activity's handler. Results are handled
 * in onValidateResult, which maps the return code to a toast, an error dialog, or a move on to
 * SetPassword carrying the answer. A static instance field holds the live screen: each onCreate
 * finishes any older one, and onDestroy clears it.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.ValidateMySecurityQuestionPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.EditTextWithDel;
import com.zensario.client.R;

import java.util.ArrayList;

/**
 * 
 * 密码变更：用户密保问题核查
 * 
 * 
 */
public class PasswordSecurityQuestionValidate extends CMActivity {

    private final String tag = "PasswordSecurityQuestionValidate";

    /**
     * Static reference to the live screen, set in initData, read through getInstance and set back
     * to null in onDestroy.
     */
    private static PasswordSecurityQuestionValidate instance = null;

    private Dialog loadingDialog = null;

    private int validateState = 0;

    private TextView questionView = null;

    private EditTextWithDel answerEdit = null;

    private Button confirmButton = null;

    private String question = "";

    private String answer = "";

    /**
     * One handler per activity, given to every presenter that submitAnswer creates.
     */
    private Handler handler = new PasswordValidateHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(tag, "onCreate");
        // Window features have to be requested before any content view is set, so this comes
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_key);

        // Keeps a single screen alive: a different earlier instance is finished before this one
        // registers itself in initData.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }

        // initData must run first, because initView displays the question that initData reads.
        initData();
        initView();

    }

    @Override
    protected void onResume() {
        Logger.d(tag, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cleared without checking which instance is stored, so getInstance returns null once any
        // instance is destroyed.
        instance = null;
        validateState = 0;
        loadingDialog = null;
        questionView = null;
        answerEdit = null;
        confirmButton = null;
        super.onDestroy();
    }

    public static PasswordSecurityQuestionValidate getInstance() {
        return instance;
    }

    private void initData() {
        Logger.d(tag, "initData");
        instance = this;
        validateState = 1;
        // Read from the extras under the key "question" and shown unchanged by initView.
        question = this.getIntent().getExtras().getString("question");
    }

    private void initView() {
        Logger.d(tag, "initView");
        setTitleBarText(getString(R.string.text_input_question_answer));

        questionView = (TextView) findViewById(R.id.code_question_content);
        questionView.setText(question);

        confirmButton = (Button) findViewById(R.id.confirm_button);

        answerEdit = (EditTextWithDel) findViewById(R.id.answer_edittext);
        answerEdit.setDrawables(null, null, null, null, false);

        // Only horizontal padding is set, top and bottom stay 0; the dimension is a float pixel
        // value and the int cast truncates it.
        answerEdit
                .setPadding((int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0,
                        (int) getResources().getDimension(R.dimen.wlan_login_edittext_padding), 0);

        confirmButton.setOnClickListener(new PasswordQuestionClickListener(this));
    }

    /**
     * 
     * 释放等待Dialog
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    final void submitAnswer() {
        // Trimming makes whitespace-only input count as empty, e.g. "  " becomes "" and triggers
        // the toast instead of a request.
        answer = answerEdit.getText().toString().trim();
        if (StringUtils.isEmpty(answer)) {
            Toast.makeText(this, this.getString(R.string.input_key), Toast.LENGTH_LONG).show();
            // Focusable is set first so that requestFocus can move the cursor into the field.
            answerEdit.setFocusable(true);
            answerEdit.requestFocus();
        } else {
            Bundle bundle = new Bundle();
            // The trimmed answer is sent under "answer" and also kept in the field, so a
            // successful result can pass the same value to SetPassword.
            bundle.putString("answer", answer);
            ValidateMySecurityQuestionPresenter validateMySecurtyQuestionPresenter = new ValidateMySecurityQuestionPresenter(
                    this, handler);
            validateMySecurtyQuestionPresenter.requestWithParams(bundle);
        }
    }

    public boolean onValidateResult(String retCode, ResponseData response) {

        try {
            // Safe to call when no dialog exists; the field is nulled after dismiss, so a second
            // call does nothing.
            dismissLoadingDialog();

            // "7071" is checked first and without regard to case; a new error dialog with a resend
            // callback is built only when dismissDialogs returns false, and true is returned
            // either way.
            if (retCode != null && retCode.equalsIgnoreCase("7071")) {
                if (!ErrorDialogHelper.dismissDialogs(this)) {
                    ErrorDialogHelper errDialogHelper = new ErrorDialogHelper(this);
                    errDialogHelper.handleError(true, retCode, new PasswordResendCallback(this));
                }
                return true;
            }

            // A null code or "-1" falls through to the network error toast and a false result; any
            // other code returns true, even one no branch matches, e.g. "5" shows nothing.
            if (retCode != null && !retCode.equalsIgnoreCase("-1")) {
                if (retCode.equals("-2")) {
                    Toast.makeText(this, ErrorMessages.getMessage(retCode), Toast.LENGTH_SHORT).show();
                } else if (retCode.equals("0")) {
                    Intent intent = new Intent(this, SetPassword.class);
                    intent.putExtra("answer", answer);
                    startActivity(intent);

                } else if (retCode.equals("7116")
                        || retCode.equals("7117")) {
                    // Text comes from the response's desc node and is empty when that node is
                    // absent.
                    Toast.makeText(this, getResponseDesc(response), Toast.LENGTH_LONG).show();
                } else if (retCode.equals("7121")) {
                    Toast.makeText(this, ErrorMessages.getMessage(retCode), Toast.LENGTH_LONG).show();
                }
                return true;
            } else {
                Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally{
            // Runs on every path, including the early returns and a caught NotFoundException, so
            // the response is released exactly once here.
            if(null != response){
                response.release();
            }
        }
        return false;
    }

    /**
     * Returns the value of the first node at the ValidateMySecurityQuestionRsp desc path, or ""
     * when the response, the node list or that node is null.
     */
    private String getResponseDesc(ResponseData response) {
        String responseDesc = "";
        if (response != null) {
            ArrayList<XmlElement> routeNodeList = response.getNodes("Response.ValidateMySecurityQuestionRsp.desc");
            if (routeNodeList != null) {
                XmlElement node = routeNodeList.get(0);
                if (node != null) {
                    responseDesc = node.getValue();
                }
            }
        }
        return responseDesc;
    }

}
