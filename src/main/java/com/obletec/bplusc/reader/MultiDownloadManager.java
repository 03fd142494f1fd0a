/*
 * Keeps a Vector of ChapterBean download models keyed by downloadId. addDownloadModel skips any
 * model whose downloadId is already held, removeDownloadModel drops the first match by downloadId,
 * and getModels hands out the Vector itself.
 */
package com.obletec.bplusc.reader;

import java.util.Vector;

import com.obletec.bplusc.util.Logger;

/**
 *
 * 多文件下载对象管理
 * 
 *
 */
public class MultiDownloadManager {
	
	
	private Vector<ChapterBean> models =new Vector<ChapterBean>();
	public MultiDownloadManager() {
	}
	/**增加下载对象**/
	public void addDownloadModel(ChapterBean model){
		boolean exist = false;

		if(models.size() == 0){
			models.add(model);
		}else{
			for(int i=0;i<models.size();i++){
				// The comparison calls equals on the incoming model's downloadId, so that field
				// must be non-null.
				if(model.downloadId.equals((models.get(i)).downloadId)){
					exist = true;
					Logger.info("zc", "multiDownModel...23..=beans.add(model);");
					break;
				}
			}
			
			if(!exist){
				models.add(model);
			}
		}
	}
	
	/**删除下载对象**/
	public void removeDownloadModel(ChapterBean model){
		
		
		int size = models.size();
		for(int i=0;i<size;i++){
			
			if(model.downloadId.equals((models.get(i)).downloadId)){
				Logger.info("zc", "multiDownModel...49..=beans.remove(model);");
				
				// The loop breaks right after the removal, so only the first model with that
				// downloadId goes.
				models.remove(models.get(i));
				
				size = models.size();
				break;
			}
		}
		
	}
	/**清空下载对象列表**/
	public void clearModels() {
		models.clear();
	}
	public Vector<ChapterBean> getModels() {
		return models;
	}

}
