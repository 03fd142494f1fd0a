/*
 * Handles the confirm button of the steal dialog for a book on another user's shelf. With no
 * network, it shows an error toast. With a network, it refuses when the remaining steal count
 * parses to zero. When zero chapters are available, it adds the book to the shelf with a notice.
 * Otherwise it starts a StealBookTask.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.stealbook.task.StealBookTask;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class StealButtonClickListener implements View.OnClickListener {
	final OthersBookShelfActivity activity;

	StealButtonClickListener(OthersBookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			// A null or empty count skips this check. A non-numeric count makes parseInt throw
			// before the dialog is dismissed. For example, "0" blocks the steal and "3" passes on.
			if ((this.activity.bookDetail.remainStolenTimes != null)
					&& (!"".equals(this.activity.bookDetail.remainStolenTimes))
					&& (Integer.parseInt(this.activity.bookDetail.remainStolenTimes) == 0)) {
				Toast.makeText(this.activity,
						R.string.stealbook_toast_steal_times_none, Toast.LENGTH_LONG).show();
			} else if ("0".equals(this.activity.bookDetail.availableChapters)) {
				Toast.makeText(this.activity,
						R.string.stealbook_toast_steal_0_chapter, Toast.LENGTH_LONG).show();
				this.activity.addBookToShelf();
			} else {
				this.activity.showLoading();
				this.activity.stealTask = new StealBookTask(this.activity);
				StealBookTask stealTask = this.activity.stealTask;
				// The parameter order is content id, current user id, then the shelf owner's
				// msisdn.
				String[] params = new String[3];
				params[0] = this.activity.bookDetail.contentId;
				params[1] = ErrorMessages.getUserId();
				params[2] = this.activity.msisdn;
				stealTask.execute(params);
			}
		} else {
			Toast.makeText(this.activity,
					R.string.stealbook_toast_network_error, Toast.LENGTH_LONG).show();
		}
		// Runs after every branch, including the no-network one.
		this.activity.stealDialog.dismiss();
	}
}
