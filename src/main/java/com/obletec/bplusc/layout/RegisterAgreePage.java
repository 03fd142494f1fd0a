/*
 * Shows the registration agreement: numbered string resources are joined into one text and
 * displayed in a scrollable TextView under a title. buildAgreementText must run before initView,
 * which reads the finished builder, and onDestroy empties it again. The back key finishes the
 * page, and every key event is consumed here.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.zensario.client.R;

/**
 * 
 * Description: 注册协议说明页。
 * 
 *
 */
public class RegisterAgreePage extends CMActivity {

	
	private TextView agreeTextView;   //协议文本
	
	/**
	 * U+3000 is the full-width ideographic space, so each indent is as wide as two CJK characters.
	 */
	private String indent = "\u3000\u3000";    //两个空格
	
	private StringBuilder agreeText;  //协议文本拼接
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Requested before setContentView, as Android requires for window features.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_argee_page);
        buildAgreementText();
        initView();
    }

    @Override
    protected void onDestroy(){
    	// Empties the builder's contents; the field itself is left set.
    	agreeText.delete(0, agreeText.length());
    	super.onDestroy();
    }
    
    private void buildAgreementText(){
    	// 500 is only the starting capacity; the builder grows if the joined text is longer.
    	agreeText = new StringBuilder(500);
    	 // Texts form five groups (1–6, 7–11, 12–17, 18–21, 22–23); inside a group each line after
    	 // the first starts with the indent, groups are split by a blank line with an unindented
    	 // first line, and text 23 ends without a newline.
    	 agreeText.append(getString(R.string.register_argee_text_1)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_2)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_3)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_4)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_5)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_6)).append("\n").append("\n")
         
         .append(getString(R.string.register_argee_text_7)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_8)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_9)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_10)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_11)).append("\n").append("\n")
         
         .append(getString(R.string.register_argee_text_12)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_13)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_14)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_15)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_16)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_17)).append("\n").append("\n")
         
         .append(getString(R.string.register_argee_text_18)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_19)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_20)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_21)).append("\n").append("\n")
         
         .append(getString(R.string.register_argee_text_22)).append("\n").append(indent)
         .append(getString(R.string.register_argee_text_23));
    }
    
    /**
     * 
     * 处理back按键，直接finish此页面。
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // Finishing only on ACTION_UP closes the page once per press rather than on both
            // key-down and key-up.
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
            	RegisterAgreePage.this.finish();
            }
        }
        // Every event is consumed and never passed to super, so no other key reaches the views or
        // the default handling.
        return true;
    }

    /**
     * 
     * 初始化自己的view。
     */
    private void initView(){
    	setTitleBarText(getString(R.string.register_agree_tittle));
    	agreeTextView = (TextView)findViewById(R.id.register_argee_textview);
    	// Lets the TextView scroll its own text when it is longer than the view.
    	agreeTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    	agreeTextView.setText(agreeText.toString());

    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }


}
