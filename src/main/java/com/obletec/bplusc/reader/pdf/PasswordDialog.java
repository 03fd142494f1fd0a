/*
 * Bottom-aligned, full-width dialog that asks for a PDF password. Its views are built in onCreate,
 * which Dialog runs on the first show(), so setHint and setPasswordText need the dialog to have
 * been shown and must not be called after releaseViews nulls the views. Button clicks, text
 * changes and keys go to separate listener classes that hold this dialog and reach passwordInput
 * and context directly; they report back to the reader activity through broadcasts.
 */
package com.obletec.bplusc.reader.pdf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

/**
 * 密码框对话
 */
public class PasswordDialog extends Dialog
{
    private View                contentView;

    EditText                    passwordInput;

    private Button              okButton;

    private Button              cancelButton;

    ImageButton                 clearButton;

    /**
     * The listeners are made at field initialisation, before any view exists; they only keep a
     * reference to this dialog and are attached to views in buildLayout.
     */
    protected View.OnClickListener clearClickListener  = new ClearPasswordClickListener(this);

    protected TextWatcher       passwordWatcher       = new PasswordTextWatcher(this);

    protected View.OnClickListener okClickListener     = new ConfirmPasswordClickListener(this);

    protected View.OnClickListener cancelClickListener = new CancelPasswordClickListener(this);

    /**
     * Package-private so the listener classes can read resources and send broadcasts through it.
     */
    Context                     context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupThemeViews();
    }
    
    /**
     * 设置主题界面
     */
    private void setupThemeViews()
    {
        // requestFeature must come before setContentView, which buildLayout calls later in this
        // method through initViews.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Display defaultDisplay = this.getWindow().getWindowManager()
                .getDefaultDisplay();

        WindowManager.LayoutParams attributesLayoutParams = this.getWindow()
                .getAttributes();
        // Dims the activity behind to 25 percent while the dialog window itself is drawn at 95
        // percent opacity and as wide as the display.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        attributesLayoutParams.alpha = 0.95f;
        attributesLayoutParams.dimAmount = 0.25f;
        attributesLayoutParams.width = defaultDisplay.getWidth();

        this.getWindow().setAttributes(attributesLayoutParams);

        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.mystyle);
        initViews();
    }

    /**
     * 构造方法
     * 
     * @param context
     */
    public PasswordDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * 密码初始化
     */
    private void initViews()
    {
        // Touching outside does not cancel, leaving only the buttons and the key listener to close
        // the dialog.
        setCanceledOnTouchOutside(false);
        setKeyListener();
        buildLayout();
    }

    /**
     * 设定监听事件
     */
    private void setKeyListener()
    {
        this.setOnKeyListener(new PasswordDialogKeyListener(this));
    }

    /**
     * 对布局、窗口进行设定
     */
    private void buildLayout()
    {
        int winWidth = context.getResources().getDisplayMetrics().widthPixels;
        // 设置窗口宽度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(winWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Inflated with no parent, so the root's own layout params are not applied; the
        // layoutParams passed to setContentView set the width instead.
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.pdf_password_dialog, null);

        // 0x000000 has zero alpha, so the window background is fully transparent and only the
        // inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));
        this.setContentView(contentView, layoutParams);

        clearButton = (ImageButton) contentView.findViewById(R.id.pdf_clean);
        clearButton.setBackgroundDrawable(ResourceManager
                .getDrawable(R.drawable.local_search_delete_btn_icon));
        passwordInput = (EditText) contentView.findViewById(R.id.pdf_password);

        // Edit width is the screen width minus three left margins and the clear button's width;
        // for example 720 px with a 16 px margin gives 672 px less the button.
        int editWidth = winWidth
                - (int) context.getResources().getDimension(
                        R.dimen.content_text_margin_left) * 3
                - clearButton.getWidth();
        int editHeight = (int) context.getResources().getDimension(
                R.dimen.pdf_password_eidt_height);
        passwordInput.setLayoutParams(new LinearLayout.LayoutParams(editWidth, editHeight));

        int leftPadding = (int) context.getResources().getDimension(
                R.dimen.folder_name_editText_padding);
        passwordInput.setPadding(leftPadding, 0, 0, 0);

        clearButton.setOnClickListener(clearClickListener);
        passwordInput.addTextChangedListener(passwordWatcher);

        okButton = (Button) contentView.findViewById(R.id.button_ok);
        okButton.setPadding(0, 0, 0, 0);
        cancelButton = (Button) contentView.findViewById(R.id.button_cancel);
        cancelButton.setPadding(0, 0, 0, 0);

        cancelButton.setOnClickListener(cancelClickListener);
        okButton.setOnClickListener(okClickListener);
    }

    /**
     * 设定密码框内容
     * 
     * @param hint
     */
    public void setHint(String hint)
    {
        // Also used for error messages; a hint shows only while the field is empty, which is why
        // callers clear the text before setting it.
        passwordInput.setHint(hint);
    }

    /**
     * 设定密码内容
     * 
     * @param text
     */
    public void setPasswordText(String text)
    {
        passwordInput.setText(text);
    }

    /**
     * 释放对话框
     */
    public void releaseViews()
    {
        // Drops the view tree and every view reference; after this setHint and setPasswordText
        // would throw on the null field.
        if (contentView != null)
        {
            ((ViewGroup) contentView).removeAllViews();
            contentView.setBackgroundDrawable(null);
            contentView = null;
        }

        if (passwordInput != null)
        {
            passwordInput = null;
        }

        if (clearButton != null)
        {
            clearButton = null;
        }

        if (okButton != null)
        {
            okButton.setBackgroundDrawable(null);
            okButton = null;
        }

        if (cancelButton != null)
        {
            cancelButton.setBackgroundDrawable(null);
            cancelButton = null;
        }
    }
}
