/*
 * Shows a two-step delete prompt for a local book. The first step is a screen-wide dialog with a
 * single delete row; tapping the row opens a second confirmation whose confirm action calls the
 * supplied DeleteConfirmCallback. Views are built in onCreate, so the layout exists only once the
 * dialog has been shown. A tap goes through DeleteDialogClickListener, which logs it, dismisses
 * this dialog and calls showDownloadingConfirm; confirming there runs DeleteConfirmRunnable, which
 * reads the callback field. release() drops the context and callback, so it belongs after the
 * confirmation has been handled.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.ViewDialogHelper;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.zensario.client.R;

public class LocalBookDeleteDialog extends AlertDialog {
    private Context context;
    private LinearLayout contentView;
    protected View.OnClickListener deleteClickListener;
    /**
     * Package-visible so DeleteConfirmRunnable can reach it; null after release().
     */
    DeleteConfirmCallback callback;

    public LocalBookDeleteDialog(Context context, DeleteConfirmCallback callback) {
        super(context);
        this.deleteClickListener = new DeleteDialogClickListener(this);
        this.context = context;
        this.callback = callback;
    }

    public LocalBookDeleteDialog(Context context, DownloadTask downloadTask, DeleteConfirmCallback callback) {
        super(context);
        this.deleteClickListener = new DeleteDialogClickListener(this);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
    }

    private void initViews() {
        // Tapping outside cancels the dialog, which ends the delete flow without reaching the
        // callback.
        this.setCanceledOnTouchOutside(true);
        this.initKeyListener();
        this.initContentView();
    }

    private void initKeyListener() {
        this.setOnKeyListener(new DeleteDialogKeyListener(this));
    }

    private void initContentView() {
        // The screen width in pixels sizes the content view and picks the image scale below.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The content view spans the full screen width and is as tall as its contents.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so the params passed to setContentView decide its size.
        this.contentView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.local_book_delete_dialog, null);
        this.setContentView(this.contentView, layoutParams);
        TextView delete = (TextView)this.contentView.findViewById(R.id.delete);
        delete.setTextColor(ResourceManager.getColor(R.color.black));
        delete.setPadding(0, 0, 0, 0);
        ImageView image = (ImageView)this.contentView.findViewById(R.id.image);
        Drawable imagedrawable = ResourceManager.getDrawable(R.drawable.delete_image);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Scales the delete image by screen width: up to 320 px gives half size, 321 to 719 two
        // thirds, 720 to 800 natural size, and above 800 one and a half times; for example, a
        // 60x60 drawable on a 480 px screen becomes 40x40.
        if (dm.widthPixels <= 320) {
            // The image gets its own params object, so the full-width value given to the
            // content view is kept.
            layoutParams.height = imagedrawable.getIntrinsicHeight() / 2;
            layoutParams.width = imagedrawable.getIntrinsicWidth() / 2;
            image.setLayoutParams(layoutParams);
        } else if (dm.widthPixels < 720) {
            // Multiplying before dividing keeps to one integer truncation: a 62 px side gives 124
            // / 3 = 41, where 62 / 3 * 2 would give 40.
            layoutParams.height = imagedrawable.getIntrinsicHeight() * 2 / 3;
            layoutParams.width = imagedrawable.getIntrinsicWidth() * 2 / 3;
            image.setLayoutParams(layoutParams);
        } else if (dm.widthPixels > 800) {
            layoutParams.height = imagedrawable.getIntrinsicHeight() * 3 / 2;
            layoutParams.width = imagedrawable.getIntrinsicWidth() * 3 / 2;
            image.setLayoutParams(layoutParams);
        } else {
            // Widths from 720 to 800 fail every test above and keep the drawable's own size.
            layoutParams.height = imagedrawable.getIntrinsicHeight();
            layoutParams.width = imagedrawable.getIntrinsicWidth();
            image.setLayoutParams(layoutParams);
        }

        LinearLayout deleteLinear = (LinearLayout)this.contentView.findViewById(R.id.delete_linearlayout);
        // The listener sits on the row layout, so a tap on the row starts the confirm step.
        deleteLinear.setOnClickListener(this.deleteClickListener);
    }

    /**
     * Called by the click listener after this dialog is dismissed; it inflates from this.context,
     * so it must run before release(), and its confirm action runs DeleteConfirmRunnable.
     */
    final void showDownloadingConfirm() {
        View layout = LayoutInflater.from(this.context).inflate(R.layout.bookitem_delete_dialog, null);
        TextView delText = (TextView)layout.findViewById(R.id.DialogText);
        delText.setTextColor(ResourceManager.getColor(R.color.black));
        String text = this.context.getString(R.string.delete_current_downloading);
        delText.setText(text);
        ViewDialogHelper helper = (new ViewDialogHelper(this.context, layout)).setConfirmRunnable(new DeleteConfirmRunnable(this));
        AlertDialog dlg = helper.getDialog();
        // As with the first dialog, a tap outside closes the confirmation.
        dlg.setCanceledOnTouchOutside(true);
        helper.show();
    }

    /**
     * Records an analytics event against this dialog's context.
     */
    final void logStatistic(String itemID, String label) {
        AnalyticsTracker.getInstance().trackEvent(this.context, itemID, label);
    }

    /**
     * Drops the context, callback and inflated views; a second call does nothing more, because
     * contentView is checked for null.
     */
    public void release() {
        this.context = null;
        this.callback = null;
        if (this.contentView != null) {
            this.contentView.removeAllViews();
            this.contentView = null;
        }

    }
}
