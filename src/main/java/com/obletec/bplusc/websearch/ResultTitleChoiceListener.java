/*
 * Applies a choice to the result title: it closes any open suggestion popup, then sets the choice
 * label and the choice type code.
 */
package com.obletec.bplusc.websearch;

import com.obletec.bplusc.reader.ReaderButton;
import com.zensario.client.R;

class ResultTitleChoiceListener implements ChoiceListener {

	final WebSearchResultTitle resultTitle;
	
	ResultTitleChoiceListener( WebSearchResultTitle resultTitle ) {

		this.resultTitle = resultTitle;
		
	}
	
	public void onChoiceChanged(ReaderButton choice) {
		
		// The popup is dismissed before the switch, so it closes even for a ReaderButton value the
		// switch does not handle.
		if (null != resultTitle.suggestionPopup)
		{
			resultTitle.suggestionPopup.dismiss();
			resultTitle.suggestionPopup = null;
		}

		switch (choice) 
		{
			case ALLCHOICEBUTTON:
				resultTitle.allChoiceText.setText(resultTitle.getResources().getString(R.string.all_choice_text));
				// These codes match SearchChoiceView: all is "6", book "1" and author "2".
				resultTitle.choiceType = "6";
				break;
			case BOOKBUTTON:
				resultTitle.allChoiceText.setText(resultTitle.getResources().getString(R.string.book_choice_text));
				resultTitle.choiceType = "1";
				break;
			case AUTHORBUTTON:
				resultTitle.allChoiceText.setText(resultTitle.getResources().getString(R.string.author_choice_text));
				resultTitle.choiceType = "2";
				break;
		}
	}
}
