/*
 * Shows a dimmed confirmation dialog anchored to the bottom, with OK and cancel buttons and a
 * reminder text that caller views can replace. Views are inflated in the constructor, so the
 * chained setOkListener, setCancelListener and addExtraView calls work before show. The window
 * size, dim and animation are applied in onCreate when the dialog is first shown. release
 * dismisses it and detaches listeners and views, and the dialog should not be used after that.
 */
package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensario.client.R;

public class ReaderExitDialog extends Dialog {

    private Context context;
    private LayoutInflater inflater;
    private LinearLayout contentView;
    private LinearLayout extraViewContainer;
    private TextView remindText;
    private Button okButton;
    private Button cancelButton;

    public ReaderExitDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        this.initInflater();
        this.initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is as wide as the shorter screen side, dims what lies behind it to 0.25 and
        // is drawn at 0.95 opacity; a touch outside or the back key cancels it.
        getWindow().setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams windowAttr = this.getWindow().getAttributes();
        windowAttr.dimAmount = 0.25F;
        windowAttr.alpha = 0.95F;
        windowAttr.width = computeDialogWidth();
        this.getWindow().setAttributes(windowAttr);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    private void initInflater() {
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * init all views
     */
    private void initViews() {
        // Inflated without a parent, so the layout root's own size attributes are not applied;
        // setContentView then attaches it to the dialog.
        this.contentView = (LinearLayout) this.inflater.inflate(
                R.layout.cm_finish_reader_dialog, null);
        this.extraViewContainer = (LinearLayout) contentView.findViewById(R.id.add_view_layout);
        this.remindText = (TextView) contentView.findViewById(R.id.reader_exit_remind);
        this.okButton = (Button) contentView.findViewById(R.id.button_ok);
        this.cancelButton = (Button) contentView.findViewById(R.id.button_cancel);
        this.setContentView(contentView);
    }

    public ReaderExitDialog setOkListener(View.OnClickListener listener) {
        this.okButton.setOnClickListener(listener);
        return this;
    }

    public ReaderExitDialog setCancelListener(View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(listener);
        return this;
    }

    /**
     * @return the shorter side of the screen
     */
    private int computeDialogWidth() {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        if (metrics.widthPixels >= metrics.heightPixels) {
            return metrics.heightPixels;
        }
        return metrics.widthPixels;
    }

    /**
     * add extra view
     * 
     * @param view
     */
    public void addExtraView(View view) {
        // Each call appends another view, and the reminder text stays hidden from the first call
        // on.
        this.remindText.setVisibility(View.GONE);
        this.extraViewContainer.setVisibility(View.VISIBLE);
        this.extraViewContainer.addView(view);
    }

    /**
     * collect resources and release
     * 
     */
    public void release() {
        // Dismissing first takes the window down before its views are cleared, and clearing the
        // listeners drops their references to the caller.
        dismiss();

        this.context = null;
        this.inflater = null;
        if (contentView != null) {
            contentView.removeAllViews();
            contentView.setBackgroundDrawable(null);
            contentView = null;
        }
        this.remindText = null;
        if (extraViewContainer != null) {
            extraViewContainer.removeAllViews();
            extraViewContainer.setBackgroundDrawable(null);
            extraViewContainer = null;
        }
        if (okButton != null) {
            okButton.setBackgroundDrawable(null);
            okButton.setOnClickListener(null);
            okButton = null;
        }

        if (cancelButton != null) {
            cancelButton.setBackgroundDrawable(null);
            cancelButton.setOnClickListener(null);
            cancelButton = null;
        }

    }
}
