package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginManager;
import com.zensario.client.R;

/**
 * Subscribe to a month ticket (CONTENT_ID_TAG, TICKETCODE, PRICEDESC). There is no billing here:
 * every purchase request answers "not paid" and the caller gets RESULT_CANCELED.
 */
public class BuyMonthticket extends CMActivity
{
    String monthTicketInfo;

    boolean buyAll;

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
        buy.setText(R.string.need_buy_month_ticket);
        buy.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View v)
            {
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

    void startRequest(int type, String ticketInfo)
    {
        requesting = false;
        Toast.makeText(this, R.string.reader_need_purchase, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
