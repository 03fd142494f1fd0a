/*
 * Receiver for messages posted by ContactSearchTask and ContactSearchWatcher. A message with what
 * 0 carries a "result" list in its data. While isSelectorShown is set, that list and the current
 * contactPhone go into contactAdapter and the search list is refreshed. Other codes, such as the
 * -1 sent on interrupt or task failure, change nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

class ContactSearchHandler extends Handler {
	final ShareSMSActivity activity ;
	ContactSearchHandler(ShareSMSActivity act){
		activity = act ;
	}
	
	@Override
    public void handleMessage(Message msg)
	{
        super.handleMessage(msg);
        
        // The watcher clears isSelectorShown when it interrupts a running search, so results
        // arriving before a new search sets it again are dropped.
        if(activity.isSelectorShown)
        {
            int code = msg.what;
            ArrayList<ContactInfo> result = msg.getData().getParcelableArrayList("result");
            switch (code)
            {
            case 0:
                try{
                    
                	// The list is made visible only for a non-empty result; a null or empty result
                	// still replaces the adapter contents but leaves visibility as it was.
                	if(result != null && result.size() > 0)
                	{
                		activity.searchListLayout.setVisibility(View.VISIBLE);
                	}
                	
                    activity.contactAdapter.contacts = result;
                    activity.contactAdapter.keyword = activity.contactPhone;
                    
                    activity.contactAdapter.notifyDataSetChanged();
                    
                    activity.searchList.invalidate();
                    
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                
                break;
            }
        }
        
    }	
}
