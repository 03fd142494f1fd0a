/*
 * A dialog whose body is inflated from one layout with every section hidden; callers reveal the
 * content area by adding views and then call show. Each constructor picks a default style when the
 * theme is 0 and sizes the dialog to the screen's shorter side minus a margin on each side. It
 * inflates the views before the dialog is created, so onCreate only attaches the prepared root.
 * release drops all view references and must be the last call.
 */
package com.obletec.bplusc.shakelottery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensario.client.R;

public class ShakeDialog extends Dialog {

    /**
     * The add methods return this field so calls can be chained; release sets it to null, so
     * chaining after that yields null.
     */
    public ShakeDialog self = this;
    private Context context = null;
    private LayoutInflater inflater;
    private LinearLayout rootLayout;
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout titleLayout;
    private LinearLayout lineLayout;
    private LinearLayout contentLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout singleButtonLayout;
    private ImageView titleIcon;
    private TextView titleText;
    
    private TextView messageText;
    private Button okButton;
    private Button cancelButton;
    private Button retryButton;
    private Button singleOkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The no-title feature has to be requested before setContentView, otherwise the platform
    	// throws.
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	// Attaches the root built in initViews, using the width computed in initLayoutParams.
    	setContentView(rootLayout, layoutParams);
    }
    

    public ShakeDialog(Context context, int theme) {

        // Theme 0 selects the default dialog style; any other value is used as given.
        super(context, theme==0 ? R.style.Dialog:theme);
        this.context = context;
        this.initLayoutParams();
        this.initViews();
    }

    public ShakeDialog(Context context, int theme, int isbind) {

        // Same setup as the two-argument constructor, except that theme 0 falls back to the shake
        // dialog style.
        super(context, theme==0 ? R.style.shakeDialog:theme);
        this.context = context;
        this.initLayoutParams();
        this.initViews();
    }

    public void initLayoutParams() {
        // The inflater must exist before initViews runs, which is why both constructors call this
        // first.
        inflater = LayoutInflater.from(context);
        layoutParams = new LinearLayout.LayoutParams(getDialogWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void initViews() {
        rootLayout = (LinearLayout) inflater.inflate(
                R.layout.cm_shake_dialog, null);
        titleLayout = (LinearLayout) rootLayout.findViewById(R.id.title_layout);
        titleIcon = (ImageView)rootLayout.findViewById(R.id.title_icon);
        lineLayout = (LinearLayout) rootLayout.findViewById(R.id.line_layout);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_layout);
        buttonsLayout = (LinearLayout) rootLayout.findViewById(R.id.buttons_layout);
        singleButtonLayout = (LinearLayout) rootLayout.findViewById(R.id.singlebtn_layout);
        messageText = (TextView) rootLayout.findViewById(R.id.message);
        okButton = (Button) rootLayout.findViewById(R.id.button_ok);
        cancelButton = (Button) rootLayout.findViewById(R.id.button_cancel);
        titleText = (TextView) rootLayout.findViewById(R.id.title);
        messageText = (TextView) rootLayout.findViewById(R.id.message);
        retryButton = (Button) rootLayout.findViewById(R.id.retry);
        singleOkButton =  (Button) rootLayout.findViewById(R.id.single_btn_ok);

        // Every section starts hidden: title, divider, message, content and all buttons. In this
        // class, the content area is revealed only by the add methods.
        titleLayout.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        lineLayout.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        singleButtonLayout.setVisibility(View.GONE);
    }

    public ShakeDialog addContent(View view) {

        contentLayout.setVisibility(View.VISIBLE);
        // Added views accumulate: each call appends after the earlier ones, and nothing removes
        // them until release.
        contentLayout.addView(view);
        return self;
    }
    
    public ShakeDialog addCenteredContent(View view) {

        contentLayout.setVisibility(View.VISIBLE);
        // Centering applies to the whole content area, so it also affects views added earlier by
        // addContent.
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.addView(view);
        return self;
    }

    // 获取 Dialog 的宽度，适配不同屏幕大小
    private int getDialogWidth() {
        int dimensionPixelSize = context.getResources()
                .getDimensionPixelSize(R.dimen.alert_dialog_margin);
        // Example: a 1080 x 1920 screen with a 40 px margin gives 1080 - 2 * 40 = 1000 px, in
        // either orientation.
        return (getScreenShortSide() - dimensionPixelSize * 2);
    }

    private int getScreenShortSide() {

        DisplayMetrics displayAttributes = context.getApplicationContext()
                .getResources().getDisplayMetrics();
        int min = 0;
        // On a square screen both sides are equal, so the height is returned.
        if (displayAttributes.widthPixels >= displayAttributes.heightPixels) {
            min = displayAttributes.heightPixels;
        } else {
            min = displayAttributes.widthPixels;
        }
        return min;
    }

    @Override
    public void show() {
        try {
            // The divider line is shown only when a title is visible together with a message or
            // content.
            if (titleLayout.getVisibility() == View.VISIBLE
                    && (messageText.getVisibility() == View.VISIBLE
                    || contentLayout.getVisibility() == View.VISIBLE)) {
                lineLayout.setVisibility(View.VISIBLE);
            }
            super.show();

        } catch (Exception e) {
            e.printStackTrace();
            ShakeDialog.this.dismiss();
        }
    }

    public void release() {
        // Each view is emptied and its background cleared before its reference is dropped. After
        // this, addContent or show would reach null views.
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout.setBackgroundDrawable(null);
            rootLayout = null;
        }
        if (titleLayout != null) {
            titleLayout.removeAllViews();
            titleLayout.setBackgroundDrawable(null);
            titleLayout = null;
        }
        if (titleIcon != null) {
            titleIcon.setBackgroundDrawable(null);
            titleIcon = null;
        }
        if (lineLayout != null) {
            lineLayout.removeAllViews();
            lineLayout.setBackgroundDrawable(null);
            lineLayout = null;
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout.setBackgroundDrawable(null);
            contentLayout = null;
        }
        if (buttonsLayout != null) {
            buttonsLayout.removeAllViews();
            buttonsLayout.setBackgroundDrawable(null);
            buttonsLayout = null;
        }
        if (okButton != null) {
            okButton.setBackgroundDrawable(null);
            okButton = null;
        }
        if (cancelButton != null) {
            cancelButton.setBackgroundDrawable(null);
            cancelButton = null;
        }
        if (retryButton != null) {
            retryButton.setBackgroundDrawable(null);
            retryButton = null;
        }
        if (singleOkButton != null) {
            singleOkButton.setBackgroundDrawable(null);
            singleOkButton = null;
        }
        if (singleButtonLayout != null) {
        	singleButtonLayout.removeAllViews();
        	singleButtonLayout.setBackgroundDrawable(null);
        	singleButtonLayout = null;
        }
        self = null;
        titleText = null;
        layoutParams = null;
        messageText = null;
    }
}
