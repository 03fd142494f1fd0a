package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Asks for the plugin list again once the login retry succeeded.
 */
class PluginListResendCallback implements LoginCallback
{
    final PluginManagementHandler handler;

    PluginListResendCallback(PluginManagementHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void resendRequest(boolean isSuc)
    {
        // After a failed login the list is not asked for again.
        if (isSuc)
        {
            handler.management.requestPluginList();
        }
    }
}
