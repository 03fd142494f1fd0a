/*
 * Builds a ChapterListRsp from MebParser.getChapterList on a background thread, expecting a
 * two-element Vector with a List of Chapter at index 0 and an Integer total at index 1.
 * Consecutive chapters that share a volumeId, compared without case, are grouped into one volume.
 * Each volume takes its name from the last chapter of its run. A LogTracker entry is written on
 * every run, and the result is stored on the loader and posted with arg1 6 as success or failure.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Message;

import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.ebook.model.Chapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;

import java.util.List;
import java.util.Vector;

/**
 * 从mEB中读取章节列表
 * 
 */
class MebReadThread extends Thread {
	final MebParser source;
	/**目录列表实时获取器*/
	final MebChapterListLoader loader;
	
	MebReadThread(MebChapterListLoader loader, MebParser source) {
		super();
		
		this.loader = loader;
		this.source = source;
	}

	@Override
	public void run() {
		Logger.debug("", "zxc read from meb start!");
		ChapterListRsp chapterList = null;
		try {
			Vector chapterInfos = source.getChapterList();
			// Any other shape leaves chapterList null, which leads to the failure message below.
			if (chapterInfos != null && chapterInfos.size() == 2) {
				int all = ((Integer) chapterInfos.elementAt(1)).intValue();

				chapterList = new ChapterListRsp();
				chapterList.setTotalRecordCount(all);
				List chapList = (List) chapterInfos.elementAt(0);
				int count = chapList.size();

				String currentVolumeName = null;
				ChapterListRsp_ChapterInfo info = null;
				ChapterListRsp_VolumnInfo vol = new ChapterListRsp_VolumnInfo();
				for (int i = 0; i < count; i++) {
					info = new ChapterListRsp_ChapterInfo();
					info.setChapterId(((Chapter) chapList.get(i)).id);
					info.setChapterName(((Chapter) chapList.get(i)).title);
					// Every chapter gets the fixed word count 100.
					info.setWordCount(100);
					if (currentVolumeName == null)
						currentVolumeName = ((Chapter) chapList.get(i)).volumeId;
					// Closes the current volume when the volumeId changes. Example: ids a, a, b;
					// at i = 2 the volume holding chapters 0 and 1 is named from chapter 1 and
					// added, and chapter 2 starts a new volume. A volumeId that reappears later
					// forms a separate volume.
					if (!((Chapter) chapList.get(i)).volumeId
							.equalsIgnoreCase(currentVolumeName)) {
						currentVolumeName = ((Chapter) chapList.get(i)).volumeId;
						vol.setVolumnName(((Chapter) chapList.get(i - 1)).volumeName);
						chapterList.addVolumnInfo(vol);
						vol = new ChapterListRsp_VolumnInfo();
					}
					vol.addChapterInfo(info);
				}
				// The last run is closed after the loop; an empty chapter list makes get(count -
				// 1) throw, and the catch turns that into a failure result.
				vol.setVolumnName(((Chapter) chapList.get(count - 1)).volumeName);
				chapterList.addVolumnInfo(vol);
			}
		} catch (Exception e) {
			// Casting errors from an unexpected Vector content also end up here and give a null
			// list.
			chapterList = null;
			e.printStackTrace();
            LogTracker.getInstance().logDebug(this.loader.context,
                            new ErrorInfo("Service",
                                    ErrorCodes.code8
                                    + (ErrorCodes.codeBase10 + 10),
                                    null),
                            null,
                            "ChapterListViewBook entered: e.printStackTrace() "
                            + e.getMessage());
        } finally {
            LogTracker.getInstance()
                    .logDebug(
                            this.loader.context,
                            new ErrorInfo("Service",
                                    ErrorCodes.code8
                                    + (ErrorCodes.codeBase10 + 2),
                                    null),
                            null,
                            "ChapterListViewBook"
                            + " entered: getChapterList start is "
                            + 0 + " number is " + "all");
        }

		loader.chapterList = chapterList;
		if (loader.chapterList != null) {
			Logger.debug("", "zxc read from meb success!");
			loader.loaded = true;
			loader.requesting = false;
			// totalCount is set to the counted chapters, not to the total read from index 1 and
			// stored in the list.
			loader.loadedCount = loader.countChapters(loader.chapterList);
			loader.totalCount = loader.loadedCount;
			
			Message mainMsg = new Message();
			mainMsg.what = 1;
			mainMsg.obj = loader.chapterList;
			mainMsg.arg1 = 6;
			loader.mainHandler.sendMessage(mainMsg);
		} else {
			Message mainMsg = new Message();
			mainMsg.what = 2;
			mainMsg.arg1 = 6;
			loader.mainHandler.sendMessage(mainMsg);
		}
	}
}
