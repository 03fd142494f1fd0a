/*
 * Flips the end-dialog check box on each click and saves the new checked state as the
 * show-hint-window preference.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.prefs.PreferenceStore;

/**
 * 监听勾选框的点击
 * 
 *
 */
class CheckBoxToggleListener implements View.OnClickListener {
    final MagazineReader reader;
    final CheckBox endCheckBox;

    @Override
    public void onClick(View view)
    {
        // The box is inverted by hand and the preference takes the new state, so checked becomes
        // unchecked and stores false, and the reverse; commit then persists either branch.
        if (endCheckBox.isChecked())
        {
            endCheckBox.setChecked(false);
            PreferenceStore.setShowHintWindow(false);
        }
        else
        {
            endCheckBox.setChecked(true);
            PreferenceStore.setShowHintWindow(true);
        }
        PreferenceStore.commit();
    }

    CheckBoxToggleListener(MagazineReader magazinereader, CheckBox checkbox)
    {
        reader = magazinereader;
        endCheckBox = checkbox;
    }
}
