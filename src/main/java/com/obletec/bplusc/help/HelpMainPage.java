package com.obletec.bplusc.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.zensario.client.R;

/**
 * The help page opened from the menus: the help text and the way to the about page.
 */
public class HelpMainPage extends CMActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must hold help_text and help_about, or findViewById returns null and the next
        // lines throw.
        setContentView(R.layout.help_main_page);
        ((TextView) findViewById(R.id.help_text)).setText(R.string.help_text);
        // Only help_about gets this listener, so onClick opens the about page without checking
        // which view was clicked.
        findViewById(R.id.help_about).setOnClickListener(this);
    }

    public void onClick(View view)
    {
        startActivity(new Intent(this, HelpAbout.class));
    }
}
