/*
 * Turns a cached welcome-info ResponseData into a list of NewspaperItem objects and reads the
 * polling settings from the same response. parseNewspapers walks each NewspaperInfo element and
 * copies its showType. It strips the CDATA wrapper from detailUrl, shareText and the chosen
 * resource URL. It also starts an image download for the item and stores the local path where that
 * image is expected. The context and handler given to the constructor are passed to every
 * DownloadContentPresenter it creates.
 */
package com.obletec.bplusc.httpservice.block.newspaper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.view.NewspaperItem;

import java.util.ArrayList;

/**
 * @ClassName: NewspaperParser.java
 * @Description 报纸的解析处理类
 */
public class NewspaperParser{
	Context context;
	Handler handler;
	
    private String[] XML_ESCAPES = new String[]
            {"&lt;", "&gt;", "&amp;", "&apos;", "&quot;", "&#xd;"};
    
    public NewspaperParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
    
    /**
     * @Title: parseNewspapers 
     * @Description: 解析报纸文本缓存
     * @param adResponseData
     */
	public ArrayList parseNewspapers(ResponseData adResponseData) {
		// Returns null for null input, a missing or empty NewspaperList, or any exception while
		// parsing, never an empty list in those cases.
		if (null != adResponseData) {
			try {
				ArrayList listNews = adResponseData.getElementsByPath("Response.GetClientNewsWelcomeInfoRsp.NewspaperList");
				//容错处理 如果报纸列表为空返回null
				if (listNews != null && listNews.size() > 0) {
					ArrayList newspaperList = new ArrayList();
					// NewspaperList is checked first and its NewspaperInfo children are fetched
					// separately. A list element with no NewspaperInfo children therefore yields
					// an empty, non-null result.
					ArrayList listNewspaper = adResponseData
							.getElementsByPath("Response.GetClientNewsWelcomeInfoRsp.NewspaperList.NewspaperInfo");
					if (listNewspaper != null && listNewspaper.size() > 0)
						for (int i = 0; i < listNewspaper.size(); i++) {
							NewspaperItem newspaper = new NewspaperItem();
							XmlElement child = (XmlElement) listNewspaper
									.get(i);
							ArrayList listChild = child.getChildren("showType");
							// showType, detailUrl and shareText are each read from their first
							// match. If one is missing, the lookup throws, the outer catch runs
							// and the whole parse returns null, not just this item.
							newspaper.showType = ((XmlElement) listChild.get(0)).getText();

							listChild = child.getChildren("detailUrl");
							String detailUrl = ((XmlElement) listChild.get(0))
									.getText();
							// Keeps the text between the first "CDATA[" and the first "]". For
							// "<![CDATA[abc]]>", start is 3 + 6 = 9 and end is 12, giving "abc".
							// Text without a "]" makes substring throw, which fails the whole
							// parse.
							int dStartIndex = detailUrl.indexOf("CDATA[") + 6;
							int dEndIndex = detailUrl.indexOf("]");
							
							listChild = child.getChildren("shareText");
							String shareText = ((XmlElement) listChild.get(0)).getText();
							int sStartIndex = shareText.indexOf("CDATA[") + 6;
							int sEndIndex = shareText.indexOf("]");
							
							newspaper.detailUrl = detailUrl.substring(dStartIndex, dEndIndex);
							newspaper.shareText = shareText.substring(sStartIndex, sEndIndex);

							String temp = "";
							// Tries the high, then middle, then low resolution URL, and takes the
							// first one whose child list exists and whose first element has text.
							// If none qualifies, temp stays empty.
							if (child.getChildren("resourceURLHigh") != null&& child.getChildren( "resourceURLHigh").get(0).getText() != null)
								temp = child.getChildren("resourceURLHigh").get(0).getText();
							else if (child.getChildren("resourceURLMiddle") != null && child.getChildren("resourceURLMiddle").get(0).getText() != null)
								temp = child.getChildren("resourceURLMiddle").get(0).getText();
							else if (child.getChildren("resourceURLLow") != null && child.getChildren("resourceURLLow").get(0).getText() != null)
								temp = child.getChildren("resourceURLLow").get(0).getText();

							int startIndex = 0;
							int endIndex = 0;
							// With no URL found, both indices stay 0 and substring yields an empty
							// string. A URL that lacks the markers makes substring throw, and the
							// catch below sets resourceUrl to empty.
							if (temp != "") {
								startIndex = temp.indexOf("CDATA[") + 6;
								endIndex = temp.indexOf("]");
							}
							try {
								newspaper.resourceUrl =temp.substring(startIndex, endIndex);
							} catch (Exception ex) {
								newspaper.resourceUrl = "";
							}
							// The image step has its own catch, so a missing imageUrl leaves
							// imagePath unset but the item is still added.
							try {
								listChild = child.getChildren("imageUrl");
								String imgUrl = ((XmlElement) listChild.get(0)).getText();
								
								DownloadContentPresenter downPresenter = new DownloadContentPresenter(context, handler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
								Bundle bundle = new Bundle();
								bundle.putString("url", imgUrl);
								downPresenter.execute(bundle);
								
								// The path is built from the URL by StorageUtil, not taken from
								// the download's result.
								newspaper.imagePath = StorageUtil.getImagesDir() + StorageUtil.imageFileName(imgUrl);
								
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							
							newspaperList.add(newspaper);
						}
					return newspaperList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * @Title: getPollingType
	 * @Description: 获取轮询类型
	 * @param adResponseData 缓存数据
	 */
	public String getPollingType(ResponseData adResponseData) {
		// Returns the text of the first pollingType element, or an empty string when the data is
		// null, the element is absent or reading fails. getPollingTime below follows the same
		// pattern for pollingTime.
		String pollingType = "";
		if (null != adResponseData) {
			try {
				ArrayList newspaperList = adResponseData
						.getElementsByPath("Response.GetClientNewsWelcomeInfoRsp.pollingType");
				if (newspaperList != null && newspaperList.size() > 0) {
					XmlElement child = (XmlElement) newspaperList.get(0);
					pollingType = child.getText();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pollingType;
	}

	/**
	 * @Title: getPollingTime
	 * @Description: 获取轮询时间
	 * @param adResponseData 缓存数据
	 */
	public String getPollingTime(ResponseData adResponseData) {
		String pollingTime = "";
		if (null != adResponseData) {
			try {
				ArrayList newspaperList = adResponseData
						.getElementsByPath("Response.GetClientNewsWelcomeInfoRsp.pollingTime");
				if (newspaperList != null && newspaperList.size() > 0) {
					XmlElement child = (XmlElement) newspaperList.get(0);
					pollingTime = child.getText();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pollingTime;
	}
}
