/*
 * Restarts the contact search on every text change in the search field. Any running worker is
 * interrupted and dropped first, and the input is stripped of whitespace into contactPhone. A new
 * ContactSearchTask thread then starts, unless the text is empty or is digits only and shorter
 * than three characters, in which case the result list is hidden.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.regex.Pattern;

class ContactSearchWatcher implements TextWatcher
{
	final ShareSMSActivity activity;

	ContactSearchWatcher(ShareSMSActivity act)
	{
		activity = act;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (activity.worker != null)
		{
			// isSelectorShown is cleared before the interrupt so ContactSearchHandler drops
			// results until a new search sets it again.
			activity.isSelectorShown = false;
			activity.worker.interrupt();
			activity.worker = null;

			if (activity.handler != null)
				activity.handler.sendEmptyMessage(-1);
		}
		if (s != null)
		{
			activity.contactPhone = s.toString().replaceAll("\\s*", "");
		}

		if (activity.contactPhone.length() == 0)
		{
			activity.searchListLayout.setVisibility(View.GONE);
		}
		else
		{
			Pattern pattern = Pattern.compile("[0-9]*"); // 判断是否全为数字

			// Example: "13" hides the list, "138" starts a search, and "Li" searches despite
			// having two characters because it is not all digits.
			if (activity.contactPhone.length() < 3
					&& pattern.matcher(activity.contactPhone).matches())
			{
				activity.searchListLayout.setVisibility(View.GONE);

			}
			else
			{
				activity.worker = new Thread(new ContactSearchTask(this));
				activity.worker.start();
				activity.isSelectorShown = true;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

};
