/*
 * Reads the first Response.RecordRsp element into a String map of record fields, then asks
 * DownloadContentController to build a DownloadTask from it. The map uses the element names as
 * keys and also carries a fixed contentType of "1". The task mode chosen is 2 when fasciculeStatus
 * is "1" and 1 otherwise.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordInfoParser{

	/**
	 * Returns null for a null document. With no RecordRsp element it returns a freshly created
	 * DownloadTask; otherwise it returns whatever createDownloadTask gives.
	 */
	public DownloadTask parseRecord(ResponseData doc) {
		
		DownloadTask downloadTask = null;
		
		if(doc != null) {
			ArrayList<XmlElement> recordInfoList = doc.getElements("Response.RecordRsp");
			downloadTask = new DownloadTask();
			
			if (recordInfoList != null && recordInfoList.size() > 0) {	
				XmlElement recordInfoElement = recordInfoList.get(0);
				HashMap<String, Object> map = new HashMap<String, Object>();
				
				// 解析contentId
				ArrayList<XmlElement> contentIdList = recordInfoElement.getChildren("contentID");
				// Each field takes the first matching child's text. An absent child is still put
				// with a null value, so its key is always present in the map.
				String contentIdVal = null;
				if (contentIdList != null && contentIdList.size() > 0) {
					contentIdVal = contentIdList.get(0).getText();
				}
				map.put("contentID", contentIdVal);
				
				// 解析contentName
				ArrayList<XmlElement> contentNameList = recordInfoElement.getChildren("contentName");
				String contentNameVal = null;
				if (contentNameList != null && contentNameList.size() > 0) {
					contentNameVal = contentNameList.get(0).getText();
				}
				map.put("contentName", contentNameVal);
				
				// 解析authorName
				ArrayList<XmlElement> authorNameList = recordInfoElement.getChildren("authorName");
				String authorNameVal = null;
				if (authorNameList != null && authorNameList.size() > 0) {
					authorNameVal = authorNameList.get(0).getText();
				}
				map.put("authorName", authorNameVal);
				
				// 解析smallLogo
				ArrayList<XmlElement> smallLogoList = recordInfoElement.getChildren("smallLogo");
				String smallLogoVal = null;
				if (smallLogoList != null && smallLogoList.size() > 0) {
					smallLogoVal = smallLogoList.get(0).getText();
				}
				map.put("bigLogo", smallLogoVal);
				
				// 解析bigLogo
				ArrayList<XmlElement> bigLogoList = recordInfoElement.getChildren("bigLogo");
				String bigLogoVal = null;
				if (bigLogoList != null && bigLogoList.size() > 0) {
					bigLogoVal = bigLogoList.get(0).getText();
				}
				map.put("bigLogo", bigLogoVal);
				
				// 解析chargeMode
				ArrayList<XmlElement> chargeModeList = recordInfoElement.getChildren("chargeMode");
				String chargeModeVal = null;
				if (chargeModeList != null && chargeModeList.size() > 0) {
					chargeModeVal = chargeModeList.get(0).getText();
				}
				map.put("chargeMode", chargeModeVal);
				
				// 解析isSerial
				ArrayList<XmlElement> isSerialList = recordInfoElement.getChildren("isSerial");
				// Kept as the raw text and not converted to a boolean.
				String isSerialVal = null;
				if (isSerialList != null && isSerialList.size() > 0) {
					isSerialVal = isSerialList.get(0).getText();
				}
				map.put("isSerial", isSerialVal);
				
				// 解析fasciculeStatus
				ArrayList<XmlElement> fasciculeStatusList = recordInfoElement.getChildren("fasciculeStatus");
				String fasciculeStatusVal = null;
				if (fasciculeStatusList != null && fasciculeStatusList.size() > 0) {
					fasciculeStatusVal = fasciculeStatusList.get(0).getText();
				}
				map.put("fasciculeStatus", fasciculeStatusVal);
				
				// 解析isFinish
				ArrayList<XmlElement> isFinishList = recordInfoElement.getChildren("isFinish");
				String isFinishVal = null;
				if (isFinishList != null && isFinishList.size() > 0) {
					isFinishVal = isFinishList.get(0).getText();
				}
				map.put("isFinish", isFinishVal);
				
				// 解析recordType
				ArrayList<XmlElement> recordTypeList = recordInfoElement.getChildren("recordType");
				String recordTypeVal = null;
				if (recordTypeList != null && recordTypeList.size() > 0) {
					recordTypeVal = recordTypeList.get(0).getText();
				}
				map.put("recordType", recordTypeVal);
				
				// 解析firstChapterId
				ArrayList<XmlElement> firstChapterIdList = recordInfoElement.getChildren("firstChapterId");
				String firstChapterIdVal = null;
				if (firstChapterIdList != null && firstChapterIdList.size() > 0) {
					firstChapterIdVal = firstChapterIdList.get(0).getText();
				}
				map.put("firstChapterId", firstChapterIdVal);
				// contentType is always "1", whatever the response holds.
				map.put("contentType",
						"1");
				
				// Worked cases: fasciculeStatus "1" gives mode 2, while "0", any other text or a
				// missing element gives mode 1.
				if(fasciculeStatusVal != null && "1".equals(fasciculeStatusVal) ) {
					// init is called with the AccountManager singleton right before
					// createDownloadTask on both paths.
					DownloadContentController.init(AccountManager.getInstance()); 
					downloadTask = DownloadContentController.createDownloadTask(map, 2);
				} else {
					DownloadContentController.init(AccountManager.getInstance());
					downloadTask = DownloadContentController.createDownloadTask(map, 1);
				}
			}
		}
		return downloadTask;
	}
}
