/*
 * Reacts to each edit of the search box. It first cancels any running search, then either shows
 * the full contacts list or starts a SearchTask on a new thread. The searching flag and the
 * searchThread field it sets are what SearchTask and SearchResultHandler check to drop stale
 * results.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.regex.Pattern;

/**
 * 搜索联系人的TextWatcher类。搜索输入框为空时显示全部联系 人列表；搜索输入框为数字并且位数小于3位时，显示全部联系人列表；
 * 其他时候显示搜索的结果列表。
 * 
 */
class SearchTextWatcher implements TextWatcher {

    final ContactsActivity activity;
    
    SearchTextWatcher(ContactsActivity bound) {
        super();
        this.activity = bound;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //如果搜索线程正在执行，取消搜索线程
        if (activity.searchThread != null) {
            activity.searching = false;
            activity.searchThread.interrupt();
            synchronized (this) {
                activity.searchThread = null;
            }
            if (activity.searchHandler != null) {
                activity.searchHandler.sendEmptyMessage(-1);
            }
        }
        if (s.length() != 0) {
            // Whitespace is removed before the check, so "1 2" counts as "12".
            CharSequence subStr = s.toString().replaceAll("\\s*", "");
            Pattern pattern = Pattern.compile("[0-9]*");
            // Short digit-only input keeps the full list: "13" shows all contacts, while "138" or
            // "ab" starts a search. Whitespace-only input strips to "" and also lands here.
            if (subStr.length() < 3 && pattern.matcher(subStr).matches()) {
                activity.searchResultLayout.setVisibility(View.GONE);
                if (activity.contacts != null && activity.contacts.size() > 0) {
                    activity.contactsLayout.setVisibility(View.VISIBLE);
                    activity.emptyView.setVisibility(View.GONE);
                } else {
                    activity.contactsLayout.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                activity.searchKeyword = subStr.toString();
                activity.searchThread = new Thread(new SearchTask(this));
                activity.searchThread.start();
                // The flag is set after start; the result's message is handled on this (the main)
                // thread only after this method returns, so it finds the flag set.
                activity.searching = true;
            }
            // Shown for any non-empty text, including whitespace only.
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            // 输入框中没有字符，显示联系人列表
            activity.clearButton.setVisibility(View.GONE);
            activity.searchResultLayout.setVisibility(View.GONE);
            if (activity.contacts != null && activity.contacts.size() > 0) {
                activity.contactsLayout.setVisibility(View.VISIBLE);
                activity.emptyView.setVisibility(View.GONE);
            } else {
                activity.contactsLayout.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
