package com.obletec.bplusc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensario.client.R;

/**
 * The waiting dialog (a spinner and a message) shown while a request runs; the user may cancel
 * it with back unless it blocks, and the CancelListener is then told. Built with a type, it is
 * instead the one-time guide laid over a reader or the bookshelf (type names the screen), that
 * a tap closes; FLAG_ON/FLAG_OFF are the stored "guide shown" marks.
 */
public class LoadingDialog extends Dialog
{
    public static final String FLAG_ON = "1";

    public static final String FLAG_OFF = "0";

    /**
     * Same values as FLAG_ON and FLAG_OFF, so either pair matches a stored mark.
     */
    public static final String DIALONG_IS_SHOW_TRUE_FALG = "1";

    public static final String DIALONG_IS_SHOW_FALSE_FALG = "0";

    private TextView messageView;

    private CancelListener cancelListener;

    private boolean blocking;

    public LoadingDialog(Context context)
    {
        this(context, true, false);
    }

    public LoadingDialog(Context context, boolean cancelable)
    {
        this(context, cancelable, false);
    }

    /**
     * blocking: back does not cancel it.
     */
    public LoadingDialog(Context context, boolean cancelable, boolean blocking)
    {
        super(context);
        this.blocking = blocking;
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp in pixels; for example, density 2.0 gives 32.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        messageView.setText(R.string.loading_inprocess);
        root.addView(messageView);
        setContentView(root);
        // Touches outside never cancel; only back can, and only when not blocking.
        setCanceledOnTouchOutside(false);
        setCancelable(!blocking);
        // Called on back and on cancel(), not on dismiss(), so hideLoading closes without telling
        // the listener.
        setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (cancelListener != null)
                {
                    cancelListener.cancel();
                }
            }
        });
    }

    /**
     * The guide over the screen named by type.
     */
    public LoadingDialog(Context context, String type)
    {
        // No OnCancelListener is set here. Back still closes the guide, since a Dialog is
        // cancelable by default.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        // Alpha 0xAA is 170 of 255, about two-thirds opaque black over the screen.
        hint.setBackgroundColor(0xAA000000);
        hint.setTextColor(0xFFFFFFFF);
        hint.setText(R.string.reader_guide_hint);
        // The type is kept only as the view's tag.
        hint.setTag(type);
        hint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        setContentView(hint);
    }

    public LoadingDialog(Context context, int type)
    {
        // An int type becomes its decimal text; for example, 3 gives "3".
        this(context, String.valueOf(type));
    }

    /**
     * Builds and shows a waiting dialog with the message (title and indeterminate as the callers
     * pass them: it always spins); dimBehind false leaves the screen behind it undimmed.
     */
    public static LoadingDialog show(Context context, String title, String message, boolean indeterminate,
            boolean cancelable, boolean dimBehind)
    {
        LoadingDialog dialog = new LoadingDialog(context, cancelable);
        // A null or empty message keeps the default loading text.
        dialog.setMessage(message);
        if (!dimBehind)
        {
            // Cleared before show(), so the dialog is undimmed from its first frame.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
        return dialog;
    }

    public static LoadingDialog createProgressDialog(Context context, String title, String message,
            boolean indeterminate, boolean cancelable, boolean dimBehind)
    {
        return show(context, title, message, indeterminate, cancelable, dimBehind);
    }

    public static LoadingDialog showLoadingDialog(Context context, String title, String message,
            boolean indeterminate, boolean cancelable, boolean dimBehind)
    {
        return show(context, title, message, indeterminate, cancelable, dimBehind);
    }

    public static LoadingDialog createDialog(Context context, String title, String message,
            boolean indeterminate, boolean cancelable, boolean dimBehind)
    {
        return show(context, title, message, indeterminate, cancelable, dimBehind);
    }

    /**
     * The kind of wait (e.g. 5: deleting); every kind shows the same spinner.
     */
    public void setMode(int mode)
    {
    }

    public void setMessage(String message)
    {
        // Null or empty leaves the current text, so callers can pass "" to keep it.
        if (messageView != null && message != null && message.length() > 0)
        {
            messageView.setText(message);
        }
    }

    public void setCancelListener(CancelListener listener)
    {
        cancelListener = listener;
    }

    public void setCancelCallback(CancelListener listener)
    {
        cancelListener = listener;
    }

    /**
     * Whether back cancels the dialog.
     */
    public void setBackCancelable(boolean cancelable)
    {
        // Keeps blocking in step with the Dialog's own cancelable setting.
        blocking = !cancelable;
        setCancelable(cancelable);
    }

    public boolean isBlocking()
    {
        return blocking;
    }

    public Dialog getDialog()
    {
        return this;
    }

    public void showLoading()
    {
        // Skipped when already visible, so repeated calls keep one dialog.
        if (!isShowing())
        {
            show();
        }
    }

    /**
     * Shows the dialog with its message in the given visibility (View.GONE: the spinner alone).
     */
    public void showLoading(int messageVisibility)
    {
        // The visibility stays for later shows; pass View.VISIBLE to bring the message back.
        if (messageView != null)
        {
            messageView.setVisibility(messageVisibility);
        }
        showLoading();
    }

    /**
     * Builds the dialog's window ahead of the first show.
     */
    public void initDialog()
    {
        // show() also creates the window on first use, so this only moves that work earlier.
        create();
    }

    public void init()
    {
        create();
    }

    public void prepare()
    {
        create();
    }

    /**
     * The connection changed under a running request: the wait is over either way.
     */
    public void onNetworkChanged()
    {
        // Closes without calling the CancelListener.
        hideLoading();
    }

    /**
     * The network is there: the dialog shows while the request is tried again.
     */
    public void onConnected()
    {
        showLoading();
    }

    /**
     * No network: the dialog says so.
     */
    public void onDisconnected()
    {
        if (messageView != null)
        {
            // The hint stays until setMessage replaces it; onConnected does not reset it.
            messageView.setText(R.string.network_error_hint);
        }
        showLoading();
    }

    public void showDialog()
    {
        showLoading();
    }

    public void display()
    {
        showLoading();
    }

    public void hideLoading()
    {
        if (isShowing())
        {
            dismiss();
        }
    }

    public void dismissDialog()
    {
        hideLoading();
    }

    public void dismissLoading()
    {
        hideLoading();
    }

    public void close()
    {
        hideLoading();
    }

    /**
     * Closes the dialog as if the user had cancelled it.
     */
    public void cancelLoading()
    {
        // Only while showing, so the CancelListener is never told for a dialog already closed.
        if (isShowing())
        {
            cancel();
        }
    }

    /**
     * Closes the dialog and forgets its listener.
     */
    public void release()
    {
        // Hides first, then drops the listener, so a later back cannot reach it.
        hideLoading();
        cancelListener = null;
    }

    public boolean isLoadingShown()
    {
        return isShowing();
    }

    public boolean isLoadingShowing()
    {
        return isShowing();
    }

    public boolean isDialogShowing()
    {
        return isShowing();
    }

    public boolean isDisplayed()
    {
        return isShowing();
    }
}
