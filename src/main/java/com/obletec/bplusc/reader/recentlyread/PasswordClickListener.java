/*
 * Calls WlanModifyPassword.savePassword on every click, whichever view it is attached to.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

class PasswordClickListener implements View.OnClickListener
{
    final WlanModifyPassword owner;

    PasswordClickListener(WlanModifyPassword activity)
    {
        owner = activity;
    }

    @Override
    public void onClick(View view)
    {
        owner.savePassword();
    }
}
