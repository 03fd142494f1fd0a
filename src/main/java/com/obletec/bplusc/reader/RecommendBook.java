package com.obletec.bplusc.reader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obletec.bplusc.app.CMActivity;

/**
 * Recommend a book (BOOKNAME_TAG) or the app (recommend_style 1) to a friend by SMS.
 */
public class RecommendBook extends CMActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String bookName = getIntent().getStringExtra("BOOKNAME_TAG");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(this);
        // A missing name leaves the field empty so the user can type a message.
        text.setText(bookName == null ? "" : bookName);
        root.addView(text);
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View v)
            {
                // No number follows smsto:, so the SMS app asks for the recipient; the edited text
                // goes in as the body.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                sms.putExtra("sms_body", text.getText().toString());
                startActivity(sms);
                // Closes this screen as the SMS app opens, so back does not return here.
                finish();
            }
        });
        root.addView(send);
        setContentView(root);
    }
}
