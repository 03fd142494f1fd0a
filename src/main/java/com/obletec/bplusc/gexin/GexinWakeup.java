/*
 * Trampoline activity started by the push dispatch code: it finds which boolean extra is set,
 * builds the intent for the matching page, starts it, and finishes at once. When LocalMainActivity
 * already has an instance, the page starts directly; otherwise LocalMainActivity is started with
 * the page intent in its SMS_wakeupintent extra.
 */
package com.obletec.bplusc.gexin;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.SimpleWebPage;

public class GexinWakeup extends CMActivity {
	private final String logTag = "GexinWakeup";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		
	    Logger.info("GexinSdkMsgReceiver", "GexinWakeup onCreate");
	    Logger.debug(logTag, "onCreate");
	    
	    Intent intent = getIntent();
	    dispatchIntent(intent);
	    
	    // Finishes in onCreate whether or not a page was found, so it stays only long enough to
	    // dispatch.
	    finish();
	}

	private void dispatchIntent(Intent intent) {
	    Intent targetIntent = buildTargetIntent(intent);
	    if (null != targetIntent) {
	    	// A non-null instance is taken to mean the main bookshelf activity already exists.
	    	if (LocalMainActivity.getInstance() != null) {
	    		Logger.info("GexinSdkMsgReceiver", "LocalMainActivity.Instance() != null");
	    		startActivity(targetIntent);
	    	} else {
	    		Logger.info("GexinSdkMsgReceiver", "LocalMainActivity.Instance() == null");
	    		launchLocalMain(targetIntent);
	    	}
	    }
	}    
    
    /**
     * 启动 LocalMain，再由其通过 SMS_wakeupintent 唤起相应的page
     * 
     * @param targetIntent
     */
    private void launchLocalMain(Intent targetIntent){
    	Intent intent = new Intent(this, LocalMainActivity.class);
    	// REORDER_TO_FRONT brings an existing LocalMainActivity forward instead of stacking a new
    	// one.
    	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	intent.putExtra("SMS", true);
    	intent.putExtra("SMS_wakeupintent", targetIntent);
    	startActivity(intent);        
    }

    /**
     * Checks jump_information, then jump_push_inf, then JUMP_MUL_NEWSPAPER, and the first true one
     * wins; if none is set, it returns null and nothing is started.
     */
    private Intent buildTargetIntent(Intent intent) {
    	Intent targetIntent = null;
    	boolean isJump = intent.getBooleanExtra("jump_information", false);
    	if (isJump) {
    		targetIntent = new Intent(this, SimpleWebPage.class);
    		targetIntent.putExtra("URL", intent.getStringExtra("URL"));
    		targetIntent.putExtra("SIMPLE_PAGE_CLOSE_TAG", "true");    		
    	} else if( intent.getBooleanExtra("jump_push_inf", false)){
			targetIntent = new Intent(this, CommonWebPage.class);
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			targetIntent.putExtra("isFromNotice", true);
			targetIntent.putExtra("isPushInf", true);
            // The item and URL are copied across because the target is a fresh intent.
            targetIntent.putExtra("GexinItemData", intent.getSerializableExtra("GexinItemData"));
            targetIntent.putExtra("URL", intent.getStringExtra("URL"));
            targetIntent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        } else if (intent.getBooleanExtra("JUMP_MUL_NEWSPAPER", false)) {
            targetIntent = new Intent(this, GexinMulNewsPaperActivity.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            targetIntent.putExtra("GexinItemData", intent.getSerializableExtra("GexinItemData"));
		}
    	
    	return targetIntent;
    }
    
	
	
}
