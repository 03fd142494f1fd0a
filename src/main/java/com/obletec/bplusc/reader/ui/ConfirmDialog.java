package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's question/notice dialog: a title, a message or a view of the caller, and up to two
 * buttons. There is one look, whatever style and type the callers pass. The setters return the
 * dialog so that calls can be chained before show(). A button's listener decides itself whether
 * the dialog goes away.
 */
public class ConfirmDialog extends Dialog
{
    private TextView titleView;

    private TextView messageView;

    private FrameLayout contentView;

    private LinearLayout buttonBar;

    private Button firstButton;

    private Button secondButton;

    public ConfirmDialog(Context context, int style, int type)
    {
        super(context);
        // Must come before setContentView below, or the platform throws; titleView stands in for
        // the system title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels, truncated by the cast: at density 2.625, 31.5 becomes 31 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        // Title, message, custom view and both buttons start GONE; each setter shows its part, so
        // unset parts take no space.
        titleView = new TextView(context);
        titleView.setVisibility(View.GONE);
        titleView.setTextSize(18);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);
        contentView = new FrameLayout(context);
        contentView.setVisibility(View.GONE);
        root.addView(contentView);
        buttonBar = new LinearLayout(context);
        buttonBar.setGravity(Gravity.CENTER);
        // Added in this order, so the first (confirming) button always comes before the second in
        // the bar.
        firstButton = addButton(context, android.R.id.button1);
        secondButton = addButton(context, android.R.id.button2);
        root.addView(buttonBar);
        setContentView(root);
    }

    private Button addButton(Context context, int id)
    {
        Button button = new Button(context);
        button.setId(id);
        button.setVisibility(View.GONE);
        // Width 0 with weight 1: visible buttons share the bar equally, and a GONE button leaves
        // its share to the other.
        buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Any call, even with empty text, makes the title row visible.
     */
    public ConfirmDialog setTitleText(String title)
    {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * resId must name a string resource, or getString throws.
     */
    public ConfirmDialog setTitleText(int resId)
    {
        return setTitleText(getContext().getString(resId));
    }

    /**
     * Alias of setTitleText(int), as are setTitleRes and setTitleResource.
     */
    public ConfirmDialog setDialogTitle(int resId)
    {
        return setTitleText(resId);
    }

    public ConfirmDialog setTitleRes(int resId)
    {
        return setTitleText(resId);
    }

    public ConfirmDialog setTitleResource(int resId)
    {
        return setTitleText(resId);
    }

    public ConfirmDialog setMessage(String message)
    {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(int resId)
    {
        return setMessage(getContext().getString(resId));
    }

    /**
     * Alias of setMessage, as are the other setMessageText, setMessageResource and setContentText.
     */
    public ConfirmDialog setMessageText(String message)
    {
        return setMessage(message);
    }

    public ConfirmDialog setMessageText(int resId)
    {
        return setMessage(resId);
    }

    public ConfirmDialog setMessageResource(int resId)
    {
        return setMessage(resId);
    }

    public ConfirmDialog setContentText(String message)
    {
        return setMessage(message);
    }

    /**
     * The message in a box of the given height.
     */
    public ConfirmDialog setMessageWithHeight(String message, int height)
    {
        // setHeight is in pixels and fixes the box; longer text does not grow it.
        setMessage(message);
        messageView.setHeight(height);
        return this;
    }

    public ConfirmDialog setLineSpacing(float add, float mult)
    {
        // add is extra pixels, mult a factor: (4, 1.0f) puts 4 px more between lines.
        messageView.setLineSpacing(add, mult);
        return this;
    }

    public ConfirmDialog setMessageLineSpacing(float add, float mult)
    {
        return setLineSpacing(add, mult);
    }

    public ConfirmDialog setTextPadding(int left, int top, int right, int bottom)
    {
        // Pixels, not dp.
        messageView.setPadding(left, top, right, bottom);
        return this;
    }

    public ConfirmDialog setMessagePadding(int left, int top, int right, int bottom)
    {
        return setTextPadding(left, top, right, bottom);
    }

    public ConfirmDialog setContentPadding(int left, int top, int right, int bottom)
    {
        // Pads the frame around the custom view, not the message.
        contentView.setPadding(left, top, right, bottom);
        return this;
    }

    public ConfirmDialog setGravity(int gravity)
    {
        // Aligns the message text only; the title keeps its own gravity.
        messageView.setGravity(gravity);
        return this;
    }

    public ConfirmDialog setButtonGravity(int gravity)
    {
        // Visible buttons already span the bar through their weight, so this mostly moves them
        // within their own share.
        buttonBar.setGravity(gravity);
        return this;
    }

    /**
     * Shows the caller's view in place of a message.
     */
    public ConfirmDialog setCustomView(View view)
    {
        // One custom view at a time: an earlier one is dropped.
        contentView.removeAllViews();
        // A view has at most one parent, and addView throws otherwise; detaching first lets a view
        // from another layout be reused.
        if (view.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentView.addView(view);
        // A message set earlier stays visible too, above the custom view.
        contentView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Alias of setCustomView, as are the setters down to setDetailView.
     */
    public ConfirmDialog setView(View view)
    {
        return setCustomView(view);
    }

    public ConfirmDialog setBodyView(View view)
    {
        return setCustomView(view);
    }

    public ConfirmDialog setBody(View view)
    {
        return setCustomView(view);
    }

    public ConfirmDialog setContent(View view)
    {
        return setCustomView(view);
    }

    public ConfirmDialog setContentLayout(View view)
    {
        return setCustomView(view);
    }

    public ConfirmDialog setDetailView(View view)
    {
        return setCustomView(view);
    }

    public ConfirmDialog setPopupHeight(int height)
    {
        // Width always becomes MATCH_PARENT; height takes pixels or a LayoutParams constant.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        return this;
    }

    public ConfirmDialog setOffsetX(int x)
    {
        // Pixel offset from where the window's gravity puts it; the attributes must be set back
        // for it to apply.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = x;
        getWindow().setAttributes(lp);
        return this;
    }

    public ConfirmDialog setOffsetY(int y)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.y = y;
        getWindow().setAttributes(lp);
        return this;
    }

    private ConfirmDialog setButton(Button button, String text, View.OnClickListener listener)
    {
        button.setText(text);
        // Replaces any earlier text and listener; a button set twice keeps only the last.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The first (confirming) button.
     */
    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener)
    {
        return setButton(firstButton, text, listener);
    }

    public ConfirmDialog setPositiveButton(int resId, View.OnClickListener listener)
    {
        return setPositiveButton(getContext().getString(resId), listener);
    }

    /**
     * Alias of setPositiveButton(int, ...), as are the setters down to setPositiveAction.
     */
    public ConfirmDialog setFirstButton(int resId, View.OnClickListener listener)
    {
        return setPositiveButton(resId, listener);
    }

    public ConfirmDialog setConfirmButton(int resId, View.OnClickListener listener)
    {
        return setPositiveButton(resId, listener);
    }

    public ConfirmDialog setLeftButton(int resId, View.OnClickListener listener)
    {
        return setPositiveButton(resId, listener);
    }

    public ConfirmDialog setPositiveButtonRes(int resId, View.OnClickListener listener)
    {
        return setPositiveButton(resId, listener);
    }

    public ConfirmDialog setPositiveAction(int resId, View.OnClickListener listener)
    {
        return setPositiveButton(resId, listener);
    }

    /**
     * Adds a button in the next free place (first, then second).
     */
    public ConfirmDialog addButton(int resId, View.OnClickListener listener)
    {
        // Chosen by visibility only: two calls fill first then second, and a third replaces the
        // second's text and listener.
        Button button = firstButton.getVisibility() == View.VISIBLE ? secondButton : firstButton;
        return setButton(button, getContext().getString(resId), listener);
    }

    /**
     * Alias of addButton.
     */
    public ConfirmDialog addConfirmButton(int resId, View.OnClickListener listener)
    {
        return addButton(resId, listener);
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener)
    {
        return setButton(secondButton, text, listener);
    }

    /**
     * The second (cancelling) button.
     */
    public ConfirmDialog setNegativeButton(int resId, View.OnClickListener listener)
    {
        return setButton(secondButton, getContext().getString(resId), listener);
    }

    /**
     * Alias of setNegativeButton(int, ...), as are the setters down to setNegativeAction.
     */
    public ConfirmDialog setSecondButton(int resId, View.OnClickListener listener)
    {
        return setNegativeButton(resId, listener);
    }

    public ConfirmDialog setCancelButton(int resId, View.OnClickListener listener)
    {
        return setNegativeButton(resId, listener);
    }

    public ConfirmDialog setRightButton(int resId, View.OnClickListener listener)
    {
        return setNegativeButton(resId, listener);
    }

    public ConfirmDialog setNegativeButtonRes(int resId, View.OnClickListener listener)
    {
        return setNegativeButton(resId, listener);
    }

    public ConfirmDialog setNegativeAction(int resId, View.OnClickListener listener)
    {
        return setNegativeButton(resId, listener);
    }

    /**
     * Button 1 is the first (confirming) button, 2 the second.
     */
    public Button getDialogButton(int which)
    {
        // Any other number, 0 or 1 included, gives the first button; it is returned even while
        // hidden.
        return which == 2 ? secondButton : firstButton;
    }

    /**
     * Closes the dialog and drops the listeners it holds.
     */
    public void release()
    {
        // Dismissed only when shown; listeners and the custom view are dropped either way, so the
        // buttons do nothing afterwards.
        if (isShowing())
        {
            dismiss();
        }
        firstButton.setOnClickListener(null);
        secondButton.setOnClickListener(null);
        contentView.removeAllViews();
    }
}
