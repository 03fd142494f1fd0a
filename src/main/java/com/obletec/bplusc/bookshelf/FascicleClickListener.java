package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * A volume's download button: ordering it needs a login first.
 */
class FascicleClickListener implements View.OnClickListener
{
    final FascicleListBlock block;

    FascicleClickListener(FascicleListBlock block)
    {
        this.block = block;
    }

    public void onClick(View view)
    {
        // This always goes through login first, and the block's callback is handed on to carry on.
        LoginManager.login(block.context, block.loginCallback);
    }
}
