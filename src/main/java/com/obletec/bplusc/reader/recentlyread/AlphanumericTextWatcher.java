/*
 * Keeps an EditText to ASCII letters and digits: onTextChanged rescans the whole text after each
 * change and, if anything was removed, writes the filtered text back and moves the cursor.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 过滤用户输入中字母和数字以外的字符
 *
 */
class AlphanumericTextWatcher implements TextWatcher {
	private EditText editText;

	public AlphanumericTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		int len = text.length();
		if (len > 0){
			boolean hasDeleted = false;
			int pos = 0;
			for (int i = 0; i < text.length(); ){
				char ch = text.charAt(i);
				// 'a' ~ 'z', 'A' ~ 'Z', '0' ~ '9' 是允许的, 过滤掉其他字符
				if (!((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'))){
					hasDeleted = true;
					pos = i;
					// 删除后不前移, 重新检查同一位置的字符
					if (i == 0) {
						text = text.substring(pos + 1);
					} else {
						text = text.substring(0, pos) + text.substring(pos + 1);
					}
				} else {
					i ++;
				}
			}

			if (hasDeleted){
				editText.setText(text);
				// pos is the index of the last removed character, which is never past the end of
				// the filtered text; for "a-b" the text becomes "ab" with the cursor at 1. setText
				// fires onTextChanged again, but that pass finds nothing to remove and stops.
				editText.setSelection(pos);
			}
		}
	}
}
