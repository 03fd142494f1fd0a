/*
 * Callback run after login that opens a fixed web page in CommonWebPage from the owning
 * DiscoveryView's context.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Intent;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.web.CommonWebPage;

class OpenMySpaceTask extends AfterLoginCallback
{
	final DiscoveryView owner;
	
	OpenMySpaceTask(DiscoveryView owner)
	{
		this.owner = owner;
	}
	
	@Override
    public void execute()
    {
		// Depends on the owner's context field being set when the callback runs.
		Intent intent = new Intent( owner.context, CommonWebPage.class );
		intent.putExtra( "URL", "http://wap.books.example/hbc/p/myspace.jsp?vt=3&ftl_src=1" );
		owner.context.startActivity( intent );
    }
}
