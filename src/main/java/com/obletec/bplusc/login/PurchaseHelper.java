package com.obletec.bplusc.login;

import android.content.Context;

/**
 * Purchases need a logged-in user: the agent runs only after login.
 */
public class PurchaseHelper
{
    public static void purchaseBook(Context context, AfterLoginCallback agent)
    {
        LoginManager.login(context, agent);
    }
}
