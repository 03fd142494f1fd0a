/*
 * On an Enter key-down in the title's search box, stores the box text as the current keyword and
 * searches for it. If the text is empty, it shows a toast instead.
 */
package com.obletec.bplusc.websearch;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

/**
 * Title的KeyListener<br>
 * 
 * */
class WebSearchTitleKeyListener implements View.OnKeyListener
{
    private final WebSearchResultTitle title;
    
    WebSearchTitleKeyListener(WebSearchResultTitle title)
    {
        this.title = title;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            title.currentKeyword = title.searchEdit.getText().toString();
            if (!StringUtils.isEmpty(title.currentKeyword))
            {
                title.search(title.currentKeyword);
            }
            else
            {
                Toast.makeText(title.context, R.string.no_search_text, Toast.LENGTH_SHORT).show();
            }
        }
        // Returns false even after a search, so the event is never consumed and the key-up and
        // other listeners still see the key.
        return false;
    }
}
