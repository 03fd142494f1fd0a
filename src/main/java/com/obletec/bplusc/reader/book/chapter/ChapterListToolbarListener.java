/*
 * Dispatches toolbar clicks by the view tag parsed as an integer. Tag 0 closes the menu, resets
 * the view and finishes loading. Tag 46 closes the menu, toggles the night theme, and then
 * refreshes the toolbar's night menu item. Other numbers are ignored, and a tag that does not
 * parse throws NumberFormatException.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;

class ChapterListToolbarListener implements View.OnClickListener {

    ChapterListToolbarListener(ChapterListActivity owner) {
        this.owner = owner;
    }

    final ChapterListActivity owner;

    @Override
    public void onClick(View v) {
        switch (Integer.parseInt(v.getTag().toString())) {
        case 0:
            // 返回
            owner.toolbarMenu.close();
            owner.resetView();
            owner.finishLoad();
            break;
        case 46:
            // 夜间模式
            owner.toolbarMenu.close();
            // Eye protection and the stored night-theme preference are switched together, so they
            // always agree after a toggle.
            if (!PreferenceStore.isNightTheme()) {
                EyeProtectionManager.getInstance().enable();
                PreferenceStore.setNightTheme(true);
            } else {
                EyeProtectionManager.getInstance().disable();
                PreferenceStore.setNightTheme(false);
            }
            if (owner.toolbar != null) {
                owner.toolbar.updateNightMenu();
            }
            break;
        default:
            break;
        }
    }
}
