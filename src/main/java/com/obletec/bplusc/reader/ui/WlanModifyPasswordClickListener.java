/*
 * Starts the WlanModifyPassword screen on click, with the UserInfoManagement activity as context;
 * that activity is not finished, so going back returns to it.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;

class WlanModifyPasswordClickListener implements android.view.View.OnClickListener {

    final UserInfoManagement management;

    WlanModifyPasswordClickListener(UserInfoManagement management) {
        this.management = management;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(management, WlanModifyPassword.class);
        management.startActivity(intent);
    }
        
}
