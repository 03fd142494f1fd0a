/*
 * Handles the unbind action on UserInfoManagement. A user who is not logged in is sent to
 * LoginActivity, while a logged-in user gets CommonWebPage opened on the unbinding page.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.web.CommonWebPage;

class UnbindClickListener implements View.OnClickListener {
	private final UserInfoManagement management;
	
	UnbindClickListener(UserInfoManagement management) {
		this.management = management;
	}
	
	public void onClick(View v) {
		if(!LoginModel.isLoggedIn()){
			Intent intent = new Intent(management, LoginActivity.class);
			management.startActivity(intent);
		}else{
			// This click changes no local state; it only opens the page.
			Intent intent2 = new Intent(management, CommonWebPage.class);
			intent2.putExtra("URL", "http://wap.bookstore.example/hbc/p/unbindingpage.jsp?vt=3");
			intent2.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
			intent2.putExtra("isFromMyspace", true);
			management.startActivity(intent2);
		}
	}
}
