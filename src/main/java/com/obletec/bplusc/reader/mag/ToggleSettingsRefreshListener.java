/*
 * Settings-dialog click that stores the inverse of the check box as the show-hint-window flag on
 * the reader and in preferences. It then refreshes the layout and reapplies settings instead of
 * resetting the reader.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.prefs.PreferenceStore;

class ToggleSettingsRefreshListener implements View.OnClickListener {

    final MagazineReader reader;
    final CheckBox checkBox;

    @Override
    public void onClick(View view)
    {
        // A checked box means hide, so checked stores false and unchecked stores true, and the
        // flag is saved before the layout refresh.
        if (checkBox.isChecked())
        {
            reader.showHintWindow = false;
            PreferenceStore.setShowHintWindow(false);
            PreferenceStore.commit();
        } else
        {
            reader.showHintWindow = true;
            PreferenceStore.setShowHintWindow(true);
            PreferenceStore.commit();
        }
        // refreshLayout runs before applySettings, and both run before the dialog closes.
        reader.refreshLayout();
        reader.applySettings();
        reader.settingsDialog.dismiss();
    }

    ToggleSettingsRefreshListener(MagazineReader magazinereader, CheckBox checkbox)
    {
        reader = magazinereader;
        checkBox = checkbox;
    }
}
