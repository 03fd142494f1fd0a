/*
 * Handles taps in the recent-contacts list by toggling the tapped entry. It keeps
 * activity.selectedContacts in step, allowing at most 50 entries, then copies the new state onto
 * every matching entry of the full contacts list and calls updateSelection. Entries are matched by
 * name and phone, ignoring case, using the text shown in the row's ContactViewHolder.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zensario.client.R;

/**
 * 联系人的选择响应
 *
 */
class ContactSelectListener implements AdapterView.OnItemClickListener {

    final ContactsActivity activity;

    ContactSelectListener(ContactsActivity bound) {
        super();
        this.activity = bound;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row carries its index into recentContacts under tag_first and its holder under
        // tag_second. Both are cast without a null check, so both tags must be present.
        int location = (Integer)view.getTag(R.id.tag_first);
        ContactViewHolder viewHolder = (ContactViewHolder)view.getTag(R.id.tag_second);
        boolean selected = !((ContactInfo)activity.recentContacts.get(location)).isChecked();
        viewHolder.checkBox.setChecked(selected);
        // 管理已经选择的联系人信息
        if (selected) {
            // 之前未选
            boolean hasAdded = false;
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
                // With 50 already selected, a 51st is refused. The checkbox is reset and the
                // method returns before the model flag or the full list changes.
                if (activity.selectedContacts.size() >= 50) {
                    viewHolder.checkBox.setChecked(false);
                    String message = String.format(activity.getResources().getString(R.string.share_number_reach_max),
                            50);
                    Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
                    return;
                }
                // The recent entry object itself is stored, so later flag changes on it show in
                // the selection.
                activity.selectedContacts.add(activity.recentContacts.get(location));
            }
        } else {
            // 为已选，设置为未选
            for (int i = 0; i < activity.selectedContacts.size(); i++) {
                if (((ContactInfo)activity.selectedContacts.get(i)).getName().equalsIgnoreCase(
                            viewHolder.nameView.getText().toString())
                        && ((ContactInfo)activity.selectedContacts.get(i)).getPhone().equalsIgnoreCase(
                                viewHolder.phoneView.getText().toString()))
                {
                    // Only the first match is removed, and the break also avoids shifting indices
                    // in the middle of the loop.
                    activity.selectedContacts.remove(i);
                    break;
                }
            }
        }
        ((ContactInfo)activity.recentContacts.get(location)).setChecked(selected);

        // 设置全部联系人列表中选择联系人的选择状态
        for (int i = 0; i < activity.contacts.size(); i++) {
            if (((ContactInfo)activity.contacts.get(i)).getName().equalsIgnoreCase(viewHolder.nameView.getText().toString())
                    && ((ContactInfo)activity.contacts.get(i)).getPhone().equalsIgnoreCase(viewHolder.phoneView.getText().toString()))
            {
                ((ContactInfo)activity.contacts.get(i)).setChecked(selected);
                // Called for each match so the full list redraws.
                activity.contactAdapter.notifyDataSetChanged();
            }
        }
        // 刷新已选择的联系人显示
        activity.updateSelection();
    }

}
