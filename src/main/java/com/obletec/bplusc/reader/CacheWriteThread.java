/*
 * Runs ChapterCache.writeChapterFile on its own thread for one downloaded chapter, keyed by the
 * task's content and chapter ids; data must be a byte array or run throws ClassCastException.
 */
package com.obletec.bplusc.reader;

class CacheWriteThread extends Thread{
	final ChapterDownloadTask task;
	final Object data;
	
	CacheWriteThread(ChapterDownloadTask task,Object data){
		super();
		this.task=task;
		this.data=data;
	}
	
	@Override
	public void run() {
		ChapterCache.writeChapterFile(task.contentId, task.chapterId, (byte[]) data);
	}
}
