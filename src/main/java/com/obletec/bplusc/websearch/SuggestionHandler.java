/*
 * Receives the suggestion HTTP reply for a WebSearchResultTitle and fills that title's suggestion
 * list, count and tips view from it.
 */
package com.obletec.bplusc.websearch;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zensario.client.R;

class SuggestionHandler extends Handler {

final WebSearchResultTitle owner;
 

    SuggestionHandler(WebSearchResultTitle title){
    	this.owner = title;
    }
    
    @Override
    public void handleMessage(Message msg) {
      // Messages are dropped once the owner's suggestionHandler field is null, and any exception
      // while handling is only printed.
      if (owner.suggestionHandler != null)
      {
        try
        {
          handleSuggestions(msg);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    
    private void handleSuggestions(Message msg)
     {
       int what = msg.what;
       // Only request id 203 is handled, the id that requestSuggestions uses; arg1 of 0 takes the
       // parsing branch, and any other value shows the no_tips toast.
       if (what == 203) {
           if (msg.arg1 == 0){
        	  // msg.obj must be a byte array; it is decoded with the platform default charset.
        	  String json = String.copyValueOf(new String((byte[])msg.obj).toCharArray());
              owner.suggestions = owner.parseSuggestions(json);    
              owner.suggestionCount = owner.suggestions.size();
              owner.suggestionAdapter.notifyDataSetChanged();
              owner.tipsListView.setAdapter(owner.suggestionAdapter);
              // An empty result hides the tips layout; a non-empty one leaves its visibility
              // unchanged.
              if (owner.suggestionCount == 0) {
                  owner.smartTipsLayout.setVisibility(View.GONE);
            }
           }else Toast.makeText(owner.context, R.string.no_tips, Toast.LENGTH_SHORT).show();
     }
      }
    }
