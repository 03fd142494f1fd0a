package com.obletec.bplusc.web;

import android.view.View;
import android.widget.CheckBox;

// Toggles the "do not prompt again" check box of the confirm dialog
class NotPromptToggleClickListener implements View.OnClickListener {
    /**
     * The web view is held but not used by the toggle.
     */
    final JSWebView webView;
    final CheckBox box;
    NotPromptToggleClickListener( JSWebView webView, CheckBox box )
    {
        this.webView = webView;
        this.box = box;
    }
    @Override
    public void onClick( android.view.View view )
    {
        // Flips the box on any click of the bound view, so tapping the label as well as the box
        // toggles it.
        if( !box.isChecked() )
        {
            // setChecked notifies any change listener on the box, so a toggle here counts the same
            // as a direct tap.
            box.setChecked( true );
        } else
        {
            box.setChecked( false );
        }
    }
}
