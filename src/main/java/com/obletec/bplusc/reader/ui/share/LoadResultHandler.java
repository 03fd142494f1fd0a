/*
 * Receives the outcome of contact loading and permission probing, then updates the activity. Code
 * 0 loads recents (except in mode 2), re-marks previously selected contacts as checked, refreshes
 * the lists and hides loading. Code -1 only hides loading, and -2 shows a permission message and
 * closes the activity.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginModel;
import com.zensario.client.R;

class LoadResultHandler extends Handler {

    final ContactsActivity activity;

    LoadResultHandler(ContactsActivity bound) {
        super();
        this.activity = bound;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes 0 and -1 come from LoadContactsTask, and -2 comes from QueryPermissionTask.
        switch (msg.what) {
        case 0: {
            try {
                // Mode 2 skips recent contacts and the login-state refresh below; it only redraws
                // the full list.
                if (activity.mode != 2) {
                    if (activity.contacts != null) {
                        // Recents are picked from the full list, so it must be loaded first. The
                        // result is null when no recents are stored, hence the null check below.
                        activity.recentContacts = ContactHelper.loadRecentContacts(activity.getBaseContext(), activity.contacts);
                        // 刷新已选择的列表和最近联系人的选择
                        if (activity.selectedContacts != null) {
                            if (activity.contacts != null && activity.contacts.size() > 0) {
                                // Restores checks for contacts selected before this load. Every
                                // contact matching a selected name and phone is checked, not just
                                // the first: if "Ann"/"1380000" is selected and appears twice in
                                // contacts, both get checked.
                                for (int i = 0; i < activity.selectedContacts.size(); i++) {
                                    String name = ((ContactInfo)activity.selectedContacts.get(i)).getName();
                                    String phone = ((ContactInfo)activity.selectedContacts.get(i)).getPhone();
                                    for (int j = 0; j < activity.contacts.size(); j++) {
                                        if (((ContactInfo)activity.contacts.get(j)).getName().equalsIgnoreCase(name)
                                                && ((ContactInfo)activity.contacts.get(j)).getPhone().equalsIgnoreCase(phone))
                                        {
                                            ((ContactInfo)activity.contacts.get(j)).setChecked(true);
                                        }
                                    }
                                }
                            }
                            if (activity.recentContacts != null && activity.recentContacts.size() > 0) {
                                for (int i = 0; i < activity.selectedContacts.size(); i++) {
                                    String name = ((ContactInfo)activity.selectedContacts.get(i)).getName();
                                    String phone = ((ContactInfo)activity.selectedContacts.get(i)).getPhone();
                                    for (int j = 0; j < activity.recentContacts.size(); j++) {
                                        if (((ContactInfo)activity.recentContacts.get(j)).getName().equalsIgnoreCase(name)
                                                && ((ContactInfo)activity.recentContacts.get(j)).getPhone().equalsIgnoreCase(phone))
                                        {
                                            ((ContactInfo)activity.recentContacts.get(j)).setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                        activity.refreshContacts();
                    }
                } else {
                    if (activity.contacts != null) {
                        activity.refreshContacts();
                    }
                }
                activity.hideLoading();
                if (LoginModel.isLoggedIn()) {
                    if (activity.mode != 2) {
                        activity.refreshLoginState();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.hideLoading();
            }
        }
            break;
        case -1: {
            activity.hideLoading();
        }
            break;
        case -2: {
        	Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.contact_insufficient_permissions), Toast.LENGTH_LONG).show();
        	// The activity closes because contacts cannot be read.
        	activity.finish();
        }
        default:
            break;
        }
    }

}
