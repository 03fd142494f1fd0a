/*
 * Opens MySpaceSetSecurityQuestionActivity on click, leaving the UserInfoManagement activity
 * running underneath, so going back returns to it.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;

class SecurityQuestionClickListener implements android.view.View.OnClickListener {
    
    final UserInfoManagement management;
    
    SecurityQuestionClickListener(UserInfoManagement management) {
        this.management = management;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(management, MySpaceSetSecurityQuestionActivity.class);
        management.startActivity(intent);
    }
}
