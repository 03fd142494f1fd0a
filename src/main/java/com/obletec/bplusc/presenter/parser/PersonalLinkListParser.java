/*
 * Builds a list of GetPersonalLinkListRsp entries from the PersonalLink elements of a
 * GetPersonalLinkListRsp response. Each entry copies the first url, type, description and amount
 * child texts. The returned list is never null, but it is empty when the container or its links
 * are absent.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.GetPersonalLinkListRsp;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;

/**
 * 解析个人链接地址。
 */
public class PersonalLinkListParser {


	
	public ArrayList parsePersonalLinks(ResponseData data) {

		
		ArrayList<GetPersonalLinkListRsp> linkList = null;
		
		try {
			
			linkList = new ArrayList<GetPersonalLinkListRsp>();
			
			ArrayList<XmlElement> personalLinkList = data.getElements("Response.GetPersonalLinkListRsp.PersonalLinkList");
			
			
			// The container is checked before its links, and either one being absent returns the
			// empty list.
			if (personalLinkList == null
					|| personalLinkList.size() <= 0) {
				return linkList;
			}
			
			ArrayList<XmlElement> mSubElementList = data.getElements("Response.GetPersonalLinkListRsp.PersonalLinkList.PersonalLink");
			
			if (mSubElementList == null
					|| mSubElementList.size() <= 0) {
				return linkList;
			}
			
			for (XmlElement xeSub : mSubElementList) {

				GetPersonalLinkListRsp linkEntry = new GetPersonalLinkListRsp();
				
				// url, type and description are read without checks. If any of them is missing,
				// the catch returns only the links built before that element.
				String urlValue = xeSub.getChildren("url").get(0).getText();
				linkEntry.setUrl(urlValue);
				
				String typeValue = xeSub.getChildren("type").get(0).getText();
				linkEntry.setType(typeValue);
				
				String descriptionValue = xeSub.getChildren("description").get(0).getText();
				linkEntry.setDescription(descriptionValue);
				
				// When getChildren("amount") returns null, the amount is stored as "-1".
				if(xeSub.getChildren("amount") != null) {
					String amount = xeSub.getChildren("amount").get(0).getText();
					linkEntry.setAmount(amount);
				} else {
					// 如果没有amount字段，设为-1
					linkEntry.setAmount("-1");
				}					
				
				linkList.add(linkEntry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return linkList;
	}
}
