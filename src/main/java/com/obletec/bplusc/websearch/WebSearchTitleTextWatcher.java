/*
 * Keeps the search title in step with the search box after each edit. An empty box shows the voice
 * button, hides the cancel button and clears the current keyword. Any text swaps the two buttons
 * and shows the suggestions layout.
 */
package com.obletec.bplusc.websearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.bplusc.util.StringUtils;

/**
 * Title的TextWatcher<br>
 * 
 * */
class WebSearchTitleTextWatcher implements TextWatcher
{
    private final WebSearchResultTitle title;

    WebSearchTitleTextWatcher(WebSearchResultTitle title)
    {
        this.title = title;
    }
    public void onTextChanged(CharSequence s, int start, int before,
            int count)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {
    }

    public void afterTextChanged(Editable s)
    {
        // Reads the edit field directly rather than the Editable argument.
        if (StringUtils.isEmpty(title.searchEdit.getText().toString()))
        {
            title.voiceButton.setVisibility(View.VISIBLE);
            title.cancelButton.setVisibility(View.GONE);
            title.currentKeyword = "";
        }
        else
        {
            title.voiceButton.setVisibility(View.GONE);
            title.cancelButton.setVisibility(View.VISIBLE);
            // This watcher only shows the suggestions layout; emptying the box does not hide it.
            title.smartTipsLayout.setVisibility(View.VISIBLE);
        }

        // Suggestions are requested after every change, including one that empties the box.
        title.requestSuggestions();
    }
}
