/*
 * On confirm, unbinds the phone, marks the screen as unbound, restores the bind title and closes
 * the dialog. It then stores the unbound flag and a true have-bind-state flag in PreferenceStore.
 * commit comes last, so both flags are saved by one call.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

class UnbindPhoneClickListener implements android.view.View.OnClickListener {
    
    final UserInfoManagement management;
    final ConfirmDialog dialog;
    
    UnbindPhoneClickListener(UserInfoManagement management, ConfirmDialog dialog) {
        this.management = management;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        management.unbindPhone();
        management.phoneBound = false;
        management.bindPhoneTitle.setText(R.string.bind_phone_title);
        dialog.dismiss();
        PreferenceStore.setBindNumber(management.phoneBound);
        PreferenceStore.setHaveBindState(true);
        PreferenceStore.commit();
    }
}
