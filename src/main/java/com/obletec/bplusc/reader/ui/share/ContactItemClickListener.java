/*
 * Handles a tap on a contact search result in ShareSMSActivity. It clears the search field, then
 * either refuses with a toast because 50 contacts are already selected, or moves the tapped
 * ContactInfo to the end of selectedContacts and redraws the selected block.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zensario.client.R;

class ContactItemClickListener implements AdapterView.OnItemClickListener
{
	final ShareSMSActivity activity;

	ContactItemClickListener(ShareSMSActivity act)
	{
		activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{

		activity.contactEdit.setText(null);

		// The cap is checked before duplicates are removed, so at 50 even re-tapping an already
		// selected contact is refused.
		if (activity.selectedContacts.size() >= 50)
		{
			String toast = String.format(
					activity.getResources().getString(
							R.string.share_number_reach_max),
					50);

			Toast toastSuccess = Toast.makeText(activity.getBaseContext(),
					toast, Toast.LENGTH_LONG);
			toastSuccess.show();
		}
		else
		{

			ContactInfo info = (ContactInfo) view.getTag();
			
			// Entries equal to the tapped one in phone and name, ignoring case, are removed before
			// the add, so re-selecting moves the contact to the end instead of listing it twice.
			for (int i = 0; i < activity.selectedContacts.size(); ++i)
			{
				if (((ContactInfo) activity.selectedContacts.get(i)).getPhone()
						.equalsIgnoreCase(info.getPhone())
						&& ((ContactInfo) activity.selectedContacts.get(i)).getName()
								.equalsIgnoreCase(info.getName()))
				{
					activity.selectedContacts.remove(i);
				}
			}
			activity.selectedContacts.add(info);

			activity.searchListLayout.setVisibility(View.GONE);
			
			// Existing child views are cleared before showSelectedContacts so the whole list is
			// drawn afresh rather than appended.
			if(activity.selectedLayout != null && activity.selectedLayout.getChildCount() > 0)
			{
				activity.selectedLayout.removeAllViews();
			}

			activity.showSelectedContacts(activity.selectedContacts);

		}
	}
};
