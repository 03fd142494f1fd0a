/*
 * Keeps the SMS body within 40 non-whitespace characters and shows the running count. On each
 * change it counts contentEdit's text with whitespace removed. Past 40 it shows a toast, replaces
 * the field with the first 40 of those characters and puts the cursor at the end. It then writes
 * the count into numberText.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.Toast;

import com.zensario.client.R;

class SmsContentWatcher implements TextWatcher
{
	final ShareSMSActivity activity;

	SmsContentWatcher(ShareSMSActivity act)
	{
		activity = act;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// 判断短信内容长度
		if (activity.contentEdit != null && activity.contentEdit.getText() != null)
		{
			String str = activity.contentEdit.getText().toString()
					.replaceAll("\\s*", "");

			activity.contentLength = str.length();

			if (activity.contentLength > 40)
			{
				Toast.makeText(
						activity.getBaseContext(),
						activity.getResources().getString(
								R.string.share_content_limited),
						Toast.LENGTH_LONG).show();

				// The stripped string is what gets written back, so spaces and line breaks vanish
				// whenever the limit is hit; setText triggers this watcher again, which then sees
				// 40 and leaves the text alone.
				str = str.substring(0, 40);
				activity.contentEdit.setText(str);
				activity.contentEdit.setSelection(str.length());
				activity.contentLength = str.length();
			}
		}

		// When contentEdit or its text is null, contentLength keeps its previous value, so the
		// label shows that older count.
		String displayStr = activity.contentLength
				+ "<font color='#000000'>"
				+ activity.getResources().getString(
						R.string.share_sms_total_text_size)
				+ "</font>";

		activity.numberText.setText(Html.fromHtml(displayStr));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before,
			int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

};
