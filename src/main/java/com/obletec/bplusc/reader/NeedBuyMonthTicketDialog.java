/*
 * Builds a full-width dialog anchored to the bottom of the screen from the need_buy_month_ticket
 * layout, with a title, a tip text and OK and cancel buttons. The constructor sets up the window
 * before initViews inflates the content. One MonthTicketClickListener built with this dialog
 * serves both buttons, and listener holds whatever callback setListener last stored. setTitle and
 * setTips write into views found in initViews, so they work any time after construction.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.zensario.client.R;

/**
 * @type NeedBuyMonthTicketDialog 需要订阅月票对话框
 */
public class NeedBuyMonthTicketDialog extends Dialog
{
    private TextView titleText;

    private TextView tipsText;

    private Button okButton;

    private Button cancelButton;

    /**
     * Package-visible; it stays null until setListener is called.
     */
    ConfirmCallback listener;

    public NeedBuyMonthTicketDialog(Context context)
    {
        super(context, R.style.Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        LayoutParams lp = getWindow().getAttributes();
        // dimAmount 0.25 lightly dims what lies behind once FLAG_DIM_BEHIND is added below; alpha
        // 0.95 makes the dialog itself slightly see-through.
        lp.dimAmount = 0.25f;
        lp.alpha = 0.95f;
        // 设置窗口宽度为充满全屏
        lp.width = dm.widthPixels;
        // 将属性设置给窗体
        getWindow().setAttributes(lp);
        getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);// 设置window背景
        // setLayout replaces the width written above with MATCH_PARENT and lets the height follow
        // the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        Window window = getWindow();
        /* 从下面进入 */
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); /* 添加动画 */
        // A tap outside the dialog closes it, and setCancelable below also lets the back key close
        // it.
        setCanceledOnTouchOutside(true);

        initViews();
    }

    private void initViews()
    {
        setContentView(R.layout.need_buy_month_ticket);

        titleText = (TextView) findViewById(R.id.TitleText);

        okButton = (Button) findViewById(R.id.monthticket_ok);
        cancelButton = (Button) findViewById(R.id.monthticket_cancel);
        tipsText = (TextView) findViewById(R.id.monthticket_tips_text);
        /**
         * 说明: 动作监听
         */
        MonthTicketClickListener listener = new MonthTicketClickListener(this);

        okButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);

        this.setCancelable(true);
    }

    /**
     * 说明: 初始化标题
     */
    public void setTitle(String title)
    {
        // A String argument picks this overload over Dialog.setTitle(CharSequence), so the text
        // goes into the layout's TitleText view rather than the window title, which
        // FEATURE_NO_TITLE hides.
        titleText.setText(title);
    }

    /**
     * 说明: 初始化提示语
     */
    public void setTips(String tips)
    {
        tipsText.setText(tips);
    }

    /**
     * 说明: 监听
     */
    public void setListener(ConfirmCallback listener)
    {
        this.listener = listener;
    }
}
