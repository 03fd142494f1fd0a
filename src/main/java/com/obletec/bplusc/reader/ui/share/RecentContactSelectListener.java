/*
 * Handles taps in the full contacts list by toggling the tapped entry. It adds the entry to or
 * removes it from activity.selectedContacts under a cap chosen by activity.mode, copies the new
 * state to matching recent contacts, and calls updateSelection. Matching compares the row's
 * displayed name and phone against stored entries, ignoring case.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zensario.client.R;

class RecentContactSelectListener implements AdapterView.OnItemClickListener {

    final ContactsActivity activity;

    RecentContactSelectListener(ContactsActivity bound) {
        super();
        this.activity = bound;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows missing either tag are ignored. tag_first is the index into activity.contacts, and
        // tag_second is the row's holder.
        if (view.getTag(R.id.tag_first) == null || view.getTag(R.id.tag_second) == null) {
            return;
        }

        int location = (Integer)view.getTag(R.id.tag_first);
        ContactViewHolder viewHolder = (ContactViewHolder)view.getTag(R.id.tag_second);
        // The new state is the inverse of the model flag, not of the checkbox.
        boolean selected = !((ContactInfo)activity.contacts.get(location)).isChecked();
        viewHolder.checkBox.setChecked(selected);

        // 管理已经选择的联系人信息
        if (selected) {
            // 之前未选
            boolean hasAdded = false;
            // An entry already selected with the same name and phone is not added again.
            for (int i = 0; i < activity.selectedContacts.size(); i++) {
                if (((ContactInfo)activity.selectedContacts.get(i)).getName().equalsIgnoreCase(
                            viewHolder.nameView.getText().toString())
                        && ((ContactInfo)activity.selectedContacts.get(i)).getPhone().equalsIgnoreCase(
                                viewHolder.phoneView.getText().toString()))
                {
                    hasAdded = true;
                    break;
                }
            }
            if (!hasAdded) {
                // Mode 1 allows 50 selections and mode 2 only one; other modes have no cap. When a
                // selection is refused, the checkbox is reset and the method returns before the
                // model or the recent list changes. For example, in mode 2 with one contact
                // chosen, tapping a second shows bind_max_toast.
                switch (activity.mode) {
                case 1:
                    if (activity.selectedContacts.size() >= 50) {
                        viewHolder.checkBox.setChecked(false);
                        String message = String.format(activity.getResources().getString(R.string.share_number_reach_max),
                                50);
                        Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;
                case 2:
                    if (activity.selectedContacts.size() >= 1) {
                        viewHolder.checkBox.setChecked(false);
                        String message = activity.getResources().getString(R.string.bind_max_toast);
                        Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;
                default:
                    break;
                }
                activity.selectedContacts.add(activity.contacts.get(location));
            }
        } else {
            // 之前为选中状态，设置为未选
            for (int i = 0; i < activity.selectedContacts.size(); i++) {
                if (((ContactInfo)activity.selectedContacts.get(i)).getName().equalsIgnoreCase(
                            viewHolder.nameView.getText().toString())
                        && ((ContactInfo)activity.selectedContacts.get(i)).getPhone().equalsIgnoreCase(
                                viewHolder.phoneView.getText().toString()))
                {
                    // Only the first match is removed.
                    activity.selectedContacts.remove(i);
                    break;
                }
            }
        }
        ((ContactInfo)activity.contacts.get(location)).setChecked(selected);

        // 刷新最近联系人列表中选择联系人的选择状态
        if (activity.recentContacts != null && activity.recentContacts.size() > 0) {
            if (activity.recentAdapter != null) {
                for (int i = 0; i < activity.recentContacts.size(); i++) {
                    if (((ContactInfo)activity.recentContacts.get(i)).getName().equalsIgnoreCase(
                                viewHolder.nameView.getText().toString())
                            && ((ContactInfo)activity.recentContacts.get(i)).getPhone().equalsIgnoreCase(
                                    viewHolder.phoneView.getText().toString()))
                    {
                        ((ContactInfo)activity.recentContacts.get(i)).setChecked(selected);
                        activity.recentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        activity.updateSelection();
    }

}
