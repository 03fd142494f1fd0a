/*
 * Removes the contact held in the clicked view's tag from selectedContacts, matching phone and
 * name ignoring case. It then clears selectedLayout and redraws it from the remaining list.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;

class ContactRemoveListener implements View.OnClickListener
{
	final ShareSMSActivity activity;

	ContactRemoveListener(ShareSMSActivity act)
	{
		activity = act;
	}

	@Override
	public void onClick(View v)
	{
		ContactInfo info = (ContactInfo) v.getTag();

		String number = info.getPhone();
		String name = info.getName();

		for (int i = 0; i < activity.selectedContacts.size(); ++i)
		{
			if (((ContactInfo) activity.selectedContacts.get(i)).getPhone()
					.equalsIgnoreCase(number)
					&& ((ContactInfo) activity.selectedContacts.get(i)).getName()
							.equalsIgnoreCase(name))
			{
				activity.selectedContacts.remove(i);
				// Stopping at the first match also keeps the index loop from continuing over a
				// list it has just shortened.
				break;
			}
		}

		activity.selectedLayout.removeAllViews();

		activity.showSelectedContacts(activity.selectedContacts);
	}

}
