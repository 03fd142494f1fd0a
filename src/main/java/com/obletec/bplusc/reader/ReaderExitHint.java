package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

/**
 * Hint shown when a reader is left: score, comment, buy a month ticket, go to the bookstore,
 * finish reading, and a check box that hides the hint from now on.
 */
public class ReaderExitHint extends CMActivity
{
    /** The reader the hint was opened over; the buttons close it. */
    static Activity activity;

    Context context;

    String contentId;

    String ticketCode;

    String priceDesc;

    String trackParam;

    CheckBox checkBox;

    AfterLoginCallback commentLoginCallback = new ExitHintBookstoreTask(this);

    AfterLoginCallback scoreLoginCallback = new ExitHintScoreTask(this);

    final ExitHintHandler handler = new ExitHintHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        // Only the first hint takes the static slot, and onDestroy clears the slot only for the
        // instance holding it.
        if (activity == null)
        {
            activity = this;
        }
        contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
        ticketCode = getIntent().getStringExtra("TICKETCODE");
        priceDesc = getIntent().getStringExtra("PRICEDESC");
        trackParam = contentId;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        checkBox = new CheckBox(this);
        checkBox.setOnCheckedChangeListener(new ExitHintCheckChangeListener(this));
        root.addView(checkBox);
        // a tap on the box's text toggles it too
        TextView remind = new TextView(this);
        remind.setText(R.string.book_reader_exit_remind);
        remind.setOnClickListener(new ExitHintCheckClickListener(this));
        root.addView(remind);
        addButton(root, R.string.exit_hint_score, new ExitHintScoreClickListener(this));
        addButton(root, R.string.exit_hint_comment, new ExitHintCommentClickListener(this));
        addButton(root, R.string.need_buy_month_ticket, new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View v)
            {
                ConfirmDialog dialog = new ConfirmDialog(ReaderExitHint.this, 0, 2);
                // A missing price leaves the message empty rather than passing null.
                dialog.setMessage(priceDesc == null ? "" : priceDesc)
                        .setPositiveButton(R.string.button_confirm, new ExitHintBuyTicketClickListener(ReaderExitHint.this, dialog))
                        .setNegativeButton(R.string.button_cancel, new ExitHintDismissListener(ReaderExitHint.this, dialog));
                dialog.show();
            }
        });
        addButton(root, R.string.exit_hint_finish_read, new ExitHintFinishReadClickListener(this));
        addButton(root, R.string.exit_hint_exit, new ExitHintFinishClickListener(this));
        setContentView(root);
    }

    private void addButton(LinearLayout root, int textId, android.view.View.OnClickListener listener)
    {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    @Override
    protected void onDestroy()
    {
        if (activity == this)
        {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Label and param are joined by an underscore, e.g. "exit" and "42" give "exit_42"; a null
     * param sends the label alone.
     */
    void startTrackOKEvent(String eventId, String label, String param)
    {
        AnalyticsTracker.getInstance().onEvent(this, eventId, label + (param == null ? "" : "_" + param));
    }

    void showLoading()
    {
        // Only a short toast; nothing blocks input while loading.
        Toast.makeText(this, R.string.loading_inprocess, Toast.LENGTH_SHORT).show();
    }

    void sendRequest()
    {
        // Queued to handler, so the request starts after this call returns, on the handler's
        // thread.
        handler.obtainMessage(7, 0, 0, null).sendToTarget();
    }

    void handleResult(String status, int action, ResponseData response)
    {
        // "0" is success and shows nothing; any other status, null included, toasts its error
        // message.
        if (!"0".equals(status))
        {
            Toast.makeText(this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
        }
    }
}
