/*
 * Click handler on the system setting page that opens the eye-protection setting screen, using the
 * page itself as the Context for the explicit Intent.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

class EyeProtectionOpenListener implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(page, EyeProtectionSettingPage.class);
        page.startActivity(intent);
    }

    final SystemSettingPage page;

    EyeProtectionOpenListener(SystemSettingPage systemsettingpage)
    {
        super();
        page = systemsettingpage;
    }
}
