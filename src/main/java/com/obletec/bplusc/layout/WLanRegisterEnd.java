/*
 * Final registration page: it shows the security question and answer passed from WLanSetMySecurity
 * and a finish button handled by RegisterEndFinishListener. A static instance field keeps one such
 * page, since a new one finishes the previous one.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.zensario.client.R;

public class WLanRegisterEnd extends CMActivity {

    private static WLanRegisterEnd instance = null;
    private TextView questionView = null;
    private TextView answerView = null;
    private Button endButton;
    private String question;
    private String answer;
    private int state = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlan_register_end);

        // An earlier page still registered is finished before this one takes the static slot.
        if (null != instance && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;
        state = 1;

        // 接收从设置密保问题页面返回的数据
        readIntent();

        // readIntent runs first, so question and answer are set before initViews puts them into
        // the labels.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        state = 0;
    }

    private void initViews() {
        setTitleBarText(getString(R.string.user_register_finish));
        questionView = (TextView) this.findViewById(R.id.security_question);
        answerView = (TextView) this.findViewById(R.id.security_answer);

        // 显示用户设置的密保问题和答案的字符串
        questionView.setText(getString(R.string.register_end_question)
                + question);
        // A missing extra leaves answer null, and string concatenation then shows "null" after the
        // label.
        answerView.setText(getString(R.string.register_end_answer) + answer);

        endButton = (Button) this.findViewById(R.id.register_endbutton);
        endButton.setOnClickListener(new RegisterEndFinishListener(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes the page on key release and still passes both the down and up events on to
        // the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                finish();
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);

    }

    private void readIntent() {
        Intent intent = getIntent();
        question = intent.getStringExtra("question");
        // Reads the "answner" key that WLanSetMySecurity writes; the two must stay identical.
        answer = intent.getStringExtra("answner");
    }

}
