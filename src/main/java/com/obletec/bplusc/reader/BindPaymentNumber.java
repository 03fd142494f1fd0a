package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.zensario.client.R;

/**
 * Bind a phone number for payments. Payment binding is a billing service that is not here: the
 * request is refused and the caller gets RESULT_CANCELED.
 */
public class BindPaymentNumber extends CMActivity
{
    boolean canceled;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The screen is built in code: a phone-type field and an OK button.
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText number = new EditText(this);
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(number);
        Button bind = new Button(this);
        bind.setText(android.R.string.ok);
        bind.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View v)
            {
                // Clearing canceled before each call lets every tap reach the refusal path in
                // bindNumber.
                canceled = false;
                bindNumber(number.getText().toString());
            }
        });
        root.addView(bind);
        setContentView(root);
    }

    /**
     * The number is not sent anywhere. The user is told a purchase is needed and the screen
     * closes.
     */
    void bindNumber(String number)
    {
        // With canceled set, nothing happens and the screen stays open.
        if (canceled)
        {
            return;
        }
        Toast.makeText(this, R.string.reader_need_purchase, Toast.LENGTH_SHORT).show();
        // The result is set before finish so that the caller receives it.
        setResult(RESULT_CANCELED);
        finish();
    }
}
