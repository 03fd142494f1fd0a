package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

/**
 * Subscribe to a month ticket (CONTENT_ID_TAG, TICKETCODE, PRICEDESC, BOOKNAME_TAG the book read): the
 * purchase is the server's (subscribeContent, the pass as its product); bought, the caller gets RESULT_OK,
 * refused, the answer is told and the caller gets RESULT_CANCELED.
 */
public class BuyMonthticket extends CMActivity
{
    /**
     * Null when the TICKETCODE extra is absent.
     */
    String monthTicketInfo;

    boolean buyAll;

    /**
     * Set by showProgressDialog and cleared when the answer arrives.
     */
    boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        monthTicketInfo = getIntent().getStringExtra("TICKETCODE");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView price = new TextView(this);
        price.setText(getIntent().getStringExtra("PRICEDESC"));
        root.addView(price);
        Button buy = new Button(this);
        String book = getIntent().getStringExtra("BOOKNAME_TAG");
        // "$" in the resource text is replaced by the book name, or removed when no name was
        // passed.
        buy.setText(getString(R.string.need_buy_month_ticket).replace("$", book == null ? "" : book));
        buy.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View v)
            {
                // Login comes first; BuyMonthTicketTask carries on once it completes.
                LoginManager.login(BuyMonthticket.this, new BuyMonthTicketTask(BuyMonthticket.this));
            }
        });
        root.addView(buy);
        setContentView(root);
    }

    void showProgressDialog()
    {
        requesting = true;
    }

    /** The pass's purchase (type 2, ticketInfo its code; type 1 with none), sent as the product page sends one. */
    void startRequest(int type, String ticketInfo)
    {
        Bundle params = new Bundle();
        // contentId comes from CONTENT_ID_TAG, and productId is sent as given, null included.
        params.putString("contentId", getIntent().getStringExtra("CONTENT_ID_TAG"));
        params.putString("productId", ticketInfo);
        // The handler is bound to the looper of the calling thread, and the answer is handled
        // there.
        new SubscribeContentPresenter(this, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                requesting = false;
                // A non-zero arg1 is looked up as text in ErrorMessages, e.g. 5 looks up "5".
                if (msg.arg1 != 0)
                {
                    Toast.makeText(BuyMonthticket.this, ErrorMessages.getMessage(String.valueOf(msg.arg1)), Toast.LENGTH_SHORT).show();
                }
                // Both outcomes close the screen; only arg1 0 gives RESULT_OK.
                setResult(msg.arg1 == 0 ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        }).requestWithParams(params);
    }
}
