package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.DisconnectListener;

/**
 * The alert the error helper shows for a failed request: a message and its buttons.
 */
class ErrorAlertDialog extends Dialog
{
    /**
     * Vertical: the message comes first, then each button below it in the order added.
     */
    private final LinearLayout content;

    private final TextView messageView;

    ErrorAlertDialog(Context context)
    {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(context);
        content.addView(messageView);
        setContentView(content);
    }

    void setMessageText(String message)
    {
        messageView.setText(message);
    }

    /** The position argument orders the buttons; they are added in call order. */
    void addButton(int position, String text, View.OnClickListener listener)
    {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        // The button is appended after everything already in the layout.
        content.addView(button);
    }

    void setOnCancelAction(final DisconnectListener listener)
    {
        // Cancel comes from the back key or a touch outside. dismiss() alone does not call it.
        setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                listener.onCancel();
            }
        });
    }
}
