/*
 * Runs after a successful login to open the book list. It starts CommonWebPage from the owner's
 * context with a fixed page address in the "URL" extra.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Intent;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.web.CommonWebPage;

/**
 * 登录后打开书单页面
 */
class BookListLoginTask extends AfterLoginCallback {
	final DiscoveryView owner;

	BookListLoginTask(DiscoveryView contentView) {
		this.owner = contentView;
	}

	@Override
	public void execute() {
		Intent bookListIntent = new Intent(this.owner.context, CommonWebPage.class);
		bookListIntent.putExtra("URL", "http://wap.bookportal.example/hbc/p/bookList_gc.jsp?vt=3&ftl_src=1");
		this.owner.context.startActivity(bookListIntent);
	}
}
