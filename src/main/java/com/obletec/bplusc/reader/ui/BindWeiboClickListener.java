/*
 * Opens the BindWeiBo screen on click, using the UserInfoManagement activity both as the intent's
 * context and as the activity that starts it.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.share.BindWeiBo;

class BindWeiboClickListener implements android.view.View.OnClickListener {

    final UserInfoManagement management;
    
    BindWeiboClickListener(UserInfoManagement management) {
        this.management = management;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(management, BindWeiBo.class);
        management.startActivity(intent);
    }
}
