/*
 * Click handler that forwards any click on its view to the system page's handlePopupClick, passing
 * no view information.
 */
package com.obletec.bplusc.settings;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    PopupClickListener(SystemSettingPage systemsettingpage) {
        super();
        page = systemsettingpage;
    }

    @Override
    public void onClick(View view) {
        page.handlePopupClick();
    }
}
