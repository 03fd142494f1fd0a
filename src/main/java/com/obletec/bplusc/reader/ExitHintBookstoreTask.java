/*
 * Runs after login to open the bookstore web page for the current content, or shows a network
 * error toast when no network is available.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.paper.DisplayUtil;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

class ExitHintBookstoreTask extends AfterLoginCallback {
	final ReaderExitHint exitHint;
	ExitHintBookstoreTask(ReaderExitHint mExitHint) {
		exitHint = mExitHint;
	}

	@Override
	public void execute() {
        // The network is checked when the task runs after login, not when it was queued.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            String text = exitHint.getString(R.string.network_error_hint);
            Toast.makeText(exitHint.context, text, Toast.LENGTH_LONG).show();
        } else {
            Intent tintent = new Intent(ReaderExitHint.activity, CommonWebPage.class);
            tintent.putExtra("URL",
                    DisplayUtil.buildPageUrl(2, exitHint.contentId));
            tintent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);		    
            exitHint.startActivity(tintent);
            // The static activity held by ReaderExitHint is finished only after the web page
            // intent is sent.
            ReaderExitHint.activity.finish();
        }
	}

}
