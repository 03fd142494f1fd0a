/*
 * Routes chapter parse results to the reader: status 0 renders content, -1 is logged, and other
 * codes are ignored; menus are dismissed on every result.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

import com.obletec.bplusc.ebook.model.Chapter;
import com.obletec.bplusc.util.Logger;

/**
 * MnPaperReader 里面使用ParsingStatusObserver 用来观察解析Chapter相关内容的反馈,
 * 包括正常状态和异常状态，分别对应 onParsed()这个方法里参数statusCode 对应的不同情况
 */
class ParsingStatusObserver implements PaperCallback {

	final MnPaperReader reader;

	ParsingStatusObserver(final MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public void onParsed(final Chapter chapter, final String url, int statusCode) {

		reader.dismissMenus();

		switch (statusCode) {
		case 0:

			// While busy, chapters are collected and the whole batch is rendered once the last
			// expected item arrives; for example, with itemCount 3 it is the chapter whose id
			// matches paperItems[2] that triggers rendering.
			if (reader.busy) {
				reader.cachedItems.add(chapter);
				if (((Chapter) reader.paperItems.get(reader.itemCount - 1)).id
						.equals(chapter.id))
					reader.renderMediaList((ArrayList<Chapter>) reader.cachedItems, "file:///android_asset/");
				return;
			}
			reader.renderPaperHtml(chapter, url, "file:///android_asset/");
			break;
		case -1:

			Logger.error("MnPaperReader", "MnpaperReader.ParsingStatusObserver(), ReadPannel layout content error!!");

			break;
		default :
			break;
		}
	}
}
