/*
 * Wraps one ResponseData and reads the first Response.DownloadContentRsp.DownloadInfo element into
 * a DownloadInfo. Each field takes the text of the first child with the matching tag, and absent
 * children leave the field unset. parseDownloadInfo returns a non-null object, which is empty when
 * there is no document or no such element.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

/**
 * 解析资料URL。
 */
public class DownloadInfoParser {
	
	private ResponseData document;

	public DownloadInfoParser(ResponseData doc) {
		document = doc;
	}

	public DownloadInfo parseDownloadInfo() {

		DownloadInfo downloadInfo = null;

		try {
			downloadInfo = new DownloadInfo();

			// A missing document is logged and yields an empty DownloadInfo rather than null.
			if (document == null) {
				Logger.error("DownloadInfo","mDoc is null");
				return downloadInfo;
			}
			
			ArrayList<XmlElement> mSubElementList = document.getElements("Response.DownloadContentRsp.DownloadInfo");
			
			if (mSubElementList != null && mSubElementList.size() > 0) {
				Logger.error("DownloadInfo", "mSubElementList size = " + mSubElementList.size());
				
				// Only the first DownloadInfo element is read; any others are ignored.
				XmlElement xe = mSubElementList.get(0);
				
				ArrayList<XmlElement> urlList = xe.getChildren("url");
				if (urlList != null && urlList.size() > 0) {
					downloadInfo.setUrl(urlList.get(0).getText());
				}
				
				ArrayList<XmlElement> ticketUrlList = xe.getChildren("ticketURL");
				if (ticketUrlList != null && ticketUrlList.size() > 0) {
					downloadInfo.setTicketUrl(ticketUrlList.get(0).getText());
				}
				
				ArrayList<XmlElement> sizeList = xe.getChildren("size");
				if (sizeList != null && sizeList.size() > 0) {
					// A non-numeric size makes Long.valueOf throw, and the catch below then
					// returns the object with url and ticketUrl set but without mimeType,
					// contentType or transactionId.
					downloadInfo.setSize(Long.valueOf(sizeList.get(0).getText()));
				}
				
				ArrayList<XmlElement> mimeTypeList = xe.getChildren("mimeType");
				if (mimeTypeList != null && mimeTypeList.size() > 0) {
					downloadInfo.setMimeType(mimeTypeList.get(0).getText());
				}
				
				ArrayList<XmlElement> contentTypeList = xe.getChildren("contentType");
				if (contentTypeList != null && contentTypeList.size() > 0) {
					downloadInfo.setContentType(contentTypeList.get(0).getText());
				}
				
				ArrayList<XmlElement> transactionIdList = xe
						.getChildren("transactionId");
				if (transactionIdList != null && transactionIdList.size() > 0) {
					downloadInfo.setTransactionId(transactionIdList.get(0).getText());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadInfo;
	}

}
