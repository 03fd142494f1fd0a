package com.obletec.bplusc.web;

import android.view.View;
import android.widget.CheckBox;

// Toggles the "do not prompt again" check box of the confirm dialog
class NotPromptToggleClickListener implements View.OnClickListener {
    final JSWebView this$0;
    final CheckBox val$box;
    NotPromptToggleClickListener( JSWebView jswebview, CheckBox checkbox )
    {
        this.this$0 = jswebview;
        this.val$box = checkbox;
    }
    @Override
    public void onClick( android.view.View view )
    {
        // Flips the box on any click of the bound view, so tapping the label as well as the box
        // toggles it.
        if( !val$box.isChecked() )
        {
            val$box.setChecked( true );
        } else
        {
            val$box.setChecked( false );
        }
    }
}
