package com.obletec.bplusc.help;

import android.os.Bundle;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

/**
 * The about page: the application's name and version.
 */
public class HelpAbout extends CMActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // A TextView built in code takes the place of a layout; it shows the name and version
        // joined by one space.
        text.setText(getString(R.string.app_name) + " " + ErrorMessages.getVersionName());
        setContentView(text);
    }
}
