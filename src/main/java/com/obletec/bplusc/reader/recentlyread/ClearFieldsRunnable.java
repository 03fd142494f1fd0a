/*
 * Empties the old, new and repeated password inputs of WlanModifyPassword; PasswordResultHandler
 * posts it to the activity's handler after a failed change.
 */
package com.obletec.bplusc.reader.recentlyread;

class ClearFieldsRunnable
    implements Runnable
{
    final PasswordResultHandler owner;

    ClearFieldsRunnable(PasswordResultHandler handler)
    {
        owner = handler;
    }

    @Override
    public void run()
    {
        WlanModifyPassword owner = this.owner.owner;
        owner.oldPasswordInput.setText("");
        owner.againPasswordInput.setText("");
        owner.newPasswordInput.setText("");
    }
}
