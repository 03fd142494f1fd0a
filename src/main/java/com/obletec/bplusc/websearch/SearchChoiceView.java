/*
 * Inflates a three-button panel for choosing the search scope: all, books or authors. Each button
 * carries a ReaderButton tag. A click records the button's label and, when the view was built with
 * a WebSearchActivity as its context, passes the label and a type code to the activity and closes
 * its popup. Any listener set through setChoiceListener is then told the tagged choice.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ReaderButton;
import com.zensario.client.R;

public class SearchChoiceView extends RelativeLayout implements View.OnClickListener {
	public Button allButton;
	public Button bookButton;
	public Button authorButton;

	private String selectedText;
	private ChoiceListener choiceListener;

	private final String allTypeCode = "6";
	private final String bookTypeCode = "1";
	private final String authorTypeCode = "2";
	/**
	 * This is set only in the constructor; it is true exactly when the context is a
	 * WebSearchActivity, and then activity is non-null.
	 */
	private Boolean attachedToActivity;
	private WebSearchActivity activity;

	public SearchChoiceView(Context context) {
		super(context);
		initViews(context);
		attachedToActivity = false;
		// The check comes after initViews, so the buttons exist even when the context is some
		// other Context.
		if (context instanceof WebSearchActivity) {
			activity = (WebSearchActivity) context;
			attachedToActivity = true;
		}
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.web_search_choice_item, this);
		allButton = (Button) this.findViewById(R.id.all_button);
		bookButton = (Button) this.findViewById(R.id.book_button);
		authorButton = (Button) this.findViewById(R.id.author_button);
		// The tags carry the ReaderButton value that onClick hands to the choice listener.
		allButton.setTag(ReaderButton.ALLCHOICEBUTTON);
		bookButton.setTag(ReaderButton.BOOKBUTTON);
		authorButton.setTag(ReaderButton.AUTHORBUTTON);
		allButton.setOnClickListener(this);
		bookButton.setOnClickListener(this);
		authorButton.setOnClickListener(this);
	}

	public void onClick(View v) 
	{
		switch (v.getId()) {

		case R.id.all_button:
			
			selectedText = allButton.getText().toString();
			
			if (attachedToActivity)
			{
				activity.setChoiceType(selectedText, allTypeCode);
				// Expects the activity's popupWindow to be set; it is dismissed and then cleared,
				// so the activity sees no open popup.
				activity.popupWindow.dismiss();
				activity.popupWindow = null;
			}
			
			if (choiceListener != null) 
			{
				choiceListener.onChoiceChanged((ReaderButton) v.getTag());
			}
			break;

		case R.id.book_button:
			
			selectedText = bookButton.getText().toString();
			
			if (attachedToActivity)
			{
				activity.setChoiceType(selectedText, bookTypeCode);
				activity.popupWindow.dismiss();
				activity.popupWindow = null;
			}
			
			if (choiceListener != null) 
			{
				choiceListener.onChoiceChanged((ReaderButton) v.getTag());
			}
			break;

		case R.id.author_button:
			
			selectedText = authorButton.getText().toString();
			
			if (attachedToActivity)
			{
				activity.setChoiceType(selectedText, authorTypeCode);
				activity.popupWindow.dismiss();
				activity.popupWindow = null;
			}
			
			if (choiceListener != null) 
			{
				choiceListener.onChoiceChanged((ReaderButton) v.getTag());
			}
			break;
		}
	}

	public void setChoiceListener(ChoiceListener choiceListener) {
		this.choiceListener = choiceListener;
	}

}
